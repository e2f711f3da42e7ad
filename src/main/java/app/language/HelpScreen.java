package app.language;

import game.GameCanvas2;
import game.Resources;

/**
 * MainMenu's third item: the about text.
 */
public class HelpScreen extends OptionsScreen
{
    public HelpScreen( GameCanvas2 canvas )
    {
        // Shows text 17 in the options layout; back returns to MainMenu's about item.
        super( canvas, Resources.texts[0].get( 17 ), MainMenu.ITEM_ABOUT );
    }
}
