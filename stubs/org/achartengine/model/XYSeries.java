/* Small replacement for AChartEngine (not served here): one titled series of (x, y) points. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** Adds the point (x, y). */
    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public String getTitle() {
        return title;
    }

    public List<double[]> getPoints() {
        return points;
    }
}
