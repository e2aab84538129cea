/*
 * Robolectric tests that start AppActivity and check what it does through Robolectric's shadows.
 * They read the shared preferences it clears or writes, the log lines of the stubbed AdView,
 * Cocos2dxActivity.openURL and FirebaseAnalytics, and its permission requests, dialogs, toasts and
 * started intents. The three helpers below are shared by every test: prefs opens the same
 * preference files the activity uses, logged searches the captured log, and idle advances the main
 * looper. Work that AppActivity or the stub AdView posts to the main looper only runs when a test
 * idles it, so tests idle before checking such effects.
 */
package com.torbera.ScienceLearningWorksheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner gives each test a fresh application, so preference files and the log
 * start empty in every test but persist between activities built within one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** AppActivity in test mode, and not for children, as its resources would answer otherwise. */
    public static class TestModeActivity extends AppActivity {
        /**
         * Cached so that every getResources call returns the same wrapper rather than building a
         * new one.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                final Resources base = super.getResources();
                // The wrapper reuses the real assets, metrics and configuration, so every resource
                // except the two ids below resolves as it normally would.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Forces isTestMode to true; any other boolean id falls through to the
                        // real value.
                        return id == R.bool.isTestMode || super.getBoolean(id);
                    }

                    @Override
                    public String getString(int id) {
                        // iskids reads as "no"; every other string comes from the real resources.
                        return id == R.string.iskids ? "no" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * Uses the application context, so a name here opens the same file that the activity reads and
     * writes under that name.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Exact match on the whole message, checked against every entry logged under the tag since the
     * test began.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs each task due by then; idle(0)
     * runs only tasks already due, such as a stub ad load's result.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchClearsAndWritesTheGamesFlagsAndAsksForStorageOnce() {
        // Seeds values that a launch is expected to remove.
        prefs("ismoreopen").edit().putBoolean("isopen", true).commit();
        prefs("Cocos2dxPrefsFile").edit().putBoolean("AllowApplovin", true).putFloat("viewScale", 2f).commit();

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertTrue(activity.mAdView.isShown());
        assertFalse(prefs("ismoreopen").contains("isopen"));
        SharedPreferences cocos = prefs("Cocos2dxPrefsFile");
        assertFalse(cocos.contains("AllowApplovin"));
        assertFalse(cocos.contains("viewScale"));
        // The default true means this passes only if launch explicitly wrote false.
        assertFalse(cocos.getBoolean("banner_pos_top", true));
        assertFalse(prefs("isMoreShow").getBoolean("isMoreShow", true));
        // The banner request is logged with the banner unit id and is tagged child-directed.
        assertTrue(logged("AdView", "loadAd " + activity.getString(R.string.admobBannerID) + " child-directed"));
        assertTrue(logged("Cocos2dxActivity", "openURL: " + activity.getString(R.string.admobInterstitialID)));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The one-time storage request is remembered under the permission name in allowPermission.
        assertTrue(prefs("allowPermission").getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false));
        // Within the same test that flag survives, so a second launch makes no request.
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void bannerLoadSetsTheGamesScaleAndAFailureLogsItsCode() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        SharedPreferences cocos = prefs("Cocos2dxPrefsFile");
        // Launch writes InhouseAds as false.
        assertFalse(cocos.getBoolean("InhouseAds", true));
        float screenHeight = activity.screenHeight;
        int bannerHeight = activity.mAdView.getHeight();
        assertTrue(bannerHeight > 0);
        // scaleRate is the share of the screen left above the banner: with an 800 px screen and a
        // 50 px banner it is (800 - 50) / 800 = 0.9375.
        assertEquals((screenHeight - bannerHeight) / screenHeight, cocos.getFloat("scaleRate", 0f), 1e-6f);

        // An empty unit id makes the stub fail with error code 1 once its posted task runs.
        activity.mAdView.setAdUnitId("");
        activity.mAdView.loadAd(new AdRequest.Builder().build());
        idle(0);
        // AppActivity's failure listener reports the code to analytics in a BannerAdsFailed event.
        assertTrue(logged("FirebaseAnalytics",
                "BannerAds_BannerAdsFailed Bundle[{Banner_Method=BannerAdsFailed, Banner_Errorcode=1}]"));
    }

    @Test
    public void rectangleIsAddedOnceAndRectadsSwitchesBetweenTheAds() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The rectangle sits in its own layout, separate from the banner's parent.
        ViewGroup rectLayout = (ViewGroup) activity.sAdView.getParent();
        assertNotSame(activity.mAdView.getParent(), rectLayout);

        // A second successful load must not re-add the rectangle: it stays the single child of the
        // same layout.
        activity.sAdView.loadAd(new AdRequest.Builder().build());
        idle(0);
        assertSame(rectLayout, activity.sAdView.getParent());
        assertEquals(1, rectLayout.getChildCount());

        // The game writes rectads; the activity applies it within 100 ms of looper time.
        prefs("Cocos2dxPrefsFile").edit().putBoolean("rectads", true).commit();
        idle(100);
        // true shows the rectangle and hides the banner; false below does the reverse.
        assertEquals(View.VISIBLE, activity.sAdView.getVisibility());
        assertEquals(View.GONE, activity.mAdView.getVisibility());

        prefs("Cocos2dxPrefsFile").edit().putBoolean("rectads", false).commit();
        idle(100);
        assertEquals(View.GONE, activity.sAdView.getVisibility());
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
    }

    @Test
    public void adEntryPointsHandTheirKeywordsToTheGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Clearing the log leaves only the openURL calls made by the four entry points below.
        ShadowLog.clear();

        AppActivity.showMore();
        AppActivity.showInterstitial();
        AppActivity.ShowVideo();
        AppActivity.ApplovinInterstitial();

        // Each entry point passes its own keyword to the game through openURL, in this order.
        String[] keywords = {"native_more", "Admob_Intertitial", "Applovin_Video", "Applovin_Inter"};
        for (String keyword : keywords) {
            assertTrue(keyword, logged("Cocos2dxActivity", "openURL: " + keyword));
        }
        // Outside test mode AllowApplovin stays unwritten.
        assertFalse(prefs("Cocos2dxPrefsFile").contains("AllowApplovin"));
    }

    @Test
    public void testModeRequestsNoAdAndAllowsApplovin() {
        Robolectric.buildActivity(TestModeActivity.class).setup();

        // Test mode writes isMoreShow true, where a normal launch writes false.
        assertTrue(prefs("isMoreShow").getBoolean("isMoreShow", false));
        AppActivity.showMore();
        AppActivity.showInterstitial();
        AppActivity.ShowVideo();
        AppActivity.cacheInterstitial();
        AppActivity.ApplovinInterstitial();

        // In test mode nothing reaches AdView.loadAd or openURL, at launch or from any entry
        // point.
        assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxActivity").isEmpty());
        assertTrue(prefs("Cocos2dxPrefsFile").getBoolean("AllowApplovin", false));
    }

    @Test
    public void textToSpeechSpeaksFlushingAndStops() {
        Robolectric.buildActivity(AppActivity.class).setup();

        // The shadow engine never initializes by itself, so the test calls the listener with
        // SUCCESS; on success the activity sets US English.
        shadowOf(AppActivity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(AppActivity.textToSpeech).getCurrentLanguage());
        AppActivity.PlayTextToSpeech("Hello");
        assertEquals("Hello", shadowOf(AppActivity.textToSpeech).getLastSpokenText());
        // QUEUE_FLUSH drops any speech still queued in favour of the new text.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(AppActivity.textToSpeech).getQueueMode());

        AppActivity.StopTextToSpeech();
        assertTrue(shadowOf(AppActivity.textToSpeech).isStopped());
    }

    @Test
    public void permissionCheckExplainsOrSendsToSettings() {
        // The first launch uses up the one-time request, so any request seen on the second
        // activity comes from PermissionCheck.
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // When a rationale should be shown, the dialog explains, and its positive button asks for
        // the permission again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        activity.PermissionCheck();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Storage Permission", shadowOf(rationale).getTitle().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Without a rationale, the positive button opens this app's details settings and shows a
        // toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        activity.PermissionCheck();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" followed by the package name.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSaveTakeTheGamesImage() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Stands in for the image the game writes into the files folder: a 7 x 5 PNG.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "IslamicDua.png"))) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "IslamicDua");

        // Sharing copies the image into the external IslamicDua folder and sends it as image/png
        // by file URI; the width 7 shows the copy holds the same image.
        AppActivity.Open_Share_Sheet();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        File copy = new File(dir, "IslamicDua.png");
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(7, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        AppActivity.SaveImageAndroidJNI(true);
        // A saved copy is named IslamicDua, then eight digits, an underscore and six digits, then
        // .png.
        File[] saved = dir.listFiles((d, name) -> name.matches("IslamicDua\\d{8}_\\d{6}\\.png"));
        assertEquals(1, saved.length);
        assertEquals(5, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        saved[0].delete();
        copy.delete();
        // delete only succeeds on an empty folder, hence removing both files first; a plain file
        // then takes the folder's place so saving cannot write there.
        assertTrue(dir.delete() && dir.createNewFile());
        AppActivity.SaveImageAndroidJNI(true);
        idle(0);
        // After the failed save no toast is shown, even once posted tasks have run.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backFinishesTheActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
