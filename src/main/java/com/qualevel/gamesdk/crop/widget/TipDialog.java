/*
 * A notice dialog that fills itself from a network response. The constructor only sends the
 * request; the success callback inflates the layout in initViewElement and then fills it in
 * initDialogData, which needs those views already set. If the request fails, nothing is inflated,
 * and if the response has no "data" object the dialog is dismissed. The right-hand button either
 * opens the app's own store page, falling back to a plain view intent on the notice url, or opens
 * the notice url in WebViewActivity.
 */
package com.qualevel.gamesdk.crop.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.crop.data.RequestModel;
import com.qualevel.gamesdk.crop.framework.AtlasGameSDK;
import com.qualevel.gamesdk.crop.utils.DoRequestUtils;
import com.qualevel.gamesdk.crop.utils.NetUtil;
import com.qualevel.gamesdk.crop.utils.ResourceMan;

import java.util.HashMap;

import org.json.JSONObject;

public class TipDialog extends Dialog {
    private Context mContext;
    private TextView tvTitle, tvContent;
    private Button btnClose, btnCheck;

    public TipDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "dialog_style"));
        mContext = context;
        sendGetTipRequest();
    }

    private void sendGetTipRequest() {
        // The game id in the query string comes from the PRODUCTID config value, while the body
        // map carries a fixed "gameId" value.
        String url = "https://mobile.gameportal.example/sdkApi/getGameNotice?gameID=" + AtlasGameSDK.reflectValueSDKConfigValue("PRODUCTID");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gameId", "11");
        DoRequestUtils.doRequest(mContext, new NetUtil.DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                System.out.println("---------" + response);
                initViewElement();
                initDialogData(response);
            }

            @Override
            public void callbackError(String errorMsg) {
                System.out.println("-------888----------" + errorMsg);
            }

        }, new RequestModel(url, mContext, params));
    }

    private void initViewElement() {
        // Tapping outside does not close this dialog. It closes only through the close button set
        // up here, or through the check button when the url is missing.
        View view = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, "sdk_dialog_tip"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        tvTitle = (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "tvTitle"));
        tvContent = (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "tvContent"));
        btnClose = (Button) view.findViewById(ResourceMan.getResourceId(mContext, "btnClose"));
        btnCheck = (Button) view.findViewById(ResourceMan.getResourceId(mContext, "btnCheck"));
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initDialogData(JSONObject jsonObject) {
        // optJSONObject returns null when "data" is absent or not an object; the dialog is then
        // dismissed without setting any text.
        final JSONObject dialogData = jsonObject.optJSONObject("data");
        if (dialogData == null) {
            dismiss();
            return;
        }
        // optString gives an empty string for missing keys, so absent fields leave blank text
        // instead of failing.
        tvTitle.setText(dialogData.optString("title"));
        tvContent.setText(Html.fromHtml(dialogData.optString("content")));
        btnClose.setText(dialogData.optString("leftBtnText"));
        btnCheck.setText(dialogData.optString("rightBtnText"));
        btnCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // optBoolean is false when the flag is missing, which sends the click to the url
                // branch below.
                if (dialogData.optBoolean("isMarketUrl")) {
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent u = new Intent(Intent.ACTION_VIEW, Uri.parse(dialogData.optString("url")));
                        mContext.startActivity(u);
                    }
                } else {
                    // An empty or missing url only closes the dialog.
                    if (TextUtils.isEmpty(dialogData.optString("url"))) {
                        dismiss();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", dialogData.optString("url"));
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

}
