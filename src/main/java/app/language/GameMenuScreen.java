/*
 * Runs one level as a state machine over nine integer states: an opening hint panel, a goal panel,
 * live play handed to GameData.logic, an in-game menu, scrolling help, restart and quit prompts, a
 * result panel, and a progress message. The constructor loads the level settings and picks the
 * first panel. show() loads resources, computes the layout and starts the game logic; hide() frees
 * them and releases the score store. update() moves play to the result state on a win or loss, and
 * paint() draws whichever panel the state selects. keyPressed() and the pointer handlers change
 * state; touches mostly become simulated key presses through Keys that pointerReleased later
 * fires. Confirming a win saves a star rating and moves the level cursor held in GameCanvas2 to
 * the next level.
 */
package app.language;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import font.BitmapFont;
import game.GameCanvas2;
import game.GameData;
import game.GameLogic;
import game.GameSettings;
import game.Layout;
import game.MusicFlags;
import game.Resources;
import game.SoundId;
import score.ScoreEntry;
import text.TextRenderer;
import util.Keys;
import util.Rect;

public class GameMenuScreen implements Screen
{
  private GameCanvas2 canvas;
  /**
   * Holds one of the STATE_ constants; paint, update, keyPressed, paintSoftKeys and isRegionActive
   * all branch on it, so a new state needs a case in each of them.
   */
  private int state;
  /**
   * Game type passed to GameData.logic.start and compared with the GameSettings mode fields;
   * paintGoal, paintHint and paintHud switch on its values 0 to 8.
   */
  private int level;
  /**
   * Set to 1 by pause() and back to 0 by resume().
   */
  private int paused = 0;

  /**
   * Live play: keys and board touches go straight to GameData.logic, and update() advances it.
   */
  private static final int STATE_PLAY = 0;
  
  /**
   * In-game menu with four rows, stored in regions 3, 4, 6 and 5 from top to bottom.
   */
  private static final int STATE_MENU = 1;
  
  /**
   * Result panel entered from update() once the logic reports a win or a loss.
   */
  private static final int STATE_RESULT = 2;
  
  private static final int STATE_HELP = 3;
  
  /**
   * First panel when GameSettings.showHints is set; confirm steps through the shared hint counter
   * and then moves on to the goal panel.
   */
  private static final int STATE_HINT = 4;
  
  /**
   * Describes the level target; confirming it starts play.
   */
  private static final int STATE_GOAL = 5;
  
  private static final int STATE_RESTART = 6;
  
  private static final int STATE_PROGRESS = 7;
  
  private static final int STATE_QUIT = 8;
	
  /**
   * Indices into GameData.stores: CLASSIC_STORE holds classic scores and BONUS_STORE the bonus
   * ones; the MODE_ values are the other indices that storeIndex names in its switch.
   */
  private static final int CLASSIC_STORE = 0;
	
  private static final int MODE_1 = 1;
	
  private static final int MODE_2 = 2;
	
  private static final int MODE_3 = 3;
	
  private static final int MODE_4 = 4;
	
  private static final int MODE_5 = 5;
	
  private static final int MODE_6 = 6;
	
  private static final int MODE_7 = 7;
	
  private static final int MODE_8 = 8;
	
  private static final int BONUS_STORE = 9;
	
  /**
   * Index layout: 0 and 1 are the bottom-left and bottom-right soft-key areas, 2 is zero-sized, 3
   * to 6 are the menu rows, and 7 and 8 are the help scroll-arrow areas. initLayout fills every
   * slot.
   */
  private Rect[] regions = new Rect[9]; //!< Touch regions of the menu and the soft keys

  /**
   * Square of eight by eight cells centred on screen; board touches are accepted only inside it,
   * and most panel text is wrapped to its width.
   */
  private Rect boardRect;
  
  /**
   * Same square as the board, with its top pushed down two font-3 lines so the hint text starts
   * below the heading area.
   */
  Rect hintRect;
  
  /**
   * Full-height column between side margins the width of sprite 0; it bounds the help drag area
   * and sets the wrap width of the menu labels.
   */
  private Rect listRect;
  
  /**
   * Board square shrunk by two arrow-sprite heights at each end; paintHelp later rewrites its x
   * and width but never its height.
   */
  private Rect helpRect;
   
  /**
   * Refers to the same Rect object as boardRect, so the result panels and the slide target follow
   * the board's position.
   */
  private Rect panelRect;
  
  private Rect textRect;

  /**
   * During play and on the panels, pointer handlers also set this to whichever region was touched,
   * and pointerReleased decides what to fire from it.
   */
  private int selectedRegion; //!< Selected menu region
  
  /**
   * Position in frameIndices; advanceFrame steps it and wraps it to 0 after the last slot.
   */
  private int frameIndex;
  
  private int frameAccum;
  
  /**
   * Current top of the sliding result panel; initLayout starts it at the board's bottom and
   * slideBar moves it up to panelRect.y.
   */
  private int barY;
  
  /** Animation sleep counter */
  private int sleepCounter;
  
  /**
   * -1 turns the blink off; otherwise update() cycles it through 0 to 9, one step per call while
   * the result panel is shown.
   */
  private int blinkStep;
  
  /** Bar width */
  private static int barWidth; 
   
  /**
   * initLayout sets 50, but every paintHud call replaces it with the height of sprite 15, which
   * then scales the progress-meter clip.
   */
  private static int spriteSize; 
  
  private static int margin;
  
  /**
   * Taken from the width of regions[0], so it is valid only after initLayout has run in show().
   */
  private static int rowHeight; 
  
  /**
   * Two thirds of the screen width, e.g. 160 on a 240-pixel-wide screen.
   */
  private static int maxBarHeight; 
  
  /** Used to render the scrolling help text */
  private static TextRenderer scrollText;
  
  private static TextRenderer spareText;
  
  private static TextRenderer footerText;
  
  /** Used to render menu entries */
  private static TextRenderer titleText;
  
  /**
   * Level number handed to GameSettings.loadClassic or loadBonus; saveScore also uses it as the
   * score key and entry name.
   */
  private int levelValue;
  
  /**
   * Chooses between classic and bonus settings, score table, store, and the screen opened after a
   * win.
   */
  private boolean bonusMode = false;
    
	/**
	 * Cleared by resetInput; set to the current score when the select key is pressed on a won
	 * result panel.
	 */
	private int selectedScore;

	private String inputText = "";
  
  /**
   * Pixel offset into the help text; scroll, scrollUp and scrollDown keep it at or above 0 and
   * clamp it at their upper limits.
   */
  private int scrollOffset;

  private boolean redraw; //!< Redraw flag
  
  /**
   * Draw flags for the two help arrows; they start with only the down arrow shown because the text
   * opens at its top.
   */
  private boolean scrollUpVisible = false;
    
  private boolean scrollDownVisible = true;
  
  int frameHold = 0;
     
  int frameDelay = 10;
  
  /** Animation frame order */
  private final int[] frameIndices = {  1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6 };
  
  int offsetX = 0;
  
  int offsetY = 2;
  
  /**
   * scroll() and scrollDown() declare a local of the same name, so their limits are not read from
   * this field.
   */
  int maxOffset = 2;
	
  /**
   * Settings are loaded before anything else so that GameSettings.showHints already reflects this
   * level when the first state is chosen below.
   */
  public GameMenuScreen(GameCanvas2 canvas, int level, int levelValue, boolean bonusMode) 
  {
  	this.bonusMode = bonusMode;
  	if(this.bonusMode) {
	    GameSettings.loadBonus(levelValue);
	    System.out.println("BERIEM BONUS");
  	}
  	else {
	    GameSettings.loadClassic(levelValue);
	    System.out.println("BERIEM KLASIK");
  	}
  	this.levelValue = levelValue;
    this.canvas = canvas;
    this.level = level;
    
    // Hints on starts at the hint panel; otherwise the player goes straight to the goal panel.
    if( GameSettings.showHints ) {
    	this.state = STATE_HINT;
    } else {
    	this.state = STATE_GOAL;
    }
  }
  
  /**
   * Images, sprites and fonts must be loaded before initLayout, which reads sprite sizes and the
   * font-3 height. The string table must be loaded before the help text is built, and the game
   * logic must be started before any update() or paint().
   */
  public void show()
  {
	  // Resource indices; hide() frees images by the same list.
	  int[] imageIndices = new int[] { 21, 12, 13, 15, 17, 12, 13 };
     
      Resources.loadImages(imageIndices);
     
      // Sprites used in this scene
      imageIndices = new int[] 
      {  
       25, 24, 22, 21, 18, 19, 16, 23, 17, 15, 14, 13, 3, 6, 7, 5, 10, 1, 9, 2, 8, 12, 0, 6, 3
     	};

      Resources.loadSprites(imageIndices);
    
      imageIndices = new int[] { 3, 0, 1 };
      
      Resources.loadFonts(imageIndices);

      // Needs sprites 0, 3, 6, 8, 15 and 19 and font 3, all loaded above.
      initLayout();
    
		  Resources.prepareFont(0);
         
		  imageIndices = new int[] { 3, 0, 1 };
		  Resources.loadFonts(imageIndices);

		  scrollText = new TextRenderer(Resources.fonts[3]);
		  spareText = new TextRenderer(Resources.fonts[3]);
		 
		  footerText = new TextRenderer(Resources.fonts[3]);
		  // String table 0 is what every Resources.texts[0].get call in this screen reads, so it
		  // must load before the help text below is assembled.
		  Resources.loadStrings(0);
         
		  titleText = new TextRenderer(Resources.fonts[3]);

		  new StringBuffer().append(Resources.texts[0].get(17)).append("\n\n\n\n").append("\n\n\n\n").toString();

		  String useString = Resources.texts[0].get(16);
		 
		  // Help text is string 1, a blank line, then string 16, wrapped to the canvas width minus
		  // 28 pixels.
		  scrollText.setText(new StringBuffer().append(Resources.texts[0].get(1)).append("\n\n").append(useString).toString(),
		      canvas.getWidth() - 28);

		  // Negative spacing pulls successive lines two pixels closer together.
		  scrollText.setLineSpacing(-2);
		 
		  // Initialize game
		  if ( !bonusMode ) {
		  	GameSettings.loadClassic(levelValue); 
		  }
		  else {
		  	GameSettings.loadBonus(levelValue);
		  }
		  
		  // Only the two rounds modes use GameSettings.roundCount; every other level type plays a
		  // single round.
		  int rounds = 1;
		  if(level == GameSettings.bonusRoundsMode || level == GameSettings.roundsMode) {
		  	rounds = GameSettings.roundCount;
		  }
		  
      GameData.logic.start(level, rounds, GameSettings.boardColumns, GameSettings.boardRows); 
      
      // storeIndex(0) gives the classic store index; bonus mode additionally initialises
      // BONUS_STORE further down.
      GameData.initStore( storeIndex(0) );
      margin = 5;
		  if(GameCanvas2.screenWidth == 128) margin = 5;
		  rowHeight = regions[0].width;
		  maxBarHeight = 2*GameCanvas2.screenWidth/3;
		 
		  // Loading the store lets getBestStars and saveScore see the entries already on record
		  // for this mode.
		  if( !bonusMode ) {
		  	GameData.initStore(CLASSIC_STORE);
		  	GameData.stores[CLASSIC_STORE].load();
		  }
		  else {
		  	GameData.initStore(BONUS_STORE);
		  	GameData.stores[BONUS_STORE].load();
		  }
  }
  
