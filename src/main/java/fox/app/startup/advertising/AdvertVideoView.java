/*
 * A VideoView that sizes itself from the layout constraints alone and ignores the video's own
 * dimensions.
 */
package fox.app.startup.advertising;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AdvertVideoView extends VideoView {
    public AdvertVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec's size under EXACTLY or AT_MOST and
        // 0 under UNSPECIFIED, so the video fills its bounds instead of keeping its aspect ratio.
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
}
