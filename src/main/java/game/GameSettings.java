package game;

/**
 * The tables of the classic and bonus levels and the settings of the loaded level.
 * Level types: 0 moves, 1 time, 2 changes and moves, 3 days of moves, 4 rounds in a time,
 * 5 rounds in moves, 6 changes and time, 7 moves within a time.
 */
public class GameSettings
{
  public static final int classicMode = 0;
  public static final int timedMode = 1;
  public static final int roundsMode = 4;
  public static final int bonusRoundsMode = 5;
  public static final int freeMode = 7;

  /** Type of each level by its index; bonus level i is of the type of classic level i */
  private static final String TYPES =
    "0010120313" + "5402136745" + "0123456701" + "2345670123" + "4567012345" + "6701234567";

  /** Per type: moves, seconds, changes, days, rounds, points for one star */
  private static final int[][] TYPE_LIMITS = {
    { 20, 0, 0, 0, 1, 800 },
    { 0, 60, 0, 0, 1, 600 },
    { 15, 0, 3, 0, 1, 600 },
    { 6, 0, 0, 3, 1, 700 },
    { 0, 90, 0, 0, 3, 900 },
    { 30, 0, 0, 0, 3, 1200 },
    { 0, 60, 3, 0, 1, 600 },
    { 25, 90, 0, 0, 1, 1000 },
  };

  public static boolean showHints;
  public static int selectedLevelId;
  public static int boardColumns, boardRows;
  public static int moveLimit, timeLimit, changeLimit, dayLimit, roundCount;
  public static int oneStarScore, twoStarScore, threeStarScore;

  /** Sets selectedLevelId to the type of the level at the index */
  public static void selectLevel(int index)
  {
    // One digit per level index gives types 0 to 7. TYPES has 60 digits, so indices 0 to 59 are
    // valid.
    selectedLevelId = TYPES.charAt(index) - '0';
  }

  public static void loadClassic(int index)
  {
    // Classic boards are 6x6 for indices 0-3, 7x7 for 4-11 and 8x8 after that. Difficulty is index
    // / 10.
    int size = index < 4 ? 6 : (index < 12 ? 7 : 8);
    load(index, size, size, index / 10);
  }

  public static void loadBonus(int index)
  {
    // Bonus boards are 8 columns wide, with 7 rows on odd indices. Difficulty starts at 3 and
    // rises every 5 levels.
    load(index, 8, 8 - (index & 1), 3 + index / 5);
  }

  /**
   * Loads a level; the first level of a type that has a hint text shows the hints.
   */
  private static void load(int index, int columns, int rows, int difficulty)
  {
    selectLevel(index);
    int[] limits = TYPE_LIMITS[selectedLevelId];
    boardColumns = columns;
    boardRows = rows;
    moveLimit = limits[0];
    timeLimit = limits[1];
    changeLimit = limits[2];
    dayLimit = limits[3];
    roundCount = limits[4];
    // Each difficulty step raises the target by 5%. For example, type 0 at difficulty 3 needs 800
    // * 23 / 20 = 920.
    oneStarScore = limits[5] * (20 + difficulty) / 20;
    // Two and three stars need 125% and 150% of the target: 920 gives 1150 and 1380.
    twoStarScore = oneStarScore + oneStarScore / 4;
    threeStarScore = oneStarScore + oneStarScore / 2;
    // Hints show only at the first index of each type in TYPES, and never for types 4, 6 and 7.
    showHints = TYPES.indexOf(TYPES.charAt(index)) == index && selectedLevelId != roundsMode && selectedLevelId < 6;
  }
}
