/*
 * Runs a Google Play in-app purchase for one product at a time through a single shared instance. A
 * buy call queries the inventory and consumes any purchase still owned. It then asks the game
 * server for an order id and starts the Play purchase flow with that id as developer payload. The
 * bought item is consumed and the purchase is reported to the server for delivery. The
 * "InAppBillingCache" shared preferences hold the pending order, the purchase JSON, its signature
 * and a WaitingHandel flag, so a paid but undelivered order is sent again on a later buy instead
 * of opening a new one. initialize must run before buy, and the host activity must pass its
 * results to onActivityResult so the helper can finish the purchase flow.
 */
package com.qualevel.gamesdk.crop.googleplayV3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.qualevel.gamesdk.crop.data.HttpRequestEntity;
import com.qualevel.gamesdk.crop.data.RequestModel;
import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.framework.SDKCallbackInstance;
import com.qualevel.gamesdk.crop.iab.util.IabHelper;
import com.qualevel.gamesdk.crop.iab.util.IabResult;
import com.qualevel.gamesdk.crop.iab.util.Inventory;
import com.qualevel.gamesdk.crop.iab.util.Purchase;
import com.qualevel.gamesdk.crop.iab.util.SkuDetails;
import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:          InAppBillingManager
 * @Description:    inappbilling composite implementation
 */
public class InAppBillingManager {
	private static final String TAG = "InAppBillingManager"; // inappbilling tag
	private IabHelper 	_mHelper; // inappbilling helper
	private static InAppBillingManager _sSingleton = null; // the single instance 
	private String 	_base64EncodedPublicKey=null; // applicaiton public base64 key
	private Context _contextNow = null; // current context
	private List<String> _listPros = null; // inappbilling product list
	/**
	 * Set to true only inside the setup callback after setup succeeds; while false, buy fails at
	 * once through purchaseFail.
	 */
	private boolean _isAbleToIAB = false; // inappbilling is init 
	/**
	 * Set by buy and cleared by purchaseFail or by a successful delivery; while it is true,
	 * further buy calls return without any callback.
	 */
	private boolean isTrading=false; // trading state
	/**
	 * Passed to launchPurchaseFlow; the host must pass the activity result for this code on to
	 * onActivityResult.
	 */
	private int _requestCode=0; // requestCode
	private String _proID=null; // product id
	private String _price=null; // price
	private String _severID=null; // server id
	private String _roleName=null; // role name
	private String _roleId=null; // role id
	private String _roleLevel=null; // role level
	private String _numOfCoins=null; // coins
	private String _outOrderID=null; // out order id
	private String _extendParam=null; // extend param
    /**
     * Order id taken from the server's submit response by savePurchaseData; goPurchase turns it
     * into the developer payload.
     */
    private String _ujoyOrderID = null; // SDK order id
    /**
     * Set in goPurchase and compared in verifyDeveloperPayload against the payload Play returns
     * with the purchase.
     */
    private String _payload = null; // developer payload 
    private String _signature = null; // purchase signature
    private String _originalJson = null; // original json
    /**
     * Filled from the product's SkuDetails in mSupplementListener; starts as "" so the submit sign
     * and request still build if that lookup never succeeds.
     */
    private String localMoney=""; // local price
    private String localCurrency=""; // local money type
    /**
     * Delivery lock: continueBilling sends a request only when it can switch this from false to
     * true; it is cleared on a delivered result or in purchaseFail.
     */
    private AtomicBoolean requestGoods;
    
	/**
	 * Lazily creates one instance under the class lock, so every listener and call works on the
	 * same purchase state.
	 */
	public static synchronized InAppBillingManager getInstance()
    {
        if (_sSingleton == null)
        {
        	_sSingleton = new InAppBillingManager();
        }
        return _sSingleton;
    }
	private InAppBillingManager() 
	{
		requestGoods = new AtomicBoolean();
		isTrading=false;
	}
	
