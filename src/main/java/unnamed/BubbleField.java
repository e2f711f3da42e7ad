package unnamed;

import java.util.Random;

/**
 * Pole bublín jedného levelu alebo arkádovej hry: šesťuholníková mriežka COLS stĺpcov, ktorej vrch je na scrollY.
 * Ciele (GOAL_n): 1 prasknúť všetky bubliny, 2 oslobodiť kamarátov, 3 dosiahnuť skóre, 4 vyčistiť vrchný riadok,
 * 5 vydržať počet striel, 6 trafiť strop.
 */
final class BubbleField
{
	static final int COLS = 8;

	/** Bublina, veľkosť riadku, okraj vľavo a vpravo */
	int size, rowHeight, margin;

	/** Vrch poľa na obrazovke, čiara stropu a čiara, ktorú bubliny nesmú prekročiť */
	int scrollY, ceilingY, limitY;

	int rows;

	/** Farba bunky alebo -1 */
	int[] cells;

	/** Posun nepárnych riadkov (0/1), mení sa pri pridaní riadku navrch */
	int shift;

	int colors;
	int goalType;

	/** Koľko treba splniť pre cieľ */
	int goal;

	/** Level poľa, -1 v arkáde */
	int reachedLevel = -1;

	/** Bunky s postavičkami, -1 pre oslobodenú */
	int[] playerCell = new int[0];

	/** Bunky posledného prasknutia alebo pádu */
	int[] removed;
	int removedCount;

	final Random random = new Random();

	/** Rozloží pole na obrazovku width x height s bublinou size. */
	void layout(int bubble, int row, int width, int height, int top) {
		size = bubble;
		rowHeight = row;
		// Odd rows shift half a bubble, so the grid is COLS + 1/2 bubbles wide and the margin
		// centres it. For example, width 240 and bubble 24 give (240 - 192 - 12) / 2 = 18.
		margin = (width - COLS * bubble - bubble / 2) / 2;
		ceilingY = top;
		scrollY = top;
		limitY = height - 2 * bubble;
		// Example: height 320, bubble 24, row 21, top 20 gives limitY 272 and rows 252 / 21 + 2 =
		// 14.
		rows = (limitY - top) / row + 2;
		cells = new int[rows * COLS];
		removed = new int[cells.length];
		clear();
	}

	void clear() {
		for (int i = cells.length - 1; i >= 0; i--) {
			cells[i] = -1;
		}
		playerCell = new int[0];
		shift = 0;
	}

	/** Naplní count riadkov od vrchu náhodnými farbami, susedné často rovnaké. */
	void fill(int count, Random rnd) {
		for (int i = 0; i < count * COLS && i < cells.length; i++) {
			// After a row's first cell, each cell copies its left neighbour half the time.
			cells[i] = i % COLS > 0 && rnd.nextInt(2) == 0 ? cells[i - 1] : rnd.nextInt(colors);
		}
	}

	/** Level index: farby, riadky, cieľ a postavičky. */
	void build(int level, int type) {
		// Seeded by level, so a level is laid out the same each time. colors must be set before
		// fill.
		Random rnd = new Random(level);
		clear();
		reachedLevel = level;
		goalType = type;
		// 3 colours, with one more at each of levels 8, 24 and 44.
		colors = 3 + (level >= 8 ? 1 : 0) + (level >= 24 ? 1 : 0) + (level >= 44 ? 1 : 0);
		// 4 to 7 rows plus one every 15 levels, leaving at least 5 rows empty.
		fill(Math.min(4 + level % 4 + level / 15, rows - 5), rnd);
		// Type 3 needs 15 points per starting bubble. Type 5 needs 20 shots plus one every 4
		// levels.
		goal = type == 3 ? count() * 15 : type == 5 ? 20 + level / 4 : 0;
		if (type == 2) {
			playerCell = new int[level < 3 ? 1 : 2 + level / 20];
			for (int i = 0; i < playerCell.length; i++) {
				// Friends start in the second row, 3 cells apart, each moved right by 0 or 1 at
				// random.
				playerCell[i] = COLS + i * 3 + rnd.nextInt(2);
			}
		}
	}

