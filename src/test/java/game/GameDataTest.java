/*
 * Checks that the bonus store keeps the best stars for each level through a save, a release and a
 * reload, and that it reads the entries back in level order. put stores an entry the way a won
 * level does.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import score.ScoreEntry;
import testutil.Host;

public class GameDataTest
{
  /** Puts an entry as the level screen does when a level is won */
  private static void put(int level, int stars)
  {
    ScoreEntry entry = new ScoreEntry();
    entry.level = level;
    entry.name = Integer.toString(level);
    entry.stars = stars;
    GameData.bonusScores.key = entry.name;
    GameData.bonusScores.put(entry, level);
  }

  @Test
  public void bestStarsAreSavedInLevelOrderAndReadAgain() throws Exception
  {
    Host.start();
    GameData.releaseStore(9);
    try {
      RecordStore.deleteRecordStore("bonus");
    } catch (Exception e) {
    }
    GameData.initStore(9);
    put(1, 2);
    // Level 1 gets 2 stars and then 1, and level 0 gets 1 and then 3; after the reload, level 0
    // shows 3 and level 1 shows 2, the best of each.
    put(0, 1);
    put(1, 1);
    put(0, 3);
    GameData.stores[9].save();
    GameData.releaseStore(9);
    // This put comes after the release, and the reload holds only two entries, so it was not kept.
    put(2, 3);

    GameData.initStore(9);
    Vector entries = GameData.bonusScores.getEntries(0);
    assertEquals(2, entries.size());
    assertEquals(0, ((ScoreEntry) entries.elementAt(0)).level);
    assertEquals(3, ((ScoreEntry) entries.elementAt(0)).stars);
    assertEquals(2, ((ScoreEntry) entries.elementAt(1)).stars);
    // Entries are read through getEntries(0); getEntries(1) returns nothing here.
    assertEquals(0, GameData.bonusScores.getEntries(1).size());
  }
}
