/*
 * Shows a vertically paged, full-screen feed of videos, where each page holds a VideoView, a
 * thumbnail and a play icon, with like, share, send and back controls. onCreate picks
 * Constant.videolist or Constant.Likevideolist as the list to show, builds the RecyclerView with
 * ViewPagerLayoutManager and VideoAdapter, then scrolls to the "position" extra. Page events from
 * the layout manager drive playback: a selection starts the first attached child and updates
 * currentpos and the like icon, and a release stops a page. The like, share and send buttons read
 * currentpos to find the current item. Sharing goes through DownloadFile, which saves the video to
 * external storage, records it in downloadedFile and then opens a share chooser.
 */
package com.si.mojemoj_indianshortvideoapp.SI_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.si.mojemoj_indianshortvideoapp.Model.VideolistInfo;
import com.si.mojemoj_indianshortvideoapp.R;
import com.si.mojemoj_indianshortvideoapp.helper.Constant;
import com.si.mojemoj_indianshortvideoapp.helper.OnViewPagerListener;
import com.si.mojemoj_indianshortvideoapp.helper.ViewPagerLayoutManager;
import com.si.mojemoj_indianshortvideoapp.utils.AdmobGeneral;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VideoPlayActivity extends AppCompatActivity {
    /**
     * Same object as this, set in onCreate. Listeners and the download task use it as the Context.
     */
    Activity activity;
    @BindView(R.id.btn_likevideo)
    Button btn_likevideo;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ivlike)
    ImageView iv_like;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.ivwhatsapp)
    ImageView iv_whatsapp;
    VideoAdapter mAdapter;
    ViewPagerLayoutManager mLayoutManager;
    @BindView(R.id.progress)
    MaterialProgressBar m_progressBar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Null until the first download starts, then holds the newest download target.
     */
    File downloadedFile;
    @BindView(R.id.txt_likes)
    TextView txt_likes;
    @BindView(R.id.txt_wp_share)
    TextView txt_wp_share;
    VideoView videoView;
    /**
     * Adapter position of the selected page. It is 0 until the first onPageSelected, and the like,
     * share and send buttons index videolist with it.
     */
    int currentpos = 0;
    /**
     * onCreate replaces it with whichever list Constant.videolist or Constant.Likevideolist refers
     * to, so the adapter and page handlers read that list.
     */
    public ArrayList<VideolistInfo> videolist = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ButterKnife.bind(this);
        this.activity = this;
        // Loads a banner into the lnadmobBanner view through AdmobGeneral.
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this, findViewById(R.id.lnadmobBanner));
        // Only the presence of the "islikevideo" extra matters, not its value. It selects the
        // liked list and hides both like controls.
        if (getIntent().hasExtra("islikevideo")) {
            this.videolist = Constant.Likevideolist;
            this.btn_likevideo.setVisibility(View.GONE);
            this.iv_like.setVisibility(View.GONE);
        } else {
            this.videolist = Constant.videolist;
        }
        // Opens another instance of this activity on top of the current one, showing the liked
        // list. The empty extra is enough because only its key is checked.
        this.btn_likevideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoPlayActivity.this.startActivity(new Intent(VideoPlayActivity.this, VideoPlayActivity.class).putExtra("islikevideo", ""));
            }
        });
        // Must run before initView only in the sense of starting the request. The callback uses
        // mAdapter, which initView assigns.
        setVideolist();
        initView();
        initListener();
        try {
            // getIntExtra returns 0 when no position was passed. Any exception is printed and the
            // feed stays at the top.
            this.recycler.scrollToPosition(getIntent().getIntExtra("position", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideolist() {
        // The callback refreshes the adapter whether success is true or false.
        Constant.getvideo(new Constant.MyCallback() {
            public void callbackCall(boolean success) {
                VideoPlayActivity.this.mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        // Vertical paging from this manager supplies the onInitComplete, onPageRelease and
        // onPageSelected events handled in initListener.
        this.mLayoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        this.mAdapter = new VideoAdapter();
        this.recycler.setLayoutManager(this.mLayoutManager);
        this.recycler.setAdapter(this.mAdapter);
        this.iv_like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The boolean from addlikevideo picks the outcome: true shows the liked icon and
                // adds one to the count, false shows the unliked icon and subtracts one.
                if (Constant.getInstance().addlikevideo(VideoPlayActivity.this.videolist.get(VideoPlayActivity.this.currentpos), VideoPlayActivity.this.activity)) {
                    VideoPlayActivity.this.iv_like.setImageResource(R.drawable.ic_like);
                    VideoPlayActivity.this.incrementLikes();
                    return;
                }
                VideoPlayActivity.this.iv_like.setImageResource(R.drawable.ic_unlike);
                VideoPlayActivity.this.decrementLikes();
            }
        });
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoPlayActivity.this.onBackPressed();
            }
        });
    }

    private void initListener() {
        this.mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            public void onInitComplete() {
                // Starts playback on the first attached page once layout has finished.
                VideoPlayActivity.this.playVideo(0);
            }

            public void onPageRelease(boolean isNext, int position) {
                // Moving forward stops attached child 0, and moving back stops child 1.
                VideoPlayActivity.this.releaseVideo(!isNext ? 1 : 0);
            }

            public void onPageSelected(int position, boolean isBottom) {
                // The spinner stays visible until onPrepared or onInfo on the new page hides it.
                VideoPlayActivity.this.m_progressBar.setVisibility(View.VISIBLE);
                VideoPlayActivity.this.playVideo(0);
                VideoPlayActivity.this.currentpos = position;
                // Shows the stored like state for the new item and moves the displayed count by
                // one before the random value below replaces it.
                if (Constant.getInstance().islike(VideoPlayActivity.this.videolist.get(position), VideoPlayActivity.this.activity)) {
                    VideoPlayActivity.this.iv_like.setImageResource(R.drawable.ic_like);
                    VideoPlayActivity.this.incrementLikes();
                } else {
                    VideoPlayActivity.this.iv_like.setImageResource(R.drawable.ic_unlike);
                    VideoPlayActivity.this.decrementLikes();
                }
                // The displayed counts are random: likes run from 0 to 299 and shares from 0 to
                // 499, chosen again on every page selection.
                int likes = new Random().nextInt(300);
                VideoPlayActivity.this.txt_likes.setText("" + likes);
                int shares = new Random().nextInt(500);
                VideoPlayActivity.this.txt_wp_share.setText("" + shares);
            }
        });
    }

    /**
     * Both methods parse the current text, so txt_likes must hold a plain integer: "12" becomes
     * "13" here and "11" in decrementLikes. Any other text throws NumberFormatException.
     */
    public void incrementLikes() {
        this.txt_likes.setText(String.valueOf(Integer.parseInt(this.txt_likes.getText().toString()) + 1));
    }

    public void decrementLikes() {
        this.txt_likes.setText(String.valueOf(Integer.parseInt(this.txt_likes.getText().toString()) - 1));
    }

    public void playVideo(int position) {
        // Works on the first attached child of the recycler, which the pager holds as the visible
        // page.
        View page = this.recycler.getChildAt(0);
        VideoView pageVideoView = page.findViewById(R.id.video_view);
        ImageView playIcon = page.findViewById(R.id.iv_play);
        ImageView thumbnail = page.findViewById(R.id.iv_thumb);
        pageVideoView.start();
        pageVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                try {
                    VideoPlayActivity.this.m_progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pageVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Looping is set again on every info event. The thumbnail then fades out over 200
                // ms to reveal the video.
                mediaPlayer.setLooping(true);
                thumbnail.animate().alpha(0.0f).setDuration(200).start();
                try {
                    VideoPlayActivity.this.m_progressBar.setVisibility(View.GONE);
                    // Returning false reports the info event as not handled.
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        // A tap toggles playback and shows the play icon only while paused.
        playIcon.setOnClickListener(new View.OnClickListener() {
            boolean isPlaying = true;

            public void onClick(View view) {
                if (pageVideoView.isPlaying()) {
                    playIcon.animate().alpha(1.0f).start();
                    pageVideoView.pause();
                    this.isPlaying = false;
                    return;
                }
                playIcon.animate().alpha(0.0f).start();
                pageVideoView.start();
                this.isPlaying = true;
            }
        });
        // These listeners are bound again on each playVideo call. They read currentpos when
        // tapped, and action 1 with an empty package leads to the generic share chooser.
        this.iv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoPlayActivity.this.downloadVideo(VideoPlayActivity.this.videolist.get(VideoPlayActivity.this.currentpos).videourl, 1, "", "");
            }
        });
        this.iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A non-empty package sends the downloaded file through shareVideoToApp, limited
                // to that app.
                VideoPlayActivity.this.downloadVideo(VideoPlayActivity.this.videolist.get(VideoPlayActivity.this.currentpos).videourl, 1, "com.whatsapp", "Whatsapp");
            }
        });
    }

    public void releaseVideo(int index) {
        // The index is among attached children, not an adapter position. Stopping shows the
        // thumbnail again and hides the play icon.
        View page = this.recycler.getChildAt(index);
        VideoView pageVideoView = page.findViewById(R.id.video_view);
        ImageView thumbnail = page.findViewById(R.id.iv_thumb);
        ImageView playIcon = page.findViewById(R.id.iv_play);
        pageVideoView.stopPlayback();
        thumbnail.animate().alpha(1.0f).start();
        playIcon.animate().alpha(0.0f).start();
    }

    void downloadVideo(String url, int action, String packageName, String appName) {
        // Shows the progress view from Constant. DownloadFile fills it with percentages and hides
        // it in onPostExecute.
        Constant.getInstance().showprogress(this);
        // Parameter order is url, action, package name, app name. doInBackground reads them in
        // that order.
        new DownloadFile().execute(url, String.valueOf(action), packageName, appName);
    }

    public void shareVideoToApp(String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // getUriForFile needs a FileProvider declared with the authority "<package>.provider" that
        // covers the download folder.
        Uri uriForFile = FileProvider.getUriForFile(this.activity, getPackageName() + ".provider", new File(this.downloadedFile.getAbsolutePath()));
        // The text extra is a store-listing link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setType("video/mp4");
        // When the app is installed, the chooser is limited to it. Otherwise the user is asked to
        // install appName and nothing is sent.
        if (isPackageInstalled(packageName, this.activity)) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }

    private boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Only whether NameNotFoundException is thrown matters.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public void onPause() {
        super.onPause();
        try {
            // videoView is the view of the most recently created holder. If none exists yet, the
            // exception is printed and ignored, the same as in onResume.
            this.videoView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        try {
            this.videoView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one video on a background thread, reports progress as a percentage, then saves or
     * shares the file on the main thread.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        String str_action;
        String str_appname;
        String str_packagename;

        public void onPreExecute() {
            super.onPreExecute();
        }

        public String doInBackground(String... params) {
            BufferedInputStream bufferedInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(params[0]);
                // The action, package and app name are kept in fields so that onPostExecute can
                // choose what to do with the file.
                this.str_action = params[1];
                this.str_packagename = params[2];
                this.str_appname = params[3];
                URLConnection connection = url.openConnection();
                connection.connect();
                // URLConnection returns -1 when the server sends no length.
                int contentLength = connection.getContentLength();
                // The file name is the current time to the second plus ".mp4".
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                byte[] buffer = new byte[1024];
                // The connection above is used only for the length. The bytes come from a second
                // stream opened on the same URL.
                bufferedInputStream = new BufferedInputStream(url.openStream());
                // The folder sits at the root of external storage. mkdirs creates any missing
                // folders and does nothing if they exist.
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Lite for ROPOSO" + File.separator);
                folder.mkdirs();
                // Set before writing. onPostExecute and shareVideoToApp read this field.
                VideoPlayActivity.this.downloadedFile = new File(folder, timestamp + ".mp4");
                fileOutputStream = new FileOutputStream(VideoPlayActivity.this.downloadedFile);
                long total = 0;
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    // Only a finished download ends with null. An exception ends with its text,
                    // which onPostExecute reports as a failure.
                    if (read == -1) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        return null;
                    }
                    total += read;
                    // Example: 1,024,000 bytes read of 2,048,000 publishes "50".
                    // No progress is shown when the server sends no length.
                    if (contentLength > 0) {
                        publishProgress("" + 100 * total / contentLength);
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // Both streams are closed on failure, and errors while closing are ignored.
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception unused) {
                }
                return e.toString();
            }
        }

        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Writes the percentage into the text view held by Constant, for example "50 %".
            Constant.getInstance().text.setText(values[0] + " %");
        }

        public void onPostExecute(String error) {
            super.onPostExecute(error);
            // The progress view is hidden on both success and failure.
            Constant.getInstance().hideprogress();
            if (error != null) {
                Toast.makeText(VideoPlayActivity.this.activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Scanning makes the saved file visible to media apps. The completion listener
                // does nothing.
                MediaScannerConnection.scanFile(VideoPlayActivity.this.activity, new String[]{VideoPlayActivity.this.downloadedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // Action "0" only reports the saved path and action "1" shares. Both buttons pass
                // 1.
                if (this.str_action.equals("0")) {
                    Toast.makeText(VideoPlayActivity.this.activity, "Image save at:" + VideoPlayActivity.this.downloadedFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } else if (this.str_action.equals("1")) {
                    // An empty package opens the generic chooser with the file and a store link.
                    if (this.str_packagename.equals("")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPlayActivity.this.activity, VideoPlayActivity.this.getPackageName() + ".provider", new File(VideoPlayActivity.this.downloadedFile.getAbsolutePath())));
                        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + VideoPlayActivity.this.getPackageName());
                        VideoPlayActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
                        return;
                    }
                    VideoPlayActivity.this.shareVideoToApp(this.str_packagename, this.str_appname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the items of videolist to pages. Binding sets only the thumbnail and the video URI,
     * and playVideo starts playback later.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_play;
            ImageView img_thumb;
            RelativeLayout rootView;

            public ViewHolder(View view) {
                super(view);
                this.img_thumb = view.findViewById(R.id.iv_thumb);
                // Each new holder overwrites the activity's videoView, which onPause and onResume
                // use.
                VideoPlayActivity.this.videoView = view.findViewById(R.id.video_view);
                this.img_play = view.findViewById(R.id.iv_play);
                this.rootView = view.findViewById(R.id.root_view);
            }
        }

        public VideoAdapter() {
        }

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_layout, viewGroup, false));
        }

        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Glide loads the thumbnail. Setting the URI prepares the VideoView without starting
            // it.
            Glide.with(VideoPlayActivity.this.activity).load(VideoPlayActivity.this.videolist.get(position).thumbnailOriginal).into(viewHolder.img_thumb);
            ((VideoView) viewHolder.itemView.findViewById(R.id.video_view)).setVideoURI(Uri.parse(VideoPlayActivity.this.videolist.get(position).videourl));
        }

        public int getItemCount() {
            // The count follows the current size of videolist. notifyDataSetChanged in
            // setVideolist's callback makes the recycler read it again.
            return VideoPlayActivity.this.videolist.size();
        }
    }
}
