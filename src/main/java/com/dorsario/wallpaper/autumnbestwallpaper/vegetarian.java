/*
 * Runs a screen whose open count is kept in shared preferences and picks exactly one of three
 * flows from it: review, call or auditorium. Texts and button labels come from stored strings.
 * onCreate reads the cached values, chooses the flow, fills the views and wires three buttons, and
 * the flow button then runs the chosen flow's action. The "jenya" preference is shared state:
 * onCreate and onDestroy write existenceValue, the call and review branches write impliedValue,
 * and onResume reads it after the first resume to either finish or call AdManager.selectAd again.
 * launchReview falls back to openStore when the review request fails.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class vegetarian extends AppCompatActivity {
    Activity activity;
    /**
     * Read once in onCreate from the "quinnharlow" preferences; onResume compares "jenya" against
     * impliedValue, moreAppsMarker and degreesValue.
     */
    String spectraValue, degreesValue, pictsValue,
            moreAppsMarker,
            impliedValue,
            dayTotalKey,
            existenceValue,
            filemakerValue;
    SharedPreferences prefs;

    /**
     * Set to true only by the review branch of the flow button, after which the main button just
     * finishes the activity.
     */
    boolean reviewDone;
    {
        reviewDone = false;
    }

    /**
     * substatic is the stored open count after this open's increment; gateCount is the stored
     * "gates" value, which is nonzero once the review branch has run in an earlier instance.
     */
    long substatic, gateCount;
    boolean isReviewFlow, isAuditoriumFlow, isCallFlow; //mutually exclusive

    /**
     * Counts onResume calls since creation, so the resume that directly follows onCreate can be
     * skipped.
     */
    long resumeCount;

    @Override
    protected void onDestroy() {
        // Puts existenceValue back into "jenya", the same value onCreate writes, replacing any
        // impliedValue written by this instance's buttons.
        SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        prefs.edit().putString("jenya", existenceValue).apply();
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //==== getting standard cached string variables
        activity=this;
        resumeCount=0;
        prefs=getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        spectraValue=prefs.getString("spectra","");
        pictsValue=prefs.getString("intl","");
        existenceValue =prefs.getString("existence","");

        dayTotalKey=prefs.getString("frequent","");
        degreesValue=prefs.getString("degrees","");
        gateCount=prefs.getLong("gates",0);
        filemakerValue=prefs.getString("filemaker","");
        impliedValue=prefs.getString("implied","");
        moreAppsMarker=prefs.getString("camper","");

        // Read, increment and store, so the very first open sees 1; apply writes asynchronously.
        substatic=prefs.getLong("set_or_save_count",0);

        substatic+=1;
        prefs.edit().putLong("set_or_save_count",substatic).apply();
        prefs.edit().putString("jenya", existenceValue).apply();

        setContentView(R.layout.horn);
        Button mainButton=findViewById(R.id.reform);
        RatingBar ratingBar=findViewById(R.id.vishwesh);
        // Hidden by default and made visible only in the review flow.
        ratingBar.setVisibility(View.GONE);

        TextView tvh=findViewById(R.id.heroes);
        TextView tsl=findViewById(R.id.scan);
        String mn=prefs.getString("janitorial","");
        String msh=prefs.getString("fixtures","");
        tvh.setText(mn);
        tsl.setText(msh);

        // All flags are cleared first; each branch below sets exactly one of them, so exactly one
        // flow is active.
        isReviewFlow=false;
        isAuditoriumFlow=false;
        isCallFlow =false;

        // substatic counts opens, so the flow rotates per open. Here 1 and 3 give review, 2 gives
        // call and 0 gives auditorium. For example, the 5th open gives 5 % 4 = 1, which is
        // review.
        if(AdManager.dailyShowCount(activity,dayTotalKey)<4 && gateCount==0)
        {
            long bawa=substatic%4;
            // pick the flow from the open count
            if(bawa==1)
            {

                isReviewFlow=true;

            }
            if(bawa==2){
                isCallFlow=true;
            }
            if(bawa==3){
                isReviewFlow=true;

            }
            if(bawa==0)
            {
                isAuditoriumFlow =true;

            }



        }else
        {

            // Review is never picked here. Opens alternate between call (odd counts) and
            // auditorium (even counts). For example, the 6th open gives 6 % 2 = 0, which is
            // auditorium.
            long bawa=substatic%2;
            if(bawa==1) {
                isCallFlow = true;
            }else
            {
                isAuditoriumFlow =true;
            }

        }

        // force the review flow
        if(!AdManager.inSample && gateCount==0)
        {
            // Applies when AdManager.inSample is false and no review has been recorded yet; it
            // overrides the rotation above and hides the main button.
            isReviewFlow=true;
            isAuditoriumFlow =false;
            isCallFlow =false;
            mainButton.setVisibility(View.GONE);
        }


        if(isReviewFlow==true)
        {

            ratingBar.setVisibility(View.VISIBLE);
            // From the fifth open onward the main button is hidden too; for example, substatic 5
            // hides it and substatic 3 keeps it.
            if(substatic>4){
                mainButton.setVisibility(View.GONE);
            }
        }
        // Because only one flag is true, at most one of the three setText calls below runs.
        TextView secondaryTV=findViewById(R.id.maritime);
        if(isCallFlow)
        {
            String h=prefs.getString("ranges","");
            secondaryTV.setText(h);
        }
        if(isAuditoriumFlow)
        {
            String h=prefs.getString("fraudulent","");
            secondaryTV.setText(h);
        }
        if(isReviewFlow)
        {
            String h=prefs.getString("sites","");
            secondaryTV.setText(h);

        }

        String cts=prefs.getString("voyuer","");
        Gson gsan =new Gson();
        // "voyuer" holds JSON whose three murugan fields pair with spectraValue, pictsValue and
        // filemakerValue; with an empty string Gson returns null, so this needs the key to be set.
        abdulhaseeb adda=gsan.fromJson(cts,abdulhaseeb.class);
        AdManager.selectAd(activity,spectraValue,adda.murugan21,pictsValue,adda.murugan22,filemakerValue,adda.murugan23,false);

        Button dismissToEnd = findViewById(R.id.kicking);
        dismissToEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen directly, with no ad call.
                activity.finish();

            }
        });


        mainButton.setText(prefs.getString("warfare",""));
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the review branch has run, this button has become the BACK button and only
                // finishes.
                if (reviewDone){
                    activity.finish();
                }
                else {
                    SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                    String cnt = prefs.getString("voyuer", "");


                    Gson gslv = new Gson();
                    abdulhaseeb al = gslv.fromJson(cnt, abdulhaseeb.class);

                    // A false result finishes the screen at once; with true the activity stays
                    // open.
                    boolean res = AdManager.chooseAndShow(activity, spectraValue, al.murugan21, pictsValue, al.murugan22, filemakerValue, al.murugan23);
                    if (!res) {
                        activity.finish();
                    }
                }
            }});

        Button flowButton=findViewById(R.id.inspectors);
        flowButton.setText(prefs.getString("bananas",""));
        flowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one of the three blocks below can run, since the flags are mutually
                // exclusive.
                if(isCallFlow)
                {
                    SharedPreferences spref = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                    spref.edit().putString("jenya", impliedValue).apply();
                    String mm=prefs.getString("darpan","");
                    openDialer(mm);
                }
                if(isAuditoriumFlow)
                {
                    // The auditorium branch leaves "jenya" unchanged, so on return onResume keeps
                    // the screen open unless existenceValue happens to equal one of the compared
                    // values.
                    Intent startAuditoriumIntent = new Intent(activity, auditorium.class);
                    activity.startActivity(startAuditoriumIntent);


                }
                if (isReviewFlow)
                {

                    SharedPreferences spref = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
                    spref.edit().putString("jenya", impliedValue).apply();

                    // Only the stored value changes, not the field, so gates becomes nonzero for
                    // the next onCreate, which then skips both the four-way rotation and the
                    // forced review.
                    long gtc=gateCount+1;
                    spref.edit().putLong("gates",  gtc).apply();


                    String packageName = getPackageName();
                    // The in-app review is used from API 21 up; older devices go straight to the
                    // store link.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        launchReview(packageName);
                    } else {
                        openStore(activity, packageName);
                    }

                    // Turns the screen into a back-only page by showing the main button with a new
                    // label and hiding the review controls.
                    mainButton.setVisibility(View.VISIBLE);
                    mainButton.setText("BACK");
                    mainButton.setBackgroundResource(R.drawable.shashishekhar);

                    ratingBar.setVisibility(View.GONE);
                    secondaryTV.setVisibility(View.GONE);
                    flowButton.setVisibility(View.GONE);
                    reviewDone = true;
                }

            }});

    }

    private void launchReview(String id_n) {

        final Activity ft = activity;
        ReviewManager manager = ReviewManagerFactory.create(ft);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Runs later, when the request completes, not during this call.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(ft, reviewInfo);
                // The completion result is ignored, so nothing else happens when the review flow
                // closes.
                flow.addOnCompleteListener(mTask -> {
                });
            } else {
                // A failed request lands here alone: show the error and fall back to the store page.
                Toast.makeText(ft, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStore(activity,id_n);
            }
        });
    }

  /**
   * Builds a link from the "knowingly" prefix plus id and opens it in the app whose package name
   * is stored under "attacking" when that app can handle it.
   */
  public void openStore(Context ctx,String id)
  {

         boolean found = false;
          SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);

          String alt=prefs.getString("outline","");
          String prm=prefs.getString("knowingly","");
          String sec= prefs.getString("attacking","");

          Intent ii;
              // prefer the configured app if it can open the link
              ii = new Intent(Intent.ACTION_VIEW, Uri.parse(prm + id));

              // queryIntentActivities lists the activities that can handle the ACTION_VIEW link,
              // and the loop stops at the first one from the wanted package.
              final PackageManager pm =  ctx.getPackageManager();
              //activities that can handle the link
              List<ResolveInfo> rlst = pm.queryIntentActivities(ii, 0);

              for (ResolveInfo inf : rlst) {
                  if (inf.activityInfo.applicationInfo.packageName.equals(sec))
                  {

                      ComponentName componentName = new ComponentName(
                              inf.activityInfo.applicationInfo.packageName,
                              inf.activityInfo.name);

                      // NEW_TASK allows the start from a non-activity Context; the other two flags
                      // reset or clear the target task so the link opens on top.
                      ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      ii.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                      ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      ii.setComponent(componentName);
                      ctx.startActivity(ii);

                      found = true;
                      break;
                  }
              }
              // If no such activity resolves, the "outline" prefix plus the id is opened with
              // whatever handler the system picks; a toast says when there is none.
              if (!found) {
                  ii = new Intent(Intent.ACTION_VIEW, Uri.parse(alt + id));
                  try {
                      ctx.startActivity(ii);
                  } catch (ActivityNotFoundException e) {
                      Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                  }
              }
  }

    private void openDialer(String textNumber) {
        String routDialer;
        SharedPreferences prefs=getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
        String tel=textNumber;
        // isDigitsOnly picks the prefix: "5551234" gets the "carey" prefix and "+1 555" gets
        // "tends"; an empty string also counts as digits only.
        if(TextUtils.isDigitsOnly(tel) ){
            routDialer=prefs.getString("carey","")+tel;

        }else{ routDialer=prefs.getString("tends","")+tel;}
        // The number is appended unchanged to the prefix and opened with ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(routDialer)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount+=1;
        // The first resume follows onCreate directly and is skipped; later ones mean the user came
        // back from another screen.
        if(resumeCount<=1)
            return;
        else
        {

            SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
            String val=prefs.getString("jenya","");
            // Starts true and becomes false if "jenya" matches any of the three values compared
            // below.
            boolean staysOpen=true;
            // The buttons set "jenya" to impliedValue before leaving the app, so returning with
            // that value closes the screen. Other values close it only if they match moreAppsMarker
            // or degreesValue.
            if( val.equals(moreAppsMarker) || val.equals(degreesValue))
            {
                staysOpen=false;
            }

            if(val.equals(impliedValue))
            {
                staysOpen=false;

            }


            // Reruns the same ad selection as onCreate, with the same false last argument.
            if(staysOpen) {
                String cnt = prefs.getString("voyuer", "");
                Gson gslv = new Gson();
                abdulhaseeb al = gslv.fromJson(cnt, abdulhaseeb.class);

                AdManager.selectAd(activity, spectraValue, al.murugan21, pictsValue, al.murugan22, filemakerValue, al.murugan23,false);
            }
            if(!staysOpen)
            {
                // Any match closes the screen instead of showing another ad.
                finish();
            }
        }
    }
}
