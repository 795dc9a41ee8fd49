/* Small replacement for AChartEngine (not served here): the point shapes the code names. */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, DIAMOND
}
