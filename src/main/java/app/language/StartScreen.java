/*
 * Shows image 16 centred on a dark blue fill until 2000 ms of update time add up, a key is pressed
 * or a pointer is released. Then it switches to MainMenu and, when sound is on, starts the menu
 * music looping. show loads the image and hide frees it, so the image is held only while this
 * screen is current.
 */
package app.language;

import game.GameCanvas2;
import game.Resources;
import game.SoundId;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the title image for a moment, or until a key or a touch, then opens MainMenu.
 */
public class StartScreen implements Screen
{
    private static final long SHOW_MS = 2000;

    private GameCanvas2 host;

    /**
     * Milliseconds summed from update's time argument, starting at 0.
     */
    private long shown;

    public StartScreen( GameCanvas2 host )
    {
        this.host = host;
    }

    public void show()
    {
        Resources.loadImages( new int[] { 16 } );
    }

    public void hide()
    {
        Resources.freeImages( new int[] { 16 } );
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void update( long time )
    {
        // time is the gap since the previous loop step. While the canvas is hidden,
        // GameCanvas2.run skips update but still moves its clock, so hidden time never counts
        // toward SHOW_MS.
        shown += time;
        if( shown >= SHOW_MS )
        {
            openMainMenu();
        }
    }

    public void paint( Graphics g )
    {
        g.setColor( 0, 20, 80 );
        g.fillRect( 0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight );
        g.drawImage( Resources.images[ 16 ], GameCanvas2.screenWidth / 2, GameCanvas2.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER );
    }

    public void keyPressed( int keyCode )
    {
        openMainMenu();
    }

    public void pointerPressed( int x, int y )
    {
    }

    public void pointerDragged( int x, int y )
    {
    }

    public void pointerReleased( int x, int y )
    {
        openMainMenu();
    }

    private void openMainMenu()
    {
        // setScreen runs this screen's hide first, which frees image 16, before MainMenu.show. A
        // loop count of -1 plays until stopped.
        host.setScreen( new MainMenu( host, 0 ) );
        if( GameCanvas2.sound.isEnabled() )
        {
            GameCanvas2.sound.play( SoundId.MENU_MUSIC, -1 );
        }
    }
}
