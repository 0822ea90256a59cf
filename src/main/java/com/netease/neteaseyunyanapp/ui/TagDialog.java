/*
 * Dialog showing a title above a vertical list driven by a PicTagAdapter supplied by the caller;
 * views are looked up and the list attached in onCreate, when the dialog is first shown.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.PicTagAdapter;

public class TagDialog extends AlertDialog {

    private Context context;
    private String text;
    private TextView titleView;
    private RecyclerView contentRecycler;
    private PicTagAdapter adapter;

    public TagDialog(Context context, int theme, PicTagAdapter adapter) {
        super(context, theme);

        this.context = context;
        this.adapter = adapter;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);

        initViews();
        refreshTitle();
        initList();
    }

    public void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_title);
        contentRecycler = (RecyclerView) findViewById(R.id.dialog_content);
    }

    /**
     * titleView exists only after onCreate, so call this after show() or it throws
     * NullPointerException.
     */
    public void setTitleText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    /**
     * Reapplies the text last stored by setTitleText to the title view.
     */
    public void refreshTitle() {
        titleView.setText(text);
    }

    public void initList() {
        // The adapter is attached as given; its data and click handling stay with the caller.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        contentRecycler.setLayoutManager(layoutManager);
        contentRecycler.setAdapter(adapter);

    }

}
