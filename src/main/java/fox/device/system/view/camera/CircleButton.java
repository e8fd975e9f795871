/*
 * A round button view that paints an optional outer ring, then an inner disc, then an icon clipped
 * to a circle, all turned about the centre by the angle given to rotate. The inner disc uses the
 * pressed colour between a touch down and a touch up. The MyStyleView XML attributes set the
 * colours, ring width and icon, and setImageResource or setImageBitmap can replace the icon later.
 * Touch events go to View first, so click listeners still fire.
 */
package fox.device.system.view.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fox.device.system.R;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CircleButton extends View {

	private static Logger logger = LoggerFactory.getLogger(CircleButton.class);

	private int insideColor = 0;
	/**
	 * A colour of 0 in any of these three fields means onDraw skips that layer; the pressed
	 * default is opaque light grey.
	 */
	private int pressInsideColor = 0xFFCCCCCC;
	private int outsideColor = 0;

	private boolean pressed = false;
	// 画笔宽度
	private int outsideWidth = 2;

	/**
	 * Set on the canvas in onDraw so bitmap scaling and circle edges are smoothed.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private Paint paint;

	/**
	 * Rotation angle in degrees, applied to the whole drawing in onDraw.
	 */
	private float degree;

	public CircleButton(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true); // 去锯齿
	}

	/**
	 * Only attributes actually present are visited (getIndexCount), so any attribute left unset
	 * keeps its field default; colour attributes are read as resource ids and resolved through
	 * ContextCompat.
	 */
	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyStyleView);
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			if (attr == R.styleable.MyStyleView_icon) {
				int resId = typedArray.getResourceId(attr, 0);
				setImageResource(resId); // 设置图片
			} else if (attr == R.styleable.MyStyleView_insideColor) {
				int color = typedArray.getResourceId(attr, R.color.white);
				insideColor = ContextCompat.getColor(context, color);

			} else if (attr == R.styleable.MyStyleView_pressInsideColor) {
				int color = typedArray.getResourceId(attr, R.color.ltgray);
				pressInsideColor = ContextCompat.getColor(context, color);
			} else if (attr == R.styleable.MyStyleView_outsideColor) {
				int color = typedArray.getResourceId(attr, R.color.white);
				outsideColor = ContextCompat.getColor(context, color);

			} else if (attr == R.styleable.MyStyleView_outsideWidth) {
				// Ring width in pixels; onDraw subtracts it from the radius.
				outsideWidth = typedArray.getInt(attr, 2);

			}

		}

		typedArray.recycle();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true); // 去锯齿
	}

	/**
	 * Stores the angle and invalidates, so the next onDraw draws the button at the new angle.
	 */
	public void rotate(float d) {
		degree = d;
		invalidate();
	}

	private Bitmap mBitmap;

	/**
	 * An id of 0 is ignored and keeps the current icon; there is no invalidate here, so a new icon
	 * shows on the next redraw.
	 */
	public void setImageResource(int res) {
		if (res == 0) {
			return;
		}
		InputStream is = null;
		try {
			is = getResources().openRawResource(res);
			mBitmap = BitmapFactory.decodeStream(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * Kept by reference: on the first draw at a different size, resizeBitmap replaces it with a
	 * scaled copy and recycles this bitmap.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling View's handler first keeps the click path working, so OnClickListener is still
		// called.
		super.onTouchEvent(event); // 由父类处理点击，onclick才能响应

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			invalidate();
			break;
		}
		// Returning true keeps the later events of the gesture, including the ACTION_UP that
		// clears pressed.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Draws an opaque disc of diameter min, then SRC_IN keeps only the source pixels that fall
	 * inside it; e.g. min 100 gives centre (50,50) and radius 50. The source is drawn at the
	 * origin, so it should already be min by min.
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Bitmap target = Bitmap.createBitmap(min, min, source.getConfig());
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(setfil);
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 抗锯齿
		canvas.setDrawFilter(drawFilter);

		int width = getWidth();
		int height = getHeight();
		int centreX = width / 2;
		int centreY = height / 2;
		
		
		canvas.rotate(degree, centreX, centreY);

		int radius = 0;

		// Radius is the smaller half-side; e.g. a 200x120 view gives centre (100,60) and radius
		// 60.
		if (centreX > centreY) {
			radius = centreY;
		} else {
			radius = centreX;
		}

		paint.setAntiAlias(true); // 消除锯齿

		// 画边
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(centreX, centreY, radius, paint);
		}
		// 画内
		int insideColor1 = insideColor;
		if (pressed) {
			insideColor1 = pressInsideColor;
		}
		if (insideColor1 != 0) {
			paint.setColor(insideColor1);

			// The inner disc is inset by outsideWidth so the outer disc shows as a ring; e.g.
			// radius 60 and width 2 give 58.
			canvas.drawCircle(centreX, centreY, radius - outsideWidth, paint);
		}
		if (mBitmap == null) {
			return;
		}

		// Diameter of the inner disc, e.g. (60-2)*2 = 116; the icon is stretched to 116x116
		// whatever its aspect ratio.
		int r = (radius - outsideWidth) * 2;
		// Storing the scaled copy back means later draws at the same size skip the rescale.
		mBitmap = resizeBitmap(mBitmap, r, r);

		Bitmap bm = createCircleImage(mBitmap, r);
		int x = centreX - bm.getWidth() / 2;
		int y = centreY-bm.getHeight()/2;
		
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(bm, x, y, paint);
		// Undoes the rotation applied at the start of onDraw.
		canvas.rotate(-degree, centreX, centreY);
		// The circular copy is made fresh on each draw, so it is freed here.
		bm.recycle();

	}
	
	/**
	 * Returns the input itself when it already has the requested size, and null for null input;
	 * otherwise it returns a scaled copy and recycles the input.
	 */
	public Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) {
		Bitmap newbmp = null;
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			if (width==newWidth&&height==newHeight) {
				return bm;
			}
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			newbmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			bm.recycle();
		}
		return newbmp;
	}
}
