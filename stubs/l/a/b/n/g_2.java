// Stand-in for AFreeChart (the classes and obfuscated names the app calls): an XY data set, read by the plot and renderer.
package l.a.b.n;

public interface g_2
{
    int getSeriesCount();

    int getItemCount(int series);

    double getX(int series, int item);

    double getY(int series, int item);
}
