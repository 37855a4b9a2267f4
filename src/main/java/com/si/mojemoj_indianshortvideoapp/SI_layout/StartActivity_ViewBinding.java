/*
 * Binds the three ImageView fields of StartActivity, iv_start, iv_rate and iv_share, to their
 * layout views, and clears them again on unbind. The one-argument constructor searches the
 * window's decor view, so the content view must be set first. findRequiredViewAsType throws when
 * an id is missing or names a view of another type.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.si.mojemoj_indianshortvideoapp.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    public StartActivity_ViewBinding(StartActivity startActivity) {
        this(startActivity, startActivity.getWindow().getDecorView());
    }

    public StartActivity_ViewBinding(StartActivity target, View source) {
        this.target = target;
        target.iv_start = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'iv_start'", ImageView.class);
        target.iv_rate = Utils.findRequiredViewAsType(source, R.id.iv_rate, "field 'iv_rate'", ImageView.class);
        target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    }

    @Override
    public void unbind() {
        StartActivity target = this.target;
        // unbind works only once: target is cleared before the fields, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.iv_start = null;
        target.iv_rate = null;
        target.iv_share = null;
    }
}
