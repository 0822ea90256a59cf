/*
 * Title bar layout that, after XML inflation, looks up its left icon, left text, middle title and
 * right title, then switches the side views among preset visibility states chosen by a numeric
 * flag. View fields are filled only in onFinishInflate, so every method but showDefaultTitle needs
 * a layout with those ids to have been inflated first.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;

public class HeadControlPanel extends RelativeLayout {

    private Context context = null;
    private ImageView leftImage;
    private TextView leftText;
    private TextView rightTitle;
    private TextView middleTitle;

    public HeadControlPanel(Context context) {
        super(context);
        this.context = context;
    }

    public HeadControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both left views are forced visible here, overriding whatever visibility the layout XML
        // gave them.
        leftImage = (ImageView) findViewById(R.id.head_panel_left_image);
        leftImage.setVisibility(VISIBLE);
        leftText = (TextView) findViewById(R.id.head_panel_left_text);
        leftText.setVisibility(VISIBLE);
        middleTitle = (TextView) findViewById(R.id.midle_title);
        rightTitle = (TextView) findViewById(R.id.right_title);
    }

    /**
     * Flags 2 and 8 hide all three side views, 4 shows only the right title, and 1 shows the left
     * icon and text and hides the right title; any other value changes nothing, and the middle
     * title is never touched.
     */
    public void setTitleVisibility(int flag) {
        switch (flag) {
            case 2:
                leftText.setVisibility(GONE);
                rightTitle.setVisibility(GONE);
                leftImage.setVisibility(GONE);
                break;
            case 4:
                rightTitle.setVisibility(VISIBLE);
                leftText.setVisibility(GONE);
                leftImage.setVisibility(GONE);
                rightTitle.setVisibility(VISIBLE);
                break;
            case 8:
                rightTitle.setVisibility(GONE);
                leftText.setVisibility(GONE);
                leftImage.setVisibility(GONE);
                break;
            case 1:
                leftText.setVisibility(VISIBLE);
                leftImage.setVisibility(VISIBLE);
                rightTitle.setVisibility(GONE);
                break;
        }
    }

    public void initHeadPanel() {
        showDefaultTitle();
    }

    public void showDefaultTitle() {
        // The null check lets this be called before inflation without throwing; it then does
        // nothing.
        if(middleTitle!=null) {
            setMiddleTitle("云燕装修");
        }
    }

    public void setMiddleTitle(String name) {
        middleTitle.setText(name);
        // setTextSize(float) uses scaled pixels, so every call resets the size to 17sp.
        middleTitle.setTextSize(17);
    }

}
