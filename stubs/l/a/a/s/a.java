// Stand-in for AFreeChart (the classes and obfuscated names the app calls): the chart's text title; V sets its paint, T its font.
package l.a.a.s;

import android.graphics.Canvas;
import android.graphics.Paint;

import l.a.c.d_2;
import l.a.c.e.c;
import l.a.c.e.i_2;

public class a
{
    private final String text;
    private d_2 paint = new d_2(0xFF000000);
    private c font = new c("SansSerif", 1, 18);

    public a(String text)
    {
        this.text = text;
    }

    public void V(d_2 paint) { this.paint = paint; }
    public void T(c font) { this.font = font; }

    /** Draws the title centred at the top of the area and returns the height it takes. */
    public float draw(Canvas canvas, i_2 area, boolean antiAlias)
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
