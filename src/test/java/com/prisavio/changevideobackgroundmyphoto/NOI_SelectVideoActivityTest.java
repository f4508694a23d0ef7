/*
 * Starts each test from the launcher activity, then walks from the pager's cards into the editor,
 * the save result screen and the saved-video list. It checks files on Robolectric's external
 * storage and the intents each screen starts. Robolectric does not start activities itself, so
 * each next screen is built from the intent the previous one recorded. FileProvider's static cache
 * is cleared before each launch, so share URIs use the current test's storage.
 */
package com.prisavio.changevideobackgroundmyphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** What the start screen leads to: browsing, opening and saving a clip, and the saved videos. */
@RunWith(RobolectricTestRunner.class)
public class NOI_SelectVideoActivityTest {
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Video Background");
    private final File audioCopy = new File(Environment.getExternalStorageDirectory(),
            "VideoBackgroundWork/audio/" + R.raw.clip_01 + ".mp4");
    private NOI_SelectVideoActivity start;
    private NOI_View_ImageActivity list;

    /**
     * FileProvider keeps the storage roots of the first test that used it, while Robolectric gives each
     * test its own external storage folder: forget them.
     */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map inside androidx FileProvider; if it were renamed,
        // getDeclaredField would throw NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the app as its host does: the activity that the manifest names as launcher. */
    static NOI_SelectVideoActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the MAIN/LAUNCHER activity in the manifest; the cast
        // below fails if that is not the start screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (NOI_SelectVideoActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        start = launch();
    }

    /**
     * ViewPager holds views only for pages near the current one, so a card is found by its title
     * among the children: clip_01 for position 0, clip_10 for position 9.
     */
    private View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (((TextView) card.findViewById(R.id.tvVideoTitle1)).getText().toString()
                    .equals(String.format("clip_%02d", position + 1))) {
                return card;
            }
        }
        throw new AssertionError("no card for page " + position);
    }

    @Test
    public void browseShowsOneCardPerClipAndMovesBetweenThem() {
        ViewPager pager = (ViewPager) start.findViewById(R.id.viewPager);
        // Thirteen pages, one per R.raw field read by the start screen's loop, so adding a raw
        // resource changes this count.
        assertEquals(13, pager.getAdapter().getCount());

        page(pager, 0).findViewById(R.id.next_iv).performClick();
        // Runs the work the page change posted before page 1's card is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        page(pager, 1).findViewById(R.id.previous_iv).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** Taps the first card's edit button and opens the editor with the intent the card sends. */
    private ActivityController<NOI_EditActivity> openEditor() {
        page((ViewPager) start.findViewById(R.id.viewPager), 0).findViewById(R.id.edit).performClick();
        // The intent the card recorded is the one the editor is built with, so the card's extras
        // are tested too.
        return Robolectric.buildActivity(NOI_EditActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    @Test
    public void cardOpensItsClipInTheEditorWhichPlaysAndPauses() throws Exception {
        ActivityController<NOI_EditActivity> screen = openEditor();
        NOI_EditActivity editor = screen.get();
        byte[] clip = editor.getResources().openRawResource(R.raw.clip_01).readAllBytes();
        // The card copies the raw clip byte for byte under /audio before the editor starts.
        assertArrayEquals(clip, Files.readAllBytes(audioCopy.toPath()));

        VideoView video = (VideoView) editor.findViewById(R.id.videoView_edit);
        assertEquals("android.resource://" + editor.getPackageName() + "/" + R.raw.clip_01,
                shadowOf(video).getVideoURIString());

        // The device's player reports the clip as prepared, 1.5 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(1500, 0));
        MediaPlayer player = new MediaPlayer();
        // A shadow player prepared from that info is handed to the editor's onPrepared listener,
        // as the VideoView would do on a device.
        player.setDataSource("clip");
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // 1500 ms shows as 00:01: the half second is dropped, not rounded up.
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.tvSeekRight_edit)).getText().toString());

        ImageView play = (ImageView) editor.findViewById(R.id.ivBtnPreview_edit);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        video.seekTo(1200);
        // After the seek to 1200 ms, 100 ms of looper time lets the editor's progress updates read
        // the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1200, ((SeekBar) editor.findViewById(R.id.seekVideo_edit)).getProgress());
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.tvSeekLeft_edit)).getText().toString());

        play.performClick();
        assertFalse(video.isPlaying());
        // paly is the drawable's name as it stands in the resources.
        assertEquals(R.drawable.paly, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The screen stays on only while the editor is in front.
        screen.pause();
        // The latest wake lock is the one the editor acquired.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cardOpensNoEditorWhenItsClipCannotBeCopied() throws Exception {
        // A file stands where the /audio folder belongs, so the copy can't be written.
        audioCopy.getParentFile().getParentFile().mkdirs();
        // A plain file named audio, so nothing can be created inside it.
        audioCopy.getParentFile().createNewFile();
        View card = page((ViewPager) start.findViewById(R.id.viewPager), 0);
        // Both the edit and play buttons copy first; each must show the toast and start nothing.
        for (int button : new int[] {R.id.edit, R.id.play_view}) {
            card.findViewById(button).performClick();
            assertNull(shadowOf(start).getNextStartedActivity());
            assertEquals("Problem to Copy Video! \nTry Again!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void saveWithoutPictureCopiesTheClipAndTheResultScreenSharesIt() throws Exception {
        NOI_EditActivity editor = openEditor().get();
        // No picture is picked, so save copies the clip. No idle comes before the checks, so the
        // copy happens inside the click.
        editor.findViewById(R.id.btnsave).performClick();

        // Named after the clip's resource id.
        File copy = new File(saved, R.raw.clip_01 + ".mp4");
        byte[] clip = editor.getResources().openRawResource(R.raw.clip_01).readAllBytes();
        assertArrayEquals(clip, Files.readAllBytes(copy.toPath()));
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(copy.getPath(), result.getStringExtra("video_path"));

        NOI_Save_ShareActivity screen = Robolectric.buildActivity(NOI_Save_ShareActivity.class, result).setup().get();
        assertEquals(copy.getPath(), shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoPath());
        screen.findViewById(R.id.btnShare).performClick();
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // external is the name the provider's paths give the storage root, and the space in the
        // folder name is percent-encoded.
        assertEquals("content://" + screen.getPackageName() + ".provider/external/Video%20Background/"
                + R.raw.clip_01 + ".mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Saves two videos, opens the list from the start screen and returns its laid-out rows. */
    private RecyclerView openSavedVideos() throws Exception {
        saved.mkdirs();
        // One-byte files are enough, since the list goes only by name.
        Files.write(new File(saved, "video_1.mp4").toPath(), new byte[] {1});
        Files.write(new File(saved, "video_2.mp4").toPath(), new byte[] {2});
        start.findViewById(R.id.btnMyVideos).performClick();
        list = Robolectric.buildActivity(NOI_View_ImageActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Idling lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) list.findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedVideosAreListedAndARowOpensItsVideoToShare() throws Exception {
        RecyclerView rows = openSavedVideos();
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows follow the sorted paths, so position 1 is video_2.mp4.
        assertEquals("video_2.mp4", ((TextView) row(rows, 1).findViewById(R.id.tvVideoTitle)).getText().toString());

        row(rows, 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        NOI_ShareActivity screen = Robolectric.buildActivity(NOI_ShareActivity.class, open).setup().get();
        String path = new File(saved, "video_2.mp4").getPath();
        assertEquals(path, shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoPath());
        screen.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // Deleting the file after the screen opened makes the next share tap toast instead of
        // sending.
        new File(path).delete();
        screen.findViewById(R.id.btnShare).performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowShareSendsTheFileOrToastsWhenItIsGone() throws Exception {
        RecyclerView rows = openSavedVideos();
        // The row's own share button sends through a chooser, just as the share screen does.
        row(rows, 0).findViewById(R.id.ivBtnshare).performClick();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());

        new File(saved, "video_1.mp4").delete();
        row(rows, 0).findViewById(R.id.ivBtnshare).performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowDeleteRemovesTheFileAndTheRow() throws Exception {
        RecyclerView rows = openSavedVideos();
        View delete = row(rows, 0).findViewById(R.id.ivBtnDelete);
        delete.performClick();
        assertFalse(new File(saved, "video_1.mp4").exists());
        // Only the tapped row's file and entry go; video_2.mp4 stays.
        assertEquals(1, rows.getAdapter().getItemCount());

        // A second tap while the row is still going deletes nothing more.
        delete.performClick();
        assertTrue(new File(saved, "video_2.mp4").exists());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
