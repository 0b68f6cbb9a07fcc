package com.lantavel.adwhirl.obj;

/**
 * Settings of the whole rotation, from the "extra" object of the banner config.
 */
public class Extra {
    /** Seconds between rotations. */
    public int cycleTime = 30;
}
