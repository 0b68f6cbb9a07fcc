package com.lantavel.adwhirl.adapters;

import android.util.Log;

import com.lantavel.adwhirl.AdWhirlLayout;
import com.lantavel.adwhirl.obj.Ration;

import java.lang.ref.WeakReference;

import org.apache.commons.beanutils.ConstructorUtils;

/**
 * Base of the network adapters. handle() requests an ad and, once it has one, posts its view to
 * the layout; when it can't fill it calls the layout's rollover().
 */
public abstract class AdWhirlAdapter {
    /**
     * The ration's name is appended to this package to find the adapter class.
     */
    private static final String ADAPTER_PACKAGE = "com.lantavel.advertise.mobilebanner.";

    /**
     * Weak, so a pending ad request never keeps a removed layout alive.
     */
    protected WeakReference<AdWhirlLayout> adWhirlLayoutReference;
    protected Ration ration;

    public AdWhirlAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
        this.adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
        this.ration = ration;
    }

    /**
     * Builds the adapter the ration names and lets it handle the ad. An unknown name throws, and
     * the layout then rolls over.
     */
    public static AdWhirlAdapter handle(AdWhirlLayout adWhirlLayout, Ration ration) throws Exception {
        // The name is used as given and is case sensitive. An unknown name throws
        // ClassNotFoundException.
        Class<?> runtime = Class.forName(ADAPTER_PACKAGE + ration.name);
        // Each adapter subclass needs a public constructor taking (AdWhirlLayout, Ration).
        AdWhirlAdapter adapter = (AdWhirlAdapter) ConstructorUtils.invokeConstructor(runtime,
                new Object[] { adWhirlLayout, ration },
                new Class<?>[] { AdWhirlLayout.class, Ration.class });
        Log.d("AdWhirl SDK", "Handling ad with " + runtime.getName());
        // Runs on the caller's thread before the adapter is returned.
        adapter.handle();
        return adapter;
    }

    public abstract void handle();

    public abstract void willDestroy();
}
