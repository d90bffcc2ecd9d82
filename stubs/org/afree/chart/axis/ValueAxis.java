// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a value axis: its label, fonts, paints, margins and range.
package org.afree.chart.axis;

import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;

import java.util.ArrayList;

public abstract class ValueAxis
{
    public final String label;
    public SolidColor axisLinePaint = new SolidColor(0xFF808080);
    public SolidColor labelPaint = new SolidColor(0xFF000000);
    public SolidColor tickLabelPaint = new SolidColor(0xFF404040);
    public Font labelFont = new Font("SansSerif", 0, 14);
    public Font tickLabelFont = new Font("SansSerif", 0, 12);
    public boolean tickMarksVisible = true;
    private double lowerMargin = 0.05, upperMargin = 0.05;
    private double[] range;
    private TickUnits tickUnits = new TickUnits(false);

    protected ValueAxis(String label)
    {
        this.label = label;
    }

    /**
     * These setters only store the value, while the library's axis setters also send an axis
     * change event so that the chart redraws.
     */
    public void setAxisLinePaintType(SolidColor paint) { axisLinePaint = paint; }
    public void setLabelFont(Font font) { labelFont = font; }
    public void setLabelPaintType(SolidColor paint) { labelPaint = paint; }
    public void setTickLabelFont(Font font) { tickLabelFont = font; }
    public void setTickLabelPaintType(SolidColor paint) { tickLabelPaint = paint; }
    public void setTickMarksVisible(boolean visible) { tickMarksVisible = visible; }
    public void setLowerMargin(double margin) { lowerMargin = margin; }
    public void setUpperMargin(double margin) { upperMargin = margin; }
    public void setStandardTickUnits(TickUnits units) { tickUnits = units; }

    public void setRange(double lower, double upper)
    {
        // Any pair is stored, even with lower above upper, while the library's axis throws
        // IllegalArgumentException for a range whose length is not positive.
        range = new double[] { lower, upper };
    }

    /** The range set with setRange, or else the data's own range (x or y) widened by the margins. */
    public double[] getRange(XYDataset data, boolean xValues)
    {
        if(range != null)
            return range;
        double lower = Double.POSITIVE_INFINITY, upper = Double.NEGATIVE_INFINITY;
        for(int series = 0; series < data.getSeriesCount(); series++)
            for(int item = 0; item < data.getItemCount(series); item++)
            {
                double value = xValues ? data.getX(series, item) : data.getY(series, item);
                lower = Math.min(lower, value);
                upper = Math.max(upper, value);
            }
        if(lower > upper)
            return new double[] { 0, 1 };
        if(lower == upper)
            return new double[] { lower - 0.5, upper + 0.5 };
        double length = upper - lower;
        return new double[] { lower - length * lowerMargin, upper + length * upperMargin };
    }

    public ArrayList<Double> getTicks(double[] range, int maxCount)
    {
        ArrayList<Double> ticks = new ArrayList<>();
        double step = tickUnits.step(range[1] - range[0], Math.max(1, maxCount));
        for(double tick = Math.ceil(range[0] / step) * step; tick <= range[1] + step * 1e-9; tick += step)
            ticks.add(tick);
        return ticks;
    }
}
