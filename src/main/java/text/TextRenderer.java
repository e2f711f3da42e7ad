/*
 * Word-wraps a string into lines by the font's measure and paints them clipped to a rectangle,
 * scrolled and aligned by the caller. setText must run before painting or measuring; getHeight and
 * getTextHeight give the line and block heights that OptionsScreen scrolls by.
 */
package text;

import font.BitmapFont;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import util.Rect;

/**
 * A text wrapped to a width, painted into a Rect.
 */
public class TextRenderer
{
    private BitmapFont font;

    private Vector lines = new Vector();

    /**
     * Extra pixels between lines, 0 unless set.
     */
    private int lineSpacing;

    public TextRenderer( BitmapFont font )
    {
        this.font = font;
    }

    /** Breaks the text into lines at its line breaks and between words to fit width. */
    public void setText( String text, int width )
    {
        lines.removeAllElements();
        int start = 0;
        // Index of the last space or line break seen, the candidate break point.
        int space = -1;
        for( int i = 0 ; i <= text.length() ; i ++ )
        {
            boolean end = i == text.length() || text.charAt( i ) == '\n';
            if( end || text.charAt( i ) == ' ' )
            {
                // A line too wide is cut only at the previous space, so a word wider than width
                // stays whole; e.g. "aa bb cc" at one unit per char and width 5 is 8 wide at the
                // end, so "aa bb" is cut off and "cc" follows.
                if( space > start && font.stringWidth( text.substring( start, i ) ) > width )
                {
                    lines.addElement( text.substring( start, space ) );
                    start = space + 1;
                }
                if( end )
                {
                    // Empty text still gives one empty line, and a trailing line break an empty
                    // last line.
                    lines.addElement( text.substring( start, i ) );
                    start = i + 1;
                }
                space = i;
            }
        }
    }

    public void setLineSpacing( int lineSpacing )
    {
        this.lineSpacing = lineSpacing;
    }

    /** Height of one line. */
    public int getHeight()
    {
        return font.getHeight() + lineSpacing;
    }

    public int getTextHeight()
    {
        return lines.size() * getHeight();
    }

    /**
     * Paints the lines into area, moved up by offset; the anchor places them
     * (LEFT, HCENTER or RIGHT; TOP, VCENTER or BOTTOM).
     */
    public void paint( Graphics g, Rect area, int offset, int anchor )
    {
        int x = area.x;
        int y = area.y - offset;
        int horizontal = Graphics.LEFT;
        if( ( anchor & Graphics.HCENTER ) != 0 )
        {
            x = area.centerX();
            horizontal = Graphics.HCENTER;
        }
        else if( ( anchor & Graphics.RIGHT ) != 0 )
        {
            x = area.x + area.width;
            horizontal = Graphics.RIGHT;
        }
        if( ( anchor & Graphics.VCENTER ) != 0 )
        {
            // Centres the whole block, not each line; a block taller than the area starts above
            // it.
            y += ( area.height - getTextHeight() ) / 2;
        }
        else if( ( anchor & Graphics.BOTTOM ) != 0 )
        {
            y += area.height - getTextHeight();
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // Narrows the caller's clip to the area so scrolled-out lines are cut, then restores it
        // after drawing.
        g.clipRect( area.x, area.y, area.width, area.height );
        for( int i = 0 ; i < lines.size() ; i ++ )
        {
            font.drawChars( g, ( (String) lines.elementAt( i ) ).toCharArray(), x, y + i * getHeight(), horizontal | Graphics.TOP );
        }
        g.setClip( cx, cy, cw, ch );
    }
}
