/*
 * Callbacks a scroll panel needs from its host: frame, panel and button drawing, soft-key labels,
 * animation state, return to the start screen and repaint requests.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** What GameScreen offers to the ScrollPanel it shows. */
interface MenuHost
{
	void drawMenuFrame(Graphics graphics);

	void drawPanel(Graphics graphics, int left, int top, int width, int height);

	boolean isAnimationIdle();

	void drawButton(Graphics graphics, int py, int width, int height, boolean selected, boolean active);

	String getSoftKeyLabel(int softKey);

	void openStartScreen();

	void requestRepaint();
}
