package com.lantavel.adwhirl;

/**
 * Default listener with empty callbacks. Subclass it and override only the events needed.
 */
public class AdWhirlListener {
    public void adWillShow() {
        // do nothing.
    }

    public void didFailLoad() {
        // do nothing.
    }
}
