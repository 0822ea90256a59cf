package com.netease.newtest.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner picture (a URL string or a resource id) into its page.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
