/*
 * Small replacement for AChartEngine (not served here): how a whole chart is drawn, under the
 * obfuscated name the code calls. Title, axis ranges, background and text size are used when
 * drawing; the other display switches are accepted and not drawn.
 */
package x;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

public class e_2 {
    final List<f_2> renderers = new ArrayList<>();
    public String title = "";
    public String xTitle = "";
    public String yTitle = "";
    public float textSize = 18.0F;
    public double xMin, xMax = 1, yMin, yMax = 1;
    public int backgroundColor = Color.BLACK;
    public int axesColor = Color.GRAY;

    public void a(f_2 renderer) { renderers.add(renderer); }
    public f_2 a(int index) { return renderers.get(index); }
    public int n() { return renderers.size(); }

    public void a(String title) { this.title = title; }
    public void b(String xTitle) { this.xTitle = xTitle; }
    public void c(String yTitle) { this.yTitle = yTitle; }
    public void a(float textSize) { this.textSize = textSize; }
    public void e(double xMin) { this.xMin = xMin; }
    public void d(double xMax) { this.xMax = xMax; }
    public void g(double yMin) { this.yMin = yMin; }
    public void f(double yMax) { this.yMax = yMax; }
    public void b(int backgroundColor) { this.backgroundColor = backgroundColor; }
    public void C(int axesColor) { this.axesColor = axesColor; }

    public void F(int color) { }
    public void b(int index, int color) { }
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
