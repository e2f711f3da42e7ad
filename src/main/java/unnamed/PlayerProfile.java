/*
 * Keeps story progress over 60 levels (unlock flags, best stars and scores), lifetime statistics
 * and twelve achievement flags, together with the current BubbleField and BubbleGame. load reads
 * progress from record 1 of "STATS" in the exact order save writes it, while save with progress
 * false writes an arcade snapshot that restore reads back. On the map, update eases the marker and
 * view toward mapMarker; enterLevel, then resetLevel and startLevel, build and start a level. Each
 * frame tick calls play, which advances the game, counts statistics, awards achievements and
 * returns an end code that tick passes on to GameScreen.changeScreen. drawMap and drawGame render
 * the map or the running game.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Príbeh hráča (mapa 60 levelov, zámky, hviezdy), štatistiky, úspechy a uloženie v RMS ("STATS", "ARCADE"), a hra
 * za nimi (stage, game).
 */
final class PlayerProfile
{
	/**
	 * startLevel reads GOALS.charAt(level), so GOALS must keep one digit per level.
	 */
	static final int LEVELS = 60;

	/** Cieľ (GOAL_n) každého levelu */
	static final String GOALS = "112223122123144445114145111113122225111115444665222223222225";

	/** Vzdialenosť miest na mape */
	static final int SPACING = 48;

	/**
	 * Indexed by the digit after "#m" in drawResults, matching the kind argument of medals.
	 */
	static final int[] MEDAL_COLORS = { 0xffd700, 0xc0c0c0, 0xcd7f32 };

	/**
	 * One color per ten-level area; drawMap paints six bands and drawBackdrop takes the area
	 * modulo the length.
	 */
	static final int[] AREA_COLORS = { 0x3a7bd5, 0x2e8b57, 0xc2a060, 0x6a5acd, 0x8b4513, 0x204060 };

	/**
	 * playerName rotates through these, and playerPos keeps one tag position per name.
	 */
	static final String[] NAMES = { "PIP", "MIA", "TOM", "ANA", "LEO", "EVA" };

	/**
	 * Static, so it is shared by every instance; newGame and load overwrite it.
	 */
	static int[] bestStars = new int[LEVELS];

	/**
	 * stage is reused and laid out again by resetLevel, while resetLevel and startArcade replace
	 * game with a new BubbleGame.
	 */
	BubbleField stage = new BubbleField();
	BubbleGame game = new BubbleGame();

	/** Level, ktorý sa hrá alebo ďalší otvorený */
	int level;

	/** 0 otvorený, 1 zamknutý */
	int[] locks = new int[LEVELS];
	int[] bestScore = new int[LEVELS];

	int page, slot;
	/**
	 * mapY is the top of the visible part of the map, in the same units as placeY.
	 */
	int mapArea, visibleArea, mapMarker, mapX, mapY;

	/** Poloha značky na mape; -1 ešte nie je umiestnená */
	private int markerX = -1, markerY;

	boolean storyCompleted;
	boolean storyShown;
	boolean showPlayers;
	int taskCount;
	private int[] playerPos = new int[NAMES.length];

	boolean arcade;
	int arcadeMode;

	/** Strely a čas (ms) prebiehajúcej hry */
	int bubbles, time;

	/**
	 * Úspechy (TR0-TR11), 1 získaný: 0 prvé prasknutie, 1 desať prasknutých jednou strelou, 2 desať zhodených naraz,
	 * 3 level na tri hviezdy, 4 prasknutie po odraze, 5 oslobodení kamaráti, 6 level 30, 7 dohraný príbeh, 8 50
	 * hviezd, 9 skóre 10000 v arkáde, 10 desať arkádových hier, 11 1000 prasknutých bublín.
	 */
	int[] achievements = new int[12];

	/**
	 * Lifetime counters written to and read from "STATS" alongside the progress.
	 */
	int storyShots, storyMillis, poppedTotal;
	int arcadeBubbles;
	long arcadeTime;
	int gamesPlayed;
	int arcadeScore;

