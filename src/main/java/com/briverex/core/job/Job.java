/*
 * Base for background jobs. Subclasses put their work in doRun, and trigger runs it on a new
 * thread unless the previous one is still alive. run wraps doRun with start and finish status
 * messages and hands any Exception to reportError.
 */
package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.util.Persistable;

/**
 * A job can be triggered asynchronously and makes sure all uncaught exceptions are reported to the {@link AppFramework#reportError} function.
 */
public abstract class Job implements Persistable, Runnable {

    /**
     * Holds the last thread started by trigger; it is only read to skip a new start while that
     * thread is alive.
     */
    private Thread thread;

    @Override
    public final void run() {
        long t = System.currentTimeMillis();
        try {
            AppFramework.setStatus("starting job " + getClass().getSimpleName());
            doRun();

        } catch (Exception e) {
            // Throwables that are not Exceptions are not caught here, but the finally block still
            // reports the elapsed time.
            AppFramework.reportError(e);
        } finally {
            t = System.currentTimeMillis() - t;
            AppFramework.setStatus("finished job " + getClass().getSimpleName() + " in " + t + " ms.");
        }
    }

    public abstract void doRun();

    public final void trigger() {
        if (thread != null && thread.isAlive()) {
            AppFramework.setStatus("Thread " + getClass().getSimpleName() + " is still running!");
        } else {
            thread = new Thread(this);
            thread.start();
        }
    }
}
