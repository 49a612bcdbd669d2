/*
 * Runs Runnables and AsyncTasks on three fixed-size pools of 4, 2 and 1 threads, chosen by a
 * task-type constant. init() must run before anything is submitted, because the executor fields
 * start null. recycle() shuts the pools down and nulls them, so init() is needed again before
 * further use. Each pool has an unbounded queue, so while it runs, extra work waits in the queue
 * instead of being rejected.
 */
package com.calrozo.myutillibrary.systemUtils;

import android.os.AsyncTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyThreadPool {

    public static final int TASK_TYPE_PRIMARY = 1;
    public static final int TASK_TYPE_SECONDARY = 2;
    public static final int TASK_TYPE_SEQUENTIAL = 3;

    private static ThreadPoolExecutor mPrimaryThreadPoolExecutor = null;
    private static ThreadPoolExecutor mSecondaryThreadPoolExecutor = null;
    private static ThreadPoolExecutor mSequentialThreadPoolExecutor = null;

    public static void init() {
        // Core and maximum sizes are equal, so the 20 s keep-alive never retires a thread unless
        // core timeout is enabled.
        mPrimaryThreadPoolExecutor = new ThreadPoolExecutor(4, 4, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mSecondaryThreadPoolExecutor = new ThreadPoolExecutor(2, 2, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // With one thread, tasks of this type run one at a time in submission order.
        mSequentialThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static void recycle() {
        // shutdownNow interrupts running tasks and drops queued ones.
        mPrimaryThreadPoolExecutor.shutdownNow();
        mSecondaryThreadPoolExecutor.shutdownNow();
        mSequentialThreadPoolExecutor.shutdownNow();
        mPrimaryThreadPoolExecutor = null;
        mSecondaryThreadPoolExecutor = null;
        mSequentialThreadPoolExecutor = null;
    }

    public static void addTask(Runnable runnable, int taskType) {
        switch (taskType) {
            case TASK_TYPE_PRIMARY:
                mPrimaryThreadPoolExecutor.execute(runnable);
                break;
            case TASK_TYPE_SECONDARY:
                mSecondaryThreadPoolExecutor.execute(runnable);
                break;
            case TASK_TYPE_SEQUENTIAL:
                mSequentialThreadPoolExecutor.execute(runnable);
                break;
            // An unknown type is ignored silently, and the task never runs.
            default:
                break;
        }
    }

    private static ThreadPoolExecutor getPrimaryExecutor(){
        return mPrimaryThreadPoolExecutor;
    }

    private static ThreadPoolExecutor getSecondaryExecutor(){
        return mSecondaryThreadPoolExecutor;
    }

    private static ThreadPoolExecutor getSequentialExecutor(){
        return  mSequentialThreadPoolExecutor;
    }

    public static void executeAsyncTaskParallel(AsyncTask<Void,Void,Boolean> asyncTask, int taskType){
        switch (taskType) {
            case TASK_TYPE_PRIMARY:
                asyncTask.executeOnExecutor(getPrimaryExecutor());
                break;
            case TASK_TYPE_SECONDARY:
                asyncTask.executeOnExecutor(getSecondaryExecutor());
                break;
            case TASK_TYPE_SEQUENTIAL:
                asyncTask.executeOnExecutor(getSequentialExecutor());
                break;
            // An unknown type here means the AsyncTask is never started, so none of its callbacks
            // run.
            default:
                break;
        }
    }

}
