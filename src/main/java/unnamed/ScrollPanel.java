/*
 * Keeps a high-score table of three tabs with SIZE entries each, sorted from highest score down,
 * and stores it as one record in "HISCORE". The constructor reads 30 name and score pairs in
 * tab-then-rank order, and save writes them back in the same order through SaveSettings.write.
 * insertScore places a new score, marks its row and switches to state 1, where keyPressed edits
 * the name by multi-tap until left or fire returns to state 2 and saves. setListTop must run
 * before paint or scrolling, because rows stays 0 until then and no rows are drawn.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Tabuľka najlepších skóre arkády: jedna záložka na mód, zadanie mena klávesnicou, uložená v RMS.
 */
final class ScrollPanel
{
	/** Počet miest v tabuľke jedného módu */
	static final int SIZE = 10;

	/**
	 * Typing stops adding letters at this length, and paint shows the cursor only while the name
	 * is shorter.
	 */
	static final int NAME_LENGTH = 8;

	private static final String STORE = "HISCORE";

	/** Písmená klávesov 0 až 9 pri viacnásobnom stlačení */
	private static final String[] KEY_CHARS = { " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

	/**
	 * Shared by all panels: with releaseTime it decides whether a repeated digit changes the last
	 * letter or adds a new one.
	 */
	private static int lastKey;

	private static long releaseTime;

	/**
	 * left and top start at the panel origin; paint uses left - panelX as the side inset of the
	 * rows.
	 */
	int left;
	int top;

	/** Mód arkády, ktorého tabuľka sa zobrazuje */
	int tab;

	/** 1 zadávanie mena, 2 prezeranie */
	int state = 2;

	Font font;

	private MenuHost menu;

	private int panelX, panelY, panelWidth, panelHeight;

	private int listTop;

	/**
	 * Number of rows that fit below listTop; set only by setListTop.
	 */
	private int rows;

	/**
	 * Index of the entry shown in the top visible row.
	 */
	private int firstRow;

	/** Riadok nového skóre, -1 ak žiadny */
	private int markedRow = -1;

	/**
	 * Indexed [tab][rank], with rank 0 the best score.
	 */
	final String[][] names = new String[3][SIZE];

	final int[][] scores = new int[3][SIZE];

	ScrollPanel(Localizer host, MenuHost menu, Font font, int left, int top, int width, int height) {
		this.menu = menu;
		this.font = font;
		this.left = panelX = left;
		this.top = panelY = top;
		panelWidth = width;
		panelHeight = height;
		// Empty entries stay if the store has no record; if reading fails partway, the entries
		// read so far are kept.
		clear();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int t = 0; t < 3; t++) {
					for (int i = 0; i < SIZE; i++) {
						names[t][i] = in.readUTF();
						scores[t][i] = in.readInt();
					}
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	private void clear() {
		for (int t = 0; t < 3; t++) {
			for (int i = 0; i < SIZE; i++) {
				names[t][i] = "";
				scores[t][i] = 0;
			}
		}
	}

	private void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int t = 0; t < 3; t++) {
				for (int i = 0; i < SIZE; i++) {
					out.writeUTF(names[t][i]);
					out.writeInt(scores[t][i]);
				}
			}
			SaveSettings.write(STORE, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	/**
	 * Nastaví začiatok zoznamu pod riadkom nadpisu.
	 */
	final void setListTop(int y) {
		listTop = y;
		// One row is the font height plus 4. For example, panelY 20, panelHeight 200, y 50 and
		// font height 16 give (20 + 200 - 2 - 50) / 20 = 8 rows.
		rows = (panelY + panelHeight - 2 - y) / (font.getHeight() + 4);
	}

	/**
	 * Vyprázdni všetky tabuľky.
	 */
	final void reset() {
		clear();
		markedRow = -1;
		save();
	}

	final boolean isHighScore(int score) {
		// Must beat the last entry strictly, so a score equal to 10th place does not qualify.
		return score > scores[tab][SIZE - 1];
	}

	/**
	 * Zaradí skóre do tabuľky aktuálneho módu a začne zadávanie mena.
	 */
	final void insertScore(int score) {
		int i = SIZE - 1;
		// Walks up from the last slot, moving each lower score down one place; the old last entry
		// drops out. Equal scores stay above the new one. With 50, 40, 30 at the top, a score of
		// 35 stops at index 2 and 30 moves to index 3.
		for (; i > 0 && scores[tab][i - 1] < score; i--) {
			scores[tab][i] = scores[tab][i - 1];
			names[tab][i] = names[tab][i - 1];
		}
		scores[tab][i] = score;
		names[tab][i] = "";
		markedRow = i;
		// Scrolls down so the new row is visible. i = 9 with 6 rows gives firstRow 4.
		if (i >= firstRow + rows) {
			firstRow = i - rows + 1;
		}
		state = 1;
	}

	final void keyPressed(int key) {
		if (!menu.isAnimationIdle()) {
			return;
		}
		if (state == 2) {
			// Tab changes read GameScreen's held left and right flags, not the key code, and clear
			// the scroll position and the mark.
			if (GameScreen.leftPressed && tab > 0 || GameScreen.rightPressed && tab < 2) {
				tab += GameScreen.leftPressed ? -1 : 1;
				firstRow = 0;
				markedRow = -1;
			} else if (key == -1 && firstRow > 0) {
				firstRow--;
			} else if (key == -2 && firstRow < SIZE - rows) {
				firstRow++;
			} else if (GameScreen.isRightKey(key)) {
				menu.openStartScreen();
			}
		} else {
			String name = names[tab][markedRow];
			int length = name.length();
			if (key >= '0' && key <= '9') {
				String chars = KEY_CHARS[key - '0'];
				// The same digit pressed again within 1000 ms of the last release replaces the
				// last letter with the next one on that key, wrapping around. Key 2 on "A" gives
				// "B", and "2" wraps to "A". A letter not on the key gives indexOf -1 and so the
				// key's first letter.
				if (key == lastKey && System.currentTimeMillis() - releaseTime < 1000 && length > 0) {
					name = name.substring(0, length - 1) + chars.charAt((chars.indexOf(name.charAt(length - 1)) + 1) % chars.length());
				} else if (length < NAME_LENGTH) {
					// Otherwise the key's first letter is added if there is room; key 0 adds a
					// space.
					name += chars.charAt(0);
				}
			} else if (GameScreen.isRightKey(key) && length > 0) {
				name = name.substring(0, length - 1);
			} else if (GameScreen.isLeftKey(key) || GameScreen.firePressed) {
				state = 2;
			}
			names[tab][markedRow] = name;
			// The table is saved only when name entry ends.
			if (state == 2) {
				save();
			}
		}
		// Recorded in both states, so a digit pressed right after browsing can still match.
		lastKey = key;
		menu.requestRepaint();
	}

	/**
	 * Od uvoľnenia klávesu plynie čas, v ktorom ďalšie stlačenie mení posledné písmeno.
	 */
	static void keyReleased() {
		releaseTime = System.currentTimeMillis();
	}

	final void paint(Graphics graphics) {
		menu.drawMenuFrame(graphics);
		// The frame is drawn even during the animation; the table only once the animation is idle.
		if (!menu.isAnimationIdle()) {
			return;
		}
		graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
		int height = font.getHeight();
		// The rows span the panel width minus the inset on both sides; the translate below makes
		// row x values relative to left.
		int width = panelWidth - 2 * (left - panelX);
		menu.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);
		graphics.setFont(font);
		if (state == 1) {
			graphics.drawString(menu.getSoftKeyLabel(0), left, top, Graphics.TOP | Graphics.LEFT);
		}
		graphics.translate(left, 0);
		for (int r = 0; r < rows && firstRow + r < SIZE; r++) {
			int i = firstRow + r;
			int y = listTop + r * (height + 4);
			menu.drawButton(graphics, y, width, height + 4, i == markedRow, i == markedRow && state == 1);
			String name = names[tab][i];
			// Underscore shows the cursor for the name being typed.
			if (i == markedRow && state == 1 && name.length() < NAME_LENGTH) {
				name += "_";
			}
			graphics.drawString((i + 1) + ". " + name, 4, y + 2, Graphics.TOP | Graphics.LEFT);
			// Empty places show only their rank and name.
			if (scores[tab][i] > 0) {
				graphics.drawString(String.valueOf(scores[tab][i]), width - 4, y + 2, Graphics.TOP | Graphics.RIGHT);
			}
		}
		graphics.translate(-left, 0);
		// Left label only while entering a name; the right label is 3 while entering and 10 while
		// browsing.
		drawSoftKey(graphics, state == 1 ? menu.getSoftKeyLabel(2) : null, true);
		drawSoftKey(graphics, menu.getSoftKeyLabel(state == 1 ? 3 : 10), false);
	}

	/**
	 * A box the size of the label, with 4 px padding on each side, drawn at a bottom corner; a
	 * null label draws nothing.
	 */
	private void drawSoftKey(Graphics graphics, String label, boolean leftSide) {
		if (label == null) {
			return;
		}
		int width = font.stringWidth(label) + 8;
		int height = font.getHeight() + 4;
		int x = leftSide ? 0 : ScreenInfo.width - width;
		menu.drawPanel(graphics, x, ScreenInfo.height - height, width, height);
		graphics.drawString(label, x + 4, ScreenInfo.height - 2, Graphics.BOTTOM | Graphics.LEFT);
	}
}
