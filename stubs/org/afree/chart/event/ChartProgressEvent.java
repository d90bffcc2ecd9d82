// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a chart progress event (percent of a drawing done).
package org.afree.chart.event;

public class ChartProgressEvent
{
    public final Object source;
    public final int percent;

    public ChartProgressEvent(Object source, int percent)
    {
        this.source = source;
        this.percent = percent;
    }
}
