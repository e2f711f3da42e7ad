/*
 * Tests PlayerProfile's level map, level play through play, stars and statistics kept in RMS, goal
 * checks, and saving and restoring an arcade game. freshStores deletes the STATS and ARCADE
 * records and resets the screen size, sprite size and key flags that the profile reads, so each
 * test starts with no saved progress. play is called repeatedly; it returns 0 while the game goes
 * on and an end code when it stops.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

import testutil.Host;

public class PlayerProfileTest {

	@Before
	public void freshStores() {
		Host.start();
		PlayerProfile.deleteRecord("STATS");
		PlayerProfile.deleteRecord("ARCADE");
		ScreenInfo.width = 240;
		ScreenInfo.height = 320;
		SpriteAssets.cellWidth = 20;
		SpriteAssets.rowHeight = 17;
		GameScreen.keyFlags = 0;
	}

	@Test
	public void theMarkerMovesOnlyBetweenOpenLevels() {
		PlayerProfile p = new PlayerProfile();
		p.update();
		// Level 1 is still locked, so neither move shifts the marker from 0.
		p.moveRight();
		p.moveUp();
		assertEquals(0, p.mapMarker);
		assertTrue(p.canEnterLevel());

		// A lock value of 0 opens level 1.
		p.locks[1] = 0;
		p.moveUp();
		assertEquals(1, p.mapMarker);
		// Right after the move the level can't be entered; after thirty updates it can.
		assertFalse(p.canEnterLevel());
		for (int i = 0; i < 30; i++) {
			p.update();
		}
		assertTrue(p.canEnterLevel());
		p.enterLevel();
		assertEquals(1, p.level);
		p.moveLeft();
		p.moveDown();
		assertEquals(0, p.mapMarker);
	}

	@Test
	public void aWonLevelOpensTheNextWithItsStarsKeptInRmsUntilTheReset() {
		PlayerProfile p = new PlayerProfile();
		p.resetLevel();
		p.startLevel();
		// The stage is emptied except for two 0s at cells 3 and 5, and the shot is colour 0; with
		// fire held, play runs until it returns an end code, at most 100 steps.
		p.stage.clear();
		p.stage.cells[3] = p.stage.cells[5] = 0;
		p.game.current = 0;
		p.game.missTotal = 3;
		GameScreen.keyFlags = GameCanvas.FIRE_PRESSED;
		int end = 0;
		for (int i = 0; i < 100 && end == 0; i++) {
			end = p.play(16);
		}
		assertEquals(21, end);
		// The win leaves 2 stars for level 0 and moves the level and the map marker on to 1.
		assertEquals(2, p.starsFor(0));
		assertEquals(1, p.level);
		assertEquals(1, p.mapMarker);
		assertEquals(1, p.achievements[0]);

		// A new profile reads the progress back from RMS: level 1 open at lock 0, level 2 still
		// locked at lock 1, and 2 best stars.
		PlayerProfile again = new PlayerProfile();
		assertEquals(1, again.level);
		assertEquals(0, again.locks[1]);
		assertEquals(1, again.locks[2]);
		assertEquals(2, PlayerProfile.bestStars[0]);
		assertEquals(1, again.storyBubbles());
		assertEquals(1, again.achievements[0]);

		// newGame, then deleting STATS and resetStats, leaves a new profile with level 1 locked
		// again and no achievements or story bubbles.
		again.newGame();
		PlayerProfile.deleteRecord("STATS");
		again.resetStats();
		PlayerProfile reset = new PlayerProfile();
		assertEquals(1, reset.locks[1]);
		assertEquals(0, reset.achievements[0]);
		assertEquals(0, reset.storyBubbles());
	}

	@Test
	public void thePlayMenusAchievementsShowWhatWasEarned() throws Exception {
		PlayerProfile p = new PlayerProfile();
		p.achievements[0] = 1;
		p.release();
		MIDletBridge.setCurrentMIDlet(new Localizer()); // GameScreen's images come from the MIDlet's jar
		GameScreen screen = new GameScreen();
		SpriteAssets.loadFrames(); // as the start-up (25) does
		Field items = GameScreen.class.getDeclaredField("storyItemCount"); // the play menu that the intro builds
		items.setAccessible(true);
		items.setInt(screen, 4);
		GameScreen.profile = null; // as after leaving a game for the menu
		// After changeScreen(35) and the three keys, GameScreen.profile is set again and holds the
		// achievement saved by release.
		screen.changeScreen(35);
		screen.keyPressed(-2);
		screen.keyPressed(-2);
		screen.keyPressed(-5);
		assertEquals(1, GameScreen.profile.achievements[0]);
	}

	@Test
	public void starsMedalsAndStatistics() {
		PlayerProfile p = new PlayerProfile();
		int[] stars = { 3, 3, 2, 1 };
		for (int i = 0; i < stars.length; i++) {
			PlayerProfile.bestStars[i] = stars[i];
			p.bestScore[i] = 100 * i;
		}
		assertEquals(1, p.medals(0));
		assertEquals(1, p.medals(1));
		assertEquals(1, p.medals(2));
		// totalScore sums bestScore: 0 + 100 + 200 + 300 = 600.
		assertEquals(600, p.totalScore());
		assertEquals(6, p.completion());
		// formatTime writes into GameScreen.timeText: 3723000 ms is 1 h 2 min 3 s, shown as
		// 1:02:03, and 65000 ms, under an hour, as 1:05 with no hour part.
		PlayerProfile.formatTime(3723000L);
		assertEquals("1:02:03", GameScreen.timeText.toString());
		PlayerProfile.formatTime(65000L);
		assertEquals("1:05", GameScreen.timeText.toString());
	}

	@Test
	public void eachGoalType() {
		PlayerProfile p = new PlayerProfile();
		// Level 45 starts with goal type 6, and level 2 with type 2, with its players shown.
		p.level = 45;
		p.resetLevel();
		p.startLevel();
		assertEquals(6, p.stage.goalType);
		p.level = 2;
		p.resetLevel();
		p.startLevel();
		assertEquals(2, p.stage.goalType);
		assertTrue(p.showPlayers);
		assertEquals(1, p.playerState(0));

		BubbleField f = p.stage;
		f.clear();
		// -1 marks an empty cell: type 4 is met once cell 0 is cleared while cell 9 still holds a
		// bubble, and type 1 only after cell 9 is cleared too.
		f.cells[0] = 0;
		f.cells[9] = 1;
		f.goalType = 1;
		assertFalse(p.goalMet());
		f.goalType = 2;
		f.playerCell = new int[] { 9 };
		assertFalse(p.goalMet());
		f.playerCell[0] = -1;
		// Type 2 is met once the only player cell is -1.
		assertTrue(p.goalMet());
		f.goalType = 3;
		f.goal = 100;
		p.game.score = 99;
		assertFalse(p.goalMet());
		p.game.score = 100;
		// Types 3 and 5 are met when the score or shot count reaches the goal exactly: 100 and 10.
		assertTrue(p.goalMet());
		f.goalType = 4;
		assertFalse(p.goalMet());
		f.cells[0] = -1;
		assertTrue(p.goalMet());
		f.goalType = 5;
		f.goal = 10;
		p.game.shots = 9;
		assertFalse(p.goalMet());
		p.game.shots = 10;
		assertTrue(p.goalMet());
		f.goalType = 6;
		assertFalse(p.goalMet());
		p.game.topHit = true;
		assertTrue(p.goalMet());
		f.goalType = 1;
		f.cells[9] = -1;
		assertTrue(p.goalMet());
	}

	@Test
	public void bubblesOverTheLineLoseTheLevelAndEndTheArcadeGame() {
		PlayerProfile p = new PlayerProfile();
		p.resetLevel();
		p.startLevel();
		// Filling the last row puts bubbles over the line: play returns 22 once, and 0 afterwards.
		p.stage.fill(p.stage.rows - 1, p.stage.random);
		assertEquals(22, p.play(16));
		assertEquals(0, p.play(16));

		p.resetLevel();
		p.startArcade(0);
		// An arcade save is written first, so the end of the arcade game can be seen to remove it.
		p.save("ARCADE", false);
		p.game.score = 1234;
		p.stage.fill(p.stage.rows - 1, p.stage.random);
		// The arcade game ends with 19, counts one game played, keeps 1234 as arcadeScore, and the
		// ARCADE record is gone.
		assertEquals(19, p.play(16));
		assertEquals(1, p.gamesPlayed);
		assertEquals(1234, p.arcadeScore);
		assertFalse(SaveSettings.has("ARCADE"));
	}

	@Test
	public void aSavedArcadeGameContinuesWhereItWasLeft() {
		PlayerProfile p = new PlayerProfile();
		p.resetLevel();
		p.startArcade(0);
		p.game.score = 321;
		p.game.shots = 7;
		// Brings the field down once, so the restored profile must show shift 1.
		p.stage.comeDown(true);
		p.save("ARCADE", false);

		PlayerProfile q = new PlayerProfile();
		q.resetLevel();
		q.startArcade(0);
		// The save is read into a fresh arcade game: score 321, the 7 shots as bubbles, shift 1
		// and the same cells.
		q.restore("ARCADE", false);
		assertEquals(321, q.game.score);
		assertEquals(7, q.bubbles);
		assertEquals(1, q.stage.shift);
		assertArrayEquals(p.stage.cells, q.stage.cells);
		// Restarting the arcade game removes the ARCADE record.
		q.restartArcade();
		assertFalse(SaveSettings.has("ARCADE"));
	}
}
