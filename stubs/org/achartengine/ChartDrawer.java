/* Small replacement for AChartEngine (not served here): draws a scatter chart on a canvas. */
package org.achartengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws only the background, title, two axis lines and each series' points, 3 pixels in size;
 * AChartEngine's own scatter chart also draws axis labels and a legend by default.
 */
final class ChartDrawer {
    private ChartDrawer() {
    }

    static void draw(Canvas canvas, Paint paint, int width, int height,
                     XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer r) {
        canvas.drawColor(r.backgroundColor);
        paint.setTextSize(r.textSize);
        paint.setColor(r.axesColor);
        float top = r.textSize * 2;
        canvas.drawText(r.title, r.textSize, r.textSize * 1.5F, paint);
        canvas.drawLine(0, height - 1, width, height - 1, paint);
        canvas.drawLine(0, top, 0, height, paint);
        double xRange = r.xMax - r.xMin == 0 ? 1 : r.xMax - r.xMin;
        double yRange = r.yMax - r.yMin == 0 ? 1 : r.yMax - r.yMin;
        for (int i = 0; i < dataset.getSeries().size(); i++) {
            XYSeries series = dataset.getSeries().get(i);
            XYSeriesRenderer sr = i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i) : new XYSeriesRenderer();
            paint.setColor(sr.color);
            paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
            for (double[] p : series.getPoints()) {
                float px = (float) ((p[0] - r.xMin) / xRange * width);
                float py = (float) (height - (p[1] - r.yMin) / yRange * (height - top));
                if (sr.pointStyle == PointStyle.DIAMOND) {
                    canvas.save();
                    canvas.rotate(45, px, py);
                    canvas.drawRect(px - 3, py - 3, px + 3, py + 3, paint);
                    canvas.restore();
                } else {
                    canvas.drawCircle(px, py, 3, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
