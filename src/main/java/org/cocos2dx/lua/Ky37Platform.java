/*
 * Adapts the platform bridge to an external game SDK. It builds the SDK client in onCreate,
 * forwards lifecycle and activity-result events to it on the UI thread, and turns login results
 * into a callback string for the game. The init-complete callback fires only when initSDK runs
 * after onCreate has set its flag, because chkInitComplete is called from initSDK alone. Login,
 * payment, user center and server selection all go through the same client. Player details such as
 * serverId and nick come from the base class's sendData.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevel.gamesdk.crop.framework.AtlasGameSDKApi;
import com.qualevel.gamesdk.crop.framework.SDKCallback;
import com.qualevel.gamesdk.crop.framework.StatusCode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

public class Ky37Platform extends KyPlatform {
    /**
     * All log lines here share the activity's simple class name as their tag.
     */
    public static final String TAG = Cocos2dxActivity.class.getSimpleName();
    private String appkey="YOUR_APP_KEY";
    private boolean showingLogin;
    private boolean inited=false;
    /**
     * Set by initSDK to record that the game asked for initialization.
     */
    private boolean isNeedInited=false;
    private String channelId;
	@Override
	public int getSDKId() {
		// Id this platform reports to the game; the base class reports 0.
		return 106;
	}
	@Override
	public String initSDK(String[] params) {
        // Both this flag and inited must be true before INITCOMPLETE is sent.
        isNeedInited=true;
        chkInitComplete();
        return "";
    }

    private void chkInitComplete(){
        // initSDK sets one flag and onCreate sets the other, so the callback needs both calls,
        // with onCreate first.
        if(isNeedInited&&inited){
            _activity.callback(Cocos2dxActivity.INITCOMPLETE, "");
            _activity.requestFocus();
        }
    }
    /**
     * Assigned in onCreate and dereferenced by almost every other method, so onCreate must run
     * before any SDK call.
     */
    private AtlasGameSDKApi atlasGameSDKApi;
    @Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
        atlasGameSDKApi = new AtlasGameSDKApi(_activity);
        Log.d(TAG, "SDK初始化操作");
        // The SDK is initialized before it receives the activity's launching intent through
        // onCreate.
        atlasGameSDKApi.sqSDKInit();//SDK初始化操作
        atlasGameSDKApi.onCreate(_activity.getIntent());
        // Logs a Base64 SHA digest of each signing certificate of this package. Lookup or digest
        // failures are ignored and do not stop setup.
        try {
            PackageInfo info =_activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(),PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG,Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e){

        }catch (NoSuchAlgorithmException e) {

        }
        // Logs the per-app memory class, which Android reports in megabytes.
        ActivityManager activityManager=(ActivityManager) _activity.getSystemService(_activity.ACTIVITY_SERVICE);
        Log.d(TAG, "MemoryClass:" + activityManager.getMemoryClass());
        // Set only after the SDK client exists; a later initSDK call then sends INITCOMPLETE.
        inited=true;
    }
    @Override
    public void onStart() {
        Log.d(TAG, "----------onStart---------------");
        super.onStart();
    }
    @Override
    public void onRestart() {
        Log.d(TAG, "--------------onRestart------------------");
        super.onRestart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The base call runs at once, while the SDK call is posted to the UI thread and may run
        // after this method returns.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "--------------onResume------------------");
                atlasGameSDKApi.onResume();
			}
		});
	}
    @Override
    public void onPause() {
        super.onPause();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "--------------onPause------------------");
                atlasGameSDKApi.onPause();
			}
		});
	}
    @Override
    public void onStop() {
        super.onStop();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "--------------onStop------------------");
                atlasGameSDKApi.onStop();
			}
		});
	}
    @Override
    public String doDestroy() {
        super.doDestroy();
        // Posted, so the SDK's onDestroy can run after this method has already returned its empty
        // string.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "--------------onDestroy------------------");
                atlasGameSDKApi.onDestroy();
			}
		});
        return "";
    }
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data are captured by the Runnable and passed to the SDK
        // unchanged.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onActivityResult call:" + requestCode+","+resultCode);
                atlasGameSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });

    }
    @Override
    public String showLoginPage(String[] params) {
        Log.d(TAG, "showLoginPage");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showLoginPage call");
                // The callback can arrive later; its result reaches the game only through
                // _activity.callback, never through this method's return value.
                atlasGameSDKApi.sqSDKPresentLoginView(_activity, new SDKCallback() {
                    @Override
                    public void callback(int code, Map<String, String> info) {
                        Log.d(TAG, "showLoginPage back:" + code);
                        // info is read before the status is checked; it can be null.
                        String userId = info != null ? info.get("userId") : null;
                        // Only SUCCESS reaches the game. Any other status is logged and dropped.
                        switch (code) {
                            case StatusCode.SUCCESS:
                                String timeStamp = info.get("timeStamp");
                                String sign = info.get("sign");
                                String dev = info.get("dev");
                                String gameCode = info.get("gameCode");
                                // Local to this callback; the channelId field is not changed.
                                String channelId = info.get("channelId");
                                String userType = info.get("userType");
                                Log.d(TAG, "Game37Callback statusCode:" + code);
                                Log.d(TAG, "Game37Callback userId:" + userId);
                                Log.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                                Log.d(TAG, "Game37Callback sign present:" + (sign != null));
                                Log.d(TAG, "Game37Callback dev:" + dev);
                                Log.d(TAG, "Game37Callback gameCode:" + gameCode);
                                Log.d(TAG, "Game37Callback channelId:" + channelId);
                                Log.d(TAG, "Game37Callback userType:" + userType);
                                if ("ANYNOMOUS_TYPE".equals(userType) || "FACEBOOK_TYPE".equals(userType)|| "GOOGLE_TYPE".equals(userType)) {
                                    // no client-side handling per login type
                                }
                                // The payload is a two-item list: the tag gm99, then a query
                                // string. With userId 42 and channelId c1 it starts
                                // uid=42&channelId=c1 and ends &ky_id=0, since getKuyouId returns
                                // 0. Missing keys appear as the text null.
                                ArrayList<String> l=new ArrayList<>();
                                l.add("gm99");
                                // If building the query string throws, for example in getImei, the
                                // list keeps only gm99 and is still sent.
                                try{
                                    int kyid=getKuyouId();
                                    l.add("uid=" + userId + "&channelId=" + channelId + "&userType=" + userType+ "&timeStamp=" + timeStamp + "&dev=" + dev + "&gameCode=" + gameCode + "&sign=" + sign+"&kycode="+_activity.getImei()+"&ky_id="+kyid);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The list is turned into one string by listToStr and sent with
                                // the SDKLOGINSUCCESS code.
                                _activity.callback(Cocos2dxActivity.SDKLOGINSUCCESS, Cocos2dxActivity.listToStr(l));
                                break;
                        }
                    }
                });
            }
        });
        return "";
    }

    /**
     * Returns 0 here; the value feeds ky_id at login and the last string argument of the billing
     * call.
     */
    private int getKuyouId(){
        return 0;
    }

    @Override
    public String pay(String[] datas) {
        Log.d(TAG, "pay");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"pay call");
                // Reads fixed positions from the game's arguments, so datas needs at least 15
                // entries. A shorter array throws inside the Runnable on the UI thread.
                String payNum=datas[7];
                String orderId=datas[9];
                String productId=datas[14];
                // serverId, nick, userId and level come from the base class and stay null until
                // sendData has received setPlayerInfo or enterGameServer; level is set by
                // setPlayerInfo only.
                atlasGameSDKApi.googlePlayInAppBilling(productId, 123, payNum, serverId, nick, userId, level, payNum, orderId, getKuyouId() + "", new SDKCallback() {
                    @Override
                    public void callback(int code, Map<String, String> info) {
                        Log.d(TAG, "pay callback:" + code);
                        String msg = "";
                        // info can be null. In that case msg stays "".
                        if(info!=null) {
                            String userId = info.get("userId");
                            msg = info.get("msg");
                        }
                        switch (code) {
                            case StatusCode.NETWORK_EXCEPTION:
                                Log.d(TAG, "Game37Callback msg:" + msg);
                                break;
                            case StatusCode.CANCEL:
                                Log.d(TAG, "Game37Callback(CANCEL) msg:" + msg);
                                break;
                            case StatusCode.INIT_EXCEPTION:
                                Log.d(TAG,"Game37Callback(INIT_EXCEPTION) msg:"+msg);
                                break;
                            case StatusCode.PURCHASE_EXCEPTION:
                                Log.d(TAG, "Game37Callback msg:" + msg);
                                break;
                            case StatusCode.REQUEST_ORDERID_FAILED:
                                Log.d(TAG, "Game37Callback msg:" + msg);
                                break;
                            case StatusCode.REQUEST_SEND_FAILED:
                                Log.d(TAG, "Game37Callback msg:" + msg);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        return "";
    }

    @Override
    public String enterSNSCenter(String[] params) {
        // Runs on the calling thread, not through runOnUiThread as the other SDK calls do.
        atlasGameSDKApi.sqSDKPresentUserCenterView(_activity);
        return super.enterSNSCenter(params);
    }
    @Override
    public String hasUserCenter() {
        return "true";
    }
    @Override
    public String hasLoginOut(String[] params) {
        return "true";
    }
    @Override
    public String loginOut() {
        // Logging out reopens the SDK login view; showLoginPage does not read the array it is
        // given.
        showLoginPage(new String[1]);
        return super.loginOut();
    }
    @Override
    public String sendData(String[] v) {
        // The base call stores the player fields first and synchronously, so the posted
        // enterGameServer branch reads the new serverId.
        super.sendData(v);
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // v needs at least two entries, and v[1] must be non-null because equals is called
                // on it.
                String callFunc=v[1];
                if(callFunc.equals("setPlayerInfo")){

                }else if(callFunc.equals("enterGameServer")){
                    atlasGameSDKApi.sqSDKSendSelectSever(serverId);
                }else if(callFunc.equals("createRole")){

                }
            }
        });
        return "";
    }
    @Override
    public String pressBack(String[] params) {
        return "";
    }
    /**
     * Finishes the activity, then ends the whole process with System.exit.
     */
    private void destroyGame() {
        _activity.finish();
        System.exit(0);
    }
}
