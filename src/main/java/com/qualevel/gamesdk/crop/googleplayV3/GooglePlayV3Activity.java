/*
 * Runs one Google Play in-app purchase for the SKU named in the launching intent and reports the
 * outcome through the in-app billing callback of SDKCallbackInstance. onCreate starts the billing
 * helper, and once setup succeeds the inventory is queried for that SKU. If owned purchases are
 * still present, they are consumed and delivered to the server instead of starting a new purchase.
 * Otherwise a signed order request returns an order id, the purchase flow is launched with that id
 * as developer payload, and the bought item is consumed and then delivered. Every failure goes
 * through purchaseException, and SUCCESS is reported only from sendGoodsCallbackWithFinish.
 */
package com.qualevel.gamesdk.crop.googleplayV3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.qualevel.gamesdk.crop.data.HttpRequestEntity;
import com.qualevel.gamesdk.crop.data.RequestModel;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.framework.StatusCode;
import com.qualevel.gamesdk.crop.iab.util.IabHelper;
import com.qualevel.gamesdk.crop.iab.util.IabResult;
import com.qualevel.gamesdk.crop.iab.util.Inventory;
import com.qualevel.gamesdk.crop.iab.util.Purchase;
import com.qualevel.gamesdk.crop.iab.util.SkuDetails;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayV3Activity extends Activity {
    
    private final static String TAG = GooglePlayV3Activity.class.getSimpleName();
    
    /**
     * 传递过来的Bundle
     */
    private Bundle purchaseBundle;
    
    
    /**
     * Created in onCreate only when GOOGLE_API_KEY is non-empty; every listener below and
     * onActivityResult rely on it.
     */
    private IabHelper mIabHelper;
    
    /**
     * Taken from the productId extra through String.valueOf, so a missing extra becomes the text
     * "null" rather than a null reference.
     */
    private String purchaseSku;
    
    /**
     * IabHelper初始化完成的回调，成功后查询商品
     */
    IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        // First step after startSetup. A failed setup ends the run with INIT_EXCEPTION. Otherwise
        // the inventory is queried for the single purchaseSku, with the true flag asking for SKU
        // details too, so queryFinishedListener can read its price.
        @Override
        public void onIabSetupFinished(IabResult result) {
            /*判断是否校验成功*/
            if (result.isFailure()) {//校验失败
                Log.d(TAG, "---onIabSetupFinished---" + result.getMessage());
                purchaseException(StatusCode.INIT_EXCEPTION, "Google服務啟動異常,請確認是否已登入Google商店");
            } else {
                //校验成功,初始化商品sku
                ArrayList<String> skus = new ArrayList<String>();
                skus.add(purchaseSku);
                //查询商品
                 mIabHelper.queryInventoryAsync(true, skus,
                 queryFinishedListener);
            }
        }
    };
    
    /**
     * 查询完商品后的回调处理
     */
    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // 结果集
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            
            // 处理本地结果集
            if (result != null) {
                // A failed query, like a null result below, ends the run with OTHER_EXCEPTION
                // before any order is created on the server.
                if (result.isFailure()) {
                    // 处理结果出现错误的情况
                    Log.d(TAG, "---onQueryInventoryFinished---result:" + result.getMessage());
                    purchaseException(StatusCode.OTHER_EXCEPTION, "查詢Google服務信息異常");
                } else {
                    // 处理成功的结果
                    List<Purchase> purchasedList = inv.getAllPurchases();
                    Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.toString());
                    // Purchases that are still owned are settled first: all of them are consumed
                    // and delivered through consumeMultiListener, and no new order is placed in
                    // this run. An item bought earlier whose consume failed is picked up here on
                    // the next launch.
                    if (purchasedList.size() > 0) {
                        Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.size());
                        //多个没有消耗
                        mIabHelper.consumeAsync(purchasedList, consumeMultiListener);
                        
                    } else {//如果没有消耗记录，则进行请求下单
                        // These stay empty strings when no SKU details came back, and are signed
                        // and sent that way.
                        String localCurrency = "";
                        String localMoney = "";
                        //如果没有消耗记录的商品，则进行请求下单
                        SkuDetails skuDetails = inv.getSkuDetails(purchaseSku);
                        Log.d(TAG, "---skuDetails---:" + skuDetails);
                        if(skuDetails != null){
                            localCurrency = skuDetails.getCurrencyCode();
                            // Price in millionths of the currency unit, as text; a price of 1.99
                            // arrives as "1990000".
                            localMoney = skuDetails.getPriceMicros();//商品定价，单位微分
                        }
                        String timeStamp = CommonUtils.getSystemTimeMillis();
                        String userId = UserInformation.getInstance().getUserId();
                        String secretKey = AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
                        // Holds the value of getLOGIN_ACCOUNT, which is signed here and sent below
                        // under the key loginAccount.
                        String deviceId = UserInformation.getInstance().getLOGIN_ACCOUNT();
                        String productId = AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID");
                        String serverId = purchaseBundle.getString("serverId");
                        String outOrderID = purchaseBundle.getString("cpOrderId");
                        String productName = purchaseSku;
                        // The fields are joined with no separator in exactly this order before
                        // hashing. Reordering, adding or dropping a field changes the MD5 sign
                        // sent with the order.
                        String _Sign = secretKey+productId+serverId+deviceId+productName+outOrderID+localMoney+localCurrency+timeStamp;
                        String sign = CommonUtils.getMd5EncryptionStr(_Sign);
                        // The caller's extras are reused as the request body. Every key the caller
                        // passed, including serverId, cpOrderId and productId, is sent along with
                        // the fields added here.
                        purchaseBundle.putString("loginAccount", deviceId);
                        purchaseBundle.putString("userId", userId);
                        purchaseBundle.putString("localMoney", localMoney);
                        purchaseBundle.putString("localCurrency", localCurrency);
                        purchaseBundle.putString("sign", sign);
                        purchaseBundle.putString("timeStamp", timeStamp);
                        purchaseBundle.putString("gameId", productId);
                        //加入游戏代码，游戏后台绑定game_code用来接收游戏信息。
                        purchaseBundle.putString("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
                        HttpRequestEntity entity = new HttpRequestEntity(purchaseBundle);
                        Log.d(TAG,"---HttpRequestEntity---:"+entity);
                        //调用order接口，获取订单号
                        DoRequestUtils.doRequest(GooglePlayV3Activity.this, orderCallback,
                                new RequestModel("https://mstore.publisher.example/google_play/submit", GooglePlayV3Activity.this, entity));
                    }
                }
            } else {
                // A null result is treated the same as a failed query.
                purchaseException(StatusCode.OTHER_EXCEPTION, "查詢Google服務信息異常");
            }
        }
    };
    
    /**
     * 调用消耗后的回调
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        
        // Reached only for the purchase made in this run, after purchaseFinishedListener. Because
        // it is the only item, delivery uses lastNode true, so the server's reply closes the
        // activity. If the consume fails, the item stays owned, and the next run's inventory query
        // finds it and consumes it through consumeMultiListener.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            
            if (result.isFailure()) {// 结果出现错误
                
                purchaseException(StatusCode.PURCHASE_EXCEPTION, "Google支付失敗-請重新啟動支付,程式自動補單");
            } else {// 结果成功
                
                // 发送商品
                asyncRequestSendGoods(purchase, true);
            }
        }
    };
    
    /**
     * consume finished
     */
    IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {
        
        // results and purchases are read by the same index. Failed consumes are only logged and
        // are not delivered. isLastNode turns true only at the final index, so only that purchase
        // is sent with sendGoodsCallbackWithFinish. For example, with three successful consumes,
        // indexes 0 and 1 go through sendGoodsCallback and index 2 through the finishing callback.
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            
            boolean isLastNode = false;
            int size = results.size();
            for (int i = 0; i < size; i++) {
                IabResult result = results.get(i);
                if (result.isFailure()) {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----" + purchases.get(i).toString());
                } else {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----consume finished:" + purchases.get(i).getSku());
                    Purchase purchase = purchases.get(i);
                    if (i == size - 1) {
                        isLastNode = true;
                    }
                    // 发送商品
                    asyncRequestSendGoods(purchase, isLastNode);
                    
                }
            }
            
        }
    };
    
    /**
     * Receives the result of the flow launched in orderCallback. A successful purchase is consumed
     * at once, so the product can be bought again and consumeFinishedListener can deliver it.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            
            if (result.isFailure()) {// 结果出现错误
                purchaseException(StatusCode.PURCHASE_EXCEPTION, "Google支付失敗");
            } else {
                // 结果成功
                
                // 消耗商品
                mIabHelper.consumeAsync(info, consumeFinishedListener);
            }
        }
    };
    
    /**
     * 关闭Activity的入口
     * @param code 支付异常类型
     * @param msg 支付异常信息
     */
    private void purchaseException(int code, String msg) {
        
        // finish only schedules the activity to close, so the callback below still runs. The error
        // text reaches the listener under the key msg, and onDestroy then disposes the helper.
        finish();
        Map<String, String> purhcaseInfo = new HashMap<String, String>();
        purhcaseInfo.put("msg", msg);
        SDKCallbackInstance.getInstance().getInappbillingCallBack()
        .callback(code, purhcaseInfo);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceMan.getLayoutId(this, "sdk_activity_googlepay"));
        
        ImageView payLoadingIcon = (ImageView) findViewById(ResourceMan.getResourceId(this, "pay_loading_image"));
        //透明度循环动画
        AnimatorSet set = new AnimatorSet();
        // Fades the loading icon from opaque to transparent and back, 800 ms per direction,
        // repeating until the activity goes away.
        ObjectAnimator loadingAnimator = ObjectAnimator.ofFloat(payLoadingIcon, "alpha", 1.0f, 0.0f);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        set.play(loadingAnimator);
        set.setDuration(800);
        set.start();
        
        Intent intent = getIntent();
        // The intent must carry extras, because the bundle is read at once and later reused as the
        // order request body.
        purchaseBundle = intent.getExtras();
        purchaseSku = String.valueOf(purchaseBundle.get("productId"));
        String google_play_key = AtlasGameSDK.reflectValueSDKConfigValue("GOOGLE_API_KEY");
        // An empty key ends the run with INIT_EXCEPTION and leaves mIabHelper null.
        if ("".equals(google_play_key) || google_play_key.length() == 0) {
            Log.d(TAG, "------onCreate--------" + "reflectValueSDKConfigValue:GOOGLE_API_KEY is null");
            purchaseException(StatusCode.INIT_EXCEPTION, "GOOGLE_API_KEY is null");
        } else {
            mIabHelper = new IabHelper(this, google_play_key);
            mIabHelper.enableDebugLogging(true);
            // Setup completes asynchronously and continues in setupListener.
            mIabHelper.startSetup(setupListener);
        }
        
    }
    
    /**
     * 处理网络请求，异步发送商品
     */
    private void asyncRequestSendGoods(Purchase p, boolean lastNode) {
        
        // Delivers one consumed purchase to the delivery endpoint. orderId is the developer
        // payload that orderCallback set when launching the flow, so it links the Play purchase to
        // the server order. The sign is the MD5 of the secret key, purchase JSON, Play signature,
        // order id and timestamp, joined in that order.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String secretKey = AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
        String purchaseData = p.getOriginalJson();
        String signature = p.getSignature();
        String orderId = p.getDeveloperPayload();
        String sigown = CommonUtils.getMd5EncryptionStr(secretKey + purchaseData + signature + orderId + timeStamp);
        // 调用接口发送
        Bundle bundle = new Bundle();
        bundle.putString("gameId", AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID"));
        bundle.putString("productId", p.getSku());
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sigown);
        bundle.putString("purchaseData", purchaseData);
        bundle.putString("dataSignature", signature);
        bundle.putString("orderId", orderId);
        //加入游戏代码，游戏后台绑定game_code用来接收游戏信息。
        bundle.putString("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        // Only the finishing callback closes the activity and reports SUCCESS; the other one
        // leaves it open for the deliveries still pending in a batch.
        if (lastNode) {
            DoRequestUtils.doRequest(this, sendGoodsCallbackWithFinish, new RequestModel(
                    "https://mstore.publisher.example/google_play/callback", this, requestEntity));
        } else {
            DoRequestUtils.doRequest(this, sendGoodsCallback, new RequestModel("https://mstore.publisher.example/google_play/callback", this,
                    requestEntity));
        }
        
    }
    
    /**
     * 请求下单的接口的回调
     */
    NetUtil.DataCallback<JSONObject> orderCallback = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject paramObject) {
            
            // A result of 1 means the server created the order. Its orderId becomes the developer
            // payload of the Play purchase, and 188 is the request code that comes back through
            // onActivityResult.
            if (paramObject.optInt("result") == 1) {
                
                String orderId = paramObject.optJSONObject("data").optString("orderId");
                mIabHelper.launchPurchaseFlow(GooglePlayV3Activity.this, purchaseSku, 188, purchaseFinishedListener,
                        orderId);
            } else {
                // A rejected order is shown as a toast and ends the run with
                // REQUEST_ORDERID_FAILED and the server's message.
                CommonUtils.showToast(GooglePlayV3Activity.this, paramObject.optString("msg"));
                Log.d(TAG, "获取order id 失败");
                purchaseException(StatusCode.REQUEST_ORDERID_FAILED, paramObject.optString("msg"));
            }
            
        }
        
        @Override
        public void callbackError(String errorMsg) {
            
            // A transport error ends the run with NETWORK_EXCEPTION, carrying the error text.
            CommonUtils.showToast(GooglePlayV3Activity.this, errorMsg);
            purchaseException(StatusCode.NETWORK_EXCEPTION, errorMsg);
        }
    };
    
    /**
     * 发送商品的回调（非最后一个商品）
     */
    NetUtil.DataCallback<JSONObject> sendGoodsCallback = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject paramObject) {
            
            // Handles a delivery that is not the last in a batch. Success keeps the activity open
            // for the remaining deliveries, while a rejection or network error ends the whole run
            // through purchaseException.
            int code = paramObject.optInt("result");
            if (code == 1) {
                
                Log.d(TAG, "发货成功");
                /**首次购买时上报AdWords转化**/
                SharedPreferences preferences=getSharedPreferences("InAppBillingCache",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                Boolean isFirsePurchase=preferences.getBoolean("firstPurchase",true);
                if (isFirsePurchase)
                {
                    editor.putBoolean("firstPurchase",false);
                    AdWordsConversionReporter.reportWithConversionId(GooglePlayV3Activity.this.getApplicationContext(),AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_APP_ID") ,AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_PURCHASE_LABEL"),"1.00" ,true );
                }
                // commit writes the flag synchronously before the callback returns.
                editor.commit();
            } else {
                
                purchaseException(StatusCode.PURCHASE_EXCEPTION, paramObject.optString("msg"));
                Log.d(TAG, "发货失败");
            }
        }
        
        @Override
        public void callbackError(String errorMsg) {
            
            CommonUtils.showToast(GooglePlayV3Activity.this, errorMsg);
            purchaseException(StatusCode.NETWORK_EXCEPTION, errorMsg);
        }
    };
    
    /**
     * 最后一个商品发送后的回调，结束Activity
     */
    NetUtil.DataCallback<JSONObject> sendGoodsCallbackWithFinish = new NetUtil.DataCallback<JSONObject>() {
        
        @Override
        public void callbackSuccess(JSONObject paramObject) {
            
            // Handles the reply to the last delivery. On result 1 it records the first-purchase
            // conversion as above, closes the activity and reports SUCCESS.
            int code = paramObject.optInt("result");
            if (code == 1) {
                 Log.d(TAG, "发货成功");
                /**首次购买时上报AdWords转化**/
                SharedPreferences preferences=getSharedPreferences("InAppBillingCache",MODE_PRIVATE);
                SharedPreferences.Editor editor=preferences.edit();
                Boolean isFirsePurchase=preferences.getBoolean("firstPurchase",true);
                if (isFirsePurchase)
                {
                    editor.putBoolean("firstPurchase",false);
                    AdWordsConversionReporter.reportWithConversionId(GooglePlayV3Activity.this.getApplicationContext(),AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_APP_ID") ,AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_PURCHASE_LABEL"),"1.00" ,true );
                }
                 editor.commit();
                // 结束当前Activity
                GooglePlayV3Activity.this.finish();
                
                // 调用sdk的成功回调接口
                Map<String, String> purhacseInfo = new HashMap<String, String>();
                // 返回订单号
                purhacseInfo.put("productId", paramObject.optJSONObject("data").optString("orderId"));
                // The server's data.orderId is passed to the listener under the key productId.
                SDKCallbackInstance.getInstance().getInappbillingCallBack()
                .callback(StatusCode.SUCCESS, purhacseInfo);
            } else {
                // A rejected delivery reports PURCHASE_EXCEPTION with the server's message and
                // closes the activity.
                purchaseException(StatusCode.PURCHASE_EXCEPTION, paramObject.optString("msg"));
                Log.d(TAG, "发货失败");
            }
        }
        
        @Override
        public void callbackError(String errorMsg) {
            
            CommonUtils.showToast(GooglePlayV3Activity.this, errorMsg);
            // A transport error on the last delivery also ends the run with NETWORK_EXCEPTION.
            purchaseException(StatusCode.NETWORK_EXCEPTION, errorMsg);
        }
    };
    
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        // mIabHelper is null when onCreate stopped on an empty key. dispose releases the helper's
        // connection to the billing service.
        if (mIabHelper != null) {
            
            mIabHelper.dispose();
        }
    }
    
    /**
     * The Play purchase screen, launched with request code 188, returns here. Passing the result
     * to the helper lets it finish the flow and call purchaseFinishedListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // 将支付结果交给IabHelper处理
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
