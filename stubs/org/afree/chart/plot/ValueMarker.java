// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a value marker: a line across the plot at a range value.
package org.afree.chart.plot;

public class ValueMarker
{
    final double value;
    final int color;
    final float width;

    public ValueMarker(double value, int color, float width)
    {
        this.value = value;
        this.color = color;
        this.width = width;
    }
}
