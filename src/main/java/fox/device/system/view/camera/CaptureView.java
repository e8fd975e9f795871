/*
 * Draws four red L-shaped corners that mark a capture frame when its border flag is set;
 * CameraActivity sets the flag from the captureBorder extra.
 */
package fox.device.system.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CaptureView extends View {

	private boolean captureBorderVisible = true;
	
	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the flag and does not invalidate, so a change appears at the next redraw.
	 */
	public void setCaptureBorderVisible(boolean captureBorderVisible){
		this.captureBorderVisible = captureBorderVisible;
	}
	
	public boolean isCaptureBorderVisible(){
		return this.captureBorderVisible;
	}
	
	@Override
    public void onDraw(Canvas canvas){
		if(this.captureBorderVisible){
			// The corners sit at fixed pixel offsets: 200 from the left, 355 from the right and
			// 150 from the top and bottom, with 100-pixel horizontal and 50-pixel vertical arms.
			// Example: a width of 1080 puts the right corners at x 725, with arms back to 625.
			int w = this.getWidth();
			int h = this.getHeight();
			
			Paint paint = new Paint();
			paint.setStrokeWidth(3);
			// Opaque red, after which the alpha is lowered to 250 of 255.
			paint.setColor(0xffff0000);
			paint.setAlpha(250);
			
			//画左上边框角
			canvas.drawLine(200, 150, 300, 150, paint);
			canvas.drawLine(200, 150, 200, 200, paint);
			//画左下边框角
			canvas.drawLine(200, h - 150, 300, h - 150, paint);
			canvas.drawLine(200, h - 150, 200, h - 200, paint);
			//画右上边框角
			canvas.drawLine(w - 355, 150, w - 455, 150, paint);
			canvas.drawLine(w - 355, 150, w - 355, 200, paint);
			//画右下边框角
			canvas.drawLine(w - 355, h - 150, w - 455, h - 150, paint);
			canvas.drawLine(w - 355, h - 150, w - 355, h - 200, paint);

		}
		
		super.onDraw(canvas);
	}
}
