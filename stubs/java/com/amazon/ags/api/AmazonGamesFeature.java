/** Stand-in for Amazon GameCircle's AmazonGamesFeature (not served on Maven Central). */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Leaderboards
}
