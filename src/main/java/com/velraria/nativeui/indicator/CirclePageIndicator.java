/*
 * Draws one dot per ViewPager page, centered in the view. The dot of the selected page is filled.
 * setViewPager registers this view as a page listener, and onPageSelected records the page and
 * redraws. onDraw reads the page count from the pager's adapter each time, so adapter changes show
 * on the next draw.
 */
package com.velraria.nativeui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器: 当前页实心, 其余空心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(22, 119, 255));
        strokePaint.setColor(Color.rgb(189, 189, 189));
        strokePaint.setStyle(Paint.Style.STROKE);
        // 2 dp stroke converted to pixels, e.g. 4 px at density 2.
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Redraws so the dots for the new pager appear without waiting for a page change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or adapter the count is 0 and nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        // Centers lie 4 radii apart, leaving 2 radii of space between dots.
        float gap = radius * 4;
        // Centers the row, e.g. width 300, 5 pages, radius 8, gap 32: (300 - 128) / 2 = 86, so the
        // dots sit from 86 to 214.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection changes the filled dot; partial scrolls are ignored.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
