/*
 * On the first startApp, it stores itself in statics, creates GameScreen, copies its size into
 * ScreenInfo, shows it and starts the game. Later startApp calls only resume the screen. exit
 * calls destroyApp itself, releasing audio, because notifyDestroyed does not make the platform
 * call destroyApp.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** MIDlet bublinkovej hry: vytvorí GameScreen a drží texty zvoleného jazyka. */
public final class Localizer extends MIDlet
{
	static Localizer instance;

	static GameScreen screen;

	static TextBundle texts = new TextBundle();

	protected void startApp() {
		if (screen != null) {
			screen.showNotify();
			return;
		}
		instance = this;
		ScreenInfo.host = this;
		screen = new GameScreen();
		ScreenInfo.width = screen.getWidth();
		ScreenInfo.height = screen.getHeight();
		Display.getDisplay(this).setCurrent(screen);
		screen.startGame();
	}

	protected void pauseApp() {
		screen.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		AudioManager.release();
	}

	/** Ukončí MIDlet. */
	static void exit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
