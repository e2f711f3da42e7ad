package app.language;

import game.GameCanvas2;
import game.Resources;
import javax.microedition.lcdui.Graphics;
import util.Keys;

/**
 * Opened by MainMenu's back key: asks whether to leave the game; yes ends the MIDlet,
 * no returns to MainMenu.
 */
public class GameScreen extends OptionsScreen
{
    public GameScreen( GameCanvas2 canvas, int focus )
    {
        super( canvas, Resources.texts[0].get( 82 ), focus );
        leftIcon = 1;
        anchor = Graphics.HCENTER | Graphics.VCENTER;
    }

    public void keyPressed( int keyCode )
    {
        if( Keys.isConfirm( keyCode ) )
        {
            PuzzleMidlet.instance.notifyDestroyed();
        }
        else
        {
            super.keyPressed( keyCode );
        }
    }
}
