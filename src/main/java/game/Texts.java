package game;

/**
 * The texts of one language, by index.
 */
public class Texts
{
    private String[] lines;

    public Texts( String[] lines )
    {
        this.lines = lines;
    }

    public String get( int index )
    {
        return lines[ index ];
    }
}
