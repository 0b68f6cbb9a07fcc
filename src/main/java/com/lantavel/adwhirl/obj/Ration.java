package com.lantavel.adwhirl.obj;

/**
 * One network of the rotation, from an entry of the "rations" array of the banner config.
 */
public class Ration {
    /** The adapter's class name in com.lantavel.advertise.mobilebanner, e.g. "Nend". */
    public String name = "";
    /** Relative chance to be picked by getRation. */
    public double weight = 0;
    /** Rollover order, lowest number first. */
    public int priority = 0;
}
