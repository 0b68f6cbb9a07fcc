/** Stand-in for the i-mobile SDK's FailNotificationReason (not served on Maven Central): why a spot could not show. */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    /** The spot was never registered (its ids were missing). */
    PARAM,
    /** The spot is registered but not started, or not of the asked kind. */
    AD_NOT_READY
}
