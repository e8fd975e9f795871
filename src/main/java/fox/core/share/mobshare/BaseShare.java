/*
 * Sends one ShareBean through the ShareSDK platform that matches its channel and reports the
 * outcome to a ShareActionListener. The constructor looks up the platform, fills in the shared
 * title and text, and registers this object as the platform's listener, so share() must come after
 * construction. share() then picks one shareX method from the bean's type; that method adds its
 * type-specific fields to the same ShareParams and calls platform.share. SDK results arrive
 * through onComplete, onError and onCancel, which forward them to the listener on the top recorded
 * activity's UI thread.
 */
package fox.core.share.mobshare;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import fox.core.cons.GlobalCode;
import fox.core.resource.utils.FileOperate;
import fox.core.share.R;
import fox.core.share.bean.ShareBean;
import fox.core.share.bean.ShareEnum;
import fox.core.util.LogHelper;

import java.util.HashMap;

public class BaseShare implements PlatformActionListener {
    /**
     * Used as the log tag, so log lines name the concrete subclass rather than BaseShare.
     */
    protected final Class TAG = getClass();
    protected ShareBean shareBean;
    protected ShareActionListener shareActionListener;
    protected Platform platform;
    protected Platform.ShareParams shareParams;


    public BaseShare(ShareBean shareBean, ShareActionListener shareActionListener) {
        this.shareBean = shareBean;
        // getPlatName turns the numeric channel into a platform name such as Wechat.NAME, which
        // ShareSDK uses to find the platform.
        platform = ShareSDK.getPlatform(shareBean.getPlatName());
        this.shareActionListener = shareActionListener;
        shareParams = new Platform.ShareParams();
        shareParams.setText(shareBean.text);
        shareParams.setTitle(shareBean.title);
        // Registering this instance routes the SDK's result callbacks for this platform to the
        // three overrides below.
        platform.setPlatformActionListener(this);
    }


    @Override
    public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
        LogHelper.info(TAG, "  onComplete with code " + i);
        // The callback is reposted with runOnUiThread, so the listener always runs on the UI
        // thread of the current top activity. The SDK action code i is passed on as a string, for
        // example 9 becomes "9".
        fox.core.Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareActionListener.onComplete(platform.getName(), "" + i, hashMap);
            }
        });
    }

    @Override
    public void onError(final Platform platform, final int i, final Throwable throwable) {
        LogHelper.info(TAG, "  onError code:" + i + throwable.toString());
        fox.core.Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareActionListener.onError(platform.getName(), "" + i, throwable);
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, final int i) {
        LogHelper.info(TAG, "  onCancel " + i);
        fox.core.Platform.getInstance().getTopRecordActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareActionListener.onCancel(platform.getName(), i + "");
            }
        });
    }

    public void share() {
        // The type is matched as a decimal string against each content type's value; for example,
        // "3" selects shareWebpager. Auto ("0"), any other number and any non-numeric text all
        // fall to the final branch, which reports code "-1" without contacting the platform.
        if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeImage.getValue() + "")) {
            shareImage();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeWebPage.getValue() + "")) {
            shareWebpager();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeApp.getValue() + "")) {
            shareApps();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeAudio.getValue() + "")) {
            shareMusic();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeVideo.getValue() + "")) {
            shareVideo();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareKContentTypeFile.getValue() + "")) {
            shareFile();
        } else if (shareBean.type.equals(ShareEnum.YXShareContentType.YXShareContentTypeText.getValue() + "")) {
            shareText();
        } else {
            shareActionListener.onError("",
                    "-1",
                    new Throwable(new Throwable(getStringByResourseId(R.string.share_not_support))));
        }
    }

    //分享文字
    public void shareText() {
        shareParams.setShareType(Platform.SHARE_TEXT);
        platform.share(shareParams);
    }

    //分享图片
    public void shareImage() {
        LogHelper.info(TAG, "share image ...");
        // Only images[0] is used as the preview. Any string containing "http" is passed on as an
        // image URL; anything else is treated as a local path and converted to an absolute path by
        // FileOperate before being attached.
        if (shareBean.images.length > 0) {
            if (shareBean.images[0].contains("http")) {
                LogHelper.info(TAG, "http image url ");
                shareParams.setImageUrl(shareBean.images[0]);
            } else {
                LogHelper.info(TAG, "local image path " + shareBean.images[0]);
                shareParams.setImagePath(FileOperate.convert2AbsFullPath(shareBean.images[0]));
            }
        }
        // An image share still carries the link, along with the text and title already set in the
        // constructor.
        shareParams.setUrl(shareBean.url);
        shareParams.setShareType(Platform.SHARE_IMAGE);
        platform.share(shareParams);
    }

    //分享链接音乐预览图
    public void shareMusic() {
        // Uses the same preview-image rule as shareImage: the first entry is treated as remote if
        // it contains "http", and as a local path otherwise.
        if (shareBean.images.length > 0) {
            if (shareBean.images[0].contains("http")) {
                LogHelper.info(TAG, "http image url ");
                shareParams.setImageUrl(shareBean.images[0]);
            } else {
                LogHelper.info(TAG, "local image path " + shareBean.images[0]);
                shareParams.setImagePath(FileOperate.convert2AbsFullPath(shareBean.images[0]));
            }
        }
        // Here the bean's url is used as the music URL, not as a page link.
        shareParams.setMusicUrl(shareBean.url);
        shareParams.setShareType(Platform.SHARE_MUSIC);
        platform.share(shareParams);
    }

    // 分享视频预览图
    public void shareVideo() {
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
        shareParams.setShareType(Platform.SHARE_VIDEO);
        platform.share(shareParams);
    }

    //分享链接预览图
    public void shareWebpager() {
        // A web page share needs a link. Without one, the listener gets SHARE_EXCEPTION_PARAMS
        // directly, on the calling thread, and nothing is sent.
        if (TextUtils.isEmpty(shareBean.url)) {
            shareActionListener.onError("",
                    GlobalCode.Share.SHARE_EXCEPTION_PARAMS,
                    new Throwable(getStringByResourseId(R.string.exception_params)));
            return;
        }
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
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        platform.share(shareParams);
    }

    //分享应用
    public void shareApps() {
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
        shareParams.setShareType(Platform.SHARE_APPS);
        platform.share(shareParams);
    }

    //分享文件
    public void shareFile() {
        // sourceFileData holds the file's path, which is made absolute before it is attached. An
        // empty value is reported as a parameter error, and nothing is sent.
        if (TextUtils.isEmpty(shareBean.sourceFileData)) {
            shareActionListener.onError("",
                    GlobalCode.Share.SHARE_EXCEPTION_PARAMS,
                    new Throwable(getStringByResourseId(R.string.exception_params)));
            return;
        }
        if (shareBean.images.length > 0) {
            if (shareBean.images[0].contains("http")) {
                LogHelper.info(TAG, "http image url ");
                shareParams.setImageUrl(shareBean.images[0]);
            } else {
                LogHelper.info(TAG, "local image path " + shareBean.images[0]);
                shareParams.setImagePath(FileOperate.convert2AbsFullPath(shareBean.images[0]));
            }
        }
        shareParams.setFilePath(FileOperate.convert2AbsFullPath(shareBean.sourceFileData));
        shareParams.setShareType(Platform.SHARE_FILE);
        platform.share(shareParams);
    }

    public void shareLinkCard() {

    }

    /**
     * Resolves a string resource through the application context held by fox.core.Platform; the
     * share-type methods use it to build error messages.
     */
    public static String getStringByResourseId(int resourseId) {
        return fox.core.Platform.getInstance().getContext().getString(resourseId);
    }


}
