/*
 * Lets the user preview a bundled video, pick a photo from the device, show that photo through a
 * mask chosen by position over the video area, and save the result as a new MP4. If no photo was
 * picked, save copies the bundled video unchanged. Intent extras give a raw resource id and a
 * position: the id names both the resource the VideoView plays and a file in the audio folder that
 * ffmpeg reads and the share button sends, while the position picks the mask. Picking a photo sets
 * the static flag, which routes save through SaveIamge and then the ProcessVideo task; that task
 * overlays the saved PNG on the video and hands the output path to NOI_Save_ShareActivity. An
 * interstitial ad, when loaded, is shown before editing, the plain save, sharing and leaving, and
 * a native ad fills a hidden container once it arrives.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NOI_EditActivity extends Activity {
    ImageView ivBtnPreview_share, btnsave;
    VideoView videoView_share;
    Handler handler = new Handler();
    SeekBar seekVideo_share;
    ImageView back_ll_share;
    ImageView editimg;
    /**
     * Static, so the selected photo and its resized copy outlive this instance; onActivityResult
     * resets bitmap and bitmap1 to null before decoding a new pick.
     */
    public static Bitmap bitmap, bitmap1, bitmap2;
    WindowManager wm;
    Display display;
    int height, width;
    RelativeLayout mainrel;
    PowerManager pm1;
    ProgressDialog pd = null;
    PowerManager.WakeLock wl;
    /**
     * Set true when the VideoView reports it is prepared and false from its error listener.
     */
    boolean isVgood = true;
    DisplayMetrics metrics;
    int duration = 0;
    TextView tvSeekLeft, tvSeekRight;
    ImageView image1;
    /**
     * Custom view that draws the picked photo through the mask; it stays hidden until
     * onActivityResult hands it both bitmaps.
     */
    NOI_Mask_ImageView ivvideoview1;
    RelativeLayout ivrel;
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    /**
     * Frame taken in initVideoView from the audio-folder copy of the video; only its width and
     * height are used, as the size the image is scaled to in the ffmpeg command.
     */
    Bitmap bmpmeasure;
    /**
     * Absolute path of the audio-folder file named after videoPath, set by initVideoView; ffmpeg
     * reads it as the first input and f1 wraps it for sharing.
     */
    String path;
    /**
     * Resource id from the "filepath" extra; it is the raw resource the VideoView plays and also
     * the numeric file name of the audio-folder input and of the plain saved copy.
     */
    int videoPath;
    public static Uri data1 = null;
    File f, f1, file2, file21;
    LinearLayout maindailog;
    ImageView img_btn_no, img_btn_yes;
    Bitmap mask = null, mask1 = null, mask2 = null;
    /**
     * Static; false after each onCreate and true once a picture has been picked, which switches
     * the save button from copying the bundled video to running ProcessVideo.
     */
    public static boolean flag;
    Bitmap relbitmap;
    LinearLayout seekbarcontainer1;
    InterstitialAd interstitialAd;
    ImageView shareimg;
    /**
     * Where the saved video ends up; set by the plain copy branch or by ProcessVideo, and passed
     * as "video_path" to the share screen.
     */
    String outputPath;
    Handler handler1 = new Handler();
    /**
     * Progress dialog created and shown by ProcessVideo.onPreExecute and dismissed by the
     * navigation runnable.
     */
    ProgressDialog dialog;
    String videoPathstring;
    /**
     * Index from the "position" extra; it selects the mask drawable and the entry of
     * NOI_SelectVideoActivity.fields that the plain save copies.
     */
    int pos;
    String appFolder, outstr;
    /**
     * PNG written by SaveIamge and read by ProcessVideo as the second ffmpeg input.
     */
    File fileimg;
    private FrameLayout flNativeAds;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    public UnifiedNativeAdView nativeAdView;

    /**
     * Posted by ProcessVideo 500 ms after encoding through handler, which was created with this
     * activity on the main thread, so it runs there. It opens the share screen with outputPath,
     * clearing activities above it, and then System.exit(0) ends the whole process.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();
            handler1.removeCallbacks(runnable);
            Intent MainActivityIntent = new Intent(NOI_EditActivity.this, NOI_Save_ShareActivity.class);
            MainActivityIntent.putExtra("video_path", outputPath);
            MainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(MainActivityIntent);
            System.exit(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noi_activty_edit);

        // The interstitial must exist before the click listeners below run, since each of them
        // calls isLoaded on it.
        loadInterstitial();

        initNativeAdvanceAds();

        back_ll_share = (ImageView) findViewById(R.id.back_ll_edit);
        ivBtnPreview_share = (ImageView) findViewById(R.id.ivBtnPreview_edit);
        pm1 = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause.
        wl = pm1.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "DoNjfdhotDimScreen");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView_share = (VideoView) findViewById(R.id.videoView_edit);
        seekVideo_share = (SeekBar) findViewById(R.id.seekVideo_edit);
        editimg = (ImageView) findViewById(R.id.editimg);
        shareimg = (ImageView) findViewById(R.id.btnshare);
        ivvideoview1 = (NOI_Mask_ImageView) findViewById(R.id.ivvideoview1);
        image1 = (ImageView) findViewById(R.id.image1);
        ivrel = (RelativeLayout) findViewById(R.id.ivrel);
        tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft_edit);
        tvSeekRight = (TextView) findViewById(R.id.tvSeekRight_edit);
        btnsave = (ImageView) findViewById(R.id.btnsave);
        seekbarcontainer1 = (LinearLayout) findViewById(R.id.seekbarcontainer1);
        mainrel = (RelativeLayout) findViewById(R.id.mainrel);

        // Resizes buttons found above, so it has to come after the findViewById calls.
        popuplayout();

        // The static flag would otherwise keep a true value left by an earlier instance.
        flag = false;

        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // getExtras() must be non-null; a launch without extras throws here.
        videoPath = getIntent().getExtras().getInt("filepath");
        videoPathstring = getIntent().getExtras().getString("filestring");
        pos = getIntent().getExtras().getInt("position");

        // initVideoView is what sets path, so f1 can only be built after it.
        initVideoView();

        f1 = new File(path);

        // A square as wide as the screen, matching the sizes given to the video view and the mask
        // view.
        mainrel.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

        editimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an ad ready, the picker opens only after the user closes the ad; the
                // listener is replaced on every click, so only the latest action runs on close.
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            selectPicture();

                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    selectPicture();
                }


            }
        });

        back_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NOI_EditActivity.this.onBackPressed();
            }
        });

        seekVideo_share.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int curduration,
                                          boolean fromuser) {
                // Progress set from code by seekrunnable arrives with fromuser false and is
                // ignored, so updating the bar never seeks the video.
                if (!fromuser) {
                    return;
                }

                // Progress is in milliseconds because onPrepared sets the bar's max to the
                // duration in ms.
                videoView_share.seekTo(curduration);
                try {
                    tvSeekLeft.setText(""
                            + NOI_EditActivity.formatTimeUnit(curduration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoView_share.isPlaying()) {
                    videoView_share.pause();
                }

                // True means a photo has been placed, so the masked view is rendered and merged
                // into the video; otherwise the bundled video is copied unchanged.
                if (flag) {

                    // Hiding the edit button before the snapshot keeps it out of the image that is
                    // overlaid on the video.
                    editimg.setVisibility(View.GONE);
                    // ivrel must already be laid out, because Bitmap.createBitmap rejects a zero
                    // width or height.
                    relbitmap = getBitmapFromView(ivrel);
                    // SaveIamge sets fileimg, which ProcessVideo reads, so it has to run before
                    // the task starts.
                    SaveIamge(relbitmap);

                    appFolder = "/" + getResources().getString(R.string.app_name);

                    // The output folder is named after app_name, while the temp and audio folders
                    // sit under app_name_folder.
                    outstr = Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder;

                    file2 = new File(outstr);

                    if (!file2.exists())
                    {
                        file2.mkdir();
                    }

                    Handler h = new Handler();
                    // The task starts one second later on the thread pool; the progress dialog
                    // appears only when it starts.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            new ProcessVideo()
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 1000);


                } else {

                    appFolder = "/" + getResources().getString(R.string.app_name);

                    outstr = Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder;

                    file21 = new File(outstr);

                    if (!file21.exists())
                    {
                        file21.mkdir();
                    }

                    // For example, a resource id of 12345 gives <external
                    // storage>/<app_name>/12345.mp4.
                    String destinationPath = file21 + "/"
                            + videoPath + ".mp4";
                    outputPath = destinationPath;

                    File dest = new File(destinationPath);

                    // A read or write error shows a toast, and the navigation below does not
                    // happen.
                    try (InputStream in = getResources()
                                .openRawResource(
                                        NOI_SelectVideoActivity.fields[pos].getInt(pos));
                         FileOutputStream out = new FileOutputStream(dest)) {
                        // Copies in 1024-byte chunks until read reports the end of the stream; the
                        // resource id is read by reflection from
                        // NOI_SelectVideoActivity.fields[pos], and try-with-resources closes both
                        // streams even when copying fails.
                        int len;
                        byte[] buf = new byte[1024];
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception e) {
                        Toast.makeText(NOI_EditActivity.this, "Problem to Copy Video! \nTry Again!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // When an ad is ready, the share screen opens only after it closes; otherwise
                    // it opens at once.
                    if (interstitialAd.isLoaded())
                    {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent MainActivityIntent = new Intent(
                                        NOI_EditActivity.this,
                                        NOI_Save_ShareActivity.class);
                                MainActivityIntent.putExtra("video_path",
                                        outputPath);
                                // CLEAR_TOP removes activities above an existing instance of the
                                // share screen in the task.
                                MainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(MainActivityIntent);
                            }
                        });
                        interstitialAd.show();
                    }
                    else
                    {
                        Intent MainActivityIntent = new Intent(
                                NOI_EditActivity.this,
                                NOI_Save_ShareActivity.class);
                        MainActivityIntent.putExtra("video_path",
                                outputPath);
                        MainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(MainActivityIntent);
                    }

                }
            }
        });

        shareimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares f1, the audio-folder copy of the video, not a newly saved output.
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            if (f1.exists()) {
                                Log.e("Share Video FIle", "Exists");
                                Uri path;
                                // From API 23 the file goes through a FileProvider whose authority
                                // is the package name plus ".provider", which must be declared in
                                // the manifest; older versions send a plain file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    path = FileProvider.getUriForFile(
                                            getApplicationContext(),
                                            getApplicationContext()
                                                    .getPackageName()
                                                    + ".provider", f1);
                                } else {
                                    path = Uri.fromFile(f1);
                                }
                                intent.setType("video/mp4");
                                intent.putExtra(Intent.EXTRA_STREAM, path);
                                startActivity(Intent.createChooser(intent,
                                        "Share video using"));
                            } else {
                                Toast.makeText(NOI_EditActivity.this,
                                        "File Does Not Exist!!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    // Same share steps as the ad branch, run at once when no ad is ready.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (f1.exists()) {
                        Log.e("Share Video FIle", "Exists");
                        Uri path;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            path = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    getApplicationContext().getPackageName()
                                            + ".provider", f1);
                        } else {
                            path = Uri.fromFile(f1);
                        }
                        intent.setType("video/mp4");
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        startActivity(Intent.createChooser(intent,
                                "Share video using"));
                    } else {
                        Toast.makeText(NOI_EditActivity.this,
                                "File Does Not Exist!!", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        ivBtnPreview_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early only if the view was never found in the layout.
                if (videoView_share == null) {
                    return;
                }

                if (videoView_share.isPlaying()) {
                    videoView_share.pause();
                    ivBtnPreview_share.setImageResource(R.drawable.paly);
                    // Removing the pending callback stops the 100 ms polling while paused.
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoView_share.start();
                    ivBtnPreview_share.setImageResource(R.drawable.pause);
                    // Starts the polling loop in seekrunnable that keeps the bar and the left time
                    // label in step with playback.
                    handler.postDelayed(seekrunnable, 100);
                }
            }

        });
    }

    /**
     * Empties the audio folder under app_name_folder, which holds the file at path, and then
     * removes the folder. Files are deleted one level deep; File.delete removes a directory only
     * when it is empty, so a non-empty subfolder, and then the folder itself, would remain.
     */
    private void deleteTempaudioFile() {
        String targetPathaudio = Environment.getExternalStorageDirectory()
                .getPath()
                + "/"
                + getResources().getString(R.string.app_name_folder)
                + "/audio";
        File targetDirectoryaudio = new File(targetPathaudio);
        if (targetDirectoryaudio.exists()) {
            File[] files = targetDirectoryaudio.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    file1.delete();
                    // After each delete the media scanner is told about the path so the media
                    // store drops the entry; before KitKat a MEDIA_MOUNTED broadcast with the file
                    // URI is sent instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intentDelete = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uriDelete = Uri.fromFile(file1);
                        intentDelete.setData(uriDelete);
                        sendBroadcast(intentDelete);
                    } else {
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + file1.getAbsolutePath())));
                    }
                }
            }
            targetDirectoryaudio.delete();
        }
    }

    /**
     * Same steps as deleteTempaudioFile, but for the temp folder that holds the PNGs written by
     * SaveIamge.
     */
    private void deleteTempFile() {
        String targetPath = Environment.getExternalStorageDirectory().getPath()
                + "/"
                + getResources().getString(R.string.app_name_folder) + "/temp";
        File targetDirectory = new File(targetPath);
        if (targetDirectory.exists()) {
            File[] files = targetDirectory.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    file1.delete();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intentDelete = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uriDelete = Uri.fromFile(file1);
                        intentDelete.setData(uriDelete);
                        sendBroadcast(intentDelete);
                    } else {
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + file1.getAbsolutePath())));
                    }
                }
            }
            targetDirectory.delete();
        }
    }

    /**
     * The chooser result comes back to onActivityResult with request code 10.
     */
    private void selectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(
                Intent.createChooser(intent,
                        getString(R.string.label_select_picture)), 10);
    }

    /**
     * Runs on the main thread through handler and reposts itself every 100 ms only while the video
     * is playing, so the loop ends by itself after a pause or at the end.
     */
    Runnable seekrunnable = new Runnable() {

        public void run() {

            if (videoView_share != null && videoView_share.isPlaying()) {

                int curduration = videoView_share.getCurrentPosition();
                seekVideo_share.setProgress(curduration);
                try {
                    tvSeekLeft.setText(""
                            + NOI_EditActivity.formatTimeUnit(curduration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 100);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen fully on while this screen is in front.
        wl.acquire();

    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    /**
     * Points path at the audio-folder copy of the video and takes a frame from it for sizing,
     * while the VideoView plays the raw resource with the same id.
     */
    void initVideoView() {

        path = Environment.getExternalStorageDirectory()
                .getPath()
                + "/"
                + getResources().getString(R.string.app_name_folder)
                + "/audio/"

                + videoPath + ".mp4";
        // setDataSource throws when the file cannot be opened, and nothing here catches it, so
        // onCreate fails.
        mediaMetadataRetriever.setDataSource(getApplication(),
                Uri.parse(path));

        videoView_share.setLayoutParams(new RelativeLayout.LayoutParams(width,
                width));
        videoView_share.setVideoURI(Uri.parse("android.resource://"
                + getPackageName() + "/" + videoPath));

        // getFrameAtTime with no time returns a representative frame; a null result would surface
        // only later, when ProcessVideo reads its size.
        bmpmeasure = mediaMetadataRetriever.getFrameAtTime();

        videoView_share.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both here and on completion, playback rests at 100 ms with the play icon,
                // progress 0 and the left label at 00:00.
                videoView_share.seekTo(100);
                ivBtnPreview_share.setImageResource(R.drawable.paly);
                seekVideo_share.setProgress(0);
                tvSeekLeft.setText("00:00");
                // The duration in ms becomes the seek bar's max, so progress and seek positions
                // share one unit.
                duration = mp.getDuration();
                seekVideo_share.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                isVgood = true;
            }
        });

        videoView_share.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(getApplicationContext(),
                        "Video Player Supporting issue.", Toast.LENGTH_SHORT)
                        .show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }
                // Returning true marks the error as handled, so the VideoView shows no dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });

        videoView_share.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView_share.seekTo(100);
                ivBtnPreview_share.setImageResource(R.drawable.paly);
                seekVideo_share.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });

    }

    /**
     * Minutes and leftover seconds: for 125000 ms, toMinutes gives 2 and toSeconds 125, so seconds
     * are 125 - 120 = 5 and the result is "02:05". Minutes do not wrap at 60, so 3725000 ms gives
     * "62:05"; String.format never throws the declared ParseException.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
    }

    /**
     * The ad's close listener is empty and finish runs right after show, so the temp and audio
     * folders are deleted and the activity finishes whether or not an ad appears.
     */
    @Override
    public void onBackPressed() {

        if ( interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {


                }
            });

            interstitialAd.show();
        }

        deleteTempFile();
        deleteTempaudioFile();
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code sent by selectPicture().
        if (requestCode == 10 && resultCode == RESULT_OK && null != data
                && null != data.getData()) {
            try {
                flag = true;
                // The share button is not made visible again anywhere in this screen once a
                // picture is chosen.
                shareimg.setVisibility(View.GONE);
                data1 = null;
                data1 = data.getData();
                bitmap = null;
                bitmap1 = null;
                if (data1 != null) {
                    // Clears PNGs left by earlier saves before the new picture is placed.
                    deleteTempFile();
                    try {
                        // A failed decode leaves bitmap null; bitmapResize then throws
                        // NullPointerException, which the outer catch turns into a toast.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data1);
                    } catch (Exception e) {
                    }

                    // Positions 0 to 11 map to mask1 through mask12 and position 12 reuses mask1;
                    // any other position leaves mask unchanged, null on the first pick, which also
                    // ends in the outer catch.
                    if (pos == 0) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask1);

                    } else if (pos == 1) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask2);

                    } else if (pos == 2) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask3);

                    } else if (pos == 3) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask4);

                    } else if (pos == 4) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask5);
                    } else if (pos == 5) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask6);
                    } else if (pos == 6) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask7);
                    } else if (pos == 7) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask8);
                    } else if (pos == 8) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask9);
                    } else if (pos == 9) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask10);
                    } else if (pos == 10) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask11);
                    } else if (pos == 11) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask12);
                    } else if (pos == 12) {

                        mask = BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask1);
                    }

                    // Both are fitted into a square as wide as the screen, the same size given to
                    // ivvideoview1 and ivrel below.
                    mask1 = bitmapResize(mask);
                    bitmap1 = bitmapResize(bitmap);

                    ivvideoview1.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                    ivrel.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

                    Handler h = new Handler();
                    // The mask view gets the bitmaps, and becomes visible, one second after its
                    // size is changed.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            ivvideoview1.setPictureAndMask(bitmap1, mask1);
                            ivvideoview1.setTransformation(true);
                            ivvideoview1.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                } else {
                    Toast.makeText(getApplicationContext(), "Select Picture Again!", Toast.LENGTH_SHORT)
                            .show();

                }

            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "Problem to Select Picture! \nTry Again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Bitmap bitmapResize(Bitmap tempbit) {

        // Fit the bitmap into a MAX x MAX square keeping its aspect ratio
        int MAX = width;
        int width1 = tempbit.getWidth();
        int height1 = tempbit.getHeight();
        int targetw = MAX, targeth;
        // With a screen width of 1080, a 2000x1500 photo gives targeth = 1500*1080/2000 = 810, so
        // 1080x810; a 1500x2000 photo takes the else branch, targetw = 1500*1080/2000 = 810 and
        // targeth = 1080, so 810x1080.
        if (width1 >= height1) {
            targeth = height1 * MAX / width1;
            if (targeth > MAX) {
                targetw = MAX * MAX / targeth;
                targeth = MAX;
            }

        } else {
            targetw = width1 * MAX / height1;
            if (targetw > MAX) {
                targeth = MAX * MAX / targetw;
                targetw = MAX;
            } else {
                targeth = MAX;
            }
        }

        // Passing true asks for bilinear filtering while scaling.
        Bitmap target = Bitmap.createScaledBitmap(tempbit, targetw, targeth,
                true);

        return target;

    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size: the background drawable
     * first, or transparent when there is none, then the view and its children on top.
     */
    public static Bitmap getBitmapFromView(RelativeLayout ivrel) {
        Bitmap returnedBitmap = Bitmap.createBitmap(ivrel.getWidth(), ivrel.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = ivrel.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        ivrel.draw(canvas);
        return returnedBitmap;

    }

    /**
     * Writes the snapshot as Image-<millis>.png into the temp folder under app_name_folder and
     * keeps the File in fileimg. A write failure is only printed, so fileimg is set even when the
     * file is missing or partial.
     */
    private void SaveIamge(Bitmap finalBitmap) {

        String path = Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.app_name_folder);

        File folder = new File(path + "/temp");
        folder.mkdirs();

        String fname = "Image-" + System.currentTimeMillis() + ".png";

        fileimg = new File(folder, fname);

        if (fileimg.exists())
            fileimg.delete();
        try {
            FileOutputStream out = new FileOutputStream(fileimg);
            // PNG is lossless, so the quality value 90 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs ffmpeg off the main thread to overlay fileimg on the video at path. onPreExecute shows
     * a dialog that cannot be cancelled; doInBackground encodes, cleans up and posts the
     * navigation runnable; onPostExecute adds nothing.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {

        String imgDir;
        String[] args;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(NOI_EditActivity.this);
            dialog.setMessage("Please Wait..");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected List<String> doInBackground(Integer... params) {

            // Each run writes a new video_<millis>.mp4 in the app_name folder that the save button
            // made sure exists.
            outputPath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/"
                    + getResources().getString(R.string.app_name)
                    + "/video_"
                    + System.currentTimeMillis() + ".mp4";

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Overlay the saved image on the video
            String ffmpagrun = "-y&-ss&00:00:0&-t&"
                    + videoView_share.getDuration()
                    + "&-i&"
                    + path

                    + "&-i&"
                    + fileimg
                    + "&-filter_complex&"
                    + "[1]scale="
                    + bmpmeasure.getWidth()
                    + ":"
                    + bmpmeasure.getHeight()

                    + ":-1"
                    + "[b];[0:v][b]overlay&"
                    + "-vcodec&libx264&-acodec&aac&-r&30&-t&"
                    + videoView_share.getDuration() + "&-strict&experimental&-preset&ultrafast&"
                    + outputPath;

            // Arguments are joined with '&' and split back here, so no path may contain '&'. The
            // -ss and -t before the first -i limit the video input, the PNG (input 1) is scaled to
            // the size of bmpmeasure and overlaid on input 0's video, and the output is encoded
            // with libx264 and aac at 30 fps; -y overwrites an existing file.
            String[] runArgs = ffmpagrun.split("&");
            try {
                // execute blocks this worker thread until ffmpeg finishes, then its console output
                // is logged at error level.
                FFmpeg.execute(runArgs);
                Config.printLastCommandOutput(Log.ERROR);

                // Runs only when execute returns without throwing; it deletes the PNG and the
                // input at path, so f1 no longer exists afterwards.
                deleteTempFile();

                deleteTempaudioFile();

            } catch (Exception e) {
            }

            File con = new File(outputPath);
            // Registers the output with the media store even when encoding failed, in which case
            // the file may not exist.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{con.getAbsolutePath()},
                    new String[]{"mp4"}, null);

            // Navigation is posted to the main thread 500 ms later through runnable, which also
            // ends the process.
            handler.postDelayed(runnable, 500);
            dialog.dismiss();

            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Sizes buttons against a 1080x1920 reference: on a 720x1280 screen, 70*720/1080 = 46 and
     * 70*1280/1920 = 46, so back and share become 46x46 px, and they share one LayoutParams
     * object.
     */
    void popuplayout() {

        RelativeLayout.LayoutParams layoutbtn = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 70 / 1080),
                (getResources().getDisplayMetrics().heightPixels * 70 / 1920));
        layoutbtn.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_ll_share.setLayoutParams(layoutbtn);
        shareimg.setLayoutParams(layoutbtn);

        RelativeLayout.LayoutParams lv = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 80 / 1080),
                (getResources().getDisplayMetrics().heightPixels * 80 / 1920));
        lv.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnsave.setLayoutParams(lv);

        RelativeLayout.LayoutParams layoutscreenbtn = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 45 / 1080),
                (getResources().getDisplayMetrics().heightPixels * 60 / 1920));
        layoutscreenbtn.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnPreview_share.setLayoutParams(layoutscreenbtn);

        RelativeLayout.LayoutParams layoutshareimg = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 130 / 1080),
                (getResources().getDisplayMetrics().heightPixels * 130 / 1920));
        layoutshareimg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutshareimg.setMargins(10, 10, 10, 10);
        editimg.setLayoutParams(layoutshareimg);

    }

    /**
     * One interstitial is requested per screen, with a request built by ConsentSDK; the click
     * handlers and onBackPressed show it only when isLoaded is true.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(NOI_EditActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_edit_id));
        AdRequest adRequest1 = ConsentSDK.getAdRequest(NOI_EditActivity.this);
        interstitialAd.loadAd(adRequest1);

    }

    /**
     * The container stays hidden until loadNativeAds delivers an ad; the asset views are
     * registered here so populateNativeAdView can fetch and cast them.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        // Set the media view.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();

    }

    /**
     * Fills the registered asset views from the ad; the headline, body and call-to-action views
     * are cast to TextView and Button, so the layout must use those types.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                      UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the icon, rating and advertiser views when the ad lacks them.

        NativeAd.Image icon = nativeAd.getIcon();
        // INVISIBLE rather than GONE keeps the space of a missing asset in the layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.

        adView.setNativeAd(nativeAd);

    }

    /**
     * Requests one native ad, with video that starts unmuted.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();

        AdLoader.Builder builder = new AdLoader.Builder(NOI_EditActivity.this,
                getString(R.string.admob_native_edit_id));

        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad once the loader has finished loading.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged and the container stays hidden.
                Log.e("SelectVideoActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");

                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();

        AdRequest adRequest1 = ConsentSDK.getAdRequest(NOI_EditActivity.this);

        // The request comes from ConsentSDK, built the same way as the interstitial's.
        adLoader.loadAd(adRequest1);

    }

}
