/*
 * Plays classic level 0 through GameMenuScreen with keys and checks what happens on a win, a pause
 * and a loss. open brings the screen up as the level grid would and presses one key three times.
 * It then overwrites the shared GameData.logic board with a fixed 6 by 6 layout, so play always
 * makes the same line. play sends three keys and one update so the swap can finish.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import org.microemu.MIDletBridge;

import app.language.GameMenuScreen;
import app.language.PuzzleMidlet;
import score.ScoreEntry;
import testutil.Host;

public class GameMenuScreenTest
{
  /**
   * Swapping the first two pieces of the top row 101123 gives 011123, three 1s in a row.
   */
  private static final String[] BOARD = { "101123", "234012", "401234", "123401", "340123", "012340" };

  /** Opens classic level 0 as the level grid does and reads its hint and goal */
  private GameMenuScreen open()
  {
    Host.start();
    // the host finds images through the running MIDlet's class
    MIDletBridge.setCurrentMIDlet(new PuzzleMidlet());
    GameCanvas2 canvas = new GameCanvas2();
    // The static cursor and hint step are reset, so an earlier test cannot change which level
    // opens or how many keys the hint takes.
    GameCanvas2.hintStep = GameCanvas2.levelIndex = GameCanvas2.levelColumn = 0;
    GameSettings.selectLevel(0);
    canvas.setScreen(new GameMenuScreen(canvas, GameSettings.selectedLevelId, 0, false));
    GameMenuScreen screen = (GameMenuScreen) GameCanvas2.current;
    for (int i = 0; i < 3; i++) {
      screen.keyPressed(-6);
    }
    for (int y = 0; y < 6; y++) {
      for (int x = 0; x < 6; x++) {
        // Written after the opening keys, into the logic the screen plays, indexed [x][y].
        GameData.logic.board[x][y] = BOARD[y].charAt(x) - '0';
      }
    }
    return screen;
  }

  /** Swaps the two top left pieces by keys: a line of three */
  private void play(GameMenuScreen screen)
  {
    screen.keyPressed(-5);
    screen.keyPressed(-4);
    screen.keyPressed(-5);
    screen.update(40);
  }

  @Test
  public void wonLevelSavesItsStarsAndMovesTheGridOn() throws Exception
  {
    try {
      // Deleting the classic store first means the reload reads only this win.
      RecordStore.deleteRecordStore("classic");
    } catch (Exception e) {
    }
    GameMenuScreen screen = open();
    // Set after open, so that the single line made by play is enough to win.
    GameSettings.oneStarScore = 30;
    play(screen);
    assertTrue(GameData.logic.isWon());
    // Leaving the won level moves the grid cursor on to index 1.
    screen.keyPressed(-6);
    assertEquals(1, GameCanvas2.levelIndex);

    // Releasing and reopening the store reads the record back from RMS: one entry with one star.
    GameData.releaseStore(0);
    GameData.initStore(0);
    Vector entries = GameData.classicScores.getEntries(0);
    assertEquals(1, entries.size());
    assertEquals(1, ((ScoreEntry) entries.elementAt(0)).stars);
  }

  @Test
  public void hidingTheAppOpensThePauseMenu()
  {
    GameMenuScreen screen = open();
    screen.pause();
    // While the pause menu is up, this key does not move the cursor; after -7 the same key moves
    // cursorX from 0 to 1.
    screen.keyPressed(-4);
    assertEquals(0, GameData.logic.cursorX);
    screen.keyPressed(-7);
    screen.keyPressed(-4);
    assertEquals(1, GameData.logic.cursorX);
  }

  @Test
  public void lostLevelRestartsOnConfirm()
  {
    GameMenuScreen screen = open();
    // With moveLimit 1, the swap spends the only move and the level is lost with reason 2.
    GameSettings.moveLimit = 1;
    play(screen);
    assertEquals(2, GameData.logic.getLoseReason());
    // Confirming restarts the level with no moves used and a score of 0.
    screen.keyPressed(-6);
    assertFalse(GameData.logic.isLost());
    assertEquals(0, GameCanvas2.movesUsed);
    assertEquals(0, GameData.logic.getScore());
  }
}
