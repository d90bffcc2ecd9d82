// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a chart change event.
package org.afree.chart.event;

public class ChartChangeEvent
{
    public final Object source;

    public ChartChangeEvent(Object source)
    {
        this.source = source;
    }
}
