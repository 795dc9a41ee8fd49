/*
 * Small replacement for AChartEngine (not served here): how one series is drawn, under the
 * obfuscated name the code calls. The boolean display switches are kept but not drawn.
 */
package x;

import android.graphics.Color;
import org.achartengine.chart.PointStyle;

public class f_2 {
    public int color = Color.BLUE;
    public PointStyle pointStyle = PointStyle.CIRCLE;
    public boolean fillPoints;

    /** Sets the series colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Sets the point shape. */
    public void a(PointStyle style) {
        this.pointStyle = style;
    }

    /** Fills the points. */
    public void g(boolean fill) {
        this.fillPoints = fill;
    }

    public void a(boolean value) { }

    public void b(boolean value) { }

    public void c(boolean value) { }

    public void d(boolean value) { }
}
