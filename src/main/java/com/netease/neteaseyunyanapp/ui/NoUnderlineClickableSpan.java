/*
 * Base for clickable text spans drawn in a fixed resource color without the underline
 * ClickableSpan normally adds; subclasses supply only onClick.
 */
package com.netease.neteaseyunyanapp.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.YunYan;

/**
 * 去除文本下划线的超链接
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(YunYan.appContext.getResources().getColor(R.color.color_login_reg_email_click));
        ds.setUnderlineText(false);
    }
}
