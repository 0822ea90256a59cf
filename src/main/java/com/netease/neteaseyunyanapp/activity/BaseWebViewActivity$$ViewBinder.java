/*
 * Connects the three @Bind fields of BaseWebViewActivity to their views. bind looks each id up
 * through the Finder, which requires the view to exist, casts it to the field's type and uses the
 * field name in its failure message. unbind sets the same fields back to null, so the activity
 * drops those view references.
 */
package com.netease.neteaseyunyanapp.activity;

import butterknife.ButterKnife;

import com.netease.neteaseyunyanapp.R;

public class BaseWebViewActivity$$ViewBinder<T extends BaseWebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
        target.back = finder.castView(finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
        target.titleView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.back = null;
        target.titleView = null;
    }
}
