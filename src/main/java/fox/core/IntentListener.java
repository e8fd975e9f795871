/*
 * Callback that receives an activity result's request code, result code and data Intent.
 */
package fox.core;

import android.content.Intent;

/**
 * 处理IntentResult
 * 
 */
public interface IntentListener {
	public void handleResult(final int requestCode, final int resultCode,
			final Intent intent);
}
