/*
 * Small replacement for AChartEngine (not served here): how one series is drawn. The other
 * boolean display switches are accepted and not drawn; they keep the obfuscated names the code
 * calls them by, as their use does not show which of the library's setters each one is.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = Color.BLUE;
    public PointStyle pointStyle = PointStyle.CIRCLE;
    public boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public void a(boolean value) { }

    public void b(boolean value) { }

    public void c(boolean value) { }

    public void d(boolean value) { }
}
