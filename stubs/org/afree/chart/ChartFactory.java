// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): the chart factory; createXYLineChart(...) makes an XY line chart.
package org.afree.chart;

import android.graphics.Paint;

import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.xy.XYDataset;

public class ChartFactory
{
    /** An XY line chart. Only the vertical orientation exists here, and the stand-in draws no legend, tooltips or URLs. */
    public static AFreeChart createXYLineChart(String title, String xLabel, String yLabel, XYDataset data, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls)
    {
        XYPlot plot = new XYPlot(data, new NumberAxis(xLabel), new NumberAxis(yLabel), new XYLineAndShapeRenderer(new Paint(), new Paint(), true));
        return new AFreeChart(new TextTitle(title), plot);
    }
}
