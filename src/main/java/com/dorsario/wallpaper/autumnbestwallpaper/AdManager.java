/*
 * Runs an interstitial ad waterfall over the AdMob, Facebook Audience Network and Unity Ads SDKs,
 * and keeps all of its state in static fields. start calls setup to initialise the SDKs and read
 * network names and seeds from SharedPreferences, stores default settings as JSON if none exist,
 * and then calls applySettings. applySettings draws a sample bucket and calls selectAd, which
 * passes the first key/unit pair under its daily caps to loadAd. Load callbacks may show the ad at
 * once through isBlocked and showAd, which keep per-day show and click counters in
 * SharedPreferences, and a failed load marks its key spent and re-runs selectAd. When the device
 * is online, start compares a Firebase timestamp with the local one and replaces the stored
 * settings when the remote copy is newer.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Every member is static, so all callers in the process share one pending load, one shown-ad flag
 * and one copy of the waterfall lists.
 */
public class AdManager {

    /**
     * Audience Network ad from the last Facebook load. It is set back to null at each new load and
     * on dismiss, error or click, which is how isReady and showAd learn that it is gone.
     */
    private static InterstitialAd facebookAd;
    /**
     * Last loaded AdMob interstitial. It stays null until onAdLoaded and returns to null once the
     * ad shows, so showAd refuses it after one show.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd admobAd;
    /**
     * Set only by the AdMob load callback; isReady needs this flag as well as a non-null admobAd.
     */
    private static boolean admobLoaded;
    /**
     * True from a successful Unity load until its show completes or fails.
     */
    private static boolean unityLoaded;

    /**
     * Key passed to the last showAd; the click callbacks build today's click counter key from it.
     */
    private static String clickKey;
    /**
     * Key of the last loadAd call. Load callbacks and showAd build the daily show counter from it,
     * and a failed load marks this key spent for the day.
     */
    private static String adKey;
    private static boolean loading;
    private static long frequencyCap;
    /**
     * Settings version taken from the mentoring preference, or counterBase once defaults are
     * stored; start compares it with remoteCounter to decide whether to fetch remote settings.
     */
    private static Long localCounter;
    /**
     * Timestamp read from Firebase, or counterBase when the remote node was empty and defaults
     * were just pushed.
     */
    private static Long remoteCounter;
    private static String separator;

    /**
     * Activity used by the last load as the SDK context; isReady returns false while it is null.
     */
    private static Activity loadActivity;
    /**
     * Activity last passed to loadAd, isReady or chooseAndShow. Callbacks that fire later read
     * preferences and show toasts through whichever activity was stored most recently.
     */
    private static Activity activity;
    private static Activity pendingActivity;
    /**
     * Application context for the error toasts in showAd and isReady; chooseAndShow sets it just
     * before calling showAd.
     */
    private static Context appContext;
    /**
     * Application context taken in loadAd for its own error toasts.
     */
    private static Context walletContext;
    /**
     * Activity given to start. The Firebase callbacks use it because they run after start has
     * returned.
     */
    private static Activity mainActivity;

    /**
     * Number of loadAd calls since setup reset it to zero; isReady reports false until at least
     * one load was requested.
     */
    private static int requestCount;
    /**
     * Set by start only when the device is online. pushSettings and fetchRemoteSettings read it,
     * and both are reached only from start's Firebase listener.
     */
    private static FirebaseDatabase database;
    /**
     * Default for most preference reads; setup assigns it before any of those reads.
     */
    private static String blank;
    private static int retryLimit;
    private static String countText;

    /**
     * Network names read from preferences in setup. loadAd, showAd and isReady compare an entry's
     * category with them to choose the SDK, and a category that matches none takes the error
     * branch.
     */
    private static String unityType;
    private static String facebookType;
    private static String admobType;

    /**
     * Set when showAd starts a show and cleared by the network callbacks. While it is set, showAd
     * returns early, so a second show cannot start over the first.
     */
    private static boolean adShowing;

    /**
     * Last waterfall lists given to selectAd; a failed load re-runs selectAd with them to move on
     * to the next pair.
     */
    private static String keyOne;
    private static String unitOne;
    private static String keyTwo;
    private static String unitTwo;
    private static String keyThree;
    private static String unitThree;

    /**
     * Result of the last selectAd pass; chosenAd is null when no pair qualified.
     */
    private static String chosenKey;
    private static ConfigEntry chosenAd;

    /**
     * Key and entry picked by chooseAndShow; selectAd also writes its own choice into currentAd.
     */
    private static String chosenKey2;
    private static ConfigEntry currentAd;


    /**
     * Whether this user is in the bucket that sees ads. applySettings draws it, and selectAd and
     * chooseAndShow do nothing while it is false.
     */
    public static boolean inSample;
    /**
     * When true, failures are also shown as toasts; applySettings sets it by comparing two stored
     * values.
     */
    private static boolean showErrors;

    /**
     * Whether the load in flight should be shown as soon as its callback reports that it loaded.
     */
    private static boolean autoShow;

    /**
     * Parts of a Unity unit id. showAd passes unityPlacementId to UnityAds.show, so it always
     * refers to the last Unity load.
     */
    private static String unityGameId = "";
    private static String unityPlacementId = "";
    /**
     * Text from preferences appended to logged error messages.
     */
    private static String errorSuffix;

    /**
     * Unit id and network of the last load. isReady accepts only a request that matches both, and
     * selectAd sets both to null when nothing qualifies.
     */
    private static String adUnitId;
    private static String networkType;
    private static SharedPreferences prefs;
    /**
     * Settings version read in setup. It becomes the local version when defaults are stored, and
     * the remote timestamp when Firebase has none.
     */
    private static long counterBase;
    /**
     * Auto-show flag from start; applySettings passes it to selectAd, including when applySettings
     * runs again after a remote fetch.
     */
    private static boolean startAutoShow;

    private static boolean reloadPending;

    private static AdRequest admobRequest;
    /**
     * Built only after a Unity unit id splits into exactly two parts; isReady treats null as not
     * ready, and showAd passes it to each Unity show.
     */
    private static IUnityAdsShowListener unityShowListener;
    /**
     * Entry of the last load. Load callbacks read its view, frequency and suppression values for
     * isBlocked, and its category for showAd.
     */
    private static ConfigEntry config;

