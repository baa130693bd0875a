/*
 * Shows a gallery of wallpaper thumbnails with a large preview of the selected one, and lets the
 * user share it, save it to Downloads or set it as wallpaper. onCreate reads the working settings
 * (JPEG quality, resource type, file-name parts, ad keys) from the "quinnharlow" preferences and
 * fills two parallel lists of resource ids from string arrays. The adapter draws thumbnails from
 * one list, while every preview, share, save and wallpaper action decodes from the other at the
 * same gallery position. Selecting an item starts a background decode that replaces the preview
 * and cancels any earlier one. Save and wallpaper actions bump preference counters and then open
 * vegetarian, and ads go through AdManager after a number of thumbnail binds and on resumes after
 * the first.
 */
package com.dorsario.wallpaper.autumnbestwallpaper;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Full-size image ids. Position i here must be the same picture as position i in
	 * secondaryImageIds, because the adapter sizes itself from the second list but every action
	 * indexes this one.
	 */
	private ArrayList<Integer> primaryImageIds;
	private ArrayList<Integer> secondaryImageIds;

	private ImageView previewView;
	private Gallery gallery;

	/**
	 * The single decoded preview the activity holds; LoadImageTask recycles it before installing a
	 * replacement.
	 */
	private Bitmap currentBitmap;
	private LoadImageTask loadTask;
	SharedPreferences prefs;
	String vicinity;
	String spill;
	String suparna;
	String europa;
	/**
	 * While true, new selections still cancel a pending decode but start none.
	 */
	boolean loadingPaused;
	String spillAgain;
	String defaultValue;
	long adShownCount;
	int adCounter;
	String appName;
	String appPrefix;
	String degrees;
	String resourceDefType;
	String existence;
	SharedPreferences.Editor editor;
	long resumeCount;
	/**
	 * JPEG quality used both when saving and when sharing; parsed in onCreate.
	 */
	int jpegQuality;
	AppCompatActivity activity;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask reports through onCancelled rather than onPostExecute, so a decode
		// that outlives the activity does not touch the preview.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Writes the bitmap as a new MediaStore image at jpegQuality, then offers that uri to a share
	 * chooser; when the image cannot be written, no chooser opens.
	 */
	private void shareBitmap(Bitmap bitmap) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "title");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			OutputStream outstream;
			outstream = getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.JPEG,
					jpegQuality,
					outstream);
			outstream.close();
		} catch (Exception e) {
			System.err.println(e.toString());
			return;
		}

		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(sendIntent, "Share Image"));
	}

	/**
	 * Each name is looked up with the resource type read from preferences. A name that resolves to
	 * 0 is skipped, so a list can be shorter than its array, and every later index shifts by one
	 * for each miss.
	 */
	private void loadImageIds(Resources resources, String packageName, int primaryArrayId, int secondaryArrayId) {
		String[] fileNames = resources.getStringArray(primaryArrayId);
		for (String fileName : fileNames) {
			int resId = resources.getIdentifier(fileName, resourceDefType, packageName);
			if (resId != 0) {
				primaryImageIds.add(resId);
			}
		}

		fileNames = resources.getStringArray(secondaryArrayId);
		for (String fileName : fileNames) {
			int resId = resources.getIdentifier(fileName, resourceDefType, packageName);
			if (resId != 0) {
				secondaryImageIds.add(resId);
			}
		}
	}

	/**
	 * Opens a borderless, bottom-anchored, full-width sheet. Its three buttons pass the targets
	 * that setWallpaperTarget understands, and the close icon only dismisses. onClick uses it only
	 * on API 24 and above, where the flag-taking setBitmap exists.
	 */
	private void showWallpaperDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.truths);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
		Button bothbut = dialog.findViewById(R.id.khajit);
		ImageView closebut = dialog.findViewById(R.id.chit);
		Button homebut = dialog.findViewById(R.id.vary);
		Button lockbut = dialog.findViewById(R.id.turin);

		lockbut.setOnClickListener(v -> {
			setWallpaperTarget("lock");
			dialog.dismiss();
		});

		homebut.setOnClickListener(v -> {
			setWallpaperTarget("home");
			dialog.dismiss();
		});

		bothbut.setOnClickListener(v -> {
			setWallpaperTarget("home_and_lock");
			dialog.dismiss();
		});

		closebut.setOnClickListener(v -> dialog.dismiss());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		adShownCount=0;
		resumeCount=0;
		AdManager.importSettings(this);
		AdManager.setup(this);
		AdManager.start(this,false);
		prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
		defaultValue="";
		vicinity=prefs.getString("vicinity",defaultValue);
		spill=prefs.getString("spill",defaultValue);
		// Quality is the "complex" string, or "vicinity" when that key is absent. A non-integer
		// result, such as "" when both are absent, makes parseInt throw, and onCreate fails.
		jpegQuality=Integer.parseInt(prefs.getString("complex",vicinity));
		adCounter=0;
		suparna=prefs.getString("suparna",defaultValue);
		// Reads the same "spill" key as spill, so the two fields hold equal values.
		spillAgain=prefs.getString("spill",defaultValue);
		europa=prefs.getString("europa",defaultValue);
		appName=prefs.getString("worst",defaultValue);
		// Spaces are removed because this string starts every saved file name; for example,
		// "Autumn Best" gives "AutumnBest".
		appPrefix=appName.replace(" ", "");
		resourceDefType=prefs.getString("construed",defaultValue);
		existence=prefs.getString("existence",defaultValue);
		degrees=prefs.getString("degrees",defaultValue);
		editor=prefs.edit();
		// Mirrors "suparna" into "jenya" and counts onCreate calls in "seismic": 0 on the first
		// run becomes 1. apply writes asynchronously.
		editor.putString("jenya",suparna);
		long trunk=prefs.getLong("seismic",0);
		trunk+=1;
		editor.putLong("seismic",trunk);
		editor.apply();
		Resources resources = getResources();
		setContentView(R.layout.years);
		// 24 is only an initial capacity; the lists grow to fit the arrays.
		primaryImageIds = new ArrayList<Integer>(24);
		secondaryImageIds = new ArrayList<Integer>(24);

		String packageName = getApplication().getPackageName();
		
		AdView adView=findViewById(R.id.develop);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    // Must run before setAdapter, because the adapter's count is the size of
	    // secondaryImageIds.
	    loadImageIds(resources, packageName, R.array.taps, R.array.seal);
		gallery = findViewById(R.id.frankfurt);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, onItemSelected fires once when a fling settles, so the items
		// passed over do not each start a decode.
		gallery.setCallbackDuringFling(false);

		findViewById(R.id.hacked).setOnClickListener(this);
		findViewById(R.id.acrylic).setOnClickListener(this);
		findViewById(R.id.butterfly).setOnClickListener(this);

		previewView = findViewById(R.id.liberties);
	}

	/**
	 * A blank or null subfolder saves straight into the public Downloads directory; mkdirs
	 * failures are only printed. Returns false, after a toast, when the file cannot be written.
	 */
	private boolean saveBitmap(Bitmap bitmap, String filename, String s) {
		String roout = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		if (s != null && !s.equals("") && !s.equals(" ") && !s.trim().equals("")) {
			roout += "/" + s;
		}
		File file = new File(roout);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			file = new File(file, filename);
			// Deleting first makes a repeat save under the same name replace the old file.
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position,long id) {
		// Requesting a decode cancel on the old task's Options ensures only the newest selection
		// reaches the preview.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancelDecode();
		}
		if (!loadingPaused) {
			loadTask = (LoadImageTask) new LoadImageTask(this).execute(position);
		}
	}

	/**
	 * Decodes the full image synchronously from primaryImageIds at the gallery position. After
	 * setBitmap succeeds, each branch increments "stub" and "kusumakar", copies "thames" into
	 * "fixtures" and opens vegetarian. An IOException shows a toast and skips all of that.
	 */
	private void setWallpaperTarget(String target) {
		WallpaperManager manager = WallpaperManager.getInstance(this);
		int position = gallery.getSelectedItemPosition();
		Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(primaryImageIds.get(position)));

		try {
			switch (target) {
				case "lock":
					manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
					editor=prefs.edit();
					editor.putLong("stub",prefs.getLong("stub",0)+1);
					editor.putString("fixtures",prefs.getString("thames",defaultValue));
					editor.putLong("kusumakar",prefs.getLong("kusumakar",0)+1);
					editor.apply();
					Intent intentb=new Intent(WallpaperActivity.this,vegetarian.class);
					startActivity(intentb);
					break;
				case "home_and_lock":
					// Home and lock are set by two separate calls, so if the lock call throws, the
					// home screen has already changed.
					manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
					manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
					editor=prefs.edit();
					editor.putLong("stub",prefs.getLong("stub",0)+1);
					editor.putString("fixtures",prefs.getString("thames",defaultValue));
					editor.putLong("kusumakar",prefs.getLong("kusumakar",0)+1);
					editor.apply();
					Intent intentc=new Intent(WallpaperActivity.this,vegetarian.class);
					startActivity(intentc);
					break;
				case "home":
					manager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
					editor=prefs.edit();
					editor.putLong("kusumakar",prefs.getLong("kusumakar",0)+1);
					editor.putLong("stub",prefs.getLong("stub",0)+1);
					editor.putString("fixtures",prefs.getString("thames",defaultValue));
					editor.apply();
					Intent intentd=new Intent(WallpaperActivity.this,vegetarian.class);
					startActivity(intentd);
					break;
			}
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Items and ids are just positions: position p shows thumbnail secondaryImageIds[p] and stands
	 * for full image primaryImageIds[p].
	 */
	private class ImageAdapter extends BaseAdapter {
		WallpaperActivity activity;
		private LayoutInflater inflater;

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			return activity.secondaryImageIds.size();
		}

		ImageAdapter(WallpaperActivity wallpaperActivity) {
			activity = wallpaperActivity;
			inflater = wallpaperActivity.getLayoutInflater();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Show an ad after a number of thumbnails have been bound (fewer once one was shown)
			adCounter=adCounter+1;
			// Every bind counts, including rebinds while scrolling. The 33rd bind shows the first
			// ad, and after that every 26th bind does (binds 33, 59, 85 with no resume between).
			if((adShownCount==0 && adCounter>32) || (adShownCount!=0 && adCounter>25)) {
				SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
				final Gson gson=new Gson();
				// A JSON object must be stored under "voyuer". Gson returns null for the empty
				// default, and the field reads on the next lines would then throw.
				final abdulhaseeb configObj = gson.fromJson(prefs.getString("voyuer", defaultValue), abdulhaseeb.class);
				adCounter=0;
				AdManager.chooseAndShow(activity.activity,europa,configObj.murugan11,spillAgain,configObj.murugan12,spill,configObj.murugan13);
				adShownCount+=1;
			}
			int imageId = activity.secondaryImageIds.get(position);
			// Reuses a recycled view when the gallery offers one, and inflates the row layout only
			// otherwise.
			if (convertView == null) {
				imageView = (ImageView) inflater.inflate(R.layout.poland, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(imageId);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setDither(true);
			} else {
				Log.e("soft", String.format("cylinders", imageId, position));
			}
			return imageView;
		}

	}

	/**
	 * Decodes one full image off the UI thread. Each task keeps its own Options instance, so
	 * cancelDecode can abort the decode already running inside BitmapFactory.
	 */
	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		WallpaperActivity activity;
		BitmapFactory.Options options = new BitmapFactory.Options();

		LoadImageTask(WallpaperActivity wallpaperActivity) {
			activity = wallpaperActivity;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		void cancelDecode() {
			options.requestCancelDecode();
			super.cancel(true);
		}

		@Override
		protected Bitmap doInBackground(Integer... args) {
			// A task cancelled before it starts skips the decode entirely.
			if(isCancelled()) return null;
			try {
				return BitmapFactory.decodeResource(activity.getResources(),
						activity.primaryImageIds.get(args[0]), options);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (bitmap == null) {
				return;
			}

			// A cancelled load discards its result
			if (isCancelled() || options.mCancel) {
				bitmap.recycle();
				return;
			}

			// Recycling the previous preview first means the activity owns at most one full-size
			// bitmap.
			if (activity.currentBitmap != null) {
				activity.currentBitmap.recycle();
			}
			activity.previewView.setImageBitmap(bitmap);
			activity.currentBitmap = bitmap;
			Drawable drawable = activity.previewView.getDrawable();
			drawable.setFilterBitmap(true);
			drawable.setDither(true);
			activity.previewView.postInvalidate();
			// Clearing the field tells onItemSelected and onDestroy that no decode is pending.
			activity.loadTask = null;
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount+=1;
		// Thumbnail ad counting restarts from zero on every resume.
		adCounter=0;
		// The first resume follows onCreate directly, so ad selection runs only from the second
		// resume on, when the user returns. The same "voyuer" JSON requirement as in getView
		// applies here.
		if(resumeCount>1) {
			SharedPreferences prefs = getSharedPreferences("quinnharlow", Context.MODE_PRIVATE);
			final Gson gson=new Gson();
			final abdulhaseeb configObj = gson.fromJson(prefs.getString("voyuer", defaultValue), abdulhaseeb.class);
			AdManager.selectAd(activity,europa,configObj.murugan11,spillAgain,configObj.murugan12,spill,configObj.murugan13,false);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			// Share: decodes the selected full image, then asks for both storage permissions. The
			// share runs only when both are granted, and a rationale prompt just continues the
			// request.
			case R.id.hacked: {
				int position = gallery.getSelectedItemPosition();
				int resId = primaryImageIds.get(position);
				final Bitmap[] bitmap = {BitmapFactory.decodeStream(activity.getResources().openRawResource(resId))};

				Dexter.withContext(activity)
						.withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.withListener(new MultiplePermissionsListener() {
							@Override
							public void onPermissionsChecked(MultiplePermissionsReport report) {
								if (report.areAllPermissionsGranted()) {
                                    shareBitmap(bitmap[0]);
								}
							}

							@Override
							public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
								permissionToken.continuePermissionRequest();
							}
						}).check();

			}
			break;
			case R.id.butterfly: {
				int position = gallery.getSelectedItemPosition();
				int resId = primaryImageIds.get(position);

				final String morning=prefs.getString("bhanudas",defaultValue);
				final String alice=prefs.getString("stunning",defaultValue);

				// The file name is appPrefix + "stunning" + the taps entry at this position +
				// "bhanudas". The taps index matches primaryImageIds only while every name in that
				// array resolved to a resource.
				final Bitmap[] bitmap = {BitmapFactory.decodeStream(activity.getResources().openRawResource(resId))};
				String[] names = getResources().getStringArray(R.array.taps);

				final String fileName = appPrefix+alice+names[position]+morning;
				Dexter.withContext(activity)
						.withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
						.withListener(new MultiplePermissionsListener() {
							@Override
							public void onPermissionsChecked(MultiplePermissionsReport report) {
								// An empty subfolder saves into Downloads itself. On success,
								// "fixtures" becomes "sampled" plus the file name before
								// vegetarian opens.
								if (report.areAllPermissionsGranted() && saveBitmap(bitmap[0], fileName, "")) {
									activity.getSharedPreferences("quinnharlow", Context.MODE_PRIVATE).edit()
											.putString("fixtures",prefs.getString("sampled",defaultValue)+fileName)
											.apply();
									Intent intenta=new Intent(activity,vegetarian.class);
									activity.startActivity(intenta);
								}
							}

							@Override
							public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
								permissionToken.continuePermissionRequest();
							}
						}).check();


			}
			break;
			case R.id.acrylic: {
				// API 24 and above lets the user pick home, lock or both; older versions set the
				// home wallpaper directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					showWallpaperDialog();
				} else {
					int position = gallery.getSelectedItemPosition();
					try {
						int resId = primaryImageIds.get(position);
						InputStream in = getResources().openRawResource(resId);
						setWallpaper(in);
						this.setResult(RESULT_OK);
					} catch (IOException e) {
						Log.e("bought", e.getMessage());
					}
					// These counters and the navigation sit outside the try, so they run whether
					// or not setWallpaper succeeded.
					editor = prefs.edit();
					editor.putString("fixtures", prefs.getString("thames", defaultValue));
					editor.putLong("kusumakar", prefs.getLong("kusumakar", 0) + 1);
					editor.putLong("stub", prefs.getLong("stub", 0) + 1);
					editor.apply();
					Intent intentD = new Intent(WallpaperActivity.this, vegetarian.class);
					startActivity(intentD);
				}
			}
			break;
			default:
				break;
		}
	}
}
