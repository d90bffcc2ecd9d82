// Stand-in for AFreeChart (the classes and obfuscated names the app calls): the plot orientation; p is vertical (x across, y up), the only one the app uses.
package l.a.a.t;

public class u
{
    public static final u p = new u();

    private u()
    {
    }
}
