/*
 * Builds an AChartEngine scatter-chart view from parallel lists of x and y arrays. createChart
 * turns the titles and value lists into a dataset with createDataSet, builds one series renderer
 * per color with createRenderer, styles the whole renderer with applyRendererStyle, and then
 * passes the dataset and renderer to ChartFactory. Series and series renderers are paired by
 * index, so their counts need to line up.
 */
package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartBuilder {

    private final Context context;

    public ChartBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds one XYSeries per title from the i-th x and y arrays, so both lists need at least
     * titles.length entries. The point count follows the x array, so each y array must be at least
     * that long. For example, titles {"a"}, x {1,2} and y {5,6} give one series with the points
     * (1,5) and (2,6).
     */
    public XYMultipleSeriesDataset createDataSet(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        int length = titles.length;
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] xArray = xValues.get(i);
            double[] yArray = yValues.get(i);
            for (int k = 0, size = xArray.length; k < size; k++) {
                series.add(xArray[k], yArray[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * Adds one series renderer per color entry, so style needs at least as many entries as color.
     * setRange is only passed to setFillPoints; it does not set any axis range.
     */
    public XYMultipleSeriesRenderer createRenderer(int[] color, PointStyle[] style,
                              boolean setRange) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int a = 0, length = color.length; a < length; a++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(color[a]);
            r.setPointStyle(style[a]);
            r.setFillPoints(setRange);
            r.d(true);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Sets the titles, axis bounds, colors and sizes on the whole renderer, then loops over the
     * series renderers already added. Call it after createRenderer: series renderers added later
     * get none of the per-series settings.
     */
    public void applyRendererStyle(XYMultipleSeriesRenderer renderer,
                                   String title,
                                   String xTitle,
                                   String yTitle,
                                   double xMin,
                                   double xMax,
                                   double yMin,
                                   double yMax,
                                   int bgColor) {

        // Setting Chart Title
        renderer.setChartTitle(title);
        renderer.setChartTitleTextSize(18.0F);

        // Setting Axis Title
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);

        // Setting initial Axis Scale
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.F(Color.RED);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);

        renderer.setBackgroundColor(bgColor);

        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.d(Color.BLACK);
        renderer.D(-1);
        renderer.m(true);
        renderer.setAxesColor(Color.GRAY);

        renderer.h(18f);
        renderer.setChartTitleTextSize(18f);
        renderer.c(20f);

        renderer.j(4.0F);
        renderer.a(true, true);
        renderer.m(270.0F);
        renderer.d(true);
        renderer.b(2.0f);

        for (int i = 0, endSize = renderer.getSeriesRendererCount(); i < endSize; i++) {
            // The cast assumes every series renderer is an XYSeriesRenderer, which is what
            // createRenderer adds.
            XYSeriesRenderer seriesRenderer = ((XYSeriesRenderer) renderer.getSeriesRendererAt(i));
            seriesRenderer.setFillPoints(true);
            renderer.getSeriesRendererAt(i).a(true);
            renderer.getSeriesRendererAt(i).d(true);
            renderer.getSeriesRendererAt(i).c(true);
            renderer.getSeriesRendererAt(i).b(true);
        }
    }

    /**
     * Colors and styles are fixed at two entries, so titles may hold at most two series; a third
     * would index past the styles array in createRenderer.
     */
    public GraphicalView createChart(String[] titles, List<double[]> xValues, List<double[]> yValues, double xMin, double xMax, double yMin, double yMax, String timeline) {

        XYMultipleSeriesDataset dataSet = createDataSet(titles, xValues, yValues);
        int[] colors = {Color.GREEN, Color.RED};
        PointStyle[] styles = {PointStyle.CIRCLE, PointStyle.DIAMOND};

        // Arrays.copyOf trims the colors to titles.length so the renderer count matches the series
        // count. With one title the result is {GREEN}, giving one renderer for the one series.
        XYMultipleSeriesRenderer renderer = createRenderer(Arrays.copyOf(colors, titles.length), styles, true);

        // The timeline string becomes the chart title, the x-axis title is fixed, the y-axis title
        // is empty and the background is yellow.
        applyRendererStyle(renderer, timeline, "時間", "", xMin, xMax, yMin, yMax, Color.YELLOW);
        final GraphicalView scatterChartView = ChartFactory.getScatterChartView(context, dataSet, renderer);
        return scatterChartView;
    }
}
