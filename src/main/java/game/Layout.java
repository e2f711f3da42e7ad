package game;

/**
 * Board measures computed by the level screen for drawing the board.
 */
public class Layout
{
  /** Size of one board cell in pixels */
  public static int cellSize;

  /** Board width per 48 units, 8.8 fixed point */
  public static int scale;

  /** Offset of the cursor sprite from its cell */
  public static int headOffset;

  /** Offset of the empty cell sprite from its cell */
  public static int emptyOffset;
}