	/** Level 12: riadky po jednej farbe. */
	void setupVariantA() {
		for (int i = 0; i < 6 * COLS; i++) {
			cells[i] = i / COLS % colors;
		}
	}

	/** Level 25: stĺpce po jednej farbe s medzerami. */
	void setupVariantB() {
		clear();
		for (int i = 0; i < 7 * COLS; i++) {
			// Column c gets colour c mod colors. Columns 2 and 5 stay empty below the top row.
			cells[i] = i % COLS % 3 == 2 && i >= COLS ? -1 : i % COLS % colors;
		}
	}

	int x(int cell) {
		// + binds before &, so the parity is (row + shift) & 1. Odd rows move right half a bubble.
		return margin + cell % COLS * size + ((cell / COLS + shift & 1) == 1 ? size / 2 : 0) + size / 2;
	}

	int y(int cell) {
		return scrollY + cell / COLS * rowHeight + size / 2;
	}

	int count() {
		int n = 0;
		for (int i = cells.length - 1; i >= 0; i--) {
			if (cells[i] >= 0) {
				n++;
			}
		}
		return n;
	}

	/** @return počet riadkov od vrchu po najnižšiu bublinu */
	int remainingRows() {
		for (int i = cells.length - 1; i >= 0; i--) {
			if (cells[i] >= 0) {
				return i / COLS + 1;
			}
		}
		return 0;
	}

	/** Posúva pole nahor, kým nezmizne nad stropom. */
	boolean scrollFinished() {
		// Moves a quarter row per call until the bottom of the lowest bubble is above the ceiling,
		// then returns true.
		if (scrollY + remainingRows() * rowHeight + size > ceilingY) {
			scrollY -= rowHeight >> 2;
			return false;
		}
		return true;
	}

	/** Susedia bunky v šesťuholníkovej mriežke, -1 mimo poľa. */
	int neighbour(int cell, int k) {
		int row = cell / COLS;
		int col = cell % COLS;
		int odd = row + shift & 1;
		// k 0 and 1 are left and right, 2 and 3 the row above, 4 and 5 the row below. The
		// diagonals are col and col + 1 on odd rows, and col - 1 and col on even rows.
		if (k < 2) {
			col += k == 0 ? -1 : 1;
		} else {
			row += k < 4 ? -1 : 1;
			col += (k & 1) - 1 + odd;
		}
		return row < 0 || row >= rows || col < 0 || col >= COLS ? -1 : row * COLS + col;
	}

	boolean topRowEmpty() {
		for (int i = 0; i < COLS; i++) {
			if (cells[i] >= 0) {
				return false;
			}
		}
		return true;
	}

	/** @return true, ak strela v bode x, y narazila na strop alebo bublinu */
	boolean hits(int px, int py) {
		// Reaching the top of the field counts as a hit.
		if (py - size / 2 <= scrollY) {
			return true;
		}
		// Squared distances: a hit when the centres are closer than about 0.87 bubble, the square
		// root of 3/4.
		int reach = size * size * 3 / 4;
		for (int i = cells.length - 1; i >= 0; i--) {
			if (cells[i] >= 0 && distance(i, px, py) < reach) {
				return true;
			}
		}
		return false;
	}

	/** @return štvorec vzdialenosti stredu bunky od bodu px, py */
	private int distance(int cell, int px, int py) {
		return (x(cell) - px) * (x(cell) - px) + (y(cell) - py) * (y(cell) - py);
	}

