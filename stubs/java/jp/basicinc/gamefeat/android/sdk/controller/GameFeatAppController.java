/** Stand-in for the GameFeat SDK's GameFeatAppController (not served on Maven Central): the offer wall as an AlertDialog "GameFeat". */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class GameFeatAppController {
    private static final String LOG_TAG = "GameFeatAppController";
    private boolean activated;

    public void activateGF(Context context, boolean useCustom, boolean useIcon, boolean useReward) {
        activated = true;
    }

    public void show(Context context) {
        if (!activated) {
            Log.w(LOG_TAG, "show: not activated");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("GameFeat")
                .setMessage("GameFeat offer wall")
                .setPositiveButton("OK", null)
                .show();
    }
}
