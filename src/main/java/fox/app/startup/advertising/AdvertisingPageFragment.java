/*
 * Shows the cached ad, either an image or a video from the local file, for a three-second
 * countdown with a skip button. Tapping the image opens the jump URL in the app or externally. The
 * fragment then removes itself when skip is pressed, the countdown ends, or the image is tapped.
 * setAdvertisingEntity must be called before the view is created, because initView reads the media
 * type and path that it sets.
 */
package fox.app.startup.advertising;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fox.app.R;
import fox.core.view.WebViewActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdvertisingPageFragment extends Fragment{

    /**
     * Derived from the entity's display type in setAdvertisingEntity.
     */
    private @MediaType int mMediaType;

    private CountDownTimer mCountDownTimer;

    /**
     * 总计播放时间
     */
    private static final long TOTAL_TIME = 3000;

    private AdvertisingEntity mAdvertisingEntity;

    private String mResourcePath;

    private TextView tvSkip;

    private ImageView ivAdvertising;

    private VideoView videoView;

    private View mRootView;

    /**
     * Source-only annotation that marks which int constants are valid for mMediaType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
        int BITMAP = 1;
        int VIDEO = 2;
    }

    public void setAdvertisingEntity(AdvertisingEntity advertisingEntity) {
        this.mAdvertisingEntity = advertisingEntity;

        // Any value other than "1" is treated as video, including the empty string returned when
        // the entity has no data entries.
        mMediaType = AdvertisingEntity.DISPLAY_TYPE_BITMAP.equals(advertisingEntity.getDisplayType()) ? MediaType.BITMAP : MediaType.VIDEO;

        mResourcePath = advertisingEntity.resourceSavePath;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.layout_advertising_page, null);

        initView();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 资源文件不存在，移除fragment
        if (!TextUtils.isEmpty(mResourcePath)) {
            File file = new File(mResourcePath);

            if (!file.exists()) {
                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    private void initView() {
        ivAdvertising = mRootView.findViewById(R.id.ivAdvertising);
        videoView = mRootView.findViewById(R.id.videoView);
        tvSkip = mRootView.findViewById(R.id.tvSkip);

        // 赋予资源
        switch (mMediaType) {
            case MediaType.BITMAP:
                // decodeFile returns null for an unreadable file, which leaves the ImageView
                // blank.
                Bitmap bitmap = BitmapFactory.decodeFile(mResourcePath);
                ivAdvertising.setImageBitmap(bitmap);
                break;
            case MediaType.VIDEO:
                // Stops any earlier playback before the new local file is set and started.
                videoView.stopPlayback();
                videoView.setVideoURI(Uri.parse(mResourcePath));
                videoView.start();
                videoView.requestFocus();
                break;
        }

        tvSkip.setOnClickListener(v -> {
            finishWithTransition();
        });

        // Runs for 3000 ms and ticks every 1000 ms. onTick receives the remaining milliseconds,
        // which are truncated to whole seconds, so 2500 shows "2".
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long l) {
                tvSkip.setText(getContext().getResources().getString(R.string.advertising_skip_text, String.valueOf(l / 1000)));
            }

            @Override
            public void onFinish() {
                tvSkip.setText(getContext().getResources().getString(R.string.advertising_skip_text, "0"));
                // When the countdown ends, the fragment closes itself just as skipping does.
                finishWithTransition();
            }
        };
        mCountDownTimer.start();

        // Only the image view responds to taps. A video ad has no click-through.
        ivAdvertising.setOnClickListener(v -> {

            // Without a jump URL, the tap is ignored and the ad keeps counting down.
            if (mAdvertisingEntity == null || TextUtils.isEmpty(mAdvertisingEntity.getJumpUrl())) {
                return;
            }

            if (AdvertisingEntity.INNER_JUMP_TYPE.equals(mAdvertisingEntity.getJumpType())) { // app内跳转

                // intent 请求web
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // WebViewActivity receives the URL under the "extra_key_start_url" extra.
                intent.putExtra("extra_key_start_url", mAdvertisingEntity.getJumpUrl());
                startActivity(intent);

            } else { // app外跳转，打开浏览器

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mAdvertisingEntity.getJumpUrl());
                intent.setData(uri);
                // The activity is only started when something can handle the URI. Otherwise the
                // tap just closes the ad.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            // The ad is removed after either kind of jump.
            finishWithTransition();

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from running after destruction, when getContext and
        // getFragmentManager could be null.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Shared exit path for skip, timer end and image tap.
     */
    private void finishWithTransition() {
        // Allows state loss so the removal does not throw if it runs after the host's state has been
        // saved, for example when the timer fires in the background.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
