/*
 * Lets the player pick one of two full-width rows, classic levels or bonus levels, by keys or
 * touch, and opens the chosen level screen. It reuses OptionsScreen with empty text, so back, the
 * soft keys and touch come from there; show adds the two rows as touch areas, paint draws them
 * over the base screen, and the handlers set the focus before passing each event on.
 */
package app.language;

import game.GameCanvas2;
import game.Resources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import text.TextRenderer;
import util.Keys;
import util.Rect;

/**
 * Opened by MainMenu's Play: chooses the classic levels (item 0) or the bonus levels (item 1).
 */
public class IntroScreen extends OptionsScreen
{
    /**
     * Highlighted row: 0 opens ClassicLevelScreen, 1 opens LevelSelect.
     */
    private int focus;

    public IntroScreen( GameCanvas2 canvas, int focus )
    {
        super( canvas, "", MainMenu.ITEM_PLAY );
        this.focus = focus;
        leftIcon = 10;
    }

    public void show()
    {
        super.show();
        int h = Resources.sprites[ 15 ].getHeight();
        int y = GameCanvas2.screenHeight / 2 - h;
        // Keeps the two soft-key areas from super.show and adds two rows, each one sprite-15
        // height tall, meeting at the screen's middle; OptionsScreen maps areas 2 and 3 to
        // KEY_NUM5.
        areas = new Rect[] { areas[ 0 ], areas[ 1 ], new Rect( 0, y, GameCanvas2.screenWidth, h ),
            new Rect( 0, y + h, GameCanvas2.screenWidth, h ) };
    }

    public void paint( Graphics g )
    {
        super.paint( g );
        TextRenderer label = new TextRenderer( Resources.fonts[ 3 ] );
        for( int i = 0 ; i < 2 ; i ++ )
        {
            Rect r = areas[ 2 + i ];
            Sprite bar = Resources.sprites[ focus == i ? 16 : 23 ];
            int y = r.centerY() - bar.getHeight() / 2;
            for( int x = 5 ; x < r.width - 5 ; x += bar.getWidth() )
            {
                // First tile frame 0, last tile frame 2, others frame 1; the position is clamped
                // so the end tile sits 5 px from the right edge, e.g. width 100 and tile 20 draw
                // at 5, 25, 45, 65 and 75.
                bar.setFrame( x == 5 ? 0 : ( x + 2 * bar.getWidth() > r.width - 5 ? 2 : 1 ) );
                bar.setPosition( Math.min( x, r.width - 5 - bar.getWidth() ), y );
                bar.paint( g );
            }
            label.setText( Resources.texts[0].get( 80 + i ), r.width );
            label.paint( g, r, 0, Graphics.HCENTER | Graphics.VCENTER );
        }
    }

    public void keyPressed( int keyCode )
    {
        if( Keys.isConfirm( keyCode ) || Keys.isAction( 5, keyCode ) )
        {
            canvas.setScreen( focus == 0 ? new ClassicLevelScreen( canvas, 0 ) : new LevelSelect( canvas, 0 ) );
        }
        else if( Keys.isAction( 1, keyCode ) || Keys.isAction( 2, keyCode ) )
        {
            // Up and down both flip between the two rows.
            focus ^= 1;
        }
        super.keyPressed( keyCode );
    }

    public void pointerPressed( int x, int y )
    {
        for( int i = 0 ; i < 2 ; i ++ )
        {
            if( areas[ 2 + i ].contains( x, y ) )
            {
                // Set before super.pointerPressed so the key this area sends acts on the touched
                // row.
                focus = i;
            }
        }
        super.pointerPressed( x, y );
    }
}
