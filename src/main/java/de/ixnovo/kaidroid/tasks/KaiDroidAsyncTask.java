/*
 * Base for AsyncTasks whose UI callbacks can change while they run. start, attachIfRunning and
 * detach swap the callbacks object, and each lifecycle hook forwards to the current callbacks, if
 * any. After post-execute or cancel, the callbacks are dropped and the subclass's reset runs; in
 * the shown subclasses that clears the shared instance. All public entry points and hooks
 * synchronize on the task.
 */
package de.ixnovo.kaidroid.tasks;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Aufgaben, die AsyncTasks häufig benötigen.
 */

public abstract class KaiDroidAsyncTask<Params, Progress, Result extends KaiDroidAsyncTaskResult> extends AsyncTask<Params, Progress, Result> {
    private Callbacks callbacks;

    public interface Callbacks<Progress, Result> {
        default void onAttach(Bundle tasksBundle) {}
        default void onPreExecute() {}
        default void onProgressUpdate(Progress... values) {}
        default void onPostExecute(Result result) {}
        default void onCancelled() {}
        default <R> R onAnythingElse(Object... o) { return null; }
    };

    /**
     * The callbacks are replaced on every call, but execute runs only while the task is PENDING.
     * Calling start again on a running task just swaps the callbacks and ignores params.
     */
    public synchronized KaiDroidAsyncTask start(Callbacks callbacks, Params... params) {
        this.callbacks = callbacks;
        if(getStatus().equals(Status.PENDING)) {
            execute(params);
        }
        return this;
    }

    /**
     * onAttach receives getTaskState, which is null unless a subclass overrides it. A task that is
     * pending or finished is left unchanged.
     */
    public synchronized KaiDroidAsyncTask attachIfRunning(Callbacks callbacks) {
        if(isRunning()) {
            this.callbacks = callbacks;
            callbacks.onAttach(getTaskState());
        }
        return this;
    }

    /**
     * AsyncTask marks itself RUNNING inside execute, so a fresh start here first calls the
     * callbacks' onPreExecute and then onAttach.
     */
    public synchronized KaiDroidAsyncTask startAndAttach(Callbacks callbacks, Params... params) {
        start(callbacks,params);
        attachIfRunning(callbacks);
        return this;
    }

    public synchronized boolean isRunning() {
        return getStatus().equals(Status.RUNNING);
    }

    public synchronized void detach() {
        callbacks = null;
    }

    @Override
    protected synchronized void onPreExecute() {
        super.onPreExecute();
        if(callbacks != null) {
            callbacks.onPreExecute();
        }
    }

    @Override
    protected synchronized void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if(callbacks != null) {
            callbacks.onProgressUpdate(values);
        }
    }

    @Override
    protected synchronized void onPostExecute(Result result) {
        try {
            super.onPostExecute(result);
            if (callbacks != null) {
                callbacks.onPostExecute(result);
            }
        } finally {
            // The finally block detaches and resets even if a callback throws.
            detach();
            reset();
        }
    }

    @Override
    protected synchronized void onCancelled() {
        try {
            super.onCancelled();
            if (callbacks != null) {
                callbacks.onCancelled();
            }
        } finally {
            detach();
            reset();
        }
    }

    /**
     * The cast is unchecked, so the caller's expected type must match what the callbacks return;
     * without callbacks the result is null.
     */
    public synchronized <R> R onAnythingElse(Object... o) {
        return callbacks != null ? (R) callbacks.onAnythingElse(o) : null;
    }

    protected Bundle getTaskState() {
        return null;
    }

    protected abstract void reset();
}
