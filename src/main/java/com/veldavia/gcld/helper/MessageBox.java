/*
 * Shows an exit confirmation for the game and, if the player confirms, calls back into the
 * cocos2dlua native library, which is loaded when the class is initialised.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

public class MessageBox {
    static {
        System.loadLibrary("cocos2dlua");
    }

    private static Context context;
    private static Handler mHandler;
    static private Activity activity;

    public static void setContext(Context c) {
        context = c;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    /**
     * setActivity and setContext must be called first: a null activity throws NullPointerException
     * here, and the dialog is built from the stored context. title and message are only logged,
     * since the dialog shows fixed text.
     */
    public static void ShowExitConfirm(String title, String message) {
        Log.e("gcld_helper", "log from java : " + title + "\t" + message);
        // The dialog is built on the UI thread, which it must be created on, whatever thread calls
        // this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("คำเตือน")
                        .setMessage("ท่านแน่ใจไหมที่จะออกจากเกม？")
                        .setPositiveButton("แน่ใจ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                nativeExitApp();
                            }
                        })
                        .setNegativeButton("ยกเลิก", null)
                        .show();
            }
        });
    }

    public native static void nativeExitApp();
}
