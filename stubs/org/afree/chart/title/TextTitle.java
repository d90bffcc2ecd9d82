// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): the chart's text title; setPaintType sets its paint, setFont its font.
package org.afree.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.RectShape;

public class TextTitle
{
    private final String text;
    private SolidColor paint = new SolidColor(0xFF000000);
    private Font font = new Font("SansSerif", 1, 18);

    public TextTitle(String text)
    {
        this.text = text;
    }

    public void setPaintType(SolidColor paint) { this.paint = paint; }
    public void setFont(Font font) { this.font = font; }

    /** Draws the title centred at the top of the area and returns the height it takes. */
    public float draw(Canvas canvas, RectShape area, boolean antiAlias)
    {
        if(text == null || text.length() == 0)
            return 0;
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(antiAlias);
        textPaint.setColor(paint.getColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        font.applyTo(textPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float gap = textPaint.getTextSize() / 4;
        canvas.drawText(text, area.getX() + area.getWidth() / 2, area.getY() + gap - metrics.ascent, textPaint);
        return gap * 2 + metrics.descent - metrics.ascent;
    }
}