    //XORs hex-encoded text with the repeated key and returns the plain text
    private static String xorHex(String myKey, String myHex) {
        String myEnc;
        String newR="";

        // Each pair of hex digits is one output character, so the key needs at least length/2
        // characters. Doubling supplies them: a 3-character key with 16 hex digits (8 characters)
        // grows to 6 and then to 12.
        int l2=myHex.length()/2;
        while(myKey.length()<l2) myKey=myKey+myKey;

        for (int i=0; i<myHex.length(); i+=2) {
            String hex=myHex.substring(i, i+2);
            // A pair that is not hex throws NumberFormatException, and an odd-length input makes
            // the last substring run past the end of the string.
            int i1=Integer.parseInt(hex, 16); // String to integer
            
            int i3=i/2;
            char r=myKey.charAt(i3);
            
            // XORs the byte with the key character at the same position; for example, pair 41 with
            // key character 0x01 gives 0x40, the character '@'.
            int i4=i1^r;
            myEnc=Character.toString((char)i4);

            newR=newR+myEnc;
        }

        return newR;
    }
   

    /**
     * Starts loading the interstitial that thisAd describes on the SDK its category names, and
     * records it in the static fields that isReady, showAd and the callbacks read. key is this
     * entry's counter key. With thisAutoShow set, the load callback shows the ad at once unless
     * isBlocked refuses.
     */
    private static void loadAd(final ConfigEntry thisAd, Activity myActivity, String key, final boolean thisAutoShow){

        // Only one load may be in flight at a time. Every ending callback (loaded, failed to load,
        // init failed) clears the flag, and so does a request that starts no load. A call that
        // arrives while a load is pending is dropped, not queued.
        if (loading) return;
        loading=true;

        prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);

        //grab the application context so it can outlive the activity.
        walletContext=myActivity.getApplicationContext();
        activity=myActivity;

        // These fields are overwritten before the SDK call. A callback from an earlier load that
        // fires late therefore reads the new entry's key and settings.
        adUnitId = thisAd.unitId;
        config=thisAd;
        adKey = key;
        autoShow = thisAutoShow;

        final String ParsedAdType = thisAd.category;

        networkType = ParsedAdType;
        loadActivity = myActivity;

        frequencyCap = thisAd.frequencyCap;

        // Counted before the try block, so even an attempt that throws lets isReady stop answering
        // false because no request was made.
        requestCount+=1;

        try {
            // Drops any earlier ad of every network, so isReady reports not ready until this load
            // finishes.
            admobLoaded = false;
            admobAd = null;
            facebookAd = null;

            unityShowListener = null; unityLoaded = false;

            reloadPending = false;

            // Categories are compared with the names setup loaded. If those names are null, each
            // comparison is false and the final error branch runs.
            if (ParsedAdType.equals(admobType)) {

                List<String> testDeviceIds = Arrays.asList("your device id should go here");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                admobRequest = new AdRequest.Builder().build();



                //Fullscreen callback
                final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                    // Clears both flags so that later loadAd and showAd calls are not held back by
                    // a show that never happened.
                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Called when ad fails to show.
                        loading = false;
                        adShowing=false;
                    }

                    // A click adds one to two daily counters: the counter of the last shown key,
                    // which selectAd and chooseAndShow compare with dailyClickCap, and the day
                    // total under the key that the frequent preference names.
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.

                        //Get the shared preferences to increment count
                        SharedPreferences preferences = activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        String keyToWrite;
                        String carlosKey;

                        // java.sql.Date prints as yyyy-mm-dd. Removing the dashes gives the
                        // yyyymmdd stamp used in every daily counter key, so the counters start
                        // from zero each day.
                        String today = new Date(System.currentTimeMillis()).toString();
                        if (today == null) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            today = dateFormat.format(new java.util.Date());
                        }

                        //Increment the daily click count of the last shown ad key
                        keyToWrite = "carlos" + today.replace("-", "") + clickKey;
                        long currentCount = preferences.getLong(keyToWrite, 0);
                        editor.putLong(keyToWrite, currentCount + 1);

                        //Increment corresponding total count
                        carlosKey = "carlos" + today.replace("-", "") + preferences.getString("frequent", blank);
                        editor.putLong(carlosKey, preferences.getLong(carlosKey, 0) + 1);