	/** Prilepí bublinu color do najbližšej voľnej bunky, ktorá visí; @return bunka */
	int stick(int px, int py, int color) {
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = cells.length - 1; i >= 0; i--) {
			// Only empty cells in the top row or next to a bubble can take the shot.
			if (cells[i] < 0 && (i < COLS || hasNeighbour(i))) {
				int d = distance(i, px, py);
				if (d < bestDistance) {
					bestDistance = d;
					best = i;
				}
			}
		}
		cells[best] = color;
		return best;
	}

	private boolean hasNeighbour(int cell) {
		for (int k = 0; k < 6; k++) {
			int n = neighbour(cell, k);
			if (n >= 0 && cells[n] >= 0) {
				return true;
			}
		}
		return false;
	}

	/** Praskne skupinu farby bunky, ak má aspoň tri bubliny; @return počet prasknutých (do removed) */
	int pop(int cell) {
		int color = cells[cell];
		removedCount = 0;
		removed[removedCount++] = cell;
		// -2 marks queued cells so the flood fill visits each once. Each queued cell later becomes
		// empty, or gets its colour back.
		cells[cell] = -2;
		for (int i = 0; i < removedCount; i++) {
			for (int k = 0; k < 6; k++) {
				int n = neighbour(removed[i], k);
				if (n >= 0 && cells[n] == color) {
					cells[n] = -2;
					removed[removedCount++] = n;
				}
			}
		}
		for (int i = 0; i < removedCount; i++) {
			// A group under three is restored and reports 0.
			cells[removed[i]] = removedCount >= 3 ? -1 : color;
		}
		if (removedCount < 3) {
			removedCount = 0;
		}
		freePlayers();
		return removedCount;
	}

	/** Zhodí bubliny, ktoré nevisia zo stropu; @return počet zhodených (do removed, farby ostanú v cells do clearRemoved) */
	int drop() {
		boolean[] hanging = new boolean[cells.length];
		// The queue shares removed. The search finishes before removed is rewritten from index 0.
		int[] queue = removed;
		int n = 0;
		// Top-row bubbles hang, and so does every bubble connected to them through neighbours.
		for (int i = 0; i < COLS; i++) {
			if (cells[i] >= 0) {
				hanging[i] = true;
				queue[n++] = i;
			}
		}
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < 6; k++) {
				int c = neighbour(queue[i], k);
				if (c >= 0 && cells[c] >= 0 && !hanging[c]) {
					hanging[c] = true;
					queue[n++] = c;
				}
			}
		}
		removedCount = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] >= 0 && !hanging[i]) {
				removed[removedCount++] = i;
			}
		}
		return removedCount;
	}

	/** Odstráni zhodené bunky. */
	void clearRemoved() {
		for (int i = 0; i < removedCount; i++) {
			cells[removed[i]] = -1;
		}
		freePlayers();
	}

	private void freePlayers() {
		for (int i = 0; i < playerCell.length; i++) {
			if (playerCell[i] >= 0 && cells[playerCell[i]] < 0) {
				playerCell[i] = -1;
			}
		}
	}

	/** Pole zíde o riadok: v arkáde pribudne riadok navrch, v leveli klesne strop. */
	void comeDown(boolean arcade) {
		if (arcade) {
			// Moves every cell down a row, losing the bottom row. shift flips so the old rows keep
			// their horizontal places. The top row is then refilled.
			System.arraycopy(cells, 0, cells, COLS, cells.length - COLS);
			shift ^= 1;
			for (int i = 0; i < COLS; i++) {
				cells[i] = -1;
			}
			fill(1, random);
		} else {
			scrollY += rowHeight;
		}
	}

	/** @return true, ak niektorá bublina prekročila čiaru limitY */
	boolean crossed() {
		for (int i = cells.length - 1; i >= 0; i--) {
			// The bottom edge of the bubble is what counts against limitY.
			if (cells[i] >= 0 && y(i) + size / 2 > limitY) {
				return true;
			}
		}
		return false;
	}

	/** @return náhodná farba z tých, ktoré sú ešte v poli */
	int nextColor() {
		int present = 0;
		for (int i = cells.length - 1; i >= 0; i--) {
			if (cells[i] >= 0) {
				// Bitmask of the colours present.
				present |= 1 << cells[i];
			}
		}
		if (present == 0) {
			// An empty field allows every colour.
			present = (1 << colors) - 1;
		}
		int c;
		do {
			// present is never 0 here, so the retry loop ends.
			c = random.nextInt(colors);
		} while ((present & 1 << c) == 0);
		return c;
	}

	int playersLeft() {
		int n = 0;
		for (int i = 0; i < playerCell.length; i++) {
			if (playerCell[i] >= 0) {
				n++;
			}
		}
		return n;
	}
}
