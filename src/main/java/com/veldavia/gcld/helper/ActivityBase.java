package com.veldavia.gcld.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.veldavia.gcld.channel.ChannelManager;

/**
 * Runtime permissions for the game: the pending request's code and the runnable that gcld's
 * onRequestPermissionsResult calls with the answer.
 */
public class ActivityBase {
    public interface PermissionRunnable {
        void hasPermission();

        void noPermission();
    }

    /**
     * Static fields: setActivity and setContext must run before performWithPermission. Only one
     * request is pending at a time.
     */
    private static Activity activity;
    private static Context context;
    public static int permissionRequestCode;
    public static PermissionRunnable permissionRunnable;

    public static void setActivity(Activity _activity) {
        activity = _activity;
    }

    public static void setContext(Context _context) {
        context = _context;
    }

    /**
     * Shows the description, asks Android for the permissions and hands the outcome to the game
     * as a native message: action "permission", state 1 (granted) or 0 (denied), and the handler.
     */
    public static void performWithPermission(final String description, final int requestCode, final int handler,
            final String[] permissions) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, description, Toast.LENGTH_LONG).show();
                // Set on the UI thread before the request goes out, so the result handler finds
                // this code and runnable. A new request replaces both.
                permissionRequestCode = requestCode;
                permissionRunnable = new PermissionRunnable() {
                    @Override
                    public void hasPermission() {
                        sendResult(1, handler);
                    }

                    @Override
                    public void noPermission() {
                        sendResult(0, handler);
                    }
                };
                // Activity.requestPermissions exists from API 23 on.
                activity.requestPermissions(permissions, requestCode);
            }
        });
    }

    /**
     * The fields go between nativeMessageBegin and nativeMessageEnd in the order state, channelId,
     * action, handler.
     */
    private static void sendResult(int state, int handler) {
        ChannelManager.nativeMessageBegin();
        ChannelManager.nativeAddInt("state", state);
        ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
        ChannelManager.nativeAddString("action", "permission");
        ChannelManager.nativeAddInt("handler", handler);
        ChannelManager.nativeMessageEnd();
    }
}
