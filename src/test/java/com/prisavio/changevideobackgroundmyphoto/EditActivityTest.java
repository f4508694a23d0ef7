/*
 * Drives NOI_EditActivity under Robolectric. Each test copies the first clip and opens the editor
 * with a card's extras, then answers the picture chooser's result with a file URI and reads pixels
 * back from the drawn views. A MediaStore shadow decodes the picked file for real, so pixels carry
 * its colour. The render test runs the save's AsyncTask inline, extracts the encoded frame with
 * the host's ffmpeg, and then refuses the process exit that follows the result screen's start.
 */
package com.prisavio.changevideobackgroundmyphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

/**
 * The editor's picture and render paths, which need Robolectric's native graphics. They open the editor as
 * the first clip's card does, not through the start screen, whose Glide threads crash the native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditActivityTest.ShadowDecodingMedia.class)
public class EditActivityTest {
    /** Decodes the picked picture as a device does: Robolectric's MediaStore shadow gives a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowDecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The file is opened through the resolver, so a URI that cannot be opened throws
            // before decoding. The stream is closed either way.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The path where the card copies the clip, named after its resource id. The render test
     * expects saving to remove it.
     */
    private final File audioCopy = new File(storage, "VideoBackgroundWork/audio/" + R.raw.clip_01 + ".mp4");

    private static void idle(long millis) {
        // Advances the paused main looper by this much time, running posted tasks and any delayed
        // tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the editor on the first clip as its card does: the clip copied under /audio, then the card's extras. */
    private NOI_EditActivity openEditor() throws Exception {
        // Parents are created first because Files.copy creates none. Files.copy also throws if the
        // target exists, so each test can open the editor only once.
        audioCopy.getParentFile().mkdirs();
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.clip_01), audioCopy.toPath());
        // Position 0, the raw resource id and its name: the extras the first card sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NOI_EditActivity.class)
                .putExtra("position", 0).putExtra("filepath", R.raw.clip_01).putExtra("filestring", "clip_01");
        return Robolectric.buildActivity(NOI_EditActivity.class, intent).setup().get();
    }

    private void pick(NOI_EditActivity editor, Uri picture) {
        // Tapping the picture button starts a chooser for a result; that request is then answered
        // with RESULT_OK and the picture URI as data.
        editor.findViewById(R.id.editimg).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // Runs whatever handling the result posted to the main looper within a second.
        idle(1000);
    }

    private Uri bluePicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Solid blue, so any pixel the mask lets through reads exactly Color.BLUE; PNG keeps it
        // lossless.
        picture.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedPictureShowsOnlyThroughTheClipsMask() throws Exception {
        NOI_EditActivity editor = openEditor();
        pick(editor, bluePicture());

        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivvideoview1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btnshare).getVisibility());
        Bitmap drawn = NOI_EditActivity.getBitmapFromView((RelativeLayout) editor.findViewById(R.id.ivrel));
        // mask1 is a disc in the middle of the square.
        assertEquals(Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // A corner pixel lies outside the disc, where DST_IN leaves nothing, so it reads fully
        // transparent.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(2, 2));
    }

    @Test
    public void unreadablePickShowsTheProblemToast() throws Exception {
        NOI_EditActivity editor = openEditor();
        // A cache file that was never written: opening it throws, and the editor must answer with
        // the toast.
        pick(editor, Uri.fromFile(new File(editor.getCacheDir(), "missing.png")));
        assertEquals("Problem to Select Picture! \nTry Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragMovesThePictureOnlyWhileTransformationIsOn() {
        NOI_Mask_ImageView view = new NOI_Mask_ImageView(RuntimeEnvironment.getApplication());
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Left half red, right half blue; with a fully opaque mask the whole picture shows.
        picture.eraseColor(Color.RED);
        Canvas right = new Canvas(picture);
        right.clipRect(50, 0, 100, 100);
        right.drawColor(Color.BLUE);
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        view.setPictureAndMask(picture, mask);
        // Laying out at 100x100 gives the view its size, so both 100x100 bitmaps are centred at
        // 0,0 with no offset.
        view.layout(0, 0, 100, 100);

        drag(view);
        // Transformation is off, so the drag went to ImageView and the picture did not move: x 40
        // is still in the red half.
        assertEquals(Color.RED, pixel(view, 40));
        view.setTransformation(true);
        drag(view);
        // The drag from x 60 to x 40 moved the picture by -20, so view x 40 now shows picture x
        // 60, which is blue.
        assertEquals(Color.BLUE, pixel(view, 40));
    }

    private static void drag(View view) {
        // The arguments are down time, event time, action, x, y and meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 50, 0));
    }

    private static int pixel(View view, int x) {
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // view.draw runs onDraw into a fresh bitmap, so the layer compositing is exercised.
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, 50);
    }

    @Test
    public void saveWithPictureRendersItOntoTheClipAndOpensTheResult() throws Exception {
        // What a device's decoder would tell of the copied clip: a 160x160 frame, 1.5 s.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.parse(audioCopy.getPath()), 1,
                Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        NOI_EditActivity editor = openEditor();
        shadowOf((VideoView) editor.findViewById(R.id.videoView_edit)).setDuration(1500);
        pick(editor, bluePicture());
        // Runs AsyncTasks on the calling thread, so the save's background work finishes inside the
        // click and the idle after it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        editor.findViewById(R.id.btnsave).performClick();
        idle(1000);

        File video = new File(editor.outputPath);
        assertEquals(new File(storage, "Video Background"), video.getParentFile());
        // ffmpeg reads it as video: the masked picture sits in the middle of the red clip.
        File rgb = new File(editor.getCacheDir(), "frame.rgb");
        // -frames:v 1 keeps the first frame, and rgb24 writes 3 bytes per pixel, row by row. Pixel
        // (x, y) of the 160-wide frame therefore starts at byte (y*160+x)*3.
        run("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24",
                rgb.getPath());
        byte[] frame = Files.readAllBytes(rgb.toPath());
        // 80*160+80 is the centre of the 160x160 frame; 2*160+2 lies near the corner, outside the
        // mask.
        assertTrue(near(frame, 80 * 160 + 80, Color.BLUE));
        assertTrue(near(frame, 2 * 160 + 2, Color.RED));
        assertFalse(audioCopy.exists());

        // runnable opens the result screen, then ends the process: stop that exit here.
        SecurityManager host = System.getSecurityManager();
        // The permissive checkPermission lets every other check pass while this manager is
        // installed; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            idle(500);
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so that later tests run under the original manager.
            System.setSecurityManager(host);
        }
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(NOI_Save_ShareActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(video.getPath(), result.getStringExtra("video_path"));
    }

    private static void run(String... command) throws Exception {
        // inheritIO shows ffmpeg's errors in the test output. The exit code is ignored, so a
        // failed run shows up as a missing frame file when it is read.
        new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    /** Whether the rgb24 pixel at index is within 60 of color in each channel. */
    private static boolean near(byte[] frame, int index, int color) {
        // & 0xff turns Java's signed byte into 0..255 before comparing; the tolerance of 60
        // absorbs the colour changes that encoding makes.
        return Math.abs((frame[index * 3] & 0xff) - Color.red(color)) < 60
                && Math.abs((frame[index * 3 + 1] & 0xff) - Color.green(color)) < 60
                && Math.abs((frame[index * 3 + 2] & 0xff) - Color.blue(color)) < 60;
    }
}
