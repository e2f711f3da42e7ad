/*
 * Drives the puzzle's menu screens with key codes and pointer taps on a canvas 240 pixels wide,
 * then checks which screen class GameCanvas2.current holds after each step. Each test puts its
 * first screen in place with canvas.setScreen. The press and tap helpers send every event to
 * whichever screen is current at that moment. The level grids read stars from RMS stores that
 * complete fills. The level cursor and the stores are static in GameCanvas2 and GameData, so they
 * are reset both before and after every test.
 */
package app.language;

import static org.junit.Assert.*;

import game.GameCanvas2;
import game.GameData;
import game.Resources;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.junit.Test;
import score.ScoreEntry;
import testutil.Host;
import util.Rect;

public class PuzzleScreensTest
{
    private GameCanvas2 canvas;

    /**
     * Not final, so a test can change the reported height; the anonymous canvas reads it on every
     * getHeight call, and tests set GameCanvas2.screenHeight to the same value.
     */
    private int height = 320;

    @Before
    public void start()
    {
        // Host must be running before any MIDP image, graphics or record store is made.
        Host.start();
        // Made before any screen; the leave test later expects PuzzleMidlet.instance to be the
        // emulator's current MIDlet.
        new PuzzleMidlet();
        Resources.setLanguage( "en" );
        // The width is fixed at 240, but the height is read from the field at call time, so one
        // canvas serves both the tall and the short screen.
        canvas = new GameCanvas2()
        {
            public int getWidth()
            {
                return 240;
            }

            public int getHeight()
            {
                return height;
            }
        };
        // Also runs after each test, so a test never starts with a cursor or an open store left by
        // the one before.
        reset();
    }

    /** The cursor at the first level, the stores closed */
    @After
    public void reset()
    {
        GameCanvas2.levelPage = GameCanvas2.levelRow = GameCanvas2.levelColumn = GameCanvas2.levelIndex = 0;
        // 0 and 9 are the two modes that complete fills, the classic and the bonus store.
        GameData.releaseStore( 0 );
        GameData.releaseStore( 9 );
    }

    @Test
    public void introOpensTheClassicOrTheBonusGridAndBackLeadsHome()
    {
        canvas.setScreen( new IntroScreen( canvas, 0 ) );
        press( new int[] { -5 } );
        assertTrue( GameCanvas2.current instanceof ClassicLevelScreen );
        // These three keys must end on exactly LevelSelect, the bonus grid, not on a classic grid
        // subclass.
        press( new int[] { -7, -2, -5 } );
        assertEquals( LevelSelect.class, GameCanvas2.current.getClass() );
        press( new int[] { -7, -5 } );
        assertEquals( LevelSelect.class, GameCanvas2.current.getClass() );
        // The same key pressed twice climbs from the bonus grid back to MainMenu.
        press( new int[] { -7, -7 } );
        assertTrue( GameCanvas2.current instanceof MainMenu );
    }

    @Test
    public void classicGridSumsStarsTurnsPagesAndOpensOnlyTheLevelsReached()
    {
        // Stars are 1 + i % 3, so 21 levels give seven each of 1, 2 and 3 stars: 42 in all.
        int stars = complete( 0, 21 );
        canvas.setScreen( new ClassicLevelScreen( canvas, 0 ) );
        assertEquals( stars, GameCanvas2.classicStars );
        // Levels 0 to 20 are won, so 21 is the furthest open level; the keys put the cursor one
        // past it, at index 22 on page 1.
        press( new int[] { -4, -4, -2, -2, -2, -2, -2 } );
        assertEquals( 1, GameCanvas2.levelPage );
        assertEquals( 22, GameCanvas2.levelIndex );
        // Confirming a locked level keeps the grid as the current screen.
        press( new int[] { -5, -6 } );
        assertTrue( GameCanvas2.current instanceof ClassicLevelScreen );
        // Moving back to index 21, the first level not yet won, opens it.
        press( new int[] { -1, -2, -3, -5 } );
        assertTrue( GameCanvas2.current instanceof GameMenuScreen );
        assertEquals( 21, GameCanvas2.levelIndex );
    }

    @Test
    public void bonusGridSumsStarsAndOpensATouchedLevelOnlyIfReached()
    {
        // Level 0 of the bonus store is won with one star, so level 1 is open and level 2 is
        // locked.
        int stars = complete( 9, 1 );
        LevelSelect grid = new LevelSelect( canvas, 0 );
        canvas.setScreen( grid );
        assertEquals( stars, GameCanvas2.bonusStars );
        // Painted once before tapping, so the taps go to the tiles as laid out for this screen
        // size.
        grid.paint( Image.createImage( GameCanvas2.screenWidth, GameCanvas2.screenHeight ).getGraphics() );
        // Level 2 is locked, so the same grid object stays current.
        tap( grid.levelTiles[ 2 ] );
        assertSame( grid, GameCanvas2.current );
        tap( grid.levelTiles[ 1 ] );
        assertTrue( GameCanvas2.current instanceof GameMenuScreen );
    }

