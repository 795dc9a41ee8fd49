/* Small replacement for AChartEngine (not served here): the series of one chart. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<h_2> series = new ArrayList<>();

    /** Adds a series. */
    public void a(h_2 s) {
        series.add(s);
    }

    public List<h_2> getSeries() {
        return series;
    }
}
