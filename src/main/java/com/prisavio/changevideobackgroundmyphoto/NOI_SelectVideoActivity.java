/*
 * Reads every field of R.raw by reflection into two parallel lists, resource ids and names, which
 * NOI_SwipeAdapter turns into pages. The pager is kept static so that nextclick and prevclick,
 * which take no view, can turn it. Both work only after onCreate has set it.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The start screen: one card per bundled clip in res/raw, in R.raw's order, and a button that opens
 * the saved videos.
 */
public class NOI_SelectVideoActivity extends Activity {
    // fields[pos] is the raw clip shown on page pos.
    public static Field[] fields;
    /**
     * Set by the latest onCreate; the static helpers act on whichever pager that was.
     */
    static ViewPager viewPager;
    ArrayList<String> arr = new ArrayList<>();
    /**
     * This list and arr stay index-aligned: a field whose read throws is skipped in both, although
     * fields then runs ahead of them.
     */
    ArrayList<Integer> array_file = new ArrayList<>();
    Button btnMyVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noi_activity_select_video);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnMyVideos = (Button) findViewById(R.id.btnMyVideos);

        fields = R.raw.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                // For a static field, getInt ignores its argument, so passing i does no harm; the
                // value read is the resource id.
                array_file.add(fields[i].getInt(i));
                arr.add(fields[i].getName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        viewPager.setAdapter(new NOI_SwipeAdapter(this, arr, array_file));

        btnMyVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NOI_SelectVideoActivity.this, NOI_View_ImageActivity.class));
            }
        });
    }

    public static void nextclick() {
        // Past the last page, ViewPager clamps the index, so this call leaves the page unchanged.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public static void prevclick() {
        // On page 0 the -1 is clamped to 0.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }
}
