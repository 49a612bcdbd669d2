/*
 * Keeps a static list of tasks paired with caller-chosen ids, starts each task through
 * MyThreadPool as it is added, and lets callers cancel one id or all tasks. init must run before
 * any other method, because it creates the list. Calling init again drops the old entries without
 * cancelling them.
 */
package com.calrozo.myutillibrary.androidViews;

import android.os.AsyncTask;
import android.support.v4.util.Pair;

import com.calrozo.myutillibrary.systemUtils.MyThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Статический класс, хранящий в себе пул асинхронных задач и позволяющий при необходимости
 * их отменить
 */
public class AsyncUpdateTaskPool {
    private static ArrayList<Pair<AsyncTask<Void, Void, Boolean>, Integer>> mTaskPool;

    public static void init() {
        mTaskPool = new ArrayList<>();
    }

    /**
     * Ids are not checked, so duplicates can coexist. Entries leave the list only through
     * cancelTask or clearAll.
     */
    public static void addTask(AsyncTask<Void, Void, Boolean> task, int id) {
        mTaskPool.add(new Pair<>(task, id));
        MyThreadPool.executeAsyncTaskParallel(task, MyThreadPool.TASK_TYPE_SECONDARY);
    }

    public static void cancelTask(int id) {
        Iterator<Pair<AsyncTask<Void, Void, Boolean>, Integer>> iterator = mTaskPool.iterator();
        while (iterator.hasNext()) {
            Pair<AsyncTask<Void, Void, Boolean>, Integer> pair = iterator.next();
            // Unboxes the stored Integer. Only the first matching pair is cancelled and removed.
            if (pair.second == id) {
                // cancel(true) also interrupts the task's thread if it is running.
                pair.first.cancel(true);
                iterator.remove();
                break;
            }
        }
    }

    public static void clearAll() {
        Iterator<Pair<AsyncTask<Void, Void, Boolean>, Integer>> iterator = mTaskPool.iterator();
        while (iterator.hasNext()) {
            Pair<AsyncTask<Void, Void, Boolean>, Integer> pair = iterator.next();
            pair.first.cancel(true);
            iterator.remove();
        }
    }
}
