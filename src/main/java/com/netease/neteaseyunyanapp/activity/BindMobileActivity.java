/*
 * Lets the user bind a phone number: a verification code is requested with CodeSendRequest, then
 * the number and code are sent with MobileBindRequest. A 60-second resend countdown lives in
 * static fields (countdownSeconds, mobile, handler), so a new instance opened mid-countdown picks
 * up the remaining seconds and restarts the ticking. The get-code button is enabled only for
 * 11-character input while no countdown runs. Both requests show a LoadingDialog, and any failure
 * is reported through ApiConfig.getErrorMessage. A successful bind posts a PositionedUser event, and
 * with toActivityType 1 opens OrdersActivity before this screen finishes.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.model.PositionedUser;
import com.netease.neteaseyunyanapp.request.CodeSendRequest;
import com.netease.neteaseyunyanapp.request.MobileBindRequest;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.LoadingDialog;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends StatsActivity implements View.OnClickListener{

    /**
     * Static, so the countdown outlives this activity. It counts down toward zero, and any value
     * above zero keeps the get-code button disabled.
     */
    private static int countdownSeconds = 0;
    /**
     * Static, so the last number typed or passed in is put back into the phone field when the
     * screen opens again.
     */
    private static String mobile;
    private ImageView backView;
    private TextView titleView;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private Button bindButton;
    private LoadingDialog progressDialog;
    /**
     * Countdown ticks are posted to this shared handler, and its pending ticks are cleared before
     * a new instance restarts them.
     */
    private static Handler handler = new Handler();
    /**
     * Read from the toActivityType extra; the value 1 makes a successful bind open OrdersActivity.
     */
    private int activityType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // Only a non-empty zmobile extra replaces the stored number; otherwise the static value
        // from an earlier visit is kept.
        if(!StringUtils.isEmpty(getIntent().getExtras().getString("zmobile"))){
            mobile = getIntent().getExtras().getString("zmobile");
        }
        activityType = getIntent().getExtras().getInt("toActivityType");
        initViews();

    }

    private void initViews() {
        backView = (ImageView)findViewById(R.id.back);
        backView.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("绑定手机号");
        phoneInput = (EditText)findViewById(R.id.bind_mobile_phone);
        codeInput = (EditText)findViewById(R.id.bind_mobile_yanzhengma);
        getCodeButton = (Button)findViewById(R.id.bind_mobile_get_yanzhengma);
        bindButton = (Button)findViewById(R.id.bind_mobile_order);
        progressDialog = new LoadingDialog(BindMobileActivity.this);
        phoneInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Enabling needs exactly 11 characters and no running countdown, and only the
                // length is checked. For example, typing the 11th character while countdownSeconds
                // is 30 keeps the button disabled.
                if (charSequence.length() == 11&&countdownSeconds<=0) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                } else {
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The watcher is already attached here, so this setText also fires onTextChanged. The
        // branches below then set the button state explicitly anyway.
        phoneInput.setText(mobile);
        if (countdownSeconds > 0) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(countdownSeconds + "s后重试");
            // Any tick still queued from an earlier instance is dropped first; otherwise two
            // runnables would each decrement the shared counter every second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(countdownRunnable, 1000L);
        } else {
            if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setEnabled(true);
            }
            getCodeButton.setText("获取验证码");
        }

        // After 500 ms the phone field gets focus and the soft keyboard is requested for it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                phoneInput.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneInput, 0);
            }

        }, 500);
    }

    public static void start(Context context,String phone,int type){
        Intent intent = new Intent();
        intent.putExtra("zmobile",phone);
        intent.putExtra("toActivityType",type);
        intent.setClass(context,BindMobileActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.bind_mobile_get_yanzhengma:
                // The field's current text overwrites the static mobile before it is validated, so
                // an invalid entry is remembered as well.
                mobile = phoneInput.getText().toString();
                if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
                    Toast.makeText(BindMobileActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    CodeSendRequest codeSendRequest = new CodeSendRequest(mobile,
                            new Response.Listener<YunYanResponse>() {
                                @Override
                                public void onResponse(YunYanResponse response) {
                                    progressDialog.dismiss();
                                    if (response == null) {
                                        // A null response and a network error show the same
                                        // getErrorMessage(2, 0) text. Server errors use category 1
                                        // with the returned error code.
                                        Toast.makeText(BindMobileActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                                        Logger.log("BindMobileActivity", "CodeSendRequest response is null");
                                    } else if (response.getErrorCode() == 0) {
                                        Toast.makeText(BindMobileActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                        getCodeButton.setEnabled(false);
                                        // Starts a 60-second countdown. The first tick after 1 s
                                        // shows 59, the ticks after that show 58 down to 1, and
                                        // the 60th tick reaches 0 and re-enables the button.
                                        countdownSeconds = 60;
                                        handler.postDelayed(countdownRunnable, 1000L);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                codeInput.requestFocus();
                                                InputMethodManager inputManager =
                                                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                                inputManager.showSoftInput(codeInput, 0);
                                            }

                                        }, 100);

                                    } else {

                                        Toast.makeText(BindMobileActivity.this,ApiConfig.getErrorMessage(1, response.getErrorCode()), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(BindMobileActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                        }
                    });
                    codeSendRequest.start();
                }
                break;
            case R.id.bind_mobile_order:
                mobile = phoneInput.getText().toString();
                String code =codeInput.getText().toString();
                // Only the number's length and whether the code is empty are checked here.
                if (StringUtils.isEmpty(mobile) || mobile.length() != 11 ||StringUtils.isEmpty(code)) {
                    Toast.makeText(BindMobileActivity.this,"请输入正确的手机号和验证码", Toast.LENGTH_SHORT).show();
                } else {

                    progressDialog.show();
                    MobileBindRequest bindRequest = new MobileBindRequest(mobile,code,
                            new Response.Listener<YunYanResponse>() {
                                @Override
                                public void onResponse(YunYanResponse response) {
                                    progressDialog.dismiss();
                                    if (response == null) {
                                        Toast.makeText(BindMobileActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                                        Logger.log("BindMobileActivity", "MobileBindRequest response is null");
                                    } else if (response.getErrorCode() == 0) {
                                        EventBus.getDefault().post(new PositionedUser(1, null));
                                        // OrdersActivity is started before this screen finishes.
                                        if(activityType == 1){
                                            OrdersActivity.start(BindMobileActivity.this);
                                        }
                                        finish();
                                        Toast.makeText(BindMobileActivity.this,"绑定成功", Toast.LENGTH_SHORT).show();


                                    } else {

                                        Toast.makeText(BindMobileActivity.this,ApiConfig.getErrorMessage(1, response.getErrorCode()), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(BindMobileActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                        }
                    });
                    bindRequest.start();

                }
                break;
        }
    }

    /**
     * Runs once per second on the static handler. Each run decrements the shared counter, then
     * either reschedules itself with the new label or, at zero, enables the button and restores
     * its text without checking the phone field.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                getCodeButton.setText(countdownSeconds + "s后重试");
                handler.postDelayed(this, 1000L);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            }
        }
    };
}
