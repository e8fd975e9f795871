/*
 * Serves as the entry point for sharing. getServices lists the four supported channels with
 * localized names. showShare checks a ShareBean, picks the BaseShare subclass for its platform and
 * starts the share. Early failures in showShare are reported through the listener's onError
 * instead of as exceptions, with "0" for a missing bean and "1" for an unsupported platform or an
 * empty type.
 */
package fox.core.share.mobshare;

import android.text.TextUtils;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import fox.core.share.R;
import fox.core.share.bean.ShareBean;
import fox.core.share.bean.ShareEnum;
import fox.core.share.bean.ShareServicesBean;
import fox.core.share.mobshare.dingding.DingdingShare;
import fox.core.share.mobshare.sina.WeiboShare;
import fox.core.share.mobshare.wechat.WechatShare;
import fox.core.util.ResourseUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareTool {


    /**
     * Items are added in a fixed order: Wechat, Moments, Weibo, Dingtalk. If any resource lookup
     * throws, the caller gets null instead of a partial list.
     */
    public static ShareServicesBean getServices() {
        try {
            List<ShareServicesBean.ServiceItem> channels = new ArrayList<>();
            ShareServicesBean.ServiceItem wechatSessionItem = new ShareServicesBean.ServiceItem(ShareEnum.ShareChanelType.YXShareChanelWechatSession.getKey(),
                    ResourseUtil.getStringById(R.string.share_wechat_name));
            ShareServicesBean.ServiceItem wechatMomentItem = new ShareServicesBean.ServiceItem(ShareEnum.ShareChanelType.YXShareChanelWechatTimeline.getKey(),
                    ResourseUtil.getStringById(R.string.share_wechat_moment_name));
            ShareServicesBean.ServiceItem weiboItem = new ShareServicesBean.ServiceItem(ShareEnum.ShareChanelType.YXShareChanelSinaWeibo.getKey()
                    , ResourseUtil.getStringById(R.string.share_weibo_name));
            ShareServicesBean.ServiceItem dingdingItem = new ShareServicesBean.ServiceItem(ShareEnum.ShareChanelType.YXShareChanelDingtalk.getKey(),
                    ResourseUtil.getStringById(R.string.share_dingding_name));

            channels.add(wechatSessionItem);
            channels.add(wechatMomentItem);
            channels.add(weiboItem);
            channels.add(dingdingItem);

            ShareServicesBean shareServicesBean = new ShareServicesBean(channels);
            return shareServicesBean;
        } catch (Exception e) {
            return null;
        }
    }


    public static void showShare(ShareBean shareBean, ShareActionListener shareActionListener) {
        if (shareBean == null) {
            shareActionListener.onError("", "0", new Throwable("ParamsException"));
            return;
        }
        BaseShare baseShare = null;
        // Both Wechat targets use one subclass and are compared case-sensitively, while the Weibo
        // and Dingtalk names are compared ignoring case. An unmapped channel gives the name "",
        // which matches none of these and leaves baseShare null.
        if (shareBean.getPlatName().equals(Wechat.NAME) || shareBean.getPlatName().equals(WechatMoments.NAME)) {
            baseShare = new WechatShare(shareBean, shareActionListener);
        } else if (shareBean.getPlatName().equalsIgnoreCase(SinaWeibo.NAME)) {
            baseShare = new WeiboShare(shareBean, shareActionListener);
        } else if (shareBean.getPlatName().equalsIgnoreCase(Dingding.NAME)) {
            baseShare = new DingdingShare(shareBean, shareActionListener);
        }

        if (baseShare == null) {
            shareActionListener.onError(shareBean.getPlatName(), "1", new Throwable("notSupportPlatformException"));
            return;
        }
        // The type is checked only after the subclass is built, so by this point the constructor
        // has already looked up the platform and registered itself as its listener.
        if (TextUtils.isEmpty(shareBean.type)) {
            shareActionListener.onError(shareBean.getPlatName(), "1", new Throwable(ResourseUtil.getStringById(R.string.exception_empty_params)));
            return;
        }
        // A non-empty type can still be unsupported; in that case share() reports code "-1"
        // through the listener.
        baseShare.share();
    }

}
