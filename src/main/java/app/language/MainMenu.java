/*
 * Implements the main menu screen: four stacked items (play, help, about, sound toggle) and two
 * soft-key touch areas, drawn from shared sprite and image resources and driven by both key and
 * pointer input. show loads the resources and computes the button rectangles, which paint and the
 * pointer handlers read afterwards, so show must run before either; hide frees the same resource
 * ids. Key presses move page between items and, on confirm, switch the canvas to another screen or
 * toggle sound, then copy page into focus, which paint uses for highlighting. Pointer presses turn
 * a tapped rectangle into a simulated key press that the release handler replays through
 * keyPressed. pause stops the music and sets soundPending, so the next onSoundStep call clears the
 * flag and restarts the music through resume.
 */
package app.language;

import game.GameCanvas2;
import game.MusicFlags;
import game.Resources;
import game.SoundId;
import text.TextRenderer;
import util.Keys;
import util.Rect;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Screen whose selection lives in page (the item keys act on) and focus (the item drawn as
 * highlighted); most input paths end by making them equal.
 */
public class MainMenu implements Screen {

  private GameCanvas2 canvas;

  /**
   * The values 0 to 6 double as indices into buttons; layoutButtons fills slots 0 to 5 only, so
   * slot ITEM_NONE stays null and pointerPressed stops its search when it reaches that index.
   */
  public static final int ITEM_PLAY = 0;
  public static final int ITEM_HELP = 1;
  public static final int ITEM_ABOUT = 2;
  public static final int ITEM_SOUND = 3;
  private static final int LEFT_SOFT_KEY_INDEX = 4;
  private static final int RIGHT_SOFT_KEY_INDEX = 5;
  public static final int ITEM_NONE = 6;
  private static final int BUTTON_COUNT = 7;

  /**
   * Touchscreen buttons.
   */
  private Rect[] buttons = new Rect[BUTTON_COUNT];

  /**
   * Area of the title text.
   */
  private Rect titleArea;

  /**
   * Currently selected menu item index.
   */
  private int page;

  /**
   * Highlighted menu item index.
   */
  private int focus;

  /**
   * 1 while the music waits to be restarted after a pause.
   */
  private int soundPending = 0;

  private int unusedS = 0;

  private int unusedT = 0;

  private int unusedU = 0;

  /**
   * Offset for scroll animation.
   */
  private int scrollY = 0;

  /**
   * X offset of the first layer.
   */
  private int layerOffsetA = 0;

  /**
   * X offset of the second layer.
   */
  private int layerOffsetB = 0;

  private int blinkX = 0;

  private int blinkOffset = 0;

  private int wingLeftX = 0;

  private int wingRightX = 0;

  /**
   * Whether key presses are handled.
   */
  private boolean ready = true;

  // TextRenderer
  TextRenderer text;

  boolean musicOn = false;

  int repeatDelay = 10;

  private int unusedD = 0;

  /**
   * The last pressed key or selected item.
   */
  int lastKey;

  private boolean unusedE = false;

  /**
   * The last pressed touch button, up to the left soft key.
   */
  private int lastButtonA = page;

  /**
   * The last clicked touch button.
   */
  private int lastButtonB = page;

  /**
   * The item selected by the last key press.
   */
  private int lastButtonC = page;

  static {
    System.out.print("x co ti jebe");
  }

  /**
   * Resets the canvas-wide tick, delay and frame counters. The arrow-key switch in keyPressed
   * moves the selection only when page is ITEM_PLAY to ITEM_SOUND; any other start value falls
   * through to its default case.
   */
  public MainMenu(GameCanvas2 canvas, int page) {
    GameCanvas2.tickCount = 0;
    GameCanvas2.delayCount = 0;
    GameCanvas2.frameCount = 0;

    this.canvas = canvas;

    this.page = page;
    focus = page;
  }

  public void show() {
    // These id lists must match the ones in hide, or resources stay loaded or get freed while
    // still in use.
    Resources.loadImages(new int[] { 17, 16 });
    Resources.loadSprites(new int[] { 17, 15, 16, 23, 0, 13 });
    Resources.loadFont(3);

    // Must follow the loads above, because it reads the sizes of sprites 15 and 0 and image 16.
    layoutButtons();

    // Font 3 was loaded just above; the placeholder text is replaced by the real labels on every
    // paint.
    text = new TextRenderer(Resources.fonts[3]);
    text.setText("PLAY", titleArea.width);
  }

