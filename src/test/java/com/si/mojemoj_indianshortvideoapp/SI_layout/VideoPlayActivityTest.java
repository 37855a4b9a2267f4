/*
 * Exercises VideoPlayActivity in Robolectric against a FeedServer that serves five random .mp4
 * files from a temporary folder, started once for all tests. Before each test Constant's statics
 * are reset, because they outlive activities and would carry one test's feed address or lists into
 * the next. Screens open through open, which runs the real fetch and idles the main looper until a
 * page is attached; assertions then read the single attached page's VideoView and the recorded
 * intents, toasts and dialogs through Robolectric shadows.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.si.mojemoj_indianshortvideoapp.Model.VideolistInfo;
import com.si.mojemoj_indianshortvideoapp.R;
import com.si.mojemoj_indianshortvideoapp.helper.Constant;

import feedserver.FeedServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Static so the one server started in serve covers every test; each video's address is feed
     * with "videos" replaced by its file name.
     */
    static File folder;
    static String feed;

    @BeforeClass
    public static void serve() throws Exception {
        folder = Files.createTempDirectory("videos").toFile();
        for (int i = 0; i < 5; i++) {
            // Sizes 3000 to 3004 with seed i make each file distinct and repeatable, so a download
            // can be compared byte for byte with its source.
            byte[] bytes = new byte[3000 + i];
            new Random(i).nextBytes(bytes);
            Files.write(new File(folder, "v" + i + ".mp4").toPath(), bytes);
        }
        // The server sorts names, so the feed order is v0 to v4.
        feed = FeedServer.start(folder);
    }

    @Before
    public void reset() {
        // failedFetchLeavesListAndScreenStillOpens points feedurl at a closed port; this keeps
        // that from leaking into the next test.
        Constant.feedurl = feed;
        // Emptying both shared lists keeps one test's feed and in-memory likes from showing in the
        // next.
        Constant.videolist.clear();
        Constant.Likevideolist.clear();
        // FileProvider keeps the first storage root it sees for the whole run: keep one root.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder, "sd").toPath());
    }

    /**
     * Polls at most 500 rounds: each sleeps 10 ms so server and network threads can answer, then
     * runs main-looper tasks due in the next 20 ms, where Retrofit posts its callbacks. Still
     * false after about 5 seconds of sleeping, it fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static ActivityController<VideoPlayActivity> open(Intent intent) throws InterruptedException {
        // setup leaves the activity resumed with its fetch still in flight, so it may have no page
        // yet.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        waitFor(() -> controller.get().recycler.getChildCount() > 0);
        return controller;
    }

    static VideoView page(VideoPlayActivity activity) {
        // Child 0 is the current page, since the layout manager lays out no pages beyond the
        // visible ones.
        return activity.recycler.getChildAt(0).findViewById(R.id.video_view);
    }

    static String address(VideoPlayActivity activity) {
        // The shadow keeps the last URI set on the VideoView, which is how a page's video is
        // identified.
        return shadowOf(page(activity)).getVideoURIString();
    }

    @Test
    public void feedGivesOnePagePerVideoAndOpensAtPosition() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        assertEquals(5, activity.mAdapter.getItemCount());
        // v0 is first in the sorted list; the banner row stays empty because
        // loadAdmobbannerWithLoader adds nothing.
        assertEquals(feed.replace("videos", "v0.mp4"), address(activity));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lnadmobBanner)).getChildCount());
        // With four of the five left, the second screen's own fetch shows by refilling the list.
        Constant.videolist.remove(4);
        VideoPlayActivity second = open(new Intent().putExtra("position", 2)).get();
        waitFor(() -> second.mAdapter.getItemCount() == 5);
        assertEquals(feed.replace("videos", "v2.mp4"), address(second));
    }

    @Test
    public void failedFetchLeavesListAndScreenStillOpens() throws Exception {
        // Binding port 0 and closing it yields a port where nothing listens, so the connection is
        // refused and onFailure runs.
        ServerSocket closed = new ServerSocket(0);
        Constant.feedurl = "http://127.0.0.1:" + closed.getLocalPort() + "/videos";
        closed.close();
        VideolistInfo kept = new VideolistInfo();
        kept.videourl = feed.replace("videos", "v1.mp4");
        Constant.videolist.add(kept);
        Boolean[] result = new Boolean[1];
        Constant.getvideo(ok -> result[0] = ok);
        // Still null straight after the call: the callback arrives only once the main looper is
        // idled.
        assertNull(result[0]);
        waitFor(() -> result[0] != null);
        assertFalse(result[0]);
        assertEquals(1, Constant.videolist.size());
        // assertSame shows the failed fetch neither cleared nor rebuilt the list; the screen
        // opened next, whose own fetch fails too, still shows the kept entry.
        assertSame(kept, Constant.videolist.get(0));
        assertEquals(kept.videourl, address(open(new Intent()).get()));
    }

    @Test
    public void likeTogglesIconCountAndStoredLike() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        // A separate object with the same videourl checks that likes match by address, not by
        // identity.
        VideolistInfo same = new VideolistInfo();
        same.videourl = Constant.videolist.get(0).videourl;
        activity.iv_like.performClick();
        assertEquals(R.drawable.ic_like, shadowOf(activity.iv_like.getDrawable()).getCreatedFromResId());
        assertEquals("1", activity.txt_likes.getText().toString());
        assertTrue(Constant.getInstance().islike(same, activity));
        activity.iv_like.performClick();
        assertEquals(R.drawable.ic_unlike, shadowOf(activity.iv_like.getDrawable()).getCreatedFromResId());
        assertEquals("0", activity.txt_likes.getText().toString());
        assertFalse(Constant.getInstance().islike(same, activity));
        activity.iv_like.performClick();
        // After the third click likes again, clearing the in-memory list shows islike reloads the
        // like from preferences, leaving exactly one entry.
        Constant.Likevideolist.clear();
        assertTrue(Constant.getInstance().islike(same, activity));
        assertEquals(1, Constant.Likevideolist.size());
    }

    @Test
    public void likedVideosButtonOpensLikedList() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        activity.iv_like.performClick();
        // The video liked above is v0, the first page.
        activity.btn_likevideo.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.hasExtra("islikevideo"));
        // Emptying the feed shows the liked screen still fetches the feed, refilling it to five,
        // while it pages over the one liked video.
        Constant.videolist.clear();
        VideoPlayActivity liked = open(intent).get();
        waitFor(() -> Constant.videolist.size() == 5);
        // The liked screen uses the shared Likevideolist object itself, not a copy.
        assertSame(Constant.Likevideolist, liked.videolist);
        assertEquals(1, liked.mAdapter.getItemCount());
        assertEquals(feed.replace("videos", "v0.mp4"), address(liked));
        assertEquals(View.GONE, liked.btn_likevideo.getVisibility());
        assertEquals(View.GONE, liked.iv_like.getVisibility());
    }

    @Test
    public void firstPagePlaysAndPausesByIconAndLifecycle() throws Exception {
        ActivityController<VideoPlayActivity> controller = open(new Intent());
        // Taken once, so the page must not be rebound while pause and resume are checked on this
        // same VideoView.
        VideoView video = page(controller.get());
        assertTrue(video.isPlaying());
        controller.get().recycler.getChildAt(0).findViewById(R.id.iv_play).performClick();
        assertFalse(video.isPlaying());
        controller.get().recycler.getChildAt(0).findViewById(R.id.iv_play).performClick();
        assertTrue(video.isPlaying());
        // The shadow records the last state call on the VideoView, so the activity's onPause must
        // pause the video and onResume resume it.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.RESUME, shadowOf(video).getCurrentVideoState());
    }

    static void swipe(VideoPlayActivity activity, int position) throws InterruptedException {
        // The smooth scroll animates on the main looper, so waitFor both drives it and waits until
        // the screen has recorded the new page in currentpos.
        activity.recycler.smoothScrollToPosition(position);
        waitFor(() -> activity.currentpos == position);
        // Once settled exactly one page is attached, so page sees the new one.
        assertEquals(1, activity.recycler.getChildCount());
        assertEquals(feed.replace("videos", "v" + position + ".mp4"), address(activity));
        assertTrue(page(activity).isPlaying());
        // The new page starts unliked, since nothing was liked in this test.
        assertEquals(R.drawable.ic_unlike, shadowOf(activity.iv_like.getDrawable()).getCreatedFromResId());
        // The counters are only parsed: any integer passes, other text throws
        // NumberFormatException and fails the test.
        Integer.parseInt(activity.txt_likes.getText().toString());
        Integer.parseInt(activity.txt_wp_share.getText().toString());
    }

    @Test
    public void swipeSelectsThePageAndReleasesTheOneLeft() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        VideoView first = page(activity);
        swipe(activity, 1);
        // The page scrolled away was stopped, which the shadow records as STOP.
        assertEquals(ShadowVideoView.STOP, shadowOf(first).getCurrentVideoState());
        VideoView second = page(activity);
        swipe(activity, 0);
        assertEquals(ShadowVideoView.STOP, shadowOf(second).getCurrentVideoState());
        // A feed refresh after a backward swipe rebinds the page without releasing it.
        Constant.videolist.remove(4);
        // Called directly to refetch; the page is rebound while the scroll is idle, so the layout
        // manager fires no release and the current page keeps playing.
        activity.setVideolist();
        waitFor(() -> Constant.videolist.size() == 5);
        assertTrue(page(activity).isPlaying());
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        activity.iv_back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareDownloadsVideoAndOffersItThroughProvider() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        activity.iv_share.performClick();
        // The chooser is recorded only after the download finished; peekNextStartedActivity leaves
        // it queued for the read below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // text is the view Constant.showprogress made, so the download writes its progress into
        // Constant's view.
        assertEquals("100 %", Constant.getInstance().text.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saved in a fixed subfolder of the storage root that reset set, with the same bytes as
        // the served file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Lite for ROPOSO"), activity.downloadedFile.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(folder, "v0.mp4").toPath()), Files.readAllBytes(activity.downloadedFile.toPath()));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's FileProvider authority, not a file URI, so the receiving
        // app reads the file through the provider.
        assertEquals("content", stream.getScheme());
        assertEquals("com.si.mojemoj_indianshortvideoapp.provider", stream.getAuthority());
    }

    @Test
    public void failedDownloadIsReportedAndNothingShared() throws Exception {
        // a.mp4 sorts before v0.mp4 and becomes the first page; deleting it after the screen
        // opened makes the server answer 404 to the download.
        File gone = new File(folder, "a.mp4");
        Files.write(gone.toPath(), new byte[10]);
        VideoPlayActivity activity = open(new Intent()).get();
        gone.delete();
        activity.iv_share.performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whatsappShareNeedsWhatsappInstalled() throws Exception {
        VideoPlayActivity activity = open(new Intent()).get();
        // With the com.whatsapp package not installed the click only shows a toast; after
        // installPackage the same click records a chooser whose send intent is limited to that
        // package.
        activity.iv_whatsapp.performClick();
        waitFor(() -> "Please Install Whatsapp".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.iv_whatsapp.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
    }
}
