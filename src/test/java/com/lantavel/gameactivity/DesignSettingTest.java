/*
 * Checks the design size, frame size and scale that launch reads from the engine, and how design
 * points convert to frame points.
 */
package com.lantavel.gameactivity;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.PointF;

import com.lantavel.GameCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DesignSettingTest extends GameCase {
    @Test
    @Config(qualifiers = "w320dp-h480dp-port-hdpi")
    public void startStoresTheEngineSettingsAndPointsScaleTruncatingTowardZero() {
        launch();
        assertEquals(320, DesignSetting.getDesignWidth(), 0);
        assertEquals(480, DesignSetting.getDesignHeight(), 0);
        assertEquals(480, DesignSetting.getFrameWidth(), 0);
        assertEquals(720, DesignSetting.getFrameHeight(), 0);
        assertEquals(new PointF(1.5f, 1.5f), DesignSetting.getScale());
        // At a 1.5 scale, 3.7 becomes 5.55 and is truncated to 5, and -3.7 becomes -5.55 and is
        // truncated to -5. The float version keeps 5.55, and -2 gives -3.
        assertEquals(new Point(5, -5), DesignSetting.convertPoint(3.7f, -3.7f));
        PointF p = DesignSetting.convertPointF(3.7f, -2);
        assertEquals(5.55f, p.x, 1e-5);
        assertEquals(-3, p.y, 0);
    }
}
