/*
 * Drives LanguageMenu and MainMenu through a GameCanvas2 with key codes, pointer press and release
 * pairs, and painting onto off-screen images. The tests check which screen becomes
 * GameCanvas2.current, which text is loaded, and the sound and music flags. setUp calls Host.start
 * and makes a fresh canvas before each test.
 */
package app.language;

import static org.junit.Assert.*;

import game.GameCanvas2;
import game.MusicFlags;
import game.Resources;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import testutil.Host;

public class PuzzleMenusTest
{
    private GameCanvas2 canvas;

    @Before
    public void setUp()
    {
        Host.start();
        canvas = new GameCanvas2();
    }

    @Test
    public void arrowsAndFirePickALanguageAndStartScreenOpensMainMenu()
    {
        canvas.setScreen( new LanguageMenu( canvas ) );
        // Two arrow codes and then fire, sent straight to the current screen, pick a language.
        GameCanvas2.current.keyPressed( -4 );
        GameCanvas2.current.keyPressed( -2 );
        GameCanvas2.current.keyPressed( -5 );
        assertTrue( GameCanvas2.current instanceof StartScreen );
        // Sprite 20 is still unloaded when the start screen opens.
        assertNull( Resources.sprites[ 20 ] );
        assertEquals( "Jugar", Resources.texts[0].get( 21 ) );
        // Advancing the start screen by 2000 must move it on to the main menu.
        GameCanvas2.current.update( 2000 );
        assertTrue( GameCanvas2.current instanceof MainMenu );
    }

    @Test
    public void touchingAFlagPicksIt()
    {
        LanguageMenu menu = new LanguageMenu( canvas );
        canvas.setScreen( menu );
        // A touch at three quarters of the width and five sixths of the height must land on a flag
        // and load that language's text.
        int x = GameCanvas2.screenWidth * 3 / 4;
        int y = GameCanvas2.screenHeight * 5 / 6;
        menu.pointerPressed( x, y );
        menu.pointerReleased( x, y );
        assertTrue( GameCanvas2.current instanceof StartScreen );
        assertEquals( "Hrať", Resources.texts[0].get( 21 ) );
    }

    @Test
    public void aWideScreenShowsTheFlagsOfBothColumnsAlike()
    {
        // Overriding the size gives a 480x400 canvas for the wide layout.
        canvas = new GameCanvas2()
        {
            public int getWidth()
            {
                return 480;
            }

            public int getHeight()
            {
                return 400;
            }
        };
        LanguageMenu menu = new LanguageMenu( canvas );
        canvas.setScreen( menu );
        Image shot = Image.createImage( 480, 400 );
        menu.paint( shot.getGraphics() );
        // Compares the pixel at the middle of each half on the same row, so both flag columns must
        // be drawn the same way.
        assertEquals( pixel( shot, 120, 66 ), pixel( shot, 360, 66 ) );
    }

    @Test
    public void touchingTheSoundItemTogglesItAndKeysGoOnFromThere()
    {
        Resources.setLanguage( "en" );
        MainMenu menu = new MainMenu( canvas, 0 );
        canvas.setScreen( menu );
        GameCanvas2.sound.setEnabled( true );
        int x = GameCanvas2.screenWidth / 2;
        // One pixel below the top image plus three item heights, which the test expects to be the
        // sound item.
        int y = Resources.images[ 16 ].getHeight() + 3 * Resources.sprites[ 15 ].getHeight() + 1;
        menu.pointerPressed( x, y );
        menu.pointerReleased( x, y );
        assertFalse( GameCanvas2.sound.isEnabled() );
        assertFalse( MusicFlags.enabled );
        paint( menu );
        // After the touch, fire acts on the same item and turns sound and music back on.
        menu.keyPressed( -5 );
        assertTrue( GameCanvas2.sound.isEnabled() );
        assertTrue( MusicFlags.enabled );
        // A touch at the top edge followed by a paint has no assertion; the test only needs it to
        // run through.
        menu.pointerPressed( x, 0 );
        menu.pointerReleased( x, 0 );
        paint( menu );
    }

    static int pixel( Image image, int x, int y )
    {
        // Reads the single ARGB value at x, y.
        int[] rgb = new int[ 1 ];
        image.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[ 0 ];
    }

    private static void paint( Screen screen )
    {
        screen.paint( Image.createImage( GameCanvas2.screenWidth, GameCanvas2.screenHeight ).getGraphics() );
    }
}
