/*
 * Holds back activity starts and finishes while a block is on, then replays them on release.
 * BaseActivity checks isBlock, passes intents to cacheIntent and passes itself to
 * cacheFinishActivity. release clears the flag, starts the cached intents from the top registered
 * activity, then finishes the cached activities. Every method synchronizes on the single instance,
 * so access to the queues is serialized.
 */
package fox.core.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import fox.core.Platform;
import fox.core.util.LogHelper;

import java.util.ArrayList;

/**
 *
 * 启动Activity拦截控制 
 * 
 */
public class ActivityBlockManager {
	private volatile boolean mBlock = false;

	private ArrayList<Intent> mPendingIntents;

	private ArrayList<Activity> mFinishActivities;

	/**
	 * The holder class gives lazy, thread-safe creation on the first getInstance call.
	 */
	private static final class SingleHolder {
		private static final ActivityBlockManager INSTANCE = new ActivityBlockManager();
	}
	
	private ActivityBlockManager() {
		
	}
	
	public static ActivityBlockManager getInstance() {
		return SingleHolder.INSTANCE;
	}

	/**
	 * Only the intent is kept; a replay goes through startActivity, so the request code and
	 * options from the original call are not reused.
	 */
	synchronized void cacheIntent(Intent intent) {
		if (mPendingIntents == null) {
			mPendingIntents = new ArrayList<Intent>();
		}
		mPendingIntents.add(intent);
	}
	
	synchronized void executePendingIntent(Activity activity) {
		// With no activity, cached intents stay queued for a later release.
		if(activity == null){
			return;
		}
		if (mPendingIntents != null && mPendingIntents.size() > 0) {
			for (Intent intent : mPendingIntents) {
				activity.startActivity((Intent) intent.clone());
			}
			mPendingIntents.clear();
		}
	}
	
	synchronized void executeFinishingActivity() {
		if (mFinishActivities != null && mFinishActivities.size() > 0) {
			for (Activity activity : mFinishActivities) {
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
			mFinishActivities.clear();
		}
	}
	
	public synchronized void clear(){
		if (mPendingIntents != null && mPendingIntents.size() > 0) {
			mPendingIntents.clear();
		}
		if (mFinishActivities != null && mFinishActivities.size() > 0) {
			mFinishActivities.clear();
		}
	}
	
	synchronized void cacheFinishActivity(Activity activity) {
		if(activity == null){
			return;
		}
		int finishedActivityIndex = -1;
		// Example: with pending intents for classes A and B, finishing an activity of class B
		// removes the B intent at index 1, and that activity is not finished; finishing class C
		// instead queues the activity.
		if (mPendingIntents != null && !mPendingIntents.isEmpty()) {
			for (int i = 0; i < mPendingIntents.size(); i++) {
				Intent intent = mPendingIntents.get(i);
				ComponentName compCmp = intent.getComponent();
				//待启动的Intent指向同一个Activity类时，移除该Intent
				if (compCmp != null
						&& compCmp.getClassName() != null
						&& compCmp.getClassName().equals(
								activity.getComponentName().getClassName())) {
					finishedActivityIndex = i;
					break;
				}
			}
		} 
		if(finishedActivityIndex != -1){
			mPendingIntents.remove(finishedActivityIndex);
		}else{
			if (mFinishActivities == null) {
				mFinishActivities = new ArrayList<Activity>();
			}
			mFinishActivities.add(activity);
		}
	}

	synchronized boolean isBlock() {
		return mBlock;
	}

	public synchronized void block() {
		LogHelper.info(ActivityBlockManager.class, "  block");
		mBlock = true;
	}

	public synchronized void release() {
		LogHelper.info(ActivityBlockManager.class, "  release");
		mBlock = false;
		executePendingIntent(Platform.getInstance().getTopRecordActivity());
		executeFinishingActivity();

	}
}