  /**
   * Rates the finished game: 3 stars at or above threeStarScore, 2 at or above twoStarScore,
   * otherwise 1. For example, with thresholds of 200 and 300, a score of 250 gives 2 stars. The
   * entry is put under levelValue, and the matching store is opened if needed and written. It is
   * called only when a win is confirmed.
   */
  private void saveScore()
	{
		 
		 if( !bonusMode ) {
		  	ScoreEntry d = new ScoreEntry();
	      d.type = 0;
				d.level = this.levelValue;
	      d.name = Integer.toString(this.levelValue);
	     
	      if( GameData.logic.getScore() >= GameSettings.threeStarScore ) {
	      	d.stars = 3;
	      } else if( GameData.logic.getScore() >= GameSettings.twoStarScore ) {
	      	d.stars = 2;
	      } else {
	      	d.stars = 1;
	      }
	     
	      // The table key is set to the level number as text before the entry is put under that
	      // same level.
	      GameData.classicScores.key = Integer.toString(levelValue);
		  	GameData.classicScores.put(d, levelValue);
		  	// The store is opened only when it is not already open, and then saved.
		  	if(!GameData.stores[CLASSIC_STORE].isOpen() ) {
			  	GameData.stores[CLASSIC_STORE].open();
				}
				GameData.stores[CLASSIC_STORE].save();
		  }
		  else {
		  	// Same rating and save as above, but written to bonusScores and BONUS_STORE.
		  	ScoreEntry d = new ScoreEntry();
				d.type = 0;
				d.level = this.levelValue;
	      d.name = Integer.toString(this.levelValue);
	     
	      if( GameData.logic.getScore() >= GameSettings.threeStarScore ) {
	      	d.stars = 3;
	      } else if( GameData.logic.getScore() >= GameSettings.twoStarScore ) {
	      	d.stars = 2;
	      } else {
	      	d.stars = 1;
	      }
					
				GameData.bonusScores.key = Integer.toString(levelValue);
		  	GameData.bonusScores.put(d, levelValue);
		  	if(!GameData.stores[BONUS_STORE]
		  	      .isOpen() ) {
				  GameData.stores[BONUS_STORE].open();
				}
				GameData.stores[BONUS_STORE].save();		
		  }
	}
	 
  /**
   * show(), hide() and openMenu() use the returned value as the GameData.stores slot to
   * initialise, release or save.
   */
  private int storeIndex(int mode) {
  	  int c_mode = CLASSIC_STORE;
  	  // the argument is not used, the switch always takes the default branch
  	  switch(0) {
  	  	case 1:
  	  		c_mode = MODE_2;
  	  		break;
  	  	case 2:
  	  		c_mode = MODE_3;
  	  		break;
  	  	case 3:
  	  		c_mode = MODE_4;
  	  		break;
  	  	case 4:
  	  		c_mode = MODE_6;
  	  		break;
  	  	case 5:
  	  		c_mode = MODE_5;
  	  		break;
  	  	case 6:
  	  		c_mode = MODE_7;
  	  		break;
  	  	case 7:
  	  		c_mode = MODE_8;
  	  		break;
  	  	case 20:
  	  		c_mode = MODE_1;
  	  		break;
  	  	default:
  	  		c_mode = CLASSIC_STORE;
  	  		break;
  	  }
  	  return c_mode;
  }
	
  /**
   * Undoes show(): frees images by the same list as show(), frees sprites and fonts 0 and 1, and
   * releases the stores used for this level.
   */
  public void hide()
  {
     
  	int[] imageIndices = new int[] { 21, 12, 13, 15, 17, 12, 13 };
     
      Resources.freeImages(imageIndices);
     
      imageIndices = new int[] 
      {  
       25, 24, 22, 21, 18, 23, 16, 17, 16, 15, 14, 13, 0, 1, 12, 2, 10, 5, 6, 7, 8, 9, 3
     	};

      Resources.freeSprites(imageIndices);
     
      imageIndices = new int[] { 19, 12 };
     
      Resources.freeSprites(imageIndices);  
     
      Resources.freeFont(0);
  		Resources.freeFont(1);
      // The argument does not change storeIndex's result, so this releases the same store show()
      // initialised; bonus mode also releases its own store.
      GameData.releaseStore( storeIndex(level) );
      if(bonusMode) GameData.releaseStore(BONUS_STORE);
  }

  /**
   * Pausing during play opens the menu, which also saves the store, so the game does not carry on
   * by itself when resumed.
   */
  public void pause()
	{
		if(state == STATE_PLAY)
		{
			openMenu();
		}
		GameCanvas2.sound.stop();
		paused = 1;
	}

	/**
	 * Restarts looping game music (-1) only when sound is enabled; the state is left as pause()
	 * set it, so a paused game comes back on the menu.
	 */
	public void resume()
	{
		paused = 0;
		if(paused == 0)
		{
			if(GameCanvas2.sound.isEnabled())
			GameCanvas2.sound.play(SoundId.GAME_MUSIC, -1);
		}
	}

  /**
   * Computes the layout rectangles
   */
  private void initLayout()
  {
    // Calculate board size
    Layout.cellSize = Resources.sprites[6].getWidth();
  
    // Board side is cellSize << 3, i.e. eight cells, centred by halving the leftover space. For a
    // 240-pixel-wide screen and 24-pixel cells, the width is 192 and x is (240 - 192) >> 1 = 24.
    boardRect = new Rect(( GameCanvas2.screenWidth - (Layout.cellSize<<3))>>1, ( GameCanvas2.screenHeight - (Layout.cellSize<<3))>>1,
      Layout.cellSize<<3, Layout.cellSize<<3);

    hintRect = new Rect(( GameCanvas2.screenWidth - (Layout.cellSize<<3))>>1, ( GameCanvas2.screenHeight - (Layout.cellSize<<3))>>1,
      Layout.cellSize<<3, Layout.cellSize<<3); 	  
     
    // Moving the top down by two lines and shrinking the height by the same amount keeps
    // hintRect's bottom on the board's bottom edge.
    hintRect.y += Resources.fonts[3].getHeight()<<1;
    hintRect.height -= Resources.fonts[3].getHeight()<<1;

    // Calculate scale
    Layout.scale = (boardRect.width << 8) / 48;

    // Calculate offsets
    Layout.headOffset = (Resources.sprites[3].getWidth()-Layout.cellSize)>>1;
    // Half the extra width of sprite 8 over a cell, used to centre that wider sprite on a cell.
    Layout.emptyOffset = (Resources.sprites[8].getWidth()-Layout.cellSize)>>1;
     
    int slideWidth = Resources.sprites[0].getWidth();
     
    int downWidth = Resources.sprites[15].getWidth();
    int downHeight = Resources.sprites[15].getHeight();
     
    // Soft-key touch areas are one and a half times the width of sprite 15, e.g. 60 pixels for a
    // 40-pixel sprite, anchored to the bottom-left and bottom-right corners.
    regions[0] = new Rect(0, GameCanvas2.screenHeight - downHeight, downWidth + (downWidth>>1), downHeight);
    regions[1] = new Rect(GameCanvas2.screenWidth - downWidth - (downWidth>>1), GameCanvas2.screenHeight - downHeight, downWidth + (downWidth>>1), downHeight); 
  
    if(GameCanvas2.screenHeight < 320) {
    	listRect = new Rect(slideWidth, 0, GameCanvas2.screenWidth - (slideWidth<<1), canvas.getHeight());
    } 
    else {
    	listRect = new Rect(slideWidth, 0, GameCanvas2.screenWidth - (slideWidth<<1), canvas.getHeight());
    }
     
    // Lower half of listRect.
    textRect = new Rect(listRect.x, listRect.y + listRect.height/2, listRect.width, listRect.height/2);

    Sprite sprite = Resources.sprites[15];
    
    // Menu rows are one sprite-15 height tall and start two and a half rows above mid-screen. With
    // a 600-pixel screen and 40-pixel rows, j is 300 - 80 - 20 = 200, and the rows sit at 200,
    // 240, 280 and 320.
    int j = (GameCanvas2.screenHeight >> 1 ) - Resources.sprites[15].getHeight()*2 - Resources.sprites[15].getHeight()/2;
    int k = listRect.centerX();
     
    // Zero-sized placeholder so every slot of regions is non-null when the loops in the pointer
    // handlers read it.
    regions[2] = new Rect(0, 0, 0, 0);
     
    // Rows are stacked top to bottom in the order 3, 4, 6, 5; menuKey's up and down moves follow
    // this visual order, not the index order.
    regions[3] = new Rect(0, j,(canvas.getWidth()), sprite.getHeight());
    j += sprite.getHeight();
 
    regions[4] = new Rect(0, j,(canvas.getWidth()), sprite.getHeight());
    j += sprite.getHeight();
     
    regions[6] = new Rect(0, j,(canvas.getWidth()), sprite.getHeight());
    j += sprite.getHeight();

    // The last row is one sprite width narrower than the others.
    regions[5] = new Rect(0, j,( canvas.getWidth() - sprite.getWidth()), sprite.getHeight());
    
    // Default scales 194 pixels at a 240-pixel width, e.g. 194 * 300 / 240 = 242 for a 300-pixel
    // screen; the widths listed below override this with fixed values.
    barWidth = 194 * GameCanvas2.screenWidth/240;
    
    if(GameCanvas2.screenWidth == 128) {
    	barWidth = 108; 
    }
    else if(GameCanvas2.screenWidth == 176) {
    	barWidth = 140; 
    }
    else if(GameCanvas2.screenWidth == 208) {
    	barWidth = 160; 
    }
    else if(GameCanvas2.screenWidth == 220) {
    	barWidth = 126; 
    }
    else if(GameCanvas2.screenWidth == 240) {
    	barWidth = 194;
    }
    else if(GameCanvas2.screenWidth == 320) {
    	// The 320-wide case depends on height: 480 tall gives 256, any other height gives 178.
    	if(GameCanvas2.screenHeight == 480) barWidth = 256;
    	else barWidth = 178;
    }
    else if(GameCanvas2.screenWidth == 352) {
    	barWidth = 282;
    }
    else if(GameCanvas2.screenWidth == 360) {
    	barWidth = 288;
    }
    else if(GameCanvas2.screenWidth == 480) {
    	// A 480-wide screen uses 390 only when at least 640 tall, otherwise 194.
    	if(GameCanvas2.screenHeight >= 640) barWidth = 390;
    	else barWidth = 194;
    }
    else if(GameCanvas2.screenWidth == 540) {
    	barWidth = 438;
    }	      
    
    spriteSize = 50; 
    // Sprite 19 is the help scroll arrow; its size sets helpRect's inset and the arrow touch
    // areas.
    int width_g = Resources.sprites[19].getWidth();
    int height_g = Resources.sprites[19].getHeight();
         
    // Assigns the same object, not a copy.
    panelRect = boardRect;
    
    // Board square with two arrow heights removed at the top and two at the bottom, i.e. y + 2h
    // and height - 4h.
    helpRect = new Rect((GameCanvas2.screenWidth - (Layout.cellSize<<3))>>1, ((GameCanvas2.screenHeight - (Layout.cellSize<<3))>>1) + 2*height_g, (Layout.cellSize<<3), (Layout.cellSize<<3) - 4*height_g);
     
    // Arrow touch areas are centred on listRect's middle, one just above helpRect and one just
    // below it, each two arrow heights tall.
    regions[7] = new Rect(k - (width_g>>1),  helpRect.y- 2*height_g, width_g, 2*height_g);
    regions[8] = new Rect(k - (width_g>>1),  helpRect.bottom(), width_g, 2*height_g);
     
	  // Starts the slide at the board's bottom edge, so slideBar travels the full board height up
	  // to panelRect.y.
	  barY = boardRect.y + boardRect.height;
	}

