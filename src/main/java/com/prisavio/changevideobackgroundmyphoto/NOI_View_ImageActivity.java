/*
 * Scans the folder once in onCreate, keeps the paths of .mp4 files in sorted order, and hands them
 * to NOI_View_Image_Adapter, one row each. Files added later are not seen until the activity is
 * created again.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved videos: the .mp4 files in <external storage>/<app_name>, where both save paths of
 * NOI_EditActivity write.
 */
public class NOI_View_ImageActivity extends Activity {
    RecyclerView recyclerView;
    ArrayList<String> arr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noi_activity_view_image);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_name));
        // listFiles gives null when the folder is missing or unreadable; the null check then
        // leaves the list empty instead of crashing.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files compare by path name, so video_1.mp4 comes before video_2.mp4. The order is
            // lexical, so video_10.mp4 would come before video_2.mp4.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    arr.add(file.getPath());
                }
            }
        }

        recyclerView.setAdapter(new NOI_View_Image_Adapter(this, arr));
    }
}
