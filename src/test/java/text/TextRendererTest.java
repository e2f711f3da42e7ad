/*
 * Checks TextRenderer's wrapping and painting with bitmap font 3. Wrapping is measured by line
 * count, comparing getTextHeight with multiples of the per-line getHeight. Painting draws ten
 * lines of WW into a 60 by 40 area of a black 100 by 100 image, then checks where lit pixels fall.
 */
package text;

import static org.junit.Assert.*;

import font.BitmapFont;
import game.Resources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import testutil.Host;
import util.Rect;

public class TextRendererTest
{
    private BitmapFont font;

    private TextRenderer text;

    @Before
    public void setUp()
    {
        Host.start();
        Resources.loadFont( 3 );
        font = Resources.fonts[ 3 ];
        text = new TextRenderer( font );
    }

    @Test
    public void wrapsBetweenWordsAndAtLineBreaks()
    {
        // The width fits aaa bbb exactly, so ccc wraps to a second line.
        text.setText( "aaa bbb ccc", font.stringWidth( "aaa bbb" ) );
        assertEquals( 2 * text.getHeight(), text.getTextHeight() );
        // Two line breaks give three lines, the middle one empty.
        text.setText( "aaa\n\nbbb", 1000 );
        assertEquals( 3 * text.getHeight(), text.getTextHeight() );
        // A width of 1 fits no word, yet the result is two lines, one per word, so words are not
        // split.
        text.setText( "aaaaaaaa bb", 1 );
        assertEquals( 2 * text.getHeight(), text.getTextHeight() );
        text.setLineSpacing( -2 );
        assertEquals( font.getHeight() - 2, text.getHeight() );
    }

    @Test
    public void paintsCentredInsideTheArea()
    {
        Image image = Image.createImage( 100, 100 );
        Graphics g = image.getGraphics();
        g.setColor( 0 );
        g.fillRect( 0, 0, 100, 100 );
        text.setText( "WW\nWW\nWW\nWW\nWW\nWW\nWW\nWW\nWW\nWW", 100 );
        // Ten lines are taller than the 40-pixel area, yet every lit pixel must stay within x 20
        // to 79 and y 30 to 69.
        text.paint( g, new Rect( 20, 30, 60, 40 ), 0, Graphics.HCENTER | Graphics.VCENTER );
        int[] rgb = new int[ 100 * 100 ];
        image.getRGB( rgb, 0, 100, 0, 0, 100, 100 );
        int lit = 0;
        for( int i = 0 ; i < rgb.length ; i ++ )
        {
            // Alpha is masked off, so only colour counts as lit.
            if( ( rgb[i] & 0xFFFFFF ) != 0 )
            {
                int x = i % 100, y = i / 100;
                assertTrue( x + "," + y, x >= 20 && x < 80 && y >= 30 && y < 70 );
                // The narrower band, x 31 to 69, requires WW to sit near the centre, x 50, of an
                // area running from 20 to 80.
                assertTrue( x + "," + y, x > 30 && x < 70 );
                lit ++;
            }
        }
        assertTrue( lit > 0 );
    }
}