	/**
	 * Stars of the most recent win; starsFor reports it for the just-played level instead of the
	 * best.
	 */
	private int lastStars;
	/**
	 * Gates play and drawMap; update and any game end clear it.
	 */
	private boolean playing;

	/** Úspech získaný v tomto kroku hry, -1 žiadny */
	private int earned = -1;

	/** Zapíše čas millis ako m:ss alebo h:mm:ss do GameScreen.timeText. */
	static void formatTime(long millis) {
		// Writes into the shared GameScreen buffer instead of returning a new string.
		StringBuffer text = GameScreen.timeText;
		long seconds = millis / 1000;
		text.setLength(0);
		// Example: 3725000 ms is 3725 s, giving "1:", then 125 s remain and, being under 600, get
		// a leading "0", ending as "1:02:05".
		if (seconds >= 3600) {
			text.append(seconds / 3600).append(':');
			seconds %= 3600;
			if (seconds < 600) {
				text.append('0');
			}
		}
		// Example: 65 s gives "1:05".
		text.append(seconds / 60).append(seconds % 60 < 10 ? ":0" : ":").append(seconds % 60);
	}

	static void deleteRecord(String name) {
		try {
			// A missing store throws, and the error is ignored.
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	/** Pozadie hry vo farbe zobrazenej oblasti mapy. */
	static void drawBackdrop(Graphics g) {
		g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
		// The modulo keeps any non-negative area inside the six colors.
		g.setColor(AREA_COLORS[ScreenInfo.area % AREA_COLORS.length]);
		g.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
	}

	/** Body za úspech i na koliese mincí. */
	static int coinValue(int index) {
		// Indices 0 to 2 give 250, 3 to 5 give 500, and 11 gives 1000.
		return 250 * (1 + index / 3);
	}

	/** Profil so zapamätaným postupom, úspechmi a štatistikami. */
	PlayerProfile() {
		load();
	}

	void load() {
		// Defaults are set first, so when the record is absent or short, every field not yet read
		// keeps its default.
		newGame();
		resetStats();
		try {
			// With false the store is not created; a missing store throws and is caught below.
			RecordStore store = RecordStore.openRecordStore("STATS", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			// Fields are read in the same order and width that save writes them.
			level = in.readInt();
			storyCompleted = in.readBoolean();
			for (int i = 0; i < LEVELS; i++) {
				locks[i] = in.readByte();
				bestStars[i] = in.readByte();
				bestScore[i] = in.readInt();
			}
			for (int i = 0; i < achievements.length; i++) {
				achievements[i] = in.readByte();
			}
			storyShots = in.readInt();
			storyMillis = in.readInt();
			arcadeBubbles = in.readInt();
			arcadeTime = in.readLong();
			gamesPlayed = in.readInt();
			arcadeScore = in.readInt();
			poppedTotal = in.readInt();
		} catch (Exception e) {
		}
		mapMarker = level;
		// The map follows the loaded level: level 23 gives area 2.
		mapArea = visibleArea = level / 10;
	}

	/** Uloží postup a štatistiky (progress) alebo prebiehajúcu hru do záznamu name. */
	void save(String name, boolean progress) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// With progress true the layout is the one load reads; otherwise it is the game
			// snapshot that restore reads.
			if (progress) {
				out.writeInt(level);
				out.writeBoolean(storyCompleted);
				for (int i = 0; i < LEVELS; i++) {
					out.writeByte(locks[i]);
					out.writeByte(bestStars[i]);
					out.writeInt(bestScore[i]);
				}
				for (int i = 0; i < achievements.length; i++) {
					out.writeByte(achievements[i]);
				}
				out.writeInt(storyShots);
				out.writeInt(storyMillis);
				out.writeInt(arcadeBubbles);
				out.writeLong(arcadeTime);
				out.writeInt(gamesPlayed);
				out.writeInt(arcadeScore);
				out.writeInt(poppedTotal);
			} else {
				writeGame(out);
			}
			SaveSettings.write(name, bytes.toByteArray());
		} catch (Exception e) {
			DebugLog.log("not saved " + name + ": " + e);
		}
	}

	/**
	 * writeByte keeps the low 8 bits, so an empty cell's -1 comes back as -1 through readByte.
	 */
	private void writeGame(DataOutputStream out) throws IOException {
		out.writeInt(arcadeMode);
		out.writeInt(game.score);
		out.writeInt(game.shots);
		out.writeInt(game.time);
		out.writeInt(game.misses);
		out.writeInt(game.current);
		out.writeInt(game.next);
		out.writeInt(game.rowTimer);
		out.writeInt(stage.scrollY);
		out.writeInt(stage.shift);
		// restore reads stage.cells.length bytes, so the field layout must have the same size as
		// when the game was saved.
		for (int i = 0; i < stage.cells.length; i++) {
			out.writeByte(stage.cells[i]);
		}
	}

	/** Načíta prebiehajúcu hru, ktorú uložil save(name, false); postup a štatistiky načíta load(). */
	void restore(String name, boolean progress) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			// startArcade rebuilds a fresh game and field of the saved mode first, then the fields
			// below overwrite the saved values.
			startArcade(in.readInt());
			game.score = in.readInt();
			bubbles = game.shots = in.readInt();
			time = game.time = in.readInt();
			game.misses = in.readInt();
			game.current = in.readInt();
			game.next = in.readInt();
			game.rowTimer = in.readInt();
			// scrollY and shift come before cells, because x and y of a cell depend on both.
			stage.scrollY = in.readInt();
			stage.shift = in.readInt();
			for (int i = 0; i < stage.cells.length; i++) {
				stage.cells[i] = in.readByte();
			}
		} catch (Exception e) {
			DebugLog.log("not restored " + name + ": " + e);
		}
	}

	/** Pri odchode do menu uloží štatistiky. */
	void release() {
		save("STATS", true);
	}

	/** Nový príbeh: otvorený iba prvý level. */
	void newGame() {
		level = 0;
		storyCompleted = false;
		for (int i = 0; i < LEVELS; i++) {
			// Only level 0 starts unlocked.
			locks[i] = i == 0 ? 0 : 1;
			bestStars[i] = 0;
			bestScore[i] = 0;
		}
		mapMarker = mapArea = visibleArea = 0;
		// markerX -1 makes the next update snap the marker and view in place.
		markerX = -1;
	}

	void resetStats() {
		for (int i = 0; i < achievements.length; i++) {
			achievements[i] = 0;
		}
		storyShots = storyMillis = poppedTotal = arcadeBubbles = gamesPlayed = arcadeScore = 0;
		arcadeTime = 0;
	}

	static int placeX(int i) {
		// Places zigzag by i % 4: 0 and 2 sit in the middle, 1 sits a quarter width to the right
		// and 3 a quarter to the left; with width 240 that gives 120, 180, 120 and 60.
		return ScreenInfo.width / 2 + (i % 4 == 1 ? 1 : i % 4 == 3 ? -1 : 0) * ScreenInfo.width / 4;
	}

	static int placeY(int i) {
		// Later levels sit higher: level 0 is at 2880 and level 59 at 48.
		return (LEVELS - i) * SPACING;
	}

	/** Mapa: značka sa posúva k miestu mapMarker a pohľad ju nasleduje. */
	void update() {
		playing = false;
		// A marker left on a locked place, for example after newGame, jumps back to the current
		// level.
		if (locks[mapMarker] != 0) {
			mapMarker = level;
		}
		int tx = placeX(mapMarker);
		int ty = placeY(mapMarker);
		// The view centers the marker but is clamped between 0 and the map bottom placeY(-1) minus
		// the screen height; with height 320, level 0 gives 2880 - 160 = 2720, which is clamped to
		// 2928 - 320 = 2608.
		int top = Math.max(0, Math.min(ty - ScreenInfo.height / 2, placeY(-1) - ScreenInfo.height));
		if (markerX < 0) {
			markerX = tx;
			markerY = ty;
			mapY = top;
		}
		// The marker closes a third of the remaining distance each call and the view a quarter.
		markerX = approach(markerX, tx, 3);
		markerY = approach(markerY, ty, 3);
		mapY = approach(mapY, top, 4);
		mapArea = mapMarker / 10;
		if (visibleArea != mapArea) {
			visibleArea = mapArea;
			ScreenInfo.setArea(mapArea);
		}
	}

	/** @return value posunutá o 1/part cesty k target, aspoň o 1 */
	private static int approach(int value, int target, int part) {
		// Example: value 0, target 10, part 3 gives 0 + 3 + 1 = 4; value 9 gives 10, so the target
		// is reached exactly and never overshot.
		return value + (target - value) / part + (target > value ? 1 : target < value ? -1 : 0);
	}

	private void move(int step) {
		int target = mapMarker + step;
		// Moves only to an unlocked place; up and down map onto the same steps as right and left
		// because the places form a single chain.
		if (target >= 0 && target < LEVELS && locks[target] == 0) {
			mapMarker = target;
		}
	}

	void moveLeft() {
		move(-1);
	}

	void moveRight() {
		move(1);
	}

	void moveUp() {
		move(1);
	}

	void moveDown() {
		move(-1);
	}

	/** @return true, ak značka stojí na otvorenom mieste */
	boolean canEnterLevel() {
		// The marker must have finished its easing exactly on the place.
		return locks[mapMarker] == 0 && markerX == placeX(mapMarker) && markerY == placeY(mapMarker);
	}

	void enterLevel() {
		level = mapMarker;
		arcade = false;
	}

	/** Pripraví prázdne pole a novú hru. */
	void resetLevel() {
		game = new BubbleGame();
		// The top of the field is placed one fourteenth of the way down the screen.
		stage.layout(SpriteAssets.cellWidth, SpriteAssets.rowHeight, ScreenInfo.width, ScreenInfo.height, ScreenInfo.height / 14);
		bubbles = time = 0;
		ScreenInfo.playerCount = taskCount = 0;
		showPlayers = storyShown = playing = false;
	}

	/** Postaví level podľa jeho cieľa a spustí hru. */
	void startLevel() {
		arcade = false;
		ScreenInfo.setArea(level / 10);
		stage.build(level, GOALS.charAt(level) - '0');
		// Goal type 5 allows 2 misses on level 35 and 3 elsewhere; other goals use 7 - level / 12,
		// at least 3: level 0 gives 7, level 24 gives 5, and level 48 and later give 3.
		game.missLimit = stage.goalType == 5 ? (level == 35 ? 2 : 3) : Math.max(3, 7 - level / 12);
		game.start(stage, ScreenInfo.width, ScreenInfo.height);
		ScreenInfo.playerCount = taskCount = stage.playerCell.length;
		showPlayers = taskCount > 0;
		for (int i = 0; i < playerPos.length; i++) {
			// Name tags start hidden off the left edge; movePlayer clamps them later.
			playerPos[i] = -60;
		}
		playing = true;
	}

	void restartLevel() {
		resetLevel();
		startLevel();
	}

	/** Nekonečná arkáda: 0 riadok po piatich strelách bez prasknutia, 1 riadok čoraz častejšie, 2 plné pole od začiatku. */
	void startArcade(int mode) {
		arcade = true;
		arcadeMode = mode;
		stage.clear();
		stage.reachedLevel = -1;
		stage.goalType = 0;
		stage.colors = 5;
		// Mode 2 fills all but six rows, while the other modes start with six.
		stage.fill(mode == 2 ? stage.rows - 6 : 6, stage.random);
		game = new BubbleGame();
		// Mode 1 adds rows on a timer starting at 10 s, which BubbleGame shortens by 500 ms down
		// to 3 s; modes 0 and 2 add a row after five misses.
		game.missLimit = mode == 1 ? 0 : 5;
		game.rowTime = mode == 1 ? 10000 : 0;
		game.start(stage, ScreenInfo.width, ScreenInfo.height);
		playing = true;
	}

	/** Nová arkádová hra zahodí uloženú. */
	void restartArcade() {
		// Only the saved arcade record is removed here.
		deleteRecord("ARCADE");
	}

	void swapBubbles() {
		game.swap();
	}

	/** Jeden krok hry s jeho zvukmi, časticami, číslami a úspechom (24); koniec prepne na 19, 21 alebo 22. */
	void tick(int delta) {
		// play runs first, so the landed and popped values read below belong to this step.
		int end = play(delta);
		GameScreen screen = Localizer.screen;
		// Sound, particles and floating scores appear only for shots that popped a group.
		if (game.landed && game.lastPopped > 0) {
			GameScreen.audio.playSound(1, 1, 10);
			GameScreen.particles.burst(game.landX, game.landY, SpriteAssets.sparkle);
			screen.addFloatNumber(game.landX, game.landY, game.lastPopped * 10);
			if (game.lastDropped > 0) {
				screen.addFloatProduct(game.landX, game.landY, game.lastDropped, 20);
			}
			if (game.combo > 1) {
				screen.addFloatMultiplier(game.landX, game.landY - stage.size, game.combo);
			}
		}
		if (earned >= 0) {
			screen.title = Localizer.texts.get("ACHIEVEMENTS");
			screen.achievementIndex = earned;
			screen.achievementTimer = 600;
			earned = -1;
		}
		// On a story loss the game-over text is laid out and the walking figure starts at the
		// right edge.
		if (end == 22) {
			UiDraw.setText(Localizer.texts.get("GAMEOVER").toUpperCase(), ScreenInfo.width - (stage.margin << 1), ScreenInfo.height, 1);
			if (SpriteAssets.walker != null) {
				SpriteAssets.winFigureWidth = SpriteAssets.walker.getWidth();
				SpriteAssets.winFigureHeight = SpriteAssets.walker.getHeight();
			}
			GameScreen.figureX = ScreenInfo.width;
		}
		// Any end code (19, 21 or 22) switches the screen and hides a pending achievement banner.
		if (end > 0) {
			screen.achievementTimer = 0;
			screen.changeScreen(end);
		}
	}

	/**
	 * Hra, štatistiky a úspechy jedného kroku.
	 *
	 * @return 21 vyhraný level, 22 prehraný, 19 koniec arkády, inak 0
	 */
	int play(int delta) {
		if (!playing) {
			return 0;
		}
		// A long frame gap advances the game by at most 100 ms.
		delta = Math.min(delta, 100);
		game.tick(delta, GameScreen.keyFlags, stage, arcade);
		bubbles = game.shots;
		time = game.time;
		if (arcade) {
			arcadeTime += delta;
		} else {
			storyMillis += delta;
		}
		if (game.landed) {
			landed();
		}
		// The crossing check runs before the goal check, so a shot that does both still loses.
		if (stage.crossed()) {
			playing = false;
			if (arcade) {
				return gameOver();
			}
			// A story loss saves statistics but leaves level and locks unchanged.
			save("STATS", true);
			return 22;
		}
		// Goals are checked only on the step a shot landed.
		if (!arcade && game.landed && goalMet()) {
			playing = false;
			return won();
		}
		return 0;
	}

	private void landed() {
		if (arcade) {
			arcadeBubbles++;
		} else {
			storyShots++;
		}
		taskCount = stage.playersLeft();
		if (game.lastPopped > 0) {
			poppedTotal += game.lastPopped;
			earn(0, true);
			earn(1, game.lastPopped >= 10);
			earn(2, game.lastDropped >= 10);
			earn(4, game.bounced);
			earn(11, poppedTotal >= 1000);
		}
	}

	/** @return true, ak hra splnila cieľ levelu alebo je pole prázdne */
	boolean goalMet() {
		int type = stage.goalType;
		// An empty field wins under any goal type, and it is the only win condition for type 1.
		return stage.count() == 0 || type == 2 && stage.playersLeft() == 0 || type == 3 && game.score >= stage.goal || type == 4 && stage.topRowEmpty()
				|| type == 5 && game.shots >= stage.goal || type == 6 && game.topHit;
	}

	/** Získa úspech i, ak platí condition; počas príbehu ho potom ukáže (24). */
	private void earn(int i, boolean condition) {
		if (condition && achievements[i] == 0) {
			achievements[i] = 1;
			// Arcade achievements are recorded silently, and in story mode only the first one per
			// level is announced. won and gameOver run after playing is cleared, so the
			// achievements they award are never announced here.
			if (playing && !arcade && !storyShown) {
				storyShown = true;
				earned = i;
			}
		}
	}

	private int won() {
		int played = stage.reachedLevel;
		// Example: level 20 has par 3; 3 misses give 3 stars, 4 to 8 misses give 2, and more give
		// 1.
		int par = 2 + played / 15;
		lastStars = game.missTotal <= par ? 3 : game.missTotal <= 2 * par + 2 ? 2 : 1;
		bestStars[played] = Math.max(bestStars[played], lastStars);
		bestScore[played] = Math.max(bestScore[played], game.score);
		// Winning the last level marks the story complete instead of unlocking another one.
		if (played < LEVELS - 1) {
			locks[played + 1] = 0;
			level = played + 1;
		} else {
			storyCompleted = true;
		}
		mapMarker = level;
		int stars = 0;
		for (int i = 0; i < LEVELS; i++) {
			stars += bestStars[i];
		}
		earn(3, lastStars == 3);
		earn(5, stage.goalType == 2);
		// level already points to the next level here, so this first holds when level index 28 is
		// won.
		earn(6, level >= 29);
		earn(7, storyCompleted);
		earn(8, stars >= 50);
		save("STATS", true);
		return 21;
	}

	private int gameOver() {
		gamesPlayed++;
		arcadeScore += game.score;
		earn(9, game.score >= 10000);
		earn(10, gamesPlayed >= 10);
		// A finished arcade run discards its saved snapshot.
		deleteRecord("ARCADE");
		save("STATS", true);
		return 19;
	}

	/** Hviezdička výsledku sa ukázala. */
	void addStar() {
		GameScreen.audio.playSound(2, 6, 10);
	}

	int starsFor(int index) {
		return index == stage.reachedLevel ? lastStars : bestStars[index];
	}

	int storyIndex() {
		// Arcade play sets reachedLevel to -1, which maps to 0 here.
		return Math.max(0, stage.reachedLevel);
	}

	/** @return počet levelov 1-59 so zlatou (0), striebornou (1) a bronzovou (2) medailou, t.j. 3, 2, 1 hviezdami */
	int medals(int kind) {
		int n = 0;
		// Level 0 is left out of the count.
		for (int i = 1; i < LEVELS; i++) {
			n += bestStars[i] == 3 - kind ? 1 : 0;
		}
		return n;
	}

	int storyBubbles() {
		return storyShots;
	}

	int storyTime() {
		return storyMillis;
	}

	int totalScore() {
		int sum = 0;
		for (int i = 0; i < LEVELS; i++) {
			sum += bestScore[i];
		}
		return sum;
	}

	int completion() {
		int won = 0;
		for (int i = 0; i < LEVELS; i++) {
			won += bestStars[i] > 0 ? 1 : 0;
		}
		// Integer percent: 45 won levels give 75.
		return won * 100 / LEVELS;
	}

	int playerState(int i) {
		// 1 means the friend is still trapped; 0 means freed or no friend with that index.
		return i < stage.playerCell.length && stage.playerCell[i] >= 0 ? 1 : 0;
	}

	String playerName(int i) {
		// Example: reachedLevel 12 and i 1 give 12 / 5 + 1 = 3, the fourth name.
		return NAMES[(stage.reachedLevel / 5 + i) % NAMES.length];
	}

	int playerX(int i) {
		return playerPos[i];
	}

	/** Posunie menovku postavičky o step, medzi -width (skrytá) a 0. */
	void movePlayer(int i, int step, int width) {
		// Example: a position of -10 with step 20 is clamped to 0.
		playerPos[i] = Math.max(-width, Math.min(0, playerPos[i] + step));
	}

	/** Mapa s animáciou obrazovky (11), alebo počas levelu a jeho textov hra. */
	void drawMap(Graphics g) {
		if (playing) {
			drawGame(g);
			return;
		}
		int w = ScreenInfo.width;
		int h = ScreenInfo.height;
		g.setClip(0, 0, w, h);
		// Band a starts half a spacing below the place of level a * 10 + 10; the first and last
		// bands are stretched by a screen height to cover the space beyond the ends of the map.
		for (int a = 0; a < 6; a++) {
			g.setColor(AREA_COLORS[a]);
			int top = placeY(a * 10 + 10) + SPACING / 2 - mapY;
			g.fillRect(0, a == 5 ? top - h : top, w, SPACING * 10 + (a == 0 || a == 5 ? h : 0));
		}
		g.setFont(ScreenInfo.smallFont);
		Sprite bubble = SpriteAssets.bubbles;
		int r = SpriteAssets.cellWidth / 2;
		// Two passes over the levels: the first draws the connecting lines, and the second draws
		// the places on top of them.
		for (int k = 0; k < 2 * LEVELS; k++) {
			int i = k % LEVELS;
			int x = placeX(i);
			int y = placeY(i) - mapY;
			g.setColor(0xffffff);
			// Places more than one spacing off screen are skipped.
			if (y < -SPACING || y > h + SPACING) {
				continue;
			}
			if (k < LEVELS) {
				g.drawLine(x, y, placeX(i + 1), placeY(i + 1) - mapY);
				continue;
			}
			if (locks[i] != 0) {
				g.drawImage(SpriteAssets.lockedAchievement, x, y, Graphics.HCENTER | Graphics.VCENTER);
				continue;
			}
			bubble.setFrame(i % 6);
			bubble.setPosition(x - r, y - r);
			bubble.paint(g);
			g.setColor(0xffffff);
			g.drawString("" + (i + 1), x, y + r, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffe000);
			for (int s = 0; s < bestStars[i]; s++) {
				// Stars are stacked 7 px apart to the right of the bubble.
				g.fillArc(x + r + 2, y - r + s * 7, 6, 6, 0, 360);
			}
		}
		g.setColor(0xffffff);
		g.drawArc(markerX - r - 4, markerY - mapY - r - 4, 2 * r + 8, 2 * r + 8, 0, 360);
		if (SpriteAssets.selectionFrame != null) {
			g.drawImage(SpriteAssets.selectionFrame, markerX, markerY - mapY, Graphics.HCENTER | Graphics.VCENTER);
		}
		Localizer.screen.advanceAnim();
	}

	/** Pole, strela, padajúce bubliny a mieridlo. */
	void drawGame(Graphics g) {
		drawBackdrop(g);
		BubbleField f = stage;
		Sprite bubble = SpriteAssets.bubbles;
		int r = f.size / 2;
		int w = ScreenInfo.width;
		g.setColor(0x101828);
		// Dark playfield, with a gray strip between the ceiling line and scrollY that shows how
		// far the field has come down.
		g.fillRect(f.margin, f.ceilingY, w - 2 * f.margin, ScreenInfo.height);
		g.setColor(0x606060);
		g.fillRect(f.margin, f.ceilingY, w - 2 * f.margin, Math.max(0, f.scrollY - f.ceilingY));
		g.setColor(0xffffff);
		g.drawLine(0, f.ceilingY, w, f.ceilingY);
		g.drawLine(f.margin, f.limitY, w - f.margin, f.limitY);
		// Clipping below the ceiling hides bubbles that have scrolled above it.
		g.setClip(0, f.ceilingY, w, ScreenInfo.height);
		for (int i = f.cells.length - 1; i >= 0; i--) {
			if (f.cells[i] >= 0) {
				drawBubble(g, bubble, f.cells[i], f.x(i) - r, f.y(i) - r);
			}
		}
		for (int i = 0; i < f.playerCell.length; i++) {
			if (f.playerCell[i] >= 0 && SpriteAssets.itemIcons != null) {
				SpriteAssets.itemIcons.setFrame(i);
				SpriteAssets.itemIcons.setPosition(f.x(f.playerCell[i]) - SpriteAssets.itemIconWidth / 2, f.y(f.playerCell[i]) - SpriteAssets.itemIconWidth / 2);
				SpriteAssets.itemIcons.paint(g);
			}
		}
		BubbleGame p = game;
		for (int i = p.fallColor.length - 1; i >= 0; i--) {
			if (p.fallColor[i] >= 0) {
				drawBubble(g, bubble, p.fallColor[i], p.fallX[i] - r, p.fallY[i] - r);
			}
		}
		if (p.flying) {
			drawBubble(g, bubble, p.current, (p.shotX >> 8) - r, (p.shotY >> 8) - r);
		}
		g.setColor(0xffffff);
		for (int d = 2; d < 6; d++) {
			// Four aim dots, at 2 to 5 bubble sizes from the shooter; dividing by 256 treats the
			// cos and sin values as 1/256 fractions, like the shot direction.
			g.fillRect(p.shooterX + GameUtils.cos(p.angle >> 4) * d * f.size / 256 - 1, p.shooterY - GameUtils.sin(p.angle >> 4) * d * f.size / 256 - 1, 3, 3);
		}
		if (!p.flying) {
			drawBubble(g, bubble, p.current, p.shooterX - r, p.shooterY - r);
		}
		// The next bubble waits to the left of the field margin.
		drawBubble(g, bubble, p.next, f.margin - f.size - 2, p.shooterY - r);
		g.setClip(0, 0, w, ScreenInfo.height);
		// Particles are drawn after the clip is reset, so they can cover the whole screen.
		GameScreen.particles.paint(g);
	}

	private static void drawBubble(Graphics g, Sprite bubble, int color, int x, int y) {
		bubble.setFrame(color);
		bubble.setPosition(x, y);
		bubble.paint(g);
	}

	/** Zoznam štatistík GameScreen (labels, values); "#m0".."#m2" je medaila. */
	void drawResults(Graphics g) {
		GameScreen screen = Localizer.screen;
		g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
		g.setFont(ScreenInfo.menuFont);
		int y = ScreenInfo.height / 2;
		for (int i = 0; i < screen.labels.size(); i++) {
			// labels and values are parallel lists, one row per index.
			String label = screen.labels.elementAt(i).toString();
			g.setColor(0xffffff);
			if (label.startsWith("#m")) {
				// The digit after "#m" selects the medal color, and a filled circle replaces the
				// label text.
				g.setColor(MEDAL_COLORS[label.charAt(2) - '0']);
				g.fillArc(10, y + 2, 12, 12, 0, 360);
			} else {
				g.drawString(label, 10, y, Graphics.TOP | Graphics.LEFT);
			}
			g.drawString(screen.values.elementAt(i).toString(), ScreenInfo.width - 10, y, Graphics.TOP | Graphics.RIGHT);
			y += ScreenInfo.menuFont.getHeight();
		}
	}
}
