/*
 * A registration dialog that collects an account, a password and its confirmation, tracks an
 * agree-to-terms toggle and forwards the result to the IRegisterDialogAction the caller supplies.
 * The constructor inflates the layout and wires every field and button to this object, which acts
 * as both click listener and text watcher. Each text change checks whether all three fields have
 * text and enables or disables the register button. A register click then checks agreement, trims
 * the input, lets StringVerifyUtil compare the passwords and, on success, passes account and
 * password to the callback and closes. When one of the fields has focus, dismissal hides the soft
 * keyboard first.
 */
package com.qualevel.gamesdk.crop.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.crop.utils.CommonUtils;
import com.qualevel.gamesdk.crop.utils.ResourceMan;
import com.qualevel.gamesdk.crop.utils.StringVerifyUtil;

public class RegisterDialog extends Dialog implements View.OnClickListener, TextWatcher {
    private Context mContext;
    private EditText etRegisterAccount, etRegisterPassword, etConfirmPassword;
    private ImageView ivAgree;
    private TextView tvService, tvPrivacy;
    private Button btnRegister;
    /**
     * Starts true to match ivAgree being selected in initView; onClick flips both together so they
     * stay in step.
     */
    private boolean isAgree = true;
    private CustomProgressDialog dialog;

    /**
     * The host supplies this callback. The dialog only gathers input and relies on it for the
     * terms pages and the actual registration.
     */
    public interface IRegisterDialogAction {
        /**
         * 服务条款
         */
        public void showServiceAction();

        /**
         * 隐私条款
         */
        public void showPrivacyAction();

        /**
         * 注册操作
         * 
         * @param name
         * @param password
         */
        public void doRegisterAction(String name, String password);
    }

    /**
     * onClick and register use this without a null check, so the instance passed to the
     * constructor must be non-null.
     */
    private IRegisterDialogAction mIDialogInstance = null;

    public RegisterDialog(Context context, CustomProgressDialog dialog, IRegisterDialogAction instance) {
        super(context, ResourceMan.getStyleId(context, "dialog_style"));
        mContext = context;
        mIDialogInstance = instance;
        init();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ivAgree)) {
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if (view.equals(tvService)) {
            mIDialogInstance.showServiceAction();
        } else if (view.equals(tvPrivacy)) {
            mIDialogInstance.showPrivacyAction();
        } else if (view.equals(btnRegister)) {
            register();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The fields are checked untrimmed, so a field holding only spaces enables the button.
        // register() then trims it to empty and does nothing, with no message.
        if (!TextUtils.isEmpty(etRegisterAccount.getText()) && !TextUtils.isEmpty(etRegisterPassword.getText())
                && !TextUtils.isEmpty(etConfirmPassword.getText())) {
            btnRegister.setEnabled(true);
            btnRegister.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext, "orange")));
        } else {
            btnRegister.setEnabled(false);
            btnRegister.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext, "gray")));
        }
    }

    private void register() {
        if (isAgree) {
            String account = etRegisterAccount.getText().toString().trim();
            String pwd = etRegisterPassword.getText().toString().trim();
            String cpwd = etConfirmPassword.getText().toString().trim();
            // If any field is empty after trimming, the click has no effect at all.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(cpwd)) {
                // Comparing pwd and cpwd is left entirely to StringVerifyUtil.isPasswdLegal. On
                // failure, focus moves to the confirm field so the user can retype it.
                if (!StringVerifyUtil.isPasswdLegal(pwd, cpwd)) {
                    etConfirmPassword.requestFocus();
                    Toast.makeText(mContext, ResourceMan.getStringId(mContext, "sdk_error_cpasswd"), Toast.LENGTH_SHORT).show();
                } else {
                    // The callback runs before dismiss, so it receives the trimmed account and
                    // password while the dialog is still showing.
                    mIDialogInstance.doRegisterAction(account, pwd);
                    this.dismiss();
                }
            }
        } else {
            CommonUtils.showToast(mContext, mContext.getString(ResourceMan.getStringId(mContext, "dialog_agreement_text")));
        }
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, "sdk_dialog_register"), null);
        initView(view);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(ResourceMan.getStyleId(mContext, "dialog_anim"));
    }

    private void initView(View v) {
        etRegisterAccount = (EditText) v.findViewById(ResourceMan.getResourceId(mContext, "etRegisterAccount"));
        etRegisterPassword = (EditText) v.findViewById(ResourceMan.getResourceId(mContext, "etRegisterPassword"));
        etConfirmPassword = (EditText) v.findViewById(ResourceMan.getResourceId(mContext, "etConfirmPassword"));
        ivAgree = (ImageView) v.findViewById(ResourceMan.getResourceId(mContext, "ivAgree"));
        tvService = (TextView) v.findViewById(ResourceMan.getResourceId(mContext, "tvService"));
        tvPrivacy = (TextView) v.findViewById(ResourceMan.getResourceId(mContext, "tvPrivacy"));
        btnRegister = (Button) v.findViewById(ResourceMan.getResourceId(mContext, "btnRegister"));

        // The toggle starts selected and the button disabled, because all fields are empty until
        // afterTextChanged reports otherwise.
        ivAgree.setSelected(true);
        btnRegister.setEnabled(false);

        etRegisterAccount.addTextChangedListener(this);
        etRegisterPassword.addTextChangedListener(this);
        etConfirmPassword.addTextChangedListener(this);

        ivAgree.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden for all three fields' window tokens, and their focus is cleared,
        // before the normal dismissal runs.
        if (etRegisterAccount.hasFocus() || etRegisterPassword.hasFocus() || etConfirmPassword.hasFocus()) {
            InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(etRegisterAccount.getWindowToken(), 0);
            inputmanger.hideSoftInputFromWindow(etRegisterPassword.getWindowToken(), 0);
            inputmanger.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
            etRegisterAccount.clearFocus();
            etRegisterPassword.clearFocus();
            etConfirmPassword.clearFocus();
        }
        super.dismiss();
    }
}
