/*
 * Dialog with two tab-like radio buttons over one RecyclerView: each button swaps the list between
 * an adapter over processData and one over experienceData, moves the underline and recolors the
 * two labels. The constructor only stores its arguments; views and both adapters are built in
 * onCreate, which runs when the dialog is first shown. A tap on the bottom layout goes straight to
 * the caller's listener.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.adapter.ArticleTopicAdapter;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemClickListener;
import com.netease.neteaseyunyanapp.constant.Constant;
import com.netease.neteaseyunyanapp.response.BaseData;

import java.util.List;

public class TopicDialog extends AlertDialog {

    private Context context;
    private RadioButton processRadio;
    private RadioButton experienceRadio;
    private RecyclerView contentRecycler;
    private List<String> titles;
    private List<BaseData.ArticleTopics.Data> processData;
    private List<BaseData.ArticleTopics.Data> experienceData;
    private LinearLayout titleGroup;
    private LinearLayoutManager layoutManager;
    private ArticleTopicAdapter processAdapter;
    private ArticleTopicAdapter experienceAdapter;
    private View experienceUnderline;
    private View processUnderline;
    private OnItemClickListener processItemListener;
    private OnItemClickListener experienceItemListener;
    private String title;
    private LinearLayout bottomLayout;
    private View.OnClickListener bottomClickListener;

    /**
     * title is handed unchanged to both adapters, and each item listener is tied to its own list.
     */
    public TopicDialog(@NonNull Context context, @StyleRes int themeResId, List<String> titles, String title,
                       List<BaseData.ArticleTopics.Data> processData, List<BaseData.ArticleTopics.Data> experienceData, OnItemClickListener processItemListener
            , OnItemClickListener experienceItemListener, View.OnClickListener bottomClickListener) {
        super(context, themeResId);
        this.context = context;
        this.titles = titles;
        this.processData = processData;
        this.experienceData = experienceData;
        this.processItemListener = processItemListener;
        this.experienceItemListener = experienceItemListener;
        this.title = title;
        this.bottomClickListener = bottomClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so findViewById finds the views, and initViews must
        // precede bindListeners because the listeners use the views and adapters it creates.
        setContentView(R.layout.dialog_pages_list);

        initViews();
        initData();
        bindListeners();

    }

    public void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.article_dialog_pages_bottom_layout);
        experienceUnderline = findViewById(R.id.experience_rb_underline);
        processUnderline = findViewById(R.id.process_rb_underline);
        titleGroup = (LinearLayout) findViewById(R.id.dialog_title_rg);
        processRadio = (RadioButton) findViewById(R.id.process_rb);
        experienceRadio = (RadioButton) findViewById(R.id.experience_rb);
        contentRecycler = (RecyclerView) findViewById(R.id.dialog_page_content_recycler);
        // Throws IndexOutOfBoundsException if titles has fewer than two entries.
        processRadio.setText(titles.get(0));
        experienceRadio.setText(titles.get(1));
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Both adapters are created once and kept; switching tabs only changes which one the
        // recycler holds, so each keeps its own data and listener.
        processAdapter = new ArticleTopicAdapter(context, this.title, processData, processItemListener);
        experienceAdapter = new ArticleTopicAdapter(context, this.title, experienceData, experienceItemListener);
        contentRecycler.setLayoutManager(layoutManager);
        // The process list is shown first; underline visibility and label colors stay as the
        // layout defines them until a button is tapped.
        contentRecycler.setAdapter(processAdapter);
    }


    public void initData() {
    }

    public void bindListeners() {

        bottomLayout.setOnClickListener(bottomClickListener);

        // Plain click listeners are used, so each handler runs on every tap, even when that tab is
        // already selected, and reapplies the same state.
        processRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentRecycler.setAdapter(processAdapter);
                processUnderline.setVisibility(View.VISIBLE);
                experienceUnderline.setVisibility(View.GONE);
                // The selected label turns Constant.Black and the other
                // Constant.Dialog_title_textcolor; the experience handler mirrors this.
                processRadio.setTextColor(Constant.Black);
                experienceRadio.setTextColor(Constant.Dialog_title_textcolor);
            }
        });

        experienceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentRecycler.setAdapter(experienceAdapter);
                experienceUnderline.setVisibility(View.VISIBLE);
                processUnderline.setVisibility(View.GONE);
                processRadio.setTextColor(Constant.Dialog_title_textcolor);
                experienceRadio.setTextColor(Constant.Black);
            }
        });
    }

}