  public void hide() {
    Resources.freeImages(new int[] { 17, 16 });
    Resources.freeSprites(new int[] { 17, 15, 16, 23, 0, 13 });
    Resources.freeFont(3);
  }

  public void pause() {
    // Records whether sound was enabled before stopping it.
    musicOn = GameCanvas2.sound.isEnabled();

    GameCanvas2.sound.stop();

    // While this is 1, resume does nothing; onSoundStep clears it and then calls resume.
    soundPending = 1;
  }

  public void resume() {
    // Restarts menu music only when no restart is pending and sound is enabled.
    if (soundPending == 0 && GameCanvas2.sound.isEnabled()) {
      GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1);
    }
  }

  /**
   * Example with image 16 at 60 px high, sprite 15 at 40x32 px and a 240 px screen: PLAY is at y
   * 60, HELP at 100, ABOUT at 140 and SOUND at 180, each 40 px high. SOUND is inset by w + w/2 =
   * 48 px on each side, so it is 144 px wide.
   */
  private void layoutButtons() {
    int h = Resources.sprites[15].getHeight();
    int w = Resources.sprites[15].getWidth();
    int tilewidth = Resources.sprites[0].getWidth();
    int tileheight = Resources.sprites[0].getHeight();

    titleArea = new Rect(tilewidth, 0, GameCanvas2.screenWidth - (tilewidth << 1), canvas.getHeight());

    scrollY = 0 - Resources.images[16].getHeight();

    int boutonsX = 0;
    int boutonsY = (GameCanvas2.screenHeight >> 1) - (h << 1);

    // Items start right below the header image, which paint draws at the top of the screen.
    boutonsY = 0 + Resources.images[16].getHeight();

    buttons[MainMenu.ITEM_PLAY] = new Rect(boutonsX, boutonsY, canvas.getWidth(), h);
    boutonsY += h;
    buttons[MainMenu.ITEM_HELP] = new Rect(boutonsX, boutonsY, canvas.getWidth(), h);
    boutonsY += h;
    buttons[MainMenu.ITEM_ABOUT] = new Rect(boutonsX, boutonsY, canvas.getWidth(), h);
    boutonsY += h;
    buttons[MainMenu.ITEM_SOUND] = new Rect(boutonsX + (w + (w >> 1)), boutonsY, canvas.getWidth()
      - 2 * (w + (w >> 1)), h);
    // The soft-key rectangles sit in the bottom corners, each w + w/2 px wide.
    buttons[MainMenu.LEFT_SOFT_KEY_INDEX] = new Rect(0, GameCanvas2.screenHeight - tileheight, w + (w >> 1), tileheight);
    buttons[MainMenu.RIGHT_SOFT_KEY_INDEX] = new Rect(GameCanvas2.screenWidth - w - (w >> 1), GameCanvas2.screenHeight - h,
      w + (w >> 1), h);

    // Start values place the layers just off the right edge. scrollHorizontal counts them down
    // from these values.
    layerOffsetA = canvas.getWidth() + Resources.sprites[16].getWidth();
    layerOffsetB = canvas.getWidth() + Resources.sprites[0].getWidth();

    // Rounds the width down to whole sprite widths, then goes left of that. Example: width 240 and
    // sprite width 36 give 6 * 36 = 216, so blinkX = -221.
    blinkX = 0 - (canvas.getWidth() / Resources.sprites[16].getWidth())
      * Resources.sprites[16].getWidth() - 5;
    blinkOffset = canvas.getWidth();

    wingLeftX = 0 - Resources.images[17].getWidth();
    wingRightX = canvas.getWidth() + Resources.images[17].getWidth();
  }

  /**
   * Puts every animation offset at zero, the resting position with no slide applied.
   */
  private void resetLayout() {
    scrollY = 0;

    layerOffsetA = 0;
    layerOffsetB = 0;

    blinkX = 0;
    blinkOffset = 0;

    wingLeftX = 0;
    wingRightX = 0;
  }

  /**
   * Only re-enables key handling on each tick.
   */
  public void update(long time) {
    markReady(true);
  }

  /**
   * Steps scrollY one pixel at a time until it reaches half the PLAY button's y (or its negative)
   * and requests a repaint at each step. Example: after layout scrollY is -60 and PLAY is at 60,
   * so opening takes 90 steps to reach 30.
   */
  private void scrollVertical(boolean open) {
    if (open) {
      while (scrollY != buttons[0].y / 2) {
        scrollY++;
        canvas.repaint();
      }
    } else if (!open) {
      while (scrollY != (0 - buttons[0].y / 2)) {
        scrollY--;
        canvas.repaint();
      }
    }
  }

  /**
   * Opening slides each layer left until it sits one sprite width inside the right edge, layer A
   * first and then B. That is 2 * sprite width steps from the layout start values. Closing moves B
   * back out first, then A.
   */
  private void scrollHorizontal(boolean open) {
    if (open) {
      while (layerOffsetA != (canvas.getWidth() - Resources.sprites[16].getWidth())) {
        layerOffsetA--;
        canvas.repaint();
      }
      while (layerOffsetB != (canvas.getWidth() - Resources.sprites[0].getWidth())) {
        layerOffsetB--;
        canvas.repaint();
      }
    } else {
      while (layerOffsetB != canvas.getWidth()) {
        layerOffsetB++;
        canvas.repaint();
      }
      while (layerOffsetA != canvas.getWidth()) {
        layerOffsetA++;
        canvas.repaint();
      }
    }
  }

  /**
   * Moves blinkX right one pixel per step, to 5 for the left case or to width + 5 otherwise.
   * blinkOffset falls by one on each step until it reaches its own limit. Example: from -221,
   * going to 5 takes 226 steps.
   */
  private void blink(boolean left) {
    if (left) {
      while (blinkX != 5) {
        blinkX++;
        if (blinkOffset != 5)
          blinkOffset--;
        canvas.repaint();
      }
    } else {
      while (blinkX != (canvas.getWidth() + 5)) {
        blinkX++;
        if (blinkOffset != (0 - canvas.getWidth() + 5))
          blinkOffset--;
        canvas.repaint();
      }
    }
  }

  /**
   * keyPressed ignores input while ready is false; this sets it to true.
   */
  private void markReady(boolean state) {
    ready = true;
  }

  public void paint(Graphics g) {
    // Clears the whole screen to a dark blue background before anything else is drawn.
    g.setColor(0, 20, 80);
    g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);

    g.drawImage(Resources.images[16], canvas.getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);

    // The border is painted after the buttons, so the bottom strip covers anything beneath it.
    paintButtons(g);
    paintBorder(g);
  }

  /**
   * Draws each of the four items as a bar: a left cap (frame 0), repeated middle tiles (frame 1)
   * and a right cap (frame 2). Sprite 16 is used for the focused item and sprite 23 for the
   * others. An icon box, a label and an icon follow. left, mid and right are one shared Sprite
   * object, so each setFrame and setPosition must come right before its paint.
   */
  private void paintButtons(Graphics g) {
    int space = 5;
    Sprite iconBox = Resources.sprites[15];
    Layer bar = Resources.sprites[16];
    Sprite icon = Resources.sprites[17];

    // label of the first item
    text.setText(Resources.texts[0].get(21), titleArea.width);

    // Offset that centres the bar vertically on the icon box. Example: a 40 px box and a 24 px bar
    // give 8.
    int titlepos = (iconBox.getHeight() / 2) - (bar.getHeight() / 2);
    // Added to the icon box frame for the focused item, so it shows frame 1 and the others show
    // frame 0.
    int frame = 1;

    Image img = Resources.images[17];
    // Draws image 17 as a highlight above and below the focused item, each overlapping the item
    // edge by a quarter of the image height. focus must index one of the rectangles layoutButtons
    // fills.
    g.drawImage(img, buttons[focus].centerX(), buttons[focus].y - (img.getHeight() / 4),
      Graphics.HCENTER | Graphics.TOP);
    g.drawImage(img, buttons[focus].centerX(), buttons[focus].y + buttons[focus].height +
      (img.getHeight() / 4), Graphics.HCENTER | Graphics.BOTTOM);

    Sprite left = null;
    Sprite mid = null;
    Sprite right = null;

    left = (focus == 0 ? Resources.sprites[16] : Resources.sprites[23]);
    left.setFrame(0);
    left.setPosition(space, (buttons[ITEM_PLAY].y + titlepos));
    left.paint(g);

    mid = left;
    mid.setFrame(1);
    // Tiles start one cap width in and step by the tile width. Example: screen 240, space 5, tile
    // 16: i runs 16..208 (below 219), and each also passes the i <= 215 check, so 13 tiles are
    // drawn.
    for (int i = mid.getWidth(); i < (GameCanvas2.screenWidth - space - mid.getWidth()); i += mid.getWidth()) {
      if (i <= (GameCanvas2.screenWidth - space
        - mid.getWidth() - (mid.getWidth() / 4))) {
        mid.setPosition(space + i, (buttons[ITEM_PLAY].y + titlepos));
        mid.paint(g);
      }
    }

    right = left;
    right.setFrame(2);
    // Right cap x is space + screen width - cap width - 10. Example: 5 + 240 - 16 - 10 = 219.
    right.setPosition((space + GameCanvas2.screenWidth - right.getWidth() - 10),
      (buttons[ITEM_PLAY].y + titlepos));
    right.paint(g);

    left = (focus == 1 ? Resources.sprites[16] : Resources.sprites[23]);
    left.setFrame(0);
    left.setPosition(space, buttons[ITEM_HELP].y + titlepos);
    left.paint(g);

    mid = left;
    mid.setFrame(1);
    for (int i = mid.getWidth(); i < GameCanvas2.screenWidth - space - mid.getWidth(); i += mid.getWidth()) {
      if (i <= (GameCanvas2.screenWidth - space - mid.getWidth()
        - (mid.getWidth() / 4))) {
        mid.setPosition(space + i, buttons[ITEM_HELP].y + titlepos);
        mid.paint(g);
      }
    }

    right = left;
    right.setFrame(2);
    right.setPosition((space + GameCanvas2.screenWidth - right.getWidth() - 10),
      buttons[ITEM_HELP].y + titlepos);
    right.paint(g);

    left = (focus == 2 ? Resources.sprites[16] : Resources.sprites[23]);
    left.setFrame(0);
    left.setPosition(space, buttons[ITEM_ABOUT].y + titlepos);
    left.paint(g);

    mid = left;
    mid.setFrame(1);
    for (int i = mid.getWidth(); i < (GameCanvas2.screenWidth - space - mid.getWidth()); i += mid.getWidth()) {
      if (i <= (GameCanvas2.screenWidth
        - space - mid.getWidth() - (mid.getWidth() / 4))) {
        mid.setPosition(space + i, buttons[ITEM_ABOUT].y + titlepos);
        mid.paint(g);
      }
    }

    right = left;
    right.setFrame(2);
    right.setPosition((space + GameCanvas2.screenWidth - right.getWidth() - 10),
      buttons[ITEM_ABOUT].y + titlepos);
    right.paint(g);

    left = (focus == 3 ? Resources.sprites[16] : Resources.sprites[23]);
    left.setFrame(0);
    left.setPosition(space, buttons[ITEM_SOUND].y + titlepos);
    left.paint(g);

    mid = left;
    mid.setFrame(1);
    for (int i = mid.getWidth(); i < GameCanvas2.screenWidth - space - mid.getWidth(); i += mid.getWidth()) {
      if (i <= (GameCanvas2.screenWidth
        - space - mid.getWidth() - (mid.getWidth() / 4))) {
        mid.setPosition(space + i, buttons[ITEM_SOUND].y + titlepos);
        mid.paint(g);
      }
    }

    right = left;
    right.setFrame(2);
    right.setPosition((space + GameCanvas2.screenWidth - right.getWidth() - 10),
      buttons[ITEM_SOUND].y + titlepos);
    right.paint(g);

    // The icon box sits half a cap width in from the bar's left edge.
    iconBox.setFrame(0 + (focus == 0 ? frame : 0));
    iconBox.setPosition(space
      + (right.getWidth() / 2), buttons[ITEM_PLAY].y);
    iconBox.paint(g);

    // two label areas, moved down to each item in turn
    Rect labelArea = new Rect(
      space
        + (right.getWidth() / 2)
        + (iconBox.getWidth()), buttons[ITEM_PLAY].y + titlepos,
      GameCanvas2.screenWidth, (right.getHeight()));
    // Labels start just right of the icon box and span the bar height. labelArea serves PLAY and
    // ABOUT and labelArea2 serves HELP and SOUND; each is moved by setting y before it is painted.
    Rect labelArea2 = new Rect(
      space
        + (right.getWidth() / 2)
        + (iconBox.getWidth()), buttons[ITEM_PLAY].y + titlepos,
      GameCanvas2.screenWidth, (right.getHeight()));
    // Paints string 21, which was set before this block.
    text.paint(g, labelArea, 0,
      Graphics.LEFT | Graphics.VCENTER);

    icon.setFrame(0);
    // Centres the icon on the icon box: box x + box width/2 - icon width/2, with the same rule
    // vertically.
    icon
      .setPosition(space
        + (right.getWidth() / 2)
        + (iconBox.getWidth() / 2)
        - (icon.getWidth() / 2), buttons[ITEM_PLAY].y
      + (iconBox.getHeight() / 2)
      - (icon.getHeight() / 2));
    icon.paint(g);

    iconBox.setFrame(0 + (focus == 1 ? frame : 0));
    iconBox.setPosition(space
      + (right.getWidth() / 2), buttons[ITEM_HELP].y);
    iconBox.paint(g);
    // The renderer holds one string at a time, so it is reset before each label is painted.
    text.setText(Resources.texts[0].get(22), titleArea.width);
    labelArea2.y = buttons[ITEM_HELP].y + titlepos;
    text.paint(g, labelArea2, 0,
      Graphics.LEFT | Graphics.VCENTER);

    icon.setFrame(1);
    icon
      .setPosition(space
        + (right.getWidth() / 2)
        + (iconBox.getWidth() / 2)
        - (icon.getWidth() / 2), buttons[ITEM_HELP].y
      + (iconBox.getHeight() / 2)
      - (icon.getHeight() / 2));
    icon.paint(g);

    iconBox.setFrame(0 + (focus == 2 ? frame : 0));
    iconBox.setPosition(space
      + (right.getWidth() / 2), buttons[ITEM_ABOUT].y);
    iconBox.paint(g);
    text.setText(Resources.texts[0].get(23), titleArea.width);
    labelArea.y = buttons[ITEM_ABOUT].y + titlepos;
    text.paint(g, labelArea, 0,
      Graphics.LEFT | Graphics.VCENTER);

    icon.setFrame(2);
    icon
      .setPosition(space
        + (right.getWidth() / 2)
        + (iconBox.getWidth() / 2)
        - (icon.getWidth() / 2), buttons[ITEM_ABOUT].y
      + (iconBox.getHeight() / 2)
      - (icon.getHeight() / 2));
    icon.paint(g);

    iconBox.setFrame(0 + (focus == 3 ? frame : 0));
    iconBox.setPosition(space
      + (right.getWidth() / 2), buttons[ITEM_SOUND].y);
    iconBox.paint(g);
    // The label (string 26 or 27) and the icon frame (3 or 4) follow the current sound state, so a
    // toggle shows on the next repaint.
    text.setText(GameCanvas2.sound.isEnabled() ? Resources.texts[0].get(26) : Resources.texts[0]
      .get(27), titleArea.width);
    labelArea2.y = buttons[ITEM_SOUND].y + titlepos;
    text.paint(g, labelArea2, 0,
      Graphics.LEFT | Graphics.VCENTER);

    icon.setFrame(GameCanvas2.sound.isEnabled() ? 3 : 4);
    icon
      .setPosition(space
        + (right.getWidth() / 2)
        + (iconBox.getWidth() / 2)
        - (icon.getWidth() / 2), buttons[ITEM_SOUND].y
      + (iconBox.getHeight() / 2)
      - (icon.getHeight() / 2));
    icon.paint(g);

    right = Resources.sprites[13];
  }

  /**
   * Builds the bottom strip from frames of sprites 16 and 0. Pieces are shifted by half a sprite
   * width so they overlap at the left edge, the right edge and the centre. The frames and
   * positions set here are overwritten again in paintButtons on the next paint.
   */
  private void paintBorder(Graphics g) {
    Sprite buttonBorder = Resources.sprites[16];
    Sprite buttonBorder2 = Resources.sprites[0];
    buttonBorder.setFrame(2);
    buttonBorder.setPosition(0, canvas.getHeight()
      - buttonBorder.getHeight());
    buttonBorder.paint(g);

    buttonBorder2.setFrame(1);
    buttonBorder2
      .setPosition(
        0,
        canvas.getHeight()
          - buttonBorder.getHeight()
          + (buttonBorder.getHeight() / 2)
          - (buttonBorder2.getHeight() / 2));
    buttonBorder2.paint(g);

    buttonBorder.setFrame(1);
    buttonBorder
      .setPosition(0
        - (buttonBorder.getWidth() / 2), canvas.getHeight()
        - buttonBorder.getHeight());
    buttonBorder.paint(g);

    buttonBorder.setFrame(2);
    buttonBorder.setPosition((buttonBorder.getWidth() / 2),
      canvas.getHeight() - buttonBorder.getHeight());
    buttonBorder.paint(g);

    buttonBorder2.setFrame(1);
    buttonBorder2
      .setPosition(
        0,
        canvas.getHeight()
          - buttonBorder.getHeight()
          + (buttonBorder.getHeight() / 2)
          - (buttonBorder2.getHeight() / 2));
    buttonBorder2.paint(g);

    buttonBorder.setFrame(1);
    buttonBorder.setPosition(
      canvas.getWidth() - (buttonBorder.getWidth() / 2),
      canvas.getHeight() - buttonBorder.getHeight());
    buttonBorder.paint(g);

    buttonBorder.setFrame(0);
    buttonBorder.setPosition(canvas.getWidth()
      - buttonBorder.getWidth()
      - (buttonBorder.getWidth() / 2), canvas.getHeight()
      - buttonBorder.getHeight());
    buttonBorder.paint(g);

    buttonBorder2.setFrame(6);
    buttonBorder2.setPosition(canvas.getWidth()
      - Resources.sprites[0].getWidth(), canvas.getHeight()
      - buttonBorder.getHeight()
      + (buttonBorder.getHeight() / 2)
      - (buttonBorder2.getHeight() / 2));
    buttonBorder2.paint(g);
  }

  /**
   * soundPending is cleared before resume is called, because resume skips the restart while the
   * flag is 1; the restart therefore happens once per pause.
   */
  public void onSoundStep(int currentStep) {
    if (soundPending == 1) {
      System.out.println("H: 1");
      soundPending = 0;
      System.out.println("H: 2");
      resume();
      System.out.println("H: 3");
    }
  }

  /**
   * lastKey is recorded even when input is ignored.
   */
  public void keyPressed(int key) {
    this.lastKey = key;

    if (ready) {
      if (Keys.isConfirm(key)) {
        // Confirm acts on page. PLAY opens IntroScreen, HELP opens OptionsScreen, ABOUT opens
        // HelpScreen and SOUND toggles sound in place.
        switch (page) {
          case MainMenu.ITEM_PLAY:
            canvas.setScreen(new IntroScreen(canvas, 0));
            break;
          case MainMenu.ITEM_HELP:
            canvas.setScreen(new OptionsScreen(canvas));
            break;
          case MainMenu.ITEM_ABOUT:
            canvas.setScreen(new HelpScreen(canvas));
            break;
          case MainMenu.ITEM_SOUND:
            // Updates the player and MusicFlags.enabled together and starts or stops the menu
            // music to match.
            if (GameCanvas2.sound.isEnabled()) {
              GameCanvas2.sound.setEnabled(false);
              MusicFlags.enabled = false;
              GameCanvas2.sound.stop();
            } else {
              GameCanvas2.sound.setEnabled(true);
              MusicFlags.enabled = true;
              GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1);
            }
            break;
          default:
            break;
        }
      } else if (Keys.isBack(key)) {
        // Back opens GameScreen and passes the highlighted item.
        canvas.setScreen(new GameScreen(canvas, focus));
      } else {
        // the diagonal number keys do not move the selection
        if (key != '1' && key != '3' && key != '9' && key != '7') {
          // ARROW KEY PRESS
          switch (page) {
            // Action 1 moves to the previous item and action 2 to the next; both wrap between PLAY
            // and SOUND. Action 5 opens the same screen as confirm.
            case ITEM_PLAY:
              if (Keys.isAction(1, key)) {
                page = ITEM_SOUND;
              } else if (Keys.isAction(2, key)) {
                page = ITEM_HELP;
                System.out.println("a teraz este dalej");
              } else if (Keys.isAction(5, key)) {
                canvas.setScreen(new IntroScreen(canvas, 0));
              }
              break;
            case ITEM_HELP:
              if (Keys.isAction(1, key)) {
                page = ITEM_PLAY;
              } else if (Keys.isAction(2, key)) {
                page = ITEM_ABOUT;
              } else if (Keys.isAction(5, key)) {
                canvas.setScreen(new OptionsScreen(canvas));
              }
              break;
            case ITEM_ABOUT:
              if (Keys.isAction(1, key)) {
                page = ITEM_HELP;
              } else if (Keys.isAction(2, key)) {
                page = ITEM_SOUND;
              } else if (Keys.isAction(5, key)) {
                canvas.setScreen(new HelpScreen(canvas));
              }
              break;
            case ITEM_SOUND:
              if (Keys.isAction(1, key)) {
                page = ITEM_ABOUT;
              } else if (Keys.isAction(2, key)) {
                page = ITEM_PLAY;
              } else if (Keys.isAction(5, key)) {
                // Toggles the player and the music only; MusicFlags.enabled keeps its value on
                // this path.
                if (GameCanvas2.sound.isEnabled()) {
                  GameCanvas2.sound.setEnabled(false);
                  GameCanvas2.sound.stop();
                } else {
                  GameCanvas2.sound.setEnabled(true);
                  GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1);
                }
              }
              break;
            default:
              break;
          }
        }
        // After any key that is neither confirm nor back, including the skipped diagonal digits,
        // the highlight and the recorded values follow page.
        focus = page;
        lastKey = page;
        lastButtonC = page;
      }

      // Repaints after every key handled while ready.
      canvas.repaint();
    }
  }

  /**
   * Tests the rectangles in index order and acts on the first that contains the point. Reaching
   * index ITEM_NONE means nothing was hit, and page falls back to focus. Example: a tap inside
   * HELP sets page and focus to 1 and marks KEY_NUM5 as held in Keys; pointerReleased then passes
   * that key to keyPressed.
   */
  public void pointerPressed(int x, int y) {
    for (int i = 0; i < buttons.length; i++) {
      // True exactly when i equals ITEM_NONE.
      if (((i == ITEM_NONE) ? MainMenu.ITEM_NONE : i) == MainMenu.ITEM_NONE) {
        page = MainMenu.ITEM_NONE;
        page = focus;

        canvas.repaint();
        break;
      } else if (i != MainMenu.ITEM_NONE && buttons[i].contains(x, y)) {
        // Only indices up to the left soft key are stored in lastButtonA.
        if (i <= MainMenu.LEFT_SOFT_KEY_INDEX) {
          lastButtonA = i;
        }

        page = i;
        lastButtonB = page;

        switch (page) {
          case MainMenu.LEFT_SOFT_KEY_INDEX:
            break;
          case MainMenu.RIGHT_SOFT_KEY_INDEX:
            // The right soft key marks key code -7 as held.
            Keys.press(-7);
            break;
          default:
            focus = i;
            lastKey = page;

            // simulate pressing the '5' key
            Keys.press(Canvas.KEY_NUM5);

            canvas.repaint();
            break;
        }
        break;
      }
    }
  }

  /**
   * Dragging off the pressed rectangle releases the simulated key, so the release that follows
   * does not trigger the item.
   */
  public void pointerDragged(int x, int y) {
    if (page != MainMenu.ITEM_NONE) {
      if (!buttons[page].contains(x, y)) {
        switch (page) {
          case MainMenu.LEFT_SOFT_KEY_INDEX:
            break;
          case MainMenu.RIGHT_SOFT_KEY_INDEX:
            Keys.release(-7);
            break;
          default:
            Keys.release(Canvas.KEY_NUM5);
            break;
        }
      }
    } else {
      page = MainMenu.ITEM_NONE;
      focus = page;

      canvas.repaint();
    }
  }

  /**
   * The simulated key is replayed through keyPressed only if it is still held, which means no drag
   * moved off the button. It is released afterwards so it cannot repeat. ready is set first so
   * that keyPressed does not ignore the replay.
   */
  public void pointerReleased(int x, int y) {
    if (page != MainMenu.ITEM_NONE) {
      switch (page) {
        case MainMenu.LEFT_SOFT_KEY_INDEX:
          break;
        case MainMenu.RIGHT_SOFT_KEY_INDEX:
          if (Keys.isPressed(-7)) {
            keyPressed(-7);
            Keys.release(-7);
          }

          break;
        default:
          ready = true;

          if (Keys.isPressed(Canvas.KEY_NUM5)) {
            keyPressed(Canvas.KEY_NUM5);
            Keys.release(Canvas.KEY_NUM5);
          }
          break;
      }
    }

    // Leaves page equal to focus, so keys resume from the item that is highlighted.
    page = MainMenu.ITEM_NONE;
    page = focus;

    canvas.repaint();
  }
}
