/*
 * Loads the PNG images under /gfx into static fields in groups and derives frame and glyph sizes
 * from the image dimensions. Strip sprites split the width into count equal frames; frame splits
 * an image into a 3x3 grid. Most groups are loaded only while their guard field is null, and
 * resetScenery and releaseGame null them and call GameUtils.collectGarbage so a later load call
 * reloads them. init must run before loadFrames, which needs softKeyHeight and the ScreenInfo
 * size, and drawHud and drawPlayers need the images from loadLevelSprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Obrázky a sprajty bublinkovej hry (/gfx), načítané a uvoľňované po skupinách. */
final class SpriteAssets
{
	/** Znaky obrázkov positiveDigits a negativeDigits */
	static final String DIGITS = "0123456789x";

	static Sprite loadingSprite;
	static int loadingWidth, loadingHeight;

	static Sprite softKeys, pageArrows, scrollArrows, sideArrows;
	static int softKeyWidth, softKeyHeight;
	static int introLength = 40;
	static int textScale = 1;
	static int textAreaWidth, textAreaHeight;

	static Sprite frameYellow, frameRed, framePink, frameGreen, frameCyan, framePurple;

	static Image logo;
	static Image skyTile, waterTile, decorLeft, decorRight, decorCenter, lowerLayer, frontLayer;
	static int tileWidth, skyHeight, decorWidth, decorHeight, frontLayerHeight;
	static Sprite sparkle;

	static Sprite bubbles;
	static int cellWidth, cellHeight, rowHeight;
	static Image lockedAchievement, selectionFrame;

	static Sprite starSprite, itemIcons, walker;
	static int starWidth, starHeight, itemIconWidth;
	static Image positiveDigits, negativeDigits, nameFont;
	static int nameFontHeight;

	static Image coinWheel, scoreBadge, scoreDigits;
	static int scoreDigitWidth;
	static Sprite coinBurst;

	static Image winFigure;
	static int winFigureWidth, winFigureHeight;

	private static Image image(String name) {
		return GameUtils.loadImage("/gfx/" + name + ".png");
	}

	/** Sprajt z obrázka so snímkami vedľa seba, count snímok v riadku. */
	private static Sprite sprite(String name, int count) {
		Image img = image(name);
		// The image width must be a multiple of count or the Sprite constructor rejects it. For
		// example, 120 px with count 4 gives 30 px frames.
		return new Sprite(img, img.getWidth() / count, img.getHeight());
	}

	/** Rám z deviatich snímok 3x3. */
	private static Sprite frame(String name) {
		Image img = image(name);
		return new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
	}

	static void loadLoadingSprite() {
		loadingSprite = sprite("loading", 4);
		loadingWidth = loadingSprite.getWidth();
		loadingHeight = loadingSprite.getHeight();
	}

	static void init() {
		softKeys = sprite("softkeys", 6);
		softKeyWidth = softKeys.getWidth();
		softKeyHeight = softKeys.getHeight();
		pageArrows = sprite("arrows", 2);
		// Both fields hold the same Sprite object, so a frame set through one shows through the
		// other.
		scrollArrows = pageArrows;
		sideArrows = sprite("side", 2);
	}

	static void loadFrames() {
		frameYellow = frame("fy");
		frameRed = frame("fr");
		framePink = frame("fp");
		frameGreen = frame("fg");
		frameCyan = frame("fc");
		framePurple = frame("fv");
		// For example, a 240 px screen with 12 px frame cells gives 240 - 20 - 24 = 196.
		textAreaWidth = ScreenInfo.width - 20 - 2 * frameYellow.getWidth();
		textAreaHeight = ScreenInfo.height - 2 * softKeyHeight;
		loadMenuFrames();
	}

	static void loadScenery() {
		// Sky, water and sparkle reload on every call; only the menu scenery below is guarded.
		skyTile = image("sky");
		waterTile = image("water");
		tileWidth = skyTile.getWidth();
		skyHeight = skyTile.getHeight();
		sparkle = sprite("sparkle", 9);
		loadMenuScenery();
	}

