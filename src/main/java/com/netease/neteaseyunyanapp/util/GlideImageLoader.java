/*
 * Loads images into ImageViews with Glide: displayImage fulfils the banner ImageLoader contract
 * with a center-cropped load of any path object, and displayThumbnailImage adds placeholder and
 * error drawables.
 */
package com.netease.neteaseyunyanapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.newtest.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }

    public static void displayThumbnailImage(Context context, String resource, int placeholder, int error,
            ImageView imageView) {
        String thumbnailUrl = resource + " ?imageView&thumbnail="
                + imageView.getWidth() + "z" + imageView.getHeight();
        // The placeholder shows while loading and the error drawable replaces it if the load
        // fails; both are resource ids.
        Glide.with(context).load(resource)
                .placeholder(placeholder)
                .error(error).centerCrop().into(imageView);
    }
}
