/*
 * Drives BubbleField and BubbleGame directly: aiming, a shot that bounces off the wall, pops and
 * drops, and the field coming down after shots or, in arcade mode, on a timer. field lays out a
 * 240 by 320 area with 20 by 17 cells and three colours. game starts a BubbleGame on that field
 * with the colour of the bubble to be shot fixed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class BubblePlayTest {

	static BubbleField field() {
		BubbleField f = new BubbleField();
		f.layout(20, 17, 240, 320, 22);
		f.colors = 3;
		return f;
	}

	static BubbleGame game(BubbleField f, int color) {
		BubbleGame g = new BubbleGame();
		g.start(f, 240, 320);
		g.current = color;
		return g;
	}

	/** Fires once, runs the shot until it lands, then lets the key go. */
	static void shoot(BubbleGame g, BubbleField f, boolean arcade) {
		// Fire is held for 16 units a tick until the shot stops flying, then one tick with no keys
		// releases it.
		do {
			g.tick(16, GameCanvas.FIRE_PRESSED, f, arcade);
		} while (g.flying);
		g.tick(16, 0, f, arcade);
	}

	@Test
	public void aimTurnsWithTheKeysAndTheShotBouncesOffTheWallToTheTop() {
		BubbleField f = field();
		BubbleGame g = game(f, 0);
		g.tick(500, GameCanvas.LEFT_PRESSED, f, false);
		// Angles are scaled by 16: 500 of LEFT ends at 135 and 2000 of RIGHT at 10.
		assertEquals(135 << 4, g.angle);
		g.tick(2000, GameCanvas.RIGHT_PRESSED, f, false);
		assertEquals(10 << 4, g.angle);
		assertFalse(g.flying);

		// At 10 the shot meets the side wall before the top, and lands as the field's only bubble,
		// in one row.
		shoot(g, f, false);
		assertTrue(g.bounced);
		assertTrue(g.topHit);
		assertEquals(1, g.shots);
		assertEquals(1, f.count());
		assertEquals(1, f.remainingRows());
	}

	@Test
	public void threeOfAColourPopAndWhatNoLongerHangsFalls() {
		BubbleField f = field();
		f.cells[0] = f.cells[1] = 1;
		// Two bubbles of colour 1 at cells 0 and 1 are not enough: pop(1) returns 0.
		assertEquals(0, f.pop(1));
		f.cells[3] = f.cells[5] = 0;
		f.cells[13] = f.cells[21] = 2;
		// The shot of colour 0 joins the 0s at cells 3 and 5 for three pops; the two 2s no longer
		// hang and drop, the player at cell 21 with them, leaving only the two 1s.
		f.playerCell = new int[] { 21 };

		BubbleGame g = game(f, 0);
		shoot(g, f, false);
		assertEquals(3, g.lastPopped);
		assertEquals(2, g.lastDropped);
		assertEquals(70, g.score);
		assertEquals(2, f.count());
		assertEquals(0, f.playersLeft());
		assertEquals(0, g.misses);
	}

	@Test
	public void theFieldComesDownAfterShotsWithoutAPopOrInArcadeInTime() {
		BubbleField f = field();
		f.cells[0] = 1;
		BubbleGame g = game(f, 0);
		g.missLimit = 2;
		shoot(g, f, false);
		// Each of the two shots moves the field down: first by 22, the last layout argument, then
		// by 17, the row height.
		assertEquals(22, f.scrollY);
		shoot(g, f, false);
		assertEquals(22 + 17, f.scrollY);
		assertEquals(2, g.missTotal);

		BubbleField a = field();
		a.cells[0] = 1;
		BubbleGame arcade = game(a, 0);
		arcade.rowTime = 10000;
		// At rowTime 10000, a 10000 tick adds a top row: the bubble at cell 0 moves to cell COLS,
		// the count goes from 1 to 9, shift becomes 1 and the next row time is 500 shorter.
		arcade.tick(10000, 0, a, true);
		assertEquals(9, a.count());
		assertEquals(1, a.cells[BubbleField.COLS]);
		assertEquals(1, a.shift);
		assertEquals(9500, arcade.rowTime);
		assertFalse(a.crossed());
		// Filling the last row makes the field cross the line.
		a.fill(a.rows - 1, a.random);
		assertTrue(a.crossed());
	}
}
