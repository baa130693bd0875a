/*
 * Boots the app the way a launcher would and dumps its first screen for inspection, asserting
 * nothing. The launcher intent, limited to this package, is resolved through the package manager.
 * The activity is then built with that intent and set up, and the main looper is idled in short
 * rounds. Finally the decor view tree is printed depth-first and drawn into a bitmap.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric, its host here (README: mvn -B test -Dtest=AppStart): resolves
 * the launcher activity from the manifest as Android does, brings it to the screen, prints each
 * view (id, class, text) and writes target/start.png of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; with no launcher entry in the manifest, get(0) throws.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the declared class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        for (int i = 0; i < 20; i++) { // lets background work, such as the preview's decode, end
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The decor view's laid-out size sets the picture's size; a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/start.png");
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id print as a dash.
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
