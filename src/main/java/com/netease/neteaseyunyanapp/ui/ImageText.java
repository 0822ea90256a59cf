/*
 * Compound icon-plus-label tab item: the two-argument constructor inflates image_text_layout into
 * this view and keeps its image and text children, and the setters change icon, icon size, label
 * and colors. It takes every touch for itself, and setChecked swaps in a pressed icon chosen by a
 * numeric flag while turning the label black. Views built by the other constructors have no
 * children, so all setters silently do nothing there.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.util.DensityUtil;

public class ImageText extends LinearLayout {

    private Context context = null;

    private ImageView image = null;
    private TextView text = null;

    /**
     * Label color for the checked state; textColor below is the grey that setText applies.
     */
    private int normalTextColor = Color.parseColor("#000000");
    private int textColor = Color.rgb(172, 172, 172);

    public ImageText(Context context) {
        super(context);
        this.context = context;
    }

    public ImageText(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        LayoutInflater li =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.image_text_layout, this, true);
        image = (ImageView)findViewById(R.id.image_iamge_text);
        text = (TextView)findViewById(R.id.text_iamge_text);
    }

    public ImageText(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);
    }


    public void setImage(int image) {
        if (this.image != null) {
            this.image.setImageResource(image);
            // Any new icon is resized to an 18dp square, converted to pixels for the current
            // screen density.
            this.setImageSize(DensityUtil.dip2px(this.getContext(), 18), DensityUtil.dip2px(this.getContext(), 18));
        }
    }

    public void setBackground(int background) {
        if (this.image != null) {
            this.image.setBackgroundResource(background);
            this.setImageSize(DensityUtil.dip2px(this.getContext(), 18), DensityUtil.dip2px(this.getContext(), 18));
        }
    }

    public void setImageSize(int w, int h) {
        ViewGroup.LayoutParams params;
        if (this.image != null) {
            // Edits the existing layout params rather than creating new ones, so the params type
            // the parent expects is kept; setLayoutParams then requests a new layout.
            params = this.image.getLayoutParams();
            params.width = w;
            params.height = h;
            this.image.setLayoutParams(params);
        }
    }

    public void setText(String text) {
        if (this.text != null) {
            this.text.setText(text);
            this.text.setTextColor(textColor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so children never receive touch events and the whole item reacts as one
        // target through its own onTouchEvent and click listener.
        return true;
    }

    /**
     * Only setText and setImage restore the grey label and a normal icon, so unchecking an item
     * means calling them again.
     */
    public void setChecked(int flag) {
        if (this.text != null) {
            text.setTextColor(normalTextColor);
        }
        // Flags 1, 2, 4 and 8 map to the home, picture, study and people pressed icons; any other
        // flag keeps -1, which is what setImageResource then receives.
        int imageResId = -1;
        switch (flag) {
            case 1:
                imageResId = R.mipmap.press_home;
                break;
            case 2:
                imageResId = R.mipmap.press_pic;
                break;
            case 4:
                imageResId = R.mipmap.press_study;
                break;
            case 8:
                imageResId = R.mipmap.press_people;
                break;
        }

        if (this.image != null) {
            image.setImageResource(imageResId);
        }
    }

}
