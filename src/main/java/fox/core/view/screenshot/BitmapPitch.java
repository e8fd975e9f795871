package fox.core.view.screenshot;

import android.graphics.Bitmap;

import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.util.DisplayUtil;
import fox.core.util.LogHelper;

/**
 * One captured screen of a long capture plus the rules for trimming it before stitching.
 */
public class BitmapPitch {
    public Bitmap ceilBitmap;

    public ScreenShotOpt mScreenShotOpt;

    //切图后顶部scrollY
    public int cutScrollHeight;
    private final Class TAG = BitmapPitch.class;

    private boolean isFirstPosition;

    private boolean isLastPosition;


    public BitmapPitch(Bitmap ceilBitmap, ScreenShotOpt mScreenShotOpt, int newPositionY) {
        this.ceilBitmap = ceilBitmap;
        this.mScreenShotOpt = mScreenShotOpt;
        this.cutScrollHeight = newPositionY;


    }

    public void setFirstPosition(boolean firstPosition) {
        isFirstPosition = firstPosition;
    }

    public void setLastPosition(boolean lastPosition) {
        isLastPosition = lastPosition;
    }

    /**
     * Trims left and right margins on every piece. The first piece keeps its top and drops the
     * bottom margin. Middle pieces start at the top margin and take one scroll step. The last
     * piece takes the final partial scroll plus the bottom margin, so the fixed bottom area
     * appears once at the end. Margins are in dp and scaled by density, as the scroll step is.
     */
    public Bitmap cutBitmap() {
        int density = DisplayUtil.getDensity();
        int left = mScreenShotOpt.left * density;
        int top = mScreenShotOpt.top * density;
        int bottom = mScreenShotOpt.bottom * density;
        int cutWidth = this.ceilBitmap.getWidth() - left - mScreenShotOpt.right * density;
        LogHelper.info(TAG, " bitheight  " + this.ceilBitmap.getHeight());
        if (isFirstPosition) {
            int cutHeight = this.ceilBitmap.getHeight() - bottom;
            LogHelper.info(TAG, " isFirstPosition " + isFirstPosition + " cutHeight " + cutHeight + " cutScrollHeight " + cutScrollHeight);
            //第一张，后面扣除底部
            return Bitmap.createBitmap(this.ceilBitmap, left, 0, cutWidth, cutHeight);
        }
        if (!isLastPosition) {
            LogHelper.info(TAG, " middle  cutScrollHeight " + cutScrollHeight);
            //中间滚动后的高度
            return Bitmap.createBitmap(this.ceilBitmap, left, top, cutWidth, cutScrollHeight);
        }
        // Example: height 2000, remaining scroll 300, bottom 100 gives beginTop 1600, a 400-pixel
        // strip.
        int beginTop = this.ceilBitmap.getHeight() - cutScrollHeight - bottom;

        LogHelper.info(TAG, " isLastPosition " + isLastPosition + " beginTop " + beginTop + " cutScrollHeight " + cutScrollHeight);
        // Null means nothing usable to append for the last piece.
        if (beginTop >= this.ceilBitmap.getHeight() || (cutScrollHeight + bottom <= 0)) {
            //最后一张，beginTop 不合理
            return null;
        }
        //最后一张的高度需要加上底部扣除的高度
        return Bitmap.createBitmap(this.ceilBitmap, left, beginTop, cutWidth, cutScrollHeight + bottom);
    }


    public void release() {
        if (!this.ceilBitmap.isRecycled()) {
            this.ceilBitmap.recycle();
        }
    }

}
