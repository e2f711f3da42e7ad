/*
 * Drives the game's whole user interface from one full-screen canvas whose behaviour is chosen by
 * the integer screenMode. A worker thread started by startGame runs run, which paces passes to
 * about 20 ms and performs per-mode updates. keyPressed and keyReleased turn key codes into flags
 * and pick the next mode, and paint draws the current mode. Mode changes are animated: a handler
 * sets animState to backwards, animStep to the last slideEase index and nextScreen, then each
 * paint calls advanceAnim, which counts down and finally calls changeScreen to prepare and enter
 * the target mode. Most state is static and shared with the rest of the program, notably profile,
 * audio and the key flags.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Runnable side is run, which keeps looping only while gameThread refers to the thread
 * executing it.
 */
final class GameScreen extends GameCanvas implements MenuHost, Runnable
{

	/**
	 * Animation states. With ANIM_FORWARDS, animStep climbs from 0 to the last slideEase index and
	 * the screen then goes idle. With ANIM_BACKWARDS it falls to 0 and then
	 * changeScreen(nextScreen) runs. With ANIM_NONE, screens draw their text and the selected item
	 * pulses.
	 */
	private static final int ANIM_NONE = 0;
	private static final int ANIM_FORWARDS = 1;
	private static final int ANIM_BACKWARDS = 2;

	/**
	 * Assigned just before start in startGame. Clearing it, as the quit confirmation does, makes
	 * the run loop end after its current pass.
	 */
	private Thread gameThread;

	/**
	 * Shared player profile. Several handlers create it lazily when it is null, and changeScreen
	 * releases it and sets it to null when going from modes 19, 23 or 9 to the main menu 3.
	 */
	static PlayerProfile profile = null;

	/** Systém častíc */
	static ParticleSystem particles = null;

	/**
	 * Built by createScoreTable for mode 10, after a stats reset and on game over. It is set back
	 * to null when leaving mode 10 and in modes 19 and 31, so the drawing and key code of modes
	 * 10, 26 and 27 relies on it being rebuilt before those modes are entered.
	 */
	private static ScrollPanel scoreTable = null;

	/**
	 * Replaced by a new instance on every layoutText call. Drawing code sets its centered flag
	 * only around each draw call and clears it again afterwards.
	 */
	private static TextPager textPager = null;

	/**
	 * Audio player shared by all modes; menu, map, game and story music are started through it
	 * when modes change.
	 */
	static AudioManager audio = null;

	/** Aktuálny mód obrazovky */
	static int screenMode;

	/** Čas čakania na logu pred prechodom do menu */
	private static int transitionTimer;

	/** Obrazovka, na ktorú sa vráti text inštrukcií */
	private static int helpReturnScreen = 3;

	/**
	 * Wrapped lines produced by layoutText. Every counting site here treats size() minus 2 as the
	 * number of text rows. layoutText leaves it null when the message is empty.
	 */
	private Vector storyLines;

	/**
	 * Rows shown per page. layoutText, the fit loops in paint and the single-page shortcut in
	 * changeScreen all overwrite it.
	 */
	private int textPageRows;

	/**
	 * labels and values are parallel lists holding one entry each per stats row. A label such as
	 * "#m0" marks a medal row for measureList.
	 */
	Vector labels;
	Vector values;

	/**
	 * textX to textHeight describe the current message box. textHeight is set by layoutText or by
	 * mode preparation in changeScreen, and is read by the story, message and goal panels.
	 */
	private int textX;
	private int textY;
	private int textWidth;
	private int textHeight;
	/**
	 * pageIndex and pageCount are the current and total pages of the laid-out text. The up and
	 * down keys move pageIndex only within 0 to pageCount-1.
	 */
	private int pageIndex;
	private int pageCount;

	/**
	 * Cursor shared by every menu. changeScreen resets it for most modes, and some handlers set it
	 * before leaving so the destination opens with that row highlighted, for example 2 when
	 * returning to the main menu. changeScreen(16) also reads it as the arcade variant to start.
	 */
	private int selectedIndex;

	/**
	 * Language names shown in mode 33, in the same order as the language folders chosen on fire.
	 */
	private Vector languageNames = null;

	/** Položky v základnom menu */
	private Vector mainMenuItems = null;

	/** Položky štatistík */
	private Vector statsMenuItems = null;

	/** Položky menu výberu módu */
	private Vector storyMenuItems = null;

	/**
	 * Row counts of the main, stats and arcade menus. The first two come from their vectors when
	 * run builds the menus; mode 33 reuses itemCount for the languages.
	 */
	private int itemCount;
	private int statsItemCount;
	private int arcadeItemCount = 3;

	/**
	 * Top of the goal text in mode 40, centred by changeScreen(40). drawMenuItem and
	 * drawOptionsMenu also overwrite it while drawing.
	 */
	private static int textStartY;

	/** StringBuffer používaný pri formátovaní času a čísel */
	static final StringBuffer timeText = new StringBuffer();

	/** StringBuffer pre správy v hre */
	private static StringBuffer messageText = new StringBuffer();

	/** Pozície X plávajúcich textov */
	private int[] floatX = new int[5];

	/** Pozície Y plávajúcich textov */
	private int[] floatY = new int[5];

	/** Časovače plávajúcich textov */
	private int[] floatTimer = new int[5];

	/** Text, ktorý sa bude hýbať */
	private String[] floatText = new String[5];

	/** Výber sady číslic textu */
	private boolean[] floatPositive = new boolean[5];

	/**
	 * Incremented each time one of the add methods fills a slot; no shown code decreases it.
	 */
	int floatCount;

	/**
	 * Start value of the frame counter given to a sprite placed by addCenterSprite.
	 */
	private static int spriteFrameDelay = 40;

	/**
	 * spriteX, spriteY, spriteFrame and sprites form a one-slot table. addCenterSprite fills the
	 * slot only when its X reads -1979 after IntArrays.clear.
	 */
	private int[] spriteX = new int[1];

	private int[] spriteY = new int[1];

	private int[] spriteFrame = new int[1];

	private Sprite[] sprites = new Sprite[1];

	/** Flag pre vykresľovanie */
	private static boolean needsRedraw = true;

	/**
	 * While true, paint draws nothing but the animated loading sprite; changeScreen(38) sets it.
	 */
	static boolean loading = false;

	/**
	 * Frame of the loading sprite, cycled through 0, 1, 2 and 3 by paint.
	 */
	private int loadingFrame = 0;

	/** Rozmery mriežky pre výber úspechov */
	private int gridColumns, gridRows, gridWidth;

	/**
	 * Countdown in modes 18 and 20, reduced by 30 per pass. When it reaches zero or below, mode 24
	 * shows the achievement.
	 */
	int achievementTimer = 0;

	/**
	 * Achievement shown in mode 24. Its parity picks bubble frame 6 or 7, and it selects the TR
	 * text to load.
	 */
	int achievementIndex;

	/**
	 * Heading drawn centred in the mode 24 panel.
	 */
	String title;

	/**
	 * Menu font line height. Zero means initLayout has not yet computed the layout fields.
	 */
	private int menuItemHeight = 0;

	/**
	 * Small font line height, from which initLayout derives bottomHeight.
	 */
	private int bottomItemHeight = 0;

	/** Výška položky menu */
	private int itemHeight = 0;

	/** Výška spodnej položky */
	private int bottomHeight = 0;

	/**
	 * Left edge of menu items, one eighth of the screen width. It is also the inset used for their
	 * text clip.
	 */
	private int itemMarginX = 0;

	/** Šírka jednej položky */
	private int itemWidth = 0;

	/**
	 * Baseline offset from an item's top that centres menu text vertically; set by initLayout.
	 */
	private int itemTextOffsetY = 0;

	/**
	 * Baseline offset of text inside bottom buttons whose height is bottomHeight.
	 */
	private int bottomTextOffsetY = 0;

	/** Krok animácie */
	int animStep = 0;

	/** Smer animácie */
	int animState = ANIM_FORWARDS;

	/** Nasledovne zobrazená obrazovka */
	private int nextScreen = 0;

	/**
	 * Pulse counter for the selected menu item, driven by advanceBlink.
	 */
	private int blinkTimer = 0;

	/** Akcia, ktorá sa vykoná po potvrdení */
	private int pendingAction;

	/** Návrat po zrušení potvrdenia */
	private int returnScreen;

	/**
	 * Easing table indexed by animStep or by a slot level. It has 17 entries, so a full animation
	 * takes 16 steps, overshooting past 100 before settling on 100 at the last index. Index (17 -
	 * 1) >> 1 = 8 is the midpoint at which the slot cascade starts the next item.
	 */
	final int[] slideEase = { -20, -10, 0, 10, 30, 50, 80, 105, 110, 120, 115, 95, 80, 95, 105, 100, 100 };

	/**
	 * Its height is used to centre text in items and to compute textStartY.
	 */
	static FontInfo fontInfo = null;

	/**
	 * Revealed width of the logo in mode 1. paint grows it by 3 each frame, and run waits until it
	 * covers the whole logo.
	 */
	private int logoRevealWidth = 0;

	/**
	 * Largest canvas height seen so far. The constructor and every paint can raise it but never
	 * lower it.
	 */
	private static int screenHeight;

	/**
	 * One countdown per achievement for the coin wheel of mode 30. Zero means the bubble is not
	 * shown; while the value is above 58 the bubble sits on radius 58.
	 */
	int[] coinTimers = new int[12];

	/**
	 * Running total shown on the coin wheel. It starts at profile.totalScore() and grows as each
	 * bubble lands.
	 */
	private int coinTotal;

	/**
	 * Game action of the last key, or 9999 when none applies. Soft keys always leave 9999, because
	 * their codes are never passed to getGameAction.
	 */
	private static int lastKeyAction = 9999;

	/**
	 * Bitmask of GameCanvas *_PRESSED bits kept by keyPressed and keyReleased. A left press clears
	 * RIGHT_PRESSED and a right press clears LEFT_PRESSED, so presses never leave both set.
	 */
	static int keyFlags = 0;

	/** Flag, že je klávesa stlačená */
	private static boolean keyHeld = false;

	/**
	 * Raw code of the last pressed key; resetKeyState sets it to 9999.
	 */
	private static int lastKeyCode = 0;

	/**
	 * Soft key codes. The constructor swaps these defaults to -6 for left and -7 for right.
	 * isLeftKey and isRightKey compare absolute values, so either sign matches.
	 */
	private static int softLeftCode = -7;
	private static int softRightCode = -6;

	/**
	 * confirmPressed to downPressed are per-press flags recomputed by updateKeyState on each
	 * press. keyReleased does not recompute them, so they keep their last values until the next
	 * press or resetKeyState.
	 */
	private static boolean confirmPressed;
	private static boolean cancelPressed;

	static boolean firePressed;
	static boolean leftPressed;
	static boolean rightPressed;
	private static boolean upPressed;
	private static boolean downPressed;

	/**
	 * Set through setGoalPending. changeScreen(40) restarts the level first when it is true, then
	 * clears it.
	 */
	private static boolean goalPending = false;

	/** Hviezdičky za level */
	private static int stars = 1;

	/** Text pre hráča pri konci levelu */
	private static String winText;

	/**
	 * Frame pacing: frameTime is 1000 / 50 = 20 ms. frameDuration is the measured time of the last
	 * pass and frameSlack its difference from frameTime. sleepTime accumulates the slack but never
	 * goes below zero.
	 */
	private static int targetFps = 50;
	private static int frameTime = 1000 / GameScreen.targetFps;
	private static long lastFrameTime = 0L;
	private static long frameDuration = 0L;
	private static long frameSlack;
	private static long sleepTime;

	/**
	 * Widest label and widest value plus spacing, set by measureLabels.
	 */
	private int labelColumnWidth = 0;
	private int valueColumnWidth = 0;

	/** Kroky animácie jednotlivých položiek menu */
	private static int[] slotLevels = new int[10];
	/**
	 * slotCount, visibleSlots, slotCursor and slotsActive drive the cascading slide of menu items.
	 * slotLevels holds each item's slideEase index, or -1 while idle. visibleSlots counts the
	 * items that have started entering, and slotCursor is the next item to leave.
	 */
	private static int slotCount = 0;
	private static int visibleSlots = 1;
	private static int slotCursor = 0;
	private static boolean slotsActive = false;

	/**
	 * First visible line of the help text in mode 7. The mode 7 key handler keeps it within 0 to
	 * size()-2-textPageRows.
	 */
	private static int storyScroll = 0;

	/**
	 * Number of entries in the mode menu of mode 35.
	 */
	private int storyItemCount;

	/**
	 * wasHidden makes the next key press resume music. isHidden and wasShown stop hideNotify and
	 * showNotify from repeating their work on repeated calls.
	 */
	private boolean wasHidden = false;
	private boolean isHidden = false;
	private boolean wasShown = false;

	/**
	 * Background intro state. frontLayerRise and lowerLayerRise are -1 until started, then grow
	 * toward their caps in updateIntro. introOffset scrolls the backdrop and decor, and
	 * introActive with introTimer bounds that scroll.
	 */
	private int frontLayerRise = -1;
	private int lowerLayerRise = -1;
	private int backgroundY = 0;
	private int introTimer = 0;
	private int introOffset = 0;
	private boolean introActive = false;

	/**
	 * Layout of the player name bubbles in modes 18, 20 and 37. playerSlideStep starts at 85 >> 2
	 * = 21, and its sign gives the slide direction passed to profile.movePlayer.
	 */
	private static int bubbleY = 0;
	private static int bubbleMargin = 10;
	private static int bubbleWidth = 85;
	private static int bubbleHeight = 34;
	private static int bubbleIconY;
	private static int bubbleTextY;
	private static int playerSlideStep = GameScreen.bubbleWidth >> 2;
	private static int playerSlideTimer = 0;

	/**
	 * Position of the winner figure on result screens. figureX starts at the screen width, so the
	 * figure slides in from the right.
	 */
	static int figureX = 0;
	private static int figureY = 0;

	/**
	 * State of the level-won sequence that run advances in mode 21: resultStage 0 scrolls the
	 * stage, 1 waits, 2 reveals stars, 3 slides the figure in and 4 shows the text.
	 */
	private boolean resultActive = false;
	private boolean starShaking = false;
	private int scrollDistance = 0;
	private int scrolled = 0;
	private int resultStage = 0;
	private int resultTimer = 0;
	private int shownStars = 0;
	private int scrollMode = 0;

