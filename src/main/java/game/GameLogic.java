package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The match game of one level: swap two neighbouring pieces so that three or more of a kind
 * stand in a row or column; such lines clear, the pieces above fall and new ones come in.
 * The limits of the level type (see GameSettings) decide when it is lost.
 */
public class GameLogic
{
  /** Set once a touch has been handled, until the next press */
  public static boolean dragged;

  /** Changes used (types 2 and 6) or days passed (type 3) */
  public static int turnCounter;

  static final int KINDS = 5;

  int[][] board;
  /** How far above its cell each piece is still drawn while it falls, in pixels */
  int[][] fall;
  int columns, rows;
  int cursorX, cursorY;
  int pickX = -1, pickY;
  Random random = new Random();

  private int level, rounds, round;
  private int score, lineBonus, changeBonus, dayBonus;
  private long elapsed;
  private boolean won;
  private int loseReason;

  /**
   * Starts a level of a type with a number of rounds on a board of the given size.
   */
  public void start(int level, int rounds, int columns, int rows)
  {
    this.level = level;
    this.rounds = rounds;
    this.columns = columns;
    this.rows = rows;
    round = 1;
    score = lineBonus = changeBonus = dayBonus = 0;
    elapsed = 0;
    won = false;
    loseReason = 0;
    turnCounter = 0;
    GameCanvas2.movesUsed = 0;
    deal();
  }

  /** Deals a new board with no line on it and at least one move */
  private void deal()
  {
    board = new int[columns][rows];
    fall = new int[columns][rows];
    // Redeals the whole board until some move exists. The inner loop rejects a kind that would
    // make three with the two cells to the left or above, so no line is dealt.
    do {
      for (int x = 0; x < columns; x++) {
        for (int y = 0; y < rows; y++) {
          int kind;
          do {
            kind = random.nextInt(KINDS);
          } while ((x > 1 && board[x - 1][y] == kind && board[x - 2][y] == kind)
              || (y > 1 && board[x][y - 1] == kind && board[x][y - 2] == kind));
          board[x][y] = kind;
          // Every dealt piece starts one board height above its cell and falls in.
          fall[x][y] = rows * Layout.cellSize;
        }
      }
    } while (!hasMove());
    cursorX = cursorY = 0;
    pickX = -1;
  }

