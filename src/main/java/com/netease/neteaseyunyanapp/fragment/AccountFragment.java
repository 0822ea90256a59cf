/*
 * Shows the account tab: whether someone is signed in, their mobile number and head picture, and
 * links to orders and settings. Signed-in means only that AppConfig holds a non-empty
 * authorization. loadUser first shows the User cached under "User", then requests the profile, and
 * on success saves it under the same key and redraws. A PositionedUser event on EventBus runs this
 * again. Tapping the user row either opens login or picks an image, which is decoded and uploaded
 * as the new head picture.
 */
package com.netease.neteaseyunyanapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.cache.BaseLoader;
import com.netease.framework.cache.ObjectLoader;
import com.netease.framework.cache.PreferenceStore;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.activity.BindMobileActivity;
import com.netease.neteaseyunyanapp.activity.LoginActivity;
import com.netease.neteaseyunyanapp.activity.MenuActivity;
import com.netease.neteaseyunyanapp.activity.OrdersActivity;
import com.netease.neteaseyunyanapp.activity.SettingActivity;
import com.netease.neteaseyunyanapp.model.PositionedUser;
import com.netease.neteaseyunyanapp.request.HeadPicRequest;
import com.netease.neteaseyunyanapp.request.ProfileRequest;
import com.netease.neteaseyunyanapp.response.HeadPic;
import com.netease.neteaseyunyanapp.response.User;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.setting.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.InputStream;

/**
 * 账号页：显示登录用户和头像，进入装修订单和设置
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "AccountFragment";
    /**
     * onActivityResult matches this request code to spot the image picker's result and ignores
     * every other code.
     */
    private static final int REQUEST_HEAD_PIC = 2;

    private Context context;
    private View rootView;
    private ImageView headImage;
    private TextView userText;
    /**
     * The profile being shown. It is null until the cache or the server supplies one and is reset
     * at each loadUser, and onClick then treats the user as having no bound mobile.
     */
    private User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events can arrive while no view exists
        // yet; onUserChanged checks rootView for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, kept for the loader, Glide and the toasts in later callbacks.
        context = getActivity();
        rootView = inflater.inflate(R.layout.account_layout, container, false);
        headImage = (ImageView) rootView.findViewById(R.id.account_head_image);
        userText = (TextView) rootView.findViewById(R.id.account_user_text);
        rootView.findViewById(R.id.account_user_layout).setOnClickListener(this);
        rootView.findViewById(R.id.account_orders_layout).setOnClickListener(this);
        rootView.findViewById(R.id.account_setting_layout).setOnClickListener(this);
        // Loading on every view creation lets a recreated view show the current user.
        loadUser();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this tab as current in MenuActivity's static field, using the same text as
        // Constant.MENUACTIVITY_TITLE_ACCOUNT.
        MenuActivity.currFragTag = "账号";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录、退出后刷新
     */
    @Subscribe
    public void onUserChanged(PositionedUser positionedUser) {
        // rootView is null until onCreateView has run, so an earlier event skips the refresh;
        // onCreateView loads the user anyway.
        if (rootView != null) {
            loadUser();
        }
    }

    private boolean isLoggedIn() {
        return !StringUtils.isEmpty(AppConfig.getAuthorization());
    }

    /**
     * 先显示缓存的用户，再请求服务器的用户资料
     */
    private void loadUser() {
        // Clearing first means a signed-out state shows nothing of the previous user.
        user = null;
        if (!isLoggedIn()) {
            showUser();
            return;
        }
        // Reads the same "User" key that the server reply is saved under below.
        new ObjectLoader<User>(context, "User", User.class).load(new BaseLoader.Callback<User>() {
            @Override
            public void onLoaded(User data) {
                user = data;
                showUser();
            }
        });
        ProfileRequest request = new ProfileRequest(new Response.Listener<YunYanResponse<User>>() {
            @Override
            public void onResponse(YunYanResponse<User> response) {
                // isLoggedIn is checked again because the user may sign out while the request is
                // pending. A non-zero error code or missing params leaves the shown user
                // unchanged.
                if (response != null && response.getErrorCode() == 0 && response.getResponseParams() != null && isLoggedIn()) {
                    user = response.getResponseParams();
                    // Saved under the key ObjectLoader reads, so the next loadUser shows this
                    // profile at once.
                    new PreferenceStore<User>(context, "User", user).save(null);
                    showUser();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure is only logged, and any cached user stays on screen.
                Logger.error(TAG, "profile request failed: " + volleyError);
            }
        });
        request.start();
    }

    /**
     * There are three label cases. Signed out shows the login prompt and the default picture.
     * Signed in with a mobile shows that number. Otherwise, including before any user loads, it
     * shows the unbound-mobile text.
     */
    private void showUser() {
        if (!isLoggedIn()) {
            userText.setText("登录/注册");
            headImage.setImageResource(R.mipmap.account_userphoto_default);
        } else if (user != null && !StringUtils.isEmpty(user.getMobile())) {
            userText.setText(user.getMobile());
        } else {
            userText.setText("未绑定手机号");
        }
        // The picture is loaded only for a known user. While signed in with user null, the head
        // image keeps what it showed before.
        if (isLoggedIn() && user != null) {
            Glide.with(context).load(user.getHeadPicUrl())
                    .placeholder(R.mipmap.account_userphoto_default)
                    .error(R.mipmap.account_userphoto_default).centerCrop().into(headImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_user_layout:
                // Signed out opens login. Signed in opens the system image picker, whose result
                // returns to onActivityResult with REQUEST_HEAD_PIC.
                if (!isLoggedIn()) {
                    LoginActivity.start(context);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_HEAD_PIC);
                }
                break;
            case R.id.account_orders_layout:
                if (!isLoggedIn()) {
                    LoginActivity.start(context);
                } else if (user == null || user.getStatus() != 1) {
                    BindMobileActivity.start(context, user == null ? "" : user.getMobile(), 1);
                } else {
                    OrdersActivity.start(context);
                }
                break;
            case R.id.account_setting_layout:
                // Settings open whether or not anyone is signed in.
                SettingActivity.start(context);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri is uploaded; a cancelled pick is ignored.
        if (requestCode == REQUEST_HEAD_PIC && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            uploadHeadPic(data.getData());
        }
    }

    private void uploadHeadPic(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Decodes the whole image at full size. A stream that fails to open or decode leaves
            // bitmap null, and the read-failure toast shows.
            InputStream in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (bitmap == null) {
            Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        HeadPicRequest request = new HeadPicRequest(bitmap, new Response.Listener<YunYanResponse<HeadPic>>() {
            @Override
            public void onResponse(YunYanResponse<HeadPic> response) {
                // The new picture's URL is drawn directly but user is not updated, so a later
                // showUser draws the profile's older URL until the profile reloads.
                if (response != null && response.getErrorCode() == 0 && response.getResponseParams() != null) {
                    Glide.with(context).load(response.getResponseParams().getHeadPicUrl())
                            .placeholder(R.mipmap.account_userphoto_default)
                            .error(R.mipmap.account_userphoto_default).centerCrop().into(headImage);
                } else {
                    Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows the same toast as an upload the server rejects.
                Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.start();
    }
}
