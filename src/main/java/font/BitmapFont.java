package font;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font by index. It draws with the MIDP system font, in the colour of its glyph image.
 */
public class BitmapFont
{
    private Font font = Font.getDefaultFont();

    private int colour;

    public BitmapFont( Image glyphs )
    {
        int[] rgb = new int[ 1 ];
        // The colour is the glyph image's top-left pixel, with alpha dropped.
        glyphs.getRGB( rgb, 0, 1, 0, 0, 1, 1 );
        colour = rgb[ 0 ] & 0xFFFFFF;
    }

    public int getHeight()
    {
        return font.getHeight();
    }

    public int getCharWidth()
    {
        return font.charWidth( '0' );
    }

    public int stringWidth( String s )
    {
        return font.stringWidth( s );
    }

    /** Draws the chars; VCENTER in the anchor centres them on y. */
    public void drawChars( Graphics g, char[] chars, int x, int y, int anchor )
    {
        if( ( anchor & Graphics.VCENTER ) != 0 )
        {
            y -= getHeight() / 2;
            // MIDP text drawing rejects VCENTER, so y is moved up half a line and VCENTER is
            // swapped for TOP.
            anchor ^= Graphics.VCENTER | Graphics.TOP;
        }
        g.setColor( colour );
        g.setFont( font );
        g.drawChars( chars, 0, chars.length, x, y, anchor );
    }
}
