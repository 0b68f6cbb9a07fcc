package com.lantavel.gameactivity;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * A utility class that help converting space from cocos2d to Android
 */
public final class DesignSetting {
	static float sWidth; 
	static float sHeight;
	static float sFrameWidth;
	static float sFrameHeight;
	
	static PointF sScale = new PointF(1.0f, 1.0f);
	static PointF sOrigin = new PointF(0.0f, 0.0f);

	/**
	 * Reads the current design and frame settings from the native side.
	 */
	protected static void storeSetting() {
		// Frame and design sizes are read fresh from the native side on each call; until this
		// runs, the getters return 0 and the scale stays at 1.
		sFrameWidth = nativeGetFrameWidth();
		sFrameHeight = nativeGetFrameHeight();
		sWidth = nativeGetDesignWidth();
		sHeight = nativeGetDesignHeight();
		
		// Only the scale is refreshed here; sOrigin keeps its initial (0, 0) value.
		sScale.x = nativeGetScaleX();
		sScale.y = nativeGetScaleY();
	}
	
	public static float getFrameWidth() {
		return sFrameWidth;
	}
	
	public static float getFrameHeight() {
		return sFrameHeight;
	}
	
	public static float getDesignWidth() {
		return sWidth;
	}
	
	public static float getDesignHeight() {
		return sHeight;
	}
	
	/**
	 * Returns the shared PointF itself, so a caller that changes it changes the scale used by
	 * convertPoint and convertPointF.
	 */
	public static PointF getScale() {
		return sScale;
	}
	
	/**
	 * Converts a point by applying the design scale, truncated to integers.
	 */
	public static Point convertPoint(float x, float y) {
		// apply scale
		int xx = (int)(sScale.x * x);
		// The cast truncates toward zero, so with a scale of 1.5, x = 3.5 gives 5 and x = -3.5
		// gives -5.
		int yy = (int)(sScale.y * y);

		return new Point(xx, yy);
	}

	/**
	 * Converts a point by applying the design scale.
	 */
	public static PointF convertPointF(float x, float y) {
		// apply scale
		float xx = x * sScale.x;
		float yy = y * sScale.y;

		return new PointF(xx, yy);
	}

	private static native float nativeGetDesignWidth();
	private static native float nativeGetDesignHeight();
	private static native float nativeGetFrameWidth();
	private static native float nativeGetFrameHeight();
	private static native float nativeGetScaleX();
	private static native float nativeGetScaleY();
	private static native float nativeGetOriginX();
	private static native float nativeGetOriginY();
}
