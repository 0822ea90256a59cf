/*
 * Shows the sign-in screen: an account and password form, a password visibility toggle, a WeChat
 * sign-in button, and links that open web pages for password recovery and mailbox registration. A
 * login tap first checks the network, then validateInput, then hides the keyboard and hands the
 * texts to LoginManager. Channel sign-in goes through LoginManager as well, and activity results
 * are forwarded to URSOauth in onActivityResult so it can finish that flow.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.settings.login.LoginManager;
import com.netease.neteaseyunyanapp.util.KeyboardUtils;
import com.netease.neteaseyunyanapp.util.NetworkUtils;
import com.netease.neteaseyunyanapp.ui.NoUnderlineClickableSpan;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

public class LoginActivity extends StatsActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private Button loginButton;
    private ImageView wechatLoginIcon;
    private TextView forgetPasswordText;
    private TextView registerEmailText;
    private String errorMessage;
    /**
     * Holds this activity for the span and click handlers that open web pages.
     */
    private Context context;
    private LoginManager loginHelper;
    /**
     * Starts true so the first updatePasswordVisibility call masks the field.
     */
    private boolean passwordHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        loginHelper = new LoginManager(this);
        initViews();
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_psd);
        passwordToggle = (ImageView) findViewById(R.id.iv_psd_flag);
        loginButton = (Button) findViewById(R.id.btn_login);
        wechatLoginIcon = (ImageView) findViewById(R.id.iv_login_wechat);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget);
        registerEmailText = (TextView) findViewById(R.id.tv_netease_email);
        registerEmailText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        // Applied once here so the field's input type and icon match passwordHidden before any
        // toggle.
        updatePasswordVisibility();

        SpannableString registerText = new SpannableString("没有账号?注册示例邮箱");
        // The clickable span runs from index 5 to the end: the first five characters, "没有账号?",
        // stay plain and only the remaining text opens the registration page.
        registerText.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                BaseWebViewActivity.start(context, "邮箱注册", "https://register.example/m/regInitialized?pd=APP_PRODUCT&pkid=APP_PKID&pkht=home.example&as=3&curl=http://home.example/");
            }
        }, 5, registerText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        registerEmailText.append(registerText);
        // Without LinkMovementMethod the clickable span would not receive taps.
        registerEmailText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void login() {
        if (!validateInput()) {
            // errorMessage is set by validateInput only on the branch that returned false.
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        KeyboardUtils.hideSoftInput(this, accountInput);
        // Trimming is used only for the check; the untrimmed texts are what get sent.
        loginHelper.loginWithCredentials(accountInput.getText().toString(), passwordInput.getText().toString());
    }

    private boolean validateInput() {
        // Trimming makes whitespace-only input count as empty; the account is checked first, so
        // only its message shows when both fields are blank.
        if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
            errorMessage = "账号不能为空";
            return false;
        }
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            errorMessage = "密码不能为空";
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ContentValues", "onActivityResult: " + requestCode + "resultCode--" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the OAuth SDK can complete a channel sign-in started from this screen.
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_psd_flag:
                passwordHidden = !passwordHidden;
                updatePasswordVisibility();
                break;
            case R.id.btn_login:
                // Without a network the login is skipped and only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.default_network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                login();
                break;
            case R.id.tv_forget:
                BaseWebViewActivity.start(context, "找回密码", "https://account.example/getpasswd/RetakePassword.jsp");
                break;
            case R.id.iv_login_wechat:
                loginHelper.loginWithChannel(AuthConfig.AuthChannel.WEIXIN);
                break;
            default:
                break;
        }
    }

    private void updatePasswordVisibility() {
        if (passwordHidden) {
            passwordToggle.setImageResource(R.mipmap.icon_psd_closed);
            // Hidden uses TYPE_CLASS_TEXT with the password variation; the visible state sets only
            // the visible-password variation.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordToggle.setImageResource(R.mipmap.icon_psd_open);
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        Editable editable = passwordInput.getText();
        // Places the cursor at the end of the text after the input type changes.
        Selection.setSelection(editable, editable.length());
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // NEW_TASK allows a start from a Context that is not an activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
