/* Small replacement for AChartEngine (not served here): builds chart views. */
package org.achartengine;

import android.content.Context;
import org.achartengine.model.XYMultipleSeriesDataset;
import x.e_2;

public class ChartFactory {
    /** A scatter chart view of the dataset (the obfuscated name the code calls). */
    public static GraphicalView d(Context context, XYMultipleSeriesDataset dataset, e_2 renderer) {
        return new GraphicalView(context, dataset, renderer);
    }
}
