/*
 * Covers the main screen end to end: the startup import and launch count, the thumbnail gallery
 * and its preview, and the share, save and set-wallpaper actions, with and without storage
 * permission. Each test starts with a fresh Dexter singleton and runs AsyncTasks inline, so the
 * work an action starts finishes during the looper idle after each selection or click. Expected
 * images are decoded from the "taps" drawables at the same gallery position, and savedName
 * rebuilds saved file names from the settings.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperActivityTest {
    /**
     * Both storage permissions: the writing tests grant them, and the refusal test reports them as
     * denied.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    private WallpaperActivity activity;
    private SharedPreferences prefs;
    private Gallery gallery;

    @Before
    public void launch() throws Exception {
        Field dexter = Dexter.class.getDeclaredField("instance"); // Dexter keeps one per process
        dexter.setAccessible(true);
        // Nulling the singleton makes the next permission check build a new instance, so each test
        // starts with a fresh one.
        dexter.set(null, null);
        // AsyncTasks run on the calling thread, so a decode or save completes within the idle that
        // follows its click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(WallpaperActivity.class);
        prefs = activity.getSharedPreferences("quinnharlow", 0);
        gallery = activity.findViewById(R.id.frankfurt);
    }

    /**
     * Full-size drawable at the gallery position, named by the "taps" array, which serves as the
     * expected image.
     */
    private Bitmap fullImage(int position) {
        String name = activity.getResources().getStringArray(R.array.taps)[position];
        return BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
    }

    private void select(int position) {
        gallery.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rebuilds the saved file's name: the "worst" text without spaces, then "stunning", the
     * drawable name and "bhanudas".
     */
    private String savedName(int position) {
        return prefs.getString("worst", "").replace(" ", "") + prefs.getString("stunning", "")
                + activity.getResources().getStringArray(R.array.taps)[position] + prefs.getString("bhanudas", "");
    }

    /**
     * Returns the file's first two bytes; JPEG files begin with FF D8.
     */
    private byte[] head(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return new byte[] {(byte) in.read(), (byte) in.read()};
        }
    }

    @Test
    public void launchImportsTheSettingsCountsTheLaunchAndShowsEveryThumbnail() {
        // The imported setting under "complex" becomes the JPEG quality.
        assertEquals(Integer.parseInt(prefs.getString("complex", null)), activity.jpegQuality);
        assertNotEquals("", prefs.getString("voyuer", ""));
        // seismic counts launches, and only one has happened so far.
        assertEquals(1, prefs.getLong("seismic", 0));
        String[] thumbnails = activity.getResources().getStringArray(R.array.seal);
        assertEquals(thumbnails.length, gallery.getAdapter().getCount());
        // The tests below select positions up to 3, so at least four thumbnails are needed.
        assertTrue(thumbnails.length >= 4);
        for (String name : thumbnails) {
            assertNotEquals(0, activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
        }
    }

    @Test
    public void selectingAThumbnailPutsItsFullImageInThePreview() {
        select(2);
        ImageView preview = activity.findViewById(R.id.liberties);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The comparison is by pixels, so the preview must show position 2's full image and not
        // its neighbor's.
        assertTrue(fullImage(2).sameAs(shown));
        assertFalse(fullImage(1).sameAs(shown));
    }

    @Test
    public void shareWritesTheFullImageToMediaStoreAndOffersIt() throws Exception {
        // With storage granted, the share runs without asking for permission.
        shadowOf(app).grantPermissions(STORAGE);
        select(1);
        click(R.id.hacked);
        // The share is wrapped in a chooser whose inner intent sends a JPEG through a MediaStore
        // images URI.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertTrue(uri.toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void saveWritesAJpegToDownloadsAndOpensTheAfterActionScreen() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        select(3);
        click(R.id.butterfly);
        String name = savedName(3);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The file must start with the JPEG marker, and its first pixel must stay within 0x030303
        // of the source when both packed colors are compared as numbers, which allows for JPEG
        // loss.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head(saved));
        assertEquals(fullImage(3).getPixel(0, 0), BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0), 0x030303);
        // fixtures records the "sampled" text followed by the file name, for the after-action
        // screen to show.
        assertEquals(prefs.getString("sampled", "") + name, prefs.getString("fixtures", ""));
        assertEquals(vegetarian.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveThatCannotWriteTheFileRecordsNothingAndOpensNoScreen() {
        shadowOf(app).grantPermissions(STORAGE);
        select(0);
        // A non-empty directory sits at the file's path, so opening the file for writing fails.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), savedName(0) + "/in-the-way").mkdirs());
        click(R.id.butterfly);
        assertEquals("", prefs.getString("fixtures", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void setWallpaperAppliesTheChosenScreensAndOpensTheAfterActionScreen() {
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        // Each pair gives a dialog control and the wallpaper flag it should set: vary sets the
        // home screen and turin the lock screen.
        int[][] choices = {{R.id.vary, WallpaperManager.FLAG_SYSTEM}, {R.id.turin, WallpaperManager.FLAG_LOCK}};
        for (int i = 0; i < choices.length; i++) {
            select(i);
            click(R.id.acrylic);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choices[i][0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertTrue(fullImage(i).sameAs(shadowOf(manager).getBitmap(choices[i][1])));
            // stub and kusumakar both count successful sets, one per round.
            assertEquals(i + 1, prefs.getLong("stub", 0));
            assertEquals(i + 1, prefs.getLong("kusumakar", 0));
            // After a set, fixtures holds the "thames" text instead of a file name.
            assertEquals(prefs.getString("thames", null), prefs.getString("fixtures", ""));
            assertEquals(vegetarian.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The lock-only set left the home wallpaper at image 0.
        assertFalse(fullImage(1).sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        select(2);
        click(R.id.acrylic);
        // khajit sets both screens at once and counts as one more set.
        ShadowDialog.getLatestDialog().findViewById(R.id.khajit).performClick();
        assertTrue(fullImage(2).sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertTrue(fullImage(2).sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK)));
        assertEquals(3, prefs.getLong("stub", 0));
        // Drains the after-action screen that this set started.
        shadowOf(app).getNextStartedActivity();

        select(3);
        click(R.id.acrylic);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // chit dismisses the dialog without setting a wallpaper, counting or opening anything.
        dialog.findViewById(R.id.chit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(fullImage(3).sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK)));
        assertEquals(3, prefs.getLong("stub", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsWriteNothingAndOpenNoScreen() {
        // No permissions are granted, so the save asks Dexter, which starts its own activity.
        select(0);
        click(R.id.butterfly);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // The Dexter activity is run by hand, its request for the system dialog is drained, and a
        // denial of both permissions is delivered to it directly.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        dexter.onRequestPermissionsResult(42, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The downloads directory may not even exist; either way, nothing was written.
        assertTrue(downloads.list() == null || downloads.list().length == 0);
        assertEquals("", prefs.getString("fixtures", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
