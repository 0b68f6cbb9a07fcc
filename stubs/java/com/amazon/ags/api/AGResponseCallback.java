/** Stand-in for Amazon GameCircle's AGResponseCallback (not served on Maven Central). */
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
    void onComplete(T result);
}
