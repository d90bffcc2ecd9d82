// Stand-in for AFreeChart (the classes and obfuscated names the app calls): an XY plot. c1()/C1() give the x (domain) and y (range)
// axes, L2 sets the renderer, B0 adds a range marker (drawn opaque, as a marker made from a colour
// and a stroke is), w0 sets the background paint, y2/H2 the x/y gridline paints and x2/G2 whether
// the x/y gridlines show.
package l.a.a.t;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import l.a.a.o.v;
import l.a.b.n.g_2;
import l.a.c.d_2;
import l.a.c.e.i_2;

public class a0
{
    private final g_2 data;
    private final v xAxis, yAxis;
    private l.a.a.u.e.e_2 renderer;
    private final ArrayList<z> rangeMarkers = new ArrayList<>();
    private d_2 background = new d_2(0xFFEEEEEE);
    private d_2 xGridPaint = new d_2(0xFFC0C0C0), yGridPaint = new d_2(0xFFC0C0C0);
    private boolean xGridVisible = true, yGridVisible = true;

    public a0(g_2 data, v xAxis, v yAxis, l.a.a.u.e.e_2 renderer)
    {
        this.data = data;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.renderer = renderer;
    }

    public v c1() { return xAxis; }
    public v C1() { return yAxis; }
    public void L2(l.a.a.u.e.e_2 renderer) { this.renderer = renderer; }
    public void B0(z marker) { rangeMarkers.add(marker); }
    public void w0(d_2 paint) { background = paint; }
    public void y2(d_2 paint) { xGridPaint = paint; }
    public void H2(d_2 paint) { yGridPaint = paint; }
    public void x2(boolean visible) { xGridVisible = visible; }
    public void G2(boolean visible) { yGridVisible = visible; }

    /** Draws the axes, their labels and the data inside the area and returns the data area. */
    public i_2 draw(Canvas canvas, i_2 area, boolean antiAlias)
    {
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
        i_2 dataArea = new i_2(left, top, right - left, bottom - top);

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
        for(z marker : rangeMarkers)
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

    private static Paint paint(d_2 color, boolean antiAlias)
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
