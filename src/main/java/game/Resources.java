/*
 * Caches images, sprites and bitmap fonts in fixed-size static arrays by index. The load methods
 * read a file only when the slot is null; the free methods null the slot, so the next load reads
 * the file again. Sprites are cut into frames whose width and height come from FRAMES at 2*id and
 * 2*id+1. loadStrings decodes /lang/<code>.txt as UTF-8 into one Texts bank, and setLanguage
 * changes the code and reloads bank 0. An IOException while reading turns into a RuntimeException.
 */
package game;

import font.BitmapFont;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Images, sprites and fonts by index (/img/, /spr/, /font/ &lt;index&gt;.png), and the
 * texts of the chosen language (/lang/&lt;code&gt;.txt, one text a line).
 */
public class Resources
{
    public static boolean useSystemFont = true;

    /**
     * The array lengths bound the ids: images 0..21, sprites 0..25, fonts 0..3, text banks 0 only.
     */
    public static Image[] images = new Image[ 22 ];

    public static Sprite[] sprites = new Sprite[ 26 ];

    public static BitmapFont[] fonts = new BitmapFont[ 4 ];

    public static Texts[] texts = new Texts[ 1 ];

    private static String language = "en";

    /** Frame width and height of each sprite. */
    private static final int[] FRAMES = {
        24, 24,  24, 24,  24, 24,  24, 24,  0, 0,  24, 24,  24, 24,  24, 24,
        24, 24,  24, 24,  24, 24,  0, 0,  24, 24,  24, 24,  24, 24,  40, 51,
        24, 32,  32, 32,  24, 24,  24, 16,  80, 60,  24, 24,  24, 24,  24, 32,
        24, 24,  24, 24
    };

    public static void loadImages( int[] ids )
    {
        for( int i = 0 ; i < ids.length ; i ++ )
        {
            if( images[ ids[i] ] == null )
            {
                images[ ids[i] ] = image( "/img/", ids[i] );
            }
        }
    }

    public static void freeImages( int[] ids )
    {
        for( int i = 0 ; i < ids.length ; i ++ )
        {
            // Only this reference is dropped; a later loadImages for the id reads the PNG again.
            images[ ids[i] ] = null;
        }
    }

    public static void loadSprites( int[] ids )
    {
        for( int i = 0 ; i < ids.length ; i ++ )
        {
            int id = ids[i];
            if( sprites[ id ] == null )
            {
                // For example, id 15 reads FRAMES[30] and FRAMES[31], giving frames of 40 x 51.
                // The sprite image's width and height must be multiples of these sizes.
                sprites[ id ] = new Sprite( image( "/spr/", id ), FRAMES[ 2 * id ], FRAMES[ 2 * id + 1 ] );
            }
        }
    }

    public static void freeSprites( int[] ids )
    {
        for( int i = 0 ; i < ids.length ; i ++ )
        {
            sprites[ ids[i] ] = null;
        }
    }

    public static void loadFont( int id )
    {
        if( fonts[ id ] == null )
        {
            fonts[ id ] = new BitmapFont( image( "/font/", id ) );
        }
    }

    public static void loadFonts( int[] ids )
    {
        for( int i = 0 ; i < ids.length ; i ++ )
        {
            loadFont( ids[i] );
        }
    }

    /** Makes font id ready to draw. */
    public static void prepareFont( int id )
    {
        loadFont( id );
    }

    public static void freeFont( int id )
    {
        fonts[ id ] = null;
    }

    public static void setLanguage( String code )
    {
        language = code;
        // Only bank 0 is reloaded, and it replaces the previous language's texts entirely.
        loadStrings( 0 );
    }

    /** Loads the texts of the chosen language into texts[ bank ]; "\n" in a line is a line break. */
    public static void loadStrings( int bank )
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        try
        {
            InputStreamReader in = new InputStreamReader( Resources.class.getResourceAsStream( "/lang/" + language + ".txt" ), "UTF-8" );
            for( int c = in.read() ; c != -1 ; c = in.read() )
            {
                // Each '\n' closes one text, so a text's index is its line number counted from 0.
                if( c == '\n' )
                {
                    lines.addElement( line.toString() );
                    line.setLength( 0 );
                }
                else if( c == '\\' )
                {
                    // A backslash emits a line break and drops the character after it, so the two
                    // characters \n in the file become one break. Any other pair starting with a
                    // backslash also becomes a break.
                    in.read();
                    line.append( '\n' );
                }
                else if( c != '\r' )
                {
                    line.append( (char) c );
                }
            }
            in.close();
        }
        catch( IOException e )
        {
            throw new RuntimeException( e.toString() );
        }
        // The text after the last newline is always added, so a file ending in a newline gets one
        // extra empty text at the end; earlier indexes are unchanged.
        lines.addElement( line.toString() );
        String[] array = new String[ lines.size() ];
        lines.copyInto( array );
        texts[ bank ] = new Texts( array );
    }

    private static Image image( String folder, int id )
    {
        try
        {
            return Image.createImage( Resources.class.getResourceAsStream( folder + id + ".png" ) );
        }
        catch( IOException e )
        {
            // The message names the file that failed.
            throw new RuntimeException( folder + id + ".png " + e );
        }
    }
}
