/*
 * Runs a subclass's Run() off the calling thread and sends its checked exceptions to a callback.
 * Each execute() creates a new ExecutorTask, whose doInBackground calls Run(). Any exception
 * listed there is logged under the callee name and forwarded with a flag that marks it critical or
 * not. The callback is held weakly, so once it has been collected, failures are only logged.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.os.AsyncTask;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MEInitializationException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.mediaengine.GeneralException;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class prepares and runs background tasks (e.g. all ME operations).
 * It uses Async Tasks and serves as a base class for needed AsyncTasks.
 */
public abstract class AbstractAsyncExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractAsyncExecutor.class);

    /**
     * A weak reference, so a pending task does not keep the callback alive. When the reference has
     * been cleared, exceptions are logged and dropped.
     */
    WeakReference<AbstractAsyncExecutorCallback> mWeakCallback;
    /**
     * Used only as the prefix of error log lines.
     */
    String mCalleeName;

    public AbstractAsyncExecutor(AbstractAsyncExecutorCallback callback , String calleeName) {
        mWeakCallback = new WeakReference<>(callback);
        mCalleeName = calleeName;
    }

    protected String getCalleeName() {
        return mCalleeName;
    }

    // Execute the code asynchronously.
    public void execute() {
        // Each call builds a new AsyncTask, because an AsyncTask instance can run only once; this
        // lets execute be called more than once.
        LOG.trace("execute()");
        (new ExecutorTask(this)).execute();
    }

    /**
     * Called from doInBackground, so the callback runs on the background worker thread and not on
     * the main thread.
     */
    protected void onAsyncExecutorException(boolean isCritical, Exception e) {
        AbstractAsyncExecutorCallback callback = mWeakCallback.get();
        if (callback != null)
            callback.onAsyncExecutorException(isCritical, e);
    }

    // Override this method to implement the code that should run asynchronously.
    protected abstract void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MEInitializationException, GeneralException, MENullPointerException;

    public interface AbstractAsyncExecutorCallback {

        void onAsyncExecutorException(boolean isCritical, Exception exception);
    }

    /**
     * A static nested class that holds a strong reference to the executor for as long as the task
     * runs.
     */
    static class ExecutorTask extends AsyncTask<Void, Void, Void> {

        AbstractAsyncExecutor mAbstractAsyncExecutor;

        ExecutorTask(AbstractAsyncExecutor abstractAsyncExecutor) {
            mAbstractAsyncExecutor = abstractAsyncExecutor;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Media-engine failures (initialization, GeneralException and null returns) are
                // reported as non-critical. Controller, helper-state and video-calling setup
                // failures are reported as critical. Unchecked exceptions are not caught here.
                mAbstractAsyncExecutor.Run();
            } catch (MEInitializationException | GeneralException | MENullPointerException e) {
                LOG.error(mAbstractAsyncExecutor.getCalleeName() + ".doInBackground(): Exception: " + e.getMessage());
                mAbstractAsyncExecutor.onAsyncExecutorException(false, e);
            } catch (VideoCallingInitializationException | IllegalControllerStateException | IllegalHelperStateException e) {
                LOG.error(mAbstractAsyncExecutor.getCalleeName() + ".doInBackground(): Exception: " + e.getMessage());
                mAbstractAsyncExecutor.onAsyncExecutorException(true, e);
            }
            // The task has no result and no post-execute step, so outcomes reach the caller only
            // through the callback.
            return null;
        }
    }
}
