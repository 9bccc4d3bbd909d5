package cn.norrono.train.base;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught crash, then hands it to the handler that was the default before this one was
 * installed (the system's, which reports it and ends the process as usual).
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppExceptionHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public AppExceptionHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second install (a new Application in the same JVM) chains to the original handler,
        // not to the handler it replaces.
        if (previous instanceof AppExceptionHandler) {
            previous = ((AppExceptionHandler) previous).defaultHandler;
        }
        this.defaultHandler = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, so the trace reaches logcat before the previous handler ends the process.
        Log.e(TAG, "Uncaught exception in " + context.getPackageName() + " on thread "
                + thread.getName(), ex);
        // With no earlier handler the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
