/*
 * Drives the ad chooser with WallpaperActivity as its context and checks its bookkeeping in the
 * "quinnharlow" preferences. Each unit is a comma-separated string whose last two fields name a
 * network and a unit id. The tests push units over their caps by writing daily show and click
 * counts straight into keys built as prefix, eight-digit day and ad key, then read the counts back
 * through dailyShowCount. Loads, shows and database callbacks finish in posted main-looper work,
 * so the looper is idled before anything is counted. Static fields of AdManager, such as inSample
 * and admobAd, carry over from one call to the next.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.sql.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The tests cap these units by writing 3 under "angus" (shows) and 2 under "carlos" (clicks),
     * which matches the first two numbers here.
     */
    private static final String ADMOB = "3, 2, 10, 0, 1, 100, admob, ca-app-pub-11/22";
    private static final String AUDIENCE = "3, 2, 10, 0, 1, 100, facebook, 33_44";
    private WallpaperActivity activity;
    private SharedPreferences prefs;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(WallpaperActivity.class);
        // AdManager's counters and the imported settings both live in this file, so the tests read
        // and write them directly.
        prefs = activity.getSharedPreferences("quinnharlow", 0);
    }

    /**
     * java.sql.Date prints year-month-day, so removing the dashes leaves the eight-digit day that
     * every count key embeds.
     */
    private static String today() {
        return new Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    private long shows(String key) {
        return AdManager.dailyShowCount(activity, key);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Offers the three units in order, then idles so the chosen unit's load, show and counting
     * finish before the caller asserts.
     */
    private boolean offer(String key1, String unit1, String key2, String unit2, String key3, String unit3) {
        boolean offered = AdManager.chooseAndShow(activity, key1, unit1, key2, unit2, key3, unit3);
        idle();
        return offered;
    }

    @Test
    public void waterfallTakesTheFirstUnitUnderItsDailyShowAndClickCaps() {
        String admob2 = ADMOB.replace("/22", "/23");
        assertTrue(offer("w1", ADMOB, "w2", AUDIENCE, "w3", admob2));
        assertEquals(1, shows("w1"));
        // Three shows today reach w1's show cap of 3, so the next offer falls through to w2.
        prefs.edit().putLong("angus" + today() + "w1", 3).commit();
        assertTrue(offer("w1", ADMOB, "w2", AUDIENCE, "w3", admob2));
        assertEquals(1, shows("w2"));
        // Two clicks reach w2's click cap of 2, so the waterfall moves on to w3.
        prefs.edit().putLong("carlos" + today() + "w2", 2).commit();
        assertTrue(offer("w1", ADMOB, "w2", AUDIENCE, "w3", admob2));
        assertEquals(1, shows("w3"));
        // The blank unit is passed over and w1 is still capped, so w3 takes its second show.
        assertTrue(offer("w0", " ", "w1", ADMOB, "w3", admob2));
        assertEquals(2, shows("w3"));
        prefs.edit().putLong("angus" + today() + "w3", 3).commit();
        // All three units are now capped, so nothing is offered and the blank w0 was never
        // counted.
        assertFalse(offer("w1", ADMOB, "w2", AUDIENCE, "w3", admob2));
        assertEquals(0, shows("w0"));
        // The unparsable "many" in the sixth field leaves w4 unshown, so the show goes to w5.
        assertTrue(offer("w4", "3, 2, 10, 0, 1, many, admob, ca-app-pub-11/25", "w5", AUDIENCE, "", ""));
        assertEquals(0, shows("w4"));
        assertEquals(1, shows("w5"));
    }

    @Test
    public void aUnitThatStartsNoLoadLeavesLaterLoadsFree() {
        // Network name read from the "incidence" setting, used for the second unit below.
        String unity = prefs.getString("incidence", null);
        String[] noLoad = {"3, 2, 10, 0, 1, 100, nonetwork, 55", "3, 2, 10, 0, 1, 100, " + unity + ", 55"};
        for (int i = 0; i < noLoad.length; i++) {
            // Selecting a unit on "nonetwork", or this placement, loads nothing; the next offer
            // must still be free to load and show an admob unit.
            AdManager.selectAd(activity, "none", noLoad[i], "", "", "", "", false);
            // Each round uses its own unit id and key, so the first round's state cannot satisfy
            // the second.
            assertTrue(offer("free" + i, ADMOB.replace("/22", "/3" + i), "", "", "", ""));
            assertEquals(1, shows("free" + i));
        }
    }

    @Test
    public void aUnityShowCountsOnceAndItsPlacementIsLoadedAgainBeforeTheNextShow() {
        // Caps of 99 keep the unit uncapped while it is shown twice.
        String unit = "99, 99, 10, 0, 1, 100, " + prefs.getString("incidence", null) + ", 123#video";
        assertTrue(offer("unity", unit, "", "", "", ""));
        assertEquals(1, shows("unity"));
        // Without idling, the second show is not yet counted; it is counted only after the posted
        // work, which loads the placement again, has run.
        assertTrue(AdManager.chooseAndShow(activity, "unity", unit, "", "", "", ""));
        assertEquals(1, shows("unity"));
        idle();
        assertEquals(2, shows("unity"));
    }

    @Test
    public void cadenceShowsPastTheViewsBeforeOnEveryNthLoadWhileUnderSuppression() {
        // With 2 and 3 in the fourth and fifth fields, the nine loads below show on loads 3, 6 and
        // 9.
        String unit = "99, 99, 10, 2, 3, 100, admob, ca-app-pub-11/24";
        long[] expected = {0, 0, 1, 1, 1, 2, 2, 2, 3};
        for (long shown : expected) {
            offer("cad", unit, "", "", "", "");
            assertEquals(shown, shows("cad"));
        }
        // This counter records every load, shown or not.
        assertEquals(9, prefs.getLong("nityananda" + "cad", 0));
        // With this value at 100, the three further loads add no show and the count stays at 3.
        prefs.edit().putLong("shahid" + "cad", 100).commit();
        for (int i = 0; i < 3; i++) offer("cad", unit, "", "", "", "");
        assertEquals(3, shows("cad"));
    }

    @Test
    public void showsAndClicksCountPerKeyAndInTheDaysTotal() throws Exception {
        // Key under which the day's total across all ad keys is counted.
        String total = prefs.getString("frequent", null);
        String yesterday = new Date(System.currentTimeMillis() - 86_400_000L).toString().replace("-", "");
        // A count from yesterday under the same key must not leak into today's.
        prefs.edit().putLong("angus" + yesterday + "cnt", 5).commit();
        long totalShows = shows(total);
        // Loads without showing, so admobAd holds the instance whose click callback is fired
        // below.
        AdManager.selectAd(activity, "cnt", ADMOB, "", "", "", "", false);
        idle();
        InterstitialAd ad = AdManager.admobAd;
        offer("cnt", ADMOB, "", "", "", "");
        assertEquals(1, shows("cnt"));
        assertEquals(totalShows + 1, shows(total));

        // The click is simulated by reading the callback stored in InterstitialAd's private field
        // and calling onAdClicked on it.
        Field callback = InterstitialAd.class.getDeclaredField("fullScreenContentCallback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(ad)).onAdClicked();
        // One click is counted twice: once for the key and once in the day's total.
        assertEquals(1, prefs.getLong("carlos" + today() + "cnt", 0));
        assertEquals(1, prefs.getLong("carlos" + today() + total, 0));
    }

    @Test
    public void noFillCapsTheUnitForTheDayAndMovesDownTheWaterfall() {
        // The unit id is not a valid admob id, so the load gets no fill; with the last argument
        // true the selection goes on to show, as next1's count of 1 proves.
        AdManager.selectAd(activity, "bad1", "3, 2, 10, 0, 1, 100, admob, not-an-admob-unit", "next1", AUDIENCE, "", "", true);
        idle();
        // No fill writes 9999 as the day's show count, which caps the unit for the rest of the
        // day.
        assertEquals(9999, shows("bad1"));
        assertEquals(1, shows("next1"));

        // The same holds when the failing unit is on the "facebook" network and admob comes next.
        AdManager.selectAd(activity, "bad2", "3, 2, 10, 0, 1, 100, facebook, not-a-placement", "next2", ADMOB, "", "", true);
        idle();
        assertEquals(9999, shows("bad2"));
        assertEquals(1, shows("next2"));
    }

    @Test
    public void nothingLoadsOutOfSample() {
        // Out of sample, both selection and offers refuse; the flag is restored before the
        // assertions so that a failing assertion cannot leave it off.
        AdManager.inSample = false;
        assertFalse(AdManager.selectAd(activity, "out", ADMOB, "", "", "", "", true));
        assertFalse(offer("out", ADMOB, "", "", "", ""));
        AdManager.inSample = true;
        assertNull(AdManager.admobAd);
        assertEquals(0, shows("out"));
    }

    @Test
    public void galleryOffersAnAdOnThe33rdThumbnailBoundThenEvery26th() {
        // frankfurt is the thumbnail gallery; each binding of one of its views increments
        // adCounter.
        Gallery gallery = activity.findViewById(R.id.frankfurt);
        BaseAdapter adapter = (BaseAdapter) gallery.getAdapter();
        // Key of the gallery's ad; the loop below binds thumbnails until adCounter is 32, which
        // offers nothing yet.
        String key = prefs.getString("europa", null);
        while (activity.adCounter < 32) adapter.getView(0, null, gallery);
        idle();
        assertEquals(0, shows(key));
        // The 33rd binding offers the ad and it is shown.
        adapter.getView(0, null, gallery);
        idle();
        assertEquals(1, shows(key));
        assertEquals(1, activity.adShownCount);
        // The next 25 bindings show nothing; the 26th after the first show, binding 59, brings the
        // second.
        for (int bound = 1; bound < 26; bound++) adapter.getView(0, null, gallery);
        assertEquals(1, activity.adShownCount);
        adapter.getView(0, null, gallery);
        assertEquals(2, activity.adShownCount);
    }

    /**
     * Reads the node once; the one-element array lets the anonymous listener hand back its value,
     * and idling runs the listener before the value is returned.
     */
    private RemoteConfig stored(DatabaseReference settings) {
        RemoteConfig[] value = new RemoteConfig[1];
        settings.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(RemoteConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void startUploadsTheDefaultsWithoutARemoteCounterAndTakesOnlyAHigherOne() {
        Gson gson = new Gson();
        DatabaseReference settings = FirebaseDatabase.getInstance()
                .getReference(prefs.getString("upscale", "") + prefs.getString("sulfate", ""));
        // With the node cleared, the next launch finds no remote counter and uploads its defaults.
        settings.setValue(null);
        String defaults = prefs.getString("voyuer", null);
        // Relaunching reruns the startup sync against the cleared node.
        launch();
        RemoteConfig uploaded = stored(settings);
        // The uploaded counter is the number stored under "complex", and the uploaded config
        // matches the local defaults JSON.
        assertEquals(Long.parseLong(prefs.getString("complex", null)), uploaded.timestamp);
        assertEquals(defaults, gson.toJson(uploaded.config));

        RemoteConfig newer = new RemoteConfig();
        // One above the stored counter, so the next launch must adopt this config and counter.
        newer.timestamp = uploaded.timestamp + 1;
        newer.config = gson.fromJson(defaults, abdulhaseeb.class);
        newer.config.murugan11 = ADMOB;
        settings.setValue(newer);
        launch();
        assertEquals(newer.timestamp, prefs.getLong("mentoring", 0));
        assertEquals(gson.toJson(newer.config), prefs.getString("voyuer", null));

        // An equal counter is not higher, so this launch keeps the newer config.
        RemoteConfig same = new RemoteConfig();
        same.timestamp = newer.timestamp;
        same.config = gson.fromJson(defaults, abdulhaseeb.class);
        settings.setValue(same);
        launch();
        assertEquals(gson.toJson(newer.config), prefs.getString("voyuer", null));
        settings.setValue(null); // the database lives as long as the process
    }
}
