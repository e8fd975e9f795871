/*
 * Shares content to Weibo. share() rejects the file and app types with an unsupported error and
 * passes every other type to BaseShare.share(). The overrides adapt content for Weibo: all images
 * go out as an array, video goes out as a local file path, and a web page needs at least one image
 * before the inherited web page handling runs. shareText and shareLinkCard only delegate to the
 * parent.
 */
package fox.core.share.mobshare.sina;

import android.text.TextUtils;

import fox.core.cons.GlobalCode;
import fox.core.resource.utils.FileOperate;
import fox.core.share.R;
import fox.core.share.bean.ShareBean;
import fox.core.share.bean.ShareEnum;
import fox.core.share.mobshare.BaseShare;
import fox.core.share.mobshare.ShareActionListener;

/**
 * 分享到微博在父类的基础上又做了筛选
 * 微博不支持如下类型：
 * 1.文件
 * 2.APP
 */
public class WeiboShare extends BaseShare {

    public WeiboShare(ShareBean shareBean, ShareActionListener shareActionListener) {
        super(shareBean, shareActionListener);
    }

    @Override
    public void share() {
        if (shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareKContentTypeFile.getValue())
                || shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeApp.getValue())) {
            shareActionListener.onError("", GlobalCode.Share.SHARE_NOT_SUPPORT_SHARE_WEIBO, new Throwable(getStringByResourseId(R.string.share_not_support_weibo)));
        } else {
            super.share();
        }
    }

    @Override
    public void shareText() {
        super.shareText();
    }

    /**
     * 微博支持多张图片，url地址原样传入，本地地址转换为绝对路径。
     */
    @Override
    public void shareImage() {
        // The array has the same length as the input, so an empty images list gives an empty array
        // that is still set and shared.
        String[] imageArray = new String[shareBean.images.length];
        if (shareBean.images.length > 0) {
            for (int i = 0; i < shareBean.images.length; i++) {
                if (shareBean.images[i].contains("http")) {
                    imageArray[i] = shareBean.images[i];
                } else {
                    imageArray[i] = FileOperate.convert2AbsFullPath(shareBean.images[i]);
                }
            }
        }
        shareParams.setImageArray(imageArray);
        shareParams.setShareType(2);
        platform.share(shareParams);
    }

    @Override
    public void shareVideo() {
        // A null or empty sourceFileData stops here with the empty-params error. Otherwise the
        // value is treated as a local path and made absolute.
        if (TextUtils.isEmpty(shareBean.sourceFileData)) {
            shareActionListener.onError("", GlobalCode.Share.SHARE_EXCEPTION_EMPTY_PARAMS, new Throwable(getStringByResourseId(R.string.exception_empty_params)));
        } else {
            shareParams.setFilePath(FileOperate.convert2AbsFullPath(shareBean.sourceFileData));
            shareParams.setShareType(6);
            platform.share(shareParams);
        }
    }

    @Override
    public void shareWebpager() {
        // A web page share with no images is rejected with a generic params error, and the parent
        // method is never reached.
        if (shareBean.images.length == 0) {
            shareActionListener.onError("", GlobalCode.Share.SHARE_EXCEPTION_PARAMS, new Throwable("ParamsException"));
        } else {
            super.shareWebpager();
        }
    }


    @Override
    public void shareLinkCard() {
        super.shareLinkCard();
    }
}
