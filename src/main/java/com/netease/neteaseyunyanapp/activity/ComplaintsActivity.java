/*
 * Collects feedback text and an optional contact, sends both with a ComplaintsRequest and reports
 * the outcome by toast. initViews binds the views, routes the back and submit clicks to onClick,
 * and keeps a remaining-character counter updated as the content changes. onClick sends a request
 * only when the content isn't empty and shows a LoadingDialog while it runs. Both fields are
 * cleared after the server reports error code 0.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.request.ComplaintsRequest;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.LoadingDialog;
import com.netease.neteaseyunyanapp.util.ApiConfig;

public class ComplaintsActivity extends StatsActivity implements View.OnClickListener {
    private TextView commitView;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView charCountView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Created once in initViews and shown for each submission; both the response and the error
     * callback dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("意见反馈");
        loadingDialog = new LoadingDialog(this);
        contactEdit = (EditText) findViewById(R.id.complaints_contact);
        contentEdit = (EditText) findViewById(R.id.complaints_content);
        commitView = (TextView) findViewById(R.id.commit_textview);
        charCountView = (TextView) findViewById(R.id.char_num_textview);
        contactEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        commitView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 120 minus the current length, so 20 characters give 100; no input limit is
                // set here, so longer text shows a negative count.
                int charNum = 120 - s.length();
                charCountView.setText(charNum + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit_textview:
                // Only the content is required; the contact may be empty and is sent as typed.
                if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
                    loadingDialog.show();
                    ComplaintsRequest complaintsRequest = new ComplaintsRequest(
                            contactEdit.getText().toString(), contentEdit.getText().toString(),
                            new Response.Listener<YunYanResponse>() {
                                @Override
                                public void onResponse(YunYanResponse yunYanResponse) {
                                    loadingDialog.dismiss();
                                    // A null reply is reported with the same message as a network
                                    // error, ApiConfig.getErrorMessage(2, 0).
                                    if (yunYanResponse == null) {
                                        Toast.makeText(ComplaintsActivity.this,
                                                ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                                        Logger.debug("ComplaintsActivity", "ComplaintsRequest response is null");
                                    } else {
                                        // Error code 0 counts as success and clears both fields
                                        // for a new entry; any other code is turned into a message
                                        // by ApiConfig.getErrorMessage(1, code).
                                        if (yunYanResponse.getErrorCode() == 0) {
                                            Toast.makeText(ComplaintsActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                                            contactEdit.setText("");
                                            contentEdit.setText("");
                                        } else {
                                            Toast.makeText(ComplaintsActivity.this,
                                                    ApiConfig.getErrorMessage(1, yunYanResponse.getErrorCode()), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Dismissing here as well as in onResponse keeps the dialog from
                            // staying up after a failed request.
                            loadingDialog.dismiss();
                            Toast.makeText(ComplaintsActivity.this,
                                    ApiConfig.getErrorMessage(2, 0), Toast.LENGTH_SHORT).show();
                        }
                    });
                    complaintsRequest.start();
                } else {
                    // An empty submission sends nothing and leaves the dialog hidden.
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ComplaintsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
