package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Zalamuje text do riadkov danej šírky a kreslí ich stránku. Zoznam riadkov
 * končí dvoma prázdnymi položkami (volajúci počítajú riadky ako size() - 2).
 */
final class TextPager
{
	Font font;

	/** Riadky sa kreslia v strede šírky */
	boolean centered;

	void setFont(Font f) {
		font = f;
	}

	void reset() {
		centered = false;
	}

	/** Rozdelí text na riadky nie širšie ako width; "\n" začína nový riadok. */
	Vector wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String paragraph = text.substring(start, end);
			while (font.stringWidth(paragraph) > width) {
				int cut = paragraph.length() - 1;
				while (cut > 0 && (paragraph.charAt(cut) != ' ' || font.stringWidth(paragraph.substring(0, cut)) > width)) {
					cut--;
				}
				if (cut == 0) {
					for (cut = 1; cut < paragraph.length() && font.stringWidth(paragraph.substring(0, cut + 1)) <= width; cut++) {
					}
				}
				lines.addElement(paragraph.substring(0, cut).trim());
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			start = end + 1;
		}
		lines.addElement("");
		lines.addElement("");
		return lines;
	}

	/** Nakreslí riadky od first, koľko sa ich zmestí do height; pad je odsadenie zhora. */
	void draw(Vector lines, int first, int x, int y, int width, int height, Graphics g, int pad) {
		g.setFont(font);
		int h = font.getHeight();
		int last = lines.size() - 2;
		y += pad;
		for (int i = first; i < last && i < first + height / h; i++, y += h) {
			if (centered) {
				g.drawString((String) lines.elementAt(i), x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString((String) lines.elementAt(i), x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
