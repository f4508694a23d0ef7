/*
 * Supplies the pages of a ViewPager, one per entry of arr, each showing a thumbnail that Glide
 * loads from the raw resource named by that entry, the entry as a title, and play, edit, next and
 * previous buttons. instantiateItem inflates a page, stores its views in shared fields, sizes them
 * from the screen width read in the constructor and from popuplayout's scaled sizes, and then
 * wires the buttons. Play and edit both copy a raw video resource to an mp4 in an audio folder on
 * external storage, and only then start NOI_EditActivity. Next and prev hand paging to static
 * methods of NOI_SelectVideoActivity. array_file is read at the same positions as arr, so it needs
 * an entry for every page whose buttons are used.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NOI_SwipeAdapter extends PagerAdapter {
    Context context;
    /**
     * Each entry is used both as a raw resource name for the thumbnail and as a File path whose
     * last segment becomes the title; getCount returns its size.
     */
    ArrayList<String> arr = new ArrayList<>();
    /**
     * Read at the same index as arr; the value becomes the copied file's name and is sent to the
     * editor under the "filepath" extra.
     */
    ArrayList<Integer> array_file = new ArrayList<>();
    File currentFile;
    Bitmap myBitmap;
    private LayoutInflater layoutInflater;
    boolean isVgood =true;
    /**
     * These page views are reassigned on every instantiateItem call, so once several pages exist
     * they point at the most recently built page; the click listeners capture position rather than
     * relying on these fields.
     */
    ImageView play_view;
    WindowManager wm;
    Display display;
    DisplayMetrics metrics;
    int width;
    int height;
    ImageView next;
    ImageView prev;
    ImageView edit;
    public ImageView img_borderthumb, img_border;
    RelativeLayout rl_imagethumb,bottom;
    TextView tvVideoTitle;
    Handler handler = new Handler();
    int pos;
    LinearLayout relativelayout;
    FrameLayout frame1;
    LinearLayout layout;
    public NOI_SwipeAdapter(Context context, ArrayList<String> arr, ArrayList<Integer> array_file) {
        this.context = context;
        this.arr = arr;
        this.array_file = array_file;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Five pixels narrower than the screen, e.g. 1075 on a 1080 px wide display; every
        // thumbnail size in instantiateItem is derived from this value.
        width = metrics.widthPixels - 5;
        height = metrics.heightPixels;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view that instantiateItem returned, and the cast assumes the
        // noi_card_video layout has a RelativeLayout as its root.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.noi_card_video, container, false);


        // These lookups must run before popuplayout and initVideoView, because both of those read
        // the fields assigned here.
        rl_imagethumb = (RelativeLayout) view.findViewById(R.id.rl_imagethumb);
        img_border = (ImageView) view.findViewById(R.id.ivVideoThumb);
        tvVideoTitle = (TextView) view.findViewById(R.id.tvVideoTitle1);
        play_view = (ImageView) view.findViewById(R.id.play_view);
        img_borderthumb = (ImageView) view.findViewById(R.id.imageViewPlayThumb);

        next = (ImageView) view.findViewById(R.id.next_iv);
        prev = (ImageView) view.findViewById(R.id.previous_iv);
        edit = (ImageView) view.findViewById(R.id.edit);

        bottom=(RelativeLayout)view.findViewById(R.id.bottom);

        popuplayout();

        // With width 1075 the thumbnail and its overlay are each 975 x 825 px and centered
        // horizontally; the container gets the same size plus 15 px side margins and 25 px top and
        // bottom margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - 100, width - 250);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        img_border.setLayoutParams(layoutParams);
        img_borderthumb.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width - 100, width - 250);
        params2.setMargins(15, 25, 15, 25);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_imagethumb.setLayoutParams(params2);

        initVideoView(position);

        // For a plain resource name with no separator, getName returns the whole string, so the
        // title matches the arr entry.
        currentFile = new File(arr.get(position));
        tvVideoTitle.setText(currentFile.getName());

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both folders are created on every click before the copy, so a first run on empty
                // storage still has a place to write the file.
                String directorypath = Environment.getExternalStorageDirectory().getPath()+"/"+context.getResources().getString(R.string.app_name_folder);
                File direct=new File(directorypath);
                File mainDirectory = new File(directorypath+"/audio");
                // The file is named after the array_file value, e.g. 7 gives audio/7.mp4; opening
                // a FileOutputStream on an existing file truncates it, so each click writes a
                // fresh copy.
                File file = new File(mainDirectory+"/"+array_file.get(position)+".mp4");
                if (!direct.exists()){
                    direct.mkdirs();
                }

                if (!mainDirectory.exists()){
                    mainDirectory.mkdirs();
                }

                // copy the raw video resource into the audio folder
                try (InputStream is = context.getResources().openRawResource(NOI_SelectVideoActivity.fields[position].getInt(position));
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the count bytes that were actually read.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Problem to Copy Video! \nTry Again!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The editor opens only once the copy succeeded. "filepath" carries the
                // Integer from array_file, not a path string.
                Intent intn = new Intent(context, NOI_EditActivity.class);
                intn.putExtra("position", position);
                intn.putExtra("filepath", array_file.get(position));
                intn.putExtra("filestring", arr.get(position));
                context.startActivity(intn);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NOI_SelectVideoActivity.nextclick();

            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NOI_SelectVideoActivity.prevclick();
            }
        });

        play_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same copy-then-open sequence as the edit handler, so both buttons reach
                // NOI_EditActivity with identical extras.
                String directorypath = Environment.getExternalStorageDirectory().getPath()+"/"+context.getResources().getString(R.string.app_name_folder);
                File direct=new File(directorypath);
                File mainDirectory = new File(directorypath+"/audio");
                File file = new File(mainDirectory+"/"+array_file.get(position)+".mp4");
                if (!direct.exists()){
                    direct.mkdirs();
                }

                if (!mainDirectory.exists()){
                    mainDirectory.mkdirs();
                }

                // copy the raw video resource into the audio folder
                try (InputStream is = context.getResources().openRawResource(NOI_SelectVideoActivity.fields[position].getInt(position));
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Problem to Copy Video! \nTry Again!", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intn = new Intent(context, NOI_EditActivity.class);
                intn.putExtra("position", position);
                intn.putExtra("filepath", array_file.get(position));
                intn.putExtra("filestring", arr.get(position));
                context.startActivity(intn);


            }
        });


        // ViewPager expects instantiateItem to add the page to the container itself; the returned
        // view is the key that isViewFromObject and destroyItem receive.
        container.addView(view);

        return view;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    void initVideoView(final int position) {
        String videoUri = arr.get(position);
        // getIdentifier returns 0 when no raw resource matches the name, so the URI then ends in
        // /0 and Glide has nothing valid to load.
        int videoId = context.getResources().getIdentifier(videoUri, "raw", context.getPackageName());
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + videoId);
        Glide.with(context).load(uri).into(img_border);
    }

    void popuplayout() {
                // Sizes are scaled against a 1080 x 1920 reference. On a 720 x 1280 screen,
                // integer division gives a 66 x 66 play button, 46 x 46 next and prev buttons, and
                // a 166 x 42 edit button. next and prev share a single LayoutParams object.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 100 / 1080, context.getResources().getDisplayMetrics().heightPixels * 100 / 1920);
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                play_view.setLayoutParams(param);


                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 70 / 1080, context.getResources().getDisplayMetrics().heightPixels * 70 / 1920);
                param2.addRule(RelativeLayout.CENTER_IN_PARENT);

                next.setLayoutParams(param2);

                prev.setLayoutParams(param2);

                RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 250 / 1080, context.getResources().getDisplayMetrics().heightPixels * 63 / 1920);
                param3.addRule(RelativeLayout.CENTER_IN_PARENT);
                edit.setLayoutParams(param3);

            }

    public String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        // The seconds part is the total seconds minus the whole minutes already counted. For
        // example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );
    }

}
