/*
 * Wires the launcher screen's three image buttons to intents. ButterKnife fills the view fields
 * once in onCreate, so the listeners can only be set after that bind. Rate and Share both build
 * the store address from the running package name. Start sends an explicit intent with no extras,
 * and Share sends an implicit intent wrapped in a chooser.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.si.mojemoj_indianshortvideoapp.R;

/**
 * The launcher: Start opens the feed, Rate the app's store page, Share shares that page's address.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Package-visible rather than private because ButterKnife assigns bound fields directly;
     * StartActivityTest and Launcher also read them to click the buttons.
     */
    @BindView(R.id.iv_rate)
    ImageView iv_rate;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_start)
    ImageView iv_start;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // bind must follow setContentView, since it looks the ids up in the inflated layout;
        // before it the three fields are null and the setOnClickListener calls below would throw.
        ButterKnife.bind(this);
        this.iv_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No position or islikevideo extra is put, so this opens the same way the tests
                // open the feed with a bare Intent, on its first video.
                StartActivity.this.startActivity(new Intent(StartActivity.this, VideoPlayActivity.class));
            }
        });
        this.iv_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The id comes from getPackageName at run time, so a build with another
                // application id points at its own page; StartActivityTest expects
                // com.si.mojemoj_indianshortvideoapp.
                StartActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + StartActivity.this.getPackageName())));
            }
        });
        this.iv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + StartActivity.this.getPackageName());
                // The started intent is the chooser (ACTION_CHOOSER) and the ACTION_SEND sits in
                // its EXTRA_INTENT, which is how StartActivityTest unpacks it.
                StartActivity.this.startActivity(Intent.createChooser(intent, "Share App"));
            }
        });
    }
}
