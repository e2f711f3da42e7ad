/*
 * Creates the canvas only on the first startApp, puts the language menu on it, shows it and starts
 * the canvas's loop thread. Later startApp and pauseApp calls only forward resume and pause to
 * that canvas. The instance initializer stores the created MIDlet in instance so GameScreen can
 * end it.
 */
package app.language;

import game.GameCanvas2;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the puzzle game at the language menu.
 */
public class PuzzleMidlet extends MIDlet
{
    private GameCanvas2 canvas;

    /** The running MIDlet, which GameScreen ends. */
    static PuzzleMidlet instance;
    { instance = this; }

    protected void startApp()
    {
        // The platform calls startApp again after each pause, so this check keeps a second canvas
        // and a second loop thread from being made.
        if( canvas == null )
        {
            canvas = new GameCanvas2();
            canvas.setScreen( new LanguageMenu( canvas ) );
            Display.getDisplay( this ).setCurrent( canvas );
            new Thread( canvas ).start();
        }
        else
        {
            canvas.showNotify();
        }
    }

    protected void pauseApp()
    {
        canvas.hideNotify();
    }

    protected void destroyApp( boolean unconditional )
    {
    }
}
