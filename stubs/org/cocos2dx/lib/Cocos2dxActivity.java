/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It keeps only the members
 * that AppActivity takes from it and logs each openURL call, through which the game hands an ad
 * keyword or unit id on to its ad layer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxActivity extends Activity {

    protected String iskids;
    protected String rewardId;

    public void Admob_Reward_ID(String id) {
        rewardId = id;
    }

    public static void openURL(String url) {
        Log.i("Cocos2dxActivity", "openURL: " + url);
    }
}
