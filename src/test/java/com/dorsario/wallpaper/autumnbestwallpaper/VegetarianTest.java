/*
 * Exercises the after-action screen, vegetarian, which shows one of three flows (rate, call or
 * more apps) in the maritime text and acts on it through the inspectors control. Which flow
 * appears depends on the open count under "set_or_save_count", which open() writes before building
 * the screen. It also depends on today's total ad shows, on the rated flag under "gates" and on
 * AdManager.inSample. The main button, reform, either offers an interstitial or closes the screen,
 * and the screen also closes on resume when "jenya" holds one of three markers.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.sql.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VegetarianTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void launchTheApp() {
        // Launching the main activity fills the preferences; clearing the started activities
        // leaves only those started by the test in the queue.
        app = RuntimeEnvironment.getApplication();
        prefs = Robolectric.setupActivity(WallpaperActivity.class).getSharedPreferences("quinnharlow", 0);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens the after-action screen as the open after the given number of earlier ones. */
    private ActivityController<vegetarian> open(long earlierOpens) {
        // The screen reads this counter on create and increments it, as the first open's count of
        // 1 shows.
        prefs.edit().putLong("set_or_save_count", earlierOpens).commit();
        return Robolectric.buildActivity(vegetarian.class).setup();
    }

    private String flowText(vegetarian screen) {
        return ((TextView) screen.findViewById(R.id.maritime)).getText().toString();
    }

    /**
     * Idles after the click so that posted work, such as an ad show, finishes before the test
     * asserts.
     */
    private void click(vegetarian screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the same per-day show key that AdManager counts in: "angus", the eight-digit day,
     * then the ad key.
     */
    private void setTodaysShows(String key, long shows) {
        prefs.edit().putLong("angus" + new Date(System.currentTimeMillis()).toString().replace("-", "") + key, shows).commit();
    }

    @Test
    public void rateFlowAsksForAReviewThenOpensTheStorePageAndTurnsTheMainButtonIntoBack() {
        vegetarian screen = open(0).get();
        // The first open offers the rate flow, with vishwesh visible beside it.
        assertEquals(prefs.getString("sites", null), flowText(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vishwesh).getVisibility());
        // Rating opens the store page for this package, sets "gates" to 1 as the rated flag, sets
        // the "implied" marker and hides the flow views.
        click(screen, R.id.inspectors);

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(prefs.getString("outline", "") + app.getPackageName(), store.getDataString());
        assertEquals(1, prefs.getLong("gates", 0));
        assertEquals(prefs.getString("implied", null), prefs.getString("jenya", null));
        assertEquals(View.GONE, screen.findViewById(R.id.vishwesh).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.maritime).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.inspectors).getVisibility());
        Button main = screen.findViewById(R.id.reform);
        assertEquals(View.VISIBLE, main.getVisibility());
        // After rating, the main button reads BACK and only closes the screen.
        assertEquals("BACK", main.getText().toString());
        click(screen, R.id.reform);
        assertTrue(screen.isFinishing());

        // The rated flag is reset so the flow shows again; with nothing able to resolve the store
        // page, the click then starts nothing.
        prefs.edit().putLong("gates", 0).commit();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).checkActivities(true); // nothing here opens the store page
        click(open(0).get(), R.id.inspectors);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callFlowDialsADigitsOnlyNumberWithCareyAndOtherTextWithTends() {
        // The second open gives the call flow; the default number under "darpan" is dialed with
        // the "carey" prefix.
        vegetarian screen = open(1).get();
        assertEquals(prefs.getString("ranges", null), flowText(screen));
        click(screen, R.id.inspectors);
        assertEquals(prefs.getString("carey", "") + prefs.getString("darpan", ""),
                shadowOf(app).getNextStartedActivity().getDataString());

        // A number containing a plus and spaces switches the prefix to "tends".
        prefs.edit().putString("darpan", "+1 555 0100").commit();
        click(open(1).get(), R.id.inspectors);
        assertEquals(prefs.getString("tends", "") + "+1 555 0100", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsFlowOpensAuditorium() {
        // The fourth open gives the more-apps flow, which starts auditorium.
        vegetarian screen = open(3).get();
        assertEquals(prefs.getString("fraudulent", null), flowText(screen));
        click(screen, R.id.inspectors);
        assertEquals(auditorium.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flowFollowsTheOpenCountAndTheAdState() {
        vegetarian first = open(0).get();
        // Creating the screen counted this open.
        assertEquals(1, prefs.getLong("set_or_save_count", 0));
        assertEquals(prefs.getString("janitorial", null), ((TextView) first.findViewById(R.id.heroes)).getText().toString());
        // scan shows whatever "fixtures" holds, which is empty here.
        assertEquals(prefs.getString("fixtures", ""), ((TextView) first.findViewById(R.id.scan)).getText().toString());

        // With fewer than four shows today, opens 0 to 4 cycle through rate, call, rate, more apps
        // and rate.
        String[] underFourShows = {"sites", "ranges", "sites", "fraudulent", "sites"};
        for (int open = 0; open < underFourShows.length; open++) {
            assertEquals(prefs.getString(underFourShows[open], null), flowText(open(open).get()));
        }
        // With four shows in today's total, opens 0 and 1 give call and more apps instead.
        setTodaysShows(prefs.getString("frequent", ""), 4);
        assertEquals(prefs.getString("ranges", null), flowText(open(0).get()));
        assertEquals(prefs.getString("fraudulent", null), flowText(open(1).get()));
        setTodaysShows(prefs.getString("frequent", ""), 0);
        // Once the app is rated, open 3 still gives more apps, but open 0 gives call instead of
        // rate.
        prefs.edit().putLong("gates", 1).commit();
        assertEquals(prefs.getString("fraudulent", null), flowText(open(3).get()));
        assertEquals(prefs.getString("ranges", null), flowText(open(0).get()));

        prefs.edit().putLong("gates", 0).commit();
        // Out of sample, open 1 gives rate instead of call and the main button is hidden; the flag
        // is restored at the end.
        AdManager.inSample = false;
        vegetarian outOfSample = open(1).get();
        assertEquals(prefs.getString("sites", null), flowText(outOfSample));
        assertEquals(View.GONE, outOfSample.findViewById(R.id.reform).getVisibility());
        AdManager.inSample = true;
    }

    @Test
    public void mainButtonOffersAnInterstitialAndClosesWhenNoneIsShown() {
        vegetarian screen = open(1).get();
        Button main = screen.findViewById(R.id.reform);
        // On open 1 the main button shows the "warfare" text; its click shows an interstitial
        // counted under the "spectra" key, and the screen stays open.
        assertEquals(prefs.getString("warfare", null), main.getText().toString());
        click(screen, R.id.reform);
        assertEquals(1, AdManager.dailyShowCount(screen, prefs.getString("spectra", null)));
        assertFalse(screen.isFinishing());

        // With all three of the button's ad keys capped for today, nothing is shown and the click
        // only closes the screen.
        for (String key : new String[] {"spectra", "intl", "filemaker"}) setTodaysShows(prefs.getString(key, null), 9999);
        screen = open(1).get();
        click(screen, R.id.reform);
        assertTrue(screen.isFinishing());

        // On the fifth open the main button is hidden.
        assertEquals(View.GONE, open(4).get().findViewById(R.id.reform).getVisibility());
        screen = open(1).get();
        // kicking closes the screen directly.
        click(screen, R.id.kicking);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void comingBackClosesOnlyOnTheMarkerOfAnAdAFlowOrMoreApps() {
        ActivityController<vegetarian> stays = open(1);
        // A pause and resume with none of the markers set keeps the screen open.
        stays.pause().resume();
        assertFalse(stays.get().isFinishing());

        // Each marker, standing for an ad, a flow or the more-apps screen, closes the screen on
        // resume when it is in "jenya".
        for (String marker : new String[] {"degrees", "implied", "camper"}) {
            ActivityController<vegetarian> screen = open(1);
            prefs.edit().putString("jenya", prefs.getString(marker, null)).commit();
            screen.pause().resume();
            assertTrue(marker, screen.get().isFinishing());
        }
    }
}
