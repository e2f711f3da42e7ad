/*
 * Draws a wrapped, scrollable text on a dark blue background with up to two soft keys along the
 * bottom, and turns touches into key codes so taps on the soft keys and on any extra areas take
 * the same path as key presses. show must run before paint or input: it loads the sprites and font
 * that hide frees, lays out the areas and wraps the text. Back returns to MainMenu with the stored
 * item focused; subclasses set leftIcon, anchor and extra areas and pass unhandled keys here.
 */
package app.language;

import game.GameCanvas2;
import game.Resources;
import game.SoundId;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import text.TextRenderer;
import util.Keys;
import util.Rect;

/**
 * MainMenu's second item: the help text of GameMenuScreen, scrolled with up/down or a drag.
 * The other small screens build on it: a text, the soft keys, and back to MainMenu.
 */
public class OptionsScreen implements Screen
{
    GameCanvas2 canvas;

    /** MainMenu's item that back returns to. */
    private int item;

    private String content;

    /** Sprite 0 frame of the left soft key, -1 for none. */
    int leftIcon = -1;

    int anchor = Graphics.TOP | Graphics.LEFT;

    private TextRenderer text;

    private Rect textArea;

    /** Touch areas and the key each gives: the two soft keys, then any items. */
    Rect[] areas = new Rect[ 2 ];

    /**
     * Key code sent by each entry of areas, by index; entries 2 and 3 serve subclass items.
     */
    int[] areaKeys = { -6, -7, Canvas.KEY_NUM5, Canvas.KEY_NUM5 };

    /** The area a touch holds, -1 for none. */
    private int touched = -1;

    /**
     * Pixels the text is moved up, kept by scroll between 0 and the text height minus the area
     * height.
     */
    int scrollOffset;

    /**
     * Pointer y at the last press or drag, for drag scrolling.
     */
    private int lastY;

    public OptionsScreen( GameCanvas2 canvas )
    {
        this( canvas, Resources.texts[0].get( 1 ) + "\n\n" + Resources.texts[0].get( 16 ), MainMenu.ITEM_HELP );
    }

    OptionsScreen( GameCanvas2 canvas, String content, int item )
    {
        this.canvas = canvas;
        this.content = content;
        this.item = item;
    }

    public void show()
    {
        Resources.loadSprites( new int[] { 0, 15, 16, 23 } );
        Resources.loadFont( 3 );
        // Soft-key areas are one and a half bar sprites wide and one bar high, in the bottom
        // corners; the text area keeps a 5 px margin above them.
        int w = Resources.sprites[ 16 ].getWidth() * 3 / 2;
        int h = Resources.sprites[ 16 ].getHeight();
        areas[ 0 ] = new Rect( 0, GameCanvas2.screenHeight - h, w, h );
        areas[ 1 ] = new Rect( GameCanvas2.screenWidth - w, GameCanvas2.screenHeight - h, w, h );
        textArea = new Rect( 5, 5, GameCanvas2.screenWidth - 10, GameCanvas2.screenHeight - h - 10 );
        text = new TextRenderer( Resources.fonts[ 3 ] );
        text.setText( content, textArea.width );
    }

    public void hide()
    {
        Resources.freeSprites( new int[] { 0, 15, 16, 23 } );
        Resources.freeFont( 3 );
    }

    public void pause()
    {
        GameCanvas2.sound.stop();
    }

    public void resume()
    {
        if( GameCanvas2.sound.isEnabled() )
        {
            GameCanvas2.sound.play( SoundId.MENU_MUSIC, -1 );
        }
    }

    public void update( long time )
    {
    }

    public void paint( Graphics g )
    {
        g.setColor( 0, 20, 80 );
        g.fillRect( 0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight );
        text.paint( g, textArea, scrollOffset, anchor );

        Sprite bar = Resources.sprites[ 16 ];
        Sprite icon = Resources.sprites[ 0 ];
        // The right soft key always shows frame 9, the left one only when leftIcon is set; each
        // key is two bar pieces at the area's ends, frames 1 and 2 on the left, 0 and 1 on the
        // right.
        int[] icons = { leftIcon, 9 };
        for( int i = 0 ; i < 2 ; i ++ )
        {
            if( icons[ i ] >= 0 )
            {
                Rect r = areas[ i ];
                bar.setFrame( 1 - i );
                bar.setPosition( r.x, r.y );
                bar.paint( g );
                bar.setFrame( 2 - i );
                bar.setPosition( r.x + r.width - bar.getWidth(), r.y );
                bar.paint( g );
                icon.setFrame( icons[ i ] );
                icon.setPosition( i == 0 ? 0 : r.x + r.width - icon.getWidth(), r.centerY() - icon.getHeight() / 2 );
                icon.paint( g );
            }
        }
    }

    public void keyPressed( int keyCode )
    {
        if( Keys.isBack( keyCode ) )
        {
            canvas.setScreen( new MainMenu( canvas, item ) );
        }
        else if( Keys.isAction( 1, keyCode ) )
        {
            // Up and down scroll by one line height.
            scroll( -text.getHeight() );
        }
        else if( Keys.isAction( 2, keyCode ) )
        {
            scroll( text.getHeight() );
        }
        canvas.repaint();
    }

    private void scroll( int by )
    {
        // If the text is shorter than the area the upper bound is negative and the offset stays 0;
        // 300 px of text in a 200 px area scrolls from 0 to 100.
        scrollOffset = Math.max( 0, Math.min( scrollOffset + by, text.getTextHeight() - textArea.height ) );
    }

    public void pointerPressed( int x, int y )
    {
        lastY = y;
        for( int i = 0 ; i < areas.length ; i ++ )
        {
            if( areas[ i ].contains( x, y ) )
            {
                touched = i;
                Keys.press( areaKeys[ i ] );
            }
        }
        canvas.repaint();
    }

    public void pointerDragged( int x, int y )
    {
        if( touched < 0 )
        {
            // With no area held the drag scrolls with the finger: moving up 10 px scrolls down 10
            // px.
            scroll( lastY - y );
        }
        else if( !areas[ touched ].contains( x, y ) )
        {
            // Leaving the held area releases its key, so the release then does nothing.
            Keys.release( areaKeys[ touched ] );
        }
        lastY = y;
        canvas.repaint();
    }

    public void pointerReleased( int x, int y )
    {
        // Only a touch that ends with its key still pressed fires that key, once.
        if( touched >= 0 && Keys.isPressed( areaKeys[ touched ] ) )
        {
            Keys.release( areaKeys[ touched ] );
            keyPressed( areaKeys[ touched ] );
        }
        touched = -1;
    }
}
