/*
 * Wires four ImageText tabs to click handling and reports the chosen tab's flag to one callback.
 * initBottomPanel must run after the child views exist and before any selection, since it fills
 * items; selecting first throws NullPointerException.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.neteaseyunyanapp.R;

/**
 * The four bottom tabs of MenuActivity. A tab is reported by its flag: 1 home, 2 pictures,
 * 4 learning, 8 account.
 */
public class BottomControlPanel extends LinearLayout implements View.OnClickListener {

    public interface BottomCallBack {
        void onBottomItemSelected(int item);
    }

    /**
     * The four arrays are parallel: index i gives a tab's flag, view id, normal image and text, so
     * they must keep the same length and order.
     */
    private static final int[] FLAGS = {1, 2, 4, 8};
    private static final int[] IDS = {R.id.bottom_home, R.id.bottom_pic, R.id.bottom_study, R.id.bottom_people};
    private static final int[] NORMAL_IMAGES = {R.mipmap.normal_home, R.mipmap.normal_pic, R.mipmap.normal_study, R.mipmap.normal_people};
    private static final String[] TEXTS = {"云燕装修", "效果图", "学装修", "账号"};

    private ImageText[] items = new ImageText[4];
    private BottomCallBack bottomCallBack;

    public BottomControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initBottomPanel() {
        for (int i = 0; i < items.length; i++) {
            items[i] = (ImageText) findViewById(IDS[i]);
            // The flag is stored as an Integer tag and unboxed in onClick.
            items[i].setTag(FLAGS[i]);
            items[i].setOnClickListener(this);
        }
        resetItems();
    }

    public void setBottomCallBack(BottomCallBack bottomCallBack) {
        this.bottomCallBack = bottomCallBack;
    }

    /**
     * Selects the home tab.
     */
    public void setDefaultSelected() {
        select(FLAGS[0]);
    }

    @Override
    public void onClick(View v) {
        select((Integer) v.getTag());
    }

    private void select(int flag) {
        // All tabs are reset first, then only the matching one is checked. For example, the
        // pictures tab has tag 2, so a click on it runs items[1].setChecked(2).
        resetItems();
        for (int i = 0; i < items.length; i++) {
            if (FLAGS[i] == flag) {
                items[i].setChecked(flag);
            }
        }
        // The callback fires on every select, including a repeat click on the current tab and
        // setDefaultSelected.
        if (bottomCallBack != null) {
            bottomCallBack.onBottomItemSelected(flag);
        }
    }

    private void resetItems() {
        for (int i = 0; i < items.length; i++) {
            items[i].setImage(NORMAL_IMAGES[i]);
            items[i].setText(TEXTS[i]);
        }
    }
}
