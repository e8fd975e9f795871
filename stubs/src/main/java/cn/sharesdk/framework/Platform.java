/*
 * Stand-in for a ShareSDK platform (ShareSDK is not served). A share needs the platform's client
 * app on the device: without it the listener gets "<Name>ClientNotExistException"; with it the
 * content is handed to that app with a plain ACTION_SEND and the share counts as done.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;
    public static final int SHARE_FILE = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        String title;
        String text;
        String url;
        String imagePath;
        String imageUrl;
        String filePath;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Only the first image is kept in this stub; the real ShareParams keeps the whole array.
         */
        public void setImageArray(String[] images) {
            if (images != null && images.length > 0) {
                this.imagePath = images[0];
            }
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * The music URL overwrites the page URL in this stub; the real ShareParams keeps them
         * apart.
         */
        public void setMusicUrl(String musicUrl) {
            this.url = musicUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setScence(int scene) {
        }
    }

    private final Context context;
    private final String clientPackage;
    private final String clientName;
    private PlatformActionListener listener;

    protected Platform(Context context, String clientPackage, String clientName) {
        this.context = context;
        this.clientPackage = clientPackage;
        this.clientName = clientName;
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new Throwable(clientName + "ClientNotExistException"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String path = params.filePath != null ? params.filePath : params.imagePath;
        if (path != null) {
            intent.setType(params.shareType == SHARE_IMAGE ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        } else {
            intent.setType("text/plain");
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.text, params.url, params.imageUrl}) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
