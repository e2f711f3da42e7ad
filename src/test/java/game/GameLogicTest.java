/*
 * Exercises GameLogic's match-three rules on small boards written out by hand: swaps, cascades,
 * scores and bonuses, move, time, change and day limits with their lose reasons, and boards played
 * over several rounds. start lays the board out one digit per piece, top row first. It then
 * replaces the random source with Kinds, so the pieces that fall in after a clear are known. The
 * limits are static GameSettings fields, and movesUsed and turnCounter are static too. setUp
 * zeroes the limits, and each test sets the ones it needs before calling start.
 */
package game;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class GameLogicTest
{
  /** Hands out the given kinds for the pieces that come in, then random ones */
  static class Kinds extends Random
  {
    /**
     * The kinds are returned in order, one per nextInt call, whatever the bound; once they run
     * out, plain Random takes over.
     */
    int[] kinds;
    int next;

    Kinds(int[] kinds)
    {
      this.kinds = kinds;
    }

    public int nextInt(int bound)
    {
      return next < kinds.length ? kinds[next++] : super.nextInt(bound);
    }
  }

  GameLogic logic = new GameLogic();

  @Before
  public void setUp()
  {
    // Cells of 10 pixels on a 240 by 320 screen fix where touch coordinates land on the board.
    Layout.cellSize = 10;
    GameCanvas2.screenWidth = 240;
    GameCanvas2.screenHeight = 320;
    GameSettings.moveLimit = 0;
    GameSettings.timeLimit = 0;
    GameSettings.changeLimit = 0;
    GameSettings.dayLimit = 0;
    GameSettings.oneStarScore = 1000;
  }

  /** Starts a level of a type on a board given top row first, one digit per piece */
  private void start(int level, int rounds, String[] rows)
  {
    // The column count comes from the first row; the board is indexed [x][y].
    logic.start(level, rounds, rows[0].length(), rows.length);
    for (int y = 0; y < rows.length; y++) {
      for (int x = 0; x < rows[y].length(); x++) {
        logic.board[x][y] = rows[y].charAt(x) - '0';
      }
    }
    // Installed after start, so the queued kinds go to the pieces that fall in after clears.
    logic.random = new Kinds(new int[] { 0, 4, 1, 1, 0, 4 });
  }

  /**
   * Swapping the 1 and the 0 at x 2 and 3 of the bottom row 00103 gives 00013, a line of three 0s.
   */
  private static final String[] CASCADE = { "23232", "32323", "23234", "41124", "00103" };

  /** Swaps the pieces at (x, y) and (x + 1, y) by keys */
  private void swapRight(int x, int y)
  {
    logic.cursorX = x;
    logic.cursorY = y;
    // The second select, made after the cursor has moved, swaps the two pieces.
    logic.select();
    logic.moveRight();
    logic.select();
  }

  private void swapDown(int x, int y)
  {
    logic.cursorX = x;
    logic.cursorY = y;
    logic.select();
    logic.moveDown();
    logic.select();
  }

  private String row(int y)
  {
    String s = "";
    for (int x = 0; x < logic.columns; x++) {
      // Builds the row as a string of digits, left to right.
      s += logic.board[x][y];
    }
    return s;
  }

  @Test
  public void swapClearsLineAndFallingPiecesClearInTurn()
  {
    start(0, 1, CASCADE);
    swapRight(2, 4);
    // 0 0 0 clears, the pieces above fall and make 1 1 1, which clears too
    assertEquals(60, logic.getScore());
    assertEquals(1, GameCanvas2.movesUsed);
    assertEquals("43223", row(4));
    assertEquals("01042", row(0));
    assertFalse(logic.isWon() || logic.isLost());
  }

  @Test
  public void swapWithoutLineIsUndoneAndIsNoMove()
  {
    start(0, 1, CASCADE);
    // Swapping the 2 and the 3 at the start of the top row makes no line, so the row is put back
    // and no move is counted.
    swapRight(0, 0);
    assertEquals("23232", row(0));
    assertEquals(0, GameCanvas2.movesUsed);
    assertEquals(0, logic.getScore());
  }

  @Test
  public void touchPressAndDragSwapsNeighbours()
  {
    start(0, 1, CASCADE);
    // a 5 x 5 board of 10 pixel cells is centred at 95, 135
    GameLogic.dragged = false;
    // The board's top-left is (240 - 50) / 2 = 95 and (320 - 50) / 2 = 135, so x 121 and 124 fall
    // in column 2, x 128 in column 3 and y 178 in row 4. The drag crosses into the right-hand
    // neighbour and swaps as swapRight(2, 4) would; the touch at 141 adds no second move.
    logic.touch(121, 178);
    logic.touch(124, 179);
    logic.touch(128, 178);
    logic.touch(141, 178);
    assertEquals(60, logic.getScore());
    assertEquals(1, GameCanvas2.movesUsed);
  }

  @Test
  public void longerLineScoresMoreAndWinAddsBonuses()
  {
    GameSettings.oneStarScore = 50;
    GameSettings.moveLimit = 1;
    GameSettings.changeLimit = 3;
    start(2, 1, new String[] { "23232", "32323", "23234", "41024", "00103" });
    logic.random = new Kinds(new int[] { 1, 2, 3, 4 });
    // This confirm spends one of the three changes; the queued kinds feed it.
    logic.confirm();
    swapDown(2, 3);
    // the change made no line; 0 0 0 0 scores 80, the last move still wins
    assertTrue(logic.isWon());
    assertFalse(logic.isLost());
    assertEquals(50, logic.getLineBonus());
    assertEquals(100, logic.getChangeBonus());
    // The total is the line score plus both bonuses: 80 + 50 + 100 = 230.
    assertEquals(80 + 50 + 100, logic.getScore());
    assertEquals(256, logic.getProgress());

    GameSettings.moveLimit = 2;
    GameSettings.dayLimit = 3;
    start(3, 1, CASCADE);
    swapRight(2, 4);
    // On the day type, with dayLimit 3 and moveLimit 2, the same cascade adds a day bonus of 300
    // to its 60 points.
    assertEquals(300, logic.getDayBonus());
    assertEquals(60 + 300, logic.getScore());
  }

  @Test
  public void limitsRunOutWithTheirReasons()
  {
    GameSettings.moveLimit = 1;
    start(0, 1, CASCADE);
    swapRight(2, 4);
    // The swap spends the only allowed move, so the level is lost with reason 2.
    assertEquals(2, logic.getLoseReason());

    GameSettings.moveLimit = 0;
    GameSettings.timeLimit = 60;
    start(1, 1, CASCADE);
    // update takes milliseconds: 59999 is just under the 60-second limit, and one more reaches it;
    // getElapsed reports whole seconds.
    logic.update(59999);
    assertFalse(logic.isLost());
    logic.update(1);
    assertEquals(60, logic.getElapsed());
    assertEquals(1, logic.getLoseReason());

    GameSettings.moveLimit = 1;
    GameSettings.dayLimit = 2;
    start(3, 1, CASCADE);
    swapRight(2, 4);
    // On the day type a move advances turnCounter and leaves movesUsed at 0, so moveLimit 1 causes
    // no loss.
    assertEquals(1, GameLogic.turnCounter);
    assertEquals(0, GameCanvas2.movesUsed);
    assertFalse(logic.isLost());
    start(3, 1, CASCADE);
    // Set after start, so the next move brings the count to the day limit of 2 and the level is
    // lost with reason 4.
    GameLogic.turnCounter = 1;
    swapRight(2, 4);
    assertEquals(4, logic.getLoseReason());
  }

  @Test
  public void noLineLeftLosesOnlyWhenNoChangeIsLeft()
  {
    // no swap makes a line here, nor after the corner piece is changed
    String[] stuck = { "01234", "23401", "40123", "12340", "34012" };
    GameSettings.timeLimit = 60;
    GameSettings.changeLimit = 2;
    start(6, 1, stuck);
    // The first confirm spends a change without losing. The second spends the last change and,
    // with no line possible, the level is lost with reason 3. A third confirm spends nothing, so
    // turnCounter stays at 2.
    logic.confirm();
    assertFalse(logic.isLost());
    logic.confirm();
    assertEquals(2, GameLogic.turnCounter);
    assertEquals(3, logic.getLoseReason());
    logic.confirm();
    assertEquals(2, GameLogic.turnCounter);
  }

  @Test
  public void reachingRoundTargetDealsNextBoard()
  {
    GameSettings.oneStarScore = 120;
    start(5, 2, CASCADE);
    // The old board array is kept so the next step can show that a new board was dealt.
    int[][] first = logic.board;
    swapRight(2, 4);
    // With a one-star score of 120, the 60 points from this swap deal a new board that still has a
    // move, but do not win; with 60, the same swap wins.
    assertNotSame(first, logic.board);
    assertTrue(logic.hasMove());
    assertFalse(logic.isWon());
    GameSettings.oneStarScore = 60;
    start(5, 2, CASCADE);
    swapRight(2, 4);
    assertTrue(logic.isWon());
  }
}
