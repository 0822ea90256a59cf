/*
 * Implements a settings screen with rows for rating the app in the store, complaints, about,
 * version check and logout, all dispatched by view id in onClick. The version check shows a
 * loading dialog, sends an AppVersionsRequest and compares the server's version number with the
 * installed version code. Logout asks for confirmation, sends a LogoutRequest without waiting for
 * it, then clears the local "User" preference store and the authorization and posts a
 * PositionedUser event. The logout row is shown only while AppConfig holds a non-empty
 * authorization, and this is checked once in initViews.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.log.Logger;
import com.netease.framework.util.AppInfo;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.model.PositionedUser;
import com.netease.neteaseyunyanapp.request.AppVersionsRequest;
import com.netease.neteaseyunyanapp.request.LogoutRequest;
import com.netease.neteaseyunyanapp.response.AppVersions;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.ui.LoadingDialog;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends StatsActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView titleView;
    private LinearLayout logoutLayout,assessLayout,aboutLayout,
                         complaintsLayout,checkVersionsLayout;

    /**
     * Created once in initViews and shown only for the version check; both of that request's
     * callbacks dismiss it.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initViews();
    }

    /**
     * The logout row's visibility is decided here, only at creation, so a login state change while
     * this screen is open does not update it.
     */
    private void initViews(){
        backButton= (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("设置");

        logoutLayout= (LinearLayout)findViewById(R.id.logout_linearlayout);
        aboutLayout= (LinearLayout)findViewById(R.id.about_yunyan_linearlayout);
        assessLayout= (LinearLayout)findViewById(R.id.setting_assess_linearlayout);
        complaintsLayout= (LinearLayout)findViewById(R.id.complaints_linearlayout);
        checkVersionsLayout = (LinearLayout) findViewById(R.id.check_app_versions);
        progressDialog = new LoadingDialog(this);

        logoutLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        assessLayout.setOnClickListener(this);
        complaintsLayout.setOnClickListener(this);
        checkVersionsLayout.setOnClickListener(this);

        // Logout is only offered when logged in
        if (!StringUtils.isEmpty(AppConfig.getAuthorization())){
            logoutLayout.setVisibility(View.VISIBLE);
        }else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike OrdersActivity.start, this sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in
     * should be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId()) {
            case R.id.setting_assess_linearlayout:
                // Builds a market: URI for this app's own package and hands it to whatever
                // activity handles VIEW for that scheme; with no app store a toast says so.
                String marketUri="market://details?id="+getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(marketUri));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.complaints_linearlayout:
                ComplaintsActivity.start(this);
                break;
             case R.id.about_yunyan_linearlayout:
                AboutYunyanActivity.start(SettingActivity.this);
                break;
            case R.id.check_app_versions:
                progressDialog.show();
                AppVersionsRequest appVersionsRequest = new AppVersionsRequest(new Response.Listener<YunYanResponse<AppVersions>>() {
                    @Override
                    public void onResponse(YunYanResponse<AppVersions> response) {
                        progressDialog.dismiss();
                        // A null response is treated like a network failure and uses the same
                        // message code (2, 0) as the error listener.
                        if (response == null) {
                            Toast.makeText(SettingActivity.this, ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                            Logger.log("SettingActivity", "ComplaintsRequest response is null");
                        } else if (response.getErrorCode() == 0) {
                            final AppVersions appVersions = response.getResponseParams();
                            if (appVersions != null ) {

                                // An update is offered only when the server's versionNo is
                                // strictly greater than the installed version code: server 12
                                // against installed 12 gives the up-to-date toast, while 13 opens
                                // the dialog.
                                if (appVersions.getVersionNo() > AppInfo.getVersionCode(SettingActivity.this)) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                                    builder.setTitle("发现新版本，是否更新？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            // Opens the download URL with a VIEW intent, leaving
                                            // the download to whichever app handles that URI.
                                            intent.setData(Uri.parse(appVersions.getDownloadUrl()));
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {

                                        }
                                    });
                                    builder.show();

                                }else {
                                    Toast.makeText(SettingActivity.this,"当前版本已是最新版本！", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, ApiConfig.getErrorMessage(1, response.getErrorCode()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(SettingActivity.this,ApiConfig.getErrorMessage(2,0), Toast.LENGTH_SHORT).show();
                    }
                });
                appVersionsRequest.start();
                break;

            case R.id.logout_linearlayout:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("确定要退出当前账号？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The request result is only logged and errors are ignored; the local
                        // logout below runs immediately, without waiting for the server.
                        LogoutRequest logoutRequest = new LogoutRequest(new Response.Listener<YunYanResponse>() {
                            @Override
                            public void onResponse(YunYanResponse response) {
                                if (response != null){
                                    Logger.log("SettingActivity","退出请求成功!" + response.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
                        logoutRequest.start();

                        Logger.log("SettingActivity","退出!");
                        // Clearing the "User" store and the authorization makes
                        // AppConfig.getAuthorization() empty afterwards; PositionedUser(1, null)
                        // is then posted to EventBus subscribers before the screen closes.
                        PreferenceStore<?> userPs = new PreferenceStore<>(SettingActivity.this,"User",null);
                        userPs.clear();
                        AppConfig.setAuthorization("");
                        EventBus.getDefault().post(new PositionedUser(1,null));
                        finish();
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });

                builder.show();
                break;
            // This is the last case, so its missing break lets nothing fall through.
            case R.id.back:
                finish();
        }
    }

}
