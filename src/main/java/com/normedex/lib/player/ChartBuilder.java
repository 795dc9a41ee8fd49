package com.normedex.lib.player;

import android.content.Context;
import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.h_2;

import x.e_2;
import x.f_2;

public class ChartBuilder {

    private final Context context;

    public ChartBuilder(Context context) {
        this.context = context;
    }

    /**
     * Series i pairs titles[i] with xValues.get(i) and yValues.get(i), so both lists need at least
     * titles.length entries. Each y array must be at least as long as its x array, since the x
     * length drives the loop.
     */
    public XYMultipleSeriesDataset createDataSet(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        int length = titles.length;
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < length; i++) {
            h_2 series = new h_2(titles[i]);
            double[] xArray = xValues.get(i);
            double[] yArray = yValues.get(i);
            for (int k = 0, size = xArray.length; k < size; k++) {
                series.a(xArray[k], yArray[k]);
            }
            dataset.a(series);
        }
        return dataset;
    }

    /**
     * One series renderer per entry of color; style must be at least as long as color or indexing
     * throws.
     */
    public e_2 createRenderer(int[] color, PointStyle[] style,
                              boolean setRange) {
        e_2 renderer = new e_2();
        for (int a = 0, length = color.length; a < length; a++) {
            f_2 r = new f_2();
            r.a(color[a]);
            r.a(style[a]);
            r.g(setRange);
            r.d(true);
            renderer.a(r);
        }
        return renderer;
    }

    /**
     * Axis limits set here are the initial scale only. The final loop touches every series
     * renderer already added, so call this after createRenderer.
     */
    public void applyRendererStyle(e_2 renderer,
                                   String title,
                                   String xTitle,
                                   String yTitle,
                                   double xMin,
                                   double xMax,
                                   double yMin,
                                   double yMax,
                                   int bgColor) {

        // Setting Chart Title
        renderer.a(title);
        renderer.a(18.0F);

        // Setting Axis Title
        renderer.b(xTitle);
        renderer.c(yTitle);

        // Setting initial Axis Scale
        renderer.e(xMin);
        renderer.d(xMax);
        renderer.F(Color.RED);
        renderer.g(yMin);
        renderer.f(yMax);

        renderer.b(bgColor);

        renderer.b(0, Color.BLACK);
        renderer.d(Color.BLACK);
        renderer.D(-1);
        renderer.m(true);
        renderer.C(Color.GRAY);

        renderer.h(18f);
        renderer.a(18f);
        renderer.c(20f);

        renderer.j(4.0F);
        renderer.a(true, true);
        renderer.m(270.0F);
        renderer.d(true);
        renderer.b(2.0f);

        // The count is read once up front, so series renderers added later keep their own
        // defaults.
        for (int i = 0, endSize = renderer.n(); i < endSize; i++) {
            f_2 seriesRenderer = ((f_2) renderer.a(i));
            seriesRenderer.g(true);
            renderer.a(i).a(true);
            renderer.a(i).d(true);
            renderer.a(i).c(true);
            renderer.a(i).b(true);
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

        e_2 renderer = createRenderer(Arrays.copyOf(colors, titles.length), styles, true);

        // Chart title is the timeline text, the x axis title is a fixed string, and the y axis
        // title is left empty.
        applyRendererStyle(renderer, timeline, "時間", "", xMin, xMax, yMin, yMax, Color.YELLOW);
        final GraphicalView scatterChartView = ChartFactory.d(context, dataSet, renderer);
        return scatterChartView;
    }
}
