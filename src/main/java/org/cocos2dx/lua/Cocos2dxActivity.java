package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.qualevel.gamesdk.crop.utils.CommonUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The game's launcher activity. It hosts the game's view, creates the SDK platform and forwards the
 * lifecycle to it; the game's scripts reach the platform through {@link #callPlatform(String)} and
 * get results back through {@link #callback(int, String)}.
 */
public class Cocos2dxActivity extends Activity {
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();
    /** Callback types handed to the game's scripts */
    public static final int INITCOMPLETE = 1;
    public static final int SDKLOGINSUCCESS = 2;
    public static final int CONFIRM = 3;
    /** Joins a call's name and arguments, and the elements of listToStr */
    public static final String SEPARATOR = "|";
    /** The Lua global function that receives "type|data" */
    public static final String LUA_CALLBACK = "onPlatformCallback";

    private static Cocos2dxActivity sActivity;
    private KyPlatform platform;
    private View gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // The engine's renderer is not part of this project: a plain focusable view stands in.
        gameView = new View(this);
        gameView.setFocusableInTouchMode(true);
        setContentView(gameView);
        platform = new Ky37Platform();
        platform.setActivity(this);
        platform.onCreate(savedInstanceState);
    }

    /**
     * Entry for the game's scripts: "name|arg1|arg2..." calls the platform method of that name with
     * the whole split array (params[0] is the name), or with no arguments when it takes none.
     */
    public static String callPlatform(String call) {
        String[] params = call.split(Pattern.quote(SEPARATOR), -1);
        KyPlatform platform = sActivity.platform;
        try {
            Object result;
            try {
                Method method = platform.getClass().getMethod(params[0], String[].class);
                result = method.invoke(platform, (Object) params);
            } catch (NoSuchMethodException e) {
                result = platform.getClass().getMethod(params[0]).invoke(platform);
            }
            return String.valueOf(result);
        } catch (Exception e) {
            Log.e(TAG, "callPlatform failed: " + call, e);
            return "";
        }
    }

    public static String listToStr(List<String> list) {
        return String.join(SEPARATOR, list);
    }

    /**
     * Hands a result to the game's scripts as "type|data".
     */
    public void callback(int type, String data) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_CALLBACK, type + SEPARATOR + data);
    }

    /**
     * A confirm dialog: OK hands the action back to the game with the CONFIRM type.
     */
    public static void showConfirm(final String message, final String action) {
        final Cocos2dxActivity activity = sActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.callback(CONFIRM, action);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    public String getImei() {
        return CommonUtils.getDeviceId(this);
    }

    public void requestFocus() {
        gameView.requestFocus();
    }

    public void doExit() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onDestroy() {
        platform.doDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        platform.onWindowFocusChanged(hasFocus);
    }
}
