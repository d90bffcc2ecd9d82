// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a number axis; createIntegerTickUnits() gives integer tick units.
package org.afree.chart.axis;

public class NumberAxis extends ValueAxis
{
    public NumberAxis(String label)
    {
        super(label);
    }

    public static TickUnits createIntegerTickUnits()
    {
        return new TickUnits(true);
    }
}
