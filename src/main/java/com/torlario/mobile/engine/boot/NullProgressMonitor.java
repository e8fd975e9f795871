/*
 * Progress monitor that ignores every call and never reports cancellation, for callers that need
 * an IProgressMonitor but show no progress.
 */
package com.torlario.mobile.engine.boot;

public class NullProgressMonitor implements IProgressMonitor {
	@Override
	public void doneSubTask(String name) {
	}

	@Override
	public void workSubTask(String name, int total) {
		
	}

	@Override
	public void setTaskName(String name) {
		
	}

	@Override
	public void worked(int work) {
		
	}

	@Override
	public void done() {
		
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void setCanceled(boolean cancelted) {
		
	}

	@Override
	public void rollback() {
		
	}

}