	/**
	 * Case-insensitive match between the order id sent as payload and the one in the returned
	 * purchase; a mismatch fails the purchase before anything is cached.
	 */
	boolean verifyDeveloperPayload(Purchase p) 
	{
	    Log.d(TAG, "p.getDeveloperPayload(): " + p.getDeveloperPayload() + "_payload"+_payload);
        
        return _payload.equalsIgnoreCase(p.getDeveloperPayload());
	}
    
	public IabHelper getMHelper()
	{
		return _mHelper;
	}
	
	//order submit callback
    NetUtil.DataCallback<JSONObject> mGooglePayCallback = new NetUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {
            int re = result.optInt("result");
            if (re == 1) {
            	//parse data
            	savePurchaseData(result);
            	//start to connect
            	goPurchase();
            } else {
            	CommonUtils.showToast(_contextNow, result.optString("msg"));
            	Log.d(TAG, "获取order id 失败");
            	purchaseFail();
            }
        }

        @Override
        public void callbackError(String error) {
        	CommonUtils.showToast(_contextNow, error);
        	purchaseFail();
        }
    };

    
    //goods callback
    NetUtil.DataCallback<JSONObject> mSendCallback = new NetUtil.DataCallback<JSONObject>() {
        @Override
        public void callbackSuccess(JSONObject result) {
        	Log.d(TAG, "callbackSuccess"+result);
            int re = result.optInt("result");
            if (re == 1) {
            	Log.d(TAG, "发货成功");
            	isTrading=false;
            	 //change flag lock
            	requestGoods.getAndSet(false);
            	
            	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Marks the cached order as delivered, so the next inventory query starts a new
                // order instead of resending this one.
                editor.putBoolean("WaitingHandel", false);
                
                // firstPurchase defaults to true, so only the first delivered purchase on this
                // install reports a conversion, with the fixed value "1.00", before the flag is
                // stored as false.
                Boolean firstPruchase=sp.getBoolean("firstPurchase", true);
                String gamePay=sp.getString("gamePay", "0.99");
                if(firstPruchase){
                	//上传归因
                	editor.putBoolean("firstPurchase", false);
                	AdWordsConversionReporter.reportWithConversionId(_contextNow.getApplicationContext(), AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_APP_ID"),
                			AtlasGameSDK.reflectValueSDKConfigValue("ADWORDS_PURCHASE_LABEL"), "1.00", true);
                }
                // commit writes both flags synchronously before the game callback runs.
                editor.commit();
                Map<String, String> map = new HashMap<String, String>();
                // The "productId" key carries the server's data.orderId value, not the product id.
                map.put("productId",result.optJSONObject("data").optString("orderId"));
                //call back
            	SDKCallbackInstance.getInstance().getInappbillingCallBack().callback(1, map);
            } else {
            	
            	// A refused delivery also clears the pending flag, so this order is not sent
            	// again.
            	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("WaitingHandel", false);
                editor.commit();
            	purchaseFail();
            	Log.d(TAG, "发货失败");
            }
        }

        // A network error leaves WaitingHandel as it was, so a recorded purchase is resent on the
        // next buy.
        @Override
        public void callbackError(String error) {
        	purchaseFail();
        	CommonUtils.showToast(_contextNow, error);
        }
    };
    
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener  = new IabHelper.QueryInventoryFinishedListener() 
	{
		// Runs once after setup succeeds: for each configured product it consumes any purchase
		// still owned, and the consume listener then caches and delivers it.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			boolean delfile_flag = true;
			if (result.isFailure()) 
			{
				Log.d(TAG, "查询操作失败了"+result);
				return;
			}
			// does the user have the provided product?
			Log.d(TAG, "查询成功！");
			for(String proID: _listPros)
			{
				SkuDetails skuDetails = inventory.getSkuDetails(proID);
				if(skuDetails != null)
				{
					Log.d(TAG, "检查到有没完成的交易 skuDetails my:" + skuDetails);
				}
				
				Purchase gasPurchase = inventory.getPurchase(proID);
				//Exist  un complete trade then consume
				if (gasPurchase != null) 
				{
					delfile_flag = false;
					Log.d(TAG, "属于SKU_GAS");
					// Clears the helper's busy flag so consumeAsync can start from inside this
					// query callback; each owned product starts its own consume.
					_mHelper.flagEndAsync();
					_mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}
			}
			Log.d(TAG, "查询完成; 接下来可以操作UI线程了..");
			// With nothing owned and no stored signature there is no purchase to report, so the
			// pending flag is cleared; a stored signature keeps it set so the next buy resends.
			if(delfile_flag)
			{
				SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
	            if(sp.getString("dataSignature", "").equals(""))
	            {
	            	SharedPreferences.Editor editor = sp.edit();
	                editor.putBoolean("WaitingHandel", false);
	                editor.commit();
	            }
			}
		}
	};
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mSupplementListener  = new IabHelper.QueryInventoryFinishedListener() 
	{
		// Runs on each buy: it reads the local price, finishes any owned purchase first, resends
		// an undelivered one, or else asks the server for a new order.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			boolean shouldBuy_flag = true, delfile_flag = true; //go to callback or not and delete file
			Log.d(TAG, "查询操作完成");
			if (result.isFailure()) 
			{
				Log.d(TAG, "查询操作失败了"+result);
				purchaseFail();
				return;
			}
			// does the user have the provided product?
			Log.d(TAG, "查询成功！");
			for(String proID: _listPros)
			{
				// Price data is read only for the product being bought.
				if(proID.equals(_proID))
				{
					SkuDetails skuDetails = inventory.getSkuDetails(proID);
					//get money and currency
					try
					{
		                localCurrency=skuDetails.getCurrencyCode();
		                localMoney=skuDetails.getPriceMicros();
		                Log.d(TAG," 当前购买商品项为:"+proID+
		                                "  当前货币类型:"+"-"+localCurrency+"-"
		                                +" 当前货币价格:"+localMoney);
					}catch (Exception e) {
						Log.e(TAG, "----Exception---get skuDetails empty------message:"
								+e.getMessage());
					}

				}			
				Purchase gasPurchase = inventory.getPurchase(proID);
				//Exist  un complete trade then consume, donot go buy
				if (gasPurchase != null) 
				{
					// Any owned purchase of any listed product blocks the new order; its consume
					// leads to delivery, and isTrading stays set until that delivery resolves.
					shouldBuy_flag = false;
					delfile_flag = false;
					_mHelper.flagEndAsync();
					_mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}
			}
			Log.d(TAG, "mGooglePlayData:"+shouldBuy_flag+"delfile_flag:"+delfile_flag);
			if(shouldBuy_flag)
			{
				 Context ctx = _contextNow;
	             SharedPreferences sp = ctx.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
				
	             // WaitingHandel is cleared only when nothing is owned and no purchase signature
	             // was ever stored, as for an order whose payment never completed.
	             if(delfile_flag == true)
	              {
	                  String dataSignature = sp.getString("dataSignature", "");
	                  //has consumed , able to buy again
	                  if(dataSignature.equals(""))
	                  {
	                	  Log.d(TAG, "dataSignature====== ");
		                  SharedPreferences.Editor editor = sp.edit();
		                  editor.putBoolean("WaitingHandel", false);
		                  editor.commit();  
	                  }
	              }
				 // A flag still set here means a paid purchase has not been delivered, so it is
				 // resent instead of opening a new order.
				 boolean isWaitHandel = sp.getBoolean("WaitingHandel", false);
				 if(isWaitHandel == true)
				 {
					 continueBilling();
					 return;
				 }
				 else
				 {
					// get order code
					 String time=CommonUtils.getSystemTimeMillis();
					 String userId = UserInformation.getInstance().getUserId();
					 String scretKey=AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
					 String loginAccount=UserInformation.getInstance().getLOGIN_ACCOUNT();
					 String gameId=AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID");
					 // The sign is the MD5 of secret key, game id, server id, login account,
					 // product id, CP order id, local money, currency and timestamp, joined with
					 // no separators, so the server must join them in this same order.
					 String _Sign=scretKey+gameId+_severID+loginAccount+_proID
							 +_outOrderID+localMoney+localCurrency+time;
					 String encryptionSign=CommonUtils.getMd5EncryptionStr(_Sign);
					 //generate key pairs to connection server
					 Bundle bundle = new Bundle();
					 bundle.putString("productId", _proID);
					 bundle.putString("gamePay", _price);
					 bundle.putString("stone", _numOfCoins);
					 bundle.putString("cpOrderId", _outOrderID);
					 bundle.putString("serverId", _severID);
					 bundle.putString("roleName", _roleName);
					 bundle.putString("roleId", _roleId);
					 bundle.putString("roleLevel", _roleLevel);
					 bundle.putString("loginAccount", loginAccount);
					 bundle.putString("remark", _extendParam);
					 bundle.putString("userId", userId);
					 bundle.putString("localMoney", localMoney);
					 bundle.putString("localCurrency", localCurrency);
					 //encrypted content
					 bundle.putString("sign", encryptionSign);
					 bundle.putString("timeStamp", time);
					 bundle.putString("gameId", gameId);
					 bundle.putString("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
					 HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
					 Log.d(TAG, "-------requestEntity-------"+requestEntity);
					 // The reply goes to mGooglePayCallback.
					 DoRequestUtils.doRequest(_contextNow, mGooglePayCallback, new RequestModel("https://mstore.example/google_play/submit", _contextNow, requestEntity));
				 }
			}
			Log.d(TAG, "查询完成; 接下来可以操作UI线程了..");
		}
	};  
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        // Receives the Play purchase result; a failure or a payload mismatch clears the pending
        // flag and fails the trade.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	Log.d(TAG, "购买操作完成: " + result + ", 购买的产品: " + purchase);

            if (result.isFailure()) 
            {
            
            	Log.d(TAG, "购买失败..");
            	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = sp.edit();
	            editor.putBoolean("WaitingHandel", false);
	            editor.commit();
            	purchaseFail();
                return;
            }
            
            if (!verifyDeveloperPayload(purchase)) 
            {
            	Log.d(TAG, "验证失败..");
            	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = sp.edit();
	            editor.putBoolean("WaitingHandel", false);
	            editor.commit();
            	purchaseFail();
                return;
            }
        	
            // The purchase JSON and signature are cached with WaitingHandel set before consuming,
            // so if consume or delivery is cut off the next buy resends this purchase.
            _signature = purchase.getSignature();
            _originalJson = purchase.getOriginalJson();
        	Log.d(TAG, "购买成功.");
        	
        	SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("purchaseData", _originalJson);
            editor.putString("dataSignature", _signature);
            editor.putBoolean("WaitingHandel", true);
            editor.commit();
            
            // If this is the "SKU_GAS" 可消费 product, consume it right away
            Log.d(TAG, "购买的产品是消耗品， 执行消耗操作。");
			// Consuming makes the product buyable again; a successful consume continues to
			// delivery.
			_mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			
        }
    };
	
	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success it stores the purchase again, which also covers purchases found by the
        // inventory queries and never cached, then delivers; on failure the trade fails and the
        // cache is left as it was.
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            if (result.isSuccess()) 
            {
            	_signature = purchase.getSignature();
                _originalJson = purchase.getOriginalJson();
                
            	Context ctx = _contextNow;
            	SharedPreferences sp = ctx.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = sp.edit();
                editor.putString("purchaseData", _originalJson);
                editor.putString("dataSignature", _signature);
                editor.putBoolean("WaitingHandel", true);	
               
                editor.commit();
                
                continueBilling();
                
            } 
            else 
            {
            	Log.d(TAG, "消耗失败！");
            	purchaseFail();
            }
        }
    };
    /**
     * Clears both locks and reports code 0 with a null map to the game; it does not touch the
     * cached order.
     */
    private void purchaseFail() {
    	requestGoods.getAndSet(false);
    	isTrading=false;
    	SDKCallbackInstance.getInstance().getInappbillingCallBack().callback(0, null);
	}
	/**
     * 初始化 IAB
     * @param context 上下文
     * @param listProductIDs product id
     * @param base64PublicKey Base64 key
     */
    public void initialize(Context context, List<String> listProductIDs, String base64PublicKey)
    {
    	// This context is used for every preferences access and is cast to Activity in goPurchase,
    	// so it must be an Activity.
    	_contextNow = context;
    	_listPros = listProductIDs;
    	_base64EncodedPublicKey = base64PublicKey;
    	Log.d(TAG, "创建IAB helper..."+listProductIDs);
        _mHelper = new IabHelper(_contextNow, _base64EncodedPublicKey);
        _mHelper.enableDebugLogging(true);

        _mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
        {
            public void onIabSetupFinished(IabResult result) 
            {
                if (!result.isSuccess()) 
                {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "初始化失败  " + result);
                }
                else
                {
	                // Hooray, IAB is fully set up!
	                Log.d(TAG, "初始化成功了 开始查询.");
	                // Set only after setup succeeds, then an inventory query recovers purchases
	                // left over from an earlier session.
	                _isAbleToIAB = true;
	                _mHelper.queryInventoryAsync(true, mGotInventoryListener);
                }
            }
        });
    }
    
    /**
     * buy product
     * @param proID product id
     * @param requestCode 
     * @param price price
     * @param severID
     * @param roleName
     * @param roleId
     * @param roleLevel
     * @param numOfCoins coins
     * @param outOrderID outorderID cp store
     * @param extendParam extend reserve
     */
    public synchronized void buy(String proID, int requestCode, String price, String severID, 
    		String roleName, String roleId, String roleLevel, String numOfCoins, String outOrderID, String extendParam)
    {
    	// The check-and-set runs under the instance lock, so only one trade starts; a second call
    	// during a trade returns with no callback.
    	if(isTrading){
    		Log.d(TAG, "交易已启动，不能同时处理两笔以上的交易");
    		return;
    	}else{
    		isTrading=true;
    	}
    	   
    	// Arguments are kept in fields because the later async listeners read them instead of
    	// receiving them.
    	if(_isAbleToIAB)
    	{
    		Log.d(TAG, "点击了 购买 按钮.开始购买");
    		_requestCode = requestCode;
        	_proID = proID;
        	_price = price;
        	_severID = severID;
        	_roleName = roleName;
        	_roleId = roleId;
        	_roleLevel = roleLevel;
        	_numOfCoins = numOfCoins;
        	_outOrderID = outOrderID;
        	_extendParam = extendParam;        	
        	_mHelper.queryInventoryAsync(false, _listPros, mSupplementListener);
    	}
    	else
    	{
    		Log.d(TAG, "初始化失败  无法购买");
    		purchaseFail();
    	}
    }
    
    
    //save data 
    private synchronized void savePurchaseData(JSONObject result)
    {
    	// With no reply the trade fails; otherwise data.orderId becomes the order id.
    	if(result == null)
    	{
    		CommonUtils.showToast(_contextNow, "網路通訊異常,獲取伺服器訂單失敗!");
    		purchaseFail();
    	}
    	else
    	{
    		//save order id
    		String ujoyOrderId = result.optJSONObject("data").optString("orderId");
    		_ujoyOrderID = ujoyOrderId;
    		// optString("data") yields the data object's JSON text, which is parsed again below.
    		String msg = result.optString("data");
	        SharedPreferences sp = _contextNow.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
			try {
				JSONObject msgObject = new JSONObject(msg);
				
				editor.putString("userId", UserInformation.getInstance().getUserId());
				editor.putString("productId", msgObject.optString("productId"));
				editor.putString("gamePay", msgObject.optString("gamePay"));
				editor.putString("stone", msgObject.optString("stone"));
				editor.putString("cpOrderId", msgObject.optString("cpOrderId"));
				editor.putString("serverCode", msgObject.optString("serverCode"));
				editor.putString("roleName", msgObject.optString("roleName"));
				editor.putString("roleId", msgObject.optString("roleId"));
				editor.putString("roleLevel", msgObject.optString("roleLevel"));
				editor.putString("remark", msgObject.optString("remark"));    
				// A new order starts with empty purchase data and signature and with WaitingHandel
				// set; the next buy's query clears the flag unless a purchase was recorded.
				editor.putString("purchaseData", "");
				editor.putString("dataSignature", "");
				editor.putString("ujoyOrderId", ujoyOrderId);
				editor.putBoolean("WaitingHandel", true);
				editor.commit();
			} catch (JSONException e) {
				editor.putString("userId", UserInformation.getInstance().getUserId());
				editor.putString("productId", _proID);
				editor.putString("gamePay", _price);
				editor.putString("stone", _numOfCoins);
				editor.putString("cpOrderId", _outOrderID);
				editor.putString("serverCode", _severID);
				editor.putString("roleName", _roleName);
				editor.putString("roleId", _roleId);
				editor.putString("roleLevel", _roleLevel);
				editor.putString("remark", _extendParam);    
				editor.putString("purchaseData", "");
				editor.putString("dataSignature", "");
				editor.putString("ujoyOrderId", ujoyOrderId);
				editor.putBoolean("WaitingHandel", true);
				editor.commit();
				e.printStackTrace();
			}
    	}
    }
    

    //start to buy
    public void goPurchase()
    {
        // The server order id is the developer payload that Play returns and
        // verifyDeveloperPayload checks.
        _payload = _ujoyOrderID.toString();
        _mHelper.launchPurchaseFlow((Activity)_contextNow, _proID, _requestCode, mPurchaseFinishedListener, _payload);
    }
    
    /**
     * Builds the delivery request from the cached order, so it can deliver a purchase made in an
     * earlier session; only localCurrency comes from the current field.
     */
    private void continueBilling()
    {
    	Context ctx = _contextNow;
    	SharedPreferences sp = ctx.getSharedPreferences("InAppBillingCache", Context.MODE_PRIVATE);
    	String userId = sp.getString("userId", "");
        String productId = sp.getString("productId", "");
        String gamePay = sp.getString("gamePay", "");
        String stone = sp.getString("stone", "");
        String cpOrderId = sp.getString("cpOrderId", "");
        String serverCode = sp.getString("serverCode", "");
        String roleName = sp.getString("roleName", "");
        String roleId = sp.getString("roleId", "");
        String roleLevel = sp.getString("roleLevel", "");
        String remark = sp.getString("remark", "");    
        String purchaseData = sp.getString("purchaseData", "");
        String dataSignature = sp.getString("dataSignature", "");
        String ujoyOrderId = sp.getString("ujoyOrderId", "");
        String time=CommonUtils.getSystemTimeMillis();
        String secrectKey=AtlasGameSDK.reflectValueSDKConfigValue("SECRETKEY");
        // The delivery sign is the MD5 of secret key, purchase JSON, signature, order id and
        // timestamp joined in this order.
        String encrytionSign=CommonUtils.getMd5EncryptionStr(secrectKey+purchaseData+dataSignature+ujoyOrderId+time);
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("gamePay", gamePay);
        bundle.putString("stone", stone);
        bundle.putString("cpOrderId", cpOrderId);
        bundle.putString("serverId", serverCode);
        bundle.putString("roleName", roleName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("remark", remark);    
        bundle.putString("purchaseData", purchaseData);
        bundle.putString("dataSignature", dataSignature);
        //add local palce money change value
        bundle.putString("localCurrency", localCurrency);
        bundle.putString("orderId", ujoyOrderId);
        bundle.putString("userId", userId);
        bundle.putString("timeStamp", time);
        bundle.putString("sign", encrytionSign);
        // gameId carries the cached product id value here.
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", AtlasGameSDK.reflectValueSDKConfigValue("GAMECODE"));
        HttpRequestEntity requestEntity = new HttpRequestEntity(bundle);
        // only one delivery request at a time
        if(requestGoods.compareAndSet(false, true)){
             DoRequestUtils.doRequest(_contextNow, mSendCallback, new RequestModel("https://mstore.example/google_play/callback", _contextNow, requestEntity));
        }

    }
    
    /**
     * Returns true only when a helper exists and it did not handle the result, meaning the result
     * belongs to the caller.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
        return _mHelper != null && !_mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