	/**
	 * Matches the left soft key by absolute value, so both -6 and 6 count once the constructor
	 * sets softLeftCode to -6.
	 */
	static boolean isLeftKey(int code) {
		if (Math.abs(code) == Math.abs(softLeftCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Same absolute-value match for the right soft key.
	 */
	static boolean isRightKey(int code) {
		if (Math.abs(code) == Math.abs(softRightCode)) {
			return true;
		}
		return false;
	}

	/**
	 * Nastaví príznaky stlačených tlačidiel podľa kódu klávesy.
	 */
	private static void updateKeyState(int code) {
		// Each flag holds only while keyHeld is set. Both letter keys and the standard negative
		// key codes are accepted; for example 'g' or -5 sets firePressed. Only lowercase letters
		// count here, unlike the keyFlags update in keyPressed, which also takes uppercase.
		confirmPressed = keyHeld && isLeftKey(code);
		cancelPressed = keyHeld && isRightKey(code);

		firePressed = keyHeld && (code == 'g' || code == -5);
		leftPressed = keyHeld && (code == 'f' || code == -3);
		rightPressed = keyHeld && (code == 'h' || code == -4);
		upPressed = keyHeld && (code == 't' || code == -1);
		downPressed = keyHeld && (code == 'b' || code == -2);
	}

	/**
	 * Vynuluje stlačené klávesy.
	 */
	static final void resetKeyState() {
		// 9999 matches no key, so every per-press flag becomes false whatever keyHeld is.
		lastKeyCode = 9999;
		lastKeyAction = 9999;
		updateKeyState(9999);
	}

	/**
	 * Spustí odchodovú animáciu, po ktorej sa prejde na danú obrazovku.
	 */
	private void exitTo(int target) {
		// Starts the generic leave animation. The following advanceAnim calls count animStep from
		// 16 down to 0 and then enter target.
		animState = ANIM_BACKWARDS;
		animStep = slideEase.length - 1;
		nextScreen = target;
	}

	/**
	 * Spustí odchodovú animáciu troch položiek, po ktorej sa prejde na danú obrazovku.
	 */
	private void fadeOutTo(int target) {
		// Uses the three-item slot cascade instead of animStep, so the items leave one after
		// another, starting with the last.
		initSlotsOut(3);
		animState = ANIM_BACKWARDS;
		animStep = slideEase.length - 1;
		nextScreen = target;
	}

	/**
	 * Vytvorí panel s tabuľkou najlepších skóre.
	 */
	private void createScoreTable() {
		// The title row is one line plus 2 px, and the list height is rounded down to whole lines.
		// Example: frame height 8 and line height 12 give top 8 + 14 + 2 = 24. On a 320 px screen
		// with bottomHeight 20, the list gets (320 - 20 - 24 - 4) / 12 * 12 = 264 px.
		int titleHeight = TextRenderer.lineHeight + 2;
		int width = SpriteAssets.frameGreen.getWidth();
		int top = SpriteAssets.frameGreen.getHeight() + titleHeight + 2;
		int listHeight = (ScreenInfo.height - bottomHeight - top - 4) / TextRenderer.lineHeight * TextRenderer.lineHeight;

		scoreTable = new ScrollPanel(ScreenInfo.host, this, TextRenderer.font, width, top, ScreenInfo.width - (width << 1), listHeight);
		// The panel is shifted 10 px right and down. The list starts 6 px plus one font height
		// below the shifted top, leaving room for the tab title.
		scoreTable.left += 10;
		scoreTable.top += 10;
		scoreTable.setListTop(scoreTable.top + 6 + TextRenderer.font.getHeight());
	}

	/**
	 * Vykreslí pozadie tabuľky skóre.
	 */
	public final void drawMenuFrame(Graphics graphics) {
		// Slides the green frame down from above while animating, and draws the tab title for tab
		// 0, 1 or 2 only when idle. It ends by restoring the menu font and copying it to
		// scoreTable.font, because the title is drawn with the small font.
		drawBackground(graphics);

		int h = ScreenInfo.height - itemHeight;
		int y = 0;
		if (animState != ANIM_NONE) {
			// While animating, the frame starts above the screen and moves down toward y = 0 as
			// the eased value grows.
			y = 0 - (h - ScreenInfo.scale(slideEase[animStep], 100, h));
		}

		graphics.setColor(15262930);
		drawFramedBox(graphics, SpriteAssets.frameGreen, 0, y, ScreenInfo.width, h);

		graphics.setColor(77105);
		if (animState == ANIM_NONE) {
			TextRenderer.setFont(ScreenInfo.smallFont);
			int titleHeight = TextRenderer.lineHeight + 2;
			int py = SpriteAssets.frameGreen.getHeight() + titleHeight;

			graphics.setColor(15262930);
			graphics.setColor(77105);

			if (scoreTable.tab == 0) {
				TextRenderer.drawCentered(Localizer.texts.get("ARCADE_1"), py, graphics, 0);
			} else if (scoreTable.tab == 1) {
				TextRenderer.drawCentered(Localizer.texts.get("ARCADE_2"), py, graphics, 0);
			} else if (scoreTable.tab == 2) {
				TextRenderer.drawCentered(Localizer.texts.get("ARCADE_3"), py, graphics, 0);
			}
		}
		TextRenderer.setFont(ScreenInfo.menuFont);

		scoreTable.font = TextRenderer.font;
	}

	/**
	 * Vykreslí jednoduchý panel s okrajom.
	 */
	public final void drawPanel(Graphics graphics, int left, int top, int width, int height) {
		// Fills inside a 2 px margin and outlines at 1 px, then leaves the text colour set for the
		// caller.
		graphics.setColor(15653834);
		graphics.fillRect(left + 2, top + 2, width - 3, height - 3);
		graphics.setColor(5261894);
		graphics.drawRect(left + 1, top + 1, width - 2, height - 2);
		graphics.setColor(77105);
	}

	/**
	 * @return true, ak práve neprebieha animácia
	 */
	public final boolean isAnimationIdle() {
		if (animState == ANIM_NONE) {
			return true;
		}
		return false;
	}

	/**
	 * Vykreslí tlačidlo podľa toho, či je vybrané a/alebo aktívne.
	 */
	public final void drawButton(Graphics graphics, int py, int width, int height, boolean selected, boolean active) {
		// The active state wins over selection for the fill. Afterwards the pen colour depends
		// only on selection, ready for the caller's border or text.
		if (active) {
			graphics.setColor(13495416);
		} else if (selected) {
			graphics.setColor(15653834);
		} else {
			graphics.setColor(16710636);
		}
		graphics.fillRect(2, py + 2, width - 4, height - 4);

		if (selected) {
			graphics.setColor(16711680);
			return;
		}
		graphics.setColor(5261894);
	}

	/**
	 * Vráti popis softkey podľa jeho identifikátora.
	 */
	public final String getSoftKeyLabel(int softKey) {
		// Maps soft-key ids 0 to 13 to localized texts; any other id gives null.
		switch (softKey) {
		case 0:
			return Localizer.texts.get("SC_ENTERNAME");
		case 1:
			return Localizer.texts.get("SC_ENTERPASS");
		case 2:
			return Localizer.texts.get("SC_OK");
		case 3:
			return Localizer.texts.get("SC_CLEAR");
		case 4:
			return Localizer.texts.get("SC_SEND");
		case 5:
			return Localizer.texts.get("SC_ENTER_PASS_FOR_USERNAME");
		case 6:
			return Localizer.texts.get("SC_VERIFYING_USER_PASS");
		case 7:
			return Localizer.texts.get("SC_CANNOT_CONNECT_TO_SRV");
		case 8:
			return Localizer.texts.get("SC_WRONG_PASSWORD");
		case 9:
			return Localizer.texts.get("SC_SENDING_SCORE");
		case 10:
			return Localizer.texts.get("BACK");
		case 11:
			return Localizer.texts.get("SC_SYNCHRONIZE");
		case 12:
			return Localizer.texts.get("SC_SYNCHRONIZING");
		case 13:
			return Localizer.texts.get("BUY_GAME_TEXT");
		default:
			return null;
		}
	}

	public final void openStartScreen() {
		// Starts menu music and the leave animation toward mode 35.
		audio.playMenuMusic();
		animState = ANIM_BACKWARDS;
		animStep = slideEase.length - 1;
		nextScreen = 35;
	}

	/**
	 * Spracuje udalosti od klávesnice podľa aktuálneho módu obrazovky.
	 */
	protected final void keyPressed(int code) {
		// Records the key and derives its game action unless it is a soft key. It then updates
		// keyFlags and the per-press flags and runs the handler for screenMode. A second group of
		// handlers further down runs only when animStep is 0, which holds when idle and right
		// after a mode change, before the first advanceAnim.
		keyHeld = true;
		lastKeyCode = code;
		lastKeyAction = 9999;
		if (!isLeftKey(lastKeyCode) && !isRightKey(lastKeyCode)) {
			lastKeyAction = getGameAction(lastKeyCode);
		}

		// Letter keys are tested before game actions, so keyboards and emulators that send letters
		// can also steer. Each branch keeps keyHeld set.
		if (code == 'g' || code == 'G') {
			keyFlags |= FIRE_PRESSED;
			keyHeld = true;
		} else if (code == 'f' || code == 'F') {
			keyFlags = (keyFlags | LEFT_PRESSED) & ~RIGHT_PRESSED;
			keyHeld = true;
		} else if (code == 'h' || code == 'H') {
			keyFlags = (keyFlags | RIGHT_PRESSED) & ~LEFT_PRESSED;
			keyHeld = true;
		} else if (code == 'b' || code == 'B') {
			keyFlags |= DOWN_PRESSED;
			keyHeld = true;
		} else if (code == 't' || code == 'T') {
			keyFlags |= UP_PRESSED;
			keyHeld = true;
		} else if (lastKeyAction == Canvas.DOWN) {
			keyFlags |= DOWN_PRESSED;
			keyHeld = true;
		} else if (lastKeyAction == Canvas.UP) {
			keyFlags |= UP_PRESSED;
			keyHeld = true;
		} else if (lastKeyAction == Canvas.LEFT) {
			keyFlags = (keyFlags | LEFT_PRESSED) & ~RIGHT_PRESSED;
			keyHeld = true;
		} else if (lastKeyAction == Canvas.RIGHT) {
			keyFlags = (keyFlags | RIGHT_PRESSED) & ~LEFT_PRESSED;
			keyHeld = true;
		} else if (lastKeyAction == Canvas.FIRE) {
			keyFlags |= FIRE_PRESSED;
			keyHeld = true;
		}

		int key = lastKeyCode;
		// From here on, handlers read only the per-press flags derived from this code.
		updateKeyState(key);

		switch (screenMode) {
		case 2:
			// The sound question: the left soft key turns music and sound on, restoring volumes 75
			// and 50 if they were zero, and the right soft key mutes both. Either answer leaves
			// for the main menu and starts the front layer rising and the intro scroll.
			if (confirmPressed) {
				AudioManager.musicOn = true;
				if (AudioManager.musicVolume <= 0) {
					AudioManager.musicVolume = 75;
				}
				AudioManager.soundOn = true;
				if (AudioManager.soundVolume <= 0) {
					AudioManager.soundVolume = 50;
				}
			} else if (cancelPressed) {
				AudioManager.musicOn = false;
				AudioManager.musicVolume = 0;
				AudioManager.soundOn = false;
				AudioManager.soundVolume = 0;
			}
			if (!confirmPressed && !cancelPressed) {
				break;
			}
			animState = ANIM_BACKWARDS;
			animStep = slideEase.length - 1;
			nextScreen = 3;
			frontLayerRise = 0;
			startIntro();
			break;

		case 3:
			// Main menu: up and down wrap around itemCount rows. Fire opens mode 35, the help text
			// 7 (which returns here) or the options 8. The right soft key asks to quit with
			// pendingAction 6.
			if (upPressed) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = itemCount - 1;
				}
			}
			if (downPressed) {
				if (selectedIndex < itemCount - 1) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
			}
			if (firePressed) {
				if (selectedIndex == 0) {
					initSlotsOut(3);
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 35;
				} else if (selectedIndex == 1) {
					initSlotsOut(3);
					animState = ANIM_BACKWARDS;
					nextScreen = 7;
					helpReturnScreen = 3;
				}
				if (selectedIndex == 2) {
					initSlotsOut(3);
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 8;
				}
			}
			if (cancelPressed) {
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 23;
				pendingAction = 6;
				returnScreen = screenMode;
				Localizer.texts.load("QUIT_CONF", messageText);
			}
			break;

		case 4:
			// Stats menu: rows 0 and 1 fill labels and values with arcade or story figures and
			// show mode 6. Row 2 lays out the first achievement text for mode 5, and row 3 asks to
			// reset everything with pendingAction 4. Cancel returns to the main menu with row 2
			// highlighted.
			if (upPressed) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = statsItemCount - 1;
				}
			}
			if (downPressed) {
				if (selectedIndex < statsItemCount - 1) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
			}
			if (cancelPressed) {
				selectedIndex = 2;
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 3;
				break;
			}
			if (firePressed) {
				switch (selectedIndex) {
				case 0:
					selectedIndex = 2;
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 6;

					labels.removeAllElements();
					values.removeAllElements();

					labels.addElement(Localizer.texts.get("TBUBBLES"));
					values.addElement("" + profile.arcadeBubbles);
					// The result of formatTime is read from timeText, which the next lines copy
					// out before timeText is reused.
					PlayerProfile.formatTime(profile.arcadeTime);

					labels.addElement(Localizer.texts.get("TTIME"));
					values.addElement(timeText.toString());

					labels.addElement(Localizer.texts.get("GAMES_PLAYED"));
					values.addElement("" + profile.gamesPlayed);

					labels.addElement(Localizer.texts.get("TSCORE"));
					values.addElement("" + profile.arcadeScore);

					measureLabels();
					break;

				case 1:
					selectedIndex = 2;
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 6;

					labels.removeAllElements();
					values.removeAllElements();

					labels.addElement(Localizer.texts.get("TBUBBLES"));
					values.addElement("" + profile.storyBubbles());
					PlayerProfile.formatTime(profile.storyTime());

					labels.addElement(Localizer.texts.get("TTIME"));
					values.addElement(timeText.toString());

					labels.addElement("#m0");
					values.addElement("x" + profile.medals(0));

					labels.addElement("#m1");
					values.addElement("x" + profile.medals(1));

					labels.addElement("#m2");
					values.addElement("x" + profile.medals(2));

					labels.addElement(Localizer.texts.get("ASCORE"));
					values.addElement("" + profile.totalScore());

					// A completed story always shows 100%; otherwise profile.completion() is shown
					// with a percent sign.
					if (profile.storyCompleted) {
						labels.addElement(Localizer.texts.get("COMPLETED_AT"));
						values.addElement("100%");
					} else {
						labels.addElement(Localizer.texts.get("COMPLETED_AT"));
						values.addElement(profile.completion() + "%");
					}
					measureLabels();
					break;

				case 2:
					textX = 0;
					textWidth = ScreenInfo.width - 2 * (SpriteAssets.frameCyan.getWidth() + textX);
					Localizer.texts.load("TR0", messageText);
					// The layout width is the achievement grid width minus both frame edges; -1
					// asks layoutText for a height that fits all lines.
					layoutText(gridWidth - 2 * SpriteAssets.frameCyan.getWidth(), -1);
					textY = (ScreenInfo.height - (textHeight + 2 * SpriteAssets.frameCyan.getHeight())) / 2;
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 5;
					break;

				case 3:
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 23;
					pendingAction = 4;
					returnScreen = screenMode;
					Localizer.texts.load("CNF3", messageText);
					break;

				default:
					break;
				}
			}
			break;

		case 5:
			// Achievements screen: up and down scroll the description. Left and right step through
			// achievements 0 to 11 with wrap-around and load the TR text for the new index.
			if (upPressed) {
				UiDraw.scrollUp();
				repaint();
			}
			if (downPressed) {
				UiDraw.scrollDown();
				repaint();
			}
			if (leftPressed) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = 11;
				}
				UiDraw.setText(Localizer.texts.get("TR" + selectedIndex), gridWidth - 2 * SpriteAssets.frameCyan.getWidth(), 100, 0);
			}
			if (rightPressed) {
				if (selectedIndex < 11) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
				UiDraw.setText(Localizer.texts.get("TR" + selectedIndex), gridWidth - 2 * SpriteAssets.frameCyan.getWidth(), 100, 0);
			}
			// pokračuje spracovaním návratu ako pri mode 6
		case 6:
			if (cancelPressed) {
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 35;
			}
			break;

		case 7:
			// Help scroll: with size() 20 and 10 rows per page, the last start line is 20 - 2 - 10
			// = 8. If the text fits on one page, down changes nothing, and up never goes below 0.
			if (downPressed) {
				if (storyLines.size() - 2 > textPageRows && ++storyScroll >= storyLines.size() - 2 - textPageRows) {
					storyScroll = storyLines.size() - 2 - textPageRows;
				}
			} else if (upPressed && --storyScroll <= 0) {
				storyScroll = 0;
			}
			if (cancelPressed) {
				selectedIndex = 1;
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = helpReturnScreen;
			}
			break;

		case 8:
		case 9: {
			// Počet tlačidiel a ich indexy
			int buttonCount = 0;
			// Option row indices depend on where the menu is opened. In-game story: restart 0, map
			// 1, menu 2, help 3, music 4, five rows. In-game arcade drops the map: restart 0, menu
			// 1, help 2, music 3. From the main menu: music 0, reset 1. Rows that are absent keep
			// -1, which selectedIndex never equals.
			int restartIndex = -1;
			int mapIndex = -1;
			int menuIndex = -1;
			int helpIndex = -1;
			int resetIndex = -1;

			if (screenMode == 9) {
				buttonCount++;
				restartIndex = 0;
				if (!profile.arcade) {
					buttonCount++;
					mapIndex = 1;
				}
				menuIndex = buttonCount++;
				helpIndex = buttonCount++;
			}

			int musicIndex = buttonCount;
			buttonCount++;
			int soundIndex = musicIndex;

			if (screenMode != 9) {
				buttonCount++;
				resetIndex = 1;
			}

			if (upPressed) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					selectedIndex = buttonCount - 1;
				}
			}
			if (downPressed) {
				if (selectedIndex < buttonCount - 1) {
					selectedIndex++;
				} else {
					selectedIndex = 0;
				}
			}

			// The right arrow only toggles music; every other row needs fire.
			if (firePressed || rightPressed) {
				if (selectedIndex == helpIndex && firePressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 7;
					helpReturnScreen = 9;
					if (screenMode == 9) {
						initSlotsOut(5);
					}
					break;
				}
				if (selectedIndex == resetIndex && firePressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 23;
					pendingAction = 4;
					if (screenMode == 9) {
						initSlotsOut(5);
					} else {
						initSlotsOut(2);
					}
					returnScreen = screenMode;
					Localizer.texts.load("CNF3", messageText);
					break;
				}
				if (selectedIndex == restartIndex && firePressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 23;
					// Restart is confirmed as action 1 in arcade and as action 0 in story.
					pendingAction = profile.arcade ? 1 : 0;
					returnScreen = screenMode;
					if (screenMode == 9) {
						initSlotsOut(5);
					}
					Localizer.texts.load("CNF1", messageText);
					break;
				}
				if (selectedIndex == mapIndex && firePressed) {
					SaveSettings.save();
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 23;
					pendingAction = 3;
					returnScreen = screenMode;
					if (screenMode == 9) {
						initSlotsOut(5);
					}
					Localizer.texts.load("CNF2", messageText);
					break;
				}
				if (selectedIndex == menuIndex && firePressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					// In arcade variant 0 the run is saved under "ARCADE" before the confirmation,
					// so mode 34 can later offer to continue it through mode 28.
					if (profile.arcade) {
						selectedIndex = 1;
						if (profile.arcadeMode == 0) {
							profile.save("ARCADE", false);
						}
						nextScreen = 23;
						pendingAction = 5;
						returnScreen = screenMode;
						Localizer.texts.load("CNF2", messageText);
					} else {
						nextScreen = 23;
						pendingAction = 5;
						returnScreen = screenMode;
						Localizer.texts.load("CNF2", messageText);
					}
					if (screenMode == 9) {
						initSlotsOut(5);
					}
					break;
				}
				if (selectedIndex == musicIndex) {
					// Toggling by fire or right resets the music volume to 75 and stops playback
					// when music is turned off. Menu music restarts only outside the in-game
					// options.
					AudioManager.musicOn = !AudioManager.musicOn;
					AudioManager.musicVolume = 75;
					AudioManager.setVolume(75);
					if (!AudioManager.musicOn) {
						AudioManager.stop();
					}
					if (AudioManager.musicOn && screenMode != 9) {
						audio.playMenuMusic();
					}
				}
				if (selectedIndex == soundIndex) {
					AudioManager.soundOn = !AudioManager.soundOn;
				}
			}

			if (cancelPressed) {
				// Leaving the options saves settings. In-game, the game is resumed and play
				// returns to mode 18 for arcade or 20 for story; otherwise the main menu opens
				// with row 2 highlighted.
				if (screenMode == 9) {
					initSlotsOut(5);
				} else {
					initSlotsOut(2);
				}
				SaveSettings.save();
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				if (screenMode == 9) {
					profile.game.resume();
					System.out.println("ingame optionss");
					if (profile.arcade) {
						nextScreen = 18;
					} else {
						nextScreen = 20;
					}
				} else {
					selectedIndex = 2;
					nextScreen = 3;
				}
			}

			if (leftPressed) {
				// Left toggles the same switches but keeps the stored music volume.
				if (selectedIndex == musicIndex) {
					AudioManager.musicOn = !AudioManager.musicOn;
					AudioManager.setVolume(AudioManager.musicVolume);
				}
				if (selectedIndex == soundIndex) {
					AudioManager.soundOn = !AudioManager.soundOn;
				}
			}
			break;
		}

		case 10:
		case 26:
		case 27:
			// Score table screens hand their keys to the panel.
			scoreTable.keyPressed(key);
			break;

		case 23:
			// Confirmation dialog. Cancel returns to returnScreen; confirm carries out
			// pendingAction: 0 restarts the level, 1 restarts arcade, 2 starts a new story, 3 goes
			// to the map, 4 wipes stats, 5 returns to the main menu and 6 quits.
			if (cancelPressed) {
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = returnScreen;
				break;
			}
			if (confirmPressed) {
				if (pendingAction == 0) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					// Levels with intro text switch to mode 14 at once. Others go through
					// setGoalPending, which animates to the goal screen 40.
					if (hasIntroText(profile.level)) {
						changeScreen(14);
					} else {
						setGoalPending(true);
					}
					profile.restartLevel();
					break;
				}
				if (pendingAction == 1) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 16;
					if (profile == null) {
						profile = new PlayerProfile();
					}
					// The current arcade variant is put into selectedIndex because
					// changeScreen(16) passes selectedIndex to startArcade.
					selectedIndex = profile.arcadeMode;
					profile.restartArcade();
					break;
				}
				if (pendingAction == 2) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 11;
					if (profile == null) {
						profile = new PlayerProfile();
						profile.load();
					}
					profile.newGame();
					// -1979 makes changeScreen(11) skip restoring the saved map position, so the
					// new game starts from the profile's own position.
					SaveSettings.mapMarker = -1979;
					break;
				}
				if (pendingAction == 3) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 11;
					break;
				}
				if (pendingAction == 5) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 3;
					break;
				}
				if (pendingAction == 4) {
					// Stats reset: starts a new game, deletes the "STATS" record, clears the map
					// position and rebuilds an emptied score table.
					if (profile == null) {
						profile = new PlayerProfile();
						profile.load();
					}
					profile.newGame();
					SaveSettings.mapMarker = -1979;

					PlayerProfile.deleteRecord("STATS");
					profile.resetStats();
					profile.mapArea = 0;
					profile.mapX = 0;
					profile.mapY = 0;

					createScoreTable();
					scoreTable.reset();

					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 3;
					break;
				}
				if (pendingAction == 6) {
					// Dropping gameThread ends the run loop before Localizer.exit.
					AudioManager.stop();
					gameThread = null;
					Localizer.exit();
				}
			}
			break;

		case 28:
		case 32:
			// Two-row menu where any vertical key toggles between rows 0 and 1. Row 0 continues,
			// to mode 29 from mode 28 or to 16 from mode 32. Row 1 asks for confirmation: action 1
			// with CNF1 from mode 28, or action 2 with CNF2 from mode 32.
			if (upPressed || downPressed) {
				if (selectedIndex == 0) {
					selectedIndex = 1;
				} else {
					selectedIndex = 0;
				}
			}
			if (firePressed) {
				if (selectedIndex == 0) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					if (screenMode == 28) {
						nextScreen = 29;
						break;
					}
					nextScreen = 16;
					break;
				}
				if (selectedIndex == 1) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 23;
					if (screenMode == 28) {
						pendingAction = 1;
						Localizer.texts.load("CNF1", messageText);
					} else {
						pendingAction = 2;
						Localizer.texts.load("CNF2", messageText);
					}
					returnScreen = screenMode;
					break;
				}
				initSlotsOut(2);
			}
			if (cancelPressed) {
				initSlotsOut(2);
				selectedIndex = 1;
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 3;
			}
			break;

		case 33:
			// Language list: vertical moves break out at once, so fire is read only when no
			// direction is pressed. The chosen folder sets langPath and the text path "m.cs"
			// inside it. The six items then slide out, and the logo screen waits through
			// transitionTimer 2000, drained by 30 per pass, before building the menus.
			if (upPressed) {
				if (selectedIndex > 0) {
					selectedIndex--;
					break;
				}
				selectedIndex = itemCount - 1;
				break;
			}
			if (downPressed) {
				if (selectedIndex < itemCount - 1) {
					selectedIndex++;
					break;
				}
				selectedIndex = 0;
				break;
			}
			if (firePressed) {
				if (selectedIndex == 0) {
					TextRenderer.langPath = "/en/";
				}
				if (selectedIndex == 1) {
					TextRenderer.langPath = "/de/";
				}
				if (selectedIndex == 2) {
					TextRenderer.langPath = "/es/";
				}
				if (selectedIndex == 3) {
					TextRenderer.langPath = "/fr/";
				}
				if (selectedIndex == 4) {
					TextRenderer.langPath = "/pt/";
				}
				if (selectedIndex == 5) {
					TextRenderer.langPath = "/it/";
				}
				TextRenderer.textPath = TextRenderer.langPath + "m.cs";
				initSlotsOut(6);
				animState = ANIM_BACKWARDS;
				nextScreen = 1;
				transitionTimer = 2000;
				startIntro();
			}
			break;

		case 34:
			// Arcade variants clamp at both ends instead of wrapping. Variant 0 goes through mode
			// 28 when an "ARCADE" save exists; otherwise mode 16 starts the variant held in
			// selectedIndex.
			if (upPressed && --selectedIndex < 0) {
				selectedIndex = 0;
			}
			if (downPressed && ++selectedIndex > arcadeItemCount - 1) {
				selectedIndex = arcadeItemCount - 1;
			}
			if (firePressed) {
				if (selectedIndex == 0) {
					fadeOutTo(SaveSettings.has("ARCADE") ? 28 : 16);
				} else {
					fadeOutTo(16);
				}
			}
			if (cancelPressed) {
				initSlotsOut(3);
				selectedIndex = 1;
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 35;
			}
			break;

		case 35:
			// Mode menu: 0 loads a fresh profile and opens the map, 1 opens the arcade variants
			// 34, 2 shows achievements 5 and 3 shows high scores 10. Up and down wrap and end
			// handling for that press.
			if (upPressed) {
				if (--selectedIndex < 0) {
					selectedIndex = storyItemCount - 1;
				}
				break;
			}
			if (downPressed) {
				if (++selectedIndex > storyItemCount - 1) {
					selectedIndex = 0;
				}
				break;
			}
			if (cancelPressed) {
				selectedIndex = 0;
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 3;
				initSlotsOut(4);
				break;
			}
			if (firePressed) {
				if (selectedIndex == 1) {
					initSlotsOut(4);
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 34;
					break;
				}
				if (selectedIndex == 0) {
					initSlotsOut(4);
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					profile = new PlayerProfile();
					profile.load();
					nextScreen = 11;
					break;
				}
				if (selectedIndex == 2) {
					initSlotsOut(4);
					if (profile == null) {
						profile = new PlayerProfile();
					}
					textX = 0;
					textWidth = ScreenInfo.width - 2 * (SpriteAssets.frameCyan.getWidth() + textX);
					Localizer.texts.load("TR0", messageText);
					// Unlike the stats path, this lays the text out through UiDraw, which mode 5
					// draws from.
					UiDraw.setText(messageText.toString(), gridWidth - 2 * SpriteAssets.frameCyan.getWidth(), 100, 0);
					textY = (ScreenInfo.height - (textHeight + 2 * SpriteAssets.frameCyan.getHeight())) / 2;
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 5;
					break;
				}
				if (selectedIndex == 3) {
					initSlotsOut(4);
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 10;
				}
			}
			break;

		default:
			break;
		}

		// Akcie, ktoré sa spracujú až po dokončení animácie
		if (animStep == 0) {
			// The first press handled here after hideNotify restarts the music that was stopped
			// while hidden.
			if (wasHidden) {
				wasHidden = false;
				resumeMusic();
			}
			switch (screenMode) {
			// Map: fire enters the level when allowed, and the arrows move one direction per
			// press. Cancel stores the map position in SaveSettings, switches to mode 35 directly
			// with no exit animation and returns so nothing else runs.
			case 11:
				if (firePressed && profile.canEnterLevel()) {
					profile.enterLevel();
					SaveSettings.mapMarker = -1979;
					if (hasIntroText(profile.level)) {
						changeScreen(14);
					} else {
						setGoalPending(true);
					}
				}
				if (rightPressed) {
					profile.moveRight();
				} else if (leftPressed) {
					profile.moveLeft();
				} else if (upPressed) {
					profile.moveUp();
				} else if (downPressed) {
					profile.moveDown();
				}
				if (cancelPressed) {
					AudioManager.stop();
					audio.playMenuMusic();
					SaveSettings.mapX = profile.mapX;
					SaveSettings.mapY = profile.mapY;
					SaveSettings.mapArea = profile.mapArea;
					SaveSettings.mapMarker = profile.mapMarker;
					changeScreen(35);
					return;
				}
				break;

			case 12:
				// Level slot selection: confirm goes back to the map 11, and left and right wrap
				// across slots 0 to 9.
				if (confirmPressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					nextScreen = 11;
					return;
				}
				if (leftPressed) {
					if (profile.slot > 0) {
						profile.slot--;
						return;
					}
					profile.slot = 9;
					return;
				}
				if (rightPressed) {
					if (profile.slot < 9) {
						profile.slot++;
						return;
					}
					profile.slot = 0;
					return;
				}
				if (firePressed) {
					if (profile.storyCompleted) {
						animState = ANIM_BACKWARDS;
						animStep = slideEase.length - 1;
						nextScreen = 13;
						return;
					}
					// The lock table is addressed as page * 10 + slot; only a zero entry opens the
					// level intro.
					if (profile.locks[profile.page * 10 + profile.slot] == 0) {
						changeScreen(14);
					}
					return;
				}
				break;

			case 13:
				// Fire or the left soft key closes this text and returns to slot selection 12.
				if (!firePressed && !confirmPressed) {
					break;
				}
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = 12;
				return;

			case 14:
			case 16:
				// Intro text: in arcade (16), fire leaves through mode 17. In story (14), level 0
				// first shows INSTRUCTION_1 through mode 36 and other levels go to the goal screen
				// 40. Up and down page through the text.
				if (firePressed) {
					if (screenMode == 16) {
						exitTo(17);
					}
					if (screenMode == 14) {
						if (profile.level == 0) {
							Localizer.texts.load("INSTRUCTION_1", messageText);
							exitTo(36);
							return;
						}
						setGoalPending(false);
					}
					return;
				}
				if (downPressed) {
					if (pageIndex < pageCount - 1) {
						pageIndex++;
						return;
					}
					break;
				}
				if (upPressed && pageIndex > 0) {
					pageIndex--;
					return;
				}
				break;

			case 15:
			case 17:
				return;

			case 18:
			case 20:
				// The sign flip sits inside the condition, so only a left soft press with
				// showPlayers set flips playerSlideStep, and mode 37 opens only when the flip
				// makes it positive.
				if (confirmPressed && profile.showPlayers && (playerSlideStep = -playerSlideStep) > 0) {
					screenMode = 37;
				}
				if (cancelPressed) {
					System.out.println("mame tu dajaqke veci riesit");
					// The right soft key pauses play by opening the in-game options at once.
					changeScreen(9);
					return;
				}
				if (downPressed) {
					profile.swapBubbles();
				}
				return;

			case 19:
				// Game over: the table is built on the tab of the arcade variant just played. A
				// high score is inserted and shown in mode 26; otherwise the table is dropped and
				// the main menu opens.
				if (cancelPressed) {
					createScoreTable();
					scoreTable.tab = profile.arcadeMode;
					if (scoreTable.isHighScore(profile.game.score)) {
						scoreTable.insertScore(profile.game.score);
						changeScreen(26);
						return;
					}
					scoreTable = null;
					GameUtils.collectGarbage();
					changeScreen(3);
					return;
				}
				break;

			case 21:
			case 22:
				if (confirmPressed) {
					// After a won level with the story complete, reaching level 59 shows the coin
					// wheel 30, and a count of 59 first medals shows the final text in mode 31.
					// Every other case, including an incomplete story, goes through mode 38 back
					// to the map.
					if (screenMode == 21) {
						if (profile.storyCompleted) {
							if (profile.stage.reachedLevel >= 59) {
								changeScreen(30);
							} else if (profile.medals(0) == 59) {
								UiDraw.setText(Localizer.texts.getRaw("WIN_GAME_2"), SpriteAssets.textAreaWidth, SpriteAssets.textAreaHeight, 0);
								Localizer.screen.changeScreen(31);
							} else {
								changeScreen(38);
							}
						} else {
							changeScreen(38);
						}
					}
					if (screenMode == 22) {
						// After a lost level, confirm restarts it through the intro or goal screen
						// and cancel returns to the map; both drop the walker sprite.
						profile.restartLevel();
						if (hasIntroText(profile.level)) {
							changeScreen(14);
						} else {
							setGoalPending(true);
						}
						SpriteAssets.walker = null;
					}
				}
				if (cancelPressed && screenMode == 22) {
					changeScreen(11);
					SpriteAssets.walker = null;
					return;
				}
				break;

			case 24:
				// Achievement popup: pages move with a repaint each. Cancel clears storyShown,
				// resumes the game and animates back to mode 20.
				if (upPressed && pageIndex > 0) {
					pageIndex--;
					repaint();
				}
				if (downPressed && pageIndex < pageCount - 1) {
					pageIndex++;
					repaint();
				}
				if (cancelPressed) {
					animState = ANIM_BACKWARDS;
					animStep = slideEase.length - 1;
					profile.storyShown = false;
					profile.game.resume();
					nextScreen = 20;
				}
				break;

			case 30:
				// Coin wheel: confirm picks the final text by whether the first-medal count is 59
				// and shows it in mode 31.
				if (confirmPressed) {
					if (profile.medals(0) != 59) {
						UiDraw.setText(Localizer.texts.getRaw("WIN_GAME_1"), SpriteAssets.textAreaWidth, SpriteAssets.textAreaHeight, 0);
					} else {
						UiDraw.setText(Localizer.texts.getRaw("WIN_GAME_2"), SpriteAssets.textAreaWidth, SpriteAssets.textAreaHeight, 0);
					}
					Localizer.screen.changeScreen(31);
					return;
				}
				break;

			case 31:
				// Final text: confirm drops the score table and returns to the main menu.
				if (confirmPressed) {
					scoreTable = null;
					GameUtils.collectGarbage();
					changeScreen(3);
					return;
				}
				break;

			case 36:
				// Instruction page of level 0: fire continues to the goal screen, and up and down
				// page through the text.
				if (firePressed) {
					setGoalPending(false);
				}
				if (downPressed) {
					if (pageIndex < pageCount - 1) {
						pageIndex++;
						return;
					}
					break;
				}
				if (upPressed && pageIndex > 0) {
					pageIndex--;
					return;
				}
				break;

			case 39:
				// Both the task list 39 and the goal screen 40 leave on fire through mode 15,
				// which then continues into play.
				if (firePressed) {
					System.out.println("task");
					exitTo(15);
					return;
				}
				break;

			case 40:
				if (firePressed) {
					System.out.println("goal");
					exitTo(15);
					return;
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Spracuje pustenie klávesy.
	 */
	protected final void keyReleased(int code) {
		// Numpad corners and their letter keys clear two direction bits at once; for example,
		// releasing 9 or 'n' clears both right and down. Other keys clear only their own bit,
		// through the game action when no letter or digit matches.
		lastKeyAction = 9999;
		if (!isLeftKey(code) && !isRightKey(code)) {
			lastKeyAction = getGameAction(code);
		}

		if (code == 'n' || code == Canvas.KEY_NUM9) {
			keyFlags &= ~(RIGHT_PRESSED | DOWN_PRESSED);
		} else if (code == 'z' || code == Canvas.KEY_NUM3) {
			keyFlags &= ~(UP_PRESSED | RIGHT_PRESSED);
		} else if (code == 'v' || code == Canvas.KEY_NUM7) {
			keyFlags &= ~(LEFT_PRESSED | DOWN_PRESSED);
		} else if (code == 'r' || code == Canvas.KEY_NUM1) {
			keyFlags &= ~(UP_PRESSED | LEFT_PRESSED);
		} else if (code == 'b' || code == Canvas.KEY_NUM8) {
			keyFlags &= ~DOWN_PRESSED;
		} else if (code == 't' || code == Canvas.KEY_NUM2) {
			keyFlags &= ~UP_PRESSED;
		} else if (code == 'f' || code == Canvas.KEY_NUM4) {
			keyFlags &= ~LEFT_PRESSED;
		} else if (code == 'h' || code == Canvas.KEY_NUM6) {
			keyFlags &= ~RIGHT_PRESSED;
		} else if (code == 'g' || code == Canvas.KEY_NUM5) {
			keyFlags &= ~FIRE_PRESSED;
		} else if (lastKeyAction == Canvas.DOWN) {
			keyFlags &= ~DOWN_PRESSED;
		} else if (lastKeyAction == Canvas.UP) {
			keyFlags &= ~UP_PRESSED;
		} else if (lastKeyAction == Canvas.LEFT) {
			keyFlags &= ~LEFT_PRESSED;
		} else if (lastKeyAction == Canvas.RIGHT) {
			keyFlags &= ~RIGHT_PRESSED;
		} else if (lastKeyAction == Canvas.FIRE) {
			keyFlags &= ~FIRE_PRESSED;
		}

		// Only keyHeld is reset here; the per-press flags stay until the next press.
		keyHeld = false;

		switch (screenMode) {
		case 10:
		case 26:
		case 27:
			// Only the score table screens receive key releases.
			ScrollPanel.keyReleased();
			break;
		default:
			break;
		}
	}

	/**
	 * Herná slučka s obmedzením snímkovej frekvencie.
	 */
	public final void run() {
		// The loop ends once gameThread no longer refers to this thread. Passes do work only while
		// this canvas is the current Displayable.
		while (gameThread == Thread.currentThread()) {
			if (Display.getDisplay(Localizer.instance).getCurrent() == this) {
				// Pacing example: a pass that took 25 ms gives slack 20 - 25 = -5, cutting the
				// accumulated sleep by 5 ms, while a 15 ms pass adds 5 ms. A negative total is
				// clamped to 0, so that sleep is skipped.
				frameDuration = System.currentTimeMillis() - lastFrameTime;
				lastFrameTime = System.currentTimeMillis();
				frameSlack = frameTime - frameDuration;
				if ((sleepTime += frameSlack) < 0L) {
					sleepTime = 0L;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (Throwable e) {
				}
				// delta is the measured length of the last pass in milliseconds, used by the timed
				// updates below.
				int delta = (int) frameDuration;

				switch (screenMode) {
				case 1:
					// Logo screen: once the logo is fully revealed, transitionTimer drains by 30
					// per pass, and then the intro scroll must finish before the menus are built.
					// The switch to mode 2 is made directly, so changeScreen(2) and its logo
					// release do not run here.
					updateIntro();
					if (logoRevealWidth >= SpriteAssets.logo.getWidth()) {
						if (transitionTimer > 0) {
							transitionTimer -= 30;
						} else if (!introActive) {
							lowerLayerRise = 0;
							selectedIndex = 0;
							labels = new Vector();
							values = new Vector();

							mainMenuItems = new Vector();
							mainMenuItems.addElement(Localizer.texts.get("MENU_1"));
							mainMenuItems.addElement(Localizer.texts.get("MENU_2"));
							mainMenuItems.addElement(Localizer.texts.get("MENU_3"));
							itemCount = mainMenuItems.size();

							statsMenuItems = new Vector();
							statsMenuItems.addElement(Localizer.texts.get("STATS_ARCADE"));
							statsMenuItems.addElement(Localizer.texts.get("STATS_STORY"));
							statsMenuItems.addElement(Localizer.texts.get("ACHIEVEMENTS"));
							statsMenuItems.addElement(Localizer.texts.get("RESET"));
							statsItemCount = statsMenuItems.size();

							storyMenuItems = new Vector();
							storyMenuItems.addElement(Localizer.texts.get("STORY_MODE"));
							storyMenuItems.addElement(Localizer.texts.get("ARCADE_MODE"));
							storyMenuItems.addElement(Localizer.texts.get("ACHIEVEMENTS"));
							storyMenuItems.addElement(Localizer.texts.get("HIGHSCORE"));
							storyItemCount = storyMenuItems.size();

							startIntro();
							// animStep 0 with the forwards state makes the sound question slide
							// in; the slot cascade is switched off for it.
							animStep = 0;
							animState = ANIM_FORWARDS;
							screenMode = 2;
							nextScreen = 2;
							slotsActive = false;
						}
					}
					repaint();
					break;

				case 2:
					updateIntro();
					repaint();
					break;

				case 3:
					updateIntro();
					repaint();
					break;

				case 11:
					// The map and play modes update their model every pass before repainting.
					profile.update();
					repaint();
					break;

				case 18:
				case 20:
					updatePlayerSlide(delta);
					profile.tick(delta);
					// Achievement popups open when achievementTimer, set elsewhere, runs out
					// during play.
					if (achievementTimer > 0) {
						achievementTimer -= 30;
						if (achievementTimer <= 0) {
							changeScreen(24);
							achievementTimer = 0;
						}
					}
					repaint();
					break;

				case 21:
					// Level-won sequence. Stage 0 scrolls the stage up by a quarter row height per
					// pass until the goal type's condition holds. Stage 1 waits 750 ms while
					// LEVEL_WON is shown, stage 2 reveals one star every 500 ms, stage 3 slides
					// the figure in, and stage 4 only draws.
					if (resultActive) {
						if (resultStage == 0) {
							if (scrollMode == 0) {
								if (scrollDistance != 0) {
									profile.stage.scrollY -= SpriteAssets.rowHeight >> 2;
									scrolled = profile.stage.scrollY - profile.stage.ceilingY;
									if (Math.abs(scrolled) >= scrollDistance) {
										resultStage++;
									}
								}
							} else if (scrollMode == 1) {
								profile.stage.scrollY -= SpriteAssets.rowHeight >> 2;
								if (profile.stage.scrollY <= profile.stage.ceilingY) {
									resultStage++;
								}
							} else if (scrollMode == 2 && profile.stage.scrollFinished()) {
								resultStage++;
							}
						} else if (resultStage == 1) {
							resultTimer += delta;
							if (resultTimer >= 750) {
								resultTimer = 0;
								resultStage++;
							}
						} else if (resultStage == 2) {
							resultTimer += delta;
							// Example with stars 2: at 500 ms shownStars becomes 1 and at 1000 ms
							// 2. At 1500 ms shownStars equals stars, so shaking stops and stage 3
							// begins; the clamp keeps shownStars at 2.
							if (resultTimer >= 500) {
								starShaking = true;
								if (shownStars == stars) {
									starShaking = false;
									resultStage++;
									// figureY becomes the larger of the position below the star
									// text and the bottom-aligned position, so the figure never
									// rises above the bottom-aligned spot.
									if ((figureY = 40 + SpriteAssets.starHeight + (UiDraw.fontHeight() >> 1) + (UiDraw.fontHeight() << 1)) < ScreenInfo.height - SpriteAssets.winFigureHeight) {
										figureY = ScreenInfo.height - SpriteAssets.winFigureHeight;
									}
								}
								shownStars++;
								shownStars = shownStars >= stars ? stars : shownStars;
								profile.addStar();
								resultTimer = 0;
							}
						} else if (resultStage == 3 && (figureX -= SpriteAssets.winFigureWidth >> 4) <= ScreenInfo.width - SpriteAssets.winFigureWidth) {
							figureX = ScreenInfo.width - SpriteAssets.winFigureWidth;
							audio.playSound(2, 6, 10);
							resultStage++;
						}
					}
					repaint();
					break;

				case 25:
					// Start-up load: logo, frames, scenery, a fresh profile and particles. Without
					// a logo, the language menu is skipped and mode 2 is set directly. Otherwise
					// the six languages slide in through the slot cascade in mode 33.
					SpriteAssets.logo = GameUtils.loadImage("/l.png");
					SpriteAssets.loadFrames();
					SpriteAssets.loadScenery();
					profile = new PlayerProfile();
					particles = new ParticleSystem();
					particles.init();

					if (SpriteAssets.logo == null) {
						screenMode = 2;
					} else {
						languageNames = new Vector();
						languageNames.addElement("ENGLISH");
						languageNames.addElement("DEUTSCH");
						languageNames.addElement("ESPA\u00d1OL");
						languageNames.addElement("FRAN\u00c7AIS");
						languageNames.addElement("PORTUGUESE");
						languageNames.addElement("ITALIANO");
						itemCount = languageNames.size();

						initSlotsIn(itemCount);
						screenMode = 33;
					}
					repaint();
					break;

				case 34:
				case 35:
					repaint();
					break;

				case 37:
					updatePlayerSlide(delta);
					repaint();
					break;

				case 38:
					// Mode 38 leaves the result screen: game assets are released, then the map is
					// entered, which loads its sprites again.
					SpriteAssets.releaseGame();
					SpriteAssets.winFigure = null;
					changeScreen(11);
					repaint();
					break;

				case 40:
					repaint();
					break;

				default:
					repaint();
					break;
				}
				Thread.yield();
			}
		}
	}

	/**
	 * Pridá plávajúci text v tvare "počet x násobok".
	 */
	final void addFloatProduct(int x, int y, int count, int multiplier) {
		// Scans the slots from the last one down and takes the first whose floatX is -1979; with
		// no such slot, the text is dropped. Example: count 3 and multiplier 2 give "3x2". Y is
		// stored multiplied by 4.
		for (int i = floatX.length - 1; i >= 0; i--) {
			if (floatX[i] == -1979) {
				floatX[i] = x;
				floatY[i] = y << 2;
				floatTimer[i] = 30;
				floatPositive[i] = true;
				timeText.setLength(0);
				timeText.append(count);
				timeText.append("x");
				timeText.append(multiplier);
				floatText[i] = timeText.toString();
				clampFloat(i);
				floatCount++;
				return;
			}
		}
	}

	/**
	 * Pridá plávajúce číslo.
	 */
	final void addFloatNumber(int x, int y, int value) {
		for (int i = floatX.length - 1; i >= 0; i--) {
			if (floatX[i] == -1979) {
				floatX[i] = x;
				floatY[i] = y << 2;
				floatTimer[i] = 30;
				// Negative values use the other digit strip and get an "x" prefix, so -50 becomes
				// "x-50".
				floatPositive[i] = value >= 0;
				timeText.setLength(0);
				if (value < 0) {
					timeText.append("x");
				}
				timeText.append(value);
				floatText[i] = timeText.toString();
				clampFloat(i);
				floatCount++;
				return;
			}
		}
	}

	/**
	 * Pridá plávajúci násobok.
	 */
	final void addFloatMultiplier(int x, int y, int value) {
		for (int i = floatX.length - 1; i >= 0; i--) {
			if (floatX[i] == -1979) {
				floatX[i] = x;
				floatY[i] = y << 2;
				floatTimer[i] = 30;
				floatPositive[i] = true;
				timeText.setLength(0);
				timeText.append("x");
				timeText.append(value);
				floatText[i] = timeText.toString();
				clampFloat(i);
				floatCount++;
				return;
			}
		}
	}

	/**
	 * Udrží plávajúci text v rámci obrazovky.
	 */
	private void clampFloat(int i) {
		// Must run while timeText still holds this text, because its length gives the width.
		// Example: a 110 px strip gives 110 / 11 = 10 px per character, so "3x2" is 30 px wide; on
		// a 240 px screen an x of 220 is pulled back to 237 - 30 = 207.
		int charWidth = (floatPositive[i] ? SpriteAssets.positiveDigits.getWidth() : SpriteAssets.negativeDigits.getWidth()) / 11;
		int width = timeText.length() * charWidth;
		int maxX = ScreenInfo.width - 3;
		if (width + floatX[i] > maxX) {
			floatX[i] = maxX - width;
		}
		if (floatY[i] >> 2 <= profile.stage.ceilingY) {
			// Addition binds before the shift, so the text is moved to 5 px below ceilingY, stored
			// in quarter units.
			floatY[i] = profile.stage.ceilingY + 5 << 2;
		}
	}

	final void clearSprites() {
		IntArrays.clear(spriteX);
	}

	/**
	 * Pridá sprajt vycentrovaný na obrazovke.
	 */
	final void addCenterSprite(int x, int y, Sprite sprite) {
		// Clearing first frees the single slot, so each call replaces the previous sprite.
		// Centring uses the raw frame count times the frame width, which is the width of the whole
		// strip.
		IntArrays.clear(spriteX);
		int centerX = (ScreenInfo.width - sprite.getRawFrameCount() * sprite.getWidth()) / 2;
		int centerY = (ScreenInfo.height - sprite.getHeight()) / 2;
		for (int i = spriteX.length - 1; i >= 0; i--) {
			if (spriteX[i] == -1979) {
				spriteX[i] = centerX;
				spriteY[i] = centerY;
				spriteFrame[i] = spriteFrameDelay;
				sprites[i] = sprite;
				return;
			}
		}
	}

	public final void requestRepaint() {
		repaint();
	}

	/**
	 * Vykreslí obsah canvasu podľa aktuálneho módu.
	 */
	public final void paint(Graphics graphics) {
		int h;
		// Draws the current mode once per repaint. The loading overlay short-circuits everything;
		// otherwise needsRedraw gates the body and is set again at the end.
		if ((h = getHeight()) > screenHeight) {
			screenHeight = h;
		}

		if (screenMode == 25) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
		}

		// Loading overlay: advances the loading sprite on each paint and keeps needsRedraw set, so
		// normal drawing resumes once loading ends.
		if (loading) {
			Sprite loadingSprite;
			if ((loadingSprite = SpriteAssets.loadingSprite) == null) {
				needsRedraw = true;
				return;
			}
			if (loadingFrame < 3) {
				loadingFrame++;
			} else {
				loadingFrame = 0;
			}
			loadingSprite.setFrame(loadingFrame);
			loadingSprite.setPosition(ScreenInfo.width - 5 - SpriteAssets.loadingWidth, ScreenInfo.height - 5 - SpriteAssets.loadingHeight);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			loadingSprite.paint(graphics);
			needsRedraw = true;
			DebugLog.log("paint() - out [loading]");
			return;
		}

		if (!needsRedraw) {
			return;
		}
		needsRedraw = false;

		switch (screenMode) {
		case 1: {
			// Logo reveal: each paint widens the visible part by 3 px. For every 8 px down the
			// logo it spawns a sparkle near the reveal edge with an upward speed, and the logo is
			// clipped to the revealed width.
			graphics.setColor(0);
			graphics.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
			drawBackground(graphics);
			if (SpriteAssets.logo != null) {
				int px = (ScreenInfo.width - SpriteAssets.logo.getWidth()) / 2;
				int py = SpriteAssets.logo.getHeight() >> 1;
				if (logoRevealWidth < SpriteAssets.logo.getWidth()) {
					logoRevealWidth += 3;
					for (int i = 0; i < SpriteAssets.logo.getHeight(); i += 8) {
						int particleX = px + logoRevealWidth;
						int particleY = py + i;
						particles.floorY = py + SpriteAssets.logo.getHeight();
						int speedY = -GameUtils.random(5) << 1;
						int particleId;
						if ((particleId = particles.spawn(particleX + GameUtils.randomSpread(8), particleY + GameUtils.randomSpread(8), 0, speedY, 0,
								GameUtils.random(6) + 2, 2 + GameUtils.random(4), 16777215, GameUtils.random(7))) != -1) {
							particles.sprite[particleId] = SpriteAssets.sparkle;
							particles.life[particleId] = 14;
						}
					}
				}
				graphics.setClip(px, py, logoRevealWidth, ScreenInfo.height);
				graphics.drawImage(SpriteAssets.logo, px, py, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);

				// pohyb a vykreslenie častíc
				for (int i = particles.x.length - 1; i >= 0; i--) {
					// Particle step: coordinates move by a tenth of the velocity, y stops at
					// floorY, and the velocity then gains the acceleration. Frames from 17 up are
					// shown as frame 8, and particles without a sprite are drawn as filled squares
					// centred on their position.
					if (particles.x[i] != -1979) {
						if (particles.life[i] <= 0) {
							particles.x[i] = -1979;
						} else {
							particles.life[i]--;
							particles.x[i] += particles.vx[i] / 10;
							particles.y[i] += particles.vy[i] / 10;
							if (particles.y[i] > particles.floorY) {
								particles.y[i] = particles.floorY;
							}
							particles.vx[i] += particles.ax[i];
							particles.vy[i] += particles.ay[i];
							int half = particles.size[i] / 2;
							int partX = particles.x[i];
							int partY = particles.y[i];
							if (particles.sprite[i] != null) {
								particles.sprite[i].setPosition(partX + half, partY + half);
								particles.sprite[i].setFrame(particles.frame[i] >= 17 ? 8 : particles.frame[i]);
								particles.sprite[i].paint(graphics);
							} else {
								graphics.setColor(particles.color[i]);
								graphics.fillRect(partX - half, partY - half, particles.size[i], particles.size[i]);
							}
						}
					}
				}
			}
			break;
		}

		case 2: {
			initLayout();
			graphics.setColor(0);
			graphics.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
			graphics.setColor(15262930);
			drawBackground(graphics);

			Sprite frame = SpriteAssets.frameYellow;
			// Sound question: the box is the question width plus four frame widths, centred both
			// ways. While animating, by takes the scaled value of its centred position.
			String question = Localizer.texts.get("ASKMUSIC");
			int boxWidth = TextRenderer.stringWidth(question, 0) + 4 * frame.getWidth();
			int bx = (ScreenInfo.width - boxWidth) / 2;
			int by = (ScreenInfo.height - itemHeight) / 2;
			if (animState != ANIM_NONE) {
				by -= by - ScreenInfo.scale(slideEase[animStep], 100, by);
			}
			graphics.setColor(15262930);
			drawFramedBox(graphics, frame, bx, by, boxWidth, itemHeight);
			if (animState == ANIM_NONE) {
				graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
				graphics.setColor(77105);
				TextRenderer.setFont(ScreenInfo.menuFont);
				TextRenderer.drawCentered(question, by + itemTextOffsetY, graphics, 0);
			}
			graphics.setColor(15262930);
			drawLeftNav(graphics, 3);
			drawRightNav(graphics, 4);
			advanceAnim();
			break;
		}

		case 3: {
			initLayout();
			drawBackground(graphics);
			graphics.setColor(16711680);
			Sprite frame = SpriteAssets.frameYellow;
			// Example: a 320 px screen with 3 items of height 30 gives top (320 - 3 * 31) / 2 =
			// 113.
			int top = (ScreenInfo.height - itemCount * (itemHeight + 1)) / 2;
			for (int i = 0; i < itemCount; i++) {
				// Frame colour depends on the row index; rows beyond 6 keep the previous frame.
				switch (i) {
				case 0:
					frame = SpriteAssets.framePurple;
					break;
				case 1:
					frame = SpriteAssets.framePink;
					break;
				case 2:
					frame = SpriteAssets.frameYellow;
					break;
				case 3:
					frame = SpriteAssets.frameCyan;
					break;
				case 4:
					frame = SpriteAssets.frameRed;
					break;
				case 5:
					frame = SpriteAssets.frameGreen;
					break;
				case 6:
					frame = SpriteAssets.framePurple;
					break;
				default:
					break;
				}
				int py = top + i * (itemHeight + 1);
				drawMenuItem(graphics, itemMarginX, py, frame, mainMenuItems.elementAt(i).toString(), i);
			}
			drawRightNav(graphics, 1);
			advanceAnim();
			break;
		}

		case 4: {
			graphics.setColor(16711680);
			int count = statsItemCount;
			Sprite frame = SpriteAssets.frameYellow;
			int top = (ScreenInfo.height - count * (itemHeight + 1)) / 2;
			for (int i = 0; i < count; i++) {
				int py = top + i * (itemHeight + 1);
				drawMenuItem(graphics, itemMarginX, py, frame, statsMenuItems.elementAt(i).toString(), i);
			}

			// The back button fills the right half of the bottom edge and slides in from the
			// right; its text is clipped inside the frame edges.
			Sprite backFrame = SpriteAssets.frameRed;
			String backName = Localizer.texts.get("BACK");
			int half;
			int px = half = ScreenInfo.width / 2;
			int py = ScreenInfo.height - itemHeight;
			if (animState != ANIM_NONE) {
				px += half - ScreenInfo.scale(slideEase[animStep], 100, half);
			}
			graphics.setColor(15262930);
			drawFramedBox(graphics, backFrame, px, py, half, bottomHeight);
			if (animState == ANIM_NONE) {
				int edge = backFrame.getWidth();
				graphics.setClip(half + edge, 0, half - 2 * edge, ScreenInfo.height);
				graphics.setColor(77105);
				TextRenderer.setFont(ScreenInfo.smallFont);
				TextRenderer.drawCentered(backName, py + bottomTextOffsetY, graphics, 0);
			}
			advanceAnim();
			break;
		}

		case 5: {
			// Achievements: up to 12 cells drawn row by row. Unlocked cells show bubble frame 6 or
			// 7 by index parity and locked ones a lock image; the selected cell gets a frame on
			// top when that image is loaded. The description box below is sized or paged to fit
			// above the bottom bar.
			drawBackground(graphics);
			int rowH = SpriteAssets.cellHeight;
			int boxHeight = 2 * SpriteAssets.frameRed.getHeight() + gridRows * rowH;
			int left = (ScreenInfo.width - gridWidth) / 2;
			int top = ScreenInfo.height / 2 - boxHeight;
			graphics.setColor(15262930);
			int slide = 0;
			if (animState != ANIM_NONE) {
				slide = -(top + boxHeight) + ScreenInfo.scale(slideEase[animStep], 100, top + boxHeight);
			}
			drawFramedBox(graphics, SpriteAssets.frameYellow, left, top + slide, gridWidth, boxHeight);
			if (animState == ANIM_NONE) {
				int cx = left + SpriteAssets.frameRed.getWidth();
				int cy = top + SpriteAssets.frameRed.getHeight();
				Sprite bubble = SpriteAssets.bubbles;
				int remaining = 12;
				for (int row = 0; row < gridRows && remaining > 0; row++) {
					for (int col = 0; col < gridColumns && remaining > 0; remaining--, col++) {
						int index = row * gridColumns + col;
						if (profile.achievements[index] > 0) {
							bubble.setFrame(6 + index % 2);
							bubble.setPosition(cx, cy);
							bubble.paint(graphics);
						} else {
							graphics.drawImage(SpriteAssets.lockedAchievement, cx, cy, Graphics.TOP | Graphics.LEFT);
						}
						if (selectedIndex == index && SpriteAssets.selectionFrame != null) {
							graphics.drawImage(SpriteAssets.selectionFrame, cx, cy, Graphics.TOP | Graphics.LEFT);
						}
						cx += SpriteAssets.cellWidth;
					}
					cx = left + SpriteAssets.frameRed.getWidth();
					cy += rowH;
				}
			}

			int textTop = top + (boxHeight + 5);
			int textSlide = 0;
			int lines = UiDraw.lineCount();
			int border = SpriteAssets.frameRed.getHeight() << 1;
			int lineH;
			int textBlock = (lineH = UiDraw.lineHeight()) * lines;
			int arrowTop = textTop;
			int panelHeight;
			// Fit loop example: border 16, line height 10, 20 lines and 150 px available. The loop
			// stops at 16 + 10 * 13 = 146 px with lines at 12, so textPageRows is 13 and pageCount
			// is 20 / 13 = 1, plus 1 for the remainder, giving 2.
			if (border + textBlock > ScreenInfo.height - bottomHeight - textTop) {
				int rowsHeight;
				do {
					rowsHeight = border + lineH * lines;
					lines--;
				} while (rowsHeight > ScreenInfo.height - bottomHeight - textTop);
				panelHeight = rowsHeight;
				textPageRows = lines + 1;
				pageCount = UiDraw.lineCount() / textPageRows;
				pageCount += UiDraw.lineCount() % textPageRows > 0 ? 1 : 0;
			} else {
				panelHeight = border + lineH * UiDraw.lineCount();
			}
			if (animState != ANIM_NONE) {
				textSlide = -(textTop + textHeight) + ScreenInfo.scale(slideEase[animStep], 100, textTop + textHeight);
			}
			graphics.setColor(15262930);
			// A locked achievement shows a one-line AC_LOCKED box instead of its description.
			if (profile.achievements[selectedIndex] == 0) {
				drawFramedBox(graphics, SpriteAssets.frameYellow, left, textTop - textSlide, gridWidth, itemHeight);
				if (animState == ANIM_NONE) {
					graphics.setColor(77105);
					int clipX = left + SpriteAssets.frameRed.getWidth();
					graphics.setClip(clipX, 0, ScreenInfo.width - (clipX << 1), ScreenInfo.height);
					TextRenderer.setFont(ScreenInfo.menuFont);
					TextRenderer.drawCentered(Localizer.texts.get("AC_LOCKED"), textTop - textSlide + itemTextOffsetY, graphics, 0);
				}
			} else {
				drawFramedBox(graphics, SpriteAssets.frameYellow, left, textTop - textSlide, gridWidth, panelHeight);
			}
			if (animState == ANIM_NONE && profile.achievements[selectedIndex] > 0) {
				int edge = SpriteAssets.frameCyan.getHeight();
				graphics.setColor(5261894);
				UiDraw.drawTextIn(graphics, textTop + edge, panelHeight - (edge << 1));
				graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
				if (pageCount > 1) {
					Sprite arrows = SpriteAssets.scrollArrows;
					if (UiDraw.canScrollUp()) {
						arrows.setFrame(0);
						arrows.setPosition((ScreenInfo.width - arrows.getWidth()) / 2, arrowTop);
						arrows.paint(graphics);
					}
					if (UiDraw.canScrollDown()) {
						arrows.setFrame(1);
						arrows.setPosition((ScreenInfo.width - arrows.getWidth()) / 2, arrowTop + panelHeight - arrows.getHeight() / 2);
						arrows.paint(graphics);
					}
				}
			}
			drawRightNav(graphics, 2);
			advanceAnim();
			break;
		}

		case 6: {
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			if (SpriteAssets.winFigure != null) {
				graphics.drawImage(SpriteAssets.winFigure, figureX, ScreenInfo.height - SpriteAssets.winFigureHeight, 0);
			}
			// Stores the better of the recorded and current star counts for this story level.
			PlayerProfile.bestStars[profile.storyIndex()] = PlayerProfile.bestStars[profile.storyIndex()] > stars ? PlayerProfile.bestStars[profile.storyIndex()] : stars;
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			// Subtraction binds before the shift, so the three stars are centred: a 240 px screen
			// with 40 px stars starts at (240 - 120) / 2 = 60.
			int starsLeft = ScreenInfo.width - SpriteAssets.starWidth * 3 >> 1;
			if (SpriteAssets.starSprite != null) {
				for (int i = 0; i < 3; i++) {
					if (i < shownStars) {
						SpriteAssets.starSprite.setFrame(i + 3);
					} else {
						SpriteAssets.starSprite.setFrame(i);
					}
					SpriteAssets.starSprite.setPosition(starsLeft + i * SpriteAssets.starWidth, 50);
					SpriteAssets.starSprite.paint(graphics);
				}
			}
			UiDraw.drawText(graphics, 50 + SpriteAssets.starHeight + (UiDraw.fontHeight() >> 1));
			if (winText != null) {
				UiDraw.drawLine(graphics, winText, 50 - UiDraw.fontHeight() - (UiDraw.fontHeight() >> 1));
			}
			profile.drawResults(graphics);
			advanceAnim();
			drawLeftButton(graphics, SpriteAssets.frameRed, Localizer.texts.get("BACK"));
			break;
		}

		case 7: {
			drawBackground(graphics);
			initLayout();
			// Help text: the cyan box covers the screen above the soft keys and drops in from
			// above. Scroll arrows appear only when the text is longer than a page: the top one
			// when scrolled down, the bottom one before the last start line.
			int boxHeight = ScreenInfo.height - SpriteAssets.softKeyHeight - 2;
			int slide = 0;
			if (animState != ANIM_NONE) {
				slide = 0 - (boxHeight - ScreenInfo.scale(slideEase[animStep], 100, boxHeight));
			}
			graphics.setColor(15262930);
			drawFramedBox(graphics, SpriteAssets.frameCyan, 0, slide, ScreenInfo.width, boxHeight);
			drawRightNav(graphics, 2);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			if (animState == ANIM_NONE) {
				int edgeX = SpriteAssets.frameCyan.getWidth();
				int edgeY = SpriteAssets.frameCyan.getHeight();
				int maxScroll = storyLines.size() - 2 - textPageRows;
				boolean scrollable = storyLines.size() - 2 > textPageRows;
				textPager.centered = true;
				textPager.draw(storyLines, storyScroll, edgeX, edgeY, textWidth, textHeight, graphics, 4);
				textPager.centered = false;
				if (scrollable) {
					Sprite arrows = SpriteAssets.pageArrows;
					if (storyScroll > 0) {
						arrows.setFrame(0);
						arrows.setPosition((ScreenInfo.width - arrows.getWidth()) / 2, 0);
						arrows.paint(graphics);
					}
					if (storyScroll < maxScroll) {
						arrows.setFrame(1);
						arrows.setPosition((ScreenInfo.width - arrows.getWidth()) / 2, boxHeight - arrows.getHeight());
						arrows.paint(graphics);
					}
				}
			}
			advanceAnim();
			break;
		}

		case 8:
			drawOptionsMenu(graphics);
			advanceAnim();
			break;

		case 9:
			drawOptionsMenu(graphics);
			advanceAnim();
			break;

		case 10:
		case 26:
		case 27:
			scoreTable.paint(graphics);
			// Side arrows show only in panel state 2: left unless on tab 0, right unless on tab 2.
			if (animState == ANIM_NONE && scoreTable.state == 2) {
				graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
				Sprite arrows = SpriteAssets.sideArrows;
				int arrowY = (ScreenInfo.height - itemHeight - arrows.getHeight()) / 2;
				if (scoreTable.tab != 0) {
					arrows.setFrame(0);
					arrows.setPosition(0, arrowY);
					arrows.paint(graphics);
				}
				if (scoreTable.tab != 2) {
					arrows.setFrame(1);
					arrows.setPosition(ScreenInfo.width - arrows.getWidth(), arrowY);
					arrows.paint(graphics);
				}
			}
			advanceAnim();
			break;

		case 11:
		case 12:
		case 13:
			// Map-based modes draw the map first; intro panels and other overlays go on top of it.
			profile.drawMap(graphics);
			break;

		case 14:
		case 16:
		case 29:
		case 36:
			profile.drawMap(graphics);
			drawStoryPanel(graphics, true);
			advanceAnim();
			break;

		case 15:
		case 17: {
			profile.drawMap(graphics);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			advanceAnim();
			break;
		}

		case 18:
		case 20:
			profile.drawMap(graphics);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			// Player bubbles move before they are drawn on each frame.
			movePlayerFloats();
			drawPlayerFloats(graphics);
			SpriteAssets.drawHud(0, graphics);
			if (profile.showPlayers) {
				SpriteAssets.drawPlayers(graphics);
			}
			break;

		case 19:
			PlayerProfile.drawBackdrop(graphics);
			drawTextPanel(graphics);
			drawRightNav(graphics, 3);
			advanceAnim();
			break;

		case 21: {
			// The result overlay grows with resultStage. Stage 1 shows LEVEL_WON centred; stage 2
			// and up show the stars, with the newest one jittering while starShaking; stage 3 adds
			// the figure and stage 4 the texts.
			profile.drawGame(graphics);
			int starsLeft = ScreenInfo.width - SpriteAssets.starWidth * 3 >> 1;
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			graphics.setColor(16777215);
			if (resultStage == 1) {
				// The line sits at (height - fontHeight) >> 1, since subtraction binds before the
				// shift.
				UiDraw.drawLine(graphics, Localizer.texts.get("LEVEL_WON").toUpperCase(), ScreenInfo.height - UiDraw.fontHeight() >> 1);
			} else if (resultStage >= 2) {
				for (int i = 0; i < 3; i++) {
					if (i < shownStars) {
						SpriteAssets.starSprite.setFrame(i + 3);
						if (i == shownStars - 1 && starShaking) {
							SpriteAssets.starSprite.setPosition(starsLeft + i * SpriteAssets.starWidth + GameUtils.randomSpread(4), 40 + GameUtils.randomSpread(4));
						} else {
							SpriteAssets.starSprite.setPosition(starsLeft + i * SpriteAssets.starWidth, 40);
						}
						SpriteAssets.starSprite.paint(graphics);
					} else {
						SpriteAssets.starSprite.setFrame(i);
						SpriteAssets.starSprite.setPosition(starsLeft + i * SpriteAssets.starWidth, 40);
						SpriteAssets.starSprite.paint(graphics);
					}
				}
			}
			if (resultStage >= 3 && SpriteAssets.winFigure != null) {
				graphics.drawImage(SpriteAssets.winFigure, figureX, figureY, 0);
			}
			if (resultStage >= 4) {
				UiDraw.drawText(graphics, 40 + SpriteAssets.starHeight + (UiDraw.fontHeight() >> 1));
				UiDraw.drawLine(graphics, winText, 40 - UiDraw.fontHeight() - (UiDraw.fontHeight() >> 1));
			}
			advanceAnim();
			drawLeftNav(graphics, 3);
			break;
		}

		case 22:
			profile.drawGame(graphics);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			// The walker is drawn mirrored and its transform is then restored, so the shared
			// sprite is left unflipped for later use.
			if (SpriteAssets.walker != null) {
				SpriteAssets.walker.setTransform(Sprite.TRANS_MIRROR);
				SpriteAssets.walker.setFrame(0);
				SpriteAssets.walker.setPosition(figureX, ScreenInfo.height - SpriteAssets.winFigureHeight);
				SpriteAssets.walker.paint(graphics);
				SpriteAssets.walker.setTransform(Sprite.TRANS_NONE);
			}
			// From at or left of 0, the figure moves right until it reaches 0; otherwise it moves
			// left until it rests at the right edge.
			if (figureX <= 0) {
				if ((figureX += SpriteAssets.winFigureWidth >> 4) >= 0) {
					figureX = 0;
				}
			} else if ((figureX -= SpriteAssets.winFigureWidth >> 4) <= ScreenInfo.width - SpriteAssets.winFigureWidth) {
				figureX = ScreenInfo.width - SpriteAssets.winFigureWidth;
			}
			UiDraw.drawText(graphics, ScreenInfo.height - SpriteAssets.winFigureHeight - (UiDraw.fontHeight() << 1));
			drawLeftNav(graphics, 5);
			drawRightNav(graphics, 2);
			advanceAnim();
			break;

		case 23:
			drawBackground(graphics);
			drawMessageBox(graphics, SpriteAssets.frameYellow);
			drawLeftNav(graphics, 3);
			drawRightNav(graphics, 4);
			advanceAnim();
			break;

		case 24: {
			profile.drawGame(graphics);
			// Same fit loop as in mode 5, but the fixed part also holds the title and the icon
			// row.
			int border = SpriteAssets.frameRed.getHeight() << 1;
			int titleHeight = TextRenderer.lineHeight + 2;
			int header = border + titleHeight + (SpriteAssets.cellHeight + 4);
			int rowH;
			int textBlock = (rowH = UiDraw.rowHeight()) * UiDraw.lineCount();
			int lines = UiDraw.lineCount();
			int panelHeight;
			if (header + textBlock > ScreenInfo.height - bottomHeight) {
				int total;
				do {
					total = header + rowH * lines;
					lines--;
				} while (total > ScreenInfo.height - bottomHeight);
				panelHeight = total;
				textPageRows = lines + 1;
				pageCount = UiDraw.lineCount() / textPageRows;
				pageCount += UiDraw.lineCount() % textPageRows > 0 ? 1 : 0;
			} else {
				panelHeight = header + rowH * UiDraw.lineCount();
			}
			int top = (ScreenInfo.height - bottomHeight - panelHeight) / 2;
			int boxWidth = ScreenInfo.width - 20;
			int slide = 0;
			if (animState != ANIM_NONE) {
				slide = -(top + panelHeight) + ScreenInfo.scale(slideEase[animStep], 100, top + panelHeight);
			}
			graphics.setColor(15128735);
			drawFramedBox(graphics, SpriteAssets.frameYellow, 10, top + slide, boxWidth, panelHeight);
			if (animState == ANIM_NONE) {
				int arrowTop = top;
				int edgeX = SpriteAssets.frameRed.getWidth();
				int edgeY = SpriteAssets.frameRed.getHeight();
				graphics.setColor(0);
				TextRenderer.drawCentered(title, top + edgeY + titleHeight - 1, graphics, 0);
				int iconY = top + (edgeY + titleHeight);
				Sprite bubble;
				(bubble = SpriteAssets.bubbles).setFrame(6 + achievementIndex % 2);
				bubble.setPosition((ScreenInfo.width - SpriteAssets.cellWidth) / 2, iconY + 2);
				bubble.paint(graphics);
				int textTop = iconY + (SpriteAssets.cellHeight + 4);
				graphics.setColor(5261894);
				graphics.setClip(0, 0, 1000, 1000);
				UiDraw.drawText(graphics, textTop);
				if (pageCount > 1) {
					Sprite arrows = SpriteAssets.scrollArrows;
					if (pageIndex > 0) {
						arrows.setFrame(0);
						arrows.setPosition(edgeX + 10 + (textWidth - arrows.getWidth()) / 2, arrowTop + slide);
						arrows.paint(graphics);
					}
					if (pageIndex < pageCount - 1) {
						arrows.setFrame(1);
						arrows.setPosition(edgeX + 10 + (textWidth - arrows.getWidth()) / 2, arrowTop + panelHeight + slide - arrows.getHeight());
						arrows.paint(graphics);
					}
				}
			}
			advanceAnim();
			drawRightNav(graphics, 2);
			break;
		}

		case 28:
		case 32: {
			drawBackground(graphics);
			graphics.setColor(16711680);
			Sprite frame = SpriteAssets.frameYellow;
			int top = (ScreenInfo.height - 2 * (itemHeight + 1)) / 2;
			if (screenMode == 32 && profile.storyCompleted) {
				drawMenuItem(graphics, itemMarginX, top, frame, Localizer.texts.get("STATS_STORY"), 0);
			} else {
				drawMenuItem(graphics, itemMarginX, top, frame, Localizer.texts.get("CONTINUE"), 0);
			}
			int next = top + (itemHeight + 1);
			drawMenuItem(graphics, itemMarginX, next, frame, Localizer.texts.get("NEW_GAME"), 1);
			drawRightNav(graphics, 2);
			advanceAnim();
			break;
		}

		case 30: {
			// Coin wheel: each of the 12 achievements has a bubble at a 30 degree step around a
			// centre 60 px down. Timers fall by 2 per paint, and the radius is the timer capped at
			// 58, so bubbles wait on the rim and then move in. A landing bubble adds
			// PlayerProfile.coinValue, a floating number and two particle bursts.
			int centerX = ScreenInfo.width / 2;
			int wheelWidth = SpriteAssets.coinWheel.getWidth();
			int wheelHeight = SpriteAssets.coinWheel.getHeight();
			int clipX = centerX - (wheelWidth >> 1);
			int clipY = 60 - (wheelWidth >> 1);

			PlayerProfile.drawBackdrop(graphics);
			graphics.drawImage(SpriteAssets.coinWheel, centerX, 60, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(SpriteAssets.scoreBadge, centerX, 60 + SpriteAssets.coinWheel.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

			timeText.setLength(0);
			timeText.append(coinTotal);
			TextRenderer.drawDigits(graphics, SpriteAssets.scoreDigits, timeText.toString(),
					ScreenInfo.width - timeText.length() * SpriteAssets.scoreDigitWidth >> 1,
					60 + SpriteAssets.coinWheel.getHeight() / 2, "0123456789:x");

			graphics.setClip(clipX, clipY, wheelWidth, wheelHeight);

			int angle = 0;
			Sprite bubble = SpriteAssets.bubbles;
			int ballCount = 0;
			for (int i = 0; i < 12; i++) {
				if (coinTimers[i] <= 0) {
					angle += 30;
				} else {
					int distance;
					if ((distance = coinTimers[i]) > 58) {
						distance = 58;
					}
					int bx = centerX + (GameUtils.cos(angle) * distance >> 8);
					int by = 60 + (GameUtils.sin(angle) * distance >> 8);
					bubble.setPosition(bx - SpriteAssets.cellWidth / 2, by - SpriteAssets.cellHeight / 2);
					bubble.setFrame(6 + i % 2);
					bubble.paint(graphics);
					angle += 30;
					coinTimers[i] -= 2;
					if (coinTimers[i] <= 0) {
						int prize = PlayerProfile.coinValue(i);
						coinTotal += prize;
						addFloatNumber(centerX + 10 * GameUtils.randomSpread(2), 60, prize);
						particles.burst(centerX + GameUtils.randomSpread(2), 60 + GameUtils.randomSpread(2), SpriteAssets.coinBurst);
						particles.burst(centerX + GameUtils.randomSpread(2), 60 + GameUtils.randomSpread(2), SpriteAssets.coinBurst);
					}
					ballCount++;
				}
			}
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			particles.paint(graphics);
			// The entry animation advances only once at most one bubble is still in flight.
			if (ballCount <= 1) {
				advanceAnim();
			}
			drawLeftNav(graphics, 3);
			break;
		}

		case 31:
			PlayerProfile.drawBackdrop(graphics);
			drawTextPanel(graphics);
			advanceAnim();
			drawLeftNav(graphics, 3);
			break;

		case 33: {
			// The language list is coloured row by row like the main menu.
			initLayout();
			drawBackground(graphics);
			Sprite frame = SpriteAssets.frameYellow;
			int top = (ScreenInfo.height - itemCount * (itemHeight + 1)) / 2;
			for (int i = 0; i < itemCount; i++) {
				switch (i) {
				case 0:
					frame = SpriteAssets.framePurple;
					break;
				case 1:
					frame = SpriteAssets.framePink;
					break;
				case 2:
					frame = SpriteAssets.frameYellow;
					break;
				case 3:
					frame = SpriteAssets.frameCyan;
					break;
				case 4:
					frame = SpriteAssets.frameRed;
					break;
				case 5:
					frame = SpriteAssets.frameGreen;
					break;
				case 6:
					frame = SpriteAssets.framePurple;
					break;
				default:
					break;
				}
				int py = top + i * (itemHeight + 1);
				drawMenuItem(graphics, itemMarginX, py, frame, languageNames.elementAt(i).toString(), i);
			}
			advanceAnim();
			break;
		}

		case 34: {
			drawBackground(graphics);
			graphics.setColor(16711680);
			// Arcade variants use frames 1, 3 and 5 of getFrameSprite, centred on arcadeItemCount
			// rows.
			int y = (ScreenInfo.height - arcadeItemCount * (itemHeight + 1)) / 2;
			drawMenuItem(graphics, itemMarginX, y, getFrameSprite(1), Localizer.texts.get("ARCADE_1"), 0);
			y += itemHeight + 1;
			drawMenuItem(graphics, itemMarginX, y, getFrameSprite(3), Localizer.texts.get("ARCADE_2"), 1);
			y += itemHeight + 1;
			drawMenuItem(graphics, itemMarginX, y, getFrameSprite(5), Localizer.texts.get("ARCADE_3"), 2);
			drawRightNav(graphics, 2);
			advanceAnim();
			break;
		}

		case 35: {
			drawBackground(graphics);
			// Subtraction binds before the shift, so the list is centred vertically.
			int y = ScreenInfo.height - storyItemCount * (itemHeight + 1) >> 1;
			for (int i = 0; i < storyItemCount; i++) {
				drawMenuItem(graphics, itemMarginX, y, getFrameSprite(i), storyMenuItems.elementAt(i).toString(), i);
				y += itemHeight + 1;
			}
			drawRightNav(graphics, 2);
			advanceAnim();
			break;
		}

		case 37:
			profile.drawGame(graphics);
			movePlayerFloats();
			drawPlayerFloats(graphics);
			break;

		case 39:
			profile.drawMap(graphics);
			drawStoryPanel(graphics, false);
			advanceAnim();
			if (animState == ANIM_NONE) {
				// Task icons are drawn one row height apart for each active player, starting one
				// task block above the bottom frame edge; textHeight was set to taskCount rows in
				// changeScreen(39).
				int edge = SpriteAssets.frameCyan.getHeight();
				int iconY = ScreenInfo.height - textHeight - SpriteAssets.frameCyan.getHeight();
				for (int i = 0; i < ScreenInfo.playerCount; i++) {
					if (profile.playerState(i) != 0) {
						SpriteAssets.itemIcons.setFrame(i);
						SpriteAssets.itemIcons.setPosition(edge, iconY);
						SpriteAssets.itemIcons.paint(graphics);
						iconY += SpriteAssets.rowHeight;
					}
				}
			}
			break;

		case 40: {
			profile.drawMap(graphics);
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			int slide = 0;
			int edge = SpriteAssets.frameCyan.getHeight();
			int top;
			// The goal panel is centred and clamped to the top. It slides in from the right, and
			// its text appears only when idle, at textStartY.
			if ((top = ScreenInfo.height - textHeight - (edge << 1) >> 1) < 0) {
				top = 0;
			}
			if (animState != ANIM_NONE) {
				slide = ScreenInfo.width - textX - ScreenInfo.scale(slideEase[animStep], 100, ScreenInfo.width - textX);
			}
			graphics.setColor(15262930);
			drawFramedBox(graphics, SpriteAssets.frameRed, textX + slide, top, ScreenInfo.width - textX, textHeight + (edge << 1));
			graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
			if (animState == ANIM_NONE) {
				UiDraw.drawTextBlock(graphics, textStartY);
			}
			advanceAnim();
			break;
		}

		default:
			break;
		}

		// Re-armed so that the next repaint draws again.
		needsRedraw = true;
	}

	/**
	 * Vykreslí panel s textom príbehu; pri canShow aj text a šípky stránkovania.
	 */
	private void drawStoryPanel(Graphics graphics, boolean canShow) {
		// The box slides in from the right edge and is centred vertically, clamped at 0. With
		// canShow false only the empty box is drawn; otherwise the page shown starts at line
		// pageIndex * textPageRows.
		graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);

		int slide = 0;
		int edgeY = SpriteAssets.frameCyan.getHeight();
		int y;
		if ((y = ScreenInfo.height - textHeight - (edgeY << 1) >> 1) < 0) {
			y = 0;
		}

		if (animState != ANIM_NONE) {
			slide = ScreenInfo.width - textX - ScreenInfo.scale(slideEase[animStep], 100, ScreenInfo.width - textX);
		}

		graphics.setColor(15262930);
		drawFramedBox(graphics, SpriteAssets.frameYellow, textX + slide, y, ScreenInfo.width - textX, textHeight + (edgeY << 1));

		if (!canShow) {
			return;
		}

		if (animState == ANIM_NONE) {
			int edgeX = SpriteAssets.frameCyan.getWidth();
			if (pageCount > 1) {
				Sprite arrow = SpriteAssets.scrollArrows;
				if (pageIndex > 0) {
					arrow.setFrame(0);
					arrow.setPosition(textX + edgeX + (textWidth - arrow.getWidth()) / 2, y);
					arrow.paint(graphics);
				}
				if (pageIndex < pageCount - 1) {
					arrow.setFrame(1);
					arrow.setPosition(textX + edgeX + (textWidth - arrow.getWidth()) / 2, y + textHeight + edgeY);
					arrow.paint(graphics);
				}
			}

			graphics.setColor(5261894);
			int first = pageIndex * textPageRows;

			graphics.setColor(16777215);
			textPager.centered = true;
			textPager.draw(storyLines, first, textX + edgeX, y + edgeY, textWidth, textHeight, graphics, 0);
			textPager.centered = false;
		}
	}

	/**
	 * Jednorazovo vypočíta rozmery položiek menu.
	 */
	private void initLayout() {
		// Runs its body once, since menuItemHeight stays non-zero afterwards. Example with line
		// height 14 and frame height 10: itemHeight = 14 + 20 - 3 = 31. With font height 14 the
		// text offset is 31 - (17 >> 1) = 23. On a 240 px screen the margin is 30 and items are
		// 180 wide.
		if (menuItemHeight == 0) {
			TextRenderer.setFont(ScreenInfo.menuFont);
			menuItemHeight = TextRenderer.lineHeight;

			itemHeight = menuItemHeight + 2 * SpriteAssets.frameYellow.getHeight();
			itemHeight -= 3;
			itemMarginX = ScreenInfo.width / 8;
			itemWidth = ScreenInfo.width - 2 * itemMarginX;

			// posun textu do stredu položky
			itemTextOffsetY = itemHeight - (itemHeight - fontInfo.height >> 1);

			// Example: frame width 10 and cell width 30 on 240 px give 220 / 30 = 7 columns, 12 /
			// 7 = 1 plus 1 = 2 rows, and a grid width of 7 * 30 + 20 = 230.
			gridColumns = (ScreenInfo.width - 2 * SpriteAssets.frameRed.getWidth()) / SpriteAssets.cellWidth;
			gridRows = 12 / gridColumns + (12 % gridColumns > 0 ? 1 : 0);
			gridWidth = gridColumns * SpriteAssets.cellWidth + 2 * SpriteAssets.frameRed.getWidth();

			// Leaves the small font selected, so callers set the font they need before drawing
			// text.
			TextRenderer.setFont(ScreenInfo.smallFont);
			bottomItemHeight = TextRenderer.lineHeight;

			bottomHeight = bottomItemHeight + 2 * SpriteAssets.frameYellow.getHeight();
			bottomHeight -= 3;

			bottomTextOffsetY = fontInfo.height + (bottomHeight - fontInfo.height >> 1);
		}
	}

	/**
	 * Vykreslí rám z deviatich snímkov sprajtu (rohy 0/2/6/8, hrany 1/3/5/7)
	 * s výplňou podľa farby rámu.
	 *
	 * @param graphics
	 *            grafický objekt použitý na vykreslenie
	 * @param s
	 *            sprajt rámu
	 * @param x
	 *            koordinát X ľavého rohu
	 * @param y
	 *            koordinát Y vrchného rohu
	 * @param width
	 *            šírka obdĺžnika v bodoch
	 * @param height
	 *            výška obdĺžnika v bodoch
	 */
	static void drawFramedBox(Graphics graphics, Sprite s, int x, int y, int width, int height) {
		// thickness is the frame width and length its height, both used as tile steps. The known
		// frames set their own fill colour; any other sprite keeps the caller's current colour,
		// which is why callers set a colour first.
		int thickness = s.getWidth();
		int length = s.getHeight();

		if (s == SpriteAssets.frameYellow) {
			graphics.setColor(14727195);
		}
		if (s == SpriteAssets.frameRed) {
			graphics.setColor(13576704);
		}
		if (s == SpriteAssets.framePink) {
			graphics.setColor(15631261);
		}
		if (s == SpriteAssets.frameGreen) {
			graphics.setColor(10011392);
		}
		if (s == SpriteAssets.frameCyan) {
			graphics.setColor(3587533);
		}
		if (s == SpriteAssets.framePurple) {
			graphics.setColor(11022276);
		}

		// The fill is clipped to a horizontal band inset from both sides; the edges and corners
		// cover the rest.
		graphics.setClip(x + thickness - 3, y, width - (thickness << 1) + 7, height);
		graphics.fillRect(x, y, width, height);

		/** Horná a dolná hrana */
		for (int px = x + thickness; px <= x + width - thickness; px += thickness) {
			// The top and bottom edges are tiled in steps of one frame width, and the clip keeps
			// the last partial tile inside the box.
			s.setFrame(1);
			s.setPosition(px, y);
			s.paint(graphics);

			s.setFrame(7);
			s.setPosition(px, y + height - length);
			s.paint(graphics);
		}

		/** Bočné hrany */
		graphics.setClip(x, y + length, width, height - (length << 1));
		// Side edges; the clip excludes the top and bottom rows so these tiles do not overdraw the
		// corners.
		for (int py = y + length; py <= y + height - length; py += length) {
			s.setFrame(3);
			s.setPosition(x, py);
			s.paint(graphics);

			s.setFrame(5);
			s.setPosition(x + width - thickness, py);
			s.paint(graphics);
		}

		/** Rohy */
		graphics.setClip(x, y, width, height);

		// Corners come last so they sit over the edges. The clip is left at the box, so callers
		// reset it before full-screen drawing.
		s.setFrame(0);
		s.setPosition(x, y);
		s.paint(graphics);

		s.setFrame(2);
		s.setPosition(x + width - thickness, y);
		s.paint(graphics);

		s.setFrame(0);
		s.setPosition(x, y);
		s.paint(graphics);

		s.setFrame(6);
		s.setPosition(x, y + height - length);
		s.paint(graphics);

		s.setFrame(8);
		s.setPosition(x + width - thickness, y + height - length);
		s.paint(graphics);
	}

	/**
	 * Vykreslí pravý softkey v pravom dolnom rohu obrazovky.
	 *
	 * @param index
	 *            index snímku softkey
	 */
	public final void drawRightNav(Graphics graphics, int index) {
		// Slides in from the right by the key width; the clip restricts painting to the key.
		int w = SpriteAssets.softKeyWidth + 2;
		int x = ScreenInfo.width - w;
		int y = ScreenInfo.height - SpriteAssets.softKeyHeight - 2;

		if (animState != ANIM_NONE) {
			x += w - ScreenInfo.scale(slideEase[animStep], 100, w);
		}

		graphics.setClip(x, y, SpriteAssets.softKeyWidth + 2, SpriteAssets.softKeyHeight + 2);

		SpriteAssets.softKeys.setFrame(index);
		SpriteAssets.softKeys.setPosition(x, y);
		SpriteAssets.softKeys.paint(graphics);

		graphics.setColor(16777215);
	}

	/**
	 * Vykreslí ľavý softkey v ľavom dolnom rohu obrazovky.
	 *
	 * @param index
	 *            index snímku softkey
	 */
	public final void drawLeftNav(Graphics graphics, int index) {
		// Mirror of drawRightNav, sliding in from the left edge.
		int w = SpriteAssets.softKeyWidth + 2;
		int x = 0;
		int y = ScreenInfo.height - SpriteAssets.softKeyHeight - 2;

		if (animState != ANIM_NONE) {
			x = 0 - (w - ScreenInfo.scale(slideEase[animStep], 100, w));
		}

		graphics.setClip(x, y, SpriteAssets.softKeyWidth + 2, SpriteAssets.softKeyHeight + 2);

		SpriteAssets.softKeys.setFrame(index);
		SpriteAssets.softKeys.setPosition(x, y);
		SpriteAssets.softKeys.paint(graphics);

		graphics.setColor(16777215);
	}

	/**
	 * Vykreslí tlačidlo s textom v ľavej dolnej polovici obrazovky.
	 */
	final void drawLeftButton(Graphics graphics, Sprite s, String text) {
		// Button on the left half of the bottom edge, sliding in from the left.
		int half = ScreenInfo.width / 2;
		int px = 0;
		int py = ScreenInfo.height - itemHeight;

		if (animState != ANIM_NONE) {
			px = 0 - (half - ScreenInfo.scale(slideEase[animStep], 100, half));
		}

		graphics.setColor(15262930);
		drawFramedBox(graphics, s, px, py, half, bottomHeight);

		if (animState == ANIM_NONE) {
			int edge = s.getWidth();
			graphics.setClip(edge, 0, half - 2 * edge, ScreenInfo.height);
			graphics.setColor(77105);
			TextRenderer.setFont(ScreenInfo.smallFont);
			TextRenderer.drawCentered(text, py + bottomTextOffsetY, graphics, 0);
		}
	}

	private void advanceBlink() {
		// Counts from 0 to 10, then jumps to -10 and climbs again, so its absolute value falls
		// from 10 to 0 and rises back: one pulse every 21 calls.
		if (blinkTimer < 10) {
			blinkTimer++;
			return;
		}
		blinkTimer = -10;
	}

	/**
	 * Vykreslí položku menu vrátane animácie príchodu/odchodu a pulzovania vybranej položky.
	 */
	private void drawMenuItem(Graphics graphics, int x, int y, Sprite frame, String itemLabel, int index) {
		// Three positioning cases. In plain slides, even rows come from the right and odd rows
		// from the left. In the slot cascade each row uses its own slotLevels entry, and rows not
		// yet started are parked at -w. When idle, the selected row grows by |blinkTimer| and
		// shifts left by half of that, so it stays centred.
		int w = itemWidth;

		graphics.setColor(15262930);

		if (animState != ANIM_NONE) {
			if (!slotsActive) {
				if (index % 2 == 0) {
					x += w - ScreenInfo.scale(slideEase[animStep], 100, itemWidth);
				} else {
					x -= w - ScreenInfo.scale(slideEase[animStep], 100, itemWidth);
				}
			} else {
				if (slotLevels[index] != -1) {
					if (animState == ANIM_FORWARDS) {
						x -= w - ScreenInfo.scale(slideEase[slotLevels[index]], 100, itemWidth);
					} else {
						x += w - ScreenInfo.scale(slideEase[slotLevels[index]], 100, itemWidth);
					}
				}
				if (index > visibleSlots - 1) {
					x = -w;
				}
			}
		} else if (index == selectedIndex) {
			advanceBlink();
			x -= Math.abs(blinkTimer / 2);
			w += Math.abs(blinkTimer);
			graphics.setColor(16710636);
		}

		drawFramedBox(graphics, frame, x, y, w, itemHeight);

		if (animState != ANIM_NONE) {
			return;
		}

		graphics.setColor(77105);

		int clipX = itemMarginX + SpriteAssets.frameYellow.getWidth();
		graphics.setClip(clipX, 0, ScreenInfo.width - (clipX << 1), ScreenInfo.height);

		TextRenderer.setFont(ScreenInfo.menuFont);
		// As a side effect this also sets textStartY from the soft key height.
		textStartY = SpriteAssets.softKeyHeight - fontInfo.height >> 1;
		TextRenderer.drawCentered(itemLabel, y + itemTextOffsetY, graphics, 0);
	}

	/**
	 * Vykreslí rám s textom správy v strede obrazovky.
	 *
	 * @param s
	 *            sprajt rámu
	 */
	final void drawMessageBox(Graphics graphics, Sprite s) {
		// Slides in from the right; the text is centred vertically from the wrapped row count,
		// size() - 2.
		int offset = 0;

		if (animState != ANIM_NONE) {
			offset = ScreenInfo.width - textX - ScreenInfo.scale(slideEase[animStep], 100, ScreenInfo.width - textX);
		}

		graphics.setColor(15262930);
		drawFramedBox(graphics, s, textX + offset, textY, ScreenInfo.width - textX, textHeight);

		graphics.setColor(0);
		graphics.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);

		if (animState == ANIM_NONE) {
			int edge = s.getWidth();
			int py = textY + (textHeight - textPager.font.getHeight() * (storyLines.size() - 2) >> 1);

			graphics.setColor(5261894);
			int first = pageIndex * textPageRows;

			textPager.centered = true;
			textPager.draw(storyLines, first, textX + edge, py, textWidth, textHeight, graphics, 0);
			textPager.centered = false;
		}
	}

	/**
	 * Vypočíta výšku zoznamu štatistík.
	 */
	final int measureList() {
		// Example: frame height 8, line height 12 and 4 rows give 16 + 4 * 16 = 80. Medal rows use
		// the larger of 2 and the row height, which comes to the same here.
		TextRenderer.setFont(ScreenInfo.menuFont);

		int noOfElements = labels.size();

		int height = 2 * SpriteAssets.frameRed.getHeight();
		int fontSize = TextRenderer.lineHeight + 2;
		int big = 2 < fontSize ? fontSize : 2;

		for (int i = 0; i < noOfElements; i++) {
			if (labels.elementAt(i).toString().indexOf("#m") <= -1 && values.elementAt(i).toString().indexOf("#m") <= -1) {
				height += fontSize + 2;
			} else {
				height += big + 2;
			}
		}
		return height;
	}

	/**
	 * Zmeria šírky stĺpcov pre zoznam štatistík.
	 */
	private void measureLabels() {
		// Example: a widest label of 60 px, a widest value of 40 px and a "Game" width of 30 px
		// give columns of 90 and 40 + 30 + 15 = 85.
		TextRenderer.setFont(ScreenInfo.menuFont);

		labelColumnWidth = 0;
		valueColumnWidth = 0;

		int count = labels.size();
		for (int i = 0; i < count; i++) {
			int labelWidth = TextRenderer.stringWidth(labels.elementAt(i).toString(), 0);
			int valueWidth = TextRenderer.stringWidth(values.elementAt(i).toString(), 0);
			if (labelColumnWidth < labelWidth) {
				labelColumnWidth = labelWidth;
			}
			if (valueColumnWidth < valueWidth) {
				valueColumnWidth = valueWidth;
			}
		}

		int space = TextRenderer.stringWidth("Game", 0);
		labelColumnWidth += space;
		valueColumnWidth += space + space / 2;
	}

	/**
	 * Vykreslí panel s textom v strede obrazovky.
	 */
	private void drawTextPanel(Graphics graphics) {
		// The panel is centred vertically from the UiDraw line count and drops in from above; its
		// text is drawn only when idle.
		int y = 0;
		int width = ScreenInfo.width - 20;
		int px = (ScreenInfo.width - width) / 2;
		int s = UiDraw.lineCount() * UiDraw.rowHeight() + (SpriteAssets.frameYellow.getHeight() << 1);
		int py = ScreenInfo.height - s >> 1;
		if (animState != ANIM_NONE) {
			y = -(py + s) + ScreenInfo.scale(slideEase[animStep], 100, py + s);
		}
		drawFramedBox(graphics, SpriteAssets.frameYellow, px, py + y, width, s);
		if (animState == ANIM_NONE) {
			graphics.setColor(0);
			UiDraw.drawText(graphics, py + y + SpriteAssets.frameYellow.getHeight());
		}
	}

	/**
	 * Posunie animáciu o krok; po skončení odchodovej animácie prepne obrazovku.
	 */
	final void advanceAnim() {
		// One step per paint. Forwards without slots, animStep rises to 16 and the next call goes
		// idle; backwards it falls to 0 and the next call enters nextScreen.
		if (animState == ANIM_FORWARDS) {
			if (slotsActive) {
				// Forward cascade: each started slot climbs, and when it reaches 8 the next slot
				// starts at 0 and is stepped in the same call. Example with 3 slots: slot 1 starts
				// on call 8 and slot 2 on call 15; on call 31 slot 2 sits at 16 with visibleSlots
				// 4, so the cascade ends. Slots that finish earlier drop to -1.
				for (int i = 0; i < slotCount; i++) {
					if (slotLevels[i] >= 0) {
						if (slotLevels[i] < slideEase.length - 1) {
							slotLevels[i]++;
							if (slotLevels[i] == slideEase.length - 1 >> 1) {
								visibleSlots++;
								slotLevels[visibleSlots - 1] = 0;
							}
						} else {
							if (visibleSlots > slotCount && slotLevels[slotCount - 1] >= slideEase.length - 2) {
								animStep = 0;
								animState = ANIM_NONE;
								slotsActive = false;
								return;
							}
							slotLevels[i] = -1;
						}
					}
				}
				return;
			}
			if (animStep < slideEase.length - 1) {
				animStep++;
				return;
			}
			animStep = 0;
			animState = ANIM_NONE;
			return;
		}
		if (animState == ANIM_BACKWARDS) {
			if (slotsActive) {
				// Backward cascade: the last slot starts at 16, and each time a slot falls to 8
				// the slot before it starts at 16. Once every slot has started and slot 0 reaches
				// 0, the target mode is entered. Repeated calls change nothing, because
				// changeScreen ignores the mode it is already in.
				for (int i = 0; i < slotCount; i++) {
					if (slotLevels[i] > 0) {
						slotLevels[i]--;
					}
					if (slotLevels[i] == slideEase.length - 1 >> 1 && --slotCursor >= 0) {
						slotLevels[slotCursor] = slideEase.length - 1;
					}
					if (slotCursor < 0 && slotLevels[0] == 0) {
						animStep = 0;
						changeScreen(nextScreen);
					}
				}
				return;
			}
			if (animStep > 0) {
				animStep--;
				return;
			}
			changeScreen(nextScreen);
		}
	}

	/**
	 * Vykreslí menu nastavení (v hre aj v hlavnom menu).
	 */
	private void drawOptionsMenu(Graphics graphics) {
		// Row order and count match the indices keyPressed computes for modes 8 and 9. The music
		// row is drawn inline so it can show its label on the left and ON or OFF on the right.
		drawBackground(graphics);
		initLayout();

		int buttonCount = 0;
		if (screenMode == 9) {
			buttonCount = profile.arcade ? 4 : 5;
		}
		if (screenMode != 9) {
			buttonCount = 2;
		}

		// The rows are centred vertically from buttonCount rows of itemHeight plus 1 px each.
		int y = (ScreenInfo.height - buttonCount * (itemHeight + 1)) / 2;
		int x = itemMarginX;
		Sprite frame = SpriteAssets.frameRed;

		int index = 0;
		if (screenMode == 9) {
			drawMenuItem(graphics, x, y, frame, Localizer.texts.get("RESTART"), 0);
			int next = y + (itemHeight + 1);
			index++;
			if (!profile.arcade) {
				drawMenuItem(graphics, x, next, frame, Localizer.texts.get("MAP"), 1);
				next += itemHeight + 1;
				index++;
			}
			drawMenuItem(graphics, x, next, frame, Localizer.texts.get("MENU"), index);
			int after = next + (itemHeight + 1);
			index++;
			drawMenuItem(graphics, x, after, frame, Localizer.texts.get("MENU_2"), index);
			y = after + (itemHeight + 1);
			index++;
		}

		String label = Localizer.texts.get("MUSIC");
		String text = AudioManager.musicOn ? Localizer.texts.get("OPT_ON") : Localizer.texts.get("OPT_OFF");

		// položka hudby s popisom vľavo a stavom vpravo
		int optionX = x;
		int w = itemWidth;
		graphics.setColor(15262930);
		if (animState != ANIM_NONE) {
			if (!slotsActive) {
				if (index % 2 == 0) {
					optionX += w - ScreenInfo.scale(slideEase[animStep], 100, itemWidth);
				} else {
					optionX -= w - ScreenInfo.scale(slideEase[animStep], 100, itemWidth);
				}
			} else {
				if (slotLevels[index] != -1) {
					if (animState == ANIM_FORWARDS) {
						optionX -= w - ScreenInfo.scale(slideEase[slotLevels[index]], 100, itemWidth);
					} else {
						optionX += w - ScreenInfo.scale(slideEase[slotLevels[index]], 100, itemWidth);
					}
				}
				if (index > visibleSlots - 1) {
					optionX = -w;
				}
			}
		} else if (index == selectedIndex) {
			// The selected music row grows by a further 1/50 of the screen width beyond the normal
			// pulse.
			advanceBlink();
			int shifted = optionX - Math.abs(blinkTimer / 2);
			int grown = w + Math.abs(blinkTimer);
			int extra = ScreenInfo.width / 50;
			optionX = shifted - extra / 2;
			w = grown + extra;
			graphics.setColor(16710636);
		}
		drawFramedBox(graphics, frame, optionX, y, w, itemHeight);
		if (animState == ANIM_NONE) {
			graphics.setColor(77105);
			int clipX = itemMarginX + SpriteAssets.frameRed.getWidth();
			graphics.setClip(clipX, 0, ScreenInfo.width - (clipX << 1), ScreenInfo.height);
			textStartY = SpriteAssets.softKeyHeight - fontInfo.height >> 1;
			TextRenderer.drawLeft(label, y + itemTextOffsetY, graphics, 0);
			TextRenderer.drawRight(text, y + itemTextOffsetY, graphics, 0);
		}

		if (screenMode != 9) {
			index++;
			drawMenuItem(graphics, x, y + (itemHeight + 1), frame, Localizer.texts.get("RESET"), index);
		}

		drawRightNav(graphics, 2);
	}

	public GameScreen() {
		// GameCanvas(false) keeps key events flowing to keyPressed and keyReleased. The
		// constructor then sets the soft key codes to -6 for left and -7 for right.
		super(false);

		setFullScreenMode(true);

		screenHeight = getHeight();

		SpriteAssets.loadLoadingSprite();
		SpriteAssets.init();

		softLeftCode = -6;
		softRightCode = -7;

		new UiDraw(GameUtils.loadImage("/font/fnt.png"));
		TextRenderer.init();

		audio = new AudioManager();

		GameUtils.resourceClass = getClass();
	}

	/**
	 * Vytvorenie a naštartovanie vlákna.
	 */
	public final void startGame() {
		// Settings load before the thread starts, and mode 25 makes the first pass of run load the
		// assets. gameThread is assigned before start so the loop condition holds from the first
		// pass.
		SaveSettings.load();
		screenMode = 25;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Pripraví príchodovú animáciu položiek, ktoré sa objavujú postupne.
	 *
	 * @param count
	 *            počet položiek
	 */
	private static void initSlotsIn(int count) {
		// Only slot 0 starts. All 10 entries are reset, so leftovers from a longer list cannot
		// show.
		slotCount = count;
		visibleSlots = 1;
		slotsActive = true;
		for (int i = 0; i < 10; i++) {
			slotLevels[i] = i == 0 ? 0 : -1;
		}
	}

	/**
	 * Pripraví odchodovú animáciu položiek, ktoré miznú postupne od poslednej.
	 *
	 * @param count
	 *            počet položiek
	 */
	private void initSlotsOut(int count) {
		// The last item starts at the last easing index while earlier ones wait at -1; advanceAnim
		// starts each earlier item as the one after it passes the midpoint.
		slotCount = count;
		slotsActive = true;
		slotCursor = count - 1;
		for (int i = 0; i < count; i++) {
			slotLevels[i] = -1;
		}
		slotLevels[slotCursor] = slideEase.length - 1;
	}

	/**
	 * Prepne mód obrazovky a pripraví jeho obsah.
	 *
	 * @param mode
	 *            nový mód; záporný iba zastaví animáciu
	 */
	final void changeScreen(int mode) {
		// A negative mode only stops the animation, and requesting the current mode does nothing.
		if (mode < 0) {
			animStep = 0;
			animState = ANIM_NONE;
			return;
		}
		if (mode != screenMode) {
			// Leaving the score table frees it.
			if (screenMode == 10) {
				scoreTable = null;
				GameUtils.collectGarbage();
			}
			if (mode == 3) {
				SpriteAssets.resetScenery();
				SpriteAssets.loadMenuScenery();
				initSlotsIn(itemCount);
			}
			// Leaving the game for the main menu frees the game assets and the profile.
			if ((screenMode == 19 || screenMode == 23 || screenMode == 9) && mode == 3) {
				SpriteAssets.releaseGame();
				if (profile != null) {
					profile.release();
					profile = null;
				}
				GameUtils.collectGarbage();
			}
			if ((screenMode == 21 || screenMode == 23) && mode == 11) {
				SpriteAssets.releaseGame();
			}

			// fromGame means a level is already loaded, so modes 14, 16, 29 and 40 skip reloading
			// the level sprites.
			boolean fromGame = false;
			if (screenMode == 14 || screenMode == 15 || screenMode == 16 || screenMode == 17 || screenMode == 20 || screenMode == 18
					|| screenMode == 21 || screenMode == 22 || screenMode == 9 || screenMode == 23 && pendingAction == 0) {
				fromGame = true;
				slotsActive = false;
			}

			System.out.println("aktualny mod: " + screenMode);

			int previousMode = screenMode;
			// The mode stays 0 while the target is prepared; run only repaints in that mode, and
			// paint draws nothing for it.
			screenMode = 0;

			switch (mode) {
			case 2:
				SpriteAssets.logo = null;
				GameUtils.collectGarbage();
				break;

			case 3:
				SpriteAssets.loadMenuFrames();
				animStep = 0;
				animState = ANIM_FORWARDS;
				audio.playMenuMusic();
				break;

			case 4:
				if (profile == null) {
					profile = new PlayerProfile();
				}
				// pokračuje prípravou obrazovky výsledkov
			case 21: {
				// Level 59 keeps 59; other levels use the previous level, floored at 0, so level 5
				// reads the stars for 4 and level 0 the stars for 0.
				int lastLevel;
				if ((lastLevel = profile.level == 59 ? 59 : profile.level - 1) < 0) {
					lastLevel = 0;
				}
				// Only counts 1 to 3 set the star text and winText; any other count leaves both as
				// they were.
				stars = profile.starsFor(lastLevel);
				SpriteAssets.winFigure = GameUtils.loadImage("/fig/w2.png");
				if (stars == 1) {
					UiDraw.setText(Localizer.texts.get("STAR_1").toUpperCase(), ScreenInfo.width - (profile.stage.margin << 1), ScreenInfo.height, 1);
					winText = Localizer.texts.get("WIN_1").toUpperCase();
				}
				if (stars == 2) {
					UiDraw.setText(Localizer.texts.get("STAR_2").toUpperCase(), ScreenInfo.width - (profile.stage.margin << 1), ScreenInfo.height, 1);
					winText = Localizer.texts.get("WIN_2").toUpperCase();
				}
				if (stars == 3) {
					UiDraw.setText(Localizer.texts.get("STAR_3").toUpperCase(), ScreenInfo.width - (profile.stage.margin << 1), ScreenInfo.height, 1);
					winText = Localizer.texts.get("WIN_3").toUpperCase();
				}
				if (SpriteAssets.winFigure != null) {
					SpriteAssets.winFigureWidth = SpriteAssets.winFigure.getWidth();
					SpriteAssets.winFigureHeight = SpriteAssets.winFigure.getHeight();
				}
				// Goal types 1 and 4 scroll by the remaining rows plus 1 or 2 row heights, type 5
				// scrolls to the ceiling, type 6 waits for scrollFinished, and type 3 skips
				// scrolling. Example: 3 rows of 20 px with type 1 give 80 px, covered at 5 px per
				// pass.
				int rows = profile.stage.remainingRows();
				resultActive = true;
				starShaking = false;
				resultStage = 1;
				if (profile.stage.goalType == 1) {
					scrollDistance = (rows == 0 ? 0 : rows + 1) * SpriteAssets.rowHeight;
					scrolled = 0;
					if (scrollDistance > 0) {
						resultStage = 0;
					}
					scrollMode = 0;
				}
				if (profile.stage.goalType == 4) {
					scrollDistance = (rows == 0 ? 0 : rows + 2) * SpriteAssets.rowHeight;
					scrolled = 0;
					if (scrollDistance > 0) {
						resultStage = 0;
					}
					scrollMode = 0;
				}
				if (profile.stage.goalType == 5) {
					scrollMode = 1;
					resultStage = 0;
				}
				if (profile.stage.goalType == 6) {
					scrollMode = 2;
					resultStage = 0;
				}
				if (profile.stage.goalType == 3) {
					resultStage = 1;
					scrollMode = 0;
				}
				resultTimer = 0;
				shownStars = 0;
				// Starts off screen to the right.
				figureX = ScreenInfo.width;
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				break;
			}

			case 5:
			case 6:
			case 12:
			case 22:
			case 26:
			case 27:
				slotsActive = false;
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				break;

			case 7:
				slotsActive = false;
				animStep = 0;
				animState = ANIM_FORWARDS;
				// The help text fills the box above the bottom bar.
				Localizer.texts.loadRaw("INS", messageText);
				storyScroll = 0;
				layoutText(ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth(), ScreenInfo.height - itemHeight - 2 * SpriteAssets.frameCyan.getHeight());
				break;

			case 8:
				slotsActive = false;
				animStep = 0;
				animState = ANIM_FORWARDS;
				selectedIndex = 0;
				initSlotsIn(2);
				break;

			case 9:
				slotsActive = false;
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				initSlotsIn(5);
				break;

			case 10:
				animStep = 0;
				animState = ANIM_FORWARDS;
				createScoreTable();
				break;

			case 11:
				SpriteAssets.loadGameSprites();
				SpriteAssets.loadGameImages();
				animStep = 0;
				animState = ANIM_FORWARDS;
				if (profile == null) {
					profile = new PlayerProfile();
					profile.load();
				}
				audio.playMapMusic();
				// The saved map position is applied unless mapMarker holds -1979.
				if (SaveSettings.mapMarker != -1979) {
					profile.mapMarker = SaveSettings.mapMarker;
					profile.mapX = SaveSettings.mapX;
					profile.mapY = SaveSettings.mapY;
					profile.mapArea = SaveSettings.mapArea;
					profile.visibleArea = SaveSettings.mapArea;
				}
				ScreenInfo.reset();
				ScreenInfo.setArea(profile.mapArea);
				break;

			case 13:
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				Localizer.texts.load("TO", messageText);
				textX = 0;
				textWidth = ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth();
				layoutText(textWidth, -1);
				textY = (ScreenInfo.height - (textHeight + 2 * SpriteAssets.frameCyan.getHeight())) / 2;
				break;

			case 14:
				// Story intro: levels 12 and 25 set up stage variants. Listed levels load their
				// own number as the text key, other levels keep whatever messageText holds, and
				// levels past PlayerProfile.LEVELS use text "1".
				SpriteAssets.resetScenery();
				AudioManager.stop();
				if (!fromGame) {
					SpriteAssets.loadLevelSprites();
				}
				playerSlideStep = bubbleWidth >> 2;
				playerSlideTimer = 0;
				profile.resetLevel();
				profile.startLevel();
				if (profile.level == 12) {
					profile.stage.setupVariantA();
				}
				if (profile.level == 25) {
					profile.stage.setupVariantB();
				}
				textY = ScreenInfo.height / 3;
				textX = 0;
				if (profile.level < PlayerProfile.LEVELS) {
					int level;
					switch (level = profile.level) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 9:
					case 10:
					case 12:
					case 13:
					case 14:
					case 15:
					case 17:
					case 19:
					case 20:
					case 21:
					case 22:
					case 24:
					case 25:
					case 26:
					case 28:
					case 29:
					case 30:
					case 34:
					case 35:
					case 36:
					case 39:
					case 40:
					case 45:
					case 46:
					case 48:
						Localizer.texts.load("" + level, messageText);
						break;
					default:
						break;
					}
					layoutText(ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth() - textX, ScreenInfo.height - textY - 2 * SpriteAssets.frameCyan.getHeight());
				} else {
					Localizer.texts.load("1", messageText);
					layoutText(ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth() - textX, ScreenInfo.height - textY - 2 * SpriteAssets.frameCyan.getHeight());
				}
				// A single page shrinks the box to fit the text: 6 rows at 12 px give a textHeight
				// of 72.
				if (pageCount == 1) {
					int lineHeight = textPager.font.getHeight();
					textPageRows = storyLines.size() - 2;
					textHeight = lineHeight * textPageRows;
				}
				animState = ANIM_FORWARDS;
				break;

			case 15:
			case 17:
				// Modes 15 and 17 only pass through: they start game music and animate on to play
				// mode 20 or 18.
				animState = ANIM_BACKWARDS;
				animStep = slideEase.length - 1;
				nextScreen = mode == 15 ? 20 : 18;
				audio.playGameMusic();
				break;

			case 16: {
				// Arcade intro: starts variant selectedIndex on a freshly loaded profile and loads
				// ARC_0, ARC_1 or ARC_2 for the variant.
				AudioManager.stop();
				SpriteAssets.loadGameSprites();
				if (!fromGame) {
					SpriteAssets.loadLevelSprites();
				}
				if (profile == null) {
					profile = new PlayerProfile();
				}
				IntArrays.clear(spriteX);
				profile.load();
				profile.resetLevel();
				profile.arcade = true;
				profile.startArcade(selectedIndex);
				textY = ScreenInfo.height / 3;
				textX = 0;
				if (profile.arcadeMode == 0) {
					Localizer.texts.load("ARC_0", messageText);
				}
				if (profile.arcadeMode == 1) {
					Localizer.texts.load("ARC_1", messageText);
				}
				if (profile.arcadeMode == 2) {
					Localizer.texts.load("ARC_2", messageText);
				}
				layoutText(ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth() - textX, ScreenInfo.height - textY - 2 * SpriteAssets.frameCyan.getHeight());
				if (pageCount == 1) {
					int lineHeight = textPager.font.getHeight();
					textPageRows = storyLines.size() - 2;
					textHeight = lineHeight * textPageRows;
				}
				animState = ANIM_FORWARDS;
				break;
			}

			case 19:
				// The game-over text lists score, bubbles and time, one item per line.
				messageText.setLength(0);
				messageText.append(Localizer.texts.get("GAMEOVER")).append("\n \n");
				messageText.append(Localizer.texts.get("PSCORE")).append("\n").append(profile.game.score).append("\n");
				messageText.append(Localizer.texts.get("BUBBLES")).append("\n").append(profile.bubbles).append("\n");
				messageText.append(Localizer.texts.get("PTIME")).append("\n");
				PlayerProfile.formatTime(profile.time);
				messageText.append(timeText);
				UiDraw.setText(messageText.toString(), SpriteAssets.textScale * SpriteAssets.textAreaWidth, SpriteAssets.textAreaHeight, 0);
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				break;

			case 20:
				// Returning from the options or the achievement popup keeps the music that is
				// already playing.
				if (previousMode != 9 && previousMode != 24) {
					audio.playGameMusic();
				}
				break;

			case 23:
				// Callers load the question into messageText before switching here.
				textX = 0;
				textWidth = ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth();
				layoutText(textWidth, -1);
				textY = (ScreenInfo.height - (textHeight + 2 * SpriteAssets.frameCyan.getHeight())) / 2;
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				slotsActive = false;
				break;

			case 24:
				audio.playStoryMusic();
				textX = 10;
				textWidth = ScreenInfo.width - 2 * (SpriteAssets.frameCyan.getWidth() + textX);
				UiDraw.setText(Localizer.texts.get("TR" + achievementIndex), textWidth, SpriteAssets.textAreaHeight, 0);
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				break;

			case 28:
			case 32:
				slotsActive = false;
				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				initSlotsIn(2);
				break;

			case 29:
				AudioManager.stop();
				if (!fromGame) {
					SpriteAssets.loadLevelSprites();
				}
				if (profile == null) {
					profile = new PlayerProfile();
				}
				profile.load();
				profile.resetLevel();
				profile.arcade = true;
				profile.startArcade(0);
				profile.restore("ARCADE", false);
				// Continuing a saved arcade run ends in play mode 18, so the stored mode is
				// replaced.
				mode = 18;
				break;

			case 30: {
				animStep = 0;
				animState = ANIM_FORWARDS;
				SpriteAssets.loadCoinImages();
				int order = 0;
				// Each unlocked achievement gets a timer 40 longer than the one before, so at 2
				// per paint the bubbles land 20 paints apart.
				for (int i = 0; i < coinTimers.length; i++) {
					coinTimers[i] = 0;
					if (profile.achievements[i] == 1) {
						coinTimers[i] = 58 + order * 40;
						order++;
					}
				}
				coinTotal = profile.totalScore();
				break;
			}

			case 31:
				labels.removeAllElements();
				values.removeAllElements();

				labels.addElement(Localizer.texts.get("TBUBBLES"));
				values.addElement("" + profile.storyBubbles());
				PlayerProfile.formatTime(profile.storyTime());

				labels.addElement(Localizer.texts.get("TTIME"));
				values.addElement(timeText.toString());

				labels.addElement("#m0");
				values.addElement("x" + profile.medals(0));

				labels.addElement("#m1");
				values.addElement("x" + profile.medals(1));

				labels.addElement("#m2");
				values.addElement("x" + profile.medals(2));

				labels.addElement(Localizer.texts.get("TSCORE"));
				values.addElement("" + profile.totalScore());

				measureLabels();

				selectedIndex = 0;
				animStep = 0;
				animState = ANIM_FORWARDS;
				break;

			case 34:
				initSlotsIn(3);
				animStep = 0;
				selectedIndex = 0;
				animState = ANIM_FORWARDS;
				break;

			case 35:
				SpriteAssets.loadMenuFrames();
				initSlotsIn(4);
				animStep = 0;
				selectedIndex = 0;
				animState = ANIM_FORWARDS;
				break;

			case 36:
				textY = ScreenInfo.height / 3;
				textX = 0;
				layoutText(ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth() - textX, ScreenInfo.height - textY - 2 * SpriteAssets.frameCyan.getHeight());
				if (pageCount == 1) {
					int lineHeight = textPager.font.getHeight();
					textPageRows = storyLines.size() - 2;
					textHeight = lineHeight * textPageRows;
				}
				animState = ANIM_FORWARDS;
				break;

			case 38:
				// run's case 38 performs the actual release and switch.
				loading = true;
				break;

			case 39:
				textHeight = profile.taskCount * SpriteAssets.rowHeight;
				animState = ANIM_FORWARDS;
				break;

			case 40: {
				SpriteAssets.resetScenery();
				if (goalPending) {
					AudioManager.stop();
					if (!fromGame) {
						SpriteAssets.loadLevelSprites();
					}
					playerSlideStep = bubbleWidth >> 2;
					playerSlideTimer = 0;
					profile.resetLevel();
					profile.startLevel();
					goalPending = false;
				}
				int level = profile.level;
				// Goal text: a heading, then a level-specific line; level 35 also appends
				// GOAL_ADD.
				messageText.setLength(0);
				messageText.append(Localizer.texts.get("GOAL_H")).append("\n \n");
				if (level == 0) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 1) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 2) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 3) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 4) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 5) {
					messageText.append(Localizer.texts.get("GOAL_3"));
				} else if (level == 6) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 7) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 8) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 9) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 10) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 11) {
					messageText.append(Localizer.texts.get("GOAL_3"));
				} else if (level == 12) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 13) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 14) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 15) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 16) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 17) {
					messageText.append(Localizer.texts.get("GOAL_5"));
				} else if (level == 18) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 19) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 20) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 21) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 22) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 23) {
					messageText.append(Localizer.texts.get("GOAL_5"));
				} else if (level == 24) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 25) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 26) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 27) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 28) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 29) {
					messageText.append(Localizer.texts.get("GOAL_3"));
				} else if (level == 30) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 31) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 32) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 33) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 34) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 35) {
					messageText.append(Localizer.texts.get("GOAL_5")).append(" ").append(Localizer.texts.get("GOAL_ADD"));
				} else if (level == 36) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 37) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 38) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 39) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 40) {
					messageText.append(Localizer.texts.get("GOAL_1"));
				} else if (level == 41) {
					messageText.append(Localizer.texts.get("GOAL_5"));
				} else if (level == 42) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 43) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 44) {
					messageText.append(Localizer.texts.get("GOAL_4"));
				} else if (level == 45) {
					messageText.append(Localizer.texts.get("GOAL_6"));
				} else if (level == 46) {
					messageText.append(Localizer.texts.get("GOAL_6"));
				} else if (level == 47) {
					messageText.append(Localizer.texts.get("GOAL_5"));
				} else if (level == 48) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 49) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 50) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 51) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 52) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 53) {
					messageText.append(Localizer.texts.get("GOAL_3"));
				} else if (level == 54) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 55) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 56) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 57) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 58) {
					messageText.append(Localizer.texts.get("GOAL_2"));
				} else if (level == 59) {
					messageText.append(Localizer.texts.get("GOAL_5"));
				}
				UiDraw.setText(messageText.toString(), ScreenInfo.width - 2 * SpriteAssets.frameCyan.getWidth(), 0, 0);
				// The box height is the UiDraw row count times its line height, and textStartY
				// centres that block on screen.
				textHeight = UiDraw.rowCount() * UiDraw.lineHeight();
				textStartY = ScreenInfo.height - textHeight >> 1;
				animState = ANIM_FORWARDS;
				break;
			}

			default:
				break;
			}

			// Assigned last, so run and paint see the new mode only after its preparation is done.
			screenMode = mode;
		}
	}

	/**
	 * Zistí, či sa pred levelom zobrazí úvodný text (true) alebo rovno cieľ levelu (false).
	 *
	 * @param levelId
	 *            číslo levelu
	 */
	private static boolean hasIntroText(int levelId) {
		// Listed levels have no intro text and go straight to the goal screen.
		switch (levelId) {
		case 1:
		case 4:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		case 15:
		case 16:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 26:
		case 27:
		case 28:
		case 29:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Rozloží text správy na riadky danej šírky.
	 *
	 * @param width
	 *            šírka stĺpca riadkov
	 * @param height
	 *            výška bloku; záporná znamená výšku podľa počtu riadkov
	 */
	private void layoutText(int width, int height) {
		// Example: 12 wrapped entries (10 rows), height 65 and line height 10 give 6 rows per
		// page, a textHeight of 60 and pageCount 1 + 1 = 2. With a negative height all rows form
		// one page. An empty message returns after resetting the pager, leaving storyLines null
		// and the other fields unchanged.
		storyLines = null;
		GameUtils.collectGarbage();

		textPager = new TextPager();
		textPager.setFont(TextRenderer.pagerFont);
		textPager.reset();

		if (messageText.length() == 0) {
			return;
		}

		int lh = textPager.font.getHeight();

		textWidth = width;
		storyLines = textPager.wrap(messageText.toString(), width);

		if (height < 0) {
			textHeight = lh * (storyLines.size() - 1);
			textPageRows = textHeight / lh;
		} else {
			textPageRows = height / lh;
			textHeight = textPageRows * lh;
		}

		pageCount = (storyLines.size() - 2) / textPageRows + ((storyLines.size() - 2) % textPageRows > 0 ? 1 : 0);
		pageIndex = 0;
	}

	/**
	 * Obnoví hudbu podľa aktuálnej obrazovky.
	 */
	private static void resumeMusic() {
		// Map mode restarts map music and the listed menu modes restart menu music; all other
		// modes stay silent.
		if (screenMode == 11) {
			AudioManager.setVolume(75);
			audio.playMapMusic();
			return;
		}
		if (screenMode == 3 || screenMode == 7 || screenMode == 8 || screenMode == 35 || screenMode == 5 || screenMode == 10 || screenMode == 34) {
			AudioManager.setVolume(75);
			audio.playMenuMusic();
		}
	}

	/**
	 * Zastaví zvuk a hru pri skrytí aplikácie.
	 */
	protected final void hideNotify() {
		// Repeated hide calls are ignored until a show. Audio is stopped and released, and running
		// play is paused into the options menu. Music resumes on the next key press through
		// wasHidden.
		if (isHidden) {
			return;
		}

		wasHidden = true;

		AudioManager.setVolume(0);
		AudioManager.stop();
		AudioManager.release();

		if (screenMode == 18 || screenMode == 20) {
			changeScreen(9);
		}

		wasShown = false;
		isHidden = true;
	}

	/**
	 * Obnoví zobrazenie po návrate aplikácie.
	 */
	protected final void showNotify() {
		// After a hide, only a repaint happens here; otherwise music for the current mode is
		// resumed.
		if (wasShown) {
			return;
		}

		if (wasHidden) {
			repaint();
			wasShown = true;
			isHidden = false;
			return;
		}

		resumeMusic();
		repaint();
		wasShown = true;
		isHidden = false;
	}

	protected final void sizeChanged(int width, int height) {
		// A size change is handled the same way as hiding.
		hideNotify();
	}

	private void startIntro() {
		// introOffset is not reset, so the backdrop keeps its scroll position.
		introActive = true;
		introTimer = 0;
	}

	private void updateIntro() {
		// While active, the timer and offset grow by 5 per pass until introLength. Once started,
		// the lower layer rises 7 px per pass up to the screen height, and the front layer rises
		// 10 px per pass and stops at frontLayerHeight.
		if (introActive) {
			if ((introTimer += 5) >= SpriteAssets.introLength) {
				introActive = false;
			}
			introOffset += 5;
			if (lowerLayerRise > -1 && lowerLayerRise < ScreenInfo.height) {
				lowerLayerRise += 7;
			}
		}

		if (frontLayerRise >= 0 && frontLayerRise != SpriteAssets.frontLayerHeight && (frontLayerRise += 10) >= SpriteAssets.frontLayerHeight) {
			frontLayerRise = SpriteAssets.frontLayerHeight;
		}
	}

	/**
	 * Vykreslí pozadie menu.
	 */
	private void drawBackground(Graphics graphics) {
		// Sky tiles are drawn only while the water line is below the top. The decor moves at 4/5
		// of the intro scroll, giving a sense of depth.
		graphics.setColor(16510498);
		graphics.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);

		backgroundY = -introOffset + SpriteAssets.skyHeight;

		for (int i = 0; i <= ScreenInfo.width; i += SpriteAssets.tileWidth) {
			if (backgroundY > 0) {
				graphics.drawImage(SpriteAssets.skyTile, i, -introOffset, 0);
			}
			graphics.drawImage(SpriteAssets.waterTile, i, backgroundY, 0);
		}

		if (SpriteAssets.decorLeft != null) {
			graphics.drawImage(SpriteAssets.decorLeft, SpriteAssets.decorWidth >> 2, ScreenInfo.height - (SpriteAssets.decorHeight << 1) - 4 * introOffset / 5, 0);
		}
		if (SpriteAssets.decorRight != null) {
			graphics.drawImage(SpriteAssets.decorRight, ScreenInfo.width - 4 * SpriteAssets.decorWidth / 3, ScreenInfo.height - 5 * SpriteAssets.decorHeight / 2 - 4 * introOffset / 5, 0);
		}
		if (SpriteAssets.decorCenter != null) {
			graphics.drawImage(SpriteAssets.decorCenter, ScreenInfo.width >> 1, ScreenInfo.height - SpriteAssets.decorHeight - 4 * introOffset / 5, 0);
		}
		if (SpriteAssets.lowerLayer != null) {
			graphics.drawImage(SpriteAssets.lowerLayer, 0, ScreenInfo.height - lowerLayerRise, 0);
		}
		if (SpriteAssets.frontLayer != null) {
			graphics.drawImage(SpriteAssets.frontLayer, 0, ScreenInfo.height - frontLayerRise, 0);
		}
	}

	private static void updatePlayerSlide(int delta) {
		// A positive slide flips to negative after more than 2000 ms; a negative slide stays until
		// the left soft key flips it back.
		if (playerSlideStep > 0 && (playerSlideTimer += delta) > 2000) {
			playerSlideStep = -playerSlideStep;
			playerSlideTimer = 0;
		}
	}

	private static void movePlayerFloats() {
		// Only active players are moved.
		for (int i = 0; i < ScreenInfo.playerCount; i++) {
			if (profile.playerState(i) != 0) {
				profile.movePlayer(i, playerSlideStep, bubbleWidth - SpriteAssets.frameYellow.getWidth());
			}
		}
	}

	/**
	 * Vykreslí bubliny s menami aktívnych hráčov.
	 */
	private void drawPlayerFloats(Graphics graphics) {
		// Bubbles stack downward from 1.5 name-font heights, 35 px apart, each with its icon on
		// the right and the name on the left.
		bubbleY = 3 * (SpriteAssets.nameFontHeight / 2);

		for (int i = 0; i < ScreenInfo.playerCount; i++) {
			if (profile.playerState(i) != 0) {
				String name = profile.playerName(i);
				int px = profile.playerX(i);
				int py = bubbleY;

				bubbleIconY = bubbleHeight - SpriteAssets.itemIcons.getHeight() >> 1;
				bubbleTextY = bubbleHeight - SpriteAssets.nameFontHeight >> 1;

				drawFramedBox(graphics, getFrameSprite(i), px, py, bubbleWidth, bubbleHeight);
				SpriteAssets.itemIcons.setFrame(i);
				SpriteAssets.itemIcons.setPosition(px + bubbleWidth - bubbleMargin - SpriteAssets.itemIconWidth, py + bubbleIconY);
				SpriteAssets.itemIcons.paint(graphics);

				TextRenderer.drawBitmapText(graphics, SpriteAssets.nameFont, name, px + bubbleMargin, py + bubbleTextY);

				bubbleY += bubbleHeight + 1;
			}
		}
	}

	private static Sprite getFrameSprite(int i) {
		// Indices 0 to 5 map to six different frames; any other index falls back to frameRed.
		if (i == 0) {
			return SpriteAssets.frameYellow;
		}
		if (i == 1) {
			return SpriteAssets.frameRed;
		}
		if (i == 2) {
			return SpriteAssets.framePink;
		}
		if (i == 3) {
			return SpriteAssets.frameGreen;
		}
		if (i == 4) {
			return SpriteAssets.frameCyan;
		}
		if (i == 5) {
			return SpriteAssets.framePurple;
		}
		return SpriteAssets.frameRed;
	}

	private void setGoalPending(boolean pending) {
		// The goal screen reads this flag to decide whether to restart the level first.
		goalPending = pending;
		exitTo(40);
	}

}
