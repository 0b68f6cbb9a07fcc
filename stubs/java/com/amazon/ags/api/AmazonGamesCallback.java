/** Stand-in for Amazon GameCircle's AmazonGamesCallback (not served on Maven Central). */
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceReady(AmazonGamesClient client);

    void onServiceNotReady(AmazonGamesStatus status);
}
