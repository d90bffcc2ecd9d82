// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a font (family, Typeface style, size in px).
package org.afree.graphics.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{
    private final Typeface typeface;
    private final int size;

    public Font(String family, int style, int size)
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
