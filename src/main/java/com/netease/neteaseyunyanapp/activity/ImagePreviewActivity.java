/*
 * Hosts one ImagePreviewFragment and hands it, as its arguments, the Bundle stored under the
 * "BundleExtra" intent extra. Two static starters build that bundle: one with a photoset id and a
 * source type, the other with a list of photo strings, a start index and a Combos object. The
 * fragment receives whichever set of keys the caller chose.
 */
package com.netease.neteaseyunyanapp.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.fragment.ImagePreviewFragment;
import com.netease.neteaseyunyanapp.response.Combos;

import java.util.ArrayList;

public class ImagePreviewActivity extends StatsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_activity);

        // If the screen is started without this extra, getBundleExtra returns null and the
        // fragment gets null arguments.
        Bundle bundleExtra = getIntent().getBundleExtra("BundleExtra");
        Fragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundleExtra);

        // replace swaps out any fragment already in the container rather than stacking another one
        // on top.
        getFragmentManager().beginTransaction()
                .replace(R.id.image_preview_fragment, fragment)
                .commit();
    }

    public static void startWithPhotosetId(Context context, long photosetId, String
            sourceType) {

        Bundle bundle = new Bundle();
        bundle.putLong("ImagePreviewPhotosetId", photosetId);
        bundle.putString("SourceType", sourceType);
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("BundleExtra", bundle);
        context.startActivity(intent);
    }

    public static void startWithPhotos(Context context, ArrayList<String> photos, int
            index, Combos combos) {

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ImagePreviewPhotosList", photos);
        bundle.putInt("index", index);
        bundle.putSerializable("Combos", combos);
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("BundleExtra", bundle);
        context.startActivity(intent);
    }
}
