/*
 * Draws a row of page dots centred in the view. Every dot is spaced by the normal bitmap's width
 * plus an 8dp gap, and the dot at the selected index uses the select bitmap instead. Each setter
 * stores its value and calls invalidate, so onDraw repaints from the stored count, selection and
 * bitmaps. Nothing is drawn until setImageCount gives a positive count.
 */
package com.netease.neteaseyunyanapp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.netease.neteaseyunyanapp.R;

/**
 * Page dots of the user guide: one dot per page, the selected page drawn with the select bitmap.
 */
public class YYPageControl extends View {
    private Bitmap selectBitmap;
    private Bitmap normalBitmap;
    private int imageCount = 0;
    private int selection = 0;
    private int spacing;

    public YYPageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.viewpage_pagecontrol_image_normal);
        // Until setSelectBitmap is called, the selected dot looks the same as the others.
        selectBitmap = normalBitmap;
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setSelectBitmap(int drawableRes) {
        selectBitmap = BitmapFactory.decodeResource(getResources(), drawableRes);
        invalidate();
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageCount <= 0 || normalBitmap == null) {
            return;
        }
        int dotWidth = normalBitmap.getWidth();
        // Width of the whole row: 3 dots 20px wide with a 16px gap give 3*20 + 2*16 = 92px, and
        // left then centres that row. A row wider than the view gives a negative left and is
        // clipped on both sides.
        int total = imageCount * dotWidth + (imageCount - 1) * spacing;
        int left = (getWidth() - total) / 2;
        for (int i = 0; i < imageCount; i++) {
            // A selection outside 0..imageCount-1 matches no dot, so every dot is drawn normal.
            Bitmap bitmap = i == selection ? selectBitmap : normalBitmap;
            // Each bitmap is centred vertically by its own height, so a taller select bitmap stays
            // centred. Its x still steps by the normal bitmap's width.
            float top = (getHeight() - bitmap.getHeight()) / 2f;
            canvas.drawBitmap(bitmap, left + i * (dotWidth + spacing), top, null);
        }
    }
}
