/** Stand-in for the Adfurikun SDK's AdfurikunLayout (not served on Maven Central): an orange placeholder banner. */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdfurikunLayout extends FrameLayout {
    private static final String LOG_TAG = "AdfurikunLayout";
    public static final int AD_COLOR = 0xFFE65100;

    private final TextView text;
    private String appKey;
    private boolean loadFinished;
    private int adNumber;

    public AdfurikunLayout(Activity activity) {
        super(activity);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(AD_COLOR);
        text.setGravity(Gravity.CENTER);
        text.setText("Adfurikun ad");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdfurikunAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Loads synchronously: finished at once when an app key is set. */
    public void onResume() {
        loadFinished = appKey != null && appKey.length() > 0;
        Log.i(LOG_TAG, "onResume: load " + (loadFinished ? "finished" : "skipped, no app key"));
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /** Shows the next ad: "Adfurikun ad N", N counting from 1. */
    public void nextAd() {
        if (!loadFinished) {
            return;
        }
        adNumber++;
        text.setText("Adfurikun ad " + adNumber);
    }

    public void destroy() {
        loadFinished = false;
        removeAllViews();
    }
}
