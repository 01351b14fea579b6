package com.torrebex.hyperdroid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors of the app: background threads for loading work, and the main-thread handler
 * that posts results back to the UI.
 */
public class AppExecutors {

    private static ExecutorService singleExecutor, doubleExecutor;
    private static Handler mainHandler;

    /**
     * One background thread: tasks run one after another.
     */
    public static synchronized ExecutorService getSingleExecutor() {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        return singleExecutor;
    }

    /**
     * Two background threads, for loading that may run beside the single executor's tasks.
     */
    public static synchronized ExecutorService getDoubleExecutor() {
        if (doubleExecutor == null) {
            doubleExecutor = Executors.newFixedThreadPool(2);
        }
        return doubleExecutor;
    }

    /**
     * The handler of the main thread; the same instance each call, so posted callbacks can be removed.
     */
    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
