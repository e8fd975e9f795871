package fox.app;

import com.torlario.mobile.engine.boot.IProgressMonitor;

import fox.core.util.LogHelper;

/**
 * 启动进度: 记录当前任务和已完成的工作量(0~100), 写入日志
 */
public class ProgressMonitor implements IProgressMonitor {
    private String taskName;
    private int worked;
    private boolean canceled;

    @Override
    public void setTaskName(String name) {
        taskName = name;
        LogHelper.info(ProgressMonitor.class, "boot task: " + name);
    }

    @Override
    public void worked(int work) {
        // Progress is capped at 100: at 90, worked(25) gives 100. Negative work is added as is.
        worked = Math.min(100, worked + work);
        LogHelper.info(ProgressMonitor.class, "boot progress: " + worked + "% (" + taskName + ")");
    }

    @Override
    public void done() {
        LogHelper.info(ProgressMonitor.class, "boot task done: " + taskName);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void rollback() {
        // Only progress is reset. The task name and cancel flag stay.
        worked = 0;
    }

    @Override
    public void workSubTask(String name, int total) {
        // total is ignored, so sub tasks do not add to progress.
        LogHelper.info(ProgressMonitor.class, "boot sub task: " + name);
    }

    @Override
    public void doneSubTask(String name) {
        LogHelper.info(ProgressMonitor.class, "boot sub task done: " + name);
    }
}
