/*
 * Drives the whole app in Robolectric against a local FeedServer. The feed address is set before
 * any screen opens, the launch intent is resolved from the package manager, and each following
 * screen is started from the intent the previous one recorded. It idles the main looper until the
 * feed screen has a page, then prints the adapter count and every videourl in the screen's list.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.si.mojemoj_indianshortvideoapp.Model.VideolistInfo;
import com.si.mojemoj_indianshortvideoapp.helper.Constant;

import feedserver.FeedServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test (the default test run leaves it out): serves the .mp4
 * files of the folder -Dvideos names, launches the app from its launcher entry, taps Start and
 * prints what the feed screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Starts the activity that the intent names, as Android would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // getComponent is set only on explicit intents, such as the launch intent and the one
        // Start sends; setup takes the built activity through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        // Must be set before the feed screen opens, since its fetch reads Constant.feedurl; with
        // no -Dvideos property new File(null) throws NullPointerException.
        Constant.feedurl = FeedServer.start(new File(System.getProperty("videos")));
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the StartActivity cast below fails if
        // another activity is the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = (StartActivity) open(launch);
        start.iv_start.performClick();
        // Robolectric only records the intent the Start click sent; it is started here by hand.
        VideoPlayActivity feed = (VideoPlayActivity) open(shadowOf(start).getNextStartedActivity());
        // The fetch answers on another thread and is posted to the main looper, so the page
        // appears only while waitFor idles it.
        VideoPlayActivityTest.waitFor(() -> feed.recycler.getChildCount() > 0);
        System.out.println("Feed screen: " + feed.mAdapter.getItemCount() + " pages");
        for (VideolistInfo video : feed.videolist) {
            System.out.println("  " + video.videourl);
        }
    }
}
