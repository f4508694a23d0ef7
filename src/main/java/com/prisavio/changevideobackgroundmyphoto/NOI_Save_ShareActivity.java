/*
 * Reuses the share screen's playback and sharing, and changes only the extra that the path is read
 * from.
 */
package com.prisavio.changevideobackgroundmyphoto;

/**
 * The result screen after a save: plays and shares the video at the path in the "video_path" extra.
 */
public class NOI_Save_ShareActivity extends NOI_ShareActivity {

    @Override
    String getVideoPath() {
        return getIntent().getStringExtra("video_path");
    }
}
