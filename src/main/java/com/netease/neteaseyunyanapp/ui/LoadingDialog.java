/*
 * Wraps an AlertDialog around a custom loading layout: the constructor inflates the layout and
 * attaches it, show() displays it and then sizes its window centered with a transparent
 * background, and dismiss() closes it only under safe conditions.
 */
package com.netease.neteaseyunyanapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.util.KeyboardUtils;

public class LoadingDialog {

    private Activity activity;
    private AlertDialog dialog;
    private TextView messageView;

    public LoadingDialog(Activity context) {
        this.activity = context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.loading_dialog_layout, null);
        messageView = (TextView) contentView.findViewById(R.id.text);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(contentView);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 150dp converted to pixels by KeyboardUtils.dpToPx, so it scales with screen
        // density.
        params.width = KeyboardUtils.dpToPx(activity, 150.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss() {
        // The call does nothing when the activity is null or finishing, or when the dialog is not
        // currently showing, so it can be called repeatedly or late.
        if (activity != null && !activity.isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
