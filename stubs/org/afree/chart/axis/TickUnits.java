// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): tick units (the source of an axis's tick steps); integer units never step below 1.
package org.afree.chart.axis;

public class TickUnits
{
    final boolean integers;

    TickUnits(boolean integers)
    {
        this.integers = integers;
    }

    /** The smallest step of 1, 2 or 5 times a power of ten that gives at most maxCount steps over length. */
    double step(double length, int maxCount)
    {
        double power = Math.pow(10, Math.floor(Math.log10(length / maxCount)));
        double step = power;
        for(double factor : new double[] { 1, 2, 5, 10 })
        {
            step = power * factor;
            if(length / step <= maxCount)
                break;
        }
        return integers ? Math.max(1, Math.rint(step)) : step;
    }
}
