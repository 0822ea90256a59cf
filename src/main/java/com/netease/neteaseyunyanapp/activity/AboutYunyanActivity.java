/*
 * Shows the about screen with a fixed title and the app version read from AppInfo, and routes the
 * back icon and the privacy-policy text to one click handler. That handler either closes the
 * screen or opens the policy page in BaseWebViewActivity.
 */
package com.netease.neteaseyunyanapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.framework.util.AppInfo;
import com.netease.neteaseyunyanapp.R;

public class AboutYunyanActivity extends StatsActivity implements View.OnClickListener{

	private ImageView backView;
	private TextView titleView;
	private TextView privacyPolicyView;
	private TextView versionView;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_yunyan);
		backView = (ImageView)findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("关于示例应用");
		privacyPolicyView =(TextView)findViewById(R.id.yinsizhengce);
		privacyPolicyView.setOnClickListener(this);

		versionView = (TextView) findViewById(R.id.app_version_textview);
		// The version name is appended to a fixed prefix, so a version name of 1.2 shows as that
		// prefix followed by 1.2.
		versionView.setText("版本号v" + AppInfo.getVersionName(this));
	}

	/**
	 * No extras are needed because everything this screen shows is either fixed or read from
	 * AppInfo.
	 */
	public static void start(Context context){
		Intent intent = new Intent();
		intent.setClass(context, AboutYunyanActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.yinsizhengce:
				BaseWebViewActivity.start(this, "隐私政策", "http://m.news.example/special/newsclient/privacy.html");
				break;
			case R.id.back:
				finish();
				break;
		}
	}
}
