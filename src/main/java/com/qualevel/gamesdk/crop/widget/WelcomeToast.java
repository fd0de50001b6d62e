/*
 * A toast that shows the logged-in account name near the top of the screen, using a custom layout
 * built once in the constructor.
 */
package com.qualevel.gamesdk.crop.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.crop.data.UserInformation;
import com.qualevel.gamesdk.crop.utils.ResourceMan;

/**
 * 欢迎Toast
 */
public class WelcomeToast extends Toast {

    private Context mContext;

    public WelcomeToast(Context context) {
        super(context);
        mContext = context;
        // The view is built here, so the toast shows the name that is current when it is created,
        // not when it is shown.
        initViewElement();
    }

    private void initViewElement() {
        View view = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, "sdk_dialog_welcome"), null);
        TextView tvAccount = (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "tvAccount"));
        String welcomeMsg=UserInformation.getInstance().getLOGIN_ACCOUNT();
        // Each "MVFN" in the account name is replaced with "GUEST" before display.
        welcomeMsg=welcomeMsg.replace("MVFN", "GUEST");
        tvAccount.setText(welcomeMsg);
        // Width is fixed at 500 pixels, and the toast sits 30 pixels below the top, centred
        // horizontally.
        tvAccount.setWidth(500);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 30);
    }

}
