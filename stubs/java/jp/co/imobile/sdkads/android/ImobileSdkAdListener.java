/** Stand-in for the i-mobile SDK's ImobileSdkAdListener (not served on Maven Central): callbacks, no-ops by default. */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
    public void onAdReadyCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }
}
