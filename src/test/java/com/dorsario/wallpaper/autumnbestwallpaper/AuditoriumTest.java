/*
 * Checks the more-apps screen, auditorium. Its header and eight rows take their text from the
 * settings. One image opens the store URI in a store app when one resolves it, and another opens a
 * web address. Leaving the screen writes the "jenya" marker. The store app is faked by registering
 * a ResolveInfo for the exact store intent, and checkActivities later makes intents that nothing
 * resolves start nothing.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditoriumTest {
    @Test
    public void showsEightRowsWhoseImagesOpenTheStoreAppOrTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The main activity is started first; every expected string in this test comes from its
        // preferences.
        SharedPreferences prefs = Robolectric.setupActivity(WallpaperActivity.class).getSharedPreferences("quinnharlow", 0);
        ActivityController<auditorium> controller = Robolectric.buildActivity(auditorium.class).setup();
        auditorium screen = controller.get();
        // Opening the screen sets the "jenya" marker to the "camper" value.
        assertEquals(prefs.getString("camper", null), prefs.getString("jenya", null));
        assertEquals(prefs.getString("supportive", null), ((TextView) screen.findViewById(R.id.santo)).getText().toString());
        // Title ids, subtitle ids and titleKeys pair up by index; every subtitle shows the same
        // "hemadri" text.
        int[] titles = {R.id.introduces, R.id.chandranath, R.id.rehearsal, R.id.escapes, R.id.obvious, R.id.collapsed, R.id.rolls, R.id.feminist};
        int[] subtitles = {R.id.http, R.id.zeppelin, R.id.nirvan, R.id.jigsaw, R.id.artificial, R.id.pits, R.id.dire, R.id.brands};
        String[] titleKeys = {"namely", "irritation", "yatindra", "earlier", "soaps", "blame", "pick", "unknown"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(prefs.getString(titleKeys[i], null), ((TextView) screen.findViewById(titles[i])).getText().toString());
            assertEquals(prefs.getString("hemadri", null), ((TextView) screen.findViewById(subtitles[i])).getText().toString());
        }

        String store = prefs.getString("attacking", null);
        String pkg = prefs.getString("speedy", null);
        // A fake store app that resolves the store URI for the "speedy" package, so the click can
        // be traced to it.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.name = "StoreActivity";
        storeApp.activityInfo.packageName = store;
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = store;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("knowingly", "") + pkg)), storeApp);
        // The click goes to the registered store app, with the store URI as its data.
        screen.findViewById(R.id.screenplay).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(store, opened.getComponent().getPackageName());
        assertEquals(prefs.getString("knowingly", "") + pkg, opened.getDataString());

        // This image opens the web address built from "outline" and "paired".
        screen.findViewById(R.id.combat).performClick();
        assertEquals(prefs.getString("outline", "") + prefs.getString("paired", null),
                shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true); // nothing here opens the web page
        screen.findViewById(R.id.combat).performClick();
        // When nothing can handle the intent, the second click starts no activity and the test
        // goes on without a crash.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The marker is cleared, so the check below proves that exiting and teardown write it
        // back.
        prefs.edit().putString("jenya", "").commit();
        ((ViewGroup) screen.findViewById(R.id.thoroughly)).getChildAt(1).performClick(); // the exits control
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(prefs.getString("camper", null), prefs.getString("jenya", null));
        // A second instance also closes, through the serpent control.
        auditorium again = Robolectric.buildActivity(auditorium.class).setup().get();
        again.findViewById(R.id.serpent).performClick();
        assertTrue(again.isFinishing());
    }
}
