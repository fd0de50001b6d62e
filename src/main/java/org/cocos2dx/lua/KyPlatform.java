/*
 * Supplies the default platform bridge between the game and its Android activity. Most methods
 * return an empty string or "true" and do nothing, and a subclass overrides the ones its SDK
 * needs. setActivity must be called before any method that uses _activity. sendData is the only
 * method that writes the player fields, which subclasses read when they call their SDK.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class KyPlatform {
    protected Cocos2dxActivity _activity;
    //devInfo
    protected String gold,level,nick,serverId,serverName,uniteName,userId,vipLevel,userName;

    public void setActivity(Cocos2dxActivity activity){
        this._activity=activity;
    }
    public int getSDKId(){
        return 0;
    }
    /**
     * Resolves the host name in params[1]. On failure the input is returned unchanged, so the
     * caller always gets a string back.
     */
    public String chgHostToIP(String[] params){
        String ip=params[1];
        try {
            InetAddress ipAddress =InetAddress.getByName(params[1]);
            ip=ipAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    };
    public String initSDK(String[] params) {
        // The base answers init at once; a subclass with its own SDK can delay this.
        _activity.callback(Cocos2dxActivity.INITCOMPLETE, "");
        return "";
    }
    public String showLoginPage(String[] params) {
        return "";
    }
    public String loginOut() {
        return "";
    }
    public String hasUserCenter() {
        return "true";
    }
    public String enterSNSCenter(String[] params) {
        return "";
    }
    public String showTip(String[] params) {
        return "";
    }
    public String getChildChannel() {
      return "";
    }
    public String pay(String[] params) {
        return "";
    }
    public String sendData(String[] v) {
        // setPlayerInfo reads indexes 2 to 10, so it needs 11 entries. enterGameServer needs 5
        // entries and createRole needs 3.
        String callFunc=v[1];
        if(callFunc.equals("setPlayerInfo")){
            userId=v[2];
            nick=v[3];
            level=v[4];
            gold=v[5];
            serverId=v[6];
            serverName=v[7];
            uniteName=v[8];
            vipLevel=v[9];
            userName=v[10];
        }
        // This is a separate if, but the command strings differ, so at most one of the three
        // branches runs.
        if(callFunc.equals("enterGameServer")){
            serverId=v[2];
            userId=v[3];
            nick=v[4];
        }else if(callFunc.equals("createRole")){
            nick=v[2];
        }
        return "";
    }
    public String pressBack(String[] params) {
        // Shows a confirmation with action name exit instead of quitting directly.
        Cocos2dxActivity.showConfirm("确定退出游戏?", "exit");
        return "";
    }
    public String doExit(String[] params){
        _activity.doExit();
        return "";
    }
    public String doDestroy(){
        return "";
    }
    public void onWindowFocusChanged(boolean hasFocus){

    };
    public void onActivityResult(int requestCode, int resultCode, Intent data){};
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStart() {}
    public void onNewIntent(Intent intent) {}
    public void onStop() {}
    public void onCreate(Bundle b) {}
    public void attachBaseContext(Context b) {}
    public String hasLoginOut(String[] params) {
        return "true";
    }
    /**
     * 确定当前变量值
     */
    public String confirmUserName(String[] params) {
        // Returns params[1] when there are at least two entries; otherwise, including for a
        // one-entry array, it returns a fixed default text.
        return params.length>1?params[1]:"已登录";
    }
}