  /**
   * Advances the game and the result panel animation.
   * 
   * @param delta time since last update
   */
  public void update(long delta)
  {  
		// A win is tested before a loss. Only a loss recomputes blinkStep: 0, which starts the
		// blink, when getBestStars() is below the score, else -1; a win keeps whatever value
		// blinkStep already had.
		if (state == STATE_PLAY) {
			GameData.logic.update(delta);
			if (GameData.logic.isWon()) {
				state = STATE_RESULT;
			} else if (GameData.logic.isLost()) {
				state = STATE_RESULT;
				blinkStep = -1;
				if (getBestStars() < GameData.logic.getScore()) {
					blinkStep = 0;
				}
			}
			canvas.repaint();
		}
		
		// slideBar finishes its whole slide inside the first call, so later calls only advance the
		// blink counter, which wraps from 9 back to 0.
		if(state == STATE_RESULT) {
			slideBar();
			if(blinkStep >= 0) {
				blinkStep++;
      	blinkStep %= 10;
     	 	canvas.repaint();  
    		}
		}
		
		// scroll() polls held keys each update, so keeping a direction key down keeps scrolling
		// half a line per call.
		if (state == STATE_HELP) {
			redraw = false;
      scroll();
      if(redraw) canvas.repaint();
		}
		
  	if(state == STATE_MENU) {
  		
  	}
	 
  } 
   
	/**
	 * Slides the result panel up to its final position
	 */
	private void slideBar() 
	{	  
	  // Moves one pixel per step with a 1 ms sleep and a repaint, blocking the caller until barY
	  // reaches panelRect.y. Once it is there, later calls return at once.
	  while(barY != panelRect.y) { 
	    barY--;  
	    sleepCounter++;
	    // Any exception from the sleep is ignored so the slide still completes.
	    try { Thread.sleep(1); } catch(Exception e) { }
	    canvas.repaint();
	  }
	}
   
  /**
   * Steps the frame animation
   */
  private void advanceFrame()
  {

  	// With twelve entries the last index is 11. frameIndex runs 0 to 11; the step after 11 sets it
  	// back to 0 and lowers frameAccum by one if it is above zero.
  	int offset = frameIndices.length - 1;

    if (frameIndex < offset) {
    	frameIndex++;
    } else {

    if (frameAccum > 0) {
        frameAccum--;
    }
    frameIndex = 0;
        
    }
    canvas.repaint();
    
  }
	 
  /**
   * Clears the score selection and typed text; keyPressed and resultKey call it whenever they
   * leave a prompt or restart.
   */
  private void resetInput()
  {
    try
    {
      selectedScore = 0;
      inputText = "";
    }
    catch (Exception exception)
    {
      System.out.println("Exception in: RESET()");
    }
  }
  
  /**
   * Each call moves the help text half a line up or down: Keys.isDown(1) lowers the offset and
   * Keys.isDown(2) raises it. The line height comes from the system font when
   * Resources.useSystemFont is set, otherwise from font 3. The offset is clamped to at least 0 and
   * at most the text height minus helpRect.height. For example, 300 pixels of text in a 200-pixel
   * rect gives a limit of 100, so 96 + 8 becomes 100 and the down arrow is hidden. update() reads
   * redraw after this call.
   */
  public void scroll()
	{
		redraw = false;

		if(Keys.isDown(1))
		{
			if(Resources.useSystemFont)
			{
				scrollOffset -= Font.getDefaultFont().getHeight()>>1;
				scrollUpVisible = true;
				scrollDownVisible = true;
			} else {
				scrollOffset -= Resources.fonts[3].getHeight()>>1;
				scrollUpVisible = true;
				scrollDownVisible = true;
			}
			
			if(scrollOffset < 0)
			{
					scrollOffset = 0;
		    	scrollUpVisible = false;
		    	scrollDownVisible = true;
			}
			redraw = true;
      
		}
		else if (Keys.isDown(2))
		{
			int maxOffset = (scrollText.getTextHeight() - helpRect.height);
			if(Resources.useSystemFont) {
				scrollOffset += Font.getDefaultFont().getHeight()>>1;
				scrollUpVisible = true;
				scrollDownVisible = true;
			}
			else {
				scrollOffset += Resources.fonts[3].getHeight()>>1;
				scrollUpVisible = true;
				scrollDownVisible = true;
			}
			
			if(scrollOffset > maxOffset)
			{
					scrollOffset = maxOffset;
	    		scrollUpVisible = true;
	    		scrollDownVisible = false;
			}
			redraw = true;
		}
      
		if(redraw) 
		{
			canvas.repaint();
		}
	}

  /**
   * Draws the screen for the current state.
   * 
   * @param g graphics to draw to
   */
  public void paint(Graphics g)
  {
         
   	g.setColor(0, 20, 80);
  	g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      	
		// Every panel state draws the result-panel background first and the soft keys last; only
		// play draws the board and HUD, and only the menu skips the bottom bar.
		switch( state )
		{
			case STATE_PLAY:
			{
			  paintBackground(g);
			  GameData.logic.paint(g);
			  paintHud(g);
			  paintBottomBar(g);
			  paintSoftKeys(g);
				break;
			}
			case STATE_MENU:
			{
				paintMenu(g);
				paintSoftKeys(g);
				break;
			}
			case STATE_RESULT:{
				paintResultPanel(g);
        paintBottomBar(g);
        paintResult(g);
        paintSoftKeys(g);
      	break;
			}
			case STATE_HELP:
			{
				paintResultPanel(g);
				paintBottomBar(g);
        paintHelp(g);
        paintSoftKeys(g);
				break;
			}
			case STATE_HINT:
			{
				paintResultPanel(g);
				paintHint(g);
				paintBottomBar(g);
				paintSoftKeys(g);
				break;
			}
			case STATE_GOAL:{
        paintResultPanel(g);
        paintGoal(g);
        paintBottomBar(g);
        paintSoftKeys(g);
      	break;
      }
			case STATE_RESTART:
			{
				paintResultPanel(g);
				paintRestartPrompt(g);
				paintBottomBar(g);
				paintSoftKeys(g);
				break;
			}
			case STATE_PROGRESS:
			{
				paintResultPanel(g);
				paintProgressInfo(g);
				paintBottomBar(g);
				paintSoftKeys(g);
				break;
			}
			case STATE_QUIT:
			{
				paintResultPanel(g);
				paintQuitPrompt(g);
				paintBottomBar(g);
				paintSoftKeys(g);
				break;
			}
			default: break;
		}
		
	}
       
	/**
	 * A new renderer is built on each paint. String 77 is wrapped to the board width and painted
	 * with half its height as the offset; anchor 3 is HCENTER | VCENTER.
	 */
	private void paintQuitPrompt(Graphics g)
	{
		TextRenderer renderer = new TextRenderer(Resources.fonts[3]);
        
		renderer.setText(Resources.texts[0].get(77), boardRect.width);
		renderer.setLineSpacing(-2);
        
		renderer.paint(g, boardRect, renderer.getTextHeight()>>1, 3);
	}

