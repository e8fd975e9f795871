/*
 * Shares content to Dingding using the inherited shareParams and platform objects. share() accepts
 * only the image, web page and text types and reports any other type to the listener as
 * unsupported. Accepted types are passed to BaseShare.share(). Each override here sets scene 1, a
 * share type code and the content on shareParams, then calls platform.share.
 */
package fox.core.share.mobshare.dingding;

import fox.core.cons.GlobalCode;
import fox.core.resource.utils.FileOperate;
import fox.core.share.R;
import fox.core.share.bean.ShareBean;
import fox.core.share.bean.ShareEnum;
import fox.core.share.mobshare.BaseShare;
import fox.core.share.mobshare.ShareActionListener;
import fox.core.util.LogHelper;

/**
 * 钉钉分享
 * 该平台允许分享图片、网页和文本。
 */
public class DingdingShare extends BaseShare {
    public DingdingShare(ShareBean shareBean, ShareActionListener shareActionListener) {
        super(shareBean, shareActionListener);
    }

    @Override
    public void share() {
        // The type field is a string, so each enum value is turned into its decimal text before
        // comparing; a value of 2, for example, would be compared against "2".
        if (!shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeImage.getValue())
                && !shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeWebPage.getValue())
                && !shareBean.type.equals("" + ShareEnum.YXShareContentType.YXShareContentTypeText.getValue())) {
            // On this path platform.share is never called, and the error callback gets an empty
            // first argument.
            shareActionListener.onError("", GlobalCode.Share.SHARE_NOT_SUPPORT_SHARE_DINGDING, new Throwable(getStringByResourseId(R.string.share_not_support_dingding)));
        } else {
            super.share();
        }
    }

    @Override
    public void shareText() {
        shareParams.setScence(1);
        shareParams.setShareType(1);
        platform.share(shareParams);
    }

    @Override
    public void shareImage() {
        shareParams.setScence(1);
        // Only the first image is used. An empty images array sets no image, but the share is
        // still sent.
        if (shareBean.images.length > 0) {
            // A string with "http" anywhere in it is passed as a URL. Anything else, such as
            // "img/a.png", is turned into an absolute local path by
            // FileOperate.convert2AbsFullPath.
            if (shareBean.images[0].contains("http")) {
                LogHelper.info(TAG, "http image url ");
                shareParams.setImageUrl(shareBean.images[0]);
            } else {
                LogHelper.info(TAG, "local image path " + shareBean.images[0]);
                shareParams.setImagePath(FileOperate.convert2AbsFullPath(shareBean.images[0]));
            }
        }
        shareParams.setShareType(2);
        platform.share(shareParams);
    }

    @Override
    public void shareWebpager() {
        shareParams.setScence(1);
        // The first image is handled the same way as in shareImage, and the page address is then
        // taken from shareBean.url.
        if (shareBean.images.length > 0) {
            if (shareBean.images[0].contains("http")) {
                LogHelper.info(TAG, "http image url ");
                shareParams.setImageUrl(shareBean.images[0]);
            } else {
                LogHelper.info(TAG, "local image path " + shareBean.images[0]);
                shareParams.setImagePath(FileOperate.convert2AbsFullPath(shareBean.images[0]));
            }
        }
        shareParams.setUrl(shareBean.url);
        shareParams.setShareType(4);
        platform.share(shareParams);
    }


}
