/*
 * Shows a language picker as six flag buttons in a grid of two columns and three rows, and stores
 * the chosen language code through Resources. show loads sprite set 20, sizes the grid from its
 * frame size and resets the selection, and hide frees the sprite set again. The selected index is
 * shared by key handling, pointer handling and paint. Arrow keys move within the grid, and fire
 * stores the language and hands the host a StartScreen. Pointer input goes through Keys: touching
 * a button selects it and presses KEY_NUM5, dragging off releases it, and lifting while still
 * pressed replays it as keyPressed(KEY_NUM5).
 */
package app.language;

import game.GameCanvas2;
import game.Resources;
import util.Keys;
import util.Rect;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class LanguageMenu implements Screen
{
    private GameCanvas2 host;
    
    /**
     * Order matters: index i is button i and uses sprite frames 2i and 2i+1 in paint, so adding or
     * reordering codes changes which flag stands for which language.
     */
    private static String[] LANGUAGE_CODES = {
        "en", "de", "fr", "es", "pt", "sk"
    };   
    
    /**
     * One rectangle per language code; layoutButtons fills it during show, so the entries are null
     * before the first show.
     */
    private Rect[] buttons = new Rect[ LANGUAGE_CODES.length ];
    /**
     * Ranges from 0 to 5; the column is selected % 2 and the row is selected / 2, which is how the
     * key handlers move through the grid.
     */
    private int    selected;
    private static final int
                DEFAULT_SELECTION = 0;

    public LanguageMenu( GameCanvas2 host )
    {
        this.host = host;
    }

    public void show()
    {
        // The sprite set must be loaded before layoutButtons, which reads its frame width and
        // height.
        Resources.loadSprites( new int[] { 20 } );

        layoutButtons();

        selected = DEFAULT_SELECTION;
        updateSelection();
    }

    public void hide()
    {
        Resources.freeSprites( new int[] { 20 } );
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    // Two columns by three rows of equally spaced flag buttons
    private void layoutButtons()
    {
        // Sprite.getWidth and getHeight give the size of one frame, so every button has the size
        // of one flag frame.
        int bw = Resources.sprites[ 20 ].getWidth();
        int bh = Resources.sprites[ 20 ].getHeight();

        // The free width is split into three equal gaps and the free height into four. For
        // example, a width of 240 with 60-pixel frames gives spaceX = (240 - 120) / 3 = 40, which
        // puts the columns at x 40 and x 140. A height of 320 with 60-pixel frames gives spaceY =
        // (320 - 180) / 4 = 35, which puts the rows at y 35, 130 and 225. If the screen is smaller
        // than the buttons, the spacing goes negative and the buttons overlap.
        int spaceX = (GameCanvas2.screenWidth - 2 * bw) / 3;
        int spaceY = (GameCanvas2.screenHeight - 3 * bh) / 4;

        for( int i = 0 ; i < LANGUAGE_CODES.length ; i ++ )
        {
            // i % 2 picks the column and i / 2 picks the row; for example, i = 3 is column 1, row
            // 1, which is (140, 130) with the numbers above.
            buttons[i] = new Rect(
                spaceX + (i % 2) * (bw + spaceX),
                spaceY + (i / 2) * (bh + spaceY),
                bw, bh );
        }
    }

    private void updateSelection()
    {
        if( GameCanvas2.fullLayout )
        {
            return;
        }

    }

    public void update( long progress )
    {
    }

    public void requestRepaint( int ms )
    {
        host.repaint();
    }

    public void keyPressed( int keyCode )
    {
        // The diagonal number keys 1, 3, 7 and 9 leave the selection unchanged but still cause the
        // repaint below.
        switch( keyCode )
        {
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM9:
            case Canvas.KEY_NUM7:
                break;

            default:
                // action codes: 3 left, 4 right, 1 up, 2 down, 5 fire, -6 / -7 soft keys
                if( Keys.isAction( 3, keyCode ) )
                {
                        // Left moves only from the right column (odd index) to its neighbour in
                        // the same row.
                        if( selected % 2 == 1 )
                        {
                             selected --;
                             updateSelection();
                        }
                }
                else if( Keys.isAction( 4, keyCode ) )
                {
                        // Right moves only from the left column (even index).
                        if( selected % 2 == 0 )
                        {

                             selected ++;
                             updateSelection();
                        }
                }
                else if( Keys.isAction( 1, keyCode ) )
                {
                        // Up moves only from rows below the first, and subtracting 2 keeps the
                        // same column.
                        if( selected / 2 > 0)
                        {

                             selected -= 2;
                             updateSelection();
                        }
                }
                else if( Keys.isAction( 2, keyCode ) )
                {
                        // With six codes, this excludes 5 and 4 and requires selected / 2 < 5 / 2
                        // = 2, so down works only from indices 0 to 3; for example, 2 goes to 4
                        // and 3 goes to 5.
                        if( selected != (LANGUAGE_CODES.length-1) && (selected != (LANGUAGE_CODES.length-2)) && selected / 2 < ((LANGUAGE_CODES.length-1)/2) )
                        {

                             selected += 2;
                             updateSelection();
                        }
                }
                else if( Keys.isAction( 5, keyCode ) )
                {
                        // The language is set before the StartScreen is constructed, so that
                        // screen is created after the new code is stored.
                        Resources.setLanguage(  LANGUAGE_CODES[ selected ] );
                        host.setScreen( new StartScreen( host ) );
                }
                else if( Keys.isAction( -6, keyCode ) )
                {
                        // Both soft keys store the selected language but stay on this screen.
                        Resources.setLanguage(  LANGUAGE_CODES[ selected ]  );
                }
                else if( Keys.isAction( -7, keyCode ) )
                {
                        Resources.setLanguage(  LANGUAGE_CODES[ selected ]  );
                }
                break;
        }

        // requestRepaint ignores its argument and calls host.repaint directly, so every key, even
        // an ignored one, triggers a repaint.
        requestRepaint(50);
        requestRepaint(50);
    }

    public void paint( Graphics g )
    {
        Sprite sprite = Resources.sprites[ 20 ];

                 // When the host width is anything other than 480, the screen is cleared to dark
                 // blue and each flag is drawn with frame 2i if selected and 2i+1 otherwise.
                 if( host.getWidth() != 480) {

        g.setClip( 0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight );
        g.setColor( 0, 20, 80 );
        g.fillRect( 0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight );
        // For example, with selected = 2, button 2 gets frame 4 while the other buttons get their
        // odd frames.
        sprite.setFrame( selected == 0 ? 0 : 1 );
        sprite.setPosition( buttons[0].x, buttons[0].y );
        sprite.paint( g );

        sprite.setFrame( selected == 1 ? 2 : 3 );
        sprite.setPosition( buttons[1].x, buttons[1].y );
        sprite.paint( g );

        sprite.setFrame( selected == 2 ? 4 : 5 );
        sprite.setPosition( buttons[2].x, buttons[2].y );
        sprite.paint( g );

        sprite.setFrame( selected == 3 ? 6 : 7 );
        sprite.setPosition( buttons[3].x, buttons[3].y );
        sprite.paint( g );

        sprite.setFrame( selected == 4 ? 8 : 9 );
        sprite.setPosition( buttons[4].x, buttons[4].y );
        sprite.paint( g );

        sprite.setFrame( selected == 5 ? 10 : 11 );
        sprite.setPosition( buttons[5].x, buttons[5].y );
        sprite.paint( g );

        // With fullLayout set, all six flags are drawn again with their even frames on top of the
        // ones just drawn.
        if( GameCanvas2.fullLayout )
        {
            sprite.setFrame( 0 );
            sprite.setPosition( buttons[0].x, buttons[0].y );
            sprite.paint( g );

            sprite.setFrame( 2 );
            sprite.setPosition( buttons[1].x, buttons[1].y );
            sprite.paint( g );

            sprite.setFrame( 4 );
            sprite.setPosition( buttons[2].x, buttons[2].y );
            sprite.paint( g );

            sprite.setFrame( 6 );
            sprite.setPosition( buttons[3].x, buttons[3].y );
            sprite.paint( g );

            sprite.setFrame( 8 );
            sprite.setPosition( buttons[4].x, buttons[4].y );
            sprite.paint( g );

            sprite.setFrame( 10 );
            sprite.setPosition( buttons[5].x, buttons[5].y );
            sprite.paint( g );
        }

    } else if(host.getWidth() >= 480)
    {

        // On a 480-wide host the background is not filled, and heights 320, 360 and 640 each draw
        // every flag with its even frame and return.
        if( GameCanvas2.screenHeight == 320)
        {
            sprite.setFrame( 0 );
            sprite.setPosition( buttons[0].x, buttons[0].y );
            sprite.paint( g );

            sprite.setFrame( 2 );
            sprite.setPosition( buttons[1].x, buttons[1].y );
            sprite.paint( g );

            sprite.setFrame( 4 );
            sprite.setPosition( buttons[2].x, buttons[2].y );
            sprite.paint( g );

            sprite.setFrame( 6 );
            sprite.setPosition( buttons[3].x, buttons[3].y );
            sprite.paint( g );

            sprite.setFrame( 8 );
            sprite.setPosition( buttons[4].x, buttons[4].y );
            sprite.paint( g );

            sprite.setFrame( 10 );
            sprite.setPosition( buttons[5].x, buttons[5].y );
            sprite.paint( g );

            return;
        }

            else if( GameCanvas2.screenHeight == 360)
            {

                sprite.setFrame( 0 );
                sprite.setPosition( buttons[0].x, buttons[0].y );
                sprite.paint( g );

                sprite.setFrame( 2 );
                sprite.setPosition( buttons[1].x, buttons[1].y );
                sprite.paint( g );

                sprite.setFrame( 4 );
                sprite.setPosition( buttons[2].x, buttons[2].y );
                sprite.paint( g );

                sprite.setFrame( 6 );
                sprite.setPosition( buttons[3].x, buttons[3].y );
                sprite.paint( g );

                sprite.setFrame( 8 );
                sprite.setPosition( buttons[4].x, buttons[4].y );
                sprite.paint( g );

                sprite.setFrame( 10 );
                sprite.setPosition( buttons[5].x, buttons[5].y );
                sprite.paint( g );

                return;
            }

        else if( GameCanvas2.screenHeight == 640)
        {

            sprite.setFrame( 0 );
            sprite.setPosition( buttons[0].x, buttons[0].y );
            sprite.paint( g );

            sprite.setFrame( 2 );
            sprite.setPosition( buttons[1].x, buttons[1].y );
            sprite.paint( g );

            sprite.setFrame( 4 );
            sprite.setPosition( buttons[2].x, buttons[2].y );
            sprite.paint( g );

            sprite.setFrame( 6 );
            sprite.setPosition( buttons[3].x, buttons[3].y );
            sprite.paint( g );

            sprite.setFrame( 8 );
            sprite.setPosition( buttons[4].x, buttons[4].y );
            sprite.paint( g );

            sprite.setFrame( 10 );
            sprite.setPosition( buttons[5].x, buttons[5].y );
            sprite.paint( g );

            return;
        }

         else
       {

           // Any other height at width 480 draws the same even frames, and draws them once more if
           // fullLayout is set.
           sprite.setFrame( 0 );
           sprite.setPosition( buttons[0].x, buttons[0].y );
           sprite.paint( g );

           sprite.setFrame( 2 );
           sprite.setPosition( buttons[1].x, buttons[1].y );
           sprite.paint( g );

           sprite.setFrame( 4 );
           sprite.setPosition( buttons[2].x, buttons[2].y );
           sprite.paint( g );

           sprite.setFrame( 6 );
           sprite.setPosition( buttons[3].x, buttons[3].y );
           sprite.paint( g );

           sprite.setFrame( 8 );
           sprite.setPosition( buttons[4].x, buttons[4].y );
           sprite.paint( g );

           sprite.setFrame( 10 );
           sprite.setPosition( buttons[5].x, buttons[5].y );
           sprite.paint( g );

           if( GameCanvas2.fullLayout )
           {
               sprite.setFrame( 0 );
               sprite.setPosition( buttons[0].x, buttons[0].y );
               sprite.paint( g );

               sprite.setFrame( 2 );
               sprite.setPosition( buttons[1].x, buttons[1].y );
               sprite.paint( g );

               sprite.setFrame( 4 );
               sprite.setPosition( buttons[2].x, buttons[2].y );
               sprite.paint( g );

               sprite.setFrame( 6 );
               sprite.setPosition( buttons[3].x, buttons[3].y );
               sprite.paint( g );

               sprite.setFrame( 8 );
               sprite.setPosition( buttons[4].x, buttons[4].y );
               sprite.paint( g );

               sprite.setFrame( 10 );
               sprite.setPosition( buttons[5].x, buttons[5].y );
               sprite.paint( g );
           }

       }
        }
    }

    public void pointerPressed( int x, int y )
    {
        // Every button is tested against the point; a hit makes it the selection and presses
        // KEY_NUM5 through Keys. If buttons overlap, each hit presses again and the last one stays
        // selected.
        for( int i = 0 ; i < buttons.length; i ++ )
        {
            if (buttons[ i ].contains( x, y ))
            {
                selected = i;
            }
            else
            {
                continue;
            }

            switch (selected)
            {
               default:
                    Keys.press(Canvas.KEY_NUM5);
                    break;
            }
        }
    }

    public void pointerDragged( int x, int y )
    {
        // Leaving the selected button while dragging releases KEY_NUM5, so the later
        // pointerReleased does not fire.
        if( !buttons[ selected ].contains( x, y ) )
        {
            switch (selected)
            {
                default:
                    Keys.release(Canvas.KEY_NUM5);
                    break;
            }
        }
    }

    public void pointerReleased( int x, int y )
    {
        switch (selected)
        {
            default:
                // The fire is replayed only if the press survived the drag. keyPressed then stores
                // the language and switches to StartScreen, and the key is released afterwards.
                if (Keys.isPressed( Canvas.KEY_NUM5 ) )
                {
                    keyPressed( Canvas.KEY_NUM5 );
                    Keys.release( Canvas.KEY_NUM5 );
                }
                break;
        }
    }
}
