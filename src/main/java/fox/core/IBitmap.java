/*
 * Callback contract that delivers either a loaded Bitmap or an error message string.
 */
package fox.core;

import android.graphics.Bitmap;

public interface IBitmap {

	public void bitMapCallBack(Bitmap bitmap);

	public void bitMapFaildCallBack(String errorMsg);
}
