package game;

import score.ScoreTable;

/**
 * The running level and the saved scores.
 */
public class GameData
{
  public static GameLogic logic = new GameLogic();

  public static ScoreTable classicScores = new ScoreTable("classic");
  public static ScoreTable bonusScores = new ScoreTable("bonus");

  /** The record stores by mode: 0 classic scores, 9 bonus scores */
  public static ScoreTable[] stores = { classicScores, null, null, null, null, null, null, null, null, bonusScores };

  /** Opens the store of a mode and reads it, unless it is open. */
  public static void initStore(int mode)
  {
    if (!stores[mode].isOpen()) {
      stores[mode].open();
      stores[mode].load();
    }
  }

  public static void releaseStore(int mode)
  {
    stores[mode].close();
  }
}
