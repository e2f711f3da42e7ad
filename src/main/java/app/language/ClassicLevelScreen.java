package app.language;

import game.GameCanvas2;
import game.GameData;
import util.Keys;

/**
 * The 60 classic levels, shown as LevelSelect shows the bonus ones, on three pages of 4 x 5.
 */
public class ClassicLevelScreen extends LevelSelect
{
    public ClassicLevelScreen( GameCanvas2 game, int nextScreen )
    {
        super( game, nextScreen );
        bonus = false;
        page = GameCanvas2.levelPage;
    }

    public void show()
    {
        GameData.initStore( 0 );
        super.show();
    }

    /** Down from the last row and up from the first turn the page. */
    public void keyPressed( int keyCode )
    {
        int row = GameCanvas2.levelRow;
        if( Keys.isAction( 2, keyCode ) && row == 4 && page < 2 || Keys.isAction( 1, keyCode ) && row == 0 && page > 0 )
        {
            GameCanvas2.levelPage += row == 4 ? 1 : -1;
            GameCanvas2.levelRow = 4 - row;
            game.setScreen( new ClassicLevelScreen( game, 0 ) );
        }
        else
        {
            super.keyPressed( keyCode );
        }
    }
}
