/*
 * Binds the nine @BindView fields of VideoPlayActivity to views found under a source view, and
 * nulls them again on unbind. ButterKnife.bind looks up this class by its name and passes the
 * window's decor view as the source, so setContentView must run first. Each lookup throws when an
 * id is missing or the view has another type, so the layout has to contain all nine ids with the
 * right types.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.si.mojemoj_indianshortvideoapp.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    private VideoPlayActivity target;

    public VideoPlayActivity_ViewBinding(VideoPlayActivity videoPlayActivity) {
        this(videoPlayActivity, videoPlayActivity.getWindow().getDecorView());
    }

    public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
        this.target = target;
        target.btn_likevideo = Utils.findRequiredViewAsType(source, R.id.btn_likevideo, "field 'btn_likevideo'", Button.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        // The field iv_like is bound to the id ivlike, and iv_whatsapp to ivwhatsapp, so the field
        // names and ids differ here.
        target.iv_like = Utils.findRequiredViewAsType(source, R.id.ivlike, "field 'iv_like'", ImageView.class);
        target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
        target.iv_whatsapp = Utils.findRequiredViewAsType(source, R.id.ivwhatsapp, "field 'iv_whatsapp'", ImageView.class);
        // The progress view in the layout must be a MaterialProgressBar, or this lookup throws.
        target.m_progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'm_progressBar'", MaterialProgressBar.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.txt_likes = Utils.findRequiredViewAsType(source, R.id.txt_likes, "field 'txt_likes'", TextView.class);
        target.txt_wp_share = Utils.findRequiredViewAsType(source, R.id.txt_wp_share, "field 'txt_wp_share'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoPlayActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind throws instead of touching the
        // activity again.
        this.target = null;
        target.btn_likevideo = null;
        target.iv_back = null;
        target.iv_like = null;
        target.iv_share = null;
        target.iv_whatsapp = null;
        target.m_progressBar = null;
        target.recycler = null;
        target.txt_likes = null;
        target.txt_wp_share = null;
    }
}
