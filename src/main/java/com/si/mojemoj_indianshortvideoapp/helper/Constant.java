/*
 * Keeps shared state in statics and one lazily made instance: the feed list, the liked list and
 * the progress dialog. getvideo fetches feedurl through Retrofit, turns the loosely typed body
 * into VideolistInfo objects with Gson and refills videolist on the main thread. Likes live in the
 * "likes" preferences as one JSON string under "Likevideolist"; every like check rereads it into
 * Likevideolist before answering, and a toggle writes the whole list back. showprogress must run
 * before hideprogress is called or text is read, since both dialog and text are set only there.
 */
package com.si.mojemoj_indianshortvideoapp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.si.mojemoj_indianshortvideoapp.Model.VideolistInfo;
import com.si.mojemoj_indianshortvideoapp.Rest.ApiInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The feed, the liked videos and the download progress dialog. The lists are refilled in place:
 * screens hold these same objects.
 */
public class Constant {
    /** The feed's address: a JSON array of objects with videourl and thumbnailOriginal. */
    public static String feedurl = "http://localhost:8080/videos";
    public static ArrayList<VideolistInfo> videolist = new ArrayList<>();
    /**
     * Mirrors the stored likes only after indexOfLike has run; read before any like check it may
     * be empty or stale.
     */
    public static ArrayList<VideolistInfo> Likevideolist = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type at run time, so Gson builds
     * VideolistInfo objects instead of maps.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<VideolistInfo>>() {
    }.getType();
    /**
     * Made on the first getInstance call and kept for the process; the dialog and text fields live
     * on it, not in statics.
     */
    private static Constant instance;
    private Dialog dialog;
    /**
     * Null until the first showprogress call; the tests read "100 %" from it after a finished
     * download, so progress is written into this same view.
     */
    public TextView text;

    public interface MyCallback {
        /**
         * true after videolist was refilled; false when the request failed or the body was not a
         * JSON array.
         */
        void callbackCall(boolean success);
    }

    public static Constant getInstance() {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    /**
     * Fetches the feed into videolist. The callback comes later on the main thread, with false
     * and the list unchanged when the fetch fails.
     */
    public static void getvideo(final MyCallback myCallback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.get(feedurl).resolve("/")).addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Executor() {
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        }).build();
        retrofit.create(ApiInterface.class).getvideo(feedurl).enqueue(new Callback<Object>() {
            public void onResponse(Call<Object> call, Response<Object> response) {
                // With an Object body Gson's converter yields a List for a JSON array and a map
                // for an object; anything else, including the null body of a non-2xx answer,
                // counts as failure and leaves videolist untouched.
                if (!(response.body() instanceof List)) {
                    myCallback.callbackCall(false);
                    return;
                }
                Gson gson = new Gson();
                // The body is written back to a JSON tree and read again with LIST_TYPE; keys
                // without a matching field are dropped and missing ones stay null.
                ArrayList<VideolistInfo> list = gson.fromJson(gson.toJsonTree(response.body()), Constant.LIST_TYPE);
                // Conversion happens before clear, so if fromJson throws the old entries are still
                // in place.
                Constant.videolist.clear();
                Constant.videolist.addAll(list);
                myCallback.callbackCall(true);
            }

            public void onFailure(Call<Object> call, Throwable th) {
                // Reached for transport errors such as a refused connection, as the failed-fetch
                // test triggers.
                myCallback.callbackCall(false);
            }
        });
    }

    /** Reads the liked videos back from the preferences into Likevideolist; gives the video's index there or -1. */
    private int indexOfLike(VideolistInfo videolistInfo, Activity activity) {
        // A missing key reads as "[]", so a fresh install has no likes; whatever Likevideolist
        // held in memory before is discarded.
        ArrayList<VideolistInfo> list = new Gson().fromJson(activity.getSharedPreferences("likes", Context.MODE_PRIVATE).getString("Likevideolist", "[]"), LIST_TYPE);
        Likevideolist.clear();
        Likevideolist.addAll(list);
        for (int i = 0; i < Likevideolist.size(); i++) {
            // Matched by videourl alone, so a different VideolistInfo object with the same address
            // counts as the same video.
            if (Likevideolist.get(i).videourl.equals(videolistInfo.videourl)) {
                return i;
            }
        }
        return -1;
    }

    public boolean islike(VideolistInfo videolistInfo, Activity activity) {
        return indexOfLike(videolistInfo, activity) >= 0;
    }

    /** Likes the video and returns true, or takes its like back and returns false. */
    public boolean addlikevideo(VideolistInfo videolistInfo, Activity activity) {
        // indexOfLike has just reloaded Likevideolist, so the index fits it and the saved list
        // builds on the stored state.
        int i = indexOfLike(videolistInfo, activity);
        if (i >= 0) {
            Likevideolist.remove(i);
        } else {
            Likevideolist.add(videolistInfo);
        }
        // apply updates the in-memory preferences at once, so the next indexOfLike already sees
        // this change.
        activity.getSharedPreferences("likes", Context.MODE_PRIVATE).edit().putString("Likevideolist", new Gson().toJson(Likevideolist)).apply();
        // Example: with stored likes [a], toggling a finds index 0, stores [] and returns false;
        // toggling b then finds -1, stores [b] and returns true.
        return i < 0;
    }

    public void showprogress(Activity activity) {
        // Each call replaces text and dialog, so hideprogress dismisses only the dialog from the
        // latest call.
        this.text = new TextView(activity);
        this.text.setPadding(48, 48, 48, 48);
        this.text.setText("0 %");
        this.dialog = new Dialog(activity);
        // Back and outside taps cannot close it; only hideprogress does.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(this.text);
        this.dialog.show();
    }

    public void hideprogress() {
        this.dialog.dismiss();
    }
}