	/**
	 * Shows a message that depends on the total stars of the current game type
	 */
	private void paintProgressInfo(Graphics g)
	{
		TextRenderer renderer = new TextRenderer(Resources.fonts[3]);
    String aboutString;
		if(!bonusMode) {
			aboutString = Resources.texts[0].get(72);
			// In classic mode, a classicStars total equal to 180 replaces string 72 with strings
			// 73 and 74 joined by a space; in bonus mode, a bonusStars total equal to 60 picks
			// string 76 over 75.
			if( GameCanvas2.classicStars == 180 ) {
				aboutString = new StringBuffer().append(Resources.texts[0].get(73)).append(" ").append(Resources.texts[0].get(74)).toString();
			}
		}
		else {
			aboutString = Resources.texts[0].get(75);
			if( GameCanvas2.bonusStars == 60 ) {
				aboutString = Resources.texts[0].get(76);
			}
		}
		
	   renderer.setText(aboutString, boardRect.width);
		  
		renderer.setLineSpacing(-2);
		renderer.paint(g, boardRect, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * String 78 is wrapped to the board width and centred on the board.
	 */
	private void paintRestartPrompt(Graphics g)
	{
		TextRenderer renderer = new TextRenderer(Resources.fonts[3]);
	  renderer.setText(Resources.texts[0].get(78), boardRect.width);
	  renderer.setLineSpacing(-2);
	  renderer.paint(g, boardRect, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Joins string fragments with the level's current GameSettings limits, so settings must
	 * already be loaded for this level. Case 0, for instance, gives string 43, moveLimit, string
	 * 44, ". ", string 36, oneStarScore, string 37, each separated by spaces. Levels without a
	 * case, such as 8, show an empty text.
	 */
	private void paintGoal(Graphics g)
	{
		String infoString = "";
	  TextRenderer renderer = new TextRenderer(Resources.fonts[3]);
	  switch (level) {
	  	case 0: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(43)).append(" ").append(GameSettings.moveLimit).append(" ").append(Resources.texts[0].get(44)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
	  	}
	  	// Target score plus a time limit.
	  	case 1: {
        infoString = new StringBuffer().append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).append(" ").append(Resources.texts[0].get(45)).append(" ").append(GameSettings.timeLimit).append(" ").append(Resources.texts[0].get(46)).toString();
	  		break;
	  	}
	  	// Change limit and move limit, followed by the target score.
	  	case 2: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(39)).append(" ").append(GameSettings.changeLimit).append(" ").append(Resources.texts[0].get(40)).append(" ").append(Resources.texts[0].get(43)).append(" ").append(GameSettings.moveLimit).append(" ").append(Resources.texts[0].get(48)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
	  	}
	  	// Day limit and move limit, followed by the target score.
	  	case 3: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(41)).append(" ").append(GameSettings.dayLimit).append(" ").append(Resources.texts[0].get(42)).append(" ").append(Resources.texts[0].get(47)).append(" ").append(GameSettings.moveLimit).append(" ").append(Resources.texts[0].get(48)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
	  	}
	  	case 4: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(38)).append(" ").append(Resources.texts[0].get(45)).append(" ").append(GameSettings.timeLimit).append(" ").append(Resources.texts[0].get(46)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
	  	}
	  	// Only the target score, after string 38.
	  	case 5: {
	  	  infoString = new StringBuffer().append(Resources.texts[0].get(38)).append(" ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  	  break;
	  	}
	  	// Change limit and time limit, followed by the target score.
	  	case 6: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(39)).append(" ").append(GameSettings.changeLimit).append(" ").append(Resources.texts[0].get(40)).append(" ").append(Resources.texts[0].get(45)).append(" ").append(GameSettings.timeLimit).append(" ").append(Resources.texts[0].get(46)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
	  	}
	  	// Move limit and time limit, followed by the target score.
	  	case 7: {
	  		infoString = new StringBuffer().append(Resources.texts[0].get(43)).append(" ").append(GameSettings.moveLimit).append(" ").append(Resources.texts[0].get(44)).append(" ").append(Resources.texts[0].get(45)).append(" ").append(GameSettings.timeLimit).append(" ").append(Resources.texts[0].get(46)).append(". ").append(Resources.texts[0].get(36)).append(" ").append(GameSettings.oneStarScore).append(" ").append(Resources.texts[0].get(37)).toString();
	  		break;
  		}
  		default: break;
	  }
	  renderer.setText(infoString, boardRect.width);
	  renderer.setLineSpacing(-2);
	  renderer.paint(g, boardRect, 0, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * At hint step 0, general string 29 is shown; after that, a level-specific string is shown:
	 * level 0 uses 31, 1 uses 35, 2 uses 33, 3 uses 34 and 5 uses 32. Any other level gets an
	 * empty text. The text is wrapped 10 pixels narrower than the board and top-anchored in
	 * hintRect. hintStep lives in GameCanvas2 rather than in this screen.
	 */
	private void paintHint(Graphics g)
	{
		String simpleInstructionsText = "";
	  TextRenderer renderer = new TextRenderer(Resources.fonts[3]);
	  if(GameCanvas2.hintStep == 0)
	  {
	    simpleInstructionsText = Resources.texts[0].get(29);
	  }
	  else
	  {
	  	switch (level) {
	  		case 0: 
	  			simpleInstructionsText = Resources.texts[0].get(31);
	  			break;
	  		case 1:
	  			simpleInstructionsText = Resources.texts[0].get(35);
	  			break;
	  		case 2: 
	  			simpleInstructionsText = Resources.texts[0].get(33);
	  			break;
	  		case 3: 
	  			simpleInstructionsText = Resources.texts[0].get(34);
	  			break;
	  		case 5:
	  			simpleInstructionsText = Resources.texts[0].get(32);
	  			break;
	  		default: break;
	  	}
	  }
	  
	  renderer.setText(simpleInstructionsText, boardRect.width-10);
	  renderer.setLineSpacing(-2);
	  renderer.paint(g, hintRect, 0, Graphics.HCENTER | Graphics.TOP);
	}

	private void paintHelp(Graphics g)
	{
	  // Arrows are drawn only when the text is at least as tall as helpRect, i.e. only when there
	  // is something to scroll.
	  if (scrollText.getTextHeight() >= helpRect.height)
	  {
	    Sprite sprite = Resources.sprites[19];
	    if(scrollUpVisible)
	    {
	      sprite.setFrame(0);
	      // TRANS_MIRROR_ROT180 flips the arrow vertically, so the same frame serves as the up
	      // arrow.
	      sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
	      sprite.setPosition((regions[7].x), boardRect.y + sprite.getHeight() );
	      sprite.paint(g);
	    }
	    if(scrollDownVisible)
	    {
	      sprite.setFrame(0);
	      sprite.setTransform(Sprite.TRANS_NONE);
	      sprite.setPosition(regions[8].x, boardRect.bottom() - sprite.getHeight() );
	      sprite.paint(g);
	    }
	  }
	        
		// Rewrites the shared helpRect on every paint; its height, which scroll() uses for its
		// limit, stays as initLayout set it.
		helpRect.x = 5;
		helpRect.width = canvas.getWidth()-5;
        
		scrollText.paint(g, helpRect, scrollOffset, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Resetting the clip to the whole screen matters because paintHud leaves clips set while
	 * drawing the meter.
	 */
	private void paintBackground(Graphics g)
	{
	   // clear the background
	   g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
	   g.setColor(0, 20, 80);
	   g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
	}

	/**
	 * Draws the top bar: a mirrored sprite 14 above the board, then a strip of sprite 16 with
	 * frame 0 as the left cap, frame 1 tiled in the middle and frame 2 as the right cap. A counter
	 * text sits in the strip, and the centred meter sprite 15 carries the score text to its right.
	 * A mode icon from sprite 21 sits on top.
	 */
	private void paintHud(Graphics g)
	{
		  Sprite sprite = Resources.sprites[15];
	    Sprite sprite2 = Resources.sprites[14];
	    Sprite sprite3 = Resources.sprites[21];
        	
	    sprite2.setPosition(0, boardRect.y - sprite2.getHeight());
	    sprite2.setTransform(Sprite.TRANS_MIRROR);
	    sprite2.setFrame(0);
	    sprite2.paint(g);
      
	    Sprite sprite1 = Resources.sprites[16];
      	    
	    sprite1.setFrame(0);
	    sprite1.setPosition(5, 0 + sprite.getHeight()/8);
	    sprite1.paint(g);
	    sprite1.setFrame(1);
    	    
	    int border = 5 + sprite1.getWidth();
      
	    // Middle tiles are laid from the end of the left cap for as long as a tile starts before
	    // the right cap's position.
	    while( border < GameCanvas2.screenWidth - 5 - sprite1.getWidth() )	{
        sprite1.setPosition(border, 0 + sprite.getHeight()/8);
      	sprite1.paint(g);
        border += sprite1.getWidth();   
   		}
      
	    sprite1.setFrame(2);
	    sprite1.setPosition(GameCanvas2.screenWidth - 5 - sprite1.getWidth(), 0 + sprite.getHeight()/8);
	    sprite1.paint(g);
      
	    BitmapFont bf = Resources.fonts[1];

	    Rect LeftRect = new Rect(5, 0 + sprite.getHeight()/8, sprite1.getWidth(), sprite1.getHeight());
    	    
	    String strategyString = " ";
	    
	    // Levels other than 1, 4, 6 and 7 show moves left, e.g. " m:18" for a limit of 30 with 12
	    // used. Level 7 shows moves used instead. Levels 1, 4 and 6 show seconds left only under
	    // 10, otherwise the text stays " ".
	    if( (level != 1 && level != 7) && level != 4 && level != 6 ) {
	 		strategyString += "m:";
	  	strategyString += Integer.toString(GameSettings.moveLimit - GameCanvas2.movesUsed);
	    }
	    else if(level == 7) {
   		strategyString = " m:";
	  	strategyString += Integer.toString(GameCanvas2.movesUsed);
	    }
	    else if( (level == 1 || level == 4 || level == 6) ) {
	    	if(GameSettings.timeLimit - GameData.logic.getElapsed() < 10) {
	    		strategyString = " "+Integer.toString(GameSettings.timeLimit - GameData.logic.getElapsed());
		    }
	    }
	    	
   	  // Level 3 appends the days left from GameLogic.turnCounter, and levels 2 and 6 append the
   	  // changes left. Once the count passes zero, "d0" is shown instead of a negative number. For
   	  // example, with changeLimit 5 and turnCounter 2, level 2 appends "d3".
   	  if(level == 3) {
	  	  if(GameSettings.dayLimit - GameLogic.turnCounter >= 0) {
	  	  	strategyString += "d";
	  	  	strategyString += GameSettings.dayLimit - GameLogic.turnCounter;
	  	  }
	  	  else {
	  	  	strategyString += "d0";
	  	  }
	    }
	    	
	    if(level == 2) {
	  	  if(GameSettings.changeLimit - GameLogic.turnCounter >= 0) {
	  	  	strategyString += "d";
	  	  	strategyString += GameSettings.changeLimit - GameLogic.turnCounter;
	  	  	System.out.println( (GameSettings.changeLimit - GameLogic.turnCounter)+" "+GameSettings.changeLimit+" "+GameLogic.turnCounter );
	  	  }
	  	  else {
	  	  	strategyString += "d0";
	  	  }
	    }
	   
	    if(level == 6) {
	      if(GameSettings.changeLimit - GameLogic.turnCounter >= 0) {
	     	  strategyString += "d";
	     	  strategyString += GameSettings.changeLimit - GameLogic.turnCounter;
	     		if(GameSettings.timeLimit - GameData.logic.getElapsed() < 10) {
	    			strategyString += " "+Integer.toString(GameSettings.timeLimit - GameData.logic.getElapsed());
		    	}
	     	}
	     	else {
	 	  	  strategyString += "d0";
	 	  	  if(GameSettings.timeLimit - GameData.logic.getElapsed() < 10) {
	    		  strategyString += " "+Integer.toString(GameSettings.timeLimit - GameData.logic.getElapsed());
		      }
	 	  	}
	     }
        
	    // x is one character width inside the left strip; y is half of the strip's bottom
	    // coordinate plus a quarter of the font height.
	    bf.drawChars(g,  strategyString.toCharArray(), LeftRect.x + bf.getCharWidth(), (LeftRect.y + LeftRect.height)/2 + bf.getHeight()/4, Graphics.LEFT | Graphics.VCENTER);
       
	    spriteSize = sprite.getHeight();
     
	    sprite.setPosition(boardRect.centerX() - (sprite.getWidth()>>1), 0);
	    sprite.setFrame(1);
	    sprite.paint(g);
      
      try
      {
	      // The score label "*:" and the value are drawn just right of the meter sprite.
	      Rect RightRect = new Rect(boardRect.centerX() - (sprite.getWidth()>>1) + sprite.getWidth() , 0 + sprite.getHeight()/8, canvas.getWidth(), sprite1.getHeight() );
	      String score = new StringBuffer().append("*:").append(Integer.toString( GameData.logic.getScore())).toString();
	   
	      bf.drawChars(g, score.toCharArray(), RightRect.x, (RightRect.y + RightRect.height)/2 + bf.getHeight()/4, Graphics.LEFT | Graphics.VCENTER);
        
	      if(level != GameSettings.timedMode) {
	        // Shift binds looser than subtraction in Java, so the clip top is (256 - spriteSize *
	        // progress) >> 8. The clipped frame 0 fill is drawn, then frame 1 unclipped, then the
	        // clipped fill again on top.
	        g.setClip( boardRect.centerX() - (spriteSize>>1),   256 - spriteSize * GameData.logic.getProgress() >> 8, sprite.getWidth(), sprite.getHeight() - sprite2.getHeight());
	        sprite.setFrame(0);
	        sprite.paint(g);
          
	        g.setClip( 0, 0 ,GameCanvas2.screenWidth, GameCanvas2.screenHeight );
	        sprite.setFrame(1);
	        sprite.paint(g);
          
	        g.setClip( boardRect.centerX() - (spriteSize>>1),  256 - spriteSize * GameData.logic.getProgress() >> 8, sprite.getWidth(), sprite.getHeight() - sprite2.getHeight());
	        sprite.setFrame(0);
	        sprite.paint(g);
          
	        g.setClip( 0, 0 ,GameCanvas2.screenWidth, GameCanvas2.screenHeight );
	      }
	      else if(level != GameSettings.freeMode) {
	        // Reached only for the timed mode: remaining time is scaled to 0..256 before the same
	        // clip formula. For example, with timeLimit 60 and 15 seconds elapsed, 45 * 256 / 60 =
	        // 192.
	        g.setClip( boardRect.centerX() - (spriteSize>>1),   256 - spriteSize * ((GameSettings.timeLimit - GameData.logic.getElapsed()) * 256 / GameSettings.timeLimit) >> 8 , sprite.getWidth(), sprite.getHeight() - sprite2.getHeight());
	        sprite.setFrame(0);
	        sprite.paint(g);
          
	        g.setClip( 0, 0 ,GameCanvas2.screenWidth, GameCanvas2.screenHeight );
	        sprite.setFrame(1);
	        sprite.paint(g);
          
	        g.setClip( boardRect.centerX() - (spriteSize>>1),  256 - spriteSize * ((GameSettings.timeLimit - GameData.logic.getElapsed()) * 256 / GameSettings.timeLimit) >> 8 , sprite.getWidth(), sprite.getHeight() - sprite2.getHeight());
	        sprite.setFrame(0);
	        sprite.paint(g);
          
	        g.setClip( 0, 0 ,GameCanvas2.screenWidth, GameCanvas2.screenHeight );
	      }
	    }
	    catch(Exception exception) {}
	      
	    // Classic and bonus-rounds modes draw frame 1 once more over the meter fill.
	    if(level == GameSettings.classicMode) {
	      sprite.setFrame(1);
	      sprite.paint(g);
	    }
	      
	    if(level == GameSettings.bonusRoundsMode) {
	      sprite.setFrame(1);
	      sprite.paint(g);
	    }
         
			// Maps level to icon frame; several levels share a frame, e.g. 0 and 7 use frame 0,
			// and 4, 5 and 8 use frame 4.
			switch( level ) {
				case 0: sprite3.setFrame(0); break;
				case 1: sprite3.setFrame(1); break;
				case 2: sprite3.setFrame(3); break;
				case 3: sprite3.setFrame(2); break;
				case 4: sprite3.setFrame(4); break;
				case 5: sprite3.setFrame(4); break;
				case 6: sprite3.setFrame(3); break;
				case 7: sprite3.setFrame(0); break;
				case 8: sprite3.setFrame(4); break;
				default: break;
			}
			
	    sprite3.setPosition(boardRect.centerX() - sprite3.getWidth()/2, sprite.getHeight()/2 - sprite3.getHeight()/2);
	    sprite3.paint(g);
	}

	/**
	 * Sprite 14 is drawn at the board's bottom edge, with sprite 18 centred just below it.
	 */
	private void paintBottomBar(Graphics g)
	{
	    Sprite sprite = Resources.sprites[18];
	    Sprite sprite1 = Resources.sprites[14];
	    sprite1.setPosition(0, boardRect.bottom());
	    sprite1.setFrame(0);
	    sprite1.paint(g);
      
	    sprite.setFrame(0);
	    sprite.setPosition(canvas.getWidth()/2 - sprite.getWidth()/2, (boardRect.bottom()) + sprite1.getHeight());
   	sprite.paint(g);
	}

	/**
	 * Soft-key backgrounds use sprite 16 pieces half off-screen at each bottom corner: frames 1
	 * and 2 on the left, 1 and 0 on the right. Icons from sprite 0 are centred on the same band.
	 * Which sides appear, and which icon frames, depends on the state and matches what
	 * isRegionActive accepts there.
	 */
	private void paintSoftKeys(Graphics g)
	{
		 Sprite sprite2 = Resources.sprites[0];
     Sprite sprite3 = Resources.sprites[16];

    // Play shows both keys, with icon 3 on the left and icon 4 on the right.
    if (state == STATE_PLAY)
    {
      sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      sprite3.setFrame(1);
      sprite3.setPosition( (canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      sprite3.setFrame(0);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(3);
      sprite2.setPosition(0, canvas.getHeight() - sprite3.getHeight() +sprite3.getHeight()/2 -sprite2.getHeight()/2);
      sprite2.paint(g);
      sprite2.setFrame(4);
    	sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), canvas.getHeight() - sprite3.getHeight() +sprite3.getHeight()/2 -sprite2.getHeight()/2);
      sprite2.paint(g);
    }
    else if(state == STATE_RESULT)
    {
			// A lost result offers both keys (icons 0 and 5), matching resultKey's back and
			// confirm actions; a won result shows only the left key with icon 1.
			if(GameData.logic.isLost()) {
      	sprite3.setFrame(1);
      	sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      	sprite3.paint(g);
         
	  		sprite3.setFrame(2);
	  		sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
	  		sprite3.paint(g);
   
	  		sprite3.setFrame(1);
	  		sprite3.setPosition( (canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
	  		sprite3.paint(g);
	  
	  		sprite3.setFrame(0);
        sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
	  		sprite3.paint(g);
            
	  		sprite2.setFrame(0);
	  		sprite2.setPosition(0, canvas.getHeight() - sprite3.getHeight()+ sprite3.getHeight()/2  - sprite2.getHeight()/2 );
	  		sprite2.paint(g);
	  		sprite2.setFrame(5);
    		sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), canvas.getHeight() - sprite3.getHeight()+ sprite3.getHeight()/2  - sprite2.getHeight()/2 );
    		sprite2.paint(g);
			}
			else if (GameData.logic.isWon()) {
        sprite3.setFrame(1);
        sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
        sprite3.paint(g);
              
        sprite3.setFrame(2);
        sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
        sprite3.paint(g);
              
        sprite2.setFrame(1);
        sprite2.setPosition(regions[0].x, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2  - sprite2.getHeight()/2);
        sprite2.paint(g);
      }
    }
    else if(state == STATE_HELP)
    {
    	   	
      // Help and menu show only the right-hand key with icon 9, the key that leaves them.
      sprite3.setFrame(1);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
    	    
      sprite3.setFrame(0);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
    	sprite3.paint(g);
    	
      sprite2.setFrame(9);
    	sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), (canvas.getHeight() - sprite3.getHeight())+ sprite3.getHeight()/2 - sprite2.getHeight()/2);
    	sprite2.paint(g);
    }
    
    else if(state == STATE_MENU )
    {
    	sprite3.setFrame(1);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
       
      sprite3.setFrame(0);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(9);
      sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), (canvas.getHeight() - sprite3.getHeight())+ sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
    }
    else if(state == STATE_HINT)
    {
      // Hint, goal and progress panels show only the left-hand key with icon 1.
      sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
        
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(1);
      sprite2.setPosition(0, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);	 
    }
    else if(state == STATE_GOAL)
    {
      sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
         
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(1);
      sprite2.setPosition(0, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
    }
    else if(state == STATE_PROGRESS)
    {
      sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
        
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(1);
      sprite2.setPosition(0, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
    }
    else if(state == STATE_RESTART)
    {
      // Restart and quit prompts show both keys, with icons 1 and 2.
      sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
        
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
         
      sprite3.setFrame(1);
      sprite3.setPosition( (canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
	  
      sprite3.setFrame(0);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
      
      sprite2.setFrame(1);
      sprite2.setPosition(0, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
      
      sprite2.setFrame(2);
      sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
    }
    else if(state == STATE_QUIT)
    {
    	sprite3.setFrame(1);
      sprite3.setPosition((0 - (sprite3.getWidth()/2)), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
        
      sprite3.setFrame(2);
      sprite3.setPosition((0 + (sprite3.getWidth()/2) ), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
   
      sprite3.setFrame(1);
      sprite3.setPosition( (canvas.getWidth() - (sprite3.getWidth()/2)) , canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
	  
      sprite3.setFrame(0);
      sprite3.setPosition((canvas.getWidth() - (sprite3.getWidth()/2)) - sprite3.getWidth(), canvas.getHeight() - sprite3.getHeight());
      sprite3.paint(g);
            
      sprite2.setFrame(1);
      sprite2.setPosition(0, (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
      
      sprite2.setFrame(2);
      sprite2.setPosition(GameCanvas2.screenWidth-sprite2.getWidth(), (canvas.getHeight() - sprite3.getHeight()) + sprite3.getHeight()/2 - sprite2.getHeight()/2);
      sprite2.paint(g);
    }
	}

		/**
		 * Fills the board rectangle and then a full-width band at the same height, so the panel
		 * spans the screen, with image 15 at its left edge.
		 */
		private void paintResultPanel(Graphics g)
		{
		  g.setColor(10, 60, 120);
		    
			g.fillRect(panelRect.x, panelRect.y, panelRect.width, panelRect.height);
		  	    
			 g.fillRect(0, panelRect.y, canvas.getWidth(), panelRect.height);
			g.drawImage(Resources.images[15], 0, panelRect.y, Graphics.TOP | Graphics.LEFT);
		}

		private void paintResult(Graphics g)
		{
			// A win is tested before a loss, the same order update() uses.
			if (GameData.logic.isWon()) {
		  	paintWin(g);
			} else if (GameData.logic.isLost()) {
				paintLoss(g);
			}
		}

		/**
		 * Draws one winner icon per star earned and none below oneStarScore. Three icons are
		 * centred with neighbours one icon width either side; two are left- and right-anchored at
		 * mid-screen so they meet in the middle. The base line is the total minus the line, change
		 * and day bonuses: for example, 500 - 60 - 40 - 0 = 400.
		 */
		private void paintWin(Graphics g)
		{
			BitmapFont bf = Resources.fonts[1];
			BitmapFont sf = Resources.fonts[3];
			
			Image winnerIcon = Resources.images[21];
			
      String score = " ";
      // First text row sits one font-1 height below the panel top; the star icons go two font-3
      // lines below it.
      int j = panelRect.y + bf.getHeight();
      
      int result = GameData.logic.getScore();
      if( result >= GameSettings.threeStarScore ) {
  			score = "***";
				g.drawImage(winnerIcon, GameCanvas2.screenWidth >> 1, j + sf.getHeight()*2, Graphics.HCENTER| Graphics.TOP);
				g.drawImage(winnerIcon, (GameCanvas2.screenWidth >> 1) - winnerIcon.getWidth(), j + sf.getHeight()*2, Graphics.HCENTER| Graphics.TOP);
				g.drawImage(winnerIcon, (GameCanvas2.screenWidth >> 1) + winnerIcon.getWidth(), j + sf.getHeight()*2, Graphics.HCENTER| Graphics.TOP);
      } else if( result >= GameSettings.twoStarScore ) {
  			score= "**";
  			g.drawImage(winnerIcon, GameCanvas2.screenWidth >> 1, j + sf.getHeight()*2, Graphics.TOP | Graphics.LEFT);
				g.drawImage(winnerIcon, GameCanvas2.screenWidth >> 1, j + sf.getHeight()*2, Graphics.TOP | Graphics.RIGHT);
      } else if( result >= GameSettings.oneStarScore ) {
  			score= "*";
  			g.drawImage(winnerIcon, GameCanvas2.screenWidth >> 1, j + sf.getHeight()*2, Graphics.HCENTER | Graphics.TOP);
      }
      
			sf.drawChars(g, (Resources.texts[0].get(56).toCharArray()), GameCanvas2.screenWidth >> 1 ,j, Graphics.HCENTER | Graphics.TOP);
      sf.drawChars(g, (new StringBuffer().append(Resources.texts[0].get(10)).append(" : ").append(result - GameData.logic.getLineBonus() - GameData.logic.getChangeBonus() - GameData.logic.getDayBonus()).toString().toCharArray()), GameCanvas2.screenWidth >> 1 , (GameCanvas2.screenHeight >> 1) - sf.getHeight(), Graphics.HCENTER | Graphics.TOP);
      sf.drawChars(g, (new StringBuffer().append(Resources.texts[0].get(57)).append(" : ").append(GameData.logic.getLineBonus()).toString().toCharArray()), GameCanvas2.screenWidth >> 1 , (GameCanvas2.screenHeight >> 1) + (sf.getHeight()>>1) , Graphics.HCENTER | Graphics.TOP);
      // The change bonus line appears only for level 2, and the day bonus line only for level 3.
      if(level == 2) sf.drawChars(g, (new StringBuffer().append(Resources.texts[0].get(59)).append(" : ").append(GameData.logic.getChangeBonus()).toString().toCharArray()), GameCanvas2.screenWidth >> 1 , (GameCanvas2.screenHeight >> 1) + sf.getHeight()*2 , Graphics.HCENTER | Graphics.TOP);
      else if(level == 3) sf.drawChars(g, (new StringBuffer().append(Resources.texts[0].get(58)).append(" : ").append(GameData.logic.getDayBonus()).toString().toCharArray()), GameCanvas2.screenWidth >> 1 , (GameCanvas2.screenHeight >> 1) + sf.getHeight()*2 , Graphics.HCENTER | Graphics.TOP);
      // The total is printed two font-3 lines above the panel bottom.
      sf.drawChars(g, (new StringBuffer().append("TOTAL : ").append(result).toString()).toCharArray(), GameCanvas2.screenWidth >> 1 , (panelRect.bottom() -  sf.getHeight()*2), Graphics.HCENTER | Graphics.TOP);
		}
		
		/**
		 * Draws the summary of a lost game
		 * @param g
		 */
		private void paintLoss(Graphics g)
		{
			BitmapFont bf = Resources.fonts[1];
			BitmapFont sf = Resources.fonts[3];
      String score = " ";
      int j = panelRect.y + bf.getHeight();
      
      int result = GameData.logic.getScore();
      if( result >= GameSettings.threeStarScore ) {
  			score = "***";
      }
      else if( result >= GameSettings.twoStarScore ) {
  			score = "**";
      }
      else if( result >= GameSettings.oneStarScore ) {
  			score = "*";
      }
  			
  		sf.drawChars(g, (Resources.texts[0].get(60).toCharArray()), GameCanvas2.screenWidth >> 1 ,j, Graphics.HCENTER | Graphics.TOP);
  		// String 52 is placed one line above mid-screen; the loss reason goes two lines under the
  		// title.
  		sf.drawChars(g, (Resources.texts[0].get(52).toCharArray()), GameCanvas2.screenWidth >> 1 , (GameCanvas2.screenHeight >> 1) - sf.getHeight(), Graphics.HCENTER | Graphics.TOP);
  		
  		// reason of the loss
  		switch( GameData.logic.getLoseReason() ) {
  			// Reason 1 uses string 63, 2 uses 61, 3 uses 64 and 4 uses 62; any other code falls
  			// back to 61, so a message always shows.
  			case 1:
    			sf.drawChars(g, (Resources.texts[0].get(63).toCharArray()), GameCanvas2.screenWidth >> 1 , j + (sf.getHeight()<<1) , Graphics.HCENTER | Graphics.TOP);
  				break;
  			case 2:
  				sf.drawChars(g, (Resources.texts[0].get(61).toCharArray()), GameCanvas2.screenWidth >> 1 , j + (sf.getHeight()<<1) , Graphics.HCENTER | Graphics.TOP);
  				break;
  			case 3:
  				sf.drawChars(g, (Resources.texts[0].get(64).toCharArray()), GameCanvas2.screenWidth >> 1 , j + (sf.getHeight()<<1) , Graphics.HCENTER | Graphics.TOP);
  				break;
  			case 4:
  				sf.drawChars(g, (Resources.texts[0].get(62).toCharArray()), GameCanvas2.screenWidth >> 1 , j + (sf.getHeight()<<1) , Graphics.HCENTER | Graphics.TOP);
  				break;
  			default:
  				sf.drawChars(g, (Resources.texts[0].get(61).toCharArray()), GameCanvas2.screenWidth >> 1 , j + (sf.getHeight()<<1) , Graphics.HCENTER | Graphics.TOP);
  				break;
  		}
  		
  		sf.drawChars(g, (new StringBuffer().append("TOTAL : ").append(result).toString()).toCharArray(), GameCanvas2.screenWidth >> 1 , (panelRect.bottom() -  sf.getHeight() ), Graphics.HCENTER | Graphics.TOP);
      
		}
		
	/**
	 * Returns the stars of the first entry that getEntries(0) yields from the current mode's
	 * table, or 0 when that list is null or empty.
	 */
	private int getBestStars() 
	{	
	  if( !bonusMode ) {
	    Vector vector = GameData.classicScores.getEntries(0);
	    int size = (vector != null ? vector.size() : 0);
			ScoreEntry entry = null;
	    if( size > 0 ) {
		    entry = (ScoreEntry) vector.elementAt(0);
		    return entry.stars;
	    } 
	    else {
	    	return 0;
	    }
	  }
	  else {
	  	Vector vector = GameData.bonusScores.getEntries(0);
	    int size = (vector != null ? vector.size() : 0);
	    ScoreEntry entry = null;
	    if(size > 0) {
		    entry = (ScoreEntry)vector.elementAt(0);
		    return entry.stars;
	    }
	    else {
	    	return 0;
	    }
	  }
	}

	/**
	 * Draws the four menu rows at regions 3, 4, 6 and 5. A row's strip uses sprite 16 when
	 * selected and sprite 23 otherwise, its button uses sprite 15 frame 1 when selected, and each
	 * row gets a label and a sprite-17 icon. Image 17 marks the selected region above and below.
	 */
	private void paintMenu(Graphics g)
	{
	    Sprite sprite = Resources.sprites[15];
	    Sprite spriteInfo = Resources.sprites[16];
	    Sprite spriteIcons = Resources.sprites[17];
	    Image arrow_up = Resources.images[17];

	    titleText.setText(Resources.texts[0].get(24), listRect.width);
      int offset = sprite.getHeight() /2 - spriteInfo.getHeight()/2;
      
      // The same image is drawn twice, TOP-anchored near the region's top and BOTTOM-anchored near
      // its bottom, both shifted up by a quarter of the image height.
      g.drawImage(arrow_up, canvas.getWidth() / 2, regions[selectedRegion].y - arrow_up.getHeight() / 4, Graphics.HCENTER | Graphics.TOP );
   	  g.drawImage(arrow_up, canvas.getWidth() / 2, regions[selectedRegion].y + regions[selectedRegion].height - arrow_up.getHeight() / 4, Graphics.HCENTER | Graphics.BOTTOM );
      
   	  Sprite bottomSprite;
     
   	  if(selectedRegion == 3) bottomSprite = Resources.sprites[16];
   	  else bottomSprite = Resources.sprites[23];
   	  bottomSprite.setFrame(0);
      bottomSprite.setPosition(5, regions[3].y + offset);
      bottomSprite.paint(g);
     
      bottomSprite.setFrame(1);
      // Tiles start one strip-piece width in and stop before the right cap's position.
      for(int i = bottomSprite.getWidth(); i < GameCanvas2.screenWidth - 5 - bottomSprite.getWidth(); i += bottomSprite.getWidth()){
        bottomSprite.setPosition(5 + i, regions[3].y + offset);
        bottomSprite.paint(g);
      }
      
      bottomSprite.setFrame(2);
      // 5 + width - piece - 10 puts the right cap five pixels from the right edge, mirroring the
      // left cap at x = 5.
      bottomSprite.setPosition(5 + GameCanvas2.screenWidth - bottomSprite.getWidth() - 10 , regions[3].y + offset);
      bottomSprite.paint(g);
      
      if(selectedRegion == 4) bottomSprite = Resources.sprites[16];
   	  else bottomSprite = Resources.sprites[23];
      bottomSprite.setFrame(0);
      bottomSprite.setPosition(5, regions[4].y + offset);
      bottomSprite.paint(g);
     
      bottomSprite.setFrame(1);
      for(int i = bottomSprite.getWidth(); i < GameCanvas2.screenWidth - 5 - bottomSprite.getWidth(); i += bottomSprite.getWidth()){
        bottomSprite.setPosition(5 + i, regions[4].y + offset);
        bottomSprite.paint(g);
      }
      
      bottomSprite.setFrame(2);
      bottomSprite.setPosition(5 + GameCanvas2.screenWidth - bottomSprite.getWidth() - 10 , regions[4].y + offset);
      bottomSprite.paint(g);
      
      if(selectedRegion == 6) bottomSprite = Resources.sprites[16];
   	  else bottomSprite = Resources.sprites[23];
      bottomSprite.setFrame(0);
      bottomSprite.setPosition(5, regions[6].y + offset);
      bottomSprite.paint(g);
     
      bottomSprite.setFrame(1);
      for(int i = bottomSprite.getWidth(); i < GameCanvas2.screenWidth - 5 - bottomSprite.getWidth(); i += bottomSprite.getWidth()){
        bottomSprite.setPosition(5+i, regions[6].y + offset);
        bottomSprite.paint(g);
      }
      
      bottomSprite.setFrame(2);
      bottomSprite.setPosition(5 + GameCanvas2.screenWidth - bottomSprite.getWidth() - 10 , regions[6].y + offset);
      bottomSprite.paint(g);
      
      if(selectedRegion == 5) bottomSprite = Resources.sprites[16];
   	  else bottomSprite = Resources.sprites[23];
      bottomSprite.setFrame(0);
      bottomSprite.setPosition(5, regions[5].y + offset);
      bottomSprite.paint(g);
     
      bottomSprite.setFrame(1);
      for(int i = bottomSprite.getWidth(); i < GameCanvas2.screenWidth - 5 - bottomSprite.getWidth(); i += bottomSprite.getWidth()){
        bottomSprite.setPosition(5+i, regions[5].y + offset);
        bottomSprite.paint(g);
      }
      
      bottomSprite.setFrame(2);
      bottomSprite.setPosition(5 + GameCanvas2.screenWidth - bottomSprite.getWidth() - 10, regions[5].y + offset);
      bottomSprite.paint(g);
      
      // This local shadows the textRect field; its y comes from the zero-sized regions[2], but it
      // is reassigned before being painted.
      Rect textRect = new Rect((5 + bottomSprite.getWidth()/2) + sprite.getWidth(), regions[2].y + offset, canvas.getWidth(), bottomSprite.getHeight());
      Rect textRect_sec = new Rect((5 + bottomSprite.getWidth()/2) + sprite.getWidth(), regions[3].y + offset, canvas.getWidth(), bottomSprite.getHeight());
      
      // Frame 1 marks the selected row's button.
      sprite.setFrame(0+ ( (selectedRegion == 3) ? 1 : 0 ));
      sprite.setPosition(5+bottomSprite.getWidth()/2, regions[3].y);
      sprite.paint(g);
      titleText.setText(Resources.texts[0].get(25), listRect.width);
      textRect_sec.y = regions[3].y + bottomSprite.getHeight()/4;
      titleText.paint(g, textRect_sec, 0, Graphics.LEFT | Graphics.VCENTER);
      spriteIcons.setFrame(5);
      spriteIcons.setPosition((5 + bottomSprite.getWidth()/2) + sprite.getWidth()/2 - spriteIcons.getWidth()/2,  regions[3].y + sprite.getHeight()/2 - spriteIcons.getHeight()/2);
      spriteIcons.paint(g);
      
      String menuButtonString;
      sprite.setFrame(0+ ( (selectedRegion == 4) ? 1 : 0) );
    	sprite.setPosition(5+bottomSprite.getWidth()/2, regions[4].y);
    	sprite.paint(g);
    	      
      // The label and icon frame (3 or 4) follow the current sound setting, so they change as soon
      // as menuKey or a touch toggles it.
      if(GameCanvas2.sound.isEnabled())
      {
       menuButtonString = Resources.texts[0].get(26);
      }
      else 
      {
        menuButtonString = Resources.texts[0].get(27);
      }
      titleText.setText(menuButtonString, listRect.width);
    	textRect_sec.y = regions[4].y + bottomSprite.getHeight()/4;
      titleText.paint(g, textRect_sec, 0, Graphics.LEFT | Graphics.VCENTER);
      spriteIcons.setFrame((GameCanvas2.sound.isEnabled() ? 3 : 4));
      spriteIcons.setPosition((5 + bottomSprite.getWidth()/2) + sprite.getWidth()/2 - spriteIcons.getWidth()/2,  regions[4].y + sprite.getHeight()/2 - spriteIcons.getHeight()/2);
      spriteIcons.paint(g);
      
      sprite.setFrame(0+ ( (selectedRegion == 6) ? 1 : 0) );
      sprite.setPosition(5+bottomSprite.getWidth()/2, regions[6].y);
      sprite.paint(g);
      titleText.setText(Resources.texts[0].get(22), listRect.width);
      textRect.y = regions[6].y + bottomSprite.getHeight()/4;
      titleText.paint(g, textRect, 0, Graphics.LEFT | Graphics.VCENTER);  
  		spriteIcons.setFrame(1);
      spriteIcons.setPosition((5 + bottomSprite.getWidth()/2) + sprite.getWidth()/2 - spriteIcons.getWidth()/2, regions[6].y + sprite.getHeight()/2 - spriteIcons.getHeight()/2);
      spriteIcons.paint(g);
    
      sprite.setFrame(0+ ( (selectedRegion == 5) ? 1 : 0) );
      sprite.setPosition(5+bottomSprite.getWidth()/2, regions[5].y);
      sprite.paint(g);
      titleText.setText(Resources.texts[0].get(19), listRect.width);
      textRect_sec.y = regions[5].y + bottomSprite.getHeight()/4;
      titleText.paint(g, textRect_sec, 0, Graphics.LEFT | Graphics.VCENTER);
  		spriteIcons.setFrame(6);
      spriteIcons.setPosition((5 + bottomSprite.getWidth()/2) + sprite.getWidth()/2 - spriteIcons.getWidth()/2, regions[5].y + sprite.getHeight()/2 - spriteIcons.getHeight()/2);
      spriteIcons.paint(g);
	 
	}
	
  public void keyReleased(int keyCode)
  {
 
  }
  
  /**
   * Routes a key by state and repaints afterwards in every case. Pointer handlers also call this
   * with the key codes they simulated.
   */
  public void keyPressed(int keycode)
{
  switch( state )
  {
	  case STATE_PLAY:
	  {
		  // Corner keys 1, 3, 7 and 9 are tested before the action mappings, so they never reach a
		  // move. Action ids 3, 4, 1 and 2 move left, right, up and down, and 5 selects.
		  if(Keys.isBack(keycode))
	      {
			  openMenu();
	      }
	      else if(Keys.isConfirm(keycode))
	      {
	      	GameData.logic.confirm();
	      }
	      else if(keycode==Canvas.KEY_NUM1 || keycode==Canvas.KEY_NUM3 || keycode==Canvas.KEY_NUM9 || keycode==Canvas.KEY_NUM7)
	      {
	        // corner keys are ignored
	      }
	      else if(Keys.isAction(3, keycode))  GameData.logic.moveLeft();
	      else if(Keys.isAction(4, keycode)) GameData.logic.moveRight();
	      else if(Keys.isAction(1, keycode))    GameData.logic.moveUp();
	      else if(Keys.isAction(2, keycode))  GameData.logic.moveDown();
	  	  else if( Keys.isAction(5, keycode) ) GameData.logic.select();
			  break;
	  }
	  case STATE_RESULT:
	  {
		  resultKey(keycode);
      break;
	  }
	  case STATE_MENU:
	  {
		  if(keycode==Canvas.KEY_NUM1 || keycode==Canvas.KEY_NUM3 || keycode==Canvas.KEY_NUM9 || keycode==Canvas.KEY_NUM7) break;
		  menuKey(keycode);
		  break;
	  }
	  case STATE_HELP: {
		  // In help, only back does something: it returns to the menu with the text rewound and
		  // the selection on the help row, 6.
		  if(keycode==Canvas.KEY_NUM1 || keycode==Canvas.KEY_NUM3 || keycode==Canvas.KEY_NUM9 || keycode==Canvas.KEY_NUM7) break;
	    else if(Keys.isBack(keycode))
	    {
	      state = STATE_MENU;
	      scrollOffset = 0;
		    scrollUpVisible = false;
		  	scrollDownVisible = true;
		  	selectedRegion = 6;
		  	resetInput();
	    }
      break;
	  }
	  case STATE_HINT:
	  {
	    // At hint step 0, confirm raises the shared counter and stays on the hint panel to show
	    // the level-specific page; at step 1, it moves to the goal panel.
	    if( Keys.isConfirm(keycode) ) {
	    	if( GameCanvas2.hintStep == 0 )
	    	{
	    		state = STATE_HINT;
	    		GameCanvas2.hintStep++;
	    	}
	    	else if ( GameCanvas2.hintStep == 1 )
	    	{
	    		state = STATE_GOAL;
	    	}
	    }
	    break;
	  }
	  case STATE_GOAL:
	  {
	  	if( Keys.isConfirm(keycode) ) {
	    	state = STATE_PLAY;
	  	}
	    break;
	  }
	  case STATE_RESTART:
	  {
			// Confirm reloads the level settings, zeroes the move count and restarts the logic at
			// its current level, with the round count only in rounds modes. Back returns to the
			// menu.
			if(Keys.isConfirm(keycode)) {
				if(!bonusMode) GameSettings.loadClassic(levelValue);
				else GameSettings.loadBonus(levelValue);
				
				GameCanvas2.movesUsed = 0;
				if( level == GameSettings.roundsMode || level == GameSettings.bonusRoundsMode ) {
      		GameData.logic.start(GameData.logic.getLevel(), GameSettings.roundCount, GameSettings.boardColumns, GameSettings.boardRows); 
	  		}
	  		else {
  	    	GameData.logic.start(GameData.logic.getLevel(), 1, GameSettings.boardColumns, GameSettings.boardRows); 
	  		}
				state = STATE_PLAY;
				resetInput();
			} else if(Keys.isBack(keycode)) {
				state = STATE_MENU;
				resetInput();
			}
			break;	  	
	  }
	  case STATE_QUIT:
	  {
			if(Keys.isBack(keycode))
			{
				state = STATE_MENU;
			}
			// Back and confirm are tested independently; confirm replaces this screen with the
			// main menu and swaps to looping menu music when sound is on.
			if(Keys.isConfirm(keycode))
			{
				canvas.setScreen(new MainMenu(canvas, 0));
				if(GameCanvas2.sound.isEnabled()) { GameCanvas2.sound.stop(); GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1); }
				resetInput();
			}
			break;
	  }
	  default: break;
  }
  canvas.repaint();
}

/**
 * The store is saved on every entry to the menu, opening it first if needed, and the highlight
 * starts on the restart row.
 */
private void openMenu() 
{
	int mode = storeIndex(0);
	if(!GameData.stores[mode].isOpen() ) {
  	GameData.stores[mode].open();
	}
	GameData.stores[mode].save();
  state = STATE_MENU;
  selectedRegion = 3;
}

/**
 * Down moves 3 to 4 to 6 to 5 and back to 3, and up moves the reverse way, following the rows'
 * order on screen. Select restarts, toggles sound, opens help or asks to quit. Back is checked
 * after the switch, so it returns to play from any row.
 */
private void menuKey(int keyCode)
{
  switch( selectedRegion ) {
		case 3:
		{
			if(Keys.isAction(1, keyCode)) {
				selectedRegion = 5;
			} else if(Keys.isAction(2, keyCode)) {
				selectedRegion = 4;
			} else if( Keys.isAction(5, keyCode) ) {
          state = STATE_RESTART;
          canvas.repaint();
			}
			break;
		}
		case 4:
		{
			if(Keys.isAction(1, keyCode)) {
				selectedRegion = 3;
			} else if(Keys.isAction(2, keyCode)) {
				selectedRegion = 6;
			} else if( Keys.isAction(5, keyCode) ) {
          // The sound object and MusicFlags.enabled are switched together, and music stops or
          // restarts to match.
          if( GameCanvas2.sound.isEnabled() ) {
          	GameCanvas2.sound.setEnabled(false);
          	MusicFlags.enabled = false;
         
          	GameCanvas2.sound.stop();
          } else {
          	GameCanvas2.sound.setEnabled(true);
          	MusicFlags.enabled = true;
         
          	GameCanvas2.sound.play(SoundId.GAME_MUSIC, -1);
          }
			}
			break;
		}
		case 5:
		{
			if(Keys.isAction(1, keyCode)) {
				selectedRegion = 6;
			} else if( Keys.isAction(2, keyCode) ) {
				selectedRegion = 3;
			} else if( Keys.isAction(5, keyCode) ) {
          state = STATE_QUIT;
			}
			break;
		}
		case 6:
		{
			if(Keys.isAction(1, keyCode)) {
				selectedRegion = 4;
			} else if(Keys.isAction(2, keyCode)) {
				selectedRegion = 5;
			} else if( Keys.isAction(5, keyCode) ) {
          state = STATE_HELP;
			}
			break;
		}
		default: break;
  }
  if(Keys.isBack(keyCode)) {
  	state = STATE_PLAY;
  	resetInput();
  	System.out.println("Som sa az utut");
	}
}

/**
 * After a loss, back leaves for the main menu with menu music, and confirm reloads settings and
 * restarts the game behind the goal panel. After a win, confirm saves the score, moves the level
 * cursor on and opens the level chooser; select only records the score.
 */
private void resultKey(int keyCode)
{
	if(GameData.logic.isLost()) {
		if (Keys.isBack(keyCode)) {
				resetInput();
        inputText = "";
        canvas.setScreen(new MainMenu(canvas, 0));
        if(GameCanvas2.sound.isEnabled()) { 
        	GameCanvas2.sound.stop(); 
        	GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1); 
       	}
		}
		else if( Keys.isConfirm(keyCode) ) {
  		inputText = "";
  		resetInput();
				
			if(!bonusMode) GameSettings.loadClassic(levelValue);
			else GameSettings.loadBonus(levelValue);
			GameCanvas2.movesUsed = 0;
				
			// Outside rounds modes, settings are loaded a second time just before start(), which
			// plays a single round.
			if(level != GameSettings.roundsMode && level != GameSettings.bonusRoundsMode ) {
      	state = STATE_GOAL;
      	if(!bonusMode) GameSettings.loadClassic(levelValue);
      	else GameSettings.loadBonus(levelValue);
  			GameData.logic.start(GameData.logic.getLevel(), 1, GameSettings.boardColumns, GameSettings.boardRows); 
  		} 
  		else {
  			state = STATE_GOAL;
      	GameData.logic.start(GameData.logic.getLevel(), GameSettings.roundCount, GameSettings.boardColumns, GameSettings.boardRows); 
  		}
      	
  		GameCanvas2.sound.stop();
  		if ( GameCanvas2.sound.isEnabled() ) {
        GameCanvas2.sound.play(SoundId.GAME_MUSIC, -1);
      }
  	}
	}
	else if(GameData.logic.isWon())
	{
		if( Keys.isConfirm(keyCode) ) {
			state = STATE_GOAL;
      inputText = "";
      resetInput();
      saveScore();
      
      // advance to the next level in the level grid
      if( !bonusMode ) {
	      // The classic grid has four columns and its last index is 59; indices 19 and 39 end a
	      // page, which turns the page and resets the row. For example, index 7 in column 3
	      // becomes index 8, column 0, next row; index 19 goes to page + 1, row 0, index 20.
	      if( GameCanvas2.levelIndex < 59 ) {
	      	if( GameCanvas2.levelColumn < 3 ) {
		    		GameCanvas2.levelColumn++;
		    		GameCanvas2.levelIndex++;
		    	} else {
		      	if( GameCanvas2.levelIndex == 19 ) {
		      		GameCanvas2.levelPage++;
		      		GameCanvas2.levelRow = 0;
		      	} else if( GameCanvas2.levelIndex == 39 ) {
		      		GameCanvas2.levelRow = 0;
		      		GameCanvas2.levelPage++;
		      	} else {
		      		GameCanvas2.levelRow++;
		      	}
		        GameCanvas2.levelColumn = 0;
		        GameCanvas2.levelIndex++;
		      }
			  }
		  } else {
			  // The bonus grid advances the same way up to index 19, with no page turns.
			  if( GameCanvas2.levelIndex < 19 ) {
		  	  if( GameCanvas2.levelColumn < 3 ) {
	    		  GameCanvas2.levelColumn++;
	    		  GameCanvas2.levelIndex++;
		      } else {
	      	  GameCanvas2.levelColumn = 0;
	      	  GameCanvas2.levelRow++;
	      	  GameCanvas2.levelIndex++;
		      }
			  }
		  }
			
		  if(!bonusMode)
      {
        canvas.setScreen(new ClassicLevelScreen(canvas, 0));
      }    
      else 
      {
    	  canvas.setScreen(new LevelSelect(canvas, 0));
      }
			
		  GameCanvas2.sound.stop();
		  if ( GameCanvas2.sound.isEnabled() ) {
		      GameCanvas2.sound.play(SoundId.MENU_MUSIC, -1);
		  }
		} else if( Keys.isAction(5, keyCode) ) {
			selectedScore = GameData.logic.getScore();
		}
	}
	
}
   
  /**
   * Board touches during play go straight to the logic with the drag flag cleared. Any other touch
   * is tested against every active region; each hit sets selectedRegion, so the last match wins.
   * Regions 0, 1 and rows other than 4 only mark a simulated key as pressed, and pointerReleased
   * fires it. Region 4 toggles sound at once, and region 1 in help leaves for the menu directly.
   */
  public void pointerPressed(int x, int y)
  {
    if( state == STATE_PLAY && boardRect.contains(x, y) )
    {
    	GameLogic.dragged = false;
      GameData.logic.touch(x, y);
      return;
    }
    
    else
    {
      for (int i = 0; i < regions.length; i++)
      {
        if ( isRegionActive(i,state) && regions[i].contains(x, y)) {
          selectedRegion = i;
          switch (selectedRegion)
          {
					  case 0:
					  {
					  	if(state != STATE_MENU) Keys.press(-6);
					  	else Keys.press(-6);
					  	break;
					  }
					  case 1:
					  {
					  	if(state == STATE_HELP) {			
								state = STATE_MENU;
					      scrollOffset = 0;
					    	scrollUpVisible = false;
					    	scrollDownVisible = true;
					    	canvas.repaint();
					    	break;
					    }
					    else {
					    	System.out.println("a som tu :D");
					    	Keys.press(-7);
					    	System.out.println("a som tu :D");
					    	break;
					    }
					  }
					  case 4:
					  {
               if(GameCanvas2.sound.isEnabled())
							 {
								 GameCanvas2.sound.setEnabled(false);
								 GameCanvas2.sound.stop();
							 }
							 else
							 {
								 GameCanvas2.sound.setEnabled(true);
								 GameCanvas2.sound.play(SoundId.GAME_MUSIC, -1);
							 }
               canvas.repaint();
						  break;
					  }
					  default:
					  {
					  	Keys.press(Canvas.KEY_NUM5);
					  	canvas.repaint();
					  	break;
					  }
					}
        }
			}
    }
    System.out.println("Koniec metody "+state);
}

  /**
   * Lists which regions accept touches per state. Play, quit, result and restart accept 0 and 1;
   * the menu accepts 0 to 6; help accepts only 1; goal and hint accept only 0. Any other state
   * accepts none.
   */
  private boolean isRegionActive(int menuItem, int menuState)
  {
    if( 	 menuState == STATE_PLAY ) {
    	if( menuItem == 1 ) {
    		return true;
    	} else if( menuItem == 0 ) {
	  		return true;
    	}
    	return false;
    } else if (menuState == STATE_QUIT) {
    	if( menuItem == 1 ) {
    		return true;
    	} else if( menuItem == 0 ) {
    		return true;
    	}
    	return false;
    } 
    else if (menuState == STATE_MENU) {
    	if(menuItem == 0) return true;
    	else if(menuItem == 1) return true;
    	else if(menuItem == 2) return true;
    	else if(menuItem == 3) return true;
    	else if(menuItem == 4) return true;
    	else if(menuItem == 6) return true;
    	else if(menuItem == 5) return true;
    } else if ( menuState == STATE_HELP ) {
			if(menuItem == 1 ) return true;
		} else if( menuState == STATE_RESULT ) {
    	if( menuItem == 1 ) {
    		return true;
    	} else if( menuItem == 0 ) {
	  		return true;
    	}
		} else if( menuState == STATE_RESTART ) {
    	if( menuItem == 1 ) {
    		return true;
    	} else if( menuItem == 0 ) {
	  		return true;
    	}
		} else if( menuState == STATE_HELP ) {
			if(menuItem == 1) return true;
		} else if( menuState == STATE_GOAL ) {
			if(menuItem == 0) return true;
		} else if( menuState == STATE_HINT ) {
			if (menuItem == 0) return true;
		}
    return false;					
  }

  /**
   * Dragging inside the board during play keeps feeding the logic. In help, a drag within
   * listRect's columns scrolls down when in the lower half and up when in the upper half,
   * excluding bands one sprite-0 height tall at the top and bottom. Leaving the selected region
   * releases its simulated key, so the release no longer fires it.
   */
  public void pointerDragged(int x, int y)
  {
    if(state == STATE_PLAY && boardRect.contains(x, y))
    {
      GameData.logic.touch(x, y);
      return;
    }
    
    if(state == STATE_HELP)
    {
      if(y > GameCanvas2.screenHeight/2 && y < GameCanvas2.screenHeight - Resources.sprites[0].getHeight())
      {
        if((x >= listRect.x) && (x <= listRect.x + listRect.width))
          scrollDown();
      }
      else if((y < GameCanvas2.screenHeight/2) && (y > 0 + Resources.sprites[0].getHeight()))
      {
        if((x >= listRect.x) && (x <= listRect.x + listRect.width))
          scrollUp();
      }
    }
    
    if( regions[selectedRegion].contains(x, y) ) {
        
    } else {
      switch (selectedRegion)
      {
			  case 0:
			  {
			  	Keys.release(-6);
			  	break;
			  }
			  case 1:
			  {
			  	if(state == STATE_HELP) {
			    	state = STATE_MENU;
			    	scrollOffset = 0;
				  	scrollUpVisible = false;
					  scrollDownVisible = true;
					  break;
		    	}
	        Keys.release(-7);
					break;
			  }
			  default:
			  {
			  	Keys.release(Canvas.KEY_NUM5);
		    	if(state == STATE_MENU) {
		     		selectedRegion = 1;
		    		canvas.repaint();
						break;
			  	}
			  }
      }
    }
    
    System.out.println(state);
  }
  
  /**
   * A simulated key fires only if it is still marked pressed, i.e. no drag cancelled it, and is
   * then released. After a menu row fires, selectedRegion becomes 1, so no menu row stays
   * highlighted.
   */
  public void pointerReleased(int x, int y)
  {
    switch( selectedRegion ) {
		  case 0:
		  {
		  	if( Keys.isPressed(-6) )
	      {
	        keyPressed(-6);
	        Keys.release(-6);
	      }
				break;
		  }
		  case 1:
		  {
				if(state == STATE_HELP) {
		     	state = STATE_MENU;
		      scrollOffset = 0;
		    	scrollUpVisible = false;
		    	scrollDownVisible = true;
		    	break;
		    }
		    else if( Keys.isPressed(-7) ) {
		    	keyPressed(-7);
		    	Keys.release(-7);
		    }
        break;
		  }
		  default:
		  {
      	if( Keys.isPressed(Canvas.KEY_NUM5) ) {
          keyPressed(Canvas.KEY_NUM5);
  	    	Keys.release(Canvas.KEY_NUM5);
        }
	    	if(state == STATE_MENU) {
	     		selectedRegion = 1;
	    		canvas.repaint();
					break;
		  	}
		  }
    }
    System.out.println("2released koniec metody: "+state);
    
  }

	/**
	 * Same half-line step and clamp at 0 as the up branch of scroll(), but driven by drag events.
	 */
	public void scrollUp()
	{
		if(Resources.useSystemFont)
		{
			scrollOffset -= Font.getDefaultFont().getHeight()>>1;
			scrollUpVisible = true;
			scrollDownVisible = true;
		}
		else 
		{
			scrollOffset -= Resources.fonts[3].getHeight()>>1;
			scrollUpVisible = true;
			scrollDownVisible = true;
		}
		
		if(scrollOffset < 0)
		{
			scrollOffset = 0;
	    scrollUpVisible = false;
	    scrollDownVisible = true;
		}
		redraw = true;
      
		canvas.repaint();
	}

	/**
	 * The limit here is the text height minus boardRect.height, while scroll() subtracts
	 * helpRect.height. For example, with 400 pixels of text, a 192-pixel board and a 152-pixel
	 * helpRect, dragging stops at 208 and keys stop at 248.
	 */
	public void scrollDown()
	{
		int maxOffset = (scrollText.getTextHeight() - boardRect.height);
		
		if(Resources.useSystemFont)
		{
			scrollOffset += Font.getDefaultFont().getHeight()>>1;
			scrollUpVisible = true;
			scrollDownVisible = true;
		}
		else 
		{
			scrollOffset += Resources.fonts[3].getHeight()>>1;
			scrollUpVisible = true;
			scrollDownVisible = true;
		}
		 
		if(scrollOffset > maxOffset)
		{
			scrollOffset = maxOffset;
		  scrollUpVisible = true;
		  scrollDownVisible = false;
		}
		redraw = true;
		
		canvas.repaint();
	}

}
