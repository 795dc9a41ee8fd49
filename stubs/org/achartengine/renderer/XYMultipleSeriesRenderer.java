/*
 * Small replacement for AChartEngine (not served here): how a whole chart is drawn. Title, axis
 * ranges, background, axes colour and title text size are used when drawing; the other display
 * switches are accepted and not drawn. Those keep the obfuscated names the code calls them by,
 * as their use does not show which of the library's setters each one is.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    final List<XYSeriesRenderer> renderers = new ArrayList<>();
    public String title = "";
    public String xTitle = "";
    public String yTitle = "";
    public float textSize = 18.0F;
    public double xMin, xMax = 1, yMin, yMax = 1;
    public int backgroundColor = Color.BLACK;
    public int axesColor = Color.GRAY;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public int getSeriesRendererCount() { return renderers.size(); }

    public void setChartTitle(String title) { this.title = title; }
    public void setXTitle(String xTitle) { this.xTitle = xTitle; }
    public void setYTitle(String yTitle) { this.yTitle = yTitle; }
    public void setChartTitleTextSize(float textSize) { this.textSize = textSize; }
    public void setXAxisMin(double xMin) { this.xMin = xMin; }
    public void setXAxisMax(double xMax) { this.xMax = xMax; }
    public void setYAxisMin(double yMin) { this.yMin = yMin; }
    public void setYAxisMax(double yMax) { this.yMax = yMax; }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public void setAxesColor(int axesColor) { this.axesColor = axesColor; }

    public void F(int color) { }
    public void setYLabelsColor(int scale, int color) { }
    public void d(int color) { }
    public void D(int value) { }
    public void m(boolean value) { }
    public void h(float value) { }
    public void c(float value) { }
    public void j(float value) { }
    public void a(boolean x, boolean y) { }
    public void m(float value) { }
    public void d(boolean value) { }
    public void b(float value) { }
}
