/*
 * Contract for checking whether code runs on the UI thread and for posting work there; Platform
 * builds one in initUIEventExecutor.
 */
package fox.core;

public interface UIEventExecutor {

	public boolean isUIThread();
	
	public void run(Runnable r);
	
}
