/** Stand-in for Amazon GameCircle's AmazonGamesStatus (not served on Maven Central). */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    SERVICE_CONNECTED,
    SERVICE_DISCONNECTED
}
