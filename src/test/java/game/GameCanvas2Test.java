/*
 * Checks that GameCanvas2 passes show and hide, pause and resume, key and pointer events to the
 * Screen it was given last. Recorder appends one word per call, so the whole call order is
 * compared as a single string.
 */
package game;

import static org.junit.Assert.*;

import app.language.Screen;
import javax.microedition.lcdui.Graphics;
import org.junit.Test;
import testutil.Host;
import util.Keys;

public class GameCanvas2Test
{
    /** Writes down what the canvas hands it. */
    static class Recorder implements Screen
    {
        StringBuffer calls = new StringBuffer();

        public void show() { calls.append( "show " ); }
        public void hide() { calls.append( "hide " ); }
        public void pause() { calls.append( "pause " ); }
        public void resume() { calls.append( "resume " ); }
        public void update( long time ) { }
        public void paint( Graphics g ) { }
        public void keyPressed( int keyCode ) { calls.append( "key" + keyCode + " " ); }
        public void pointerPressed( int x, int y ) { calls.append( "pressed " ); }
        public void pointerDragged( int x, int y ) { calls.append( "dragged " ); }
        public void pointerReleased( int x, int y ) { calls.append( "released " ); }
    }

    @Test
    public void handsEventsToTheCurrentScreen()
    {
        Host.start();
        GameCanvas2 canvas = new GameCanvas2();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        canvas.setScreen( first );
        canvas.setScreen( second );
        // Setting a second screen hides the first, so the first screen saw only show and then
        // hide.
        assertEquals( "show hide ", first.calls.toString() );

        // A canvas key press reaches the screen and also marks key 2 as down in Keys until
        // keyReleased.
        canvas.keyPressed( -2 );
        assertTrue( Keys.isDown( 2 ) );
        canvas.keyReleased( -2 );
        assertFalse( Keys.isDown( 2 ) );
        // The canvas notifications reach the screen as pause and resume.
        canvas.hideNotify();
        canvas.showNotify();
        canvas.pointerPressed( 1, 1 );
        canvas.pointerDragged( 1, 1 );
        canvas.pointerReleased( 1, 1 );
        // A key pressed through Keys reaches the screen only when Keys.dispatch runs, and is
        // recorded as key53.
        Keys.press( 53 );
        Keys.dispatch();
        Keys.release( 53 );
        assertEquals( "show key-2 pause resume pressed dragged released key53 ", second.calls.toString() );
    }
}
