/*
 * Small replacement for AChartEngine (not served here): one titled series of (x, y) points,
 * under the obfuscated name the code calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public h_2(String title) {
        this.title = title;
    }

    /** Adds the point (x, y). */
    public void a(double x, double y) {
        points.add(new double[]{x, y});
    }

    public String getTitle() {
        return title;
    }

    public List<double[]> getPoints() {
        return points;
    }
}
