/*
 * Runs a single current Screen, held in a static field. run sleeps 40 ms per step; while the
 * canvas is shown, it passes the elapsed milliseconds to update, counts the tick and waits for the
 * repaint. setScreen hides the old screen before showing the new one. It and every handler that
 * touches current lock the canvas, so updates, paints, events and screen changes never overlap.
 * The static fields hold state that screens share: screen size, level cursor and counters.
 */
package game;

import app.language.MainMenu;
import app.language.Screen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import util.Keys;

/**
 * The full-screen canvas of the puzzle game: runs the current screen's update and paint
 * and hands it the key and pointer events.
 */
public class GameCanvas2 extends Canvas implements Runnable
{
    public static int screenWidth, screenHeight;

    public static boolean fullLayout;

    public static int tickCount, delayCount, frameCount;

    public static int levelIndex, levelColumn, levelRow, levelPage;

    public static int classicStars, bonusStars, hintStep, movesUsed;

    public static SoundPlayer sound = new SoundPlayer();

    public static Screen current;

    private static final int FRAME_MS = 40;

    public GameCanvas2()
    {
        setFullScreenMode( true );
        // Read after the switch to full-screen mode. The values are static so screens can lay
        // themselves out without a canvas reference.
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public synchronized void setScreen( Screen screen )
    {
        if( current != null )
        {
            // The old screen frees its resources before the new one loads its own.
            current.hide();
        }
        current = screen;
        screen.show();
        repaint();
    }

    public void run()
    {
        long last = System.currentTimeMillis();
        while( true )
        {
            long now = System.currentTimeMillis();
            // last is still moved to now when the canvas is hidden, so the first update after
            // showing gets one frame gap, not the whole hidden time.
            if( isShown() )
            {
                synchronized( this )
                {
                    current.update( now - last );
                }
                tickCount ++;
                repaint();
                // Called outside the synchronized block: paint runs on the event thread and needs
                // the same lock, so waiting for it while holding the lock would stall.
                serviceRepaints();
            }
            last = now;
            try
            {
                Thread.sleep( FRAME_MS );
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    protected synchronized void paint( Graphics g )
    {
        frameCount ++;
        current.paint( g );
    }

    protected synchronized void keyPressed( int keyCode )
    {
        // Keys records the press and hold before the screen's handler runs.
        Keys.press( keyCode );
        Keys.hold( keyCode, true );
        current.keyPressed( keyCode );
    }

    protected void keyReleased( int keyCode )
    {
        Keys.release( keyCode );
        Keys.hold( keyCode, false );
    }

    protected synchronized void pointerPressed( int x, int y )
    {
        current.pointerPressed( x, y );
    }

    protected synchronized void pointerDragged( int x, int y )
    {
        current.pointerDragged( x, y );
    }

    protected synchronized void pointerReleased( int x, int y )
    {
        current.pointerReleased( x, y );
    }

    public synchronized void hideNotify()
    {
        current.pause();
    }

    public synchronized void showNotify()
    {
        current.resume();
        // On resume, MainMenu also gets the current tick count through onSoundStep.
        if( current instanceof MainMenu )
        {
            ( (MainMenu) current ).onSoundStep( tickCount );
        }
    }
}
