/*
 * Runs a unit of work on a background thread and delivers progress and the result to a Looper's
 * thread, which is the main thread by default. execute or executeOnExecutor moves the task from
 * PENDING to RUNNING, calls onPreExecute and submits a FutureTask that wraps a worker calling
 * doInBackground. The worker posts the result through a Handler. The Handler's handleMessage calls
 * finish, which picks onCancelled or onPostExecute and then marks the task FINISHED. All tasks
 * share one static thread pool, and the default executor feeds that pool one task at a time. Each
 * instance can be executed only once.
 */
package com.normedex.sdk;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConfigFetchTask<Params, Progress, Result> {

    private static final String TAG = "h0";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: with 8 processors the pool keeps up to 4 core threads and can grow to 17; with 2
     * processors it keeps 2 and can grow to 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core size start only after these 128 slots are full. Once the queue is
     * full and the maximum is reached, the pool's default policy rejects the task with an
     * exception.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                sThreadFactory);
        // Lets even the core threads end after 30 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Volatile so that a change made through setDefaultExecutor is seen by execute and
     * executeRunnable on any thread.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    private static MainThreadHandler mMainHandler;
    /**
     * Creates the shared main-thread handler on first use. The class lock stops two threads from
     * each creating one.
     */
    private static Handler getMainHandler() {
        synchronized (ConfigFetchTask.class) {
            if (mMainHandler == null) {
                mMainHandler = new MainThreadHandler(Looper.getMainLooper());
            }
            return mMainHandler;
        }
    }
    private final Handler mHandler;
    private final WorkerCallable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    private volatile Status mStatus = Status.PENDING;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as the worker starts, so done() can tell whether the worker has already posted a
     * result.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    public enum Status {

        PENDING,

        RUNNING,

        FINISHED,
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    public ConfigFetchTask() {
        this((Looper) null);
    }

    public ConfigFetchTask(@Nullable Handler handler) {
        this(handler != null ? handler.getLooper() : null);
    }

    public ConfigFetchTask(@Nullable Looper callbackLooper) {
        // A null Looper or the main Looper uses one shared static handler. Any other Looper gets
        // its own handler, so callbacks run on that Looper's thread.
        mHandler = callbackLooper == null || callbackLooper == Looper.getMainLooper() ? getMainHandler() : new MainThreadHandler(callbackLooper);

        mWorker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                mTaskInvoked.set(true);
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground(params);
                    // Flushes any Binder commands this thread has queued before the result is
                    // posted.
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    // If doInBackground throws, the task is marked cancelled, so finish calls
                    // onCancelled instead of onPostExecute.
                    mCancelled.set(true);
                    throw tr;
                } finally {
                    // Posting in the finally block still delivers a result when doInBackground
                    // throws; in that case the result is null.
                    postResult(result);
                }
                return result;
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                try {
                    // After a normal run the worker has already posted its result, so this call
                    // posts nothing.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Log.w(TAG, e);
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown here on the executing thread, after
                    // the worker's finally block has already posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // A task cancelled before its worker started gets a null result posted here,
                    // so onCancelled still runs.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    @MainThread
    public void onPreExecute() {
    }

    @WorkerThread
    public abstract Result doInBackground(Params... params);

    @MainThread
    public void onPostExecute(Result result) {
    }

    @MainThread
    public void onProgressUpdate(Progress... values) {
    }

    @MainThread
    public void onCancelled(Result result) {
        onCancelledCleanup();
    }

    @MainThread
    public void onCancelledCleanup() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so any result posted afterwards goes to
     * onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    @MainThread
    @SuppressWarnings("deprecation")
    public final ConfigFetchTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    @MainThread
    @SuppressWarnings("deprecation")
    public final ConfigFetchTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                       Params... params) {
        // Each instance runs only once: both RUNNING and FINISHED throw, and only PENDING gets
        // past this check.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        mStatus = Status.RUNNING;

        // Runs on the calling thread before the task is submitted; the annotations expect that
        // thread to be the main thread.
        onPreExecute();

        // The params are stored before submission so the worker sees them when the executor runs
        // it.
        mWorker.params = params;
        exec.execute(mFuture);

        return this;
    }

    @WorkerThread
    public final void publishProgress(Progress... values) {
        // Progress is dropped once the task has been cancelled.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the handler's thread. The status becomes FINISHED only after the callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    public final Status getStatus() {
        return mStatus;
    }

    private Handler getHandler() {
        return mHandler;
    }

    @SuppressWarnings("unchecked")
    private Result postResult(Result result) {
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    @SuppressWarnings({"deprecation", "RawUseOfParameterized"})
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;

        private WorkerCallable() {
        }
    }

    @SuppressWarnings("RawUseOfParameterized")
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        public Runnable mActive;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable command) {
            // Each command is wrapped so that when it ends, even by throwing, the next queued
            // command is handed to the pool. As a result only one command runs at a time.
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is active; otherwise the running wrapper picks up
            // this command when it finishes.
            if (mActive == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }

    @MainThread
    public static void executeRunnable(Runnable runnable) {
        // Runs a plain Runnable through the current default executor, which is serial unless
        // setDefaultExecutor has changed it.
        sDefaultExecutor.execute(runnable);
    }

    public static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterized"})
        @Override
        public void handleMessage(Message msg) {
            // Both kinds of message carry a TaskResult that holds the task and its data array.
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    @SuppressWarnings("RawUseOfParameterized")
    public static class TaskResult<Data> {
        public final ConfigFetchTask task;
        public final Data[] data;

        /**
         * For a result post, data holds exactly one element, which handleMessage reads as data[0].
         */
        @SuppressWarnings("unchecked")
        public TaskResult(ConfigFetchTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
