/** Stand-in for the nend SDK's NendAdView (not served on Maven Central): a green placeholder banner, loaded at once. */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NendAdView extends FrameLayout {
    private static final String LOG_TAG = "NendAdView";
    public static final int AD_COLOR = 0xFF2E7D32;

    private final int spotId;
    private final String apiKey;
    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.spotId = spotId;
        this.apiKey = apiKey;
        TextView text = new TextView(context);
        text.setText("nend ad (spot " + spotId + ")");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(AD_COLOR);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    /** Tells the listener onReceiveAd at once, or onFailedToReceiveAd without a key or spot. */
    public void loadAd() {
        boolean ok = apiKey != null && apiKey.length() > 0 && spotId != 0;
        Log.i(LOG_TAG, "loadAd spot " + spotId + (ok ? ": received" : ": failed"));
        if (listener != null) {
            if (ok) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        }
    }

    /** Nothing to pause: the placeholder makes no requests. */
    public void pause() {
    }
}
