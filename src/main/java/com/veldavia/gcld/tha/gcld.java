/*
 * Hosts a Cocos2d-x Lua game as an Android activity and connects it to a login and payment SDK and
 * a channel layer. onCreate stores the instance in a static field and keeps the screen on. It then
 * hands the context and activity to the platform, message box, crash, permission and channel
 * helpers. Login callbacks go through mHandler, which on success shows a toast and sends native
 * code one keyed message with state, channelId, action and userId. Permission results matching the
 * request code held by permissionManager run its pending callback once and then clear it. Button
 * clicks start login, show the user name or open a purchase page.
 */
package com.veldavia.gcld.tha;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.valsalix.gcldth.R;
import com.valsalix.gcldth.activity.CGTestActivity;
import com.valsalix.gcldth.api.ValsalixAPI;
import com.valsalix.gcldth.bean.UserInfoBean;
import com.valsalix.gcldth.util.ConstantUtil;
import com.veldavia.common.platform.PlatformManager;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.ActivityBase;
import com.veldavia.gcld.helper.CrashHandler;
import com.veldavia.gcld.helper.MessageBox;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class gcld extends Cocos2dxActivity implements ValsalixAPI.ValsalixCallback, View.OnClickListener {

    public static final String TAG = CGTestActivity.class.getName();

    static {
        // Loads the native library when the class is first initialized, before any native call
        // such as the ChannelManager message methods can run.
        System.loadLibrary("cocos2dlua");
    }

    /**
     * Static handle to the most recently created instance, set in onCreate, through which other
     * code can reach the activity.
     */
    public static gcld ac;


    /**
     * Holds the request code and the pending callback that onRequestPermissionsResult consults.
     */
    public ActivityBase permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        ac = this;

        // Keeps the display from sleeping while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PlatformManager.getInstance().init(this);

        // The context comes from Cocos2dxActivity.getContext(), which is read only after
        // super.onCreate has run.
        MessageBox.setContext(Cocos2dxActivity.getContext());
        MessageBox.setActivity(this);

        CrashHandler.setContext(Cocos2dxActivity.getContext());

        //权限
        ActivityBase.setActivity(this);
        ActivityBase.setContext(Cocos2dxActivity.getContext());

        // Created after the activity and context have been set on ActivityBase.
        permissionManager = new ActivityBase();
        ChannelManager.getInstance().initChannelManager(this, Cocos2dxActivity.getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only results carrying permissionManager's request code are handled here; any other code
        // goes to the superclass.
        if (requestCode == permissionManager.permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                if (permissionManager.permissionRunnable != null) {
                    permissionManager.permissionRunnable.hasPermission();
                    // Clearing the callback after one call means a later result with the same code
                    // finds null and runs nothing.
                    permissionManager.permissionRunnable = null;
                }
            } else {
                if (permissionManager.permissionRunnable != null) {
                    permissionManager.permissionRunnable.noPermission();
                    permissionManager.permissionRunnable = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see @Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public boolean verifyPermissions(int[] grantResults)
    {
        // At least one result must be checked.
        if (grantResults.length < 1)
        {
            // An empty array, which the platform can deliver when a request is cancelled, counts
            // as denied rather than granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults)
        {
            // One denial fails the whole check, so {GRANTED, DENIED} returns false at the second
            // entry.
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }


    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        // Supplies LuaGLSurfaceView in place of the default GL surface view for this activity.
        return new LuaGLSurfaceView(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this callback so ValsalixAPI no longer calls into a destroyed activity.
        ValsalixAPI.removeListener(this);
    }

    @Override
    public void loginSuccess() {
        // Login callbacks may arrive off the UI thread, so they are posted to mHandler to show
        // toasts and reach native code on the main thread.
        mHandler.sendEmptyMessage(ConstantUtil.HANDLER_LOGIN_SUCCESS);
        Log.i(TAG, "loginSuccess");
    }

    @Override
    public void loginFail(String message) {
        mHandler.sendEmptyMessage(ConstantUtil.HANDLER_LOGIN_FAIL);
        Log.i(TAG, "loginFail message="+message);
    }

    @Override
    public void paySuccess() {

    }

    @Override
    public void payFail(int type, String message) {

    }

    @Override
    public void isInitSDKSuccess(final boolean flag) {
        // The SDK init result is applied on the UI thread, where the toast must be shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is stored before the toast, so ChannelManager records whether the SDK
                // initialized whatever is displayed.
                ChannelManager.getInstance().setSdkFlag(flag);
                if (flag){
                    Toast.makeText(gcld.this, "succeed",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(gcld.this, "failure",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // These ids come from com.valsalix.gcldth.R, not this package's R.
            case R.id.login_view_btn:
                ValsalixAPI.getInstance().showLoginView();
                break;
            case R.id.login_btn:
                ValsalixAPI.getInstance().autoLogin();
                break;
            case R.id.get_user_info_btn:
                UserInfoBean userInfoBean = ValsalixAPI.getInstance().getUserInfo();
                if (userInfoBean != null) {
                    Toast.makeText(gcld.this, "userName=" + userInfoBean.getUserName(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(gcld.this, "userName is empty", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other clicked view opens the purchase page with the fixed arguments "123"
                // and "103".
                ValsalixAPI.getInstance().startBuyPage("123","103");

        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so the messages posted by the login callbacks are handled there.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConstantUtil.HANDLER_LOGIN_SUCCESS://login
                    Toast.makeText(gcld.this, R.string.login_success,Toast.LENGTH_SHORT).show();

                    // Every field added between nativeMessageBegin and nativeMessageEnd belongs to
                    // one message, so the begin, add, end order must be kept.
                    ChannelManager.nativeMessageBegin();
                    ChannelManager.nativeAddInt("state", 1);
                    ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
                    ChannelManager.nativeAddString("action", "login");

                    UserInfoBean loginBean = ValsalixAPI.getInstance().getUserInfo();
                    // userId is read from the SDK's user info as it stands when the message is
                    // handled, not when login succeeded.
                    ChannelManager.nativeAddString("userId", loginBean.getUserId());

                    ChannelManager.nativeMessageEnd();

                    break;
                case ConstantUtil.HANDLER_LOGIN_FAIL://fail
                    // A failed login only shows a toast; nothing is sent to native code.
                    Toast.makeText(gcld.this, R.string.login_fail,Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };
}
