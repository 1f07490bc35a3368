package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * The game's crash handler: an uncaught exception's report, and the engine's native dump when one
 * is in the files dir, go to the crash-report server through LogTask; then the default handler
 * runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private static Context context;
    private static ProgressDialog progress;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Keeps the game's context and installs the crash handler.
     */
    public static void setContext(Context _context) {
        context = _context;
        // The dialog is built on this context, and uncaughtException casts it to Activity, so
        // setContext must be given the game's activity.
        progress = new ProgressDialog(_context);
        // Without this check a second setContext would save this handler as its own default, and a
        // crash would pass to itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != instance) {
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    /**
     * The device's facts, a line each.
     */
    public static String getMobileInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("MANUFACTURER=").append(Build.MANUFACTURER).append('\n');
        sb.append("BRAND=").append(Build.BRAND).append('\n');
        sb.append("MODEL=").append(Build.MODEL).append('\n');
        sb.append("DEVICE=").append(Build.DEVICE).append('\n');
        sb.append("PRODUCT=").append(Build.PRODUCT).append('\n');
        sb.append("RELEASE=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("SDK_INT=").append(Build.VERSION.SDK_INT).append('\n');
        return sb.toString();
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // If context is not an Activity, this cast throws inside the crash handler and no report
        // is sent.
        final LogTask task = new LogTask((Activity) context, context, progress);
        // The report is sent off the crashed thread, which may be the main thread.
        Thread reporter = new Thread(new Runnable() {
            @Override
            public void run() {
                task.reportError(Log.getStackTraceString(ex));
            }
        });
        reporter.start();
        try {
            // join waits until reportError has run before the task starts; get then blocks until
            // the task's result is ready.
            reporter.join();
            task.execute().get();
        } catch (Exception e) {
            // A failed report is only logged, so the default handler still runs.
            Log.e("crash", "crash report failed", e);
        }
        // Null when no handler was installed before setContext; the crash then goes no further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
