/*
 * Keeps one SDKCallback listener for each SDKCallbackType in a single shared object, reached
 * through a lazily created singleton. Callers register a listener with setUjoyCallback, and other
 * SDK code later fetches it through the matching getter to report a result. When a slot is empty,
 * each getter returns a shared callback that does nothing. So code that reports a result can call
 * callback without a null check, and the report is dropped if nobody registered for that type.
 */
package com.qualevel.gamesdk.crop.framework;

import java.util.Map;

public class SDKCallbackInstance {
    
    /**
     * Zero-length array used only as the monitor when getInstance creates the singleton.
     */
    private static byte[] lock = new byte[0];
    
    private SDKCallback loginCallBack;
    
    private SDKCallback registerCallBack;
    
    private SDKCallback inviteCallBack;
    
    private SDKCallback shareCallBack;
    
    private SDKCallback changePsdCallback;
    
    private SDKCallback bindCallBack;
    
    private SDKCallback logoutCallBack;
    
    private SDKCallback inappbillingCallBack;
    
    private SDKCallback upgradeBillCallBack;
    
    private SDKCallback pushTokenCallback;
    
    private SDKCallback interactionCallback;
    
    /**
     * Returned by every getter in place of an unset slot; its callback ignores both the code and
     * the map.
     */
    private SDKCallback nullCallback = new SDKCallback() {
        
        @Override
        public void callback(int code, Map<String, String> info) {
            
        }
    };
    
    public SDKCallback getInviteCallBack() {
        return inviteCallBack == null ? nullCallback : inviteCallBack;
    }
    
    public SDKCallback getShareCallBack() {
        return shareCallBack == null ? nullCallback : shareCallBack;
    }
    
    public SDKCallback getLoginCallBack() {
        return loginCallBack == null ? nullCallback : loginCallBack;
    }
    
    public SDKCallback getChangePsdCallback() {
        return changePsdCallback == null ? nullCallback : changePsdCallback;
    }
    
    public SDKCallback getRegisterCallBack() {
        return registerCallBack == null ? nullCallback : registerCallBack;
    }
    
    public SDKCallback getBindCallBack() {
        return bindCallBack == null ? nullCallback : bindCallBack;
    }
    
    public SDKCallback getLogoutCallBack() {
        return logoutCallBack == null ? nullCallback : logoutCallBack;
    }
    
    public SDKCallback getInappbillingCallBack() {
        return inappbillingCallBack == null ? nullCallback : inappbillingCallBack;
    }
    
    public SDKCallback getInteractionCallBack() {
        return interactionCallback == null ? nullCallback : interactionCallback;
    }
    
    public SDKCallback getUpgradeBillCallBack() {
        return upgradeBillCallBack == null ? nullCallback : upgradeBillCallBack;
    }
    
    public SDKCallback getPushTokenCallBack() {
        return pushTokenCallback == null ? nullCallback : pushTokenCallback;
    }
    
    /**
     * Stores the listener in the slot for the given type and replaces any earlier one; each of the
     * eleven SDKCallbackType constants has its own case. Passing null empties the slot again, so
     * the matching getter falls back to the no-op callback. A null type throws
     * NullPointerException from the enum switch.
     */
    public void setUjoyCallback(SDKCallbackType type, SDKCallback callback) {
        switch (type) {
            case LOGIN_TYPE:
                loginCallBack = callback;
                break;
            case REGISTER_TYPE:
                registerCallBack = callback;
                break;
            case MODIFYPASSWORD_TYPE:
                changePsdCallback = callback;
                break;
            case BIND_TYPE:
                bindCallBack = callback;
                break;
            case LOGOUT_TYPE:
                logoutCallBack = callback;
                break;
            case SHARE_TYPE:
                shareCallBack = callback;
                break;
            case INVITE_TYPE:
                inviteCallBack=callback;
                break;
            case INAPPBILLING_TYPE:
                inappbillingCallBack = callback;
                break;
            case UPGRADEBILL_TYPE:
                upgradeBillCallBack = callback;
                break;
            case INTERACTION_TYPE:
                interactionCallback = callback;
                break;
            case PUSHTOKEN_TYPE:
                pushTokenCallback = callback;
                break;
        }
    }
    
    /**
     * volatile makes the write of the fully constructed instance visible to threads that read it
     * through the unlocked check in getInstance.
     */
    private static volatile SDKCallbackInstance mCallbackInstance = null;
    
    public static SDKCallbackInstance getInstance() {
        // Double-checked creation. The outer check skips locking once the instance exists. The
        // inner check, under the lock, stops two threads that both saw null from each creating an
        // instance.
        if (mCallbackInstance == null) {
            synchronized (lock) {
                if (mCallbackInstance == null) {
                    mCallbackInstance = new SDKCallbackInstance();
                }
            }
        }
        return mCallbackInstance;
    }
    
}
