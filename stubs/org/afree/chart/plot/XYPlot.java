// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an XY plot. getDomainAxis()/getRangeAxis() give the x
// (domain) and y (range) axes, setRenderer sets the renderer, addRangeMarker adds a range marker
// (drawn opaque, as a marker made from a colour and a stroke is), setBackgroundPaintType sets the
// background paint, setDomainGridlinePaintType/setRangeGridlinePaintType the x/y gridline paints and
// setDomainGridlinesVisible/setRangeGridlinesVisible whether the x/y gridlines show.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

/**
 * Draws one dataset into a given area. It first sizes the data area from the label line heights
 * and the widest y tick label. It then paints the background, gridlines, tick marks, tick labels,
 * in-range markers, axis lines and rotated y label. Finally it hands the data area and both axis
 * ranges to the renderer and returns that data area.
 */
public class XYPlot
{
    private final XYDataset data;
    private final ValueAxis xAxis, yAxis;
    private XYLineAndShapeRenderer renderer;
    private final ArrayList<ValueMarker> rangeMarkers = new ArrayList<>();
    private SolidColor background = new SolidColor(0xFFEEEEEE);
    private SolidColor xGridPaint = new SolidColor(0xFFC0C0C0), yGridPaint = new SolidColor(0xFFC0C0C0);
    private boolean xGridVisible = true, yGridVisible = true;

    public XYPlot(XYDataset data, ValueAxis xAxis, ValueAxis yAxis, XYLineAndShapeRenderer renderer)
    {
        this.data = data;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.renderer = renderer;
    }

    public ValueAxis getDomainAxis() { return xAxis; }
    public ValueAxis getRangeAxis() { return yAxis; }
    public void setRenderer(XYLineAndShapeRenderer renderer) { this.renderer = renderer; }
    public void addRangeMarker(ValueMarker marker) { rangeMarkers.add(marker); }
    public void setBackgroundPaintType(SolidColor paint) { background = paint; }
    public void setDomainGridlinePaintType(SolidColor paint) { xGridPaint = paint; }
    public void setRangeGridlinePaintType(SolidColor paint) { yGridPaint = paint; }
    public void setDomainGridlinesVisible(boolean visible) { xGridVisible = visible; }
    public void setRangeGridlinesVisible(boolean visible) { yGridVisible = visible; }

    /** Draws the axes, their labels and the data inside the area and returns the data area. */
    public RectShape draw(Canvas canvas, RectShape area, boolean antiAlias)
    {
        // Every tick label goes through this one fixed pattern, with at most four decimals,
        // whereas in JFreeChart the axis formats its own tick labels through its number format and
        // tick unit.
        DecimalFormat format = new DecimalFormat("0.####");
        Paint xLabel = paint(xAxis.labelPaint, antiAlias), yLabel = paint(yAxis.labelPaint, antiAlias);
        Paint xTick = paint(xAxis.tickLabelPaint, antiAlias), yTick = paint(yAxis.tickLabelPaint, antiAlias);
        xAxis.labelFont.applyTo(xLabel);
        yAxis.labelFont.applyTo(yLabel);
        xAxis.tickLabelFont.applyTo(xTick);
        yAxis.tickLabelFont.applyTo(yTick);
        float gap = 4, tickLength = 4;
        double[] xRange = xAxis.getRange(data, true), yRange = yAxis.getRange(data, false);

        // The y ticks depend on the plot's height, and the plot's left edge on their width.
        float top = area.getY() + gap + yTick.getTextSize() / 2;
        float bottom = area.getY() + area.getHeight() - gap - lineHeight(xLabel) - gap - lineHeight(xTick) - tickLength;
        ArrayList<Double> yTicks = yAxis.getTicks(yRange, (int)((bottom - top) / (lineHeight(yTick) * 1.5f)));
        float tickWidth = 0;
        for(double tick : yTicks)
            tickWidth = Math.max(tickWidth, yTick.measureText(format.format(tick)));
        float left = area.getX() + gap + lineHeight(yLabel) + gap + tickWidth + tickLength;
        float right = area.getX() + area.getWidth() - gap - xTick.measureText("0000") / 2;
        ArrayList<Double> xTicks = xAxis.getTicks(xRange, (int)((right - left) / (xTick.getTextSize() * 3)));
        RectShape dataArea = new RectShape(left, top, right - left, bottom - top);

        canvas.drawRect(left, top, right, bottom, paint(background, antiAlias));
        Paint xLine = paint(xAxis.axisLinePaint, antiAlias), yLine = paint(yAxis.axisLinePaint, antiAlias);
        Paint xGrid = paint(xGridPaint, antiAlias), yGrid = paint(yGridPaint, antiAlias);
        xTick.setTextAlign(Paint.Align.CENTER);
        yTick.setTextAlign(Paint.Align.RIGHT);
        for(double tick : xTicks)
        {
            float x = (float)(left + (tick - xRange[0]) / (xRange[1] - xRange[0]) * (right - left));
            if(xGridVisible)
                canvas.drawLine(x, top, x, bottom, xGrid);
            if(xAxis.tickMarksVisible)
                canvas.drawLine(x, bottom, x, bottom + tickLength, xLine);
            canvas.drawText(format.format(tick), x, bottom + tickLength - xTick.ascent(), xTick);
        }
        for(double tick : yTicks)
        {
            float y = (float)(bottom - (tick - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top));
            if(yGridVisible)
                canvas.drawLine(left, y, right, y, yGrid);
            if(yAxis.tickMarksVisible)
                canvas.drawLine(left - tickLength, y, left, y, yLine);
            canvas.drawText(format.format(tick), left - tickLength - gap / 2, y - (yTick.ascent() + yTick.descent()) / 2, yTick);
        }
        for(ValueMarker marker : rangeMarkers)
            if(marker.value >= yRange[0] && marker.value <= yRange[1])
            {
                Paint line = new Paint();
                line.setAntiAlias(antiAlias);
                line.setColor(0xFF000000 | marker.color);
                line.setStrokeWidth(marker.width);
                float y = (float)(bottom - (marker.value - yRange[0]) / (yRange[1] - yRange[0]) * (bottom - top));
                canvas.drawLine(left, y, right, y, line);
            }
        canvas.drawLine(left, bottom, right, bottom, xLine);
        canvas.drawLine(left, top, left, bottom, yLine);

        xLabel.setTextAlign(Paint.Align.CENTER);
        yLabel.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(xAxis.label, (left + right) / 2, area.getY() + area.getHeight() - gap - xLabel.descent(), xLabel);
        canvas.save();
        canvas.rotate(-90, area.getX() + gap - yLabel.ascent(), (top + bottom) / 2);
        canvas.drawText(yAxis.label, area.getX() + gap - yLabel.ascent(), (top + bottom) / 2, yLabel);
        canvas.restore();

        renderer.draw(canvas, data, dataArea, xRange, yRange, antiAlias);
        return dataArea;
    }

    private static Paint paint(SolidColor color, boolean antiAlias)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setColor(color.getColor());
        return paint;
    }

    private static float lineHeight(Paint paint)
    {
        return paint.descent() - paint.ascent();
    }
}