	static void loadMenuScenery() {
		// decorLeft guards the whole group; right and center share its image.
		if (decorLeft == null) {
			decorLeft = image("decor");
			decorRight = decorLeft;
			decorCenter = decorLeft;
			decorWidth = decorLeft.getWidth();
			decorHeight = decorLeft.getHeight();
			lowerLayer = image("lower");
			frontLayer = image("front");
			frontLayerHeight = frontLayer.getHeight();
		}
	}

	/** Uvoľní ozdoby menu pred hrou. */
	static void resetScenery() {
		// Sky, water and sparkle are kept; the next loadMenuScenery reloads the rest.
		decorLeft = decorRight = decorCenter = lowerLayer = frontLayer = null;
		GameUtils.collectGarbage();
	}

	/** Bubliny a obrázky úspechov pre menu. */
	static void loadMenuFrames() {
		if (bubbles == null) {
			bubbles = sprite("bubbles", 8);
			cellWidth = bubbles.getWidth();
			cellHeight = bubbles.getHeight();
			// Rows overlap by one eighth of a cell; integer division rounds down, so a 30 px cell
			// gives a 26 px row.
			rowHeight = cellHeight * 7 / 8;
		}
		if (lockedAchievement == null) {
			lockedAchievement = image("locked");
			selectionFrame = image("select");
		}
	}

	static void loadGameSprites() {
		loadMenuFrames();
		if (starSprite == null) {
			starSprite = sprite("stars", 6);
			starWidth = starSprite.getWidth();
			starHeight = starSprite.getHeight();
		}
	}

	static void loadGameImages() {
		loadLevelSprites();
		// The loading flag is cleared only after the level sprites are in place.
		GameScreen.loading = false;
	}

	static void loadLevelSprites() {
		// itemIcons guards the digit and name images too; releaseGame nulls them all, so they
		// reload together.
		if (itemIcons == null) {
			itemIcons = sprite("icons", 6);
			itemIconWidth = itemIcons.getWidth();
			positiveDigits = image("digits");
			negativeDigits = image("digitsneg");
			nameFont = image("names");
			nameFontHeight = nameFont.getHeight();
		}
		if (walker == null) {
			walker = sprite("walker", 2);
		}
	}

	static void loadCoinImages() {
		// Not guarded, so each call loads these images again.
		coinWheel = image("wheel");
		scoreBadge = image("badge");
		scoreDigits = image("score");
		// The score image holds 12 equal glyph cells.
		scoreDigitWidth = scoreDigits.getWidth() / 12;
		coinBurst = sprite("coin", 4);
	}

	/** Uvoľní obrázky hry, levelu a mincí. */
	static void releaseGame() {
		// Scenery, soft keys, arrows, frames and the loading sprite stay loaded.
		bubbles = starSprite = itemIcons = walker = coinBurst = null;
		lockedAchievement = selectionFrame = positiveDigits = negativeDigits = nameFont = coinWheel = scoreBadge = scoreDigits = null;
		GameUtils.collectGarbage();
	}

	/** Skóre hry vľavo hore a vpravo, čo mód počíta. */
	static void drawHud(int y, Graphics g) {
		PlayerProfile profile = GameScreen.profile;
		g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
		TextRenderer.drawDigits(g, positiveDigits, "" + profile.game.score, 2, y + 2, DIGITS);
		String count = "x" + profile.bubbles;
		// Right-aligned by counting glyphs: a 110 px digit image gives 10 px glyphs, so "x12"
		// starts at width - 2 - 30.
		TextRenderer.drawDigits(g, positiveDigits, count, ScreenInfo.width - 2 - count.length() * (positiveDigits.getWidth() / DIGITS.length()), y + 2, DIGITS);
	}

	/** Ikony postavičiek, ktoré ešte treba oslobodiť, v rade nad softkeys. */
	static void drawPlayers(Graphics g) {
		PlayerProfile profile = GameScreen.profile;
		int x = 2;
		for (int i = 0; i < ScreenInfo.playerCount; i++) {
			// Players with state 0 get no icon; the rest are packed from the left, each using the
			// frame at its player index.
			if (profile.playerState(i) != 0) {
				itemIcons.setFrame(i);
				itemIcons.setPosition(x, ScreenInfo.height - softKeyHeight - itemIcons.getHeight() - 4);
				itemIcons.paint(g);
				x += itemIconWidth + 2;
			}
		}
	}
}
