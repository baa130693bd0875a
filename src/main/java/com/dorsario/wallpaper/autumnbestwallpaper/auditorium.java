/*
 * Activity that builds a screen of eight promoted entries from the "quinnharlow" preferences; each
 * entry shows a title from its own key and the shared "hemadri" text, and its image passes a
 * package name from a further key to openStore. onCreate loads the store package and both link
 * prefixes into fields before any listener exists, and openStore depends on them. The "camper"
 * value is copied into "jenya" on creation and again in onDestroy. The back button and exits both
 * finish the activity. Every missing key falls back to the empty string held in accounts.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class auditorium extends AppCompatActivity {
    /**
     * These stay null until onCreate runs; openStore concatenates the prefixes into URIs, so it
     * must be called only after onCreate has filled them.
     */
    String storeLinkPrefix, webLinkPrefix, moreAppsMarker, accounts, storePackage;
    /**
     * Kept as a field so each click listener reads its package key when the image is clicked, not
     * when the screen is built.
     */
    SharedPreferences recognised;

    /**
     * onPause and onResume only defer to the superclass; no state is saved or restored here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Repeats the onCreate write so "jenya" holds moreAppsMarker when the screen closes, even
        // if another writer changed it meanwhile.
        getSharedPreferences("quinnharlow", Context.MODE_PRIVATE)
                .edit().putString("jenya", moreAppsMarker).apply();
        super.onDestroy();
    }

    /**
     * Opens storeLinkPrefix + packageName in the app named by storePackage when that app can
     * handle it, else webLinkPrefix + packageName with whatever the system picks. Both prefixes
     * come from preferences, so with empty preferences the URI is the bare package name.
     */
    public void openStore(Context context, String packageName) {

        // Building the intent first lets queryIntentActivities list exactly the activities able to
        // view this URI.
        final Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(storeLinkPrefix + packageName));
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(i, 0);
        boolean pack = false;
        // Only the first resolver whose package equals storePackage is launched; resolvers from
        // other packages are skipped.
        for (int a = 0; a < list.size(); a++) {
            ResolveInfo rInfo = list.get(a);
            if (!rInfo.activityInfo.applicationInfo.packageName.equals(storePackage))
                continue;
            ActivityInfo activity = rInfo.activityInfo;
            ComponentName name = new ComponentName(
                    activity.applicationInfo.packageName, activity.name);
            // NEW_TASK lets startActivity work when the context is not an Activity, since
            // openStore is public; the next two flags bring an existing task of the target forward
            // and drop activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An explicit component makes the launch go straight to the store app even when other
            // apps also handle the URI.
            i.setComponent(name);
            context.startActivity(i);
            // Marks the launch as done so the fallback below is skipped, and break stops at the
            // first match.
            pack = true;
            break;
        }
        // Fallback when no matching resolver exists; when nothing at all handles this URI, a
        // toast says so.
        if (!pack) {
            try {
                // A fresh intent is used, so the fallback carries neither the component nor the
                // flags set on i.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(webLinkPrefix + packageName)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.housing);
        Button back=(Button)findViewById(R.id.serpent);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish ends the activity, which leads to onDestroy and its repeated "jenya"
                // write.
                finish();
            }
        });
        // Must be opened before any key below is read, and the click listeners reach it later
        // through this field.
        recognised = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);

        // Empty default for every getString in this method, so a missing key gives empty text or
        // an empty package name.
        accounts = "";
        storePackage = recognised.getString("attacking", accounts);

        storeLinkPrefix = recognised.getString("knowingly", accounts);
        moreAppsMarker = recognised.getString("camper", accounts);
        webLinkPrefix = recognised.getString("outline", accounts);

        // apply saves asynchronously, so the value lands in memory at once while the disk write
        // happens in the background.
        getSharedPreferences("quinnharlow", Context.MODE_PRIVATE)
                .edit().putString("jenya", moreAppsMarker).apply();


        TextView msg = (TextView) findViewById(R.id.santo);
        msg.setText(recognised.getString("supportive", accounts));

        TextView msg1 = (TextView) findViewById(R.id.introduces);
        msg1.setText(recognised.getString("namely", accounts));
        // The same "hemadri" string fills the second text view of all eight entries.
        TextView msg20 = (TextView) findViewById(R.id.http);
        msg20.setText(recognised.getString("hemadri", accounts));

        ImageView b11 = (ImageView) findViewById(R.id.screenplay);
        // The package key is read at click time, but storePackage and the prefixes stay as read in
        // onCreate, so later changes to those are not seen until the screen is recreated.
        b11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("speedy", accounts));

            }
        });

        // Entries two to eight repeat the first: a title key, the shared "hemadri" text, and an
        // image bound to its own package key.
        TextView msg2 = (TextView) findViewById(R.id.chandranath);
        msg2.setText(recognised.getString("irritation", accounts));
        TextView msg22 = (TextView) findViewById(R.id.zeppelin);
        msg22.setText(recognised.getString("hemadri", accounts));
        ImageView b12 = (ImageView) findViewById(R.id.pulled);
        b12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("become", accounts));

            }
        });
        TextView msg3 = (TextView) findViewById(R.id.rehearsal);
        msg3.setText(recognised.getString("yatindra", accounts));
        TextView msg222 = (TextView) findViewById(R.id.nirvan);
        msg222.setText(recognised.getString("hemadri", accounts));
        ImageView b13 = (ImageView) findViewById(R.id.officials);
        b13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("fragments", accounts));

            }
        });
        TextView msg4 = (TextView) findViewById(R.id.escapes);
        msg4.setText(recognised.getString("earlier", accounts));
        TextView msg2222 = (TextView) findViewById(R.id.jigsaw);
        msg2222.setText(recognised.getString("hemadri", accounts));
        ImageView b14 = (ImageView) findViewById(R.id.mahabahu);
        b14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("ntsc", accounts));

            }
        });
        TextView msg5 = (TextView) findViewById(R.id.obvious);
        msg5.setText(recognised.getString("soaps", accounts));
        TextView msg22222 = (TextView) findViewById(R.id.artificial);
        msg22222.setText(recognised.getString("hemadri", accounts));
        ImageView b15 = (ImageView) findViewById(R.id.instead);
        b15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("suday", accounts));

            }
        });
        TextView msg6 = (TextView) findViewById(R.id.collapsed);
        msg6.setText(recognised.getString("blame", accounts));
        TextView msg222222= (TextView) findViewById(R.id.pits);
        msg222222.setText(recognised.getString("hemadri", accounts));
        ImageView b16 = (ImageView) findViewById(R.id.fullerton);
        b16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("bounty", accounts));

            }
        });
        TextView msg7 = (TextView) findViewById(R.id.rolls);
        msg7.setText(recognised.getString("pick", accounts));
        TextView msg2222222 = (TextView) findViewById(R.id.dire);
        msg2222222.setText(recognised.getString("hemadri", accounts));
        ImageView b17 = (ImageView) findViewById(R.id.drainage);
        b17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("goose", accounts));

            }
        });
        TextView msg8 = (TextView) findViewById(R.id.feminist);
        msg8.setText(recognised.getString("unknown", accounts));
        TextView msg22222222 = (TextView) findViewById(R.id.brands);
        msg22222222.setText(recognised.getString("hemadri", accounts));
        ImageView b18 = (ImageView) findViewById(R.id.combat);
        b18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openStore(
                        auditorium.this,
                        recognised.getString("paired", accounts));

            }
        });
        // Set at runtime, so black replaces whatever background the layout declares for this view.
        RelativeLayout fero =
                (RelativeLayout) findViewById(R.id.thoroughly);
        fero.setBackgroundColor(Color.BLACK);
    }
    /**
     * Takes a View so it fits the signature an XML onClick attribute needs, and it does what the
     * back button does.
     */
    public void exits(View view) {
        finish();

    }
}
