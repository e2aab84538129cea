/*
 * Hosts the Cocos2d-x game as its Android activity and gives the native side ads, text-to-speech,
 * and image saving and sharing through static methods. Those methods all reach the activity
 * through the static `me` reference that onCreate sets. onCreate clears and rewrites several keys
 * in the shared "Cocos2dxPrefsFile" preferences, builds a banner and a medium-rectangle AdMob
 * view, and starts a 100 ms handler loop that shows one of the two according to the "rectads"
 * flag. The banner's layout listener also writes "scaleRate" there, so the screen fraction left
 * after the banner is available to readers of that file. The static helpers depend on onCreate
 * having run first, and onDestroy stops the loop and shuts down speech.
 */
package com.torbera.ScienceLearningWorksheets;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code sent with the storage permission request, in both the dialog branch and the
     * plain request.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code for the app-settings screen that PermissionCheck opens when the user taps
     * Grant.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Set at the start of onCreate; every static method dereferences it, so calling one before
     * onCreate throws a NullPointerException.
     */
    static AppActivity me;
    /**
     * Preferences file "allowPermission"; its WRITE_EXTERNAL_STORAGE key becomes true once
     * PermissionCheck has asked, and onCreate skips the check from then on.
     */
    private SharedPreferences permissionStatus;
    /**
     * Becomes true when the Grant button in the settings branch of PermissionCheck sends the user
     * to the app details screen.
     */
    private boolean sentToSettings = false;

    static TextToSpeech tts;
    public AdView InHouseAdView;
    /**
     * Reset to 0 each time a banner ad loads.
     */
    int adsShown;
    boolean isMoreShow;

    static{
        // Loads the native game library when the class is initialised, before any instance exists,
        // so native entry points resolve.
        System.loadLibrary("MyGame");
    }
    /**
     * Static so PlayTextToSpeech and StopTextToSpeech can use it; it is created in onCreate and
     * shut down in onDestroy.
     */
    public static TextToSpeech textToSpeech;

    public AdView mAdView;

    /**
     * First holds the banner's placement rules inside its layout, then is replaced by full-width
     * params when that layout is added to the window.
     */
    RelativeLayout.LayoutParams params;

    public AdView sAdView;

    /**
     * Same two-stage use as params, for the rectangle ad: placement inside layoutSecond, then
     * full-width params for the window.
     */
    RelativeLayout.LayoutParams paramsRect;
    RelativeLayout.LayoutParams paramsFB;
    /**
     * Display height in pixels from onCreate, used as the denominator when scaleRate is computed.
     */
    int screenHeight;
    /**
     * Created with the activity on the main thread; it runs the ad visibility loop, and onDestroy
     * empties its queue.
     */
    final Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;

        // Initialisation is asynchronous and onInit runs later, so a speak call made before then
        // can fail and is only logged by PlayTextToSpeech.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.US);

                    // Only missing data and unsupported language count as failures; any other
                    // result code is logged as supported.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // attachBaseContext also installs MultiDex, before this method is reached.
        MultiDex.install(this);

        // Removes isopen, AllowApplovin, scaleRate and viewScale so values left by a previous run
        // are not read before this run sets them again; scaleRate is rewritten once the banner
        // lays out.
        SharedPreferences.Editor prefErase = getSharedPreferences("ismoreopen", MODE_PRIVATE).edit();
        prefErase.remove("isopen");
        prefErase.commit();

        SharedPreferences.Editor prefApplovin = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefApplovin.remove("AllowApplovin");
        prefApplovin.commit();

        SharedPreferences.Editor prefScale = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefScale.remove("scaleRate");
        prefScale.commit();
        SharedPreferences.Editor prefViewScale = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefViewScale.remove("viewScale");
        prefViewScale.commit();

        SharedPreferences.Editor prefMoreShow = getSharedPreferences("isMoreShow", MODE_PRIVATE).edit();
        // In kids mode isMoreShow comes from a resource boolean; in any other mode it is forced to
        // true.
        if (getResources().getString(R.string.iskids).equalsIgnoreCase("yes")) {
            prefMoreShow.putBoolean("isMoreShow", getResources().getBoolean(R.bool.isMoreShow));
        } else {
            prefMoreShow.putBoolean("isMoreShow", true);
        }
        prefMoreShow.commit();

        permissionStatus = getSharedPreferences("allowPermission", MODE_PRIVATE);

        // Runs the permission flow only while the flag is unset; PermissionCheck sets it after
        // asking, so later launches skip this.
        if(!permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false))
            PermissionCheck();

        iskids = getResources().getString(R.string.iskids);
        Admob_Reward_ID(getResources().getString(R.string.admobRewardID));
        MobileAds.initialize(this, getResources().getString(R.string.admobAppId));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize reports the usable display size in pixels; only the height is kept in a field
        // for the scale calculation.
        display.getSize(size);
        int screenWidth = size.x;
        screenHeight = size.y;
        // Two ad views are built, a smart banner and a medium rectangle, each with its own ad unit
        // id from resources.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.admobBannerID));
        mAdView.setAdSize(AdSize.SMART_BANNER);

        sAdView = new AdView(this);
        sAdView.setAdUnitId(getResources().getString(R.string.admobRectID));
        sAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        final RelativeLayout layout = new RelativeLayout(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // bannerPosTop chooses top or bottom alignment for the banner; both cases centre it
        // horizontally.
        if (getResources().getBoolean(R.bool.bannerPosTop)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // In kids mode the request is tagged child-directed and carries family and PG rating
        // extras for the AdMob adapter; otherwise a plain request is built. In both cases
        // isTestMode skips the load, and the request is logged to analytics just before loading.
        if (getResources().getString(R.string.iskids).equalsIgnoreCase("yes")) {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            extras.putString("max_ad_content_rating", "PG");
            AdRequest adRequest = new AdRequest.Builder()
                    .tagForChildDirectedTreatment(true)
                    .addTestDevice("321E7CFA9D98E82F5BD0D16B110CF98B,EB49FEACD1895C34C430AB3CA240BC37")
                    .addTestDevice("9CCEF8B6DA9D391D06DE56A4C1ACC19E")
                    .addTestDevice("E8F80658AE8944122476040D20D2F421")
                    .addTestDevice("04EC705DA2B3E486E35B57D443986A81")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            if (!getResources().getBoolean(R.bool.isTestMode)) {

                Bundle bundle = new Bundle();
                bundle.putString("Banner_Method", "BannerAdsRequest");
                mFirebaseAnalytics.logEvent("BannerAds_BannerAdsRequest", bundle);
                mAdView.loadAd(adRequest);

            }
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("321E7CFA9D98E82F5BD0D16B110CF98B,EB49FEACD1895C34C430AB3CA240BC37")
                    .addTestDevice("9CCEF8B6DA9D391D06DE56A4C1ACC19E")
                    .addTestDevice("E8F80658AE8944122476040D20D2F421")
                    .addTestDevice("04EC705DA2B3E486E35B57D443986A81")
                    .build();

            if (!getResources().getBoolean(R.bool.isTestMode)) {

                Bundle bundle = new Bundle();
                bundle.putString("Banner_Method", "BannerAdsRequest");
                mFirebaseAnalytics.logEvent("BannerAds_BannerAdsRequest", bundle);
                mAdView.loadAd(adRequest);

            }
        }
        // Publishes the banner position under banner_pos_top in the shared Cocos2dx preferences.
        SharedPreferences.Editor prefBannerPos = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        prefBannerPos.putBoolean("banner_pos_top", getResources().getBoolean(R.bool.bannerPosTop));
        prefBannerPos.commit();


        // Adds the banner layout to the window once, at full width. params is replaced only after
        // mAdView has been added with the alignment rules.
        if (layout.getChildCount() == 0) {
            layout.addView(mAdView, params);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            addContentView(layout, params);
        }
        layout.invalidate();

        // A loaded banner sets InhouseAds to false and resets adsShown. A failure only logs the
        // error code to Logcat and analytics, with no retry here.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Bundle bundle = new Bundle();
                bundle.putString("Banner_Method", "BannerAdsLoad");
                mFirebaseAnalytics.logEvent("BannerAds_BannerAdsLoad", bundle);
                adsShown = 0;
                SharedPreferences.Editor prefInhouse = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                prefInhouse.putBoolean("InhouseAds", false);
                prefInhouse.commit();
                Log.d("load data ", "onAdFailedToLoad: hello ");

                Log.e("BannerLoad", "Banner");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.e("Banner_Errorcode", "Banner_Errorcode " + errorCode);

                Bundle bundle = new Bundle();
                bundle.putString("Banner_Errorcode", String.valueOf(errorCode));
                bundle.putString("Banner_Method", "BannerAdsFailed");
                mFirebaseAnalytics.logEvent("BannerAds_BannerAdsFailed", bundle);
            }
        });


        // Fires on every layout pass, so scaleRate is rewritten each time. Example: a 1920 px
        // screen with a 150 px banner gives (1920-150)/1920 ≈ 0.922, and a banner with no height
        // yet gives 1.0.
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int bannerHeight = mAdView.getHeight();
                float scaleRate = (float) (screenHeight - bannerHeight) / screenHeight;

                SharedPreferences.Editor prefScaleRate = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
                // Remove and put share one editor: the first commit clears the key and the second
                // stores the new value.
                prefScaleRate.remove("scaleRate");
                prefScaleRate.commit();

                prefScaleRate.putFloat("scaleRate", scaleRate);
                prefScaleRate.commit();
                Log.e("Height : ", String.valueOf(bannerHeight));
                Log.e("Scale : ", String.valueOf(scaleRate));

            }
        });

        // The rectangle goes top-left in landscape and top-centre in portrait, based on the
        // orientation at creation time.
        final RelativeLayout layoutSecond = new RelativeLayout(this);
        paramsRect = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutSecond.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Same kids-mode split as the banner, but this request registers only the first test
        // device entry; isTestMode again skips loading.
        if (getResources().getString(R.string.iskids).equalsIgnoreCase("yes")) {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            extras.putString("max_ad_content_rating", "PG");
            AdRequest adRequest = new AdRequest.Builder()
                    .tagForChildDirectedTreatment(true)
                    .addTestDevice("321E7CFA9D98E82F5BD0D16B110CF98B,EB49FEACD1895C34C430AB3CA240BC37")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            if (!getResources().getBoolean(R.bool.isTestMode)) {
                sAdView.loadAd(adRequest);
            }
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("321E7CFA9D98E82F5BD0D16B110CF98B,EB49FEACD1895C34C430AB3CA240BC37")
                    .build();

            if (!getResources().getBoolean(R.bool.isTestMode)) {
                sAdView.loadAd(adRequest);
            }
        }

        // Unlike the banner, the rectangle's container is added to the window only when its first
        // ad loads; the child count check stops later loads from adding it again.
        sAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (layoutSecond.getChildCount() == 0) {
                    layoutSecond.addView(sAdView, paramsRect);
                    paramsRect = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    addContentView(layoutSecond, paramsRect);
                }
                layoutSecond.invalidate();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });


        // Poll the "rectads" flag and show either the banner or the rectangle ad
        // This reposts itself every 100 ms in both branches until the activity is destroyed, so a
        // change to rectads shows within about one tick.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Read on every tick; the default of false means the banner is shown until the
                // flag is set.
                boolean showRect = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                        .getBoolean("rectads", false);

                if (showRect) {
                    mAdView.setVisibility(View.GONE);
                    sAdView.setVisibility(View.VISIBLE);
                    h.postDelayed(this, 100);
                } else {
                    mAdView.setVisibility(View.VISIBLE);
                    sAdView.setVisibility(View.GONE);
                    h.postDelayed(this, 100);
                }


            }
        }, 100);


        // Runs last, after mFirebaseAnalytics is assigned, because cacheInterstitial logs an event
        // with it.
        cacheInterstitial();


    }

    /**
     * showMore, showInterstitial and ShowVideo each pass a fixed key to openURL, and do nothing
     * when isTestMode is true.
     */
    public static void showMore() {
        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("native_more");
        }
    }

    public static void showInterstitial() {
        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("Admob_Intertitial");
        }
    }

    public static void ShowVideo() {
        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("Applovin_Video");
        }

    }

    /**
     * Logs the request to analytics, then passes the interstitial ad unit id string to openURL;
     * skipped entirely in test mode.
     */
    public static void cacheInterstitial() {

        if (!me.getResources().getBoolean(R.bool.isTestMode)) {

            Bundle bundle = new Bundle();
            bundle.putString("Interstitial_Method", "FullAdsRequest");
            mFirebaseAnalytics.logEvent("InterstitialEvent_FullAdsRequest", bundle);
            Log.e("cacheInterstitial", "cache");
            openURL(me.getString(R.string.admobInterstitialID));

        }
    }


    /**
     * Outside test mode it passes "Applovin_Inter" to openURL; in test mode it only sets
     * AllowApplovin to true in the shared preferences.
     */
    public static void ApplovinInterstitial() {

        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("Applovin_Inter");
        } else {
            SharedPreferences.Editor preferencesEditor = me.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
            preferencesEditor.putBoolean("AllowApplovin", true);
            preferencesEditor.commit();
        }

    }

    public static void Open_Share_Sheet(){
        System.out.println("Path to check --"+ new File(me.getFilesDir(), "IslamicDua.png"));
        Bitmap myBitmap = BitmapFactory.decodeFile(new File(me.getFilesDir(), "IslamicDua.png").getAbsolutePath());
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath()+"/IslamicDua/");
        // mkdirs also returns false when the folder already exists; a real failure shows up as an
        // exception from the FileOutputStream below.
        dir.mkdirs();
        File file = new File(dir, "IslamicDua.png");
        System.out.println("Paht to check dir --"+ dir);
        // If the source cannot be decoded or written, the exception is printed and nothing is shared.
        try (OutputStream out = new FileOutputStream(file)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG,100,out);
            out.flush();
        }catch (Exception e){

            e.printStackTrace();
            return;
        }
        String imagePath = file.getPath();
        System.out.println("imagepath --"+ imagePath);
        Uri imageUri = Uri.parse("file://" + imagePath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM,imageUri);
        intent.setType("image/png");
        me.startActivity(intent);
    }
    /**
     * Works like Open_Share_Sheet but names the copy with a yyyyMMdd_HHmmss timestamp, so each
     * save makes a new file unless two saves fall in the same second. It also adds the bitmap to
     * the MediaStore and posts the toast through runOnUiThread, because a Toast needs the UI
     * thread.
     */
    public static void SaveImageAndroidJNI(boolean bSave) {
        Log.v("main", "made it to method writeElement");
        System.out.println("Path to check --"+ new File(me.getFilesDir(), "IslamicDua.png"));
        Bitmap myBitmap = BitmapFactory.decodeFile(new File(me.getFilesDir(), "IslamicDua.png").getAbsolutePath());
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath()+"/IslamicDua/");
        dir.mkdirs();
        String formattedDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "IslamicDua" + formattedDate + ".png";
        File file = new File(dir, fileName);
        System.out.println("Path to check dir --"+ dir);
        try (OutputStream out = new FileOutputStream(file)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG,100,out);
            out.flush();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        MediaStore.Images.Media.insertImage(me.getContentResolver(), myBitmap, "IslamicDua", "IslamicDua");
        me.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(me, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * QUEUE_FLUSH drops any utterance playing or queued, so each call replaces the previous
     * speech. The call returns at once, and only an immediate ERROR status is reported.
     */
    public static void PlayTextToSpeech(String name) {
        Log.d("PlayTextToSpeech", "" + name);

        Log.i("TTS", "button clicked: " + name);

        int speechStatus = textToSpeech.speak(name, TextToSpeech.QUEUE_FLUSH, null);

        if (speechStatus == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        }
    }

    /**
     * stop interrupts the current utterance and discards the queue; the engine stays usable for
     * later PlayTextToSpeech calls.
     */
    public static void StopTextToSpeech() {
        Log.d("PlayTextToSpeech", ": Stop");

        Log.i("TTS", "button clicked: Stop");

        textToSpeech.stop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("DestroyClick", "onDestroy: ");
        // Removing every queued callback ends the 100 ms visibility loop, which otherwise keeps
        // reposting itself and touching the ad views.
        h.removeCallbacksAndMessages(null);
        // Releases the engine created in onCreate; the static textToSpeech field still refers to
        // it afterwards.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are available before any
        // code in onCreate runs.
        MultiDex.install(this);
    }


    public void PermissionCheck(){
        // When the permission is not granted there are three branches: a rationale dialog whose
        // Grant button requests the permission, a dialog that opens the app settings when the flag
        // shows it was asked before, or a direct request. When the permission is already granted
        // nothing happens and nothing is recorded.
        if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //Show Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(AppActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false)){
                // Permission was asked before: send the user to the app settings
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        sentToSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",getPackageName(),null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(getBaseContext(),"Go to Permissions to Grant Storage",Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }
            // Recorded after every branch, even when the user cancels the dialog, so onCreate will
            // not call this method again on later launches.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,true);
            editor.commit();
        }
    }
}
