/*
 * Captures a web view into an image file. In short mode a single visible frame is cropped by the
 * configured margins. In long mode several frames are stitched into one page. Long mode is driven
 * by shotProgressStatus: each capture callback wraps the frame in a BitmapPitch and animates a
 * scroll of one viewport minus the margins. The end of that animation triggers the next capture,
 * or, once the page cannot scroll further, records the last partial distance and switches to the
 * final state. The final capture stitches the pieces in order, saves them, reports through
 * IScreenShot and restores the scroll position. cancleCut raises a flag that every callback
 * checks.
 */
package fox.core.view.screenshot;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import fox.core.cons.GlobalCode;
import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.util.BitmapUtil;
import fox.core.util.DisplayUtil;
import fox.core.util.LogHelper;
import fox.core.view.YuWebView;
import fox.core.view.YuWebViewGetBitmapCallback;

import java.util.ArrayList;
import java.util.List;

public class ScreenShot {
    private YuWebView xWalkCommonWebView;
    private IScreenShot iScreenShot;
    private ScreenShotOpt mScreenShotOpt;

    private final Class TAG = ScreenShot.class;

    /**
     * Sum of the completed scroll steps in the current long shot; preScrollY also includes the
     * partial step of the running animation.
     */
    private int scrolledValue = 0;

    /**
     * 1 means the next capture is the first piece, 2 a middle piece, 3 the final piece;
     * releasePitches resets it to 1.
     */
    private int shotProgressStatus = 1;
    private List<BitmapPitch> bitmapPitches = new ArrayList<>();

    /**
     * Distance moved during the final, partial step, used as the last piece's height.
     */
    private int lastScrollY = 0;

    /**
     * Pixels per scroll step, recomputed on each long-mode capture; 1000 is only the starting
     * value.
     */
    private int scrollByValue = 1000;
    /**
     * Set by cancleCut and cleared by each captureShot.
     */
    private boolean destorySut;
    private int preScrollY = 0;

    public ScreenShot(ScreenShotOpt mScreenShotOpt, YuWebView xWalkCommonWebView, IScreenShot iScreenShot) {
        this.xWalkCommonWebView = xWalkCommonWebView;
        this.iScreenShot = iScreenShot;
        this.mScreenShotOpt = mScreenShotOpt;
    }


    public void appendBitmapPitch(BitmapPitch bitmapPitch) {
        this.bitmapPitches.add(bitmapPitch);
    }


    /**
     * Entry point for a shot; the scroll animation also calls it again for each following piece.
     */
    public void captureShot() {

        destorySut = false;
        // Only before the first piece of a long shot: if the page is not at the top, the view
        // records its position and jumps to the top so the end of the shot can scroll back.
        if (shotProgressStatus == 1 && mScreenShotOpt.isLong.equalsIgnoreCase("1")) {
            if (xWalkCommonWebView.canScrollVertically(-1)) {
                xWalkCommonWebView.startRecordPositionY();
                xWalkCommonWebView.scrollTo(0, 0);
            }
        }

        // Captures after 200 ms so the scroll has settled; setNotCutting(false) marks a capture in
        // progress until the shot ends or is cancelled.
        xWalkCommonWebView.postDelayed(() -> {
            xWalkCommonWebView.setNotCutting(false);
            xWalkCommonWebView.captureBitmapAsync(xWalkGetBitmapCallback);
        }, 200);


    }

