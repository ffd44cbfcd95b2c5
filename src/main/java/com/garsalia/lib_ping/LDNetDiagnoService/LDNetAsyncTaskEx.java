/*
 * Runs doInBackground once on a ThreadPoolExecutor that the subclass supplies. Progress, result
 * and cancellation come back through one static Handler that every task shares. execute moves
 * status from PENDING to RUNNING, calls onPreExecute on the calling thread, stores the params in
 * the worker and submits the FutureTask. When the future completes, done() wraps the outcome in a
 * TaskResult message. The handler then picks finish, onProgressUpdate, onExtraProgressUpdate or
 * onCancelled by message code, so those callbacks run on the handler's thread, not on the worker
 * thread.
 */
package com.garsalia.lib_ping.LDNetDiagnoService;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {

    private static final InternalHandler handler;
    static {
        // The handler is built with the no-argument Handler constructor, so it binds to the Looper
        // of the thread that first initializes this class. That thread must have a Looper, or the
        // constructor throws.
        handler = new InternalHandler();
    }

    /**
     * The field is volatile so that RUNNING, set in execute, and FINISHED, set in finish on the
     * handler thread, are visible across threads.
     */
    private volatile Status status = Status.PENDING;

    private final WorkerCallable<Params, Result> worker =
            new WorkerCallable<Params, Result>() {
                @Override
                public Result call() throws Exception {
                    // execute fills params before the future is submitted, so call() sees the
                    // arguments that were passed to execute.
                    return doInBackground(params);
                }
            };


    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Result result = null;
            try {
                result = get();
            } catch (InterruptedException e) {
                Log.w(this.getClass().getSimpleName(), e);
            } catch (ExecutionException e) {
                // A failure inside doInBackground is rethrown from done() on the executor thread,
                // and no message is posted to the handler.
                throw new RuntimeException("An error occured while executing " +
                        "doInBackground() " + e.getMessage(),
                        e.getCause());
            } catch (CancellationException e) {
                // Cancellation posts a message whose data is null. The cancel branch of the
                // handler never reads data.
                handler.obtainMessage(MESSAGE_CANCEL,
                        new TaskResult<Result>(LDNetAsyncTaskEx.this, (Result[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground() " + t.getMessage(), t);
            }


            // The varargs constructor wraps result in a one-element array, which the handler
            // unpacks as data[0].
            handler.obtainMessage(MESSAGE_POST_RESULT,
                    new TaskResult<Result>(LDNetAsyncTaskEx.this, result)).sendToTarget();
        }
    };

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
        // Only PENDING gets past this check, so a second execute throws whether the first run is
        // still going or has finished.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }


        status = Status.RUNNING;

        onPreExecute();

        worker.params = params;

        // If the subclass returns a null executor, execute returns null and the future is never
        // submitted.
        ThreadPoolExecutor executor = getExecutor();
        if (executor != null) {
            executor.execute(future);
            return this;
        } else {
            return null;
        }
    }

    protected abstract ThreadPoolExecutor getExecutor();

    protected final void publishProgress(Progress... values) {
        handler.obtainMessage(MESSAGE_PROCESSING_PROGRESS,
                new TaskResult<Progress>(LDNetAsyncTaskEx.this, values)).sendToTarget();
    }

    /**
     * This is a second progress channel. The handler routes it to onExtraProgressUpdate instead of
     * onProgressUpdate.
     */
    protected final void publishExtraProgress(Progress... values) {
        handler.obtainMessage(MESSAGE_PROCESSING_EXTRA_PROGRESS,
                new TaskResult<Progress>(LDNetAsyncTaskEx.this, values)).sendToTarget();
    }

    /**
     * Runs on the handler thread. It passes null instead of the result when isCancelled reports
     * true, and only after onPostExecute returns does it mark the task FINISHED.
     */
    protected void finish(Result result) {
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

    protected void onPreExecute() {

    }
    

    protected abstract Result doInBackground(Params... params);


    protected void onPostExecute(Result result) {
    }


    protected void onProgressUpdate(Progress... values) {
    }


    protected void onExtraProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {

    }

    public enum Status {

        PENDING,

        RUNNING,

        FINISHED,
    }

    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * These are distinct codes that InternalHandler switches on to choose which callback to
     * invoke.
     */
    private static final int MESSAGE_POST_RESULT = 0x01;
    private static final int MESSAGE_PROCESSING_PROGRESS = 0x02;
    private static final int MESSAGE_CANCEL = 0x03;
    private static final int MESSAGE_PROCESSING_EXTRA_PROGRESS = 0x04;

    @SuppressWarnings("rawtypes")
    private static class InternalHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_PROCESSING_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_PROCESSING_EXTRA_PROGRESS:
                    result.task.onExtraProgressUpdate(result.data);
                    break;

                case MESSAGE_CANCEL:
                    result.task.onCancelled();
            }
        }
    }

    /**
     * The task reference travels with the data because a single static handler serves every task
     * instance.
     */
    private static class TaskResult<Data> {

        final LDNetAsyncTaskEx task;

        final Data[] data;

        TaskResult(LDNetAsyncTaskEx task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
