package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Písanie textu písmami MIDP (vodorovne v rámci aktuálneho clipu, y je spodok textu)
 * a bitmapovými znakmi z obrázkov.
 */
final class TextRenderer
{
	/** Znaky obrázka mien (SpriteAssets.nameFont) v poradí zľava */
	static final String NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ";

	static String langPath;
	static String textPath;

	static Font font;
	static Font pagerFont;
	static int lineHeight;

	static void init() {
		ScreenInfo.menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		ScreenInfo.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		pagerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		setFont(ScreenInfo.menuFont);
	}

	static void setFont(Font f) {
		font = f;
		lineHeight = f.getHeight();
		if (GameScreen.fontInfo == null) {
			GameScreen.fontInfo = new FontInfo();
		}
		GameScreen.fontInfo.height = lineHeight;
	}

	static int stringWidth(String text, int extra) {
		return font.stringWidth(text) + extra;
	}

	static void drawCentered(String text, int y, Graphics g, int dx) {
		g.setFont(font);
		g.drawString(text, g.getClipX() + g.getClipWidth() / 2 + dx, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

	static void drawLeft(String text, int y, Graphics g, int dx) {
		g.setFont(font);
		g.drawString(text, g.getClipX() + dx, y, Graphics.BOTTOM | Graphics.LEFT);
	}

	static void drawRight(String text, int y, Graphics g, int dx) {
		g.setFont(font);
		g.drawString(text, g.getClipX() + g.getClipWidth() - dx, y, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/** Text z obrázka mien; malé písmená sa kreslia ako veľké. */
	static void drawBitmapText(Graphics g, Image chars, String text, int x, int y) {
		drawDigits(g, chars, text.toUpperCase(), x, y, NAME_CHARS);
	}

	/** Znaky z obrázka, v ktorom sú rovnako široké znaky charset vedľa seba. */
	static void drawDigits(Graphics g, Image chars, String text, int x, int y, String charset) {
		int w = chars.getWidth() / charset.length();
		int h = chars.getHeight();
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		for (int i = 0; i < text.length(); i++, x += w) {
			int index = charset.indexOf(text.charAt(i));
			if (index >= 0) {
				g.setClip(cx, cy, cw, ch);
				g.clipRect(x, y, w, h);
				g.drawImage(chars, x - index * w, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
