/* Small replacement for AChartEngine (not served here): the series of one chart. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    /** Adds a series. */
    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public List<XYSeries> getSeries() {
        return series;
    }
}
