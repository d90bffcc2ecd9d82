// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an oval shape, given as its bounding box relative to the point it marks.
package org.afree.graphics.geom;

import android.graphics.Canvas;
import android.graphics.Paint;

public class OvalShape
{
    private final float x, y, width, height;

    public OvalShape(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void drawAt(Canvas canvas, float centerX, float centerY, Paint paint)
    {
        canvas.drawOval(centerX + x, centerY + y, centerX + x + width, centerY + y + height, paint);
    }

    /** How far the shape reaches from the point it marks. */
    public float getReach()
    {
        return Math.max(Math.max(Math.abs(x), Math.abs(x + width)), Math.max(Math.abs(y), Math.abs(y + height)));
    }
}