  /**
   * Runs the clock and lets the falling pieces come down.
   *
   * @param delta milliseconds since the last update
   */
  public void update(long delta)
  {
    // Fall speed follows the board scale, at least 1 pixel per update. For example, delta 40 with
    // scale 256 gives 4 pixels.
    int step = Math.max(1, (int) (delta * Layout.scale / 2560));
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows; y++) {
        fall[x][y] = Math.max(0, fall[x][y] - step);
      }
    }
    // Pieces keep falling after the level ends, but the clock stops.
    if (won || loseReason != 0) {
      return;
    }
    elapsed += delta;
    // timeLimit is in seconds and elapsed in milliseconds.
    if (hasTimeLimit() && elapsed >= GameSettings.timeLimit * 1000L) {
      loseReason = 1;
    }
  }

  private boolean hasTimeLimit()
  {
    // These are the types whose TYPE_LIMITS row has seconds.
    return level == 1 || level == 4 || level == 6 || level == 7;
  }

  private boolean hasChanges()
  {
    // These are the types whose TYPE_LIMITS row has changes.
    return level == 2 || level == 6;
  }

  /** Draws the board centred in the 8 x 8 cell board rectangle of the level screen */
  public void paint(Graphics g)
  {
    int size = Layout.cellSize;
    int left = left();
    int top = top();
    Sprite empty = Resources.sprites[8];
    Sprite piece = Resources.sprites[6];
    Sprite head = Resources.sprites[3];
    // The clip hides pieces still drawn above the board while they fall.
    g.setClip(left, top, columns * size, rows * size);
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows; y++) {
        empty.setFrame(0);
        empty.setPosition(left + x * size - Layout.emptyOffset, top + y * size - Layout.emptyOffset);
        empty.paint(g);
        piece.setFrame(board[x][y]);
        piece.setPosition(left + x * size, top + y * size - fall[x][y]);
        piece.paint(g);
      }
    }
    // The cursor is drawn outside the board clip because it reaches headOffset beyond its cell.
    g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    if (pickX >= 0) {
      head.setFrame(1);
      head.setPosition(left + pickX * size - Layout.headOffset, top + pickY * size - Layout.headOffset);
      head.paint(g);
    }
    head.setFrame(0);
    head.setPosition(left + cursorX * size - Layout.headOffset, top + cursorY * size - Layout.headOffset);
    head.paint(g);
  }

  /** Left edge of the board, centred in the 8 x 8 cell board rectangle */
  private int left()
  {
    // Example: screen 240, cellSize 24, 6 columns gives (240 - 192) / 2 + 48 / 2 = 48.
    return ((GameCanvas2.screenWidth - (Layout.cellSize << 3)) >> 1) + (((8 - columns) * Layout.cellSize) >> 1);
  }

  private int top()
  {
    return ((GameCanvas2.screenHeight - (Layout.cellSize << 3)) >> 1) + (((8 - rows) * Layout.cellSize) >> 1);
  }

  public void moveLeft()
  {
    if (cursorX > 0) cursorX--;
  }

  public void moveRight()
  {
    if (cursorX < columns - 1) cursorX++;
  }

  public void moveUp()
  {
    if (cursorY > 0) cursorY--;
  }

  public void moveDown()
  {
    if (cursorY < rows - 1) cursorY++;
  }

  /**
   * Picks the piece under the cursor, or swaps the picked piece with the one under the cursor
   * when they are neighbours; picking the picked piece again drops it.
   */
  public void select()
  {
    if (won || loseReason != 0) {
      return;
    }
    // pickY is stale while pickX is -1, so distance counts only together with the pickX check.
    int distance = Math.abs(pickX - cursorX) + Math.abs(pickY - cursorY);
    if (pickX >= 0 && distance == 1) {
      swap(pickX, pickY, cursorX, cursorY);
      // The pick is dropped whether or not the swap was kept.
      pickX = -1;
    } else if (pickX >= 0 && distance == 0) {
      pickX = -1;
    } else {
      pickX = cursorX;
      pickY = cursorY;
    }
  }

  /**
   * Moves the cursor to the cell under a point and selects it on a press, or when the point
   * is dragged onto another cell while a piece is picked.
   */
  public void touch(int x, int y)
  {
    int size = Layout.cellSize;
    int column = x - left();
    int row = y - top();
    if (column < 0 || row < 0 || column >= columns * size || row >= rows * size) {
      return;
    }
    column /= size;
    row /= size;
    // Dragging within one cell does nothing. Entering a new cell selects it only while a piece is
    // picked, so dragging a picked piece onto a neighbour swaps them.
    if (dragged && column == cursorX && row == cursorY) {
      return;
    }
    boolean press = !dragged;
    dragged = true;
    cursorX = column;
    cursorY = row;
    if (press || pickX >= 0) {
      select();
    }
  }

  /** A change: the piece under the cursor becomes the next kind, while changes are left */
  public void confirm()
  {
    if (won || loseReason != 0 || !hasChanges() || turnCounter >= GameSettings.changeLimit) {
      return;
    }
    turnCounter++;
    // The kind wraps from KINDS - 1 back to 0. A change is not counted as a move.
    board[cursorX][cursorY] = (board[cursorX][cursorY] + 1) % KINDS;
    clearLines();
    settle();
  }

  /** Swaps two pieces; the swap is kept and is a move only if it makes a line */
  private void swap(int x1, int y1, int x2, int y2)
  {
    int kind = board[x1][y1];
    board[x1][y1] = board[x2][y2];
    board[x2][y2] = kind;
    // A swap that makes no line is undone, and it costs no move.
    if (!clearLines()) {
      board[x2][y2] = board[x1][y1];
      board[x1][y1] = kind;
      return;
    }
    GameCanvas2.movesUsed++;
    settle();
  }

  /**
   * Clears the lines on the board, and the lines that the falling and new pieces make in turn.
   *
   * @return whether there was a line
   */
  private boolean clearLines()
  {
    boolean any = false;
    boolean[][] marked = new boolean[columns][rows];
    // Repeats until a pass finds no line, so cascades clear and score within one call.
    while (findLines(marked)) {
      any = true;
      for (int x = 0; x < columns; x++) {
        int to = rows - 1;
        for (int y = rows - 1; y >= 0; y--) {
          if (!marked[x][y]) {
            // Compacts the column toward the bottom. A piece that moves down by to - y cells adds
            // that drop to its offset, so it stays drawn where it was and falls from there.
            fall[x][to] = fall[x][y] + (to - y) * Layout.cellSize;
            board[x][to--] = board[x][y];
          }
          // Marks are cleared as they are read, leaving the array clean for the next pass.
          marked[x][y] = false;
        }
        for (int y = to; y >= 0; y--) {
          board[x][y] = random.nextInt(KINDS);
          // All new pieces of a column get the same offset, so they are drawn stacked above the
          // board in order and fall together.
          fall[x][y] = (to + 1) * Layout.cellSize;
        }
      }
    }
    return any;
  }

  /**
   * Marks the pieces of all lines of three or more and scores the lines: a line of n pieces
   * scores 10 n (n - 2), and each piece beyond three adds 50 to the line bonus.
   */
  private boolean findLines(boolean[][] marked)
  {
    boolean found = false;
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows; y++) {
        for (int horizontal = 0; horizontal < 2; horizontal++) {
          int dx = horizontal, dy = 1 - horizontal;
          // A cell is skipped when the previous cell in this direction is the same kind, so each
          // run is counted once, from its first piece.
          if (x >= dx && y >= dy && board[x - dx][y - dy] == board[x][y]) {
            continue;
          }
          int n = 1;
          while (x + n * dx < columns && y + n * dy < rows && board[x + n * dx][y + n * dy] == board[x][y]) {
            n++;
          }
          if (n >= 3) {
            found = true;
            // For example, 3 pieces score 30, 4 score 80 plus 50 bonus, and 5 score 150 plus 100
            // bonus. A piece in both a row and a column line counts in both.
            score += 10 * n * (n - 2);
            lineBonus += 50 * (n - 3);
            for (int i = 0; i < n; i++) {
              marked[x + i * dx][y + i * dy] = true;
            }
          }
        }
      }
    }
    return found;
  }

  /** Checks the target, the rounds and the limits after a move or a change */
  private void settle()
  {
    // Reaching oneStarScore wins at once. Bonuses are added only then: 50 per change left for type
    // 2 and 100 per day left for type 3.
    if (score >= GameSettings.oneStarScore) {
      won = true;
      if (level == 2) {
        changeBonus = 50 * (GameSettings.changeLimit - turnCounter);
      } else if (level == 3) {
        dayBonus = 100 * (GameSettings.dayLimit - turnCounter);
      }
      score += lineBonus + changeBonus + dayBonus;
      return;
    }
    // Each round ends at its share of the target. With 3 rounds and a target of 900, rounds 2 and
    // 3 begin at 300 and 600 on a fresh board.
    if (round < rounds && score >= GameSettings.oneStarScore * round / rounds) {
      round++;
      deal();
    }
    // Type 3 counts moves per day. Every moveLimit moves, the count restarts and a day passes. For
    // example, 6 moves and 3 days allow 18 moves.
    if (level == 3 && GameCanvas2.movesUsed >= GameSettings.moveLimit) {
      GameCanvas2.movesUsed = 0;
      if (++turnCounter >= GameSettings.dayLimit) {
        loseReason = 4;
      }
    } else if (GameSettings.moveLimit > 0 && GameCanvas2.movesUsed >= GameSettings.moveLimit) {
      loseReason = 2;
    }
    // A board with no move is lost only when no changes are left to alter it.
    if (loseReason == 0 && !hasMove() && (!hasChanges() || turnCounter >= GameSettings.changeLimit)) {
      loseReason = 3;
    }
  }

  /** Whether some swap of two neighbours makes a line */
  boolean hasMove()
  {
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows; y++) {
        if ((x + 1 < columns && swapMakesLine(x, y, x + 1, y)) || (y + 1 < rows && swapMakesLine(x, y, x, y + 1))) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean swapMakesLine(int x1, int y1, int x2, int y2)
  {
    int kind = board[x1][y1];
    board[x1][y1] = board[x2][y2];
    board[x2][y2] = kind;
    // Swaps in place, tests both cells, then swaps back, so the board is unchanged.
    boolean line = lineAt(x1, y1) || lineAt(x2, y2);
    board[x2][y2] = board[x1][y1];
    board[x1][y1] = kind;
    return line;
  }

  private boolean lineAt(int x, int y)
  {
    // Two equal pieces around the cell, on one axis, make a line of three.
    return run(x, y, 1, 0) + run(x, y, -1, 0) >= 2 || run(x, y, 0, 1) + run(x, y, 0, -1) >= 2;
  }

  /** Counts the pieces of the kind at (x, y) that follow it in one direction */
  private int run(int x, int y, int dx, int dy)
  {
    int n = 0;
    int i = x + dx, j = y + dy;
    while (i >= 0 && j >= 0 && i < columns && j < rows && board[i][j] == board[x][y]) {
      n++;
      i += dx;
      j += dy;
    }
    return n;
  }

  public boolean isWon()
  {
    return won;
  }

  public boolean isLost()
  {
    return loseReason != 0;
  }

  /** @return 1 time is up, 2 no moves left, 3 no line can be made, 4 no days left */
  public int getLoseReason()
  {
    return loseReason;
  }

  public int getLevel()
  {
    return level;
  }

  public int getScore()
  {
    return score;
  }

  /** @return seconds played */
  public int getElapsed()
  {
    return (int) (elapsed / 1000);
  }

  /** @return the score toward the level's target, 0 to 256 */
  public int getProgress()
  {
    // 8.8 fixed point: 256 at the target. For example, 400 of 800 gives 128.
    return Math.min(256, (score << 8) / GameSettings.oneStarScore);
  }

  public int getLineBonus()
  {
    // The line bonus is reported only once won, because settle adds it to the score only then.
    return won ? lineBonus : 0;
  }

  public int getChangeBonus()
  {
    return changeBonus;
  }

  public int getDayBonus()
  {
    return dayBonus;
  }
}
