// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a font (family, Typeface style, size in px).
package l.a.c.e;

import android.graphics.Paint;
import android.graphics.Typeface;

public class c
{
    private final Typeface typeface;
    private final int size;

    public c(String family, int style, int size)
    {
        typeface = Typeface.create(family, style);
        this.size = size;
    }

    public void applyTo(Paint paint)
    {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }
}
