package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity; the engine and the game's native library
 * are not rebuilt here. The frame layout is the content view, GL-thread tasks run on the UI thread
 * as there is no renderer, and once resumed it does what the game's native code does when its GL
 * view is first up, once per process: it reads the design settings into Java and asks for the ad
 * layout.
 */
public class Cocos2dxActivity extends FragmentActivity {
    private static final String TAG = Cocos2dxActivity.class.getSimpleName();

    protected FrameLayout mFrameLayout;
    private static boolean sEngineStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!sEngineStarted) {
            sEngineStarted = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startEngine();
                }
            });
        }
    }

    /** The native side's start, made through reflection as JNI reaches these methods. */
    private void startEngine() {
        Log.i(TAG, "engine started");
        try {
            Method storeSetting = Class.forName("com.lantavel.gameactivity.DesignSetting").getDeclaredMethod("storeSetting");
            storeSetting.setAccessible(true);
            storeSetting.invoke(null);
            Class.forName("com.lantavel.advertise.AdvertiseController").getMethod("updateLayout").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        // The engine queues this for the GL thread; here, called on the UI thread, it runs at
        // once.
        runOnUiThread(runnable);
    }
}
