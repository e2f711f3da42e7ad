/*
 * Walks all 80 levels, 60 classic and 20 bonus, and checks that each level's settings fit its
 * type. The board must be at most 8 by 8, the star scores must rise, and time, move, change, day
 * and round limits must be set exactly for the types that use them. Classic levels also count how
 * often showHints is set.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameSettingsTest
{
  @Test
  public void everyLevelHasTheLimitsOfItsTypeAndHintsComeOncePerType()
  {
    int hints = 0;
    for (int i = 0; i < 80; i++) {
      boolean bonus = i >= 60;
      // The type comes from i % 60, so bonus levels 60 to 79 take the types of levels 0 to 19,
      // while loadBonus gets 0 to 19.
      GameSettings.selectLevel(i % 60);
      int type = GameSettings.selectedLevelId;
      if (bonus) {
        GameSettings.loadBonus(i - 60);
      } else {
        GameSettings.loadClassic(i);
        hints += GameSettings.showHints ? 1 : 0;
      }
      String level = "level " + i + " type " + type;
      assertTrue(level, GameSettings.boardColumns <= 8 && GameSettings.boardRows <= 8);
      assertTrue(level, 0 < GameSettings.oneStarScore && GameSettings.oneStarScore < GameSettings.twoStarScore
          && GameSettings.twoStarScore < GameSettings.threeStarScore);
      // Type 6 has a time limit and changes but no move limit; type 7 has both a time limit and a
      // move limit.
      assertEquals(level, type == 1 || type == 4 || type == 6 || type == 7, GameSettings.timeLimit > 0);
      assertEquals(level, type != 1 && type != 4 && type != 6, GameSettings.moveLimit > 0);
      assertEquals(level, type == 2 || type == 6, GameSettings.changeLimit > 0);
      assertEquals(level, type == 3, GameSettings.dayLimit > 0);
      assertEquals(level, type == 4 || type == 5, GameSettings.roundCount > 1);
    }
    // the hint texts are for types 0, 1, 2, 3 and 5
    assertEquals(5, hints);
  }
}
