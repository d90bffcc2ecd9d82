// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a source of tick units; integer units never step below 1.
package l.a.a.o;

public class w
{
    final boolean integers;

    w(boolean integers)
    {
        this.integers = integers;
    }

    /** The smallest step of 1, 2 or 5 times a power of ten that gives at most maxCount steps over length. */
    double step(double length, int maxCount)
    {
        double power = Math.pow(10, Math.floor(Math.log10(length / maxCount)));
        double step = power;
        for(double factor : new double[] { 1, 2, 5, 10 })
        {
            step = power * factor;
            if(length / step <= maxCount)
                break;
        }
        return integers ? Math.max(1, Math.rint(step)) : step;
    }
}
