package unnamed;

import javax.microedition.lcdui.Font;

/** Rozmery obrazovky, písma menu a údaje o zobrazenej časti mapy. */
final class ScreenInfo
{
	static int width;
	static int height;

	static Localizer host;

	static Font menuFont;
	static Font smallFont;

	/** Počet postavičiek v leveli */
	static int playerCount;

	/** Oblasť mapy, ktorá je zobrazená */
	static int area;

	/** @return value prepočítané z rozsahu 0..max na 0..range */
	static int scale(int value, int max, int range) {
		return value * range / max;
	}

	static void reset() {
		playerCount = 0;
	}

	static void setArea(int mapArea) {
		area = mapArea;
	}
}
