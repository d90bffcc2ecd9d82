// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): the chart. getTitle() gives its title, getXYPlot()
// its XY plot; setAntiAlias sets anti-aliasing, setBackgroundPaintType the background paint;
// addChangeListener/addProgressListener add change/progress listeners; draw(canvas, area, anchor,
// info) draws it inside the area.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import org.afree.chart.event.ChartChangeEvent;
import org.afree.chart.event.ChartChangeListener;
import org.afree.chart.event.ChartProgressEvent;
import org.afree.chart.event.ChartProgressListener;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.title.TextTitle;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public class AFreeChart
{
    private final TextTitle title;
    private final XYPlot plot;
    private boolean antiAlias = true;
    private SolidColor background = new SolidColor(0xFFFFFFFF);
    private final ArrayList<ChartChangeListener> changeListeners = new ArrayList<>();
    private final ArrayList<ChartProgressListener> progressListeners = new ArrayList<>();

    public AFreeChart(TextTitle title, XYPlot plot)
    {
        this.title = title;
        this.plot = plot;
    }

    public TextTitle getTitle() { return title; }
    public XYPlot getXYPlot() { return plot; }
    public void addChangeListener(ChartChangeListener listener) { changeListeners.add(listener); }
    public void addProgressListener(ChartProgressListener listener) { progressListeners.add(listener); }

    public void setAntiAlias(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
        changed();
    }

    public void setBackgroundPaintType(SolidColor paint)
    {
        background = paint;
        changed();
    }

    private void changed()
    {
        for(ChartChangeListener listener : changeListeners)
            listener.chartChanged(new ChartChangeEvent(this));
    }

    private void progress(int percent)
    {
        for(ChartProgressListener listener : progressListeners)
            listener.chartProgress(new ChartProgressEvent(this, percent));
    }

    /** Draws the chart inside the area. The anchor is a point to mark; this stand-in draws no crosshair. */
    public void draw(Canvas canvas, RectShape area, PointF anchor, ChartRenderingInfo info)
    {
        progress(0);
        canvas.save();
        canvas.clipRect(area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight());
        Paint fill = new Paint();
        fill.setColor(background.getColor());
        canvas.drawRect(area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight(), fill);
        float titleHeight = title.draw(canvas, area, antiAlias);
        RectShape plotArea = plot.draw(canvas, new RectShape(area.getX(), area.getY() + titleHeight, area.getWidth(), area.getHeight() - titleHeight), antiAlias);
        canvas.restore();
        if(info != null)
        {
            info.chartArea = area;
            info.plotArea = plotArea;
        }
        progress(100);
    }
}
