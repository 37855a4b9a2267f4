/*
 * Checks each launcher button by clicking it and reading the intent Robolectric recorded instead
 * of starting another screen. The field initializer builds and resumes a fresh activity for every
 * test, so recorded intents do not carry over between tests.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Assumes the application id equals this package name; with another id the rate and share
     * checks fail.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=com.si.mojemoj_indianshortvideoapp";
    StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

    Intent tap(ImageView view) {
        view.performClick();
        // Takes the next recorded intent off the queue, or null if the click started nothing.
        return shadowOf(this.activity).getNextStartedActivity();
    }

    @Test
    public void startOpensTheFeed() {
        assertEquals(VideoPlayActivity.class.getName(), tap(this.activity.iv_start).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent intent = tap(this.activity.iv_rate);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void shareSendsTheStoreAddress() {
        Intent intent = tap(this.activity.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser carries the wrapped send intent in EXTRA_INTENT.
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