    int index = 0;
    private YuWebViewGetBitmapCallback xWalkGetBitmapCallback = new YuWebViewGetBitmapCallback() {
        @Override
        public void onFinishGetBitmap(Bitmap bitmap) {
            // A cancelled shot frees all pieces and resets the state without saving anything.
            if (destorySut) {
                xWalkCommonWebView.setNotCutting(true);
                //清除内存
                releasePitches();
                return ;
            }

            if (mScreenShotOpt.isLong.equalsIgnoreCase("1")) {
                // Step = view height minus scaled top and bottom margins, e.g. 2000 - 50*3 - 60*3
                // = 1670 px at density 3.
                scrollByValue = (int) (xWalkCommonWebView.getHeight() - mScreenShotOpt.top * DisplayUtil.getDensity() - mScreenShotOpt.bottom * DisplayUtil.getDensity());
                // The step is the piece's height; the final piece replaces it with lastScrollY.
                BitmapPitch bitmapPitch = new BitmapPitch(bitmap, mScreenShotOpt, scrollByValue);
                appendBitmapPitch(bitmapPitch);
                if (shotProgressStatus == 1) {
                    animalWebScroll(scrollByValue);
                    bitmapPitch.setFirstPosition(true);
                    bitmapPitch.setLastPosition(false);
                } else if (shotProgressStatus == 3) {
                    //最后一次滚动
                    xWalkCommonWebView.setNotCutting(true);
                    bitmapPitch.setFirstPosition(false);
                    bitmapPitch.setLastPosition(true);
                    // The last piece only covers what the final partial step revealed, not a full
                    // step.
                    bitmapPitch.cutScrollHeight = lastScrollY;
                    Bitmap finalBitmap = null;
                    // Pieces are stitched top to bottom in capture order, and each source bitmap
                    // is recycled right after its slice is cut.
                    for (BitmapPitch tBp : bitmapPitches) {
                        finalBitmap = BitmapUtil.addBitmap(finalBitmap, tBp.cutBitmap());
                        tBp.release();
                    }
                    try {
                        BitmapUtil.saveBitmap(finalBitmap, mScreenShotOpt.getAsbPath());
                        LogHelper.info(TAG, " ScreenShot 1");
                        iScreenShot.onResult(mScreenShotOpt.getAsbPath(), finalBitmap);
                        LogHelper.info(TAG, " positionY " + xWalkCommonWebView.getPositionY());
                        // Returns to the position recorded before the jump to the top, otherwise
                        // scrolls back by the total distance scrolled in this shot.
                        if (xWalkCommonWebView.getPositionY() > 0) {
                            xWalkCommonWebView.scrollTo(0, xWalkCommonWebView.getPositionY());
                        } else {
                            xWalkCommonWebView.scrollBy(0, -preScrollY);
                        }
                        bitmapPitches.clear();
                    } catch (Exception e) {
                        LogHelper.info(TAG, " save bitmap error " + e.getMessage());
                        iScreenShot.onError(GlobalCode.ApplicationCode.WEBVIEW_PATH_EXCEPTION, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.WEBVIEW_PATH_EXCEPTION));
                        e.printStackTrace();
                    }
                    // Runs after both success and failure, so status returns to 1 and the next
                    // captureShot starts a new long shot.
                    releasePitches();
                } else {
                    animalWebScroll(scrollByValue);
                    bitmapPitch.setFirstPosition(false);
                    bitmapPitch.setLastPosition(false);
                }

            } else {
                xWalkCommonWebView.setNotCutting(true);
                // Short mode crops margins scaled by density, e.g. a 1080x2000 frame with top 50,
                // bottom 60, no side margins and density 3 gives 1080x1670 starting at y=150.
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, (int) (mScreenShotOpt.left * DisplayUtil.getDensity()), (int) (mScreenShotOpt.top * DisplayUtil.getDensity()), (int) (bitmap.getWidth() - mScreenShotOpt.left * DisplayUtil.getDensity() - mScreenShotOpt.right * DisplayUtil.getDensity()), (int) (bitmap.getHeight() - mScreenShotOpt.top * DisplayUtil.getDensity() - mScreenShotOpt.bottom * DisplayUtil.getDensity()));
                try {
                    BitmapUtil.saveBitmap(finalBitmap, mScreenShotOpt.getAsbPath());
                    iScreenShot.onResult(mScreenShotOpt.getAsbPath(), finalBitmap);
                    bitmap.recycle();
                } catch (Exception e) {
                    LogHelper.info(TAG, " save bitmap error " + e.getMessage());
                    iScreenShot.onError(GlobalCode.ApplicationCode.WEBVIEW_PATH_EXCEPTION, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.WEBVIEW_PATH_EXCEPTION));
                    e.printStackTrace();
                }
            }


        }
    };


    /**
     * Animates 0 up to the step over 2 s. Each update scrolls only by the difference from the last
     * applied offset, so a full run moves exactly one step unless the page bottom comes first.
     */
    private void animalWebScroll(int scrollByValue) {
        shotProgressStatus = 2;
        ValueAnimator scrollAnimator = ValueAnimator.ofInt(0, scrollByValue);
        scrollAnimator.setDuration(2000);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancellation during scrolling frees the pieces here instead of capturing again.
                if (destorySut) {
                    releasePitches();
                    return;
                }
                // More content below means the step counts as complete and the next capture is a
                // middle piece; otherwise the state switches to the final piece.
                if (xWalkCommonWebView.canScrollVertically(1)) {
                    scrolledValue = scrolledValue + scrollByValue;
                } else {
                    resetWebAttr();
                }
                captureShot();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        scrollAnimator.addUpdateListener(animation -> {
            if (destorySut) {
                scrollAnimator.cancel();
                return;
            }
            int value = (int) animation.getAnimatedValue();
            if (xWalkCommonWebView.canScrollVertically(1)) {
                // Target offset minus the offset already applied, e.g. scrolledValue 1670, value
                // 400, preScrollY 1900 gives a scroll of 170, and preScrollY becomes 2070.
                int needScrollValue = scrolledValue + value - preScrollY;
                LogHelper.info(TAG, " scrolly " + needScrollValue);
                xWalkCommonWebView.scrollBy(0, needScrollValue);
                preScrollY = scrolledValue + value;
            } else {
                // At the bottom the animation is cancelled, which still ends it, and the end
                // handler then chooses the final state.
                scrollAnimator.cancel();
            }

        });
        scrollAnimator.start();

    }


    private void resetWebAttr() {
        // Partial distance of the last step, e.g. preScrollY 4000 minus scrolledValue 3340 gives
        // 660.
        lastScrollY = preScrollY - scrolledValue;
        shotProgressStatus = 3;
        scrolledValue = 0;
    }

    /**
     * Recycles every piece not yet recycled and resets the counters so a fresh long shot can
     * begin.
     */
    private void releasePitches() {
        for (BitmapPitch tBp : bitmapPitches) {
            //bitmap 不为空且未被回收
            if (tBp.ceilBitmap != null && !tBp.ceilBitmap.isRecycled()) {
                tBp.release();
            }
        }
        bitmapPitches.clear();
        shotProgressStatus = 1;
        scrolledValue = 0;
        preScrollY = 0;
    }

    /**
     * Only sets flags; the running animation or the pending capture callback sees destorySut and
     * frees the pieces.
     */
    public void cancleCut() {

        xWalkCommonWebView.setNotCutting(true);
        destorySut = true;
    }

    /**
     * Receives the saved path and the stitched or cropped bitmap, or an error code with its
     * message.
     */
    public interface IScreenShot {
        void onResult(String path,Bitmap result);

        void onError(String code, String msg);
    }


}
