package com.torlario.mobile.engine.boot;

/**
 * 进度监视接口
 */
public interface IProgressMonitor {

	/**
	 * 名称
	 * @param name
	 */
	public void setTaskName(String name);
	
	/**
	 * 工作
	 * @param work
	 */
	public void worked(int work);
	
	/**
	 * 结束
	 */
	public void done();
	
	/**
	 * 判断是否取消
	 * @return
	 */
	public boolean isCanceled();
	
	/**
	 * 设置是否取消
	 * @param cancelted
	 */
	public void setCanceled(boolean cancelted);
	
	/**
	 * 回滚
	 */
	public void rollback();
	
	/**
	 * 开始子名称
	 * @param name
	 * @param total
	 */
	public void workSubTask(String name, int total);
	
	/**
	 * 结束子名称
	 * @param name
	 */
	public void doneSubTask(String name);
}
