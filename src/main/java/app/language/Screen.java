package app.language;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the puzzle game, run by GameCanvas2.
 */
public interface Screen
{
    void show();

    void hide();

    void pause();

    void resume();

    void update( long time );

    void paint( Graphics g );

    void keyPressed( int keyCode );

    void pointerPressed( int x, int y );

    void pointerDragged( int x, int y );

    void pointerReleased( int x, int y );
}
