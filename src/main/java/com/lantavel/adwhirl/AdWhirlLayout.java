/*
 * A RelativeLayout that rotates banner ads from several networks, using a single-thread scheduler
 * and the handler. InitRunnable fetches the configuration on the scheduler and retries every 30
 * seconds until extra is available. rotateAd then picks the next ration and posts handleAd to the
 * handler, which creates an adapter for that ration. An adapter reports back through rollover (try
 * another ration now), ViewAdRunnable/pushSubView (show its view) and rotateThreadedDelayed
 * (rotate again after extra.cycleTime seconds). hasWindow and isScheduled stop the cycle while the
 * window is hidden and let it restart when the window becomes visible.
 */
package com.lantavel.adwhirl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantavel.adwhirl.adapters.AdWhirlAdapter;
import com.lantavel.adwhirl.obj.Extra;
import com.lantavel.adwhirl.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdWhirlLayout extends RelativeLayout {
    /**
     * Held weakly so scheduled work does not keep the activity alive; InitRunnable and the
     * adapters stop when it is gone.
     */
    public WeakReference<Activity> activityReference;

    /**
     * nextRation is the ration being tried; it becomes activeRation only when pushSubView adds its
     * view.
     */
    public Ration activeRation;
    public Ration nextRation;
    public AdWhirlManager adWhirlManager;
    public AdWhirlListener adWhirlListener;
    public Extra extra;
    /**
     * Bound to the looper of the thread that constructs the layout; handleAd and ad view display
     * are posted to it.
     */
    public final Handler handler = new Handler();
    /**
     * One worker thread, so config fetches and rotations never run at the same time.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public WeakReference<RelativeLayout> superViewReference;

    private boolean hasWindow;
    private boolean isScheduled;
    private String configUrl;
    /**
     * Together with currentAdapter, this keeps the last two adapters alive; handleAd shifts them
     * along.
     */
    private AdWhirlAdapter previousAdapter;
    private AdWhirlAdapter currentAdapter;
    
    /**
     * Zero means no limit; onMeasure applies only positive values.
     */
    private int maxWidth;
    private int maxHeight;

    public AdWhirlLayout(Activity context, String configUrl) {
        super(context);
        init(context, configUrl);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    protected void init(Activity activity, final String configUrl) {
        activityReference = new WeakReference<Activity>(activity);
        superViewReference = new WeakReference<RelativeLayout>(this);
        this.configUrl = configUrl;
        hasWindow = true;
        // isScheduled means a fetch or rotation is pending. It is cleared when one finds no
        // window, so onWindowVisibilityChanged can restart the cycle; both hold the layout's lock.
        isScheduled = true;

        scheduler.schedule(new InitRunnable(this, configUrl), 0, TimeUnit.SECONDS);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        maxWidth = 0;
        maxHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example: maxWidth 320 with an offered width of 480 becomes AT_MOST 320; an offered 300
        // is left unchanged.
        if (maxWidth > 0 && width > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }

        if (maxHeight > 0 && height > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            hasWindow = true;

            // Restarts the cycle only if it stopped for lack of a window. With config already
            // loaded it rotates at once; otherwise it fetches config again.
            if (!isScheduled) {
                isScheduled = true;

                if (extra != null) {
                    rotateThreadedNow();
                } else {
                    scheduler.schedule(new InitRunnable(this, configUrl), 0, TimeUnit.SECONDS);
                }
            }
        } else {
            // The next rotateAd or InitRunnable sees this, stops, and clears isScheduled.
            hasWindow = false;
        }
    }

    private synchronized void rotateAd() {
        if (!hasWindow) {
        	 isScheduled = false;
             return;
        }

        Log.i("AdWhirl SDK", "Rotating Ad");
        // Runs on the worker thread; the chosen ration reaches the handler thread, where handleAd
        // uses it.
        nextRation = adWhirlManager.getRation();
        handler.post(new HandleAdRunnable(this));
    }

    private void handleAd() {
        // With no ration available, the rollover state is reset, the next try waits a full cycle,
        // and the listener is told.
        if (nextRation == null) {
            Log.e("AdWhirl SDK", "nextRation is null!");
            adWhirlManager.resetRollover();
            rotateThreadedDelayed();

            AdWhirlListener adWhirlListener = this.adWhirlListener;
            if (adWhirlListener != null) {
                adWhirlListener.didFailLoad();
            }
        } else {
            String logmsg = String.format("Showing ad:\n\tname: %s\n",  nextRation.name);
            Log.d("AdWhirl SDK", logmsg);

            try {
                /*
                 * Tell the adapter from two requests ago to stop
                 * before creating the new one.
                 */
                if (previousAdapter != null) {
                    previousAdapter.willDestroy();
                }
                previousAdapter = currentAdapter;
                // Any Throwable from creating the adapter moves on to the rollover ration.
                currentAdapter = AdWhirlAdapter.handle(this, nextRation);
            } catch (Throwable e) {
                Log.w("AdWhirl SDK", "Caught an exception in adapter:" + e.toString());
                rollover();
            }
        }
    }

    public void rotateThreadedNow() {
        scheduler.schedule(new RotateAdRunnable(this), 0, TimeUnit.SECONDS);
    }

    /**
     * Reads extra.cycleTime, so extra must already be set, as it is before InitRunnable's first
     * rotation.
     */
    public void rotateThreadedDelayed() {
        Log.d("AdWhirl SDK",
                "Will call rotateAd() in " + extra.cycleTime + " seconds");
        scheduler.schedule(new RotateAdRunnable(this), extra.cycleTime, TimeUnit.SECONDS);
    }

    public void pushSubView(ViewGroup subView) {
        RelativeLayout superView = superViewReference.get();
        if (superView != null) {
            // The previous ad's view is removed, the listener is told, then the new view is added
            // centered at wrap-content size.
            superView.removeAllViews();

            AdWhirlListener adWhirlListener = this.adWhirlListener;
            if (adWhirlListener != null) {
                adWhirlListener.adWillShow();
            }

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            superView.addView(subView, lp);
            Log.d("AdWhirl SDK", "Added subview");

            activeRation = nextRation;
        }
    }

    public void rollover() {
        // Callable from any thread: the rollover ration is chosen here and handled on the
        // handler's thread. If getRollover returns null, handleAd resets rollover and waits a full
        // cycle.
        nextRation = adWhirlManager.getRollover();
        handler.post(new HandleAdRunnable(this));
    }

    /**
     * Each runnable here holds the layout weakly, so queued or scheduled work does nothing once
     * the layout has been collected.
     */
    private static class HandleAdRunnable implements Runnable {
        private WeakReference<AdWhirlLayout> adWhirlLayoutReference;

        public HandleAdRunnable(AdWhirlLayout adWhirlLayout) {
            adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
        }

        @Override
        public void run() {
            AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
            if (adWhirlLayout != null) {
                adWhirlLayout.handleAd();
            }
        }
    }

    private static class InitRunnable implements Runnable {
        private WeakReference<AdWhirlLayout> adWhirlLayoutReference;
        private String configUrl;

        public InitRunnable(AdWhirlLayout adWhirlLayout, String configUrl) {
            adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
            this.configUrl = configUrl;
        }

        @Override
        public void run() {
        	//fail safe
        	AdWhirlLayout view = adWhirlLayoutReference.get();
        	if (view==null) {
        		return;
        	}
        	
        	//fail safe
            Activity activity = view.activityReference.get();
            if (activity==null) {
            	return;
            }
            
            // Created on the worker thread with the application context, only if none exists yet.
            if (view.adWhirlManager==null) {
            	view.adWhirlManager = new AdWhirlManager(new WeakReference<Context>(activity.getApplicationContext()),configUrl);	
            }
			
            // Checked under the layout's lock, as onWindowVisibilityChanged is, so a hidden window
            // stops the cycle and a later visible window can restart it.
            synchronized (view) {
                if (view.hasWindow==false) {
                    view.isScheduled = false;
                    return;
                }
            }
            
            // Runs on the worker thread; when getExtra returns null, this same runnable is
            // scheduled again in 30 seconds.
            view.adWhirlManager.fetchConfig();
            view.extra = view.adWhirlManager.getExtra();

            if (view.extra == null) {
                view.scheduler.schedule(this, 30, TimeUnit.SECONDS); // try again in 30s
            } else {
                view.rotateAd();
            }
        }
    }

    private static class RotateAdRunnable implements Runnable {
        private WeakReference<AdWhirlLayout> adWhirlLayoutReference;

        public RotateAdRunnable(AdWhirlLayout adWhirlLayout) {
            adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
        }

        @Override
        public void run() {
            AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
            if(adWhirlLayout != null) {
                adWhirlLayout.rotateAd();
            }
        }
    }

    /**
     * Public so adapters can post their loaded view to the handler for display.
     */
    public static class ViewAdRunnable implements Runnable {
        private WeakReference<AdWhirlLayout> adWhirlLayoutReference;
        private ViewGroup nextView;

        public ViewAdRunnable(AdWhirlLayout adWhirlLayout, ViewGroup view) {
            adWhirlLayoutReference = new WeakReference<AdWhirlLayout>(adWhirlLayout);
            nextView = view;
        }

        @Override
        public void run() {
            AdWhirlLayout adWhirlLayout = adWhirlLayoutReference.get();
            if (adWhirlLayout != null) {
                adWhirlLayout.pushSubView(nextView);
            }
        }
    }
}
