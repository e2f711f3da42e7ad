/*
 * Keeps one text block in static state. setText wraps it by a fixed number of glyphs per line, and
 * the draw methods paint a range of lines starting at scroll. Each line is centred on the screen
 * width, drawing each glyph through a glyph-sized clip window over the font image. The constructor
 * must run before setText or any drawing, since it sets the image and glyph size every method
 * uses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Blok textu bitmapovým písmom /font/fnt.png: rovnako široké znaky CHARS vedľa seba,
 * v riadku 0 tmavé, v riadku 1 svetlé (mode v setText). Riadky sa kreslia v strede obrazovky.
 */
final class UiDraw
{
	/**
	 * A character's position in this string is its column in the font image; index 0, the space,
	 * is never drawn.
	 */
	static final String CHARS = " !\"%'()+,-./0123456789:;?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
			+ "\u00c0\u00c1\u00c2\u00c3\u00c4\u00c7\u00c8\u00c9\u00ca\u00cd\u00d1\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00dc\u00cc\u00d2"
			+ "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e7\u00e8\u00e9\u00ea\u00eb\u00ee\u00ef\u00ed\u00f1\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00df\u00a1\u00bf\u00ec\u00f2";

	private static Image glyphs;
	private static int glyphWidth;
	private static int glyphHeight;

	private static Vector lines = new Vector();
	private static int rows;
	private static int visible;
	private static int scroll;
	private static int mode;

	UiDraw(Image image) {
		glyphs = image;
		glyphWidth = image.getWidth() / CHARS.length();
		// The image holds two rows of glyphs, selected by mode.
		glyphHeight = image.getHeight() / 2;
	}

	/** Zalomí text do šírky width; height > 0 obmedzí počet riadkov naraz. */
	static void setText(String text, int width, int height, int glyphMode) {
		mode = glyphMode;
		scroll = 0;
		lines.removeAllElements();
		// For example, width 100 with 7-pixel glyphs allows 14 characters per line. The minimum of
		// 1 keeps the wrapping loop going forward when width is narrower than one glyph.
		int perLine = Math.max(1, width / glyphWidth);
		int start = 0;
		// The <= check makes text ending in '\n', or empty text, yield a final empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String paragraph = text.substring(start, end).trim();
			while (paragraph.length() > perLine) {
				// For example, "AB CDEFGH" with perLine 4 splits at the space into "AB", then
				// finds no space and cuts "CDEF" and "GH" hard.
				int cut = paragraph.lastIndexOf(' ', perLine);
				if (cut <= 0) {
					cut = perLine;
				}
				lines.addElement(paragraph.substring(0, cut));
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			start = end + 1;
		}
		// For example, 10-pixel glyphs give lineHeight 12, so height 50 gives 4 rows; a height of
		// 0 shows every line.
		rows = height > 0 ? Math.max(1, height / lineHeight()) : lines.size();
		visible = rows;
	}

	static int lineCount() {
		return lines.size();
	}

	static int rowCount() {
		return Math.min(rows, lines.size());
	}

	static int fontHeight() {
		return glyphHeight;
	}

	static int lineHeight() {
		return glyphHeight + 2;
	}

	static int rowHeight() {
		return lineHeight();
	}

	static void scrollUp() {
		if (canScrollUp()) {
			scroll--;
		}
	}

	static void scrollDown() {
		if (canScrollDown()) {
			scroll++;
		}
	}

	static boolean canScrollUp() {
		return scroll > 0;
	}

	static boolean canScrollDown() {
		// Depends on visible, which drawTextIn resets, so the scroll limit follows the height most
		// recently drawn.
		return scroll + visible < lines.size();
	}

	/** Riadky od posunu, najviac rowCount(). */
	static void drawText(Graphics g, int y) {
		drawLines(g, y, scroll, rowCount());
	}

	/** Riadky od posunu, koľko sa zmestí do výšky height. */
	static void drawTextIn(Graphics g, int y, int height) {
		// Integer division drops a partly fitting last line.
		visible = height / lineHeight();
		drawLines(g, y, scroll, visible);
	}

	/** Všetky riadky. */
	static void drawTextBlock(Graphics g, int y) {
		drawLines(g, y, 0, lines.size());
	}

	private static void drawLines(Graphics g, int y, int first, int count) {
		for (int i = first; i < first + count && i < lines.size(); i++, y += lineHeight()) {
			drawLine(g, (String) lines.elementAt(i), y);
		}
	}

	/** Jeden riadok v strede obrazovky, y je jeho vrch. */
	static void drawLine(Graphics g, String text, int y) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// x is centred on ScreenInfo.width, not on the clip, so ScreenInfo.width must be set
		// before drawing.
		int x = (ScreenInfo.width - text.length() * glyphWidth) / 2;
		for (int i = 0; i < text.length(); i++, x += glyphWidth) {
			int index = CHARS.indexOf(text.charAt(i));
			// Spaces (index 0) and characters not in CHARS (index -1) draw nothing, but x still
			// advances one glyph.
			if (index > 0) {
				g.setClip(cx, cy, cw, ch);
				g.clipRect(x, y, glyphWidth, glyphHeight);
				// Shifting the image left by index glyphs and up by mode rows places the wanted
				// cell inside the clip window.
				g.drawImage(glyphs, x - index * glyphWidth, y - mode * glyphHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Restores the caller's clip, which each glyph narrowed.
		g.setClip(cx, cy, cw, ch);
	}
}
