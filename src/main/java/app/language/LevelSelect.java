/*
 * Shows a level-selection screen: a page of 20 level tiles in 4 columns and 5 rows, each showing
 * its number and a star rating read from the bonus or classic score store. Levels whose 0-based
 * index is at most unlockedCount are drawn as playable, and the rest get image 20 over the tile.
 * The cursor is kept as column worldX, row worldY and an absolute levelIndex (page*20 + row*4 +
 * column), mirrored into GameCanvas2's static fields. show must run before the first paint because
 * it loads the sprites that layout and painting read. Confirming a playable level opens a
 * GameMenuScreen and switches to looping game music, and touch input is turned into key codes.
 */
package app.language;

import score.ScoreEntry;
import text.TextRenderer;
import util.Keys;
import util.Rect;
import game.GameCanvas2;
import game.GameData;
import game.GameSettings;
import game.Resources;
import game.SoundId;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class LevelSelect implements Screen {

    GameCanvas2 game;
    int mode;
    long lastUpdate;
    private static final int MODE_MENU = 0;
    private static final int MODE_LEVEL = 1;
    private static final int MODE_SCORE = 2;
    private static final int MODE_PAUSE = 3;
    private static final int MODE_RESULT = 4;
    /**
     * Hit rectangles built by layout: 0 is the right soft key, 1 the arrow in the top bar, 2 the
     * arrow in the bottom bar and 3 the tile area between the bars.
     */
    Rect[] buttons = new Rect[4];
    private int selectedButton;
    private TextRenderer titleText;
    private int levelId;
    private TextRenderer levelLabel;
    private TextRenderer starLabel;
    private Rect topBarArea;
    private Rect bottomBarArea;
    private Rect contentArea;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int rowHeight = 0;
    /**
     * Stlpec a riadok vybraneho levelu v mriezke
     */
    private int worldX = 0;
    private int worldY = 0;
    private int pendingX = 0;
    private int pendingY = 0;
    /**
     * Number of icon heights the grid is shifted up in the visibility test of paintLevels; it
     * stays 0 in this class, so every row inside the content area counts as visible.
     */
    private int scrollOffset = 0;
    int page = 0;
    /**
     * Absolute index of the cursor's level, page*20 + worldY*4 + worldX, kept in step by every
     * cursor move in keyPressed.
     */
    private int levelIndex = 0;
    /**
     * Running absolute level number while painting; it starts at the page's first level and
     * advances once per cell.
     */
    private int drawnLevel = 0;
    //null = bez skore, inak pocet hviezd ako text
    private String scores[] = new String[60];
    private String[] labels = new String[20];
    /**
     * Both page offsets stay 0 here, so the highlight test in paintLevels compares only column and
     * row.
     */
    private int pageOffsetX = 0;
    private int pageOffsetY = 0;
    private int scoreCount = 0;
    /**
     * Count of score entries added by loadScores; a level can be opened when its 0-based index is
     * at most this count.
     */
    private int unlockedCount = 0;
    private int paused = 0;
    public boolean active = false;
    /** false in ClassicLevelScreen */
    boolean bonus = true;
    /**
     * Tap targets of the current page, indexed by position on the page (row*4 + column); they are
     * rebuilt on every paint, so pointerReleased on area 3 needs at least one paint to have
     * happened.
     */
    Rect[] levelTiles = new Rect[20];
    Rect playArea;
    Rect fullArea;
    int gap = 10;
    Rect labelArea;
    Rect starLabelArea;
    int frameCount = 0;

    /**
     * Restores the cursor from the static column and row in GameCanvas2, so returning to this
     * screen keeps the last selection; the page always starts at 0.
     */
    public LevelSelect(GameCanvas2 game, int nextScreen) {
        this.game = game;
        this.worldX = GameCanvas2.levelColumn;
        this.worldY = GameCanvas2.levelRow;
        this.page = 0;
    }

    /**
     * Nacita zdroje obrazovky a ulozene skore.
     */
    public void show() {
        // The mode's star total is zeroed here because loadScores adds every entry's stars to it.
        if (bonus) game.bonusStars = 0; else game.classicStars = 0;

        Resources.loadImages(new int[]{20, 18, 19});
        System.out.println("haha");
        // Sprites must be loaded before layout() below, which reads the sizes of sprites 0, 16 and
        // 19.
        Resources.loadSprites(new int[]{15, 19, 16, 1, 0});

        Resources.loadFont(1);
        Resources.loadFont(0);

        titleText = new TextRenderer(Resources.fonts[0]);

        layout();
        levelLabel = new TextRenderer(Resources.fonts[1]);
        starLabel = new TextRenderer(Resources.fonts[1]);
        // Only the first 20 slots are cleared; loadScores then overwrites all 60 score slots
        // anyway.
        for (int i = 0; i < 20; i++) {
            scores[i] = null;
            labels[i] = null;
        }
        // Store 9 is prepared and opened before the scores are read.
        GameData.initStore(9);

        if (!GameData.stores[9].isOpen()) {
            GameData.stores[9].open();
        }
        loadScores();
        // Rebuilds the absolute index from the restored cursor, e.g. page 0, row 2, column 3 gives
        // 0 + 8 + 3 = 11.
        GameCanvas2.levelIndex = levelIndex = page * 20 + worldY * 4 + worldX;
    }

    /**
     * Nacita ulozene skore.
     */
    private void loadScores() {
        // Takes entries from the bonus or classic table depending on the mode flag.
        Vector scoresX = (bonus ? GameData.bonusScores : GameData.classicScores).getEntries(0);
        // When no vector comes back, scoreCount keeps its earlier value, which is 0 on a fresh
        // instance, so the loop below sets every slot to null.
        if (scoresX != null) {
            scoreCount = scoresX.size();
        }
        ScoreEntry itemSc = null;
        // Entry i is taken as the result of level i; its stars are kept as decimal text (parsed
        // back in paintLevels) and summed into the mode's star total. Entries beyond 60 are not
        // read.
        for (int i = 0; i < 60; i++) {
            if (i < scoreCount) {
                itemSc = (ScoreEntry) scoresX.elementAt(i);
                scores[i] = Integer.toString(itemSc.stars);
                if (bonus) game.bonusStars += itemSc.stars; else game.classicStars += itemSc.stars;
                unlockedCount++;
            } else {
                scores[i] = null;
            }
        }
    }

    /**
     * Uvolni herne zdroje a zaroven aj pamat spojenu s touto obrazovkou.
     */
    public void hide() {
        // Releases the images and sprites loaded in show.
        Resources.freeImages(new int[]{20, 18, 19});
        Resources.freeSprites(new int[]{15, 19, 15, 16, 1, 0});
        Resources.freeFont(0);
    }

    /**
     * Pozastavi obrazovku a zastavi zvuk.
     */
    public void pause() {
        game.sound.stop();
        // Marks the screen paused after the sound is stopped; resume clears the flag.
        paused = 1;
    }

    /**
     * Znovu obnovi beh obrazovky.
     */
    public void resume() {
        paused = 0;
        // Restarts the menu music looping (-1) only when sound is enabled.
        if (paused == 0 && game.sound.isEnabled()) {
            game.sound.play(SoundId.MENU_MUSIC, -1);
        }
    }

    /**
     * Derives all screen rectangles from the canvas size and sprite sizes. Example with sprite 16
     * at 40x30 and a 240x320 canvas: top bar 0,0,240,30; bottom bar 0,290,240,30; content area
     * 20,30,220,260.
     */
    private void layout() {
        int softKeyWidth = Resources.sprites[0].getWidth();
        int softKeyHeight = Resources.sprites[0].getHeight();
        int arrowWidth = Resources.sprites[19].getWidth();
        int arrowHeight = Resources.sprites[19].getHeight();
        int buttonSmallW = Resources.sprites[16].getWidth();
        int offsetX = softKeyWidth;
        this.playArea = new Rect(offsetX, 0, GameCanvas2.screenWidth - (offsetX << 1), this.game.getHeight());
        this.topBarArea = new Rect(0, 0, this.game.getWidth(), Resources.sprites[16].getHeight());
        this.bottomBarArea = new Rect(0, this.game.getHeight() - Resources.sprites[16].getHeight(), this.game.getWidth(), Resources.sprites[16].getHeight());
        this.contentArea = new Rect(Resources.sprites[16].getWidth() / 2, this.topBarArea.height, this.game.getWidth() - Resources.sprites[16].getWidth() / 2, this.game.getHeight() - this.topBarArea.height - this.bottomBarArea.height);
        // Right soft key area is one and a half button widths wide at the bottom right; with a
        // 40-pixel button and a 240-pixel screen it starts at x = 240 - 40 - 20 = 180 and is 60
        // wide.
        this.buttons[0] = new Rect(GameCanvas2.screenWidth - buttonSmallW - (buttonSmallW >> 1), GameCanvas2.screenHeight - softKeyHeight, buttonSmallW + (buttonSmallW >> 1), softKeyHeight);
        // Arrows 1 and 2 are centred in the top and bottom bars.
        this.buttons[1] = new Rect(this.topBarArea.centerX() - arrowWidth / 2, this.topBarArea.centerY() - arrowHeight / 2, arrowWidth, arrowHeight);
        this.buttons[2] = new Rect(this.bottomBarArea.centerX() - arrowWidth / 2, this.bottomBarArea.centerY() - arrowHeight / 2, arrowWidth, arrowHeight);
        // The tile area spans the full width, starting one arrow height below the top bar's
        // centre.
        this.buttons[3] = new Rect(0, this.topBarArea.centerY() + arrowHeight, this.game.getWidth(), this.game.getHeight() - this.topBarArea.height - this.bottomBarArea.height);
        this.cellHeight = Resources.sprites[16].getHeight();
        this.cellWidth = Resources.sprites[16].getWidth();
        this.rowHeight = cellHeight;
    }

    /**
     * Aktualizuje hernu obrazovku.
     *
     * @param time Cas v milisekundach od posledneho prekreslenia
     */
    public void update(long time) {
    }

    /**
     * Clears to a fixed dark blue, then draws tiles, then the navigation bar on top of them.
     */
    public void paint(Graphics g) {
        g.setColor(0, 20, 80);
        g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        paintBackground(g);
        paintLevels(g);
        paintOverlay(g);
        paintNavigation(g);
    }

    private void paintBackground(Graphics g) {
    }

    private void paintOverlay(Graphics g) {
    }

    /**
     * Vykresli jednotlive levely.
     *
     * @param g Kontext na ktorom sa vykresluje
     */
    private void paintLevels(Graphics g) {
        // One sprite is reused for every tile; it is moved and its frame switched before each
        // paint.
        Sprite levelIcon = Resources.sprites[15];

        // Horizontal gap between tiles is the free width divided by 4; e.g. width 240, content x
        // 20 and icon width 40 give (240 - 40 - 160) / 4 = 10. pY is the same for height, e.g.
        // (320 - 60 - 200) / 4 = 15.
        int pX = (game.getWidth() - 2 * contentArea.x - 4 * levelIcon.getWidth()) / 4;
        int pY = (game.getHeight() - 2 * contentArea.y - 5 * levelIcon.getHeight()) / 4;
        System.out.println("pX: " + pX + "  " + "pY: " + pY);
        // Page p starts numbering at level p*20, e.g. page 1 starts at 20.
        switch (page) {
            case 0:
                drawnLevel = 0;
                break;
            default:
                drawnLevel = page * 20;
        }

        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 4; column++) {
                // The sprite is only moved when the row fits above the bottom of the content area;
                // otherwise it keeps its previous position. Columns are spaced by pX, rows by the
                // icon height alone.
                if (contentArea.y + row * (levelIcon.getHeight() + pY) < contentArea.height + contentArea.y - levelIcon.getHeight()) {
                    levelIcon.setPosition(this.contentArea.x + column * (pX + levelIcon.getWidth()),
                            this.contentArea.y + row * levelIcon.getHeight());
                }
                // Stores the tap rectangle for levels below 60; drawnLevel % 20 equals the cell's
                // position on the page.
                if (drawnLevel < 60) {
                    levelTiles[drawnLevel % 20] = new Rect(this.contentArea.x + column * (pX + levelIcon.getWidth()),
                            this.contentArea.y + row * levelIcon.getHeight(),
                            levelIcon.getWidth(),
                            levelIcon.getHeight());
                }

                // With both page offsets at 0, the sprite's x equals the expected value only when
                // column == worldX, and its y only when row == worldY, so frame 1 marks the cursor
                // cell.
                if ((levelIcon.getX() == (column * pX) + contentArea.x + worldX * levelIcon.getWidth() + pageOffsetX * levelIcon.getWidth()) && (levelIcon.getY() == contentArea.y + worldY * levelIcon.getHeight() + pageOffsetY * levelIcon.getHeight())) {
                    System.out.println("levelNumber: " + drawnLevel);
                    System.out.println("preslo-: " + levelIcon.getX() + " " + levelIcon.getY());
                    System.out.println("kokot>: " + ((column * pX) + contentArea.x + worldX * levelIcon.getWidth() + pageOffsetX * levelIcon.getWidth()) + " " + (contentArea.y + worldY * levelIcon.getHeight() + pageOffsetY * levelIcon.getHeight()));
                    System.out.println("--------------------------------------------------------------------");
                    levelIcon.setFrame(1);
                } else {
                    System.out.println("levelNumber: " + drawnLevel);
                    System.out.println("ale nie nepreslo>: " + levelIcon.getX() + " " + levelIcon.getY());
                    System.out.println("som tu ty pica>: " + ((column * pX) + contentArea.x + worldX * levelIcon.getWidth() + pageOffsetX * levelIcon.getWidth()) + " " + (contentArea.y + worldY * levelIcon.getHeight() + pageOffsetY * levelIcon.getHeight()));
                    levelIcon.setFrame(0);
                }

                // A row is visible when its top, after subtracting scrollOffset rows, lies inside
                // the content area; invisible cells still advance drawnLevel in the else branch so
                // numbering stays aligned.
                if ((contentArea.y + (row * levelIcon.getHeight()) - (scrollOffset * levelIcon.getHeight())) < contentArea.y + contentArea.height && (contentArea.y + (row * levelIcon.getHeight()) - (scrollOffset * levelIcon.getHeight())) >= contentArea.y) {
                    int currentRating = 0;
                    // A slot that does not parse as a number is treated as rating 0.
                    try {
                        if (scores[drawnLevel] != null) {
                            currentRating = Integer.parseInt(scores[drawnLevel]);
                        }
                    } catch (Exception e) { //hodnota, ktora nie je cislo, sa ignoruje
                    }
                    // Incrementing before the label makes the shown number 1-based: index 0 shows
                    // 1. Single digits are padded with spaces on both sides.
                    drawnLevel++;

                    g.setColor(0, 49, 49);

                    String levelsText;
                    if (drawnLevel < 10) {
                        levelsText = " " + drawnLevel + " ";
                    } else {
                        levelsText = "" + drawnLevel;
                    }

                    levelLabel.setText(levelsText, levelIcon.getWidth());
                    // Ratings 1 to 3 show that many asterisks; 0 and any other value show no
                    // stars.
                    switch (currentRating) {
                        default: {
                            starLabel.setText("", levelIcon.getWidth());
                        }
                        ;
                        break;
                        case 1: {
                            starLabel.setText("*", levelIcon.getWidth());
                        }
                        ;
                        break;
                        case 2: {
                            starLabel.setText("**", levelIcon.getWidth());
                        }
                        ;
                        break;
                        case 3: {
                            starLabel.setText("***", levelIcon.getWidth());
                        }
                        ;
                        break;
                    }

                    // Both label areas are the tile shifted up by half the label height; the
                    // number is centred and the stars sit at the bottom.
                    labelArea = new Rect(this.contentArea.x + (column) * (levelIcon.getWidth() + pX), levelIcon.getY() - levelLabel.getHeight() / 2, levelIcon.getWidth(), levelIcon.getHeight());
                    starLabelArea = new Rect(this.contentArea.x + (column) * (levelIcon.getWidth() + pX), levelIcon.getY() - levelLabel.getHeight() / 2, levelIcon.getWidth(), levelIcon.getHeight());
                    // drawnLevel is now 1-based, so this admits indices up to unlockedCount,
                    // matching the confirm check in keyPressed; e.g. with unlockedCount 3, levels
                    // 1 to 4 show numbers and level 5 onward gets image 20.
                    if (drawnLevel <= (unlockedCount + 1)) {
                        levelIcon.paint(g);
                        levelLabel.paint(g, labelArea, 0, Graphics.HCENTER | Graphics.VCENTER);
                        starLabel.paint(g, starLabelArea, 0, Graphics.HCENTER | Graphics.BOTTOM);
                    } else if (contentArea.y + (row) * (levelIcon.getHeight() + pY) < contentArea.height + contentArea.y - levelIcon.getHeight() / 4) {
                        levelIcon.paint(g);
                        g.drawImage(Resources.images[20], levelIcon.getX() + (levelIcon.getWidth() >> 1), levelIcon.getY() + (levelIcon.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);

                    }
                } else {
                    drawnLevel++;
                }
            }
        }
        frameCount++;
    }

    /**
     * Vykresli spodnu listu s tlacidlami.
     *
     * @param g Kontext na ktorom sa vykresluje
     */
    private void paintNavigation(Graphics g) {
        // Draws the bottom bar from sprite 16: frames 1 and 2 at the left edge (half off screen),
        // frames 1 and 0 at the right edge, with soft key frames 10 and 9 centred vertically at
        // each end.
        Sprite buttons = Resources.sprites[16];
        Sprite menuSoftkeys = Resources.sprites[0];
        buttons.setFrame(1);
        buttons.setPosition(0 - buttons.getWidth() / 2, game.getHeight() - buttons.getHeight());
        buttons.paint(g);
        buttons.setFrame(2);
        buttons.setPosition(0 + buttons.getWidth() / 2, game.getHeight() - buttons.getHeight());
        buttons.paint(g);

        menuSoftkeys.setFrame(10);
        menuSoftkeys.setPosition(0, game.getHeight() - buttons.getHeight()
                + buttons.getHeight() / 2
                - menuSoftkeys.getHeight() / 2);
        menuSoftkeys.paint(g);

        buttons.setFrame(1);
        buttons.setPosition(game.getWidth() - buttons.getWidth() / 2, game.getHeight() - buttons.getHeight());
        buttons.paint(g);
        buttons.setFrame(0);
        buttons.setPosition(game.getWidth() - buttons.getWidth() / 2 - buttons.getWidth(), game.getHeight() - buttons.getHeight());
        buttons.paint(g);


        menuSoftkeys.setFrame(9);
        menuSoftkeys.setPosition(GameCanvas2.screenWidth - menuSoftkeys.getWidth(),
                game.getHeight() - buttons.getHeight()
                + buttons.getHeight() / 2
                - menuSoftkeys.getHeight() / 2);
        menuSoftkeys.paint(g);

    }

    /**
     * Keys '1', '3', '7' and '9' skip all branches; since Canvas.KEY_NUM1 equals '1', the calls
     * from pointerReleased for the arrows only republish the index and repaint.
     */
    public void keyPressed(int keyCode) {
        //klavesy 1, 3, 9 a 7 sa ignoruju
        if (keyCode != '1' && keyCode != '3' && keyCode != '9' && keyCode != '7') {
            if (Keys.isConfirm(keyCode)) {
                // A level opens only when its index is at most unlockedCount; the level id comes
                // from GameSettings after selectLevel.
                if (levelIndex <= unlockedCount) {
                    GameSettings.selectLevel(levelIndex);
                    levelId = GameSettings.selectedLevelId;
                    GameMenuScreen levelScreen = new GameMenuScreen(this.game, levelId, levelIndex, bonus);
                    this.game.setScreen(levelScreen);
                    game.sound.stop();
                    if (game.sound.isEnabled()) {
                        game.sound.play(SoundId.GAME_MUSIC, -1);
                    }
                }
                else if (unlockedCount == 2 && levelIndex == 0) {
                    GameSettings.selectLevel(levelIndex);
                    levelId = GameSettings.selectedLevelId;
                    GameMenuScreen levelScreen = new GameMenuScreen(this.game, levelId, levelIndex, bonus);
                    this.game.setScreen(levelScreen);
                    game.sound.stop();
                    if (game.sound.isEnabled()) {
                        game.sound.play(SoundId.GAME_MUSIC, -1);
                    }
                }
            } else if (Keys.isBack(keyCode)) {
                // Back returns to IntroScreen with 1 for bonus mode and 0 for classic.
                this.game.setScreen(new IntroScreen(this.game, bonus ? 1 : 0));
            } else if (Keys.isAction(5, keyCode) && levelIndex <= unlockedCount) {
                GameSettings.selectLevel(levelIndex);
                levelId = GameSettings.selectedLevelId;
                GameMenuScreen levelScreen = new GameMenuScreen(this.game, levelId, levelIndex, bonus);
                this.game.setScreen(levelScreen);
                game.sound.stop();
                if (game.sound.isEnabled()) {
                    game.sound.play(SoundId.GAME_MUSIC, -1);
                }
                if (unlockedCount == 2 && levelIndex == 0 && GameCanvas2.current == this) {
                    GameSettings.selectLevel(levelIndex);
                    levelId = GameSettings.selectedLevelId;
                    this.game.setScreen(new GameMenuScreen(this.game, levelId, levelIndex, bonus));
                    game.sound.stop();
                    if (game.sound.isEnabled()) {
                        game.sound.play(SoundId.GAME_MUSIC, -1);
                    }
                }
            } else if (Keys.isAction(3, keyCode)) {
                // Left moves one column and updates the shared column and the index by 1; it stops
                // at column 0 and does not wrap to the previous row.
                if (worldX > 0) {
                    worldX--;
                    game.levelColumn--;
                    levelIndex--;
                }
            } else if (Keys.isAction(4, keyCode)) {
                // Right stops at column 3, the last of the four columns.
                if (worldX < 3) {
                    worldX++;
                    levelIndex++;
                    game.levelColumn++;
                }

            } else if (Keys.isAction(1, keyCode)) {
                // Up moves one row, which is 4 levels back; at row 0 on a later page it only puts
                // the cursor at the top-left cell, leaving page and levelIndex as they are.
                if (worldY > 0) {
                    worldY--;
                    game.levelRow--;
                    levelIndex = levelIndex - 4;
                } else if (page > 0) {
                    worldX = 0;
                    worldY = 0;
                    game.levelColumn = 0;
                    game.levelRow = 0;
                }
            } else if (Keys.isAction(2, keyCode) && worldY < 4) {
                worldY++;
                game.levelRow++;
                levelIndex = levelIndex + 4;
            }
        }
        // The index is published on every key, including filtered ones.
        GameCanvas2.levelIndex = levelIndex;
        //repaint canvas

        game.repaint();
        System.out.println("selectedLevel " + levelIndex);
    }



    /**
     * Stlaca tlacidlo.
     *
     * @param x Suradnicová poloha dotyku.
     * @param y Suradnicová poloha dotyku.
     */
    public void pointerPressed(int x, int y) {

        // Every rectangle containing the point is checked, so a later match overwrites an earlier
        // one and area 3 wins where it overlaps. The soft key is only pressed; the arrows press 2
        // or 8 and dispatch at once.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                selectedButton = i;
                switch (selectedButton) {
                    case 0:
                        Keys.press(-7);
                        break;
                    case 1:
                        Keys.press(Canvas.KEY_NUM2);
                        Keys.dispatch();
                        break;
                    case 2:
                        Keys.press(Canvas.KEY_NUM8);
                        Keys.dispatch();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Zrusi stlacenie tlacidla.
     *
     * @param x Suradnicová poloha dotyku.
     * @param y Suradnicová poloha dotyku.
     */
    public void pointerDragged(int x, int y) {
        // Uses the button chosen by the last press (0 before any press) and releases its key when
        // the finger leaves that rectangle.
        Rect button = buttons[selectedButton];
        if (!button.contains(x, y)) {
            switch (selectedButton) {
                case 0:
                    Keys.release(-7);
                    break;
                case 1:
                    Keys.release(Canvas.KEY_NUM2);
                    break;
                case 2:
                    Keys.release(Canvas.KEY_NUM8);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Klikne sa na tlacidlo.
     *
     * @param x Suradnicová poloha dotyku.
     * @param y Suradnicová poloha dotyku.
     */
    public void pointerReleased(int x, int y) {
        switch (selectedButton) {
            case 0:
                // The soft key acts only if a drag did not release it first.
                if (Keys.isPressed(-7)) {
                    keyPressed(-7);
                    Keys.release(-7);
                }
                break;
            case 1:
                keyPressed(Canvas.KEY_NUM1);
                game.repaint();
                break;
            case 2:
                keyPressed(Canvas.KEY_NUM1);
                game.repaint();
                break;
            case 3:
                // Maps a tapped tile to its absolute level, e.g. tile 6 on page 1 is level 26, and
                // opens it when that index is at most unlockedCount.
                for (int i = 0; i < levelTiles.length; i++) {
                    if (levelTiles[i].contains(x, y)) {
                        if (i + page * 20 <= unlockedCount) {
                            GameSettings.selectLevel(i + page * 20);
                            System.out.println("level: " + (i + page * 20));
                            levelId = GameSettings.selectedLevelId;
                            GameMenuScreen levelScreen = new GameMenuScreen(this.game, levelId, (i + page * 20), bonus);
                            this.game.setScreen(levelScreen);
                            game.sound.stop();
                            if (game.sound.isEnabled()) {
                                game.sound.play(SoundId.GAME_MUSIC, -1);
                            }
                        }
                    }

                }
                game.repaint();
                break;
            default:
                keyPressed(5);
                break;
        }
    }
}
