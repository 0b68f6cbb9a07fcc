/** Stand-in for Amazon GameCircle's AGResponseHandle (not served on Maven Central): the result is ready at once and goes to the callback as it is set. */
package com.amazon.ags.api;

public class AGResponseHandle<T> {
    private final T result;

    public AGResponseHandle(T result) {
        this.result = result;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(result);
    }
}
