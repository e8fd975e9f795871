/*
 * Process-wide singleton that holds the Android application, a UI-thread Handler, a lazily built
 * ExtensionRegistry, the web view manager and a list of weakly referenced activities.
 * setApplication must run before the context getters or the registry are used. initUIEventExecutor
 * must run on the main thread before runOnUiThread or runOnUiThreadDelay. registerActivity
 * appends, so the newest activity is at the end, and getTopRecordActivity searches from there.
 */
package fox.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import fox.core.plugin.ExtensionRegistry;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 与平台相关的能力。<br>
 * 该类同时提供Handler实现 
 * 
 */
public class Platform {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	public static Platform instance = new Platform();
	private Handler uiHandler; //UI事件派发
	private Thread uiThread;
	private UIEventExecutor uiEventExecutor;
	private Lock lock = new ReentrantLock();
	
	private Application application;
	/**
	 * Weak references let activities be garbage collected; entries whose activity is gone stay in
	 * the list and are skipped on reads.
	 */
	private List<WeakReference<Activity>> recordActivityList = new LinkedList<WeakReference<Activity>>();
	
	private ExtensionRegistry extensionRegistry;
	
	private IWebViewManager webViewManager;
	
	private Platform() {
		
	}
	
	public static Platform getInstance() {
		return instance;
	}
	
	/**
	 * Built on the first call from the application context; the check is repeated under the lock
	 * so concurrent first callers share one instance.
	 */
	public ExtensionRegistry getExtensionRegistry() {
		if (extensionRegistry == null) {
			lock.lock();
			try {
				if (extensionRegistry == null) {
					extensionRegistry = new ExtensionRegistry(this.getApplicationContext());
				}
			} finally {
				lock.unlock();
			}
		}
		return extensionRegistry;
	}
	
	/**
	 * After this, the next getExtensionRegistry call builds a fresh registry.
	 */
	public void cleanExtensionRegistry(){
		this.extensionRegistry = null;
	}

	public void setWebViewManager(IWebViewManager webViewManager) {
		this.webViewManager = webViewManager;
	}

	public IWebViewManager getWebViewManager() {
		return webViewManager;
	}
	
	/**
	 * 必须在UI主线程调用
	 */
	public void initUIEventExecutor(){
		// new Handler() binds to the calling thread's Looper, and uiThread records that thread,
		// which is why this must run on the main thread; each is set only once.
		if(uiHandler == null){
			uiHandler = new Handler();
		}
		if(uiThread == null){
			uiThread = Thread.currentThread();
		}
		uiEventExecutor = new UIEventExecutor() {
			public boolean isUIThread() {
				Thread currentThread = Thread.currentThread();
				return uiThread == currentThread;
			}
			public void run(Runnable r) {
				uiHandler.post(r);
			}
		};
	}
	
	public void runOnUiThread(Runnable r){
		// Runs r at once when already on the recorded UI thread; otherwise it posts r to the
		// Handler queue to run later.
		if(Thread.currentThread() != uiThread){
			uiHandler.post(r);
		}else{
			r.run();
		}
	}
	
	public void runOnUiThreadDelay(Runnable r, long delay){
		uiHandler.postDelayed(r, delay);
	}
	
	public UIEventExecutor getUIEventExecutor(){
		return uiEventExecutor;
	}
	
	/**
	 * May return null when no live, unfinished activity is registered.
	 */
	public Context getContext() {
		return this.getTopRecordActivity();
	}
	
	public Resources getResources() {
		return this.getApplicationBaseContext().getResources();
	}
	
	
	/**
	 * 应该在application中调用
	 * @param application
	 */
	public void setApplication(Application application) {
		this.application = application;
	}
	
	public Context getApplicationBaseContext() {
		return this.application.getBaseContext();
	}
	
	public Context getApplicationContext() {
		return this.application.getApplicationContext();
	}
	
	
	/**
	 * 注册Activity，方便后面进行处理
	 * @param activity
	 */
	public void registerActivity(Activity activity) {
		if (activity != null) {
			recordActivityList.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * 反注册
	 * @param activity
	 */
	public void unRegisterActivity(Activity activity) {
		if (recordActivityList != null) {
			for (int i = 0; i < recordActivityList.size(); i++) {
				Activity target = recordActivityList.get(i).get();
				// Compares by identity, and only the first matching entry is removed.
				if (target != null && target == activity) {
					recordActivityList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 获取当前最新的Activity
	 * @return
	 */
	public Activity getTopRecordActivity() {
		if (!recordActivityList.isEmpty()) {
			// Example: for the list [A, B, C] with C finishing, this returns B; if every entry is
			// collected or finishing, the method returns null.
			for (int i = recordActivityList.size() - 1; i >= 0; i--) {
				WeakReference<Activity> weakReference = recordActivityList
						.get(i);
				if (weakReference != null) {
					Activity activity = weakReference.get();
					if (activity != null && !activity.isFinishing()) {
						return activity;
					}
				}
			}
		}

		return null;
	}

	/**
	 * 
	 *退出应用
	 */
	public void exitApp() {
		if (recordActivityList != null) {
			for (int i = 0; i < recordActivityList.size(); i++) {
				WeakReference<Activity> weakReference = recordActivityList
						.get(i);
				if (weakReference != null) {
					Activity target = weakReference.get();
					// Entries are not removed here; for a BaseActivity, finish is deferred while
					// ActivityBlockManager is blocked.
					if (target != null && !target.isFinishing()) {
						target.finish();
					}
				}
			}
		}
	}
}
