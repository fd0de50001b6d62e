/*
 * Integer result codes passed as the first argument of SDKCallback.callback. FAILED, SUCCESS and
 * NOT_LOGIN use the small values 0 to 2. The exception codes start at 10000 and leave gaps between
 * them.
 */
package com.qualevel.gamesdk.crop.framework;

public class StatusCode {
    
    //普通失败
    public static final int FAILED = 0;
    //普通成功
    public static final int SUCCESS = 1;
    //未登录
    public static final int NOT_LOGIN = 2;
    
    public static final int NETWORK_EXCEPTION = 10000;
    public static final int SERVER_EXCEPTION = 10001;
    //用户取消
    public static final int CANCEL = 10002;
    public static final int OTHER_EXCEPTION = 10003;
    public static final int INIT_EXCEPTION = 10007;
    public static final int PRODUCTID_EXCEPTION = 10008;
    public static final int PURCHASE_EXCEPTION = 10009;
    public static final int REQUEST_ORDERID_FAILED = 10010;
    public static final int REQUEST_SEND_FAILED = 10011;
    public static final int FACEBOOK_BINDED = 10012;
}
