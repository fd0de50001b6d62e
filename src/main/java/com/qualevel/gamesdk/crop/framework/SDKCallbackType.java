package com.qualevel.gamesdk.crop.framework;

public  enum SDKCallbackType {
    //登录相关回调
    LOGIN_TYPE, REGISTER_TYPE, MODIFYPASSWORD_TYPE,BIND_TYPE,
    //登出相关回调
    LOGOUT_TYPE,
    //分享相关回调
    SHARE_TYPE,
    //邀请相关回调
    INVITE_TYPE,
    //payment回调
    INAPPBILLING_TYPE,
    //用户升级充值回调
    UPGRADEBILL_TYPE,
    //用户互动回调
    INTERACTION_TYPE,
    //推送token回调
    PUSHTOKEN_TYPE
}
