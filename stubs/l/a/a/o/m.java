// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a number axis; H0() gives integer tick units.
package l.a.a.o;

public class m extends v
{
    public m(String label)
    {
        super(label);
    }

    public static w H0()
    {
        return new w(true);
    }
}
