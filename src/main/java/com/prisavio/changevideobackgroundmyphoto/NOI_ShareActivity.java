/*
 * Plays one saved video and shares it through a FileProvider content URI, which is how another app
 * is let read a file from this app's storage. Subclasses choose which extra holds the path by
 * overriding getVideoPath, which onCreate calls before anything else touches the file.
 */
package com.prisavio.changevideobackgroundmyphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Plays the saved video at the path in the "filepath" extra and shares it.
 */
public class NOI_ShareActivity extends Activity {
    VideoView videoView;
    ImageView btnShare;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noi_activity_share);

        videoView = (VideoView) findViewById(R.id.videoView);
        btnShare = (ImageView) findViewById(R.id.btnShare);

        // If the extra is absent, getVideoPath returns null and new File(null) throws
        // NullPointerException, so every launcher must supply the path.
        file = new File(getVideoPath());
        videoView.setVideoPath(file.getPath());
        videoView.start();

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, since the file can be deleted while this screen is open.
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The authority is the package name plus .provider. It must match a provider
                    // declared in the manifest whose paths cover the file, or getUriForFile fails.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", file);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share video using"));
                } else {
                    Toast.makeText(NOI_ShareActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Package-private hook; NOI_Save_ShareActivity overrides it to read a different extra.
     */
    String getVideoPath() {
        return getIntent().getStringExtra("filepath");
    }
}
