/** Stand-in for Google Play games services' leaderboards screen (not served on Maven Central): lists the long extras it gets, "id: best score" a line. */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class LeaderboardsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Leaderboards");
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String id : new TreeSet<>(extras.keySet())) {
                text.append(id).append(": ").append(extras.getLong(id)).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text.length() == 0 ? "No scores yet" : text.toString().trim());
        setContentView(view);
    }
}
