/*
 * Tests word wrapping by TextPager and the paging of a text block by UiDraw over a bitmap font.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import testutil.Host;

public class TextPagerTest {

	@Before
	public void start() {
		Host.start();
	}

	@Test
	public void wrapsToTheWidthAndAtLineBreaks() {
		TextPager pager = new TextPager();
		pager.setFont(Font.getDefaultFont());
		// The width just fits the first three words, so "four" must move to the next line.
		int width = pager.font.stringWidth("one two three");
		Vector lines = pager.wrap("one two three four five\nsix", width);
		assertEquals("one two three", lines.elementAt(0));
		assertEquals("four five", lines.elementAt(1));
		assertEquals("six", lines.elementAt(2));
		// A line break also ends a line, and the last of the five lines is empty.
		assertEquals(5, lines.size());
		assertEquals("", lines.elementAt(4));
		// A word wider than the width is cut into pieces that fit: 18 letters become 8, 8 and 2.
		lines = pager.wrap("aaaaaaaaaaaaaaaaaa", pager.font.stringWidth("aaaaaaaa"));
		assertEquals("aaaaaaaa", lines.elementAt(0));
		assertEquals("aa", lines.elementAt(2));
	}

	@Test
	public void pagesTheBitmapTextBlock() {
		// A font image six pixels wide for each character of CHARS.
		new UiDraw(Image.createImage(6 * UiDraw.CHARS.length(), 18));
		// Nine glyphs of width fit "aaaa bbbb" (4 + 1 + 4), so five words make 3 lines, and a
		// height of two lines shows 2 rows.
		UiDraw.setText("aaaa bbbb cccc dddd eeee", 6 * 9, 2 * UiDraw.lineHeight(), 0);
		assertEquals(3, UiDraw.lineCount());
		assertEquals(2, UiDraw.rowCount());
		assertFalse(UiDraw.canScrollUp());
		UiDraw.scrollDown();
		// One scroll reaches the last page, and the second cannot go past it.
		UiDraw.scrollDown();
		assertTrue(UiDraw.canScrollUp());
		assertFalse(UiDraw.canScrollDown());
		// Even with zero height one row is shown, and new text resets the scroll to the top.
		UiDraw.setText("short", 100, 0, 0);
		assertEquals(1, UiDraw.rowCount());
		assertFalse(UiDraw.canScrollUp());
	}
}