    @Test
    public void gridTouchesMeetTheIconsOnTallAndShortScreens()
    {
        complete( 9, 1 );
        // The static height and the canvas height are changed together so that both agree on the
        // 400-pixel screen.
        GameCanvas2.screenHeight = height = 400;
        LevelSelect grid = new LevelSelect( canvas, 0 );
        canvas.setScreen( grid );
        Image shot = Image.createImage( 240, height );
        grid.paint( shot.getGraphics() );
        Rect icon = grid.levelTiles[ 1 ], lowest = grid.levelTiles[ 16 ];
        // Both pixels are taken 2 pixels inside the top-left corner of a tile; tile 16 must look
        // like tile 1, so the lowest touch rectangle still lies on a drawn tile.
        assertEquals( PuzzleMenusTest.pixel( shot, icon.x + 2, icon.y + 2 ), PuzzleMenusTest.pixel( shot, lowest.x + 2, lowest.y + 2 ) );
        GameCanvas2.screenHeight = height = 240;
        grid = new LevelSelect( canvas, 0 );
        canvas.setScreen( grid );
        grid.paint( Image.createImage( 240, height ).getGraphics() );
        // On a screen 240 pixels high, a tap at the centre of tile 1 still opens the level.
        tap( grid.levelTiles[ 1 ] );
        assertTrue( GameCanvas2.current instanceof GameMenuScreen );
    }

    @Test
    public void textScreensScrollAndLeadBackToTheirMenuItem()
    {
        // 80 pixels is too short for the help text, so the text has room to scroll.
        GameCanvas2.screenHeight = 80;
        OptionsScreen help = new OptionsScreen( canvas );
        canvas.setScreen( help );
        press( new int[] { -2, -2 } );
        assertTrue( help.scrollOffset > 0 );
        // A downward drag of 60 pixels, from y 10 to y 70, must bring the offset back to exactly
        // 0.
        help.pointerPressed( 50, 10 );
        help.pointerDragged( 50, 70 );
        help.pointerReleased( 50, 70 );
        assertEquals( 0, help.scrollOffset );
        // Each text screen is left and then reached again, ending on the same screen class it
        // started from.
        press( new int[] { -7, -5 } );
        assertTrue( GameCanvas2.current instanceof OptionsScreen );
        canvas.setScreen( new HelpScreen( canvas ) );
        press( new int[] { -7, -5 } );
        assertTrue( GameCanvas2.current instanceof HelpScreen );
    }

    @Test
    public void leaveQuestionReturnsToTheMenuOrEndsTheMidlet()
    {
        canvas.setScreen( new GameScreen( canvas, 2 ) );
        // One answer to the leave question returns to a HelpScreen.
        press( new int[] { -7, -5 } );
        assertTrue( GameCanvas2.current instanceof HelpScreen );
        canvas.setScreen( new GameScreen( canvas, 2 ) );
        assertSame( PuzzleMidlet.instance, MIDletBridge.getCurrentMIDlet() );
        // The other answer ends the MIDlet, so the emulator's current MIDlet is no longer
        // PuzzleMidlet.instance.
        press( new int[] { -6 } );
        assertNotSame( PuzzleMidlet.instance, MIDletBridge.getCurrentMIDlet() );
    }

    private void press( int[] keys )
    {
        for( int i = 0 ; i < keys.length ; i ++ )
        {
            // Read again for every key, so when a key changes the screen the rest of the keys go
            // to the new screen.
            GameCanvas2.current.keyPressed( keys[ i ] );
        }
    }

    private void tap( Rect r )
    {
        // A press and a release at the rectangle's centre, with no drag between them.
        GameCanvas2.current.pointerPressed( r.centerX(), r.centerY() );
        GameCanvas2.current.pointerReleased( r.centerX(), r.centerY() );
    }

    /** Saves the first levels of a mode's store as completed; returns their stars. */
    private static int complete( int mode, int levels )
    {
        // The store is released before its record store is deleted, so initStore starts from an
        // empty store.
        GameData.releaseStore( mode );
        try
        {
            // Deleting fails when the store does not exist yet; that case is ignored.
            RecordStore.deleteRecordStore( mode == 0 ? "classic" : "bonus" );
        }
        catch( Exception e )
        {
        }
        GameData.initStore( mode );
        int stars = 0;
        for( int i = 0 ; i < levels ; i ++ )
        {
            ScoreEntry entry = new ScoreEntry();
            entry.level = i;
            entry.name = Integer.toString( i );
            entry.stars = 1 + i % 3;
            stars += entry.stars;
            // The store key is set to the entry's name before each put, as a won level sets it.
            GameData.stores[ mode ].key = entry.name;
            GameData.stores[ mode ].put( entry, i );
        }
        GameData.stores[ mode ].save();
        return stars;
    }
}
