/*
 * Lists video files by path in a RecyclerView. Each row plays its file in a VideoView paused 100
 * ms in as a thumbnail and shows the file name as a title. Tapping a row opens NOI_ShareActivity,
 * the share button sends the file through a system chooser, and the delete button removes the
 * file, notifies the media scanner and drops the row. arr is the caller's own list object, so
 * deletions here also shrink the list the caller holds.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class NOI_View_Image_Adapter extends RecyclerView.Adapter<NOI_View_Image_Adapter.MyViewHolder> {
    Context context;
    ArrayList<String> arr = new ArrayList<>();
    File currentFile;
    Bitmap myBitmap;
    WindowManager wm;
    Display display;
    DisplayMetrics metrics;
    int width;
    int height;
    public NOI_View_Image_Adapter(Context context, ArrayList<String> arr) {
        this.context = context;
        this.arr = arr;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Five pixels narrower than the screen; onBindViewHolder derives the row's video and
        // container sizes from this value.
        width = metrics.widthPixels - 5;
        height = metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NOI_View_Image_Adapter.MyViewHolder holder, final int position) {

        // With width 1075 the video and its container are 935 x 537 px (1075 / 2 truncated),
        // centered in their parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width - 140, width / 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.img_border.setLayoutParams(layoutParams);
        holder.img_border.setVideoPath(arr.get(position));


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width - 140, width / 2);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rl_imagethumb.setLayoutParams(params2);


        // show a frame shortly after the start as the thumbnail
        holder.img_border.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                holder.img_border.seekTo(100);
            }
        });
        // currentFile is a single field shared by every row and listener, so it holds whichever
        // file was touched last.
        currentFile = new File(arr.get(position));
        holder.tvVideoTitle.setText(currentFile.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, NOI_ShareActivity.class);
                // position is the value captured at bind time and is sent as a String, while
                // filepath carries the full path from arr.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("filepath", arr.get(position));
                context.startActivity(intent);

            }
        });

        holder.ivBtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                currentFile = new File(arr.get(position));
                if (currentFile.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", currentFile);
                    } else {
                        uri = Uri.fromFile(currentFile);
                    }
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        holder.ivBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row's current index: the one captured at bind time is stale until rows are
                // rebound, and a row already being removed has none.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The path has to be read before arr.remove, because after removal this index
                // belongs to the next row.
                currentFile = new File(arr.get(adapterPosition));

                currentFile.delete();
                // The scan request for the deleted path lets the media store drop its entry; older
                // releases instead get a mounted broadcast covering all of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(currentFile);
                    intent.setData(contentUri);
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // Removing the entry before notifying keeps getItemCount consistent with what the
                // RecyclerView is told. The range change rebinds the rows from this index on, so
                // their listeners capture updated positions.
                arr.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                notifyItemRangeChanged(adapterPosition, arr.size());

            }
        });

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.noi_card_view_image, parent, false);
        return new MyViewHolder(v);
    }


    /**
     * This is an inner class because popuplayout reads the adapter's context, so each holder is
     * tied to its adapter instance.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_imagethumb;
        VideoView img_border;
        ImageView play_view, ivBtnshare, ivBtnDelete, img_borderthumb;
        TextView tvVideoTitle;
        LinearLayout relativelayout;
        FrameLayout frame1;
        LinearLayout layout;

        public MyViewHolder( View itemView) {
            super(itemView);

            rl_imagethumb = (RelativeLayout) itemView.findViewById(R.id.rl_imagethumb);
            img_border = (VideoView) itemView.findViewById(R.id.ivVideoThumb);
            ivBtnshare = (ImageView) itemView.findViewById(R.id.ivBtnshare);
            ivBtnDelete = (ImageView) itemView.findViewById(R.id.ivBtnDelete);
            tvVideoTitle = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            play_view = (ImageView) itemView.findViewById(R.id.play_view);
            popuplayout();
        }

        void popuplayout() {

                // Sizes are scaled against a 1080 x 1920 reference, with share and delete at 70 px
                // and play at 87 px there. On a 1440 x 2560 screen, integer division gives 93 x 93
                // and 116 x 116. Share and delete share a single LayoutParams object.
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 70 / 1080, context.getResources().getDisplayMetrics().heightPixels * 70 / 1920);
                param2.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivBtnshare.setLayoutParams(param2);
                ivBtnDelete.setLayoutParams(param2);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 87 / 1080, context.getResources().getDisplayMetrics().heightPixels * 87 / 1920);
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                play_view.setLayoutParams(param);

        }
    }


    private void deleteImage() {
    }

}
