package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/** Prebiehajúca hra: mieridlo, strela, skóre a počítadlá. */
final class BubbleGame
{
	/** Rýchlosť strely v bodoch za sekundu a otáčania mieridla v stupňoch za sekundu */
	static final int SPEED = 400, TURN = 90;

	int score;

	/** Uhol mieridla v stupňoch x16, 90 je nahor */
	int angle = 90 << 4;

	/** Nabitá a ďalšia farba */
	int current, next;

	/** Strela letí; jej poloha (x256) a smer (x256) */
	boolean flying;
	int shotX, shotY, speedX, speedY;

	/** Strela sa odrazila od steny; niektorá strela narazila na strop */
	boolean bounced, topHit;

	int shooterX, shooterY;

	int shots, misses, missTotal, popped, dropped, combo, time;

	/** Po koľkých strelách bez prasknutia a po koľkých ms (stále kratšie) zíde pole (0 nikdy) */
	int missLimit, rowTime, rowTimer;

	/** Výsledok poslednej strely: dopadla, koľko praskla a zhodila, kde */
	boolean landed;
	int lastPopped, lastDropped, landX, landY;

	private boolean fireHeld;

	/** Padajúce bubliny: x, y, rýchlosť, farba (-1 voľná) */
	final int[] fallX = new int[48], fallY = new int[48], fallSpeed = new int[48], fallColor = new int[48];

	/**
	 * Puts the shooter at the bottom centre, one bubble size above the screen's lower edge. It
	 * loads two colours and frees every falling slot.
	 */
	void start(BubbleField field, int width, int height) {
		shooterX = width / 2;
		shooterY = height - field.size;
		current = field.nextColor();
		next = field.nextColor();
		for (int i = fallColor.length - 1; i >= 0; i--) {
			fallColor[i] = -1;
		}
	}

	/** Po pauze: podržaná streľba nevystrelí, kým sa kláves nepustí. */
	void resume() {
		fireHeld = true;
	}

	/** Zamení nabitú bublinu za ďalšiu. */
	void swap() {
		if (!flying) {
			int c = current;
			current = next;
			next = c;
		}
	}

	/** Jeden krok hry: klávesy ako GameScreen.keyFlags (GameCanvas.LEFT_PRESSED, RIGHT_PRESSED, FIRE_PRESSED). */
	void tick(int delta, int keys, BubbleField field, boolean arcade) {
		landed = false;
		time += delta;
		if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
			// The turn is integer-scaled. At delta 16 ms one step is 90*16*16/1000 = 23, about 1.4
			// degrees. The aim stays between 10 and 170 degrees.
			angle = Math.min(angle + TURN * 16 * delta / 1000, 170 << 4);
		}
		if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
			angle = Math.max(angle - TURN * 16 * delta / 1000, 10 << 4);
		}
		boolean fire = (keys & GameCanvas.FIRE_PRESSED) != 0;
		if (fire && !fireHeld && !flying) {
			flying = true;
			bounced = false;
			shots++;
			shotX = shooterX << 8;
			shotY = shooterY << 8;
			speedX = GameUtils.cos(angle >> 4);
			speedY = -GameUtils.sin(angle >> 4);
		}
		// Remembering this frame's key state means a held fire key shoots only once, on the press.
		fireHeld = fire;
		// Sub-step length in ms, so the shot moves about a third of a bubble per step and cannot
		// pass through one. For size 24 a step is 20 ms and moves 8 points. The floor of 1 keeps
		// the loop advancing on tiny sizes.
		int step = Math.max(1, field.size * 1000 / (3 * SPEED));
		for (int t = 0; t < delta && flying; t += step) {
			int d = Math.min(step, delta - t);
			shotX += speedX * SPEED * d / 1000;
			shotY += speedY * SPEED * d / 1000;
			int left = field.margin + field.size / 2 << 8;
			int right = field.margin + BubbleField.COLS * field.size << 8;
			if (shotX < left || shotX > right) {
				// Mirrors the overshoot back inside the wall, so no distance is lost on a bounce.
				shotX = shotX < left ? 2 * left - shotX : 2 * right - shotX;
				speedX = -speedX;
				bounced = true;
			}
			if (field.hits(shotX >> 8, shotY >> 8)) {
				land(field, arcade);
			}
		}
		if (rowTime > 0 && (rowTimer += delta) >= rowTime) {
			rowTimer = 0;
			// Each drop shortens the interval by 0.5 s, down to 3 s. Starting from 10 s, the floor
			// is reached after 14 drops.
			rowTime = Math.max(3000, rowTime - 500);
			field.comeDown(arcade);
		}
		for (int i = fallColor.length - 1; i >= 0; i--) {
			if (fallColor[i] >= 0) {
				fallSpeed[i] += delta;
				// Speed grows by delta every tick, so falling bubbles accelerate. A slot is freed
				// once its bubble is two sizes below the shooter.
				fallY[i] += fallSpeed[i] * delta / 1000;
				if (fallY[i] > shooterY + field.size * 2) {
					fallColor[i] = -1;
				}
			}
		}
	}

	/** Strela sa prilepí; praskne skupinu, zhodí, čo nevisí, alebo pole zíde. */
	private void land(BubbleField field, boolean arcade) {
		flying = false;
		landed = true;
		// Set when the shot's upper edge reaches the ceiling. Nothing here clears it, so it stays
		// true for the rest of the game.
		topHit |= (shotY >> 8) - field.size / 2 <= field.scrollY;
		int cell = field.stick(shotX >> 8, shotY >> 8, current);
		landX = field.x(cell);
		landY = field.y(cell);
		// next is drawn again only at the end, after a possible refill of the board.
		current = next;
		lastPopped = field.pop(cell);
		lastDropped = 0;
		if (lastPopped > 0) {
			combo++;
			misses = 0;
			popped += lastPopped;
			lastDropped = field.drop();
			for (int i = 0, j = 0; i < lastDropped; i++) {
				// Finds the next free slot. If all 48 are busy, j stops at the last slot and that
				// slot is overwritten.
				while (j < fallColor.length - 1 && fallColor[j] >= 0) {
					j++;
				}
				// removed has to be read here, before clearRemoved below.
				int c = field.removed[i];
				fallX[j] = field.x(c);
				fallY[j] = field.y(c);
				fallSpeed[j] = 0;
				fallColor[j] = field.cells[c];
			}
			field.clearRemoved();
			dropped += lastDropped;
			// For example, 3 popped and 2 dropped with combo 2 gives (30 + 40) * 2 = 140.
			score += (lastPopped * 10 + lastDropped * 20) * combo;
		} else {
			combo = 0;
			missTotal++;
			if (missLimit > 0 && ++misses >= missLimit) {
				misses = 0;
				field.comeDown(arcade);
			}
		}
		if (arcade && field.count() == 0) {
			field.fill(5, field.random);
			score += 1000;
		}
		next = field.nextColor();
	}
}