                        editor.apply();
                        adShowing=false;

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        loading = false;
                        adShowing=false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown and set interstitialAd object to null, so ad cannot be easily reshown
                        admobAd = null;
                    }
                };

                // Load an admob interstitial ad and show it as soon as possible (ie autoShow = True)
                InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // isReady needs both the flag and the reference set here.
                        admobLoaded=true;
                        // The admobAd reference will be null until
                        // an ad is loaded.
                        admobAd  = interstitialAd;
                        loading=false;

                        //Add a fullscreen callback after loading
                        admobAd.setFullScreenContentCallback(fullScreenContentCallback);

                        // isBlocked counts this as one more request for adKey whether or not it
                        // lets the show through.
                        if (autoShow) {
                            if (!isBlocked(activity, adKey, config.viewCount, config.frequency, config.suppression)) showAd(activity, AdManager.config.category, adKey);
                        }



                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading=false;
                        admobAd  = null;
                        Log.i("encounter", loadAdError.getMessage());

                        // Only these two codes move the waterfall on. Any other failure just ends
                        // the load, and the key stays eligible for the next call.
                        if (loadAdError.getCode()==3 || loadAdError.getCode()==1){ //no fill or internal error
                            //set Ad Show Count for this context to blow through cap
                            SharedPreferences.Editor editor = activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE).edit();

                            String today = new Date(System.currentTimeMillis()).toString();
                            if (today==null)
                            {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                today = dateFormat.format(new java.util.Date());
                            }
                            // Writing 9999 as today's show count makes this key fail selectAd's
                            // "show count below dailyShowCap" test for the rest of the day, for
                            // any dailyShowCap up to 9999. The key carries the day stamp, so the
                            // cap lifts on the next day.
                            String dailyShowKey="angus" + today.replace("-", "") + adKey;
                            editor.putLong(dailyShowKey, 9999L);
                            editor.apply();

                            //Proceed to the next ad.
                            selectAd(activity, keyOne, unitOne, keyTwo, unitTwo, keyThree, unitThree, autoShow);

                        }

                    }

                };
                // The load is asynchronous; loading stays true until onAdLoaded or
                // onAdFailedToLoad runs.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(loadActivity, adUnitId,  admobRequest, adLoadCallback);



            } else if (ParsedAdType.equals(facebookType)) {

                //load a facebook ad
                facebookAd = new InterstitialAd(loadActivity, adUnitId);
                // Set a listener to get notified on changes or when the user interact
                // with the ad.
                InterstitialAdListener facebookListener = new InterstitialAdListener() {
                    @Override

                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        adShowing=false;
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        adShowing=false;
                        facebookAd=null;
                    }
                    // Every error clears the load and the ad; only the codes tested below also
                    // mark the key spent and move the waterfall on.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        loading=false;
                        facebookAd=null;
                        adShowing=false;
                        System.out.println(adError.getErrorMessage());
                        if (showErrors) Toast.makeText(activity, adError.getErrorMessage(), Toast.LENGTH_LONG).show();

                        // For these codes, the key is marked spent for today in the same way as in
                        // the AdMob failure path.
                        if (adError.getErrorCode()==1001 || adError.getErrorCode()==1002 || adError.getErrorCode()==1011 || adError.getErrorCode()==1012 || adError.getErrorCode()==1203){
                            SharedPreferences.Editor editor = activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE).edit();

                            String today = new Date(System.currentTimeMillis()).toString();
                            if (today==null)
                            {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                today = dateFormat.format(new java.util.Date());
                            }
                            String dailyShowKey="angus" + today.replace("-", "") + adKey;
                            editor.putLong(dailyShowKey, 9999L);
                            editor.apply();

                            //Proceed to the next ad.
                            selectAd(activity, keyOne, unitOne, keyTwo, unitTwo, keyThree, unitThree, autoShow);

                        }
                    }
                    // Unlike the AdMob path, no readiness flag is stored here; isReady asks
                    // facebookAd.isAdLoaded instead.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        loading=false;


                        if (autoShow)
                        {
                            if (!isBlocked(activity, adKey, config.viewCount, config.frequency, config.suppression)) showAd(activity, config.category, adKey);

                        }
                    }
                    // Counts the click in the same way as the AdMob callback, then frees the ad so
                    // it cannot be shown again.
                    @Override
                    public void onAdClicked(Ad ad) {
                        //Get the shared preferences to increment count
                        SharedPreferences sharedPreferences2 = activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        String keyToWrite;
                        String carlosKey;

                        String today = new Date(System.currentTimeMillis()).toString();
                        if (today == null) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            today = dateFormat.format(new java.util.Date());
                        }

                        //Increment the daily click count of the last shown ad key
                        keyToWrite = "carlos" + today.replace("-", "") + clickKey;
                        long currentCount = sharedPreferences2.getLong(keyToWrite, 0);
                        editor.putLong(keyToWrite, currentCount + 1);

                        //Add a total count
                        carlosKey = "carlos" + today.replace("-", "") + sharedPreferences2.getString("frequent", blank);
                        editor.putLong(carlosKey, sharedPreferences2.getLong(carlosKey, 0) + 1);

                        editor.apply();

                        //Free up Ad
                        facebookAd=null;
                        adShowing=false;

                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        adShowing=false;
                    }

                };

                facebookAd.loadAd(
                        facebookAd.buildLoadAdConfig()
                                .withAdListener(facebookListener)
                                .build());



            } else if (ParsedAdType.equals(unityType)) {


                //The unit id holds the game id and the placement id separated by #.
                // The split must give exactly two parts. A unit id with no '#' or more than one
                // skips the whole Unity setup and leaves unityShowListener null, so isReady stays
                // false for it, and clears the loading flag.
                String[] unityParams = adUnitId.split("#");
                unityGameId ="";
                unityPlacementId="";

                if (unityParams.length == 2) {
                    unityGameId = unityParams[0];
                    unityPlacementId = unityParams[1];




                    //Set a Load Listener
                    IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            unityLoaded=true;
                            loading=false;

                            if (autoShow)
                            {
                                    // showAd counts the show, per key and in the day total.
                                    if (!isBlocked(activity, adKey, config.viewCount, config.frequency, config.suppression)) {
                                        showAd(activity, config.category, adKey);
                                    }
                            }
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            // A failed Unity load does not mark the key spent, so the waterfall
                            // stays on this entry for the next call.
                            loading=false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                        }
                    };


                    //Set an Initialization Listener (the ad is loaded once initialization completes)
                    IUnityAdsInitializationListener initListener = new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            // The load starts only after initialisation succeeds, and it reads
                            // unityPlacementId at that moment, not when initialize was called.
                            UnityAds.load(unityPlacementId, unityLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            // A failed initialisation ends the attempt without touching the
                            // counters.
                            loading=false;
                        }
                    };



                    //Initialize the SDK client side
                    UnityAds.initialize(loadActivity, unityGameId, false, initListener);


                    //Show Listener
                    unityShowListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            adShowing=false;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            //clear ad shown flag
                            adShowing=false;

                            //Get the shared preferences to increment count
                            SharedPreferences sharedPreferences2 = activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences2.edit();
                            String keyToWrite;
                            String cdk;

                            String today = new Date(System.currentTimeMillis()).toString();
                            if (today == null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                today = dateFormat.format(new java.util.Date());
                            }

                            //Increment the daily click count of the last shown ad key
                            keyToWrite = "carlos" + today.replace("-", "") + clickKey;
                            long currentCount = sharedPreferences2.getLong(keyToWrite, 0);
                            editor.putLong(keyToWrite, currentCount + 1);

                            //Add a total count
                            cdk = "carlos" + today.replace("-", "") + sharedPreferences2.getString("frequent", blank);
                            editor.putLong(cdk, sharedPreferences2.getLong(cdk, 0) + 1);

                            editor.apply();

                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            // A shown placement is used up: isReady stays false until it loads again.
                            adShowing=false; unityLoaded=false;

                        }

                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            adShowing=false; unityLoaded=false;

                        }
                    }; //end show listener

                } //end if valid unity key
                else loading=false;

            } else {
                // An unknown category starts no load. The flag is cleared at once, and the toast
                // shows a message stored in preferences.
                loading=false;
                if (showErrors) Toast.makeText(walletContext, walletContext.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE).getString("metasearch", blank), Toast.LENGTH_LONG).show();
            }



        } catch (Exception e){
            // Any exception while setting up the load, such as a null category, ends the attempt
            // without moving down the waterfall.
            loading=false;
            System.out.println(e.getMessage());
            Log.e("garth", e.getMessage()+ errorSuffix);
            if (showErrors) Toast.makeText(walletContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the loaded ad for adType, counts the show, then hands off to the SDK. The show
     * counters use adKey, the key of the last load, while ck only becomes clickKey for later click
     * counting. A call is ignored while adShowing is set.
     */
    private static void showAd(Activity myActivity, String adType, String ck) {

        SharedPreferences prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        clickKey=ck;

            try {
                // The value stored under degrees is copied to jenya on every attempt that gets
                // past a branch's null check, before the adShowing check.
                String cjenya=prefs.getString("degrees", blank);

            if (adType.equals(admobType))  {
                // With no loaded ad, nothing is counted and the call returns quietly.
                if (admobAd==null) return;
                prefs.edit().putString("jenya", cjenya).apply();
                if(adShowing) {return;}
                // Set before the counters and the show, so a second call that arrives during this
                // show returns at the check above.
                adShowing=true;
                SharedPreferences.Editor editor2 = prefs.edit();
                String today = new Date(System.currentTimeMillis()).toString();
                if (today==null)
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    today = dateFormat.format(new java.util.Date());
                }
                // Counts the show under today's key for adKey, which selectAd compares with
                // dailyShowCap, and in the day total that the frequent preference names. The write
                // comes before show(), so a show that then fails still uses up one of the day's
                // shows.
                String dailyShowKey="angus" + today.replace("-", "") + adKey;
                long currentCount = prefs.getLong(dailyShowKey, 0);
                editor2.putLong(dailyShowKey, currentCount + 1);
                String intlDailyTotal = "angus" + today.replace("-", "") + prefs.getString("frequent", blank);
                editor2.putLong(intlDailyTotal, prefs.getLong(intlDailyTotal, 0) + 1);
                editor2.apply();

                admobAd.show(myActivity);



            } else if (adType.equals(facebookType)) {
                    if (facebookAd==null) return;
                    prefs.edit().putString("jenya", cjenya).apply();

                    if(adShowing) {return;}
                    adShowing=true;
                    SharedPreferences.Editor editor2 = prefs.edit();
                    String today = new Date(System.currentTimeMillis()).toString();
                    if (today==null)
                    {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        today = dateFormat.format(new java.util.Date());
                    }
                    String dailyShowKey="angus" + today.replace("-", "") + adKey;
                    long currentCount = prefs.getLong(dailyShowKey, 0);
                    editor2.putLong(dailyShowKey, currentCount + 1);
                    String intlDailyTotal = "angus" + today.replace("-", "") + prefs.getString("frequent", blank);
                    editor2.putLong(intlDailyTotal, prefs.getLong(intlDailyTotal, 0) + 1);
                    editor2.apply();


                    facebookAd.show();

            } else if (adType.equals(unityType)) {
                prefs.edit().putString("jenya", cjenya).apply();

                if(adShowing) {return;}
                adShowing=true;

                SharedPreferences.Editor editor2 = prefs.edit();
                String today = new Date(System.currentTimeMillis()).toString();
                if (today==null)
                {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    today = dateFormat.format(new java.util.Date());
                }
                String dailyShowKey="angus" + today.replace("-", "") + adKey;
                long currentCount = prefs.getLong(dailyShowKey, 0);
                editor2.putLong(dailyShowKey, currentCount + 1);
                String intlDailyTotal = "angus" + today.replace("-", "") + prefs.getString("frequent", blank);
                editor2.putLong(intlDailyTotal, prefs.getLong(intlDailyTotal, 0) + 1);
                editor2.apply();


                UnityAds.show(myActivity, unityPlacementId, new UnityAdsShowOptions(), unityShowListener);


            } else {
                // A type that matches no network only shows a stored message, and only when
                // showErrors is on.
                if (showErrors) Toast.makeText(appContext, prefs.getString("metasearch", blank), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller sees a normal return.
            Log.e("garth", e.getMessage());
            if (showErrors) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reports whether the ad from the last load can be shown for this network and unit. It only
     * answers for the most recent loadAd call: a different network or unit, a cleared selection or
     * no request since setup all give false. After those checks, each network has its own
     * readiness test.
     */
    private static boolean isReady(Activity myActivity, String type, String adChoiceId){
        //Check that AdManager context is still alive
        activity=myActivity;

        if (networkType==null) return false;
        if (!networkType.equals(type)) return false;
        // This comparison is only reached when networkType is set, and selectAd clears networkType
        // together with adUnitId.
        if (!adUnitId.equals(adChoiceId)) return false;
        if (loadActivity==null) return false;
        if (activity==null) return false;
        try{

            //check that a request has at least been processed
            if (requestCount==0)return false;

            if (type.equals(admobType)) {
                if (admobAd==null){
                    return false;
                } else {
                    return admobLoaded;
                }
            } else if (type.equals(facebookType)) {
                if (facebookAd==null){
                    return false;
                } else {
                    return facebookAd.isAdLoaded();
                }
            } else if (type.equals(unityType)) {
                // Unity readiness needs the show listener, which exists only for a well-formed
                // unit id, and the loaded flag, which is cleared again when a show ends or fails.
                if (unityShowListener==null){
                    return false;
                } else {
                    return unityLoaded;
                }

            } else {
                return false;
            }

        } catch (Exception e){
            Log.e("garth", e.getMessage()+ errorSuffix);
            if (showErrors) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Reads today's show count for adKey; a key with nothing counted today reads 0, and a key that
     * failed to load today reads 9999.
     */
    public static long dailyShowCount(Activity myActivity, String adKey){
        String today = new Date(System.currentTimeMillis()).toString();
        if (today==null)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            today = dateFormat.format(new java.util.Date());
        }
        // Only today's date stamp goes into the key, so counts from earlier days are never read.
        String dailyShowKey="angus" + today.replace("-", "") + adKey;
        //Read the daily show count
        SharedPreferences preferences = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        return preferences.getLong(dailyShowKey, 0);
    }

    /**
     * Same as dailyShowCount but for clicks, read from the prefix the click callbacks write to.
     */
    private static long dailyClickCount(Activity myActivity, String adKey){
        String today = new Date(System.currentTimeMillis()).toString();
        if (today==null)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            today = dateFormat.format(new java.util.Date());
        }
        String dailyClickKey="carlos" + today.replace("-", "") + adKey;
        //Read the daily click count
        SharedPreferences preferences = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        return preferences.getLong(dailyClickKey, 0);
    }

    /**
     * Decides whether this request may show an ad, and counts every call. The lifetime counter for
     * adKey is raised first, so a blocked request still counts. A request passes when the counter
     * exceeds viewCount, lands on every frequency-th request after that, and the value setup drew
     * for this key is below suppression. Example: viewCount 2 and frequency 3 let requests 3, 6
     * and 9 through and block 1, 2, 4 and 5.
     */
    private static Boolean isBlocked(Activity myActivity, String adKey, Long viewCount, Long frequency, Long suppression) {
        //get number of loads for this ad key from SharedPreferences
        SharedPreferences prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = prefs.edit();
        // This counter key carries no date, so the count keeps growing across days.
        String loadCounterKey="nityananda"+adKey;

        //increment counter
        Long pageLoadCount=prefs.getLong(loadCounterKey, 0)+1;
        prefEdit.putLong(loadCounterKey, pageLoadCount);
        prefEdit.apply();

        // setup redraws this value on each start for the keys it seeds; any other key reads 0,
        // which passes for any positive suppression.
        Long suppressCount=myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE).getLong("shahid" + adKey, 0);
        Long readyForCurrent=pageLoadCount-viewCount-1;
        // A frequency of 0 makes the remainder throw ArithmeticException.
        if (pageLoadCount > viewCount && readyForCurrent % frequency ==0 && suppressCount < suppression) {
            return false;
        }
        else return true;
    }


    /**
     * Waterfall over up to three key/unit pairs. It picks the first pair whose unit is non-empty
     * and whose counts for today are below that unit's dailyShowCap and dailyClickCap, then
     * starts loading it. Null units become empty and are never chosen. Returns false when out of
     * sample or when no pair qualifies. The lists are kept in static fields so load-failure
     * callbacks can move on down the waterfall.
     */
    public static boolean selectAd(Activity myActivity, String key1, String u1, String key2, String u2, String key3, String u3, boolean autoS) {
        // The lists are stored before the sample check, so the failure callbacks keep the latest
        // lists even when this call is out of sample.
        unitOne=u1; unitTwo=u2; unitThree=u3;
        keyOne=key1; keyTwo=key2; keyThree=key3;

        if (unitOne==null) unitOne = "";
        ConfigEntry adOne = new ConfigEntry(unitOne);
        if (unitTwo==null) unitTwo = "";
        ConfigEntry adTwo = new ConfigEntry(unitTwo);
        if (unitThree==null) unitThree = "";
        ConfigEntry adThree = new ConfigEntry(unitThree);

        if (!inSample) return false;//unit is in control for this bucket and shouldnt see any ads.

        // A pair's counters are read only when every pair before it failed. For example, key1
        // shown 5 times with dailyShowCap 5 fails (5 < 5 is false), and key2 is read next.
        long dailyShowCount = dailyShowCount(myActivity, key1);

        long dailyClickCount = dailyClickCount(myActivity, key1);

        chosenAd=null;
        chosenKey = " ";
        if (!(adOne.unitId.equals("")) && dailyShowCount < adOne.dailyShowCap && dailyClickCount < adOne.dailyClickCap) {
            chosenAd = adOne;
            chosenKey = key1;
        } else {  //option two
            dailyShowCount = dailyShowCount(myActivity, key2);
            dailyClickCount = dailyClickCount(myActivity, key2);
            if (!(adTwo.unitId.equals("")) && dailyShowCount < adTwo.dailyShowCap && dailyClickCount < adTwo.dailyClickCap) {
                chosenAd = adTwo;
                chosenKey = key2;
            } else {  //option three
                dailyShowCount = dailyShowCount(myActivity, key3);
                dailyClickCount = dailyClickCount(myActivity, key3);
                if (!(adThree.unitId.equals("")) && dailyShowCount < adThree.dailyShowCap && dailyClickCount < adThree.dailyClickCap) {
                    chosenAd = adThree;
                    chosenKey = key3;
                }
            }
        }

        // true means a load was requested, although loadAd drops the request if another load is
        // still in flight.
        if (chosenAd!=null) {
            currentAd=chosenAd;
            loadAd(currentAd, myActivity, chosenKey, autoS);
            return true;
        }

        //this code executes when no ad is eligible
        networkType=null; adUnitId=null;
        return false;
    }

    /**
     * Key of the ad last passed to showAd, or null before any show.
     */
    public static String getClickKey() {
        return clickKey;
    }

    //XORs two strings character by character and returns the result as hex
    private static String xorToHex2(String myKey, String myEnc){
        String tmp2="";
        String newR="";
        while (myEnc.length()<myKey.length()) myEnc=myEnc+myEnc;
        for (int i=0; i<myKey.length(); i++) {
            int i1 = Integer.valueOf(myKey.charAt(i));
            int i2 = Integer.valueOf(myEnc.charAt(i));
            // For example, 'a' (0x61) XOR 'b' (0x62) gives 0x03, written 03 after padding.
            int i3 = i1 ^ i2;
            tmp2 = Integer.toHexString(i3);

            //Pad with leading zero if single-digit.
            if (tmp2.length()<2) tmp2="0"+tmp2;

            if (i==0) newR=tmp2;
            else newR=newR+tmp2;
        }

        return newR;
    }


    /**
     * Runs the same three-pair waterfall as selectAd on every call. It then either starts a load
     * that shows itself when ready, or shows an already loaded ad now if isBlocked allows. It
     * returns true when a load was requested or an ad was shown, and false when out of sample,
     * when no pair qualifies, or when the loaded ad is blocked. It does not store the lists, so a
     * later load failure moves down the lists of the last selectAd call.
     */
    public static boolean chooseAndShow(Activity myActivity, String key1, String u1, String key2, String u2, String key3, String u3) {
        activity = myActivity;

        String unitOne2 = u1, unitTwo2 = u2, unitThree2 = u3;

        if (unitOne2==null) unitOne2 = "";
        ConfigEntry adOne = new ConfigEntry(unitOne2);
        if (unitTwo2==null) unitTwo2 = "";
        ConfigEntry adTwo = new ConfigEntry(unitTwo2);
        if (unitThree2==null) unitThree2 = "";
        ConfigEntry adThree = new ConfigEntry(unitThree2);


        if (!inSample) return false;//unit is in control for this bucket and shouldnt see any ads.

        long dailyShowCount = dailyShowCount(myActivity, key1);

        long dailyClickCount = dailyClickCount(myActivity, key1);

        currentAd = null;
        chosenKey2 = " ";
        if (!(adOne.unitId.equals("")) && dailyShowCount < adOne.dailyShowCap && dailyClickCount < adOne.dailyClickCap) {
            currentAd = adOne;
            chosenKey2 = key1;
        } else {  //option two
            dailyShowCount = dailyShowCount(myActivity, key2);
            dailyClickCount = dailyClickCount(myActivity, key2);
            if (!(adTwo.unitId.equals("")) && dailyShowCount < adTwo.dailyShowCap && dailyClickCount < adTwo.dailyClickCap) {
                currentAd = adTwo;
                chosenKey2 = key2;
            } else {  //option three
                dailyShowCount = dailyShowCount(myActivity, key3);
                dailyClickCount = dailyClickCount(myActivity, key3);
                if (!(adThree.unitId.equals("")) && dailyShowCount < adThree.dailyShowCap && dailyClickCount < adThree.dailyClickCap) {
                    currentAd = adThree;
                    chosenKey2 = key3;
                }
            }
        }

        if (currentAd!=null) {
            //first, check if an ad is loaded, and if not, load the current ad.
            if (!isReady(myActivity, currentAd.category, currentAd.unitId)) {
                loadAd(currentAd, myActivity, chosenKey2, true);
                return true;
            }
            //else, if ad is loaded and is not blocked, show it
            if (!isBlocked(myActivity, chosenKey2, currentAd.viewCount, currentAd.frequency, currentAd.suppression)){
                try
                {
                    pendingActivity = myActivity;

                    // appContext must be set before showAd, whose error toasts use it.
                    appContext = myActivity.getApplicationContext();
                    showAd(myActivity, currentAd.category, chosenKey2);
                    return true; //because ad was just shown

                } catch(Exception ex) {
                    Log.e("garth", ex.getMessage()+errorSuffix);
                    if (showErrors) Toast.makeText(appContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                    return false;
                }
            }

        }
        // Also reached when the ready ad is blocked. Nothing is loaded in that case, and the
        // loaded ad waits for a later call.
        return false;
    }

    /**
     * True when the platform reports an active, connected network; start uses it to decide whether
     * to contact Firebase.
     */
    private static boolean isOnline(Activity myActivity) {
        ConnectivityManager cm =
                (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Initialises the AdMob and Audience Network SDKs and rebuilds run-time state from
     * SharedPreferences: network names, error suffix, retry limit, the settings version
     * counterBase and a new random suppression value per ad key. It resets the load and show flags
     * and the request count, so it must run before any load; start calls it first. The stored
     * numeric values must parse as numbers, or it throws.
     */
    public static void setup(Activity mainActivity){
        // The completion listener is empty, and loads do not wait for it to fire.
        MobileAds.initialize(mainActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AudienceNetworkAds.initialize(mainActivity);


        blank="";
        separator="-";
        SharedPreferences preferences = mainActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        countText = preferences.getString("vicinity", blank);
        // Both values come from the same preference; nextInt below needs maxSuppression to be
        // positive.
        int maxSuppression = Integer.parseInt(preferences.getString("complex", countText));
        counterBase = Long.parseLong(preferences.getString("complex", countText));

        // Each of these preferences holds an ad key; isBlocked compares the value seeded below for
        // each key with an entry's suppression.
        String place1 = preferences.getString("gravel", blank);
        String place1b = preferences.getString("rishabh", blank);
        String place2 = preferences.getString("persons", blank);
        String place2b = preferences.getString("lortab", blank);
        String place3 = preferences.getString("dolce", blank);
        String place3b = preferences.getString("europa", blank);
        String place4 = preferences.getString("intl", blank);
        String place4b = preferences.getString("maggie", blank);
        String place5 = preferences.getString("ulagappan", blank);
        String place5b = preferences.getString("filemaker", blank);
        String place6 = preferences.getString("spill", blank);
        String place6b = preferences.getString("bored", blank);
        String place7 = preferences.getString("spectra", blank);
        String place7b = preferences.getString("cock", blank);
        String place8 = preferences.getString("rosie", blank);
        String place8b = preferences.getString("kicks", blank);
        String place9 = preferences.getString("ranging", blank);
        String place9b = preferences.getString("beijing", blank);

        //reset flag on all ads
        loading=false;
        // inSample starts true, and applySettings redraws it during start.
        inSample = true;
        showErrors=false;
        adShowing = false;

        SharedPreferences.Editor editor = preferences.edit();

        //Reset the ad counters
        editor.putLong("casts", 0);
        editor.putLong("wnba", 0);
        editor.putLong("kusumakar", 0);

        //Set a random suppression value for each ad key
        int sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place9, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place2, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place8, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place6, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place7b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place4, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place3, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place5b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place9b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place1, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place6b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place2b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place1b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place3b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place4b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place7, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place8b, sample);
        sample = (new Random().nextInt(maxSuppression))+1;
        editor.putLong("shahid" + place5, sample);
        editor.apply();

        // requestCount restarts at 0, so isReady reports false until the next loadAd.
        requestCount=0;


        errorSuffix = preferences.getString("digital", blank);

        //Get retry limit
        countText = preferences.getString("vicinity", blank);
        retryLimit = Integer.parseInt(preferences.getString("polo", countText));

        //Get network names
        unityType=preferences.getString("incidence", blank);
        facebookType=preferences.getString("offenders", blank);
        admobType=preferences.getString("asterisk", blank);


        //Check if current version of settings are loaded, and if not, load from bundled settings
        localCounter = 0L;
        // The stored version counts only when settings JSON exists under voyuer; otherwise
        // localCounter stays 0.
        if (!preferences.getString("voyuer", blank).equals(blank)) localCounter = preferences.getLong("mentoring", 0);
        // Version 0 means there are no usable settings. Defaults are built from the imported
        // values and stored with counterBase as their version.
        if (localCounter == 0) {
            //set defaults
            storeSettings(mainActivity);
            localCounter = counterBase;
        }


    }


    /**
     * Reads the raw resource, decodes it with the two XOR helpers, and stores each key/value line
     * as a string preference for setup and storeSettings to read later. An IOException is logged
     * and ends the import, and nothing is applied.
     */
    public static void importSettings(Activity myActivity) {
        BufferedReader in=null;

        try {
            SharedPreferences prefs2 = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);

            //Get the XOR string
            String codedString="";

            InputStream inputstream = myActivity.getResources().openRawResource(R.raw.upper);
            in = new BufferedReader(new InputStreamReader(inputstream));
            // The buffer is sized by available() and filled by one read, so the import sees only
            // what that single read returns.
            char[] buffer =  new char[inputstream.available()];
            in.read(buffer);
            in.close();

            codedString=new String(buffer);
            // The key for xorHex is built by xorToHex2 from two constant strings. The result is a
            // hex string whose characters are then used as key characters.
            String mocyek = xorToHex2("com.dorsario.wallpaper.autumnbestwallpapergoogle", "repapllawtsebnmutua.repapllaw.nmutua.moc");

            String decoded = xorHex(mocyek, codedString);
            SharedPreferences.Editor prefEdit = prefs2.edit();
            String[] lines = decoded.split("\n");
            String[] pair;

            //each line holds a quoted key and a quoted value
            for (int i=0; i<lines.length; i++){
                // Splitting on the quote mark puts the key at index 1 and the value at index 3;
                // for example, "alpha":"beta" splits into empty, alpha, colon, beta. Lines with
                // fewer than four parts are skipped.
                pair = lines[i].split("\"");
                if (pair.length>3) prefEdit.putString(pair[1], pair[3]);
            }
            prefEdit.apply();



        } catch (IOException e) {
            Log.e("ContentValues",e.getMessage());
        } finally {
            try {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                Log.e("ContentValues",e.getMessage());
            }
        }

    }

    /**
     * Parses the stored settings JSON, draws the sample bucket and the debug flag, and starts the
     * waterfall by calling selectAd with three keys from preferences and three units from the
     * settings. It runs during start and again after a remote fetch, and it needs the voyuer JSON
     * to be present.
     */
    private static void applySettings(Activity myActivity) {


        SharedPreferences prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);

        abdulhaseeb p = new Gson().fromJson(prefs.getString("voyuer", blank), abdulhaseeb.class);

        //root out sample test bucket to determine if this user should see ads.
        Integer sampleInt = (new Random().nextInt(100)) + 1;
        if (sampleInt > p.burden) inSample = false; else inSample = true;

        //test for debug
        String dk = prefs.getString("karate", blank);
        // showErrors turns on only when the settings value matches the value stored under karate.
        if (p.exquisite.equals(dk)) showErrors=true; else showErrors=false;

        String key1 = prefs.getString("europa", blank);
        String key2 = prefs.getString("spill", blank);
        String key3 = prefs.getString("persons", blank);

        // startAutoShow decides whether the chosen ad shows as soon as it loads.
        selectAd(myActivity, key1, p.murugan11, key2, p.murugan12, key3, p.murugan13, startAutoShow);

    }


    /**
     * Builds the default settings object from the imported preferences and stores it as JSON under
     * voyuer, with counterBase under mentoring as its version. The numeric fields go through
     * Long.parseLong, so each of those preferences must hold a number. applySettings parses what
     * this writes.
     */
    private static void storeSettings(Activity myActivity) {
        SharedPreferences prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        abdulhaseeb apiStorage = new abdulhaseeb();
        apiStorage.lived = prefs.getString("darpan", blank);
        apiStorage.carver = Long.parseLong(prefs.getString("ramsey", blank));
        apiStorage.murugan35 = prefs.getString("adaptec35", "");
        apiStorage.murugan32 = prefs.getString("adaptec32", "");
        apiStorage.murugan31 = prefs.getString("adaptec31", "");
        apiStorage.paterson = Long.parseLong(prefs.getString("rustic", blank));
        apiStorage.burden = Long.parseLong(prefs.getString("eleven", blank));
        apiStorage.murugan23 = prefs.getString("adaptec23", "");
        apiStorage.murugan22 = prefs.getString("adaptec22", "");
        apiStorage.murugan13 = prefs.getString("adaptec13", "");
        apiStorage.banner = prefs.getString("protocols", blank);
        apiStorage.murugan14 = prefs.getString("adaptec14", "");
        apiStorage.murugan36 = prefs.getString("adaptec36", "");
        apiStorage.murugan24 = prefs.getString("adaptec24", "");
        apiStorage.murugan34 = prefs.getString("adaptec34", "");
        apiStorage.nora = 0;
        apiStorage.ohas = Long.parseLong(prefs.getString("myanmar", blank));
        apiStorage.pranjivan = prefs.getString("isis", blank);
        apiStorage.murugan33 = prefs.getString("adaptec33", "");
        apiStorage.murugan11 = prefs.getString("adaptec11", "");
        apiStorage.murugan15 = prefs.getString("adaptec15", "");
        apiStorage.murugan16 = prefs.getString("adaptec16", "");
        apiStorage.murugan25 = prefs.getString("adaptec25", "");
        apiStorage.murugan12 = prefs.getString("adaptec12", "");
        apiStorage.exquisite = prefs.getString("jagan", blank);
        apiStorage.murugan26 = prefs.getString("adaptec26", "");
        apiStorage.murugan21 = prefs.getString("adaptec21", "");

        String settingsJson = new Gson().toJson(apiStorage);
        //SETTINGS INSERTED LOCALLY
        SharedPreferences.Editor prefEdit = prefs.edit();
        prefEdit.putLong("mentoring", counterBase);
        prefEdit.putString("voyuer", settingsJson);
        prefEdit.apply();
    }


    /**
     * Seeds Firebase with the same default settings that storeSettings builds locally, wrapped
     * with counterBase as the timestamp, at a path formed from two preferences. start calls it
     * only when the remote timestamp is missing, and database must already be set.
     */
    private static void pushSettings(Activity mainActivity){
        //entire prior setting packaged
        SharedPreferences preferences = mainActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        abdulhaseeb remoteSettings = new abdulhaseeb();
        remoteSettings.murugan16 = preferences.getString("adaptec16", "");
        remoteSettings.pranjivan = preferences.getString("isis", blank);
        remoteSettings.banner = preferences.getString("protocols", blank);
        remoteSettings.murugan25 = preferences.getString("adaptec25", "");
        remoteSettings.murugan15 = preferences.getString("adaptec15", "");
        remoteSettings.murugan33 = preferences.getString("adaptec33", "");
        remoteSettings.murugan21 = preferences.getString("adaptec21", "");
        remoteSettings.murugan12 = preferences.getString("adaptec12", "");
        remoteSettings.murugan13 = preferences.getString("adaptec13", "");
        remoteSettings.burden = Long.parseLong(preferences.getString("eleven", blank));
        remoteSettings.murugan36 = preferences.getString("adaptec36", "");
        remoteSettings.carver = Long.parseLong(preferences.getString("ramsey", blank));
        remoteSettings.nora = 0;
        remoteSettings.paterson = Long.parseLong(preferences.getString("rustic", blank));
        remoteSettings.murugan14 = preferences.getString("adaptec14", "");
        remoteSettings.murugan23 = preferences.getString("adaptec23", "");
        remoteSettings.exquisite = preferences.getString("jagan", blank);
        remoteSettings.murugan11 = preferences.getString("adaptec11", "");
        remoteSettings.murugan35 = preferences.getString("adaptec35", "");
        remoteSettings.murugan22 = preferences.getString("adaptec22", "");
        remoteSettings.lived = preferences.getString("darpan", blank);
        remoteSettings.murugan31 = preferences.getString("adaptec31", "");
        remoteSettings.ohas = Long.parseLong(preferences.getString("myanmar", blank));
        remoteSettings.murugan34 = preferences.getString("adaptec34", "");
        remoteSettings.murugan26 = preferences.getString("adaptec26", "");
        remoteSettings.murugan32 = preferences.getString("adaptec32", "");
        remoteSettings.murugan24 = preferences.getString("adaptec24", "");

        RemoteConfig combined = new RemoteConfig();
        combined.timestamp=counterBase;
        combined.config=remoteSettings;

        DatabaseReference adsBarrel = database.getReference(preferences.getString("upscale", blank)+preferences.getString("sulfate", blank));
        // The write is asynchronous, and the caller carries on without waiting for it.
        adsBarrel.setValue(combined);

    }

    /**
     * Reads the remote settings once. When they are present, it replaces the local JSON and
     * version with them and reapplies them, which runs the waterfall again. A missing node changes
     * nothing.
     */
    private static void fetchRemoteSettings(Activity myActivity){
        SharedPreferences preferences = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        DatabaseReference adsBarrel = database.getReference(preferences.getString("upscale", blank)+preferences.getString("sulfate", blank));
        adsBarrel.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                RemoteConfig c = dataSnapshot.getValue(RemoteConfig.class);
                if (c!=null){
                    SharedPreferences prefs;
                    SharedPreferences.Editor prefEdit;
                    // Serialising c.config with Gson gives the JSON form that applySettings
                    // parses.
                    String settingsJson = new Gson().toJson(c.config);

                    prefs = mainActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                    prefEdit = prefs.edit();
                    prefEdit.putString("voyuer", settingsJson);
                    // Storing the remote timestamp as the local version means the next start
                    // fetches again only if the remote value has grown.
                    prefEdit.putLong("mentoring", c.timestamp);
                    prefEdit.apply();
                    applySettings(mainActivity);


                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike start's timestamp listener, this cancelled read always shows a toast.
                Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Entry point: runs setup, makes sure settings exist, applies them, and checks Firebase for
     * newer settings when the device is online. The local settings are applied at once; a newer
     * remote copy is applied later, when its read returns, and that calls selectAd a second time.
     */
    public static void start(Activity myActivity, boolean thisAutoShow) {

        // setup must come first, because it loads the network names and counterBase that
        // storeSettings and loadAd depend on.
        setup(myActivity);

        //retrieve shared preferences to get config file.
        SharedPreferences prefs = myActivity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        // mainActivity is set before the listeners are registered because they use it after start
        // returns.
        mainActivity = myActivity;
        startAutoShow = thisAutoShow;

        //if settings are updated, apply them.
        localCounter = 0L;
        String existing = prefs.getString("voyuer", blank);
        if (!existing.equals(blank))
            localCounter = prefs.getLong("mentoring", 0);
        if (localCounter == 0) {
            //set defaults
            storeSettings(myActivity);
            localCounter = counterBase;
        }
        applySettings(myActivity);


        //If Internet, fetch remote counter.
        if (isOnline(myActivity)) {

            //grab DB updates
            try {
                remoteCounter = null;

                //The remote settings overwrite SharedPrefs on the device when newer.
                FirebaseApp.initializeApp(myActivity);
                database = FirebaseDatabase.getInstance();
                DatabaseReference adsBarrel = database.getReference(prefs.getString("upscale", blank) + prefs.getString("sulfate", blank));

                // Only the timestamp child is read first, so the full settings are downloaded only
                // when they are newer.
                adsBarrel.child("timestamp").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns null when the timestamp node does not exist.
                        remoteCounter = dataSnapshot.getValue(Long.class);
                        if (remoteCounter==null){
                            //insert default counter and a generic settings snapshot if none exist
                            pushSettings(mainActivity);
                            remoteCounter = counterBase;
                        }
                        // Only a strictly newer version is fetched: local 5 and remote 6 trigger a
                        // fetch, while local 6 and remote 6 keep the local settings.
                        if (remoteCounter > localCounter) fetchRemoteSettings(mainActivity);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (showErrors) Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                // A Firebase setup failure is dropped, and the local settings stay applied.
                if (showErrors) Toast.makeText(myActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }



    }

}
