/*
 * Exercises ScrollPanel's high-score table, which keeps ranked scores and names per tab, takes
 * keypad name entry after a new score, and keeps the table for panels opened later. A MenuHost
 * whose methods do nothing lets panels be built without a screen. Before each test, reset empties
 * the kept table so every test starts from zero scores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

import testutil.Host;

public class ScrollPanelTest {

	private static final MenuHost MENU = new MenuHost() {
		public void drawMenuFrame(Graphics graphics) {
		}

		public void drawPanel(Graphics graphics, int left, int top, int width, int height) {
		}

		public boolean isAnimationIdle() {
			return true;
		}

		public void drawButton(Graphics graphics, int py, int width, int height, boolean selected, boolean active) {
		}

		public String getSoftKeyLabel(int softKey) {
			return null;
		}

		public void openStartScreen() {
		}

		public void requestRepaint() {
		}
	};

	/** The soft keys as GameScreen reads them before it is constructed. */
	private final int ok = GameScreen.isLeftKey(-6) ? -6 : -7;
	/**
	 * Gives the other soft key: if ok is -6, clear is -13 + 6 = -7; if ok is -7, clear is -6.
	 */
	private final int clear = -13 - ok;

	private static ScrollPanel open() {
		ScrollPanel panel = new ScrollPanel(null, MENU, Font.getDefaultFont(), 10, 10, 200, 200);
		panel.setListTop(30);
		return panel;
	}

	private static void press(ScrollPanel panel, int key) {
		panel.keyPressed(key);
		// Release comes through a static method, so each press is paired with it before the next
		// key.
		ScrollPanel.keyReleased();
	}

	@Before
	public void emptyTable() {
		Host.start();
		open().reset();
	}

	@Test
	public void scoresAreRankedInTheirModeAndTheLowestFallsOut() {
		ScrollPanel panel = open();
		panel.tab = 1;
		// An empty table holds zeros, and a score must beat the lowest entry, so 0 is refused.
		assertFalse(panel.isHighScore(0));
		for (int i = 1; i <= ScrollPanel.SIZE; i++) {
			assertTrue(panel.isHighScore(i * 10));
			panel.insertScore(i * 10);
		}
		// Tab 0 stays empty, so scores go only into the current tab's row.
		assertEquals(0, panel.scores[0][0]);
		// After 10 to 100, the row is in descending order, with 100 at the top and 10 last.
		assertEquals(100, panel.scores[1][0]);
		assertEquals(10, panel.scores[1][ScrollPanel.SIZE - 1]);
		assertFalse(panel.isHighScore(10));
		assertTrue(panel.isHighScore(11));
		// 55 goes below 60, at index 5, and pushes 10 out of the table, leaving 20 last.
		panel.insertScore(55);
		assertEquals(55, panel.scores[1][5]);
		assertEquals(60, panel.scores[1][4]);
		assertEquals(20, panel.scores[1][ScrollPanel.SIZE - 1]);
		panel.names[1][5] = "OLD";
		// An equal score ranks below the one already there, so the old name stays at index 5.
		panel.insertScore(55);
		assertEquals("OLD", panel.names[1][5]);
	}

	@Test
	public void theNameIsTypedWithTheKeypadAndKeptAfterARestart() throws Exception {
		ScrollPanel panel = open();
		panel.tab = 2;
		panel.insertScore(500);
		// A new top score puts the panel in state 1, where key presses type the name.
		assertEquals(1, panel.state);
		press(panel, '2');
		// Multi-tap: the second '2' turns A into B, and '3' starts a new letter D.
		press(panel, '2');
		press(panel, '3');
		assertEquals("BD", panel.names[2][0]);
		// Waiting over a second makes the next '3' start a new letter instead of turning D into E.
		Thread.sleep(1100);
		press(panel, '3');
		press(panel, '0');
		// Clear removes whatever '0' added, leaving "BDD".
		press(panel, clear);
		assertEquals("BDD", panel.names[2][0]);
		press(panel, ok);
		assertEquals(2, panel.state);

		// A fresh panel reads the name and score back, so confirming stored them.
		panel = open();
		assertEquals("BDD", panel.names[2][0]);
		assertEquals(500, panel.scores[2][0]);
		panel.reset();
		assertEquals(0, open().scores[2][0]);
	}
}
