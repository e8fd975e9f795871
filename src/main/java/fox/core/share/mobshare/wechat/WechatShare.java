/*
 * Filters content types for WeChat and leaves all actual sharing to BaseShare.share(). The
 * platform name in the share bean picks the rule set; it is compared, ignoring case, with the
 * SDK's WechatMoments and Wechat names. Moments rejects the file and app types, chat rejects only
 * the app type, and both reject video or audio that has no URL. If the platform name matches
 * neither constant, nothing is shared and the listener is not called.
 */
package fox.core.share.mobshare.wechat;

import android.text.TextUtils;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import fox.core.cons.GlobalCode;
import fox.core.share.R;
import fox.core.share.bean.ShareBean;
import fox.core.share.bean.ShareEnum;
import fox.core.share.mobshare.BaseShare;
import fox.core.share.mobshare.ShareActionListener;

public class WechatShare extends BaseShare {
    public WechatShare(ShareBean shareBean, ShareActionListener shareActionListener) {
        super(shareBean, shareActionListener);
    }

    @Override
    public void share() {

        /**
         * 微信朋友圈时，以下情况无法分享
         * 1. 文件
         * 2. App
         * 3. 视频、音频，且没有url
         */
        if (shareBean.getPlatName().equalsIgnoreCase(WechatMoments.NAME)) {
            // File and app are checked first, so a Moments request of either type gets the
            // unsupported error even when a URL is present.
            if (shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareKContentTypeFile.getValue())
                    || shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeApp.getValue())) {
                shareActionListener.onError("", GlobalCode.Share.SHARE_NOT_SUPPORT_SHARE_WECHAT_MOMENT, new Throwable(getStringByResourseId(R.string.share_not_support_wechat_moment)));
            } else if ((shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeVideo.getValue())
                    || shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeAudio.getValue()))
                    && TextUtils.isEmpty(shareBean.url)) {
                // This is reached only for video or audio whose url is null or empty; a video that
                // has a URL falls through to the parent.
                shareActionListener.onError("", GlobalCode.Share.SHARE_EXCEPTION_PARAMS, new Throwable(getStringByResourseId(R.string.exception_params)));
            } else {
                super.share();
            }
        } else if (shareBean.getPlatName().equalsIgnoreCase(Wechat.NAME)) {
            // Unlike Moments, chat accepts the file type, so only the app type is refused here.
            if (shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeApp.getValue())) {
                shareActionListener.onError("", GlobalCode.Share.SHARE_NOT_SUPPORT_SHARE_WECHAT, new Throwable(getStringByResourseId(R.string.share_not_support_wechat)));

            } else if ((shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeVideo.getValue())
                    || shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeAudio.getValue()))
                    && TextUtils.isEmpty(shareBean.url)) {
                shareActionListener.onError("", GlobalCode.Share.SHARE_EXCEPTION_PARAMS, new Throwable(getStringByResourseId(R.string.exception_params)));
            } else {
                super.share();
            }
        }

    }
}
