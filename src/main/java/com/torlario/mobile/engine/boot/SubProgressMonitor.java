/*
 * Forwards one module's progress to a parent monitor, treating 100 units as the module's whole
 * work and scaling them down to the share subWork it was given. Task name and cancel state pass
 * straight through; workSubTask and doneSubTask do nothing here.
 */
package com.torlario.mobile.engine.boot;

public class SubProgressMonitor implements IProgressMonitor {

    private IProgressMonitor progressMonitor;
    private double scale;
    private int subWork;
    private String name;
    private int totalWork;


    public SubProgressMonitor(IProgressMonitor monitor, int subWork) {
        this.progressMonitor = monitor;
        this.scale = subWork / 100.0;
        this.subWork = subWork;
    }

    public void workSubTask(String name, int total) {
    }

    public void setTaskName(String name) {
        this.name = name;
        progressMonitor.setTaskName(this.name);
    }

    /**
     * E.g. with subWork 33, worked(50) sends 16 to the parent (16.5 truncated), while totalWork
     * keeps the raw 50 for rollback.
     */
    public void worked(int work) {
        this.totalWork += work;
        progressMonitor.workSubTask(this.name, (int) ((double) work * scale));
    }

    public void done() {
        progressMonitor.workSubTask(this.name, subWork);
    }

    public boolean isCanceled() {
        return progressMonitor.isCanceled();
    }

    public void setCanceled(boolean cancelted) {
        progressMonitor.setCanceled(cancelted);
    }

    public void rollback() {
        worked(totalWork * -1);
    }

    public void doneSubTask(String name) {
    }
}
