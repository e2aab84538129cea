/*
 * Runs AppActivity interactively under Robolectric: main runs the single test through JUnit, and
 * the test launches the activity and then reads standard input until it ends. Each line either
 * writes rectads into Cocos2dxPrefsFile or is dispatched by call, by reflection, to a public
 * static AppActivity method. After launch and after each handled line, show drains the main looper
 * and prints any toast, started intents and the game's preferences.
 */
package com.torbera.ScienceLearningWorksheets;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (Robolectric) starts AppActivity, then each line of standard input is a call
 * that the game makes through JNI, such as "PlayTextToSpeech Hello", or "rectads true|false", which
 * the game writes into Cocos2dxPrefsFile.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void main(String[] args) {
        // Exit code 0 only if the test finished without failure.
        System.exit(new JUnitCore().run(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends every Log call to standard output, including those from the AdView, openURL and
        // analytics stubs.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("files folder: " + activity.getFilesDir());
        show(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into at most two parts, so an argument keeps its spaces: "PlayTextToSpeech
            // Hello there" gives the method name and "Hello there".
            String[] words = line.trim().split(" ", 2);
            // Blank lines are skipped without printing state.
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].equals("rectads") && words.length == 2) {
                activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                        .putBoolean("rectads", Boolean.parseBoolean(words[1])).commit();
            } else if (!call(words)) {
                // Unmatched lines print a notice and skip show.
                System.out.println("unknown: " + line);
                continue;
            }
            show(activity);
        }
    }

    /** Runs a public static method of AppActivity that takes no argument, a String or a boolean. */
    private static boolean call(String[] words) throws Exception {
        // A method matches by name, is public static, and takes as many parameters as there are
        // words after the name, so zero or one.
        for (Method method : AppActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || !Modifier.isStatic(method.getModifiers())
                    || !Modifier.isPublic(method.getModifiers()) || types.length != words.length - 1) {
                continue;
            }
            if (types.length == 0) {
                method.invoke(null);
            } else if (types[0] == boolean.class) {
                // parseBoolean yields true only for "true" in any case; any other text gives
                // false.
                method.invoke(null, Boolean.parseBoolean(words[1]));
            } else {
                method.invoke(null, words[1]);
            }
            // Stops at the first matching method.
            return true;
        }
        return false;
    }

    private static void show(AppActivity activity) {
        // Runs looper tasks due within 300 ms, so posted work such as stub ad loads and the
        // rectads switch happens before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so that the same toast is not printed again after the next line.
            ShadowToast.reset();
        }
        // Drains every intent started since the last call.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + " " + intent.getExtras());
        }
        System.out.println("Cocos2dxPrefsFile: "
                + activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll());
    }
}
