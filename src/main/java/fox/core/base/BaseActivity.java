/*
 * Base activity that applies a transparent status bar and routes starts and finishes through
 * ActivityBlockManager. It also forwards permission results to PermissionHelper and turns back-key
 * presses into BACK_BUTTON events on YUEventBus. While the manager is blocked, starts are cached
 * and finishes are deferred instead of reaching the framework.
 */
package fox.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import fox.core.ICallback;
import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.util.LogHelper;
import fox.core.util.StatusBarUtil;
import fox.core.util.permission.PermissionHelper;

/**
 * 基础的Activity,这里统一加启动Activity的处理和生命周期的处理。
 *
 */
public class BaseActivity extends FragmentActivity{
	private final Class TAG = BaseActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate; subclasses override setStatusBar to change or skip the
		// default.
		setStatusBar();
	}
	
	//提供默认的状态栏设置代码，各个Activity之间互不影响
	protected void  setStatusBar(){
        StatusBarUtil.setTransparent(this);
    }
	

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Starts that reach this overload while blocked are queued and replayed on release,
		// without this requestCode and options.
		if (ActivityBlockManager.getInstance().isBlock()) {
			ActivityBlockManager.getInstance().cacheIntent(intent);
		} else {
			super.startActivityForResult(intent, requestCode, options);
		}
	}

	@Override
	public void finish() {
		if (ActivityBlockManager.getInstance().isBlock()) {
			// Finished on release, unless a queued intent targets the same activity class; then
			// that intent is dropped and this activity is not finished.
			ActivityBlockManager.getInstance().cacheFinishActivity(this);
		} else {
			super.finish();
		}
	}
	
    @Override 
    protected void onResume() {
		LogHelper.info(TAG, " class "+ getClass().getSimpleName() + " onResume");
        super.onResume(); 
    } 
 
 
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		LogHelper.info(TAG, " class "+ getClass().getSimpleName() + " onDestory");
	}

	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults){
		LogHelper.info(PermissionHelper.class, "permission==结果");
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is posted first, and default key handling still runs afterwards, whatever the
		// listeners do.
		this.postBackEvent(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	protected void postBackEvent(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogHelper.info(TAG, " back key press");
			YUEventBus.getInstance().postEvent(YUEventType.BACK_BUTTON,
					new IEventListener() {
						@Override
						public void onEventHandler(EventObject event,
								ICallback callback) {
							LogHelper.info(TAG, " postEvent callback " );
							// Reports success with an empty string payload.
							callback.run(ICallback.SUCCESS,ICallback.SUCCESSMSG, "");
							LogHelper.info(TAG, " YUEventBus postEvent BACK_BUTTON with data : " );
						}
					});
		}
	}
}
