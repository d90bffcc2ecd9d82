// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a value axis: its label, fonts, paints, margins and range.
package l.a.a.o;

import l.a.b.n.g_2;
import l.a.c.d_2;
import l.a.c.e.c;

import java.util.ArrayList;

public abstract class v
{
    public final String label;
    public d_2 axisLinePaint = new d_2(0xFF808080);
    public d_2 labelPaint = new d_2(0xFF000000);
    public d_2 tickLabelPaint = new d_2(0xFF404040);
    public c labelFont = new c("SansSerif", 0, 14);
    public c tickLabelFont = new c("SansSerif", 0, 12);
    public boolean tickMarksVisible = true;
    private double lowerMargin = 0.05, upperMargin = 0.05;
    private double[] range;
    private w tickUnits = new w(false);

    protected v(String label)
    {
        this.label = label;
    }

    public void V(d_2 paint) { axisLinePaint = paint; }
    public void W(c font) { labelFont = font; }
    public void X(d_2 paint) { labelPaint = paint; }
    public void Z(c font) { tickLabelFont = font; }
    public void a0(d_2 paint) { tickLabelPaint = paint; }
    public void b0(boolean visible) { tickMarksVisible = visible; }
    public void y0(double margin) { lowerMargin = margin; }
    public void D0(double margin) { upperMargin = margin; }
    public void C0(w units) { tickUnits = units; }

    public void z0(double lower, double upper)
    {
        range = new double[] { lower, upper };
    }

    /** The range set with z0, or else the data's own range (x or y) widened by the margins. */
    public double[] getRange(g_2 data, boolean xValues)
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
