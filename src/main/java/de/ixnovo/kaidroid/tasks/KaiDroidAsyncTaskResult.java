/*
 * Carries one finished task's value or error, plus a Bundle of task state. getResult rethrows a
 * stored error instead of returning the value. getTaskState is never null, because a missing
 * Bundle is replaced by an empty one.
 */
package de.ixnovo.kaidroid.tasks;

import android.os.Bundle;

/**
 * Ergebnis einer AsyncTask, die ihr Ergebnis aufbewahrt, bis ein Activity davon abruft.
 */

public class KaiDroidAsyncTaskResult<Result> {

    private final Throwable error;
    private final Result result;
    private final Bundle taskState;

    public KaiDroidAsyncTaskResult() {
        this(null, null, null);
    }

    public KaiDroidAsyncTaskResult(Result result) {
        this(result, null, null);
    }

    public KaiDroidAsyncTaskResult(Result result, Bundle taskState) {
        this(result, taskState, null);
    }

    public KaiDroidAsyncTaskResult(Throwable error) {
        this(null,null, error);
    }

    /**
     * Every public constructor delegates here, so the empty-Bundle default applies to all of them.
     */
    private KaiDroidAsyncTaskResult(Result result, Bundle taskState, Throwable error) {
        this.result = result;
        this.taskState = taskState != null ? taskState : new Bundle();
        this.error = error;
    }

    public Result getResult() {
        // rethrow always throws, so the outer throw only satisfies the compiler. Checked
        // exceptions come out without a throws clause.
        if(error != null) throw rethrow(error);
        return result;
    }

    public Bundle getTaskState() {
        return taskState;
    }

    // rethrows the stored error without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no runtime check and any Throwable, checked or not, is
        // thrown as it is.
        throw (T) thrown;
    }
}
