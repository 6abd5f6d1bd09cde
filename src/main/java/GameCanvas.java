/*
 * Runs a vertically scrolling shooter on a MIDP Canvas, along with its menus, info and download
 * screens and a three-digit registration check, all drawn into one offscreen image that paint
 * copies to the display. The thread started by resumeGame loops: rungame picks a screen method
 * from STATE, that method reads the KEY and keyPressed fields set by the key callbacks and draws
 * the frame, then repaint and serviceRepaints show it and the thread sleeps FRAME_TIME
 * milliseconds. Gameplay keeps 18 sprite slots in parallel arrays: 0 to 8 enemies, 9 the boss, 10
 * to 13 enemy shots, 14 the hero and 15 the hero bullet. Each slot has a state, a start index into
 * ANIMATION_FRAMES and x and y paths through the X_MOVES and Y_MOVES step tables. Each LEVEL_n
 * method counts STORYBOARD frames, spawns waves on fixed frames and ends with a boss whose defeat
 * raises LEVEL, while registration data lives in static fields of StarBlast that the midlet loads
 * and saves.
 */
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly every field is package-visible mutable state shared by the key callbacks, which the
 * platform calls on its event thread, and by the game thread, which reads and clears KEY; there is
 * no locking, so a key event can arrive between two checks made in the same frame.
 */
final class GameCanvas extends Canvas implements Runnable {
    /**
     * Used by resumeGame to show this canvas and by USCITA_APP to clear the screen before exiting.
     */
    Display display;
    /**
     * Set only by start_canvas from getWidth and getHeight; the layout values, star positions and
     * movement tables are all derived from them, so they must be set before INIT_STARS and
     * INIT_TABLES run.
     */
    int WIDTH, HEIGHT;
    /**
     * Both fonts must exist before start_canvas runs, because it measures SMALL_FONT to place the
     * score; the constructor creates them before calling it.
     */
    Font SMALL_FONT, LARGE_FONT;

    //For rendering stuff in an offscreen image
    Image OFFSCREEN_IMAGE;
    /**
     * Every screen method draws through this Graphics, which belongs to OFFSCREEN_IMAGE; its font
     * and color carry over from one call to the next, so a method that draws text sets the font it
     * needs first.
     */
    Graphics OFFSCREEN_GRAPHICS;

    /**
     * Static, so one generator serves the stars, the random spawn offsets, the device code and the
     * seed digits.
     */
    static Random RNG = new Random();

    //Game loop flag
    boolean running;
    /**
     * Created once by resumeGame; run() is its body.
     */
    Thread gameThread;

    //Coordinates
    int CENTER_X, CENTER_Y;

    //Background resized to fit the available screen
    Image BACKGROUND_IMAGE;
    /**
     * Unscaled source for BACKGROUND_IMAGE: the title image /t in the menus, or a level image /b1
     * to /b4 during play; every place that replaces it also rescales it to the screen with
     * scale_image.
     */
    Image BACKGROUND_MIDLET_IMAGE;

    //Midlet reference so I can force exit from game here
    static StarBlast midlet;

    /**
     * Fifteen-character buffer; the constructor overwrites every character with '3', '5' and
     * thirteen random digits and then copies it to StarBlast.deviceCode, which check_regcode and
     * REGEN_REGMAP read one digit at a time.
     */
    static StringBuffer regCode = new StringBuffer("000000000000000");

    /**
     * After start_canvas the MIN_ and MAX_VISIBLE values span the whole canvas, 0 to WIDTH and 0
     * to HEIGHT; INFO_SCROLL_X is the left edge of the scrolling info text.
     */
    int INFO_SCROLL_X, MIN_VISIBLE_X, MAX_VISIBLE_X, MIN_VISIBLE_Y, MAX_VISIBLE_Y;

    //Variables
    int FRAME_TIME, BLINK_COUNTER, STATE, END_SCREEN_TIME, INTRO_TIME, OPTION, DIFFICULTY;

    //Menu strings
        //MAIN TITLE
    String URL = "www.games.example";
    /**
     * Title menu labels; TITLE_MENU draws only the one picked by OPTION (0 to 4), between arrows.
     */
    String NEWGAME = "New Game";
    String LEVELSELECT = "Select Level";
    String INFO = "Info";
    /**
     * Centered in LARGE_FONT by WIN_SCREEN and LOSE_SCREEN.
     */
    String WIN_MESSAGE = "Congratulations";
    String DEFEAT_MESSAGE = "Game Over";
        //DIFFICULTY
    String DIF_LVL1 = "Easy";
    /**
     * Listed top to bottom by DIFFICULTY_MENU as DIFFICULTY values 1, 2 and 3.
     */
    String DIF_LVL2 = "Medium";
    String DIF_LVL3 = "Hard";
    /**
     * Label of title option 4.
     */
    String EXIT = "Exit";
        //INFO SCREEN
    String INFO_MSG = "A new space mission with dangerous enemies coming from Deep Space is about to start...watch out for the enemies that are already looking for you! This time it will be very difficult to face them all...are you ready for the final challenge? Keys: 2 - Up, 4 - Left, 6 - Right, 8 - Down, 5 - Fire.";
        //DOWNLOAD
    String DOWNLOAD = "Download";

    /**
     * Holds the last key seen: a Canvas game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), -6 or
     * -7 for the soft keys, or 40000 plus a digit while STATE is 12. It keeps its value after a
     * release; a screen method sets it to 0 once it acts, so one press triggers one action.
     */
    int KEY = 0;
    /**
     * Set true by a press and false by a release or by a repeat of FIRE; most menu actions test
     * it, so a released key still held in KEY does nothing there.
     */
    boolean keyPressed = false;
    /**
     * Prefix drawn before SCORE_STR; it is empty, so only the digits show.
     */
    String IN_GAME_MSG = "";
    /**
     * Pixels the hero bullet rises per frame in LEVELGAME.
     */
    int BULLET_SPEED = 10;

    //SCORE STUFF
    int SCORE = 0;
    /**
     * Zero-padded five-digit text of SCORE; addscore rebuilds it and TITLE_MENU resets it.
     */
    String SCORE_STR = "00000";

    /**
     * Number of enemy-shot slots, counted from slot 10, that LEVELGAME moves and COLLISION_MANAGER
     * tests against the hero; 4 covers slots 10 to 13.
     */
    int TOTAL_ENEM = 4;
    /**
     * START_GAME sets it to 8 plus LEVEL; each bullet hit takes 2 and the boss dies once the value
     * falls below 0.
     */
    int BOSS_LIFE = 0;
    //Range of the random spawn offset
    int SPAWN_RANGE;
    /**
     * Slot count passed to load_sprites, which sizes every per-slot array with it.
     */
    int NUM_SPRITES;
    /**
     * X of the score text, which leaves 4 pixels to the right edge; computed in start_canvas.
     */
    int DRAW_X_SCORE;
    /**
     * Six heart images, /e0 to /e5; DRAW_HEARTS shows as many as LIVES.
     */
    Image HEART1, HEART2, HEART3, HEART4, HEART5, HEART6;
    /**
     * Hero speed, in pixels per frame, for a held direction.
     */
    int HERO_INC = 4;
    /**
     * Set by PLAYER_INTERACTION: 0 left, 1 right, 2 up, 3 down, 11 after releasing left, 12 after
     * releasing right, 13 still, firing or at a side edge; it picks SPRITE_ANIMATION[14].
     */
    int HERO_STATE;
    /**
     * Frames spent blinking after a hit; LEVELGAME brings the hero back once this passes 10.
     */
    int HERO_BLINK_COUNT = 0;

    //Stars
    int[] STAR_X_STACK, STAR_Y_STACK, STAR_COLOR;
    /**
     * Set to 60 by INIT_STARS; DRAW_STARS splits the stars into four equal groups by speed.
     */
    int STAR_COUNT;

    //Scrolling background
    int SCROLL_Y, SCROLL_SPEED;

    //Animation frame -> sprite image index, -1 ends an animation
    int[] ANIMATION_FRAMES = new int[] {0, -1, -1, -1, -1, 0, -1, -1, -1, -1, 0, -1, -1, -1, -1, 16, 16, 16, 17, 17, 17, -1, -1, -1, -1, 14, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, 10, -1, -1, -1, -1, -1, -1, -1, -1, -1, 11, 11, 13, 13, -1, 32, -1, -1, -1,
            -1, 29, 29, 30, 30, -1, 33, -1, -1, -1, -1, 5, 5, 6, 6, 7, 7, 8, 8, -1, -1, 31, -1, -1, -1, -1, 1, 1, 2, 2,
            -1, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
            -1, 3, 3, 3, 4, 4, 4, 9, 9, 9, -1, 29, 29, 29, 30, 30, 30, -1, -1, -1, -1, 33, 33, 32, 32, 33, 33, 32, 32,
            -1, -1, 19, 19, 19, 20, 20, 20, 21, 21, 21, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3, 3, 3, 3, 3, 3, 3,
            3, 3, -1, 18, -1, -1, -1, -1, 34, -1, -1, -1, -1, 12, 19, 12, 19, 12, 19, 12, 19, 12, 19, 12, 19, 12, 19,
            -1, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 8, 8, 12, 12, 12, 12, 12, 12, 12, -1, 22, 22, 23, 23, 24, 24, 25, 25, 26,
            26, 27, 27, 24, 24, 28, 28, -1, -1, -1, -1};
    //First animation frame of every sprite slot
    int[] SPRITE_ANIMATION = new int[] {45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 175, 175, 175, 175, 0, 175, 175, 175};
    /**
     * Frame counter of the current level. START_GAME resets it and every LEVEL_n increments it
     * first; spawns fire only when it equals exact values, so it must advance by one per frame.
     */
    int STORYBOARD = 0;

    //Sprite stuff
    Image[] SPRITE_STACK;
    /**
     * Per-slot sprite data, each array NUM_SPRITES long. SPRITE_STATE is 0 free, 1 active, 2
     * playing a hit or death animation, and 3 blinking (hero only); SPRITE_CURRENT_FRAME is added
     * to SPRITE_ANIMATION[slot] to index ANIMATION_FRAMES.
     */
    int[] SPRITE_X_STACK, SPRITE_Y_STACK, SPRITE_WIDTH_STACK, SPRITE_HEIGHT_STACK, SPRITE_STATE, SPRITE_CURRENT_FRAME;

        //Movement stuff
        int[] X_PATH_START, X_PATH_END, X_PATH_STEP, X_PATH_INDEX, Y_PATH_START, Y_PATH_END, Y_PATH_STEP, Y_PATH_INDEX;

    /**
     * Starts at 6, 5 or 4 depending on difficulty; a hit takes 2, a boss kill gives 1 back up to
     * 6, and below 1 the hero dies.
     */
    int LIVES;
    //Per-step movement tables
    int[] X_MOVES, Y_MOVES;

    //Paths: x start, x end, y start, y end, x step, y step
        int[] PATH_TABLE = new int[] {0, 255, 256, 256, 3, 1, 256, 256, 256, 256, 0, 0, 257, 257, 257, 257, 0, 0, 258, 258, 258, 258, 0, 0, 0,
            255, 256, 256, 4, 2, 259, 259, 259, 259, 0, 0, 261, 261, 261, 261, 0, 0, 262, 262, 262, 262, 0, 0, 0, 128,
            0, 255, 2, 3, 0, 255, 0, 255, 2, 3, 128, 255, 256, 256, 3, 0, 0, 128, 256, 256, 3, 0, 128, 255, 256, 256, 2,
            0, 0, 128, 256, 256, 2, 0, 264, 264, 264, 264, 0, 0, 265, 265, 265, 265, 0, 0, 266, 266, 266, 266, 0, 0,
            263, 263, 263, 263, 0, 0, 267, 267, 267, 267, 0, 0, 268, 268, 268, 268, 0, 0, 269, 269, 269, 269, 0, 0, 270,
            270, 270, 270, 0, 0, 271, 271, 271, 271, 0, 0};
        /**
         * Sine in 8-bit fixed point: one period spans 256 entries and peaks at 255 on index 64, so
         * SINUS[i+64] is the cosine. INIT_TABLES reads up to index 319, so the table must reach at
         * least that far.
         */
        int[] SINUS = new int[] {0, 6, 13, 19, 25, 31, 37, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 103, 109, 115, 120, 126, 131, 136,
            142, 147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201, 205, 208, 212, 215, 219, 222, 225,
            228, 231, 233, 236, 238, 240, 242, 244, 246, 247, 249, 250, 251, 252, 253, 254, 254, 255, 255, 255, 255,
            255, 254, 254, 253, 252, 251, 250, 249, 247, 246, 244, 242, 240, 238, 236, 233, 231, 228, 225, 222, 219,
            215, 212, 208, 205, 201, 197, 193, 189, 185, 180, 176, 171, 167, 162, 157, 152, 147, 142, 136, 131, 126,
            120, 115, 109, 103, 98, 92, 86, 80, 74, 68, 62, 56, 50, 44, 37, 31, 25, 19, 13, 6, 0, -6, -13, -19, -25,
            -31, -37, -44, -50, -56, -62, -68, -74, -80, -86, -92, -98, -103, -109, -115, -120, -126, -131, -136, -142,
            -147, -152, -157, -162, -167, -171, -176, -180, -185, -189, -193, -197, -201, -205, -208, -212, -215, -219,
            -222, -225, -228, -231, -233, -236, -238, -240, -242, -244, -246, -247, -249, -250, -251, -252, -253, -254,
            -254, -255, -255, -255, -255, -255, -254, -254, -253, -252, -251, -250, -249, -247, -246, -244, -242, -240,
            -238, -236, -233, -231, -228, -225, -222, -219, -215, -212, -208, -205, -201, -197, -193, -189, -185, -180,
            -176, -171, -167, -162, -157, -152, -147, -142, -136, -131, -126, -120, -115, -109, -103, -98, -92, -86,
            -80, -74, -68, -62, -56, -50, -44, -37, -31, -25, -19, -13, -6, 0, 6, 13, 19, 25, 31, 37, 44, 50, 56, 62,
            68, 74, 80, 86, 92, 98, 103, 109, 115, 120, 126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 180, 185,
            189, 193, 197, 201, 205, 208, 212, 215, 219, 222, 225, 228, 231, 233, 236, 238, 240, 242, 244, 246, 247,
            249, 250, 251, 252, 253, 254, 254, 255, 255};
        /**
         * Current level, 1 to 16; TITLE_MENU resets it to 1, each boss kill raises it, and 17
         * means the game is won.
         */
        int LEVEL;
        /**
         * Spawn columns derived from the screen center in start_canvas and passed as the x of
         * column and shooter waves.
         */
        int X_LEFT_SCREEN2, X_LEFT_SCREEN3, X_CENTER_SCREEN, X_RIGHT_SCREEN3, X_RIGHT_SCREEN2;
        /**
         * Spawn coordinate every wave uses for sprites entering from the top (as y) or from the
         * left (as x), 50 pixels outside the screen.
         */
        int Y_MIN = -50;
        /**
         * Offset of boss shots from the boss's top-left corner.
         */
        int BOSS_X = 36;
        int BOSS_Y = 46;

    /**
     * Selected row on the download screen: 0 Yes, 1 No.
     */
    int DWLD_OPTION = 0;

    //Menu colors
    int COLOR_TITLE = 0xffffff;
    /**
     * Text colors on the registration and download screens: selected option, unselected option,
     * hint text, the unregistered warning, the rule under the title and the OK field.
     */
    int COLOR_SELECTED = 0xff0000;
    int COLOR_OPTION = 0xffff00;
    int COLOR_HINT = 0xffffcf;
    int COLOR_WARNING = 0xffcf00;
    int COLOR_LINE = 0xffffff;
    int COLOR_OK = 0xcfffff;

    /**
     * Blinking marker drawn left of the selected option; its width plus 4 sets the text margin on
     * the registration and download screens.
     */
    String POINTER = ">";
    String NO = "No";
    String YES = "Yes";
    /**
     * Four lines DOWNLOAD_SCREEN shows above its Yes and No options.
     */
    String OTHER_CONTENTS0 = "Do you want to connect to";
    String OTHER_CONTENTS1 = "games.example wap site";
    String OTHER_CONTENTS2 = "to download other cool";
    String OTHER_CONTENTS3 = "mobile contents?";

        //REGISTRATION HINTS
    String REG_HINT0 = "To get a FREE RegCode";
    /**
     * Hint lines REGISTRATION_SCREEN draws above its two options.
     */
    String REG_HINT1 = "and to play with this";
    String REG_HINT2 = "game please visit our";
    String REG_HINT3 = "mobile site.";
    /**
     * The two options of REGISTRATION_SCREEN, REG_OPTION 0 and 1.
     */
    String VISIT_SITE = "STEP 1: Visit our site";
    String INSERT_REGCODE = "STEP 2: Insert RegCode";
    /**
     * Heading of REGISTRATION_STATUS.
     */
    String REGMAP = "Registration Status:";

        //REGISTRATION
    String REG = "Registered";
    /**
     * UNREG and REREG appear together when RC_CONTROL is 0, REG when it is 1.
     */
    String UNREG = "Unregistered";
    String REREG = "Please register again!";
    /**
     * Prompt above the three digit fields in REGCODE_SCREEN.
     */
    String RC = "Insert your RegCode:";
    /**
     * Text of the box DRAW_BACK_BUTTON draws in the bottom-right corner, and of the last row in
     * REGISTRATION_STATUS.
     */
    String BACK = "Back";
    String OK = "OK";
    /**
     * Title of the three registration screens and label of title option 2.
     */
    String REGISTRATION = "Registration";

    //1 when the entered RegCode is valid
    int RC_CONTROL = 0;
    /**
     * Focus in REGCODE_SCREEN: 0 to 2 are the digits, 3 is OK.
     */
    int CODE_CURSOR = 0;
    /**
     * Focus on REGISTRATION_SCREEN; it cannot go above StarBlast.registrationStep.
     */
    int REG_OPTION = 0;
    /**
     * Incremented by each blink test; on even values the POINTER is drawn, so the pointer shows on
     * every other test.
     */
    int OPTION_COUNTER = 0;

    //Button Key Stuff
    int LEFT_SOFTKEY;
    /**
     * Key codes of the soft keys found by detect_ask_keys; keyPressed turns them into KEY values
     * -6 and -7.
     */
    int RIGHT_SOFTKEY;

    /**
     * Sets up registration data, images, fonts, sprites and key codes in an order the later steps
     * depend on; the game thread is started only by resumeGame.
     */
    public GameCanvas(Display display, StarBlast midlet) {
        // Goes through this to a static field, so every method, including the exit path in
        // rungame, reaches the same midlet.
        this.midlet = midlet;

        //Set this object references to be assigned
        this.display = display;

        // The shared registration fields are reset before loadSettings runs, so afterwards each
        // one holds either a loaded value or 0.
        StarBlast.registrationStep = 0;
        StarBlast.codeDigit1 = 0;
        StarBlast.codeDigit2 = 0;
        StarBlast.codeDigit3 = 0;
        StarBlast.seedDigit1 = 0;
        StarBlast.seedDigit2 = 0;
        StarBlast.seedDigit3 = 0;

        // Characters are built as randint(10)+48, which gives '0' to '9'.
        regCode.setCharAt(0, '3');
        regCode.setCharAt(1, '5');
        for (int f = 2; f < 15; f++) {
            regCode.setCharAt(f, (char)(randint(10)+48));
        }

        // A new random device code is built each time the canvas is constructed, before
        // loadSettings runs.
        StarBlast.deviceCode = regCode.toString();

        // Runs after the defaults above, so any value it assigns replaces them.
        midlet.loadSettings();

        // All three seeds still 0 means none were loaded; each is then a random digit plus a
        // device code digit, modulo 10. Example: randint gives 7 and character 14 is '5', so
        // seedDigit1 = (7+5)%10 = 2.
        if (StarBlast.seedDigit1 == 0 && StarBlast.seedDigit2 == 0 && StarBlast.seedDigit3 == 0) {
            StarBlast.seedDigit1 = (randint(10)+(StarBlast.deviceCode.charAt(14)-48))%10;
            StarBlast.seedDigit2 = (randint(10)+(StarBlast.deviceCode.charAt(12)-48))%10;
            StarBlast.seedDigit3 = (randint(10)+(StarBlast.deviceCode.charAt(13)-48))%10;
        }

        // Sets RC_CONTROL from the loaded digits; it has to come after the seed setup because the
        // check reads the seeds.
        check_regcode();

        // A saved step of 1 lets REGISTRATION_SCREEN open with its second option reachable.
        REG_OPTION = StarBlast.registrationStep;

        //Background image object
        try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/t");} catch (Exception e){}

        //SMALL FONT
        SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        //BIG FONT
        LARGE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // Pause in milliseconds after each frame in run().
        FRAME_TIME = 20;
        BLINK_COUNTER = 0;
        END_SCREEN_TIME = 0;

        //First state
        if (StarBlast.registrationStep == 0) {
            // With no pending registration step the game opens on the title menu, otherwise on the
            // registration screen (state 9).
            STATE = 0;
        } else {
            REG_OPTION = StarBlast.registrationStep;
            STATE = 9;
        }

        // Counts frames on LEVELINTRO.
        INTRO_TIME = 0;
        //Menu option counter
        OPTION = 0;

        //Choose the difficulty
        DIFFICULTY = 2;

        // A missing image leaves its field null; the empty catch blocks let loading carry on.
        try {HEART1 = Image.createImage("/e0");} catch (Exception e){}
        try {HEART2 = Image.createImage("/e1");} catch (Exception e){}
        try {HEART3 = Image.createImage("/e2");} catch (Exception e){}
        try {HEART4 = Image.createImage("/e3");} catch (Exception e){}
        try {HEART5 = Image.createImage("/e4");} catch (Exception e){}
        try {HEART6 = Image.createImage("/e5");} catch (Exception e){}

        // 18 sprite slots and 36 frame images, /s0 to /s35.
        NUM_SPRITES = 18;
        load_sprites(NUM_SPRITES, 36);

        // Calls getKeyName, so it needs this Canvas.
        detect_ask_keys();

        // First layout pass, using the size known at this point; run() does it again once the
        // canvas is on screen.
        start_canvas();

        // Only sets the flag; the loop begins when resumeGame starts the thread.
        running = true;
    }

    /**
     * Recomputes everything that depends on the canvas size: offscreen buffer, center, visible
     * bounds, stars, movement tables, score position and spawn columns. It replaces the stars and
     * tables, and is called from the constructor and at the start of run().
     */
    final void start_canvas() {
        //Re-construct offscreen image
        OFFSCREEN_IMAGE = null;
        //Rectangle area
        WIDTH  = getWidth();
        HEIGHT = getHeight();
        //Construct the offscreen image by default as a rectagular area of this size
        OFFSCREEN_IMAGE = Image.createImage(WIDTH,HEIGHT);
        //Construct the offscreen graphic object to manipulate this image
        OFFSCREEN_GRAPHICS = OFFSCREEN_IMAGE.getGraphics();

        // Halving by shift: a width of 176 gives CENTER_X 88.
        CENTER_X = WIDTH>>1;
        CENTER_Y = HEIGHT>>1;

        MIN_VISIBLE_X = 0;
        MAX_VISIBLE_X = WIDTH;

        MIN_VISIBLE_Y = 0;
        MAX_VISIBLE_Y = HEIGHT;

        //The info text starts scrolling from the right border
        INFO_SCROLL_X = WIDTH;

        // Stars are placed using WIDTH and HEIGHT, so they are rebuilt after the size is read.
        INIT_STARS();

        // The movement tables scale with HEIGHT, so a new size changes every enemy path.
        INIT_TABLES();

        //Initialize the scorestring
        DRAW_X_SCORE = WIDTH - SMALL_FONT.stringWidth("00000") - 4;

        // Random spawns fall strictly within this distance of CENTER_X. With WIDTH 176: 88-24 =
        // 64, so x runs from 25 to 151.
        SPAWN_RANGE = (WIDTH>>1) - 24;
        // With CENTER_X 88: X_LEFT_SCREEN2 = 88-22 = 66, X_LEFT_SCREEN3 = 88-29 = 59,
        // X_CENTER_SCREEN = 88-44 = 44.
        X_LEFT_SCREEN2 = CENTER_X - (CENTER_X>>2);
        X_LEFT_SCREEN3 = CENTER_X - CENTER_X/3;
        X_CENTER_SCREEN = CENTER_X - (CENTER_X>>1);
        X_RIGHT_SCREEN3 = CENTER_Y + CENTER_X/3;
        X_RIGHT_SCREEN2 = CENTER_Y + (CENTER_X>>2);
    }

    //Just painting the offscreen image onto the device display
    protected final void paint(Graphics g) {
        // The buffer is null until start_canvas builds it; nothing is drawn before then.
        if (OFFSCREEN_IMAGE != null){
            g.drawImage(OFFSCREEN_IMAGE, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
    }

    //Stop game
    final void stopGame() {
        // Only clears the flag; run() leaves its loop at the next check, after the current frame
        // is done.
        running = false;
    }

    /**
     * Shows the canvas and starts the game thread if it is not already alive; the Thread object is
     * created once and then reused.
     */
    final void resumeGame() {
        try {
            display.setCurrent(this);
            // create thread for updating and drawing
            if (gameThread == null) {gameThread = new Thread(this);}
            if (!gameThread.isAlive()) {gameThread.start();}
        } catch (Exception e) {}
    }

    /**
     * One frame: first the global exit on the left soft key, then exactly one screen method chosen
     * by STATE. A STATE with no branch draws nothing, so the previous frame stays on screen.
     */
    final void rungame() {
        // The left soft key exits from any screen; on this path settings are saved only while the
        // game is unregistered.
        if(keyPressed && KEY == -6) {
            if (RC_CONTROL == 0) {
                midlet.saveSettings();
            }
            midlet.exitGame();
        }

        if (STATE == 0) {TITLE_MENU();}
        else if (STATE == 1) {DIFFICULTY_MENU();}
        else if (STATE == 6) {INFO_SCREEN();}
        else if (STATE == 10) {DOWNLOAD_SCREEN();}
        else if (STATE == 9) {REGISTRATION_SCREEN();}
        else if (STATE == 11) {REGISTRATION_STATUS();}
        else if (STATE == 12) {REGCODE_SCREEN();}
        else if (STATE == 4) {LOSE_SCREEN();}
        else if (STATE == 7) {WIN_SCREEN();}
        else if (STATE == 2) {LEVELGAME();}
        else if (STATE == 50) {LEVELINTRO();}
    }

    /**
     * Draws over the last game frame without clearing it. Returns to the title on a FIRE press, or
     * when the post-increment test sees 300, which happens on the 301st frame; with the 20 ms
     * sleep that is at least six seconds.
     */
    final void LOSE_SCREEN() {
        DRAWSTRING_BORDER_FONT(DEFEAT_MESSAGE, LARGE_FONT, 0x000000, 0xffffff, CENTER_X, CENTER_Y-(LARGE_FONT.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);
        // The title image is reloaded and rescaled because START_GAME replaced
        // BACKGROUND_MIDLET_IMAGE with a level background. A FIRE press short-circuits the timer
        // test, so the counter is not advanced, but it is reset to 0 either way.
        if ((keyPressed && KEY == FIRE) || END_SCREEN_TIME++ == 300) {END_SCREEN_TIME = 0; KEY = 0; STATE = 0; try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/t");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
    }

    /**
     * Same exit rule as LOSE_SCREEN, but over a solid dark fill instead of the last game frame.
     */
    final void WIN_SCREEN() {
        OFFSCREEN_GRAPHICS.setColor(0x003f0f);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, HEIGHT);
        DRAWSTRING_BORDER_FONT(WIN_MESSAGE, LARGE_FONT, 0x000000, 0xffffff, CENTER_X, CENTER_Y-(LARGE_FONT.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);
        if ((keyPressed && KEY == FIRE) || END_SCREEN_TIME++ == 300) {END_SCREEN_TIME = 0; KEY = 0; STATE = 0; try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/t");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
    }

    /**
     * Resets LEVEL and the score on every frame it is shown, so each new game starts at level 1
     * with no points.
     */
    final void TITLE_MENU() {
        LEVEL = 1;
        SCORE = 0; SCORE_STR = "00000";
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, HEIGHT);
        OFFSCREEN_GRAPHICS.drawImage(BACKGROUND_IMAGE, MIN_VISIBLE_X, MIN_VISIBLE_Y, Graphics.TOP|Graphics.LEFT);

        // Only the selected option is drawn, on one line at the bottom of the screen.
        if (OPTION == 0) {
            DRAWSTRING_BORDER_FONT("<< " + NEWGAME + " >>", SMALL_FONT, 0x000000, 0xffff7f, CENTER_X, MAX_VISIBLE_Y-SMALL_FONT.getHeight()-2, Graphics.HCENTER|Graphics.TOP);
        }
        else if (OPTION == 1) {
            DRAWSTRING_BORDER_FONT("<< " + INFO + " >>", SMALL_FONT, 0x000000, 0xffff7f, CENTER_X, MAX_VISIBLE_Y-SMALL_FONT.getHeight()-2, Graphics.HCENTER|Graphics.TOP);
        }
        else if (OPTION == 2) {
            DRAWSTRING_BORDER_FONT("<< " + REGISTRATION + " >>", SMALL_FONT, 0x000000, 0xffff7f, CENTER_X, MAX_VISIBLE_Y-SMALL_FONT.getHeight()-2, Graphics.HCENTER|Graphics.TOP);
        }
        else if (OPTION == 3) {
            DRAWSTRING_BORDER_FONT("<< " + DOWNLOAD + " >>", SMALL_FONT, 0x000000, 0xffff7f, CENTER_X, MAX_VISIBLE_Y-SMALL_FONT.getHeight()-2, Graphics.HCENTER|Graphics.TOP);
        }
        else if (OPTION == 4) {
            DRAWSTRING_BORDER_FONT("<< " + EXIT + " >>", SMALL_FONT, 0x000000, 0xffff7f, CENTER_X, MAX_VISIBLE_Y-SMALL_FONT.getHeight()-2, Graphics.HCENTER|Graphics.TOP);
        }

            // FIRE on New Game goes to registration while RC_CONTROL is 0 and to the difficulty
            // menu otherwise; Exit saves settings only when unregistered.
            if (keyPressed) {
                // LEFT and RIGHT wrap through the five options; adding 5 before the modulo keeps
                // the result non-negative: from 0, LEFT gives (0-1+5)%5 = 4.
                if (KEY == LEFT) {KEY = 0; OPTION = (OPTION-1+5)%5;}
                else if (KEY == RIGHT) {KEY = 0; OPTION = (OPTION+1)%5;}
                else if (KEY == FIRE && OPTION == 0) {KEY = 0; if (RC_CONTROL == 0) {STATE = 9;} else {STATE = 1;}}
                else if (KEY == FIRE && OPTION == 1) {KEY = 0; STATE = 6;}
                else if (KEY == FIRE && OPTION == 2) {KEY = 0; STATE = 9;}
                else if (KEY == FIRE && OPTION == 3) {KEY = 0; STATE = 10;}
                else if (KEY == FIRE && OPTION == 4) {KEY = 0; if (RC_CONTROL == 0) {midlet.saveSettings();} midlet.exitGame();}
            }
    }

    /**
     * Lists the three difficulties centered on the screen; FIRE sets LIVES and calls START_GAME,
     * which goes straight into play without the level intro.
     */
    final void DIFFICULTY_MENU() {
        int WIDTH_DIFFICULTY1 = SMALL_FONT.stringWidth("xx" + DIF_LVL1);
        // Four rows (the title and three options), each the font height plus 2; half of this
        // subtracted from CENTER_Y centers the block.
        int TOTAL_HEIGHT = 4*(SMALL_FONT.getHeight()+2);
        int INIT_Y0 = (CENTER_Y - (TOTAL_HEIGHT>>1));

        OFFSCREEN_GRAPHICS.setColor(0x002f4f);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, HEIGHT);
        DRAWSTRING_BORDER_FONT(LEVELSELECT, SMALL_FONT, 0x000000, 0xffff00, CENTER_X, INIT_Y0-SMALL_FONT.getHeight()-8, Graphics.HCENTER|Graphics.TOP);

        //The selected difficulty blinks
        OFFSCREEN_GRAPHICS.setColor(0xffffff);
        // Only the selected row increments BLINK_COUNTER, and it is drawn when the value before
        // the increment is above 5. With the modulo below, the counter cycles 0 to 9, so the row
        // shows on 4 frames out of 10.
        if (DIFFICULTY == 1) {if (BLINK_COUNTER++ > 5) DRAWSTRING_BORDER_FONT(DIF_LVL1, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+2, Graphics.HCENTER|Graphics.TOP);}
        else DRAWSTRING_BORDER_FONT(DIF_LVL1, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+2, Graphics.HCENTER|Graphics.TOP);
        if (DIFFICULTY == 2) {if (BLINK_COUNTER++ > 5) DRAWSTRING_BORDER_FONT(DIF_LVL2, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+SMALL_FONT.getHeight()+2, Graphics.HCENTER|Graphics.TOP);}
        else DRAWSTRING_BORDER_FONT(DIF_LVL2, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+SMALL_FONT.getHeight()+2, Graphics.HCENTER|Graphics.TOP);
        if (DIFFICULTY == 3) {if (BLINK_COUNTER++ > 5) DRAWSTRING_BORDER_FONT(DIF_LVL3, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+2*(SMALL_FONT.getHeight()+2), Graphics.HCENTER|Graphics.TOP);}
        else DRAWSTRING_BORDER_FONT(DIF_LVL3, SMALL_FONT, 0x000000, 0xffffff, CENTER_X, INIT_Y0+2*(SMALL_FONT.getHeight()+2), Graphics.HCENTER|Graphics.TOP);
        BLINK_COUNTER %= 10;

                // UP and DOWN stop at 1 and 3 instead of wrapping; Easy, Medium and Hard give 6, 5
                // and 4 lives. The right soft key (-7) returns to the title and restores its
                // background.
                if (keyPressed) {
                    if (KEY == UP && DIFFICULTY > 1) {KEY = 0; DIFFICULTY--;}
                    else if (KEY == DOWN && DIFFICULTY < 3) {KEY = 0; DIFFICULTY++;}
                    else if (KEY == FIRE && DIFFICULTY == 1) {KEY = 0; LIVES = 6; START_GAME();}
                    else if (KEY == FIRE && DIFFICULTY == 2) {KEY = 0; LIVES = 5; START_GAME();}
                    else if (KEY == FIRE && DIFFICULTY == 3) {KEY = 0; LIVES = 4; START_GAME();}
                    else if (KEY == -7) {KEY = 0; STATE = 0; try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/t");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
                }

    }

    /**
     * Draws the title background, a framed URL label below the center and the info text scrolling
     * through a black band across the middle.
     */
    final void INFO_SCREEN() {
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, HEIGHT);
        OFFSCREEN_GRAPHICS.drawImage(BACKGROUND_IMAGE, MIN_VISIBLE_X, MIN_VISIBLE_Y, Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setColor(0xffffff);

                // A white rectangle one pixel larger on every side than the blue one drawn next,
                // which gives the URL a one-pixel frame.
                OFFSCREEN_GRAPHICS.fillRect(CENTER_X-(SMALL_FONT.stringWidth(URL)>>1)-2, CENTER_Y+(LARGE_FONT.getHeight()+2)+(SMALL_FONT.getHeight()>>1)-3, SMALL_FONT.stringWidth(URL)+3, SMALL_FONT.getHeight()+3);
                OFFSCREEN_GRAPHICS.setColor(0x0000ff);
                OFFSCREEN_GRAPHICS.fillRect(CENTER_X-(SMALL_FONT.stringWidth(URL)>>1)-1, CENTER_Y+(LARGE_FONT.getHeight()+2)+(SMALL_FONT.getHeight()>>1)-2, SMALL_FONT.stringWidth(URL)+1, SMALL_FONT.getHeight()+1);
                OFFSCREEN_GRAPHICS.setColor(0xffff00);

                OFFSCREEN_GRAPHICS.drawString(URL, CENTER_X, CENTER_Y+(LARGE_FONT.getHeight()+2)+(SMALL_FONT.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);

        //Scroll the info text from right to left
        INFO_SCROLL_X -= 2;
        // The text moves 2 pixels left per frame and starts again from the right edge once it,
        // plus two characters of spacing, has fully left the screen on the left.
        if (INFO_SCROLL_X < -LARGE_FONT.stringWidth("xx"+INFO_MSG)) {INFO_SCROLL_X = WIDTH;}

        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, CENTER_Y-(LARGE_FONT.getHeight()>>1)-2, WIDTH, LARGE_FONT.getHeight()+2);
        OFFSCREEN_GRAPHICS.setFont(LARGE_FONT);
        OFFSCREEN_GRAPHICS.setColor(0xffffff);
        OFFSCREEN_GRAPHICS.drawString(INFO_MSG, INFO_SCROLL_X, CENTER_Y-(LARGE_FONT.getHeight()>>1), Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setFont(SMALL_FONT);

        // Directions leave this screen even after they are released, because only FIRE is tested
        // with keyPressed and KEY still holds the last released direction. INIT_SCROLL_X is reset
        // so the text starts from the right edge next time.
        if ((keyPressed && KEY == FIRE) || KEY == LEFT || KEY == RIGHT || KEY == UP || KEY == DOWN) {INFO_SCROLL_X = WIDTH; KEY = 0; STATE = 0;}
    }

    //DRAWING METHOD TO DRAW BORDERED TEXTS
    final void DRAWSTRING_BORDER_FONT(String stringname, Font type, int backgroundcolor, int color, int x, int y, int anchor) {
        // Draws the text eight times in the background color, once at each one-pixel offset around
        // (x, y), and then once in color on top, which gives a one-pixel outline. It leaves the
        // font and color of OFFSCREEN_GRAPHICS set to type and color.
        OFFSCREEN_GRAPHICS.setFont(type);
        OFFSCREEN_GRAPHICS.setColor(backgroundcolor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x-1, y-1, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x-1, y, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x-1, y+1, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x, y-1, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x, y+1, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x+1, y-1, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x+1, y, anchor);
        OFFSCREEN_GRAPHICS.drawString(stringname, x+1, y+1, anchor);
        OFFSCREEN_GRAPHICS.setColor(color);
        OFFSCREEN_GRAPHICS.drawString(stringname, x, y, anchor);
    }

    /**
     * MAIN LOOP THREAD
     */
    public final void run() {
        //White flash before the game starts
        for (int i=0; i<10; i++) {
            // Ten white frames are shown before the layout is done at the on-screen size.
            OFFSCREEN_GRAPHICS.setColor(0xffffff);
            OFFSCREEN_GRAPHICS.fillRect(0,0,WIDTH, HEIGHT);
            repaint();
            serviceRepaints();
            try{
                Thread.sleep(FRAME_TIME);
            } catch (InterruptedException e) {}
        }

        // Layout runs again now that the canvas is shown, since getWidth and getHeight may differ
        // from what the constructor saw; the title image is then scaled to that size.
        start_canvas();
        //Resize images
        BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);

        // One frame per pass. running is read only here, so stopGame ends the loop after the
        // current frame.
        while (running) {
                Runtime runtime = Runtime.getRuntime();
                // Asks for garbage collection whenever fewer than 5000 bytes are free.
                if (runtime.freeMemory() < 5000) {
                    runtime.gc();
                }

            rungame();
            repaint();
            // Blocks until paint has run, so the next frame does not draw into the buffer while it
            // is being copied.
            serviceRepaints();
            try {
                // A fixed pause after each frame; a frame takes this time plus its own work, so 20
                // ms keeps the rate below about 50 frames per second.
                Thread.sleep(FRAME_TIME);
            }catch(InterruptedException e) {}
        }

    }

    /**
     * Get 'key released' event
     */
    public final void keyReleased(int keyCode) {
        // A release stores the key but clears keyPressed, so logic that needs a held key stops
        // even though KEY still names the last key.
        switch (getGameAction(keyCode)) {
            case UP:    KEY = UP; keyPressed = false; break;
            case LEFT:  KEY = LEFT; keyPressed = false; break;
            case RIGHT: KEY = RIGHT; keyPressed = false; break;
            case DOWN:  KEY = DOWN; keyPressed = false; break;
            case FIRE:  KEY = FIRE; keyPressed = false; break;
        }

        // While the RegCode is being entered, a number key becomes 40000 plus its digit and the
        // method returns at once, replacing any game action the switch set; 2, 4, 6 and 8 then
        // type digits instead of moving.
        if (STATE == 12) {
            if (keyCode == KEY_NUM0) {KEY = 40000; keyPressed = false; return;}
            if (keyCode == KEY_NUM1) {KEY = 40001; keyPressed = false; return;}
            if (keyCode == KEY_NUM2) {KEY = 40002; keyPressed = false; return;}
            if (keyCode == KEY_NUM3) {KEY = 40003; keyPressed = false; return;}
            if (keyCode == KEY_NUM4) {KEY = 40004; keyPressed = false; return;}
            if (keyCode == KEY_NUM5) {KEY = 40005; keyPressed = false; return;}
            if (keyCode == KEY_NUM6) {KEY = 40006; keyPressed = false; return;}
            if (keyCode == KEY_NUM7) {KEY = 40007; keyPressed = false; return;}
            if (keyCode == KEY_NUM8) {KEY = 40008; keyPressed = false; return;}
            if (keyCode == KEY_NUM9) {KEY = 40009; keyPressed = false; return;}
        }
        else {
            // On other screens keypad 4, 6, 2, 8 and 5 act as LEFT, RIGHT, UP, DOWN and FIRE.
            if (keyCode == KEY_NUM4) { KEY = LEFT; keyPressed = false; return;}
            if (keyCode == KEY_NUM6) { KEY = RIGHT; keyPressed = false; return;}
            if (keyCode == KEY_NUM2) { KEY = UP; keyPressed = false; return;}
            if (keyCode == KEY_NUM8) { KEY = DOWN; keyPressed = false; return;}
            if (keyCode == KEY_NUM5) { KEY = FIRE; keyPressed = false; return;}
        }
    }

    /**
     * Get 'key repeated' event
     */
    public final void keyRepeated(int keyCode) {
        // A repeat keeps directions held but sets keyPressed false for FIRE. A held fire key
        // therefore stops counting as pressed at its first repeat, and PLAYER_INTERACTION fires no
        // more bullets until the key is pressed again.
        switch (getGameAction(keyCode)) {
            case UP:    KEY = UP; keyPressed = true; break;
            case LEFT:  KEY = LEFT; keyPressed = true; break;
            case RIGHT: KEY = RIGHT; keyPressed = true; break;
            case DOWN:  KEY = DOWN; keyPressed = true; break;
            case FIRE:  KEY = FIRE; keyPressed = false; break;
        }

        // Digit repeats arrive as 40000 plus the digit with keyPressed false, so REGCODE_SCREEN,
        // which requires keyPressed, ignores them.
        if (STATE == 12) {
            if (keyCode == KEY_NUM0) {KEY = 40000; keyPressed = false; return;}
            if (keyCode == KEY_NUM1) {KEY = 40001; keyPressed = false; return;}
            if (keyCode == KEY_NUM2) {KEY = 40002; keyPressed = false; return;}
            if (keyCode == KEY_NUM3) {KEY = 40003; keyPressed = false; return;}
            if (keyCode == KEY_NUM4) {KEY = 40004; keyPressed = false; return;}
            if (keyCode == KEY_NUM5) {KEY = 40005; keyPressed = false; return;}
            if (keyCode == KEY_NUM6) {KEY = 40006; keyPressed = false; return;}
            if (keyCode == KEY_NUM7) {KEY = 40007; keyPressed = false; return;}
            if (keyCode == KEY_NUM8) {KEY = 40008; keyPressed = false; return;}
            if (keyCode == KEY_NUM9) {KEY = 40009; keyPressed = false; return;}
        }
        else {
            if (keyCode == KEY_NUM4) { KEY = LEFT; keyPressed = true; return;}
            if (keyCode == KEY_NUM6) { KEY = RIGHT; keyPressed = true; return;}
            if (keyCode == KEY_NUM2) { KEY = UP; keyPressed = true; return;}
            if (keyCode == KEY_NUM8) { KEY = DOWN; keyPressed = true; return;}
            if (keyCode == KEY_NUM5) { KEY = FIRE; keyPressed = false; return;}
        }
    }

    /**
     * Get 'key pressed' event
     */
    public final void keyPressed(int keyCode) {
        // A press sets KEY and keyPressed to true; the screen methods act on the pair and then
        // reset KEY to 0.
        switch (getGameAction(keyCode)) {
            case UP:    KEY = UP; keyPressed = true; break;
            case LEFT:  KEY = LEFT; keyPressed = true; break;
            case RIGHT: KEY = RIGHT; keyPressed = true; break;
            case DOWN:  KEY = DOWN; keyPressed = true; break;
            case FIRE:  KEY = FIRE; keyPressed = true; break;
        }

        // In state 12 a number key becomes 40000 plus its digit; REGCODE_SCREEN subtracts 40000 to
        // recover the digit.
        if (STATE == 12) {
            if (keyCode == KEY_NUM0) { KEY = 40000; keyPressed = true;}
            else if (keyCode == KEY_NUM1) { KEY = 40001; keyPressed = true;}
            else if (keyCode == KEY_NUM2) { KEY = 40002; keyPressed = true;}
            else if (keyCode == KEY_NUM3) { KEY = 40003; keyPressed = true;}
            else if (keyCode == KEY_NUM4) { KEY = 40004; keyPressed = true;}
            else if (keyCode == KEY_NUM5) { KEY = 40005; keyPressed = true;}
            else if (keyCode == KEY_NUM6) { KEY = 40006; keyPressed = true;}
            else if (keyCode == KEY_NUM7) { KEY = 40007; keyPressed = true;}
            else if (keyCode == KEY_NUM8) { KEY = 40008; keyPressed = true;}
            else if (keyCode == KEY_NUM9) { KEY = 40009; keyPressed = true;}
        }
        else {
            if (keyCode == KEY_NUM4) { KEY = LEFT; keyPressed = true;}
            else if (keyCode == KEY_NUM6) { KEY = RIGHT; keyPressed = true;}
            else if (keyCode == KEY_NUM2) { KEY = UP; keyPressed = true;}
            else if (keyCode == KEY_NUM8) { KEY = DOWN; keyPressed = true;}
            else if (keyCode == KEY_NUM5) { KEY = FIRE; keyPressed = true;}
        }

            // Checked last, so a soft key overrides any mapping above; the pound key also counts
            // as the right soft key. Only the left soft key value, -6, triggers the exit in
            // rungame.
            if (keyCode == RIGHT_SOFTKEY || keyCode == KEY_POUND) {KEY = -7; keyPressed = true;}
            if (keyCode == LEFT_SOFTKEY) {KEY = -6; keyPressed = true;}
    }

    //Scales an image to size_x * size_y, averaging the pixels when interpolation is not 0
    final Image scale_image(Image img, int size_x, int size_y, int interpolation) {
        // Any exception, for example one raised by a null img, prints its stack trace and makes
        // the method return null.
        try {
            int src_x = img.getWidth();
            int src_y = img.getHeight();

            // Holds one source row, fetched with getRGB.
            int[] srcRow = new int[src_x];
            //new int array of the target size
            int[] dstBuf = new int[size_x * size_y];

            //Fixed point ratios (13 fractional bits)
            int invXratio = (src_x << 13) / size_x;
            // Source pixels per destination pixel in fixed point with 13 fractional bits. Example:
            // scaling 176 source columns to 240 gives (176<<13)/240 = 6007, and x = 239 maps to
            // (239*6007)>>13 = 175, the last source column.
            int invYratio = (src_y << 13) / size_y;
            int dstOffset = 0;
            int sx, sy;

            // Nearest neighbour: each destination pixel copies the source pixel at its scaled
            // position, alpha included.
            if (interpolation == 0) {
                for (int y = 0; y < size_y; y++) {
                    // One source row is fetched per destination row, so when enlarging some rows
                    // are fetched more than once.
                    sy = (y * invYratio) >> 13;
                    img.getRGB(srcRow, 0, src_x, 0, sy, src_x, 1);

                    for (int x = 0; x < size_x; x++) {
                        sx = (x * invXratio) >> 13;
                        dstBuf[dstOffset++] = srcRow[sx];
                    }
                }
            } else {
                // Box filter in two passes: every source row is first scaled horizontally into the
                // enlarge arrays, then each destination column is averaged vertically from them.
                int r, g, b, avgX, firstX, lastX, avgY, firstY, lastY;

                //Rows of the source image, already scaled horizontally
                byte[] enlargeR = new byte[size_x * src_y];
                byte[] enlargeG = new byte[enlargeR.length];
                byte[] enlargeB = new byte[enlargeR.length];

                for (sy = 0, dstOffset = 0; sy < src_y; sy++) {
                    img.getRGB(srcRow, 0, src_x, 0, sy, src_x, 1);

                    for (int x = 0; x < size_x; x++) {
                        // Each destination column averages source columns firstX through lastX,
                        // clamped to the image. Example: scaling 4 columns to 2 gives a ratio of
                        // 16384; x = 0 averages columns 0 to 2 and x = 1 columns 2 to 3, so
                        // neighbouring spans share a column.
                        firstX = (x * invXratio) >> 13;
                        lastX = ((x + 1) * invXratio) >> 13;
                        if (lastX >= src_x) {lastX = src_x-1;}
                        // At least 1, because lastX is never below firstX, so the divisions below
                        // never divide by zero.
                        avgX = lastX - firstX + 1;
                        r = g = b = 0;
                        for (sx = firstX; sx <= lastX; sx++) {
                            r += (srcRow[sx] >> 16) & 0xff;
                            g += (srcRow[sx] >> 8 ) & 0xff;
                            b +=  srcRow[sx]        & 0xff;
                        }

                        // The averages lie in 0 to 255, so the byte cast keeps them exactly.
                        enlargeR[dstOffset] = (byte)(r/avgX);
                        enlargeG[dstOffset] = (byte)(g/avgX);
                        enlargeB[dstOffset] = (byte)(b/avgX);
                        dstOffset ++;
                    }
                }
                // The second pass walks each destination column from top to bottom; adding size_x
                // to dstOffset moves down one row.
                for (int x = 0; x < size_x; x++) {
                    dstOffset = x;
                    for (int y = 0; y < size_y; y++) {
                        firstY = (y * invYratio) >> 13;
                        lastY = ((y + 1) * invYratio) >> 13;
                        if (lastY >= src_y) {lastY = src_y-1;}
                        avgY = lastY - firstY + 1;
                        // Start of the span in the horizontally scaled data; adding size_x per
                        // step moves down one source row.
                        int srcOffset = x + firstY*size_x;
                        r = g = b = 0;
                        for (sy = firstY; sy <= lastY; sy++, srcOffset += size_x) {
                            r += (enlargeR[srcOffset] & 0xff);
                            g += (enlargeG[srcOffset] & 0xff);
                            b += (enlargeB[srcOffset] & 0xff);
                        }
                        // Alpha is dropped here, and createRGBImage with processAlpha false makes
                        // the result opaque.
                        dstBuf[dstOffset] = (r/avgY) << 16 | (g/avgY) << 8 | (b/avgY);
                        dstOffset += size_x;
                    }
                }
            }
            return Image.createRGBImage(dstBuf, size_x, size_y, false);
        } catch (Exception e) {e.printStackTrace(); return null;}
    }

    /**
     * Shows the level number for 61 frames (the post-increment test reaches 60 on the 61st call),
     * then START_GAME loads the level and play begins.
     */
    final void LEVELINTRO() {
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, HEIGHT);
        OFFSCREEN_GRAPHICS.setFont(LARGE_FONT);

        OFFSCREEN_GRAPHICS.setColor(0x00ffff);
        OFFSCREEN_GRAPHICS.drawString("Level " + LEVEL, CENTER_X, CENTER_Y-(LARGE_FONT.getHeight()>>1), Graphics.HCENTER|Graphics.TOP);
        // START_GAME has already set STATE to 2; the font goes back to SMALL_FONT.
        if (INTRO_TIME++ == 60) {START_GAME(); INTRO_TIME = 0; OFFSCREEN_GRAPHICS.setFont(SMALL_FONT); STATE = 2;}
    }

    /**
     * Turns the current key into hero movement, a shot or a return to the title, then picks the
     * hero's animation from HERO_STATE. Every state change also sets SPRITE_CURRENT_FRAME[14] to
     * 0, because the frame offset from the old animation could point past the -1 end of the new
     * one.
     */
    final void PLAYER_INTERACTION() {
        //////////////PLAYER MOVEMENTS
            if (keyPressed) {
                // Only the latest key is acted on, one branch per frame; the right soft key (-7)
                // in this chain abandons the level and restores the title background.
                if (KEY == LEFT) {
                    if (HERO_STATE != 0) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 0;}
                    // The hero moves 4 pixels while x is above 0; once at the edge it switches to
                    // the still state instead.
                    if (SPRITE_X_STACK[14] > 0) {SPRITE_X_STACK[14] -= HERO_INC;}
                    else {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 13;}
                }
                else if (KEY == RIGHT) {
                    if (HERO_STATE != 1) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 1;}
                    // The right limit keeps the hero's right edge within MAX_VISIBLE_X.
                    if (SPRITE_X_STACK[14] < MAX_VISIBLE_X-SPRITE_WIDTH_STACK[14]) {SPRITE_X_STACK[14] += HERO_INC;}
                    else {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 13;}
                }
                else if (KEY == UP) {
                    if (HERO_STATE != 2) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 2;}
                    // Up and down just stop moving at the edges; the state stays 2 or 3.
                    if (SPRITE_Y_STACK[14] > 0) {SPRITE_Y_STACK[14] -= HERO_INC;}
                }
                else if (KEY == DOWN) {
                    if (HERO_STATE != 3) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 3;}
                    if (SPRITE_Y_STACK[14] < MAX_VISIBLE_Y-SPRITE_HEIGHT_STACK[14]) {SPRITE_Y_STACK[14] += HERO_INC;}
                }
                else if (KEY == FIRE) {
                    SPRITE_CURRENT_FRAME[14] = 0;
                    HERO_STATE = 13;
                    // There is only one hero bullet: a new one starts only when slot 15 is free,
                    // 13 pixels right of the hero's left edge and level with its top.
                    if (SPRITE_STATE[15] == 0) {
                        //Construct bullet
                        SPRITE_STATE[15] = 1;
                        SPRITE_X_STACK[15] = SPRITE_X_STACK[14]+13;
                        SPRITE_Y_STACK[15] = SPRITE_Y_STACK[14];
                    }
                }
                //EXIT LEVEL
                else if (KEY == -7) {KEY = 0; STATE = 0; try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/t");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
            }
            else {
                // With no key held, vertical movement ends in state 13, while horizontal movement
                // goes to 11 after left or 12 after right.
                if (HERO_STATE == 2 || HERO_STATE == 3) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 13;}
                else if (HERO_STATE == 0) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 11;}
                else if (HERO_STATE == 1) {SPRITE_CURRENT_FRAME[14] = 0; HERO_STATE = 12;}
            }

        //Choose the hero animation for the current state
        if (HERO_STATE == 13) {SPRITE_ANIMATION[14] = 0;}
        else if (HERO_STATE == 14) {SPRITE_ANIMATION[14] = 0;}
        else if (HERO_STATE == 11) {SPRITE_ANIMATION[14] = 5;}
        else if (HERO_STATE == 12) {SPRITE_ANIMATION[14] = 10;}
        else if (HERO_STATE == 2) {SPRITE_ANIMATION[14] = 15;}
        else if (HERO_STATE == 3) {SPRITE_ANIMATION[14] = 15;}
        else if (HERO_STATE == 0) {SPRITE_ANIMATION[14] = 25;}
        else if (HERO_STATE == 1) {SPRITE_ANIMATION[14] = 35;}
        ///////////// END PLAYER MOVEMENTS
    }

    /*
     * MAIN AIRPLANE GAME LOGIC HERE
     */
    final void LEVELGAME() {
        // Input is ignored while the hero's death animation plays (state 2); during blinking after
        // a hit the hero can still move.
        if (SPRITE_STATE[14] != 2) {PLAYER_INTERACTION();}

        // The level script advances STORYBOARD and spawns this frame's sprites before anything
        // moves, so a new sprite takes its first step in the frame it appears.
        switch (LEVEL) {
            case 1: LEVEL_1(); break;
            case 2: LEVEL_2(); break;
            case 3: LEVEL_3(); break;
            case 4: LEVEL_4(); break;
            case 5: LEVEL_5(); break;
            case 6: LEVEL_6(); break;
            case 7: LEVEL_7(); break;
            case 8: LEVEL_8(); break;
            case 9: LEVEL_9(); break;
            case 10: LEVEL_10(); break;
            case 11: LEVEL_11(); break;
            case 12: LEVEL_12(); break;
            case 13: LEVEL_13(); break;
            case 14: LEVEL_14(); break;
            case 15: LEVEL_15(); break;
            case 16: LEVEL_16(); break;
        }

        //Move the enemies, drop the ones below the screen
        for (int i = 0; i < 10; i++) {
            // Sprites below the screen are freed, and active ones take one step along both paths.
            // The boss in slot 9 moves here too and is then kept on screen further down.
            if (SPRITE_Y_STACK[i] > MAX_VISIBLE_Y) {SPRITE_STATE[i] = 0;}
            else if (SPRITE_STATE[i] == 1) {MOVE_X(i); MOVE_Y(i);}
        }
        // Enemy-shot slots 10 to 10+TOTAL_ENEM-1 move and expire in the same way.
        for (int i = 10; i < 10+TOTAL_ENEM; i++) {
            if (SPRITE_Y_STACK[i] > MAX_VISIBLE_Y) {SPRITE_STATE[i] = 0;}
            else if (SPRITE_STATE[i] == 1) {MOVE_X(i); MOVE_Y(i);}
        }

        //Hero bullet
        if (SPRITE_STATE[15] == 1) {
            // The bullet is freed once its top is above the screen; otherwise it rises
            // BULLET_SPEED pixels.
            if (SPRITE_Y_STACK[15] < 0) {SPRITE_STATE[15] = 0;}
            else {SPRITE_Y_STACK[15] -= BULLET_SPEED;}
        }

        // The drawing order sets the layers: background, then stars, then sprites, with the hero
        // and bullet last. Collisions are resolved before drawing, so a hit shows its new
        // animation in the same frame.
        DRAW_BACKGROUND();
        DRAW_STARS();
        COLLISION_MANAGER();

        // Enemies 0 to 8: active ones loop their animation, and hit ones (state 2) play their hit
        // animation once and are freed when SPRITE_ANIMATE reports its end.
        for (int i = 0; i < 9; i++) {
            if (SPRITE_STATE[i] == 1) {SPRITE_ANIMATE(i, SPRITE_X_STACK[i], SPRITE_Y_STACK[i]);}
            else if (SPRITE_STATE[i] == 2 && SPRITE_ANIMATE(i, SPRITE_X_STACK[i], SPRITE_Y_STACK[i])) {SPRITE_STATE[i] = 0;}
        }

        //Boss
        if (SPRITE_STATE[9] == 1) {
            // Keeps the boss in view after its path step: it is pushed 3 pixels right while x is
            // below 12 and 3 left past the right limit, 2 down while above Y_MIN and 2 up while
            // below CENTER_Y-20.
            if (SPRITE_X_STACK[9] < 12) {SPRITE_X_STACK[9] += 3;}
            if (SPRITE_Y_STACK[9] < Y_MIN) {SPRITE_Y_STACK[9] += 2;}
            if (SPRITE_Y_STACK[9] > CENTER_Y-20) {SPRITE_Y_STACK[9] -= 2;}
            if (SPRITE_X_STACK[9] > MAX_VISIBLE_X-MIN_VISIBLE_X-12) {SPRITE_X_STACK[9] -= 3;}
            SPRITE_ANIMATE(9, SPRITE_X_STACK[9], SPRITE_Y_STACK[9]);
        }
        else if (SPRITE_STATE[9] == 2) {
            // A hit boss plays its hit animation; once BOSS_LIFE is below 0 the death animation
            // starting at 200 is selected instead.
            if (BOSS_LIFE < 0) {SPRITE_ANIMATION[9] = 200;}
            if (SPRITE_ANIMATE(9, SPRITE_X_STACK[9], SPRITE_Y_STACK[9])) {
                if (BOSS_LIFE < 0) {
                    // A boss kill gives 1000 points and one life back (up to 6), then the next
                    // level's intro, or the win screen after level 16.
                    addscore(1000);
                    LEVEL++;
                    if (LIVES < 6) {LIVES++;}
                    if (LEVEL == 17) {KEY = 0; STATE = 7;}
                    else {STATE = 50;}
                } else {
                    // A boss that survives goes back to its normal animation and can be hit again;
                    // COLLISION tests only state 1, so no hits count while the hit animation
                    // plays.
                    SPRITE_ANIMATION[9] = 145;
                    SPRITE_STATE[9] = 1;
                }
            }
        }

        // Enemy shots have no hit state; they are drawn only while active.
        for (int i = 10; i < 14; i++) {
            if (SPRITE_STATE[i] == 1) {SPRITE_ANIMATE(i, SPRITE_X_STACK[i], SPRITE_Y_STACK[i]);}
        }

        //Hero: alive, exploding or blinking after a hit
        if (SPRITE_STATE[14] == 1) {SPRITE_ANIMATE(14, SPRITE_X_STACK[14], SPRITE_Y_STACK[14]);}
        else if (SPRITE_STATE[14] == 2) {
            // The lose screen takes over when the death animation ends.
            if (SPRITE_ANIMATE(14, SPRITE_X_STACK[14], SPRITE_Y_STACK[14])) {STATE = 4;}
        }
        else if (SPRITE_STATE[14] == 3) {
            // While blinking the hero is drawn only on even counts. It is in state 3 and COLLISION
            // needs state 1, so nothing can hit it during this time.
            HERO_BLINK_COUNT++;
            if (HERO_BLINK_COUNT%2 == 0) {SPRITE_ANIMATE(14, SPRITE_X_STACK[14], SPRITE_Y_STACK[14]);}
            // With no lives left, the death animation starting at 85 plays from its first frame.
            if (LIVES < 1) {
                SPRITE_STATE[14] = 2;
                SPRITE_CURRENT_FRAME[14] = 0;
                SPRITE_ANIMATION[14] = 85;
            } else if (HERO_BLINK_COUNT > 10) {
                // After 11 blinking frames the hero is back in play with the still animation.
                HERO_BLINK_COUNT = 0;
                SPRITE_CURRENT_FRAME[14] = 0;
                SPRITE_ANIMATION[14] = 0;
                SPRITE_STATE[14] = 1;
            }
        }

        // The bullet is drawn straight from SPRITE_STACK[15], not through its animation.
        if (SPRITE_STATE[15] == 1) {OFFSCREEN_GRAPHICS.drawImage(SPRITE_STACK[15], SPRITE_X_STACK[15], SPRITE_Y_STACK[15], Graphics.TOP|Graphics.LEFT);}

        OFFSCREEN_GRAPHICS.setFont(SMALL_FONT);
        //SHADOW EFFECT FOR THE SCORE
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        // A shadow one pixel to the right of and below the cyan score drawn next.
        OFFSCREEN_GRAPHICS.drawString(IN_GAME_MSG+SCORE_STR, DRAW_X_SCORE+1, 2, Graphics.TOP|Graphics.LEFT);
        //THE REAL SCORE
        OFFSCREEN_GRAPHICS.setColor(0x00ffff);
        OFFSCREEN_GRAPHICS.drawString(IN_GAME_MSG+SCORE_STR, DRAW_X_SCORE, 1, Graphics.TOP|Graphics.LEFT);

        DRAW_HEARTS();
    }

    /**
     * Places STAR_COUNT stars at random positions with random grey levels; start_canvas calls it,
     * so the stars match the current WIDTH and HEIGHT.
     */
    final void INIT_STARS() {
        //Choose a number of stars
        STAR_COUNT = 60;

        //Construct
        STAR_X_STACK = new int[STAR_COUNT];
        STAR_Y_STACK = new int[STAR_COUNT];
        STAR_COLOR = new int[STAR_COUNT];

        for (int i = 0; i < STAR_COUNT; i++) {
            // Math.abs of the remainder gives 0 to WIDTH-1, since Java's % keeps the sign of the
            // dividend.
            STAR_X_STACK[i] = Math.abs(RNG.nextInt()%WIDTH);
            STAR_Y_STACK[i] = Math.abs(RNG.nextInt()%HEIGHT);
            //Opaque grey with a random brightness
            int luminance = Math.abs(RNG.nextInt()%255);
            // luminance is 0 to 254, and the same value in red, green and blue makes grey;
            // setColor uses only the low 24 bits, so the alpha byte has no effect.
            STAR_COLOR[i] = (0xff<<24)|((luminance<<16)|(luminance<<8)|(luminance));
        }
    }

    /**
     * Moves four equal groups of stars down by 1, 2, 3 and 4 pixels per frame, wrapping at HEIGHT;
     * with 60 stars the groups are 0-14, 15-29, 30-44 and 45-59. Each star is drawn as a one-pixel
     * line.
     */
    final void DRAW_STARS() {
        for (int STAR = 0; STAR < STAR_COUNT>>2; STAR++) {
            // For non-negative y, adding HEIGHT before the modulo leaves the result unchanged; y
            // stays within 0 to HEIGHT-1.
            STAR_Y_STACK[STAR] = (STAR_Y_STACK[STAR]+1+HEIGHT)%HEIGHT;
            OFFSCREEN_GRAPHICS.setColor(STAR_COLOR[STAR]);
            OFFSCREEN_GRAPHICS.drawLine(STAR_X_STACK[STAR], STAR_Y_STACK[STAR], STAR_X_STACK[STAR], STAR_Y_STACK[STAR]);
        }
        for (int STAR = STAR_COUNT>>2; STAR < STAR_COUNT>>1; STAR++) {
            STAR_Y_STACK[STAR] = (STAR_Y_STACK[STAR]+2+HEIGHT)%HEIGHT;
            OFFSCREEN_GRAPHICS.setColor(STAR_COLOR[STAR]);
            OFFSCREEN_GRAPHICS.drawLine(STAR_X_STACK[STAR], STAR_Y_STACK[STAR], STAR_X_STACK[STAR], STAR_Y_STACK[STAR]);
        }
        for (int STAR = STAR_COUNT>>1; STAR < STAR_COUNT-(STAR_COUNT>>2); STAR++) {
            STAR_Y_STACK[STAR] = (STAR_Y_STACK[STAR]+3+HEIGHT)%HEIGHT;
            OFFSCREEN_GRAPHICS.setColor(STAR_COLOR[STAR]);
            OFFSCREEN_GRAPHICS.drawLine(STAR_X_STACK[STAR], STAR_Y_STACK[STAR], STAR_X_STACK[STAR], STAR_Y_STACK[STAR]);
        }
        for (int STAR = STAR_COUNT-(STAR_COUNT>>2); STAR < STAR_COUNT; STAR++) {
            STAR_Y_STACK[STAR] = (STAR_Y_STACK[STAR]+4+HEIGHT)%HEIGHT;
            OFFSCREEN_GRAPHICS.setColor(STAR_COLOR[STAR]);
            OFFSCREEN_GRAPHICS.drawLine(STAR_X_STACK[STAR], STAR_Y_STACK[STAR], STAR_X_STACK[STAR], STAR_Y_STACK[STAR]);
        }
    }

    /*
     * SCROLLING BACKGROUND FUNCTION
     */
    final void DRAW_BACKGROUND() {
            // SCROLL_Y counts down from HEIGHT-SCROLL_SPEED to 0; two copies of the image drawn
            // HEIGHT apart fill the screen and move down SCROLL_SPEED pixels per frame. Example
            // with HEIGHT 208 and speed 2: right after the reset SCROLL_Y is 206, so the copies
            // are at y -206 and 2.
            SCROLL_Y -= SCROLL_SPEED;
            if (SCROLL_Y < 0) {SCROLL_Y = HEIGHT-SCROLL_SPEED;}
            OFFSCREEN_GRAPHICS.drawImage(BACKGROUND_IMAGE, 0, -SCROLL_Y, Graphics.TOP|Graphics.LEFT);
            OFFSCREEN_GRAPHICS.drawImage(BACKGROUND_IMAGE, 0, -SCROLL_Y+HEIGHT, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Prepares the level held in LEVEL: resets the storyboard, boss life and scrolling, loads the
     * background, frees every slot and places the hero, then switches STATE to play. Called by the
     * difficulty menu for level 1 and by LEVELINTRO for later levels.
     */
    final void START_GAME() {
        HERO_STATE = 13;
        SCROLL_SPEED = 2;
        SCROLL_Y = 0;
        STORYBOARD = 0;
        // Boss life grows with the level: 9 at level 1 needs 5 hits of 2 to fall below 0, and 24
        // at level 16 needs 13.
        BOSS_LIFE = 8+LEVEL;

        // The backgrounds cycle every four levels: LEVEL%4 of 1, 2, 3 and 0 picks /b1, /b2, /b3
        // and /b4, so levels 1, 5, 9 and 13 share /b1.
        if (LEVEL%4 == 0) {try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/b4");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
        else if (LEVEL%4 == 1) {try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/b1");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
        else if (LEVEL%4 == 2) {try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/b2");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}
        else if (LEVEL%4 == 3) {try {BACKGROUND_MIDLET_IMAGE = Image.createImage("/b3");} catch (Exception e){} BACKGROUND_IMAGE = scale_image(BACKGROUND_MIDLET_IMAGE, WIDTH, HEIGHT, 1);}

        // Frees every slot, including the bullet and any enemies left over from the previous
        // level.
        for (int u = 0; u < NUM_SPRITES; u++) {
            SPRITE_STATE[u] = 0;
        }

        //Hero
        SPRITE_ANIMATION[14] = 0;
        SPRITE_CURRENT_FRAME[14] = 0;
        // The hero's size comes from the first image of its animation; it starts centered
        // horizontally, 6 pixels above the bottom.
        SPRITE_WIDTH_STACK[14] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[14]]].getWidth();
        SPRITE_HEIGHT_STACK[14] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[14]]].getHeight();
        SPRITE_X_STACK[14] = (WIDTH>>1)-(SPRITE_WIDTH_STACK[14]>>1);
        SPRITE_Y_STACK[14] = HEIGHT-SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[14]]].getHeight()-6;
        SPRITE_STATE[14] = 1;

        //Fire 1 (BULLET)
        SPRITE_ANIMATION[15] = 175;
        // The bullet slot is sized and placed here but stays free (state 0) until
        // PLAYER_INTERACTION fires.
        SPRITE_CURRENT_FRAME[15] = 0;
        SPRITE_WIDTH_STACK[15] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[15]]].getWidth();
        SPRITE_HEIGHT_STACK[15] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[15]]].getHeight();
        SPRITE_X_STACK[15] = SPRITE_X_STACK[14]+(SPRITE_WIDTH_STACK[14]>>1)-(SPRITE_WIDTH_STACK[15]>>1);
        SPRITE_Y_STACK[15] = SPRITE_Y_STACK[14];

        STATE = 2;
        // Clears the key that started the game, so it is not taken as a first move or shot.
        KEY = 0;
        HERO_BLINK_COUNT = 0;
    }

    //Draws the current frame of a sprite, TRUE when its animation has ended
    final boolean SPRITE_ANIMATE(int slot, int x, int y) {
        // ANIMATION_FRAMES holds runs of image indices, each ended by -1; SPRITE_ANIMATION[slot]
        // is where a run starts and SPRITE_CURRENT_FRAME[slot] is how far into it the sprite is.
        // Example: start 65 at frame 7 draws entry 72 (image 8), sees -1 at entry 73, resets the
        // frame to 0 and returns true.
        int frame = SPRITE_ANIMATION[slot]+SPRITE_CURRENT_FRAME[slot];

            OFFSCREEN_GRAPHICS.drawImage(SPRITE_STACK[ANIMATION_FRAMES[frame]], x, y, Graphics.TOP|Graphics.LEFT);
            SPRITE_CURRENT_FRAME[slot]++;

            // The end test looks one entry ahead, so the last frame is drawn before the reset; a
            // caller that ignores the result gets a looping animation.
            if (ANIMATION_FRAMES[frame+1] == -1) {
                SPRITE_CURRENT_FRAME[slot] = 0;
                return true;
            } else {
                return false;
            }
    }

    /**
     * Activates a slot: sets its animation, its size from that animation's first image, its
     * position, and both paths from the six PATH_TABLE entries starting at path, so path must be a
     * multiple of 6. Example: path 96 gives x and y ranges of 266 to 266 with steps 0, so every
     * frame moves by X_MOVES[266] and Y_MOVES[266], that is 0 and 12, straight down.
     */
    final void INIT_SPRITES(int slot, int first_frame, int x, int y, int path) {
        SPRITE_ANIMATION[slot] = first_frame;
        SPRITE_WIDTH_STACK[slot] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[slot]]].getWidth();
        SPRITE_HEIGHT_STACK[slot] = SPRITE_STACK[ANIMATION_FRAMES[SPRITE_ANIMATION[slot]]].getHeight();
        SPRITE_X_STACK[slot] = x;
        SPRITE_Y_STACK[slot] = y;
        SPRITE_CURRENT_FRAME[slot] = 0;
        // Both paths restart from their first entry, so a reused slot drops its previous progress.
        X_PATH_INDEX[slot] = 0;
        Y_PATH_INDEX[slot] = 0;

        X_PATH_START[slot] = PATH_TABLE[path];
        X_PATH_END[slot] = PATH_TABLE[path+1];
        Y_PATH_START[slot] = PATH_TABLE[path+2];
        Y_PATH_END[slot] = PATH_TABLE[path+3];
        X_PATH_STEP[slot] = PATH_TABLE[path+4];
        Y_PATH_STEP[slot] = PATH_TABLE[path+5];

        // Set last, once every other field of the slot is ready.
        SPRITE_STATE[slot] = 1;
    }

        /**
         * Loads the frame images /s0 to /s(frames-1) into SPRITE_STACK, leaving null for any
         * missing one, and gives every per-slot array the length sprites.
         */
        final void load_sprites(int sprites, int frames) {
            SPRITE_STACK = new Image[frames];

            for (int f = 0; f < frames; f++) {
                try {SPRITE_STACK[f] = Image.createImage("/s" + f);} catch (Exception e) {}
            }

            SPRITE_X_STACK = new int[sprites];
            SPRITE_Y_STACK = new int[sprites];
            SPRITE_WIDTH_STACK = new int[sprites];
            SPRITE_HEIGHT_STACK = new int[sprites];
            SPRITE_STATE = new int[sprites];
            SPRITE_CURRENT_FRAME = new int[sprites];

            X_PATH_START = new int[sprites];
            Y_PATH_START = new int[sprites];
            X_PATH_END = new int[sprites];
            Y_PATH_END = new int[sprites];
            X_PATH_STEP = new int[sprites];
            Y_PATH_STEP = new int[sprites];

            X_PATH_INDEX = new int[sprites];
            Y_PATH_INDEX = new int[sprites];
        }

        /**
         * Tests enemies 0 to 8 and the boss against the hero and the bullet, then the enemy shots
         * against the hero. COLLISION needs both slots in state 1, so after the first hit in a
         * frame the hero (now state 3) and the bullet (now state 0) take no further hits.
         */
        final void COLLISION_MANAGER() {
            //Enemies against hero and hero bullet
            for (int k = 0; k < 9; k++) {
                if (COLLISION(14, k)) {LIVES-=2; SPRITE_STATE[14] = 3;}
                // A bullet hit frees the bullet, starts the enemy's hit animation at 65 from its
                // first frame, marks the enemy as hit and adds 100 points.
                if (COLLISION(15, k)) {SPRITE_CURRENT_FRAME[k] = 0; SPRITE_ANIMATION[k] = 65; SPRITE_STATE[15] = 0; SPRITE_STATE[k] = 2; addscore(100);}
            }

            // Touching the boss costs 2 lives, the same as touching any enemy.
            if (COLLISION(14, 9)) {LIVES-=2; SPRITE_STATE[14] = 3;}
            // A bullet hit takes 2 from the boss and starts its hit animation at 185.
            if (COLLISION(15, 9)) {BOSS_LIFE-=2; SPRITE_ANIMATION[9] = 185; SPRITE_STATE[15] = 0; SPRITE_STATE[9] = 2;}

            //Enemy shots against hero
            for (int k = 0; k < TOTAL_ENEM; k++) {
                // A shot that hits the hero is freed.
                if (COLLISION(14, 10+k)) {LIVES-=2; SPRITE_STATE[14] = 3; SPRITE_STATE[10+k] = 0;}
            }
        }

        //TRUE if the collision is in progress
        final boolean COLLISION(int slot, int other) {
            // Rectangle overlap with the edges included: the two miss only when one lies entirely
            // left of, right of, above or below the other. Example: one at x 0 with width 10 and
            // another at x 10 touch at x 10 and count as colliding.
            if (SPRITE_STATE[slot] == 1 && SPRITE_STATE[other] == 1) {
                int MAX_X1 = SPRITE_X_STACK[slot]+SPRITE_WIDTH_STACK[slot];
                int MAX_X2 = SPRITE_X_STACK[other]+SPRITE_WIDTH_STACK[other];
                int MAX_Y1 = SPRITE_Y_STACK[slot]+SPRITE_HEIGHT_STACK[slot];
                int MAX_Y2 = SPRITE_Y_STACK[other]+SPRITE_HEIGHT_STACK[other];

                if ((MAX_X2<SPRITE_X_STACK[slot])||(SPRITE_X_STACK[other]>MAX_X1)||
                (MAX_Y2<SPRITE_Y_STACK[slot])||(SPRITE_Y_STACK[other]>MAX_Y1)) {return false;
                } else {return true;}
            }
            // Free slots and slots playing a hit animation never collide.
            return false;
        }

        //Add score to score due elimination of an enemy
        final void addscore(int score_add) {
            // Pads with zeros to five digits: 100 gives 00100 and 1000 gives 01000; from 10000 up
            // the number is shown as it is, so 100000 gives six digits.
            SCORE += score_add;

            if (SCORE < 10) {SCORE_STR = "0000" + SCORE;}
            else if ((SCORE >= 10)&&(SCORE < 100)) {SCORE_STR = "000" + SCORE;}
            else if ((SCORE >= 100)&&(SCORE < 1000)) {SCORE_STR = "00" + SCORE;}
            else if ((SCORE >= 1000)&&(SCORE < 10000)) {SCORE_STR = "0" + SCORE;}
            else {SCORE_STR = "" + SCORE;}
        }

        final void DRAW_HEARTS() {
            // One heart per life at fixed positions along the top left, tested from the sixth down
            // to the first.
            if (LIVES > 5) {OFFSCREEN_GRAPHICS.drawImage(HEART6, 34, 2, Graphics.TOP|Graphics.LEFT);}
            if (LIVES > 4) {OFFSCREEN_GRAPHICS.drawImage(HEART5, 28, 2, Graphics.TOP|Graphics.LEFT);}
            if (LIVES > 3) {OFFSCREEN_GRAPHICS.drawImage(HEART4, 21, 2, Graphics.TOP|Graphics.LEFT);}
            if (LIVES > 2) {OFFSCREEN_GRAPHICS.drawImage(HEART3, 15, 2, Graphics.TOP|Graphics.LEFT);}
            if (LIVES > 1) {OFFSCREEN_GRAPHICS.drawImage(HEART2, 9, 2, Graphics.TOP|Graphics.LEFT);}
            if (LIVES > 0) {OFFSCREEN_GRAPHICS.drawImage(HEART1, 4, 2, Graphics.TOP|Graphics.LEFT);}
        }

    //Builds the per-step movement tables from the sinus table
    final void INIT_TABLES() {
        // 300 entries: 0 to 255 hold curve steps and 256 to 271 hold fixed straight moves;
        // PATH_TABLE ranges index into these.
        X_MOVES = new int[300];
        Y_MOVES = new int[300];
        // Curve amplitudes, both taken from HEIGHT: CENTER_Y+16 across and HEIGHT-24 down.
        int RADIUS_X = CENTER_Y + 16;
        int RADIUS_Y = HEIGHT - 24;
        // Entry 0 is 0, since SINUS[0] is 0.
        X_MOVES[0] = (SINUS[0]*RADIUS_X) >> 8;
        Y_MOVES[0] = (SINUS[0]*RADIUS_Y) >> 8;
        for (int i = 1; i < 256; i++) {
            // Each entry is the change in scaled position from index i-1 to index i, so summing
            // entries 1 to k gives the curve's change since index 0; X follows the cosine (index
            // i+64) and Y the sine. Example with HEIGHT 208: RADIUS_Y is 184 and Y_MOVES[1] =
            // (6*184>>8) - 0 = 4.
            X_MOVES[i] = ((SINUS[i+64]*RADIUS_X) >> 8) - ((SINUS[i+64-1]*RADIUS_X) >> 8);
            Y_MOVES[i] = ((SINUS[i]*RADIUS_Y) >> 8) - ((SINUS[i-1]*RADIUS_Y) >> 8);
        }
        //Straight moves
        X_MOVES[256] = 0;
        // Straight moves as x and y deltas per frame; for example 256 is 4 pixels down, 266 is 12
        // down and 262 is 1 left and 4 down.
        Y_MOVES[256] = 4;
        X_MOVES[257] = 0;
        Y_MOVES[257] = 6;
        X_MOVES[258] = 0;
        Y_MOVES[258] = 8;
        X_MOVES[259] = 2;
        Y_MOVES[259] = 6;
        X_MOVES[260] = 2;
        Y_MOVES[260] = 4;
        X_MOVES[261] = 1;
        Y_MOVES[261] = 4;
        X_MOVES[262] = -1;
        Y_MOVES[262] = 4;
        X_MOVES[263] = 0;
        Y_MOVES[263] = 10;
        X_MOVES[264] = 2;
        Y_MOVES[264] = 4;
        X_MOVES[265] = -2;
        Y_MOVES[265] = 4;
        X_MOVES[266] = 0;
        Y_MOVES[266] = 12;
        X_MOVES[267] = 1;
        Y_MOVES[267] = 6;
        X_MOVES[268] = -1;
        Y_MOVES[268] = 6;
        X_MOVES[269] = 1;
        Y_MOVES[269] = 8;
        X_MOVES[270] = -1;
        Y_MOVES[270] = 8;
        X_MOVES[271] = 0;
        // Entry 271 leaves the sprite where it is.
        Y_MOVES[271] = 0;
    }

    //Moves a sprite along its x path, TRUE when the path restarts
    final boolean MOVE_X(int slot) {
        // Applies the x delta at start plus the current index, then advances by X_PATH_STEP, going
        // back to the start when the next index would reach X_PATH_END. Example, path 0: start 0,
        // end 255 and step 3 visit 0, 3, ..., 252, which is 85 frames, then start over. With step
        // 0 and start equal to end, the same delta repeats every frame.
        int index = X_PATH_START[slot]+X_PATH_INDEX[slot];
        SPRITE_X_STACK[slot] += X_MOVES[index];
        if (index+X_PATH_STEP[slot] >= X_PATH_END[slot]) {
            X_PATH_INDEX[slot] = 0;
            return true;
        }
        X_PATH_INDEX[slot] += X_PATH_STEP[slot];
        return false;
    }

    //Moves a sprite along its y path, TRUE when the path restarts
    final boolean MOVE_Y(int slot) {
        // Same rule for y. Paths loop, so a sprite repeats its movement until it leaves the
        // screen.
        int index = Y_PATH_START[slot]+Y_PATH_INDEX[slot];
        SPRITE_Y_STACK[slot] += Y_MOVES[index];
        if (index+Y_PATH_STEP[slot] >= Y_PATH_END[slot]) {
            Y_PATH_INDEX[slot] = 0;
            return true;
        }
        Y_PATH_INDEX[slot] += Y_PATH_STEP[slot];
        return false;
    }

    //Five enemies (slots 0-4) entering from the top at x
    final void SPAWN_COLUMN_WAVE(int frame, int start, int interval, int path, int x) {
        // Spawns slot 0 on frame start and slots 1 to 4 every interval frames after it, all at x
        // and just above the screen. Example: start 10 with interval 10 spawns on frames 10, 20,
        // 30, 40 and 50.
        if (STORYBOARD == start) {INIT_SPRITES(0, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(1, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(2, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(3, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*4) {INIT_SPRITES(4, frame, x, Y_MIN, path);}
    }

    //Enemies in slots 0-3, slot 2 shoots at the hero
    final void SPAWN_LEFT_SHOOTER_WAVE(int frame, int start, int interval, int delay, int path, int pathBelow, int pathAbove, int x) {
        // The shot goes into slot 10 delay frames after slot 2 spawns, from slot 2's position, on
        // pathBelow when the hero is lower on screen than the shooter and on pathAbove otherwise;
        // a shooter that is no longer active fires nothing. The branches form one else-if chain,
        // so when two trigger frames coincide only the first one runs.
        if (STORYBOARD == start) {INIT_SPRITES(0, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(1, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(2, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*2+delay) {
            if (SPRITE_STATE[2] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[2]) {INIT_SPRITES(10, 175, SPRITE_X_STACK[2], SPRITE_Y_STACK[2], pathBelow);}
                else {INIT_SPRITES(10, 175, SPRITE_X_STACK[2], SPRITE_Y_STACK[2], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(3, frame, x, Y_MIN, path);}
    }

    //Enemies in slots 4-7, slot 6 shoots at the hero
    final void SPAWN_RIGHT_SHOOTER_WAVE(int frame, int start, int interval, int delay, int path, int pathBelow, int pathAbove, int x) {
        // Mirror of the left shooter wave, using slots 4 to 7 and shot slot 11.
        if (STORYBOARD == start) {INIT_SPRITES(4, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(5, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(6, frame, x, Y_MIN, path);}
        else if (STORYBOARD == start+interval*2+delay) {
            if (SPRITE_STATE[6] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[6]) {INIT_SPRITES(11, 175, SPRITE_X_STACK[6], SPRITE_Y_STACK[6], pathBelow);}
                else {INIT_SPRITES(11, 175, SPRITE_X_STACK[6], SPRITE_Y_STACK[6], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(7, frame, x, Y_MIN, path);}
    }

    //Enemies in slots 0-4 at random positions, slots 1 and 3 shoot
    final void SPAWN_MIXED_WAVE_LEFT(int frameA, int frameB, int start, int interval, int delay, int pathA, int pathB, int pathBelow, int pathAbove) {
        // Slots 0, 2, 3 and 4 enter from the top at CENTER_X plus a random offset; slot 1 enters
        // from the left, with x set to Y_MIN and a random height around CENTER_Y.
        // nextInt()%SPAWN_RANGE lies strictly between -SPAWN_RANGE and SPAWN_RANGE, and
        // SPAWN_RANGE must be nonzero or % throws.
        if (STORYBOARD == start) {INIT_SPRITES(0, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(1, frameB, Y_MIN, CENTER_Y+RNG.nextInt()%SPAWN_RANGE, pathB);}
        else if (STORYBOARD == start+interval+delay) {
            // Slot 1 fires into slot 10 and slot 3 into slot 11, so both shots can be in flight
            // together.
            if (SPRITE_STATE[1] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[1]) {INIT_SPRITES(10, 175, SPRITE_X_STACK[1], SPRITE_Y_STACK[1], pathBelow);}
                else {INIT_SPRITES(10, 175, SPRITE_X_STACK[1], SPRITE_Y_STACK[1], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(2, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(3, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
        else if (STORYBOARD == start+interval*3+delay) {
            if (SPRITE_STATE[3] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[3]) {INIT_SPRITES(11, 175, SPRITE_X_STACK[3], SPRITE_Y_STACK[3], pathBelow);}
                else {INIT_SPRITES(11, 175, SPRITE_X_STACK[3], SPRITE_Y_STACK[3], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*4) {INIT_SPRITES(4, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
    }

    //Enemies in slots 5-8 at random positions, slots 5 and 7 shoot
    final void SPAWN_MIXED_WAVE_RIGHT(int frameA, int frameB, int start, int interval, int delay, int pathA, int pathB, int pathBelow, int pathAbove) {
        // Slot 5 enters from the left and slots 6 to 8 from the top; slot 5 fires into slot 10
        // delay frames after it spawns, and slot 7 into slot 11 delay frames after its own spawn.
        if (STORYBOARD == start) {INIT_SPRITES(5, frameA, Y_MIN, CENTER_Y+RNG.nextInt()%SPAWN_RANGE, pathA);}
        else if (STORYBOARD == start+delay) {
            if (SPRITE_STATE[5] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[5]) {INIT_SPRITES(10, 175, SPRITE_X_STACK[5], SPRITE_Y_STACK[5], pathBelow);}
                else {INIT_SPRITES(10, 175, SPRITE_X_STACK[5], SPRITE_Y_STACK[5], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval) {INIT_SPRITES(6, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(7, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
        else if (STORYBOARD == start+interval*2+delay) {
            if (SPRITE_STATE[7] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[7]) {INIT_SPRITES(11, 175, SPRITE_X_STACK[7], SPRITE_Y_STACK[7], pathBelow);}
                else {INIT_SPRITES(11, 175, SPRITE_X_STACK[7], SPRITE_Y_STACK[7], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(8, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
    }

    //Enemies in slots 0-4, the first two from the side, slot 2 shoots
    final void SPAWN_SIDE_WAVE_LEFT(int frameA, int frameB, int start, int interval, int delay, int pathA, int pathB, int pathBelow, int pathAbove) {
        // Slots 0 and 1 enter from the left and slots 2 to 4 from the top; only slot 2 fires, into
        // slot 10.
        if (STORYBOARD == start) {INIT_SPRITES(0, frameA, Y_MIN, CENTER_Y+RNG.nextInt()%SPAWN_RANGE, pathA);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(1, frameB, Y_MIN, CENTER_Y+RNG.nextInt()%SPAWN_RANGE, pathB);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(2, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
        else if (STORYBOARD == start+interval*2+delay) {
            if (SPRITE_STATE[2] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[2]) {INIT_SPRITES(10, 175, SPRITE_X_STACK[2], SPRITE_Y_STACK[2], pathBelow);}
                else {INIT_SPRITES(10, 175, SPRITE_X_STACK[2], SPRITE_Y_STACK[2], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(3, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
        else if (STORYBOARD == start+interval*4) {INIT_SPRITES(4, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
    }

    //Enemies in slots 5-8, the first from the side, slot 7 shoots
    final void SPAWN_SIDE_WAVE_RIGHT(int frameA, int frameB, int start, int interval, int delay, int pathA, int pathB, int pathBelow, int pathAbove) {
        // Slot 5 enters from the left and slots 6 to 8 from the top; only slot 7 fires, into slot
        // 11.
        if (STORYBOARD == start) {INIT_SPRITES(5, frameA, Y_MIN, CENTER_Y+RNG.nextInt()%SPAWN_RANGE, pathA);}
        else if (STORYBOARD == start+interval) {INIT_SPRITES(6, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
        else if (STORYBOARD == start+interval*2) {INIT_SPRITES(7, frameA, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathA);}
        else if (STORYBOARD == start+interval*2+delay) {
            if (SPRITE_STATE[7] == 1) {
                if (SPRITE_Y_STACK[14] > SPRITE_Y_STACK[7]) {INIT_SPRITES(11, 175, SPRITE_X_STACK[7], SPRITE_Y_STACK[7], pathBelow);}
                else {INIT_SPRITES(11, 175, SPRITE_X_STACK[7], SPRITE_Y_STACK[7], pathAbove);}
            }
        }
        else if (STORYBOARD == start+interval*3) {INIT_SPRITES(8, frameB, CENTER_X+RNG.nextInt()%SPAWN_RANGE, Y_MIN, pathB);}
    }

    /**
     * Level script: each window of STORYBOARD values hands the frame to one wave helper, and that
     * helper's trigger frames must fall inside the window to fire. Nothing spawns from 900 to 999;
     * on frame 1000 the boss enters on path 54, and from then on it fires into slots 10 and 11 on
     * a repeating schedule while it is active.
     */
    final void LEVEL_1() {
        STORYBOARD++;
        // The first window spawns five enemies on frames 10 to 50; the second, covering 80 to 199,
        // acts on frames 90, 120, 150, 160 for the shot and 180.
        if (STORYBOARD < 80) {SPAWN_COLUMN_WAVE(45, 10, 10, 0, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 200) {SPAWN_SIDE_WAVE_RIGHT(50, 50, 90, 30, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(55, 55, 210, 10, 5, 12, 6, 42, 36);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 280, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(60, 60, 340, 20, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 590) {SPAWN_COLUMN_WAVE(55, 480, 20, 0, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(45, 600, 20, 60, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(55, 55, 720, 20, 10, 12, 6, 42, 36);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            // Boss shots come at 0, 30 and 60 of every hundred frames, alternating slots 10 and 11
            // and falling on path 96 from the boss position plus BOSS_X and BOSS_Y; reusing a slot
            // restarts it, replacing a shot still in flight. Path 54 moves the boss along the
            // curves, x in steps of 2 and y in steps of 3.
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 60) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Same structure as level 1 with different waves; the boss fires four times per hundred
     * frames, at 10, 30, 60 and 80.
     */
    final void LEVEL_2() {
        STORYBOARD++;
        // A column wave on path 60, which runs the cosine curve from index 128 to 255 in steps of
        // 3 while falling 4 pixels per frame.
        if (STORYBOARD < 100) {SPAWN_COLUMN_WAVE(55, 10, 20, 60, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 200) {SPAWN_SIDE_WAVE_RIGHT(125, 125, 110, 20, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(45, 45, 210, 10, 5, 12, 6, 90, 84);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(55, 55, 280, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(220, 220, 340, 20, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 590) {SPAWN_COLUMN_WAVE(45, 480, 20, 60, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 600, 10, 5, 0, 42, 36, X_CENTER_SCREEN);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(220, 220, 720, 20, 10, 12, 6, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_SIDE_WAVE_LEFT(125, 125, 830, 10, 5, 6, 12, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 60) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 80) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Opens with a mixed wave; the boss fires at 0, 20, 60 and 80 of each hundred frames.
     */
    final void LEVEL_3() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_MIXED_WAVE_LEFT(115, 115, 10, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD < 200) {SPAWN_SIDE_WAVE_RIGHT(50, 50, 90, 30, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 290) {SPAWN_COLUMN_WAVE(55, 210, 20, 0, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 350) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 300, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD < 460) {SPAWN_SIDE_WAVE_LEFT(115, 115, 360, 20, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_COLUMN_WAVE(45, 480, 20, 0, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 600, 20, 60, CENTER_X);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 720, 20, 10, 12, 18, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(115, 115, 830, 10, 5, 18, 12, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 60) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 80) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Adds shooter waves from frame 500; the boss fires at 0, 20, 60 and 80 of each hundred
     * frames.
     */
    final void LEVEL_4() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_COLUMN_WAVE(45, 10, 10, 0, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 200) {SPAWN_SIDE_WAVE_RIGHT(125, 125, 90, 30, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(55, 55, 210, 10, 5, 12, 6, 90, 84);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 280, 10, 5, 6, 12, 114, 108);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(60, 60, 340, 20, 10, 6, 12, 42, 36);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(45, 560, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 610, 20, 24, CENTER_Y);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(125, 125, 720, 20, 10, 12, 6, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 18, 12, 114, 108);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 60) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 80) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Starts with two shooter waves; paths 60 and 66 take the two halves of the cosine curve,
     * indices 128 to 255 and 0 to 128.
     */
    final void LEVEL_5() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(55, 20, 20, 5, 60, 42, 36, X_RIGHT_SCREEN3);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(45, 120, 20, 5, 66, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(55, 75, 210, 10, 5, 12, 6, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(50, 45, 280, 10, 5, 6, 12, 42, 36);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(115, 115, 340, 20, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(45, 480, 20, 5, 60, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 600, 20, 66, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(50, 50, 720, 20, 10, 12, 18, 42, 36);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 18, 12, 42, 36);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 60) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 80) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * From this level the boss schedule repeats every 50 frames instead of every 100; here it
     * fires at 0, 10 and 30 of each fifty.
     */
    final void LEVEL_6() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(55, 20, 20, 5, 60, 90, 84, CENTER_X);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(45, 120, 20, 5, 66, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(125, 55, 210, 10, 5, 12, 6, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 280, 10, 5, 6, 12, 90, 84);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(220, 220, 340, 20, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(45, 480, 20, 5, 66, 90, 84, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 600, 20, 60, CENTER_X);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(220, 75, 720, 20, 10, 12, 18, 42, 36);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 18, 12, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * First use of SPAWN_MIXED_WAVE_RIGHT, whose delay of 2 makes its shooters fire two frames
     * after they appear; the boss fires at 0, 10, 30 and 40 of each fifty.
     */
    final void LEVEL_7() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_SIDE_WAVE_LEFT(55, 55, 10, 15, 5, 18, 12, 90, 84);}
        else if (STORYBOARD < 150) {SPAWN_LEFT_SHOOTER_WAVE(55, 100, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 200) {SPAWN_RIGHT_SHOOTER_WAVE(55, 160, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 310) {SPAWN_MIXED_WAVE_LEFT(45, 55, 210, 20, 10, 18, 12, 90, 84);}
        else if (STORYBOARD < 460) {SPAWN_MIXED_WAVE_RIGHT(75, 60, 350, 20, 2, 12, 18, 90, 84);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, CENTER_X);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(45, 560, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 650, 10, 5, 0, 90, 84, X_CENTER_SCREEN);}
        else if (STORYBOARD < 800) {SPAWN_SIDE_WAVE_LEFT(45, 55, 740, 10, 5, 18, 12, 90, 84);}
        else if (STORYBOARD < 930) {SPAWN_MIXED_WAVE_RIGHT(50, 75, 810, 10, 5, 12, 18, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 40) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Same windows and start frames as level 6, with other frames and columns; the boss fires at
     * 0, 10, 30 and 40 of each fifty.
     */
    final void LEVEL_8() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(55, 20, 20, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(45, 120, 20, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(125, 55, 210, 10, 5, 12, 6, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(75, 55, 280, 10, 5, 6, 12, 90, 84);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(220, 75, 340, 20, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(45, 480, 20, 5, 66, 90, 84, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 600, 20, 60, X_RIGHT_SCREEN2);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(220, 220, 720, 20, 10, 12, 18, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(45, 50, 830, 10, 5, 18, 12, 114, 108);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 40) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Brings in path 102, a straight fall of 10 pixels per frame, and shot paths 126 and 120, 1
     * pixel sideways and 8 down; the boss fires at 0, 10, 20 and 30 of each fifty.
     */
    final void LEVEL_9() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_SIDE_WAVE_LEFT(50, 55, 10, 15, 5, 18, 12, 90, 84);}
        else if (STORYBOARD < 150) {SPAWN_LEFT_SHOOTER_WAVE(55, 100, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 200) {SPAWN_RIGHT_SHOOTER_WAVE(55, 160, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 310) {SPAWN_MIXED_WAVE_LEFT(45, 55, 210, 20, 10, 18, 12, 90, 84);}
        else if (STORYBOARD < 460) {SPAWN_MIXED_WAVE_RIGHT(75, 60, 350, 20, 2, 102, 18, 90, 84);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(45, 560, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 650, 10, 5, 0, 90, 84, X_CENTER_SCREEN);}
        else if (STORYBOARD < 800) {SPAWN_MIXED_WAVE_LEFT(45, 55, 740, 10, 5, 102, 18, 90, 84);}
        else if (STORYBOARD < 930) {SPAWN_MIXED_WAVE_RIGHT(55, 45, 810, 10, 5, 102, 102, 126, 120);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Several waves use shot paths 114 and 108, 1 pixel sideways and 6 down; the boss schedule is
     * the same as in level 9.
     */
    final void LEVEL_10() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_MIXED_WAVE_LEFT(125, 55, 10, 15, 5, 18, 12, 90, 84);}
        else if (STORYBOARD < 150) {SPAWN_LEFT_SHOOTER_WAVE(55, 100, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 200) {SPAWN_RIGHT_SHOOTER_WAVE(55, 160, 10, 5, 66, 114, 108, CENTER_X);}
        else if (STORYBOARD < 310) {SPAWN_MIXED_WAVE_LEFT(220, 55, 210, 20, 10, 18, 12, 114, 108);}
        else if (STORYBOARD < 460) {SPAWN_MIXED_WAVE_RIGHT(75, 60, 350, 20, 2, 102, 18, 90, 84);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(55, 560, 10, 5, 66, 114, 108, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 650, 10, 5, 24, 90, 84, CENTER_Y);}
        else if (STORYBOARD < 800) {SPAWN_MIXED_WAVE_LEFT(125, 55, 740, 10, 5, 102, 18, 114, 108);}
        else if (STORYBOARD < 930) {SPAWN_MIXED_WAVE_RIGHT(75, 45, 810, 10, 5, 102, 102, 126, 120);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Goes back to a hundred-frame boss schedule, with four shots at 0, 10, 20 and 30.
     */
    final void LEVEL_11() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(45, 20, 20, 5, 60, 42, 36, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(55, 120, 20, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(50, 75, 210, 10, 5, 12, 18, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(55, 45, 280, 10, 5, 102, 12, 42, 36);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(115, 115, 340, 20, 10, 6, 12, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(55, 480, 20, 5, 60, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(45, 600, 20, 66, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(50, 50, 720, 20, 10, 102, 18, 42, 36);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 18, 96, 42, 36);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Column waves on paths 0 and 24, which both follow the cosine curve, 0 in steps of 3 and 24
     * in steps of 4; the boss schedule is the same as in level 11.
     */
    final void LEVEL_12() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_COLUMN_WAVE(45, 10, 10, 0, CENTER_X);}
        else if (STORYBOARD < 200) {SPAWN_SIDE_WAVE_RIGHT(55, 125, 90, 30, 10, 18, 12, 42, 36);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(45, 125, 210, 10, 5, 12, 18, 90, 84);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 280, 10, 5, 18, 12, 114, 108);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(60, 60, 340, 20, 10, 96, 18, 42, 36);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(55, 560, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(45, 610, 20, 24, X_RIGHT_SCREEN2);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(125, 60, 720, 20, 10, 102, 96, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 125, 830, 10, 5, 18, 102, 114, 108);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%100 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%100 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Same windows and start frames as level 10, with other frames and columns; the boss fires at
     * 0, 10, 20 and 30 of each fifty.
     */
    final void LEVEL_13() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_MIXED_WAVE_LEFT(125, 55, 10, 15, 5, 102, 12, 90, 84);}
        else if (STORYBOARD < 150) {SPAWN_LEFT_SHOOTER_WAVE(55, 100, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 200) {SPAWN_RIGHT_SHOOTER_WAVE(75, 160, 10, 5, 66, 114, 108, X_RIGHT_SCREEN3);}
        else if (STORYBOARD < 310) {SPAWN_MIXED_WAVE_LEFT(55, 55, 210, 20, 10, 18, 12, 114, 108);}
        else if (STORYBOARD < 460) {SPAWN_MIXED_WAVE_RIGHT(75, 60, 350, 20, 2, 102, 18, 90, 84);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(45, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(125, 560, 10, 5, 66, 114, 108, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 650, 10, 5, 24, 90, 84, CENTER_Y);}
        else if (STORYBOARD < 800) {SPAWN_MIXED_WAVE_LEFT(55, 55, 740, 10, 5, 102, 18, 114, 108);}
        else if (STORYBOARD < 930) {SPAWN_MIXED_WAVE_RIGHT(75, 45, 810, 10, 5, 102, 102, 126, 120);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Some enemy waves use path 96, the boss shot path of 12 pixels down per frame; the boss fires
     * at 0, 10, 20 and 30 of each fifty.
     */
    final void LEVEL_14() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(125, 20, 20, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(45, 120, 20, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(55, 55, 210, 10, 5, 12, 102, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(75, 55, 280, 10, 5, 96, 102, 90, 84);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(220, 75, 340, 20, 10, 12, 102, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(45, 480, 20, 5, 66, 90, 84, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(55, 600, 20, 60, X_RIGHT_SCREEN2);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(125, 45, 720, 20, 10, 96, 18, 90, 84);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(45, 125, 830, 10, 5, 96, 102, 114, 108);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Same windows and start frames as level 7, with other frames and paths; the boss fires at 0,
     * 10, 20 and 30 of each fifty.
     */
    final void LEVEL_15() {
        STORYBOARD++;
        if (STORYBOARD < 80) {SPAWN_SIDE_WAVE_LEFT(55, 55, 10, 15, 5, 102, 18, 90, 84);}
        else if (STORYBOARD < 150) {SPAWN_LEFT_SHOOTER_WAVE(55, 100, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 200) {SPAWN_RIGHT_SHOOTER_WAVE(55, 160, 10, 5, 66, 90, 84, X_RIGHT_SCREEN3);}
        else if (STORYBOARD < 310) {SPAWN_MIXED_WAVE_LEFT(45, 55, 210, 20, 10, 18, 12, 90, 84);}
        else if (STORYBOARD < 460) {SPAWN_MIXED_WAVE_RIGHT(45, 60, 350, 20, 2, 102, 18, 90, 84);}
        else if (STORYBOARD < 530) {SPAWN_LEFT_SHOOTER_WAVE(125, 500, 10, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 600) {SPAWN_RIGHT_SHOOTER_WAVE(45, 560, 10, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 720) {SPAWN_LEFT_SHOOTER_WAVE(55, 650, 10, 5, 0, 90, 84, X_CENTER_SCREEN);}
        else if (STORYBOARD < 800) {SPAWN_SIDE_WAVE_LEFT(55, 45, 740, 10, 5, 18, 102, 90, 84);}
        else if (STORYBOARD < 930) {SPAWN_MIXED_WAVE_RIGHT(50, 75, 810, 10, 5, 102, 96, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Last level: beating its boss raises LEVEL to 17, which LEVELGAME turns into the win screen.
     */
    final void LEVEL_16() {
        STORYBOARD++;
        if (STORYBOARD < 100) {SPAWN_LEFT_SHOOTER_WAVE(45, 20, 20, 5, 60, 90, 84, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 180) {SPAWN_RIGHT_SHOOTER_WAVE(55, 120, 20, 5, 66, 90, 84, CENTER_X);}
        else if (STORYBOARD < 260) {SPAWN_SIDE_WAVE_LEFT(60, 55, 210, 10, 5, 102, 96, 114, 108);}
        else if (STORYBOARD < 330) {SPAWN_SIDE_WAVE_RIGHT(45, 45, 280, 10, 5, 96, 102, 90, 84);}
        else if (STORYBOARD < 440) {SPAWN_SIDE_WAVE_LEFT(220, 220, 340, 20, 10, 102, 96, 90, 84);}
        else if (STORYBOARD < 590) {SPAWN_LEFT_SHOOTER_WAVE(55, 480, 20, 5, 66, 90, 84, X_LEFT_SCREEN2);}
        else if (STORYBOARD < 720) {SPAWN_COLUMN_WAVE(45, 600, 20, 60, X_LEFT_SCREEN3);}
        else if (STORYBOARD < 820) {SPAWN_SIDE_WAVE_RIGHT(220, 75, 720, 20, 10, 102, 18, 42, 36);}
        else if (STORYBOARD < 900) {SPAWN_MIXED_WAVE_LEFT(60, 60, 830, 10, 5, 102, 126, 90, 84);}
        else if (STORYBOARD == 1000) {INIT_SPRITES(9, 145, X_LEFT_SCREEN2, Y_MIN, 54);}
        else if (STORYBOARD > 1000) {
            if (STORYBOARD%50 == 0) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 10) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 20) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(10, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
            else if (STORYBOARD%50 == 30) {
                if (SPRITE_STATE[9] == 1) {INIT_SPRITES(11, 180, SPRITE_X_STACK[9]+BOSS_X, SPRITE_Y_STACK[9]+BOSS_Y, 96);}
            }
        }
    }

    /**
     * Two-step registration menu: option 0 opens the site in the browser and exits, and option 1
     * checks or enters the RegCode. UP and DOWN move between them, but DOWN stops at
     * StarBlast.registrationStep, so option 1 is out of reach until option 0 has been chosen once.
     */
    final void REGISTRATION_SCREEN() {
        if (keyPressed) {
            // KEY values 1 and 6 are the Canvas game actions UP and DOWN; 8 further down is FIRE.
            if (KEY == 1) {KEY = 0; if (REG_OPTION > 0) REG_OPTION--;}
            else if (KEY == 6) {KEY = 0; if (REG_OPTION < StarBlast.registrationStep) REG_OPTION++;}
        }

        //Gradient background
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, 1);
        // Vertical gradient: red and green rise by one per row up to 255, and blue rises from 200
        // by a quarter per row; row 100 is (100, 100, 225).
        for (int i = 0; i < HEIGHT; i++) {
            int red = (i > 255)?255:i;
            int blue = (200 + (i>>2) > 255)?255:200+(i>>2);
            OFFSCREEN_GRAPHICS.setColor(red, red, blue);
            OFFSCREEN_GRAPHICS.fillRect(0, i, WIDTH, i);
        }

        int SPACING = SMALL_FONT.getHeight()+2;
        int LINE_MARGIN = SMALL_FONT.stringWidth(POINTER)+4;
        int OPTION_COLOR;

        DRAWSTRING_BORDER_FONT(REGISTRATION, SMALL_FONT, 0, COLOR_TITLE, LINE_MARGIN, 2, Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setColor(COLOR_LINE);
        // A divider at a fixed y of 20, under the title.
        OFFSCREEN_GRAPHICS.drawLine(0, 20, WIDTH, 20);
        int INIT_Y0 = 30;
        DRAWSTRING_BORDER_FONT(REG_HINT0, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(REG_HINT1, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(REG_HINT2, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(REG_HINT3, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        // Two spacings leave an empty line between the hints and the options.
        INIT_Y0 += 2*SPACING;
        if (REG_OPTION == 0) {
            OPTION_COLOR = COLOR_SELECTED;
            // The pointer shows on every other test of OPTION_COUNTER.
            if (++OPTION_COUNTER %2 == 0) {DRAWSTRING_BORDER_FONT(POINTER, SMALL_FONT, 0, OPTION_COLOR, 1, INIT_Y0, Graphics.TOP|Graphics.LEFT);}
            if (keyPressed && KEY == 8) {
                KEY = 0;
                // Marks step one as done, draws new seed digits and saves settings before leaving;
                // the seeds written into the link are the current StarBlast values that
                // check_regcode reads.
                StarBlast.registrationStep = 1;
                REGEN_REGMAP();
                midlet.saveSettings();
                // The digits after imei= and try= are overwritten below by index: the imei value
                // starts at character 49 and the try value at character 69, so any change to the
                // text before them moves these positions.
                StringBuffer URL = new StringBuffer("http://www.games.example/wap/rjav/stepj.php?imei=123456789012345&try=12345678&id=APP_ID&ref=");
                URL.append((Object) StarBlast.referrer).append("&rc=").append(StarBlast.registrationCount);

                //Device code goes into the imei field, the seed digits into the try field
                for (int f = 0; f < 15; f++) {
                    // Copies the 15-character device code over the imei value.
                    URL.setCharAt(49+f, StarBlast.deviceCode.charAt(f));
                }
                // The eight try digits mix random digits with the seeds: positions 70, 73 and 75
                // hold seedDigit2, seedDigit3 and seedDigit1, and the rest are random.
                URL.setCharAt(69, (char)(randint(10)+48));
                URL.setCharAt(70, (char)(StarBlast.seedDigit2+48));
                URL.setCharAt(71, (char)(randint(10)+48));
                URL.setCharAt(72, (char)(randint(10)+48));
                URL.setCharAt(73, (char)(StarBlast.seedDigit3+48));
                URL.setCharAt(74, (char)(randint(10)+48));
                URL.setCharAt(75, (char)(StarBlast.seedDigit1+48));
                URL.setCharAt(76, (char)(randint(10)+48));
                // Opens the link and closes the midlet.
                USCITA_APP(URL.toString());
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(VISIT_SITE, SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        INIT_Y0 += SPACING;
        if (REG_OPTION == 1) {
            OPTION_COLOR = COLOR_SELECTED;
            if (++OPTION_COUNTER %2 == 0) {DRAWSTRING_BORDER_FONT(POINTER, SMALL_FONT, 0, OPTION_COLOR, 1, INIT_Y0, Graphics.TOP|Graphics.LEFT);}
            if (keyPressed && KEY == 8) {
                KEY = 0;
                // Checks the stored digits first: a valid code goes straight to the status screen,
                // anything else to the entry screen.
                check_regcode();
                if (RC_CONTROL == 1) {
                    STATE = 11;
                } else STATE = 12;
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(INSERT_REGCODE, SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        // The back box is drawn last so it sits over the gradient; the right soft key (-7) returns
        // to the title.
        DRAW_BACK_BUTTON();
        if (keyPressed && KEY == -7) {
            KEY = 0; STATE = 0;
        }
    }

    //BACK BUTTON
    final void DRAW_BACK_BUTTON() {
        // A black box one pixel larger on each side than a white box, with BACK in black inside,
        // in the bottom-right corner; the height is the font height less 2.
        int STRING_HEIGHT = SMALL_FONT.getHeight()-2;
        int STRING_WIDTH = SMALL_FONT.stringWidth(BACK);
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(WIDTH-STRING_WIDTH-3, HEIGHT-STRING_HEIGHT-3, STRING_WIDTH+3, STRING_HEIGHT+3);
        OFFSCREEN_GRAPHICS.setColor(0xffffff);
        OFFSCREEN_GRAPHICS.fillRect(WIDTH-STRING_WIDTH-2, HEIGHT-STRING_HEIGHT-2, STRING_WIDTH+1, STRING_HEIGHT+1);
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.drawString(BACK, WIDTH-STRING_WIDTH-1, HEIGHT-STRING_HEIGHT-1, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Entry of three digits plus an OK field. LEFT (2) and RIGHT (5) move the cursor over
     * positions 0 to 3, a number key writes its digit at the cursor and moves right, and on a
     * digit UP (1) decrements while DOWN (6) or FIRE (8) increments, wrapping within 0 to 9.
     */
    final void REGCODE_SCREEN() {
        if (keyPressed) {
            if (KEY == 2) {KEY = 0; if (CODE_CURSOR > 0) CODE_CURSOR--;}
            else if (KEY == 5) {KEY = 0; if (CODE_CURSOR < 3) CODE_CURSOR++;}
            else if (KEY >= 40000 && KEY <= 40009) {

                switch (CODE_CURSOR) {
                    case 0:
                        // KEY-40000 recovers the digit, so 40007 stores 7.
                        StarBlast.codeDigit1 = KEY-40000;
                        CODE_CURSOR++;
                        break;
                    case 1:
                        StarBlast.codeDigit2 = KEY-40000;
                        CODE_CURSOR++;
                        break;
                    case 2:
                        StarBlast.codeDigit3 = KEY-40000;
                        CODE_CURSOR++;
                        break;
                }
                // On the OK field a digit key is used up without effect, because the switch has no
                // case 3.
                KEY = 0;
            }
        }

        //Gradient background
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, 1);
        for (int i = 0; i < HEIGHT; i++) {
            int red = (i > 255)?255:i;
            int blue = (200 + (i>>2) > 255)?255:200+(i>>2);
            OFFSCREEN_GRAPHICS.setColor(red, red, blue);
            OFFSCREEN_GRAPHICS.fillRect(0, i, WIDTH, i);
        }

        int SPACING = SMALL_FONT.getHeight()+2;
        int LINE_MARGIN = SMALL_FONT.stringWidth(POINTER)+4;
        int INPUT_FIELD_WIDTH = SMALL_FONT.stringWidth("X")+4;
        int OPTION_COLOR;

        DRAWSTRING_BORDER_FONT(REGISTRATION, SMALL_FONT, 0, COLOR_TITLE, LINE_MARGIN, 2, Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setColor(COLOR_LINE);
        OFFSCREEN_GRAPHICS.drawLine(0, 20, WIDTH, 20);
        int INIT_Y0 = 30;
        DRAWSTRING_BORDER_FONT(RC, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        INIT_Y0 += SPACING;
        if (CODE_CURSOR == 0) {
            OPTION_COLOR = COLOR_SELECTED;
            if (keyPressed) {
                // Wrapping arithmetic: adding 10 before the modulo turns 0 minus 1 into 9, and 9
                // plus 1 gives 0.
                if (KEY == 8 || KEY == 6) {KEY = 0; StarBlast.codeDigit1 = (StarBlast.codeDigit1+1)%10;} else if (keyPressed && KEY == 1) {KEY = 0; StarBlast.codeDigit1 = (StarBlast.codeDigit1-1+10)%10;}
            }
        } else OPTION_COLOR = COLOR_OPTION;
        // (char)(digit+48) turns 0 to 9 into '0' to '9'.
        DRAWSTRING_BORDER_FONT(""+(char)(StarBlast.codeDigit1+48), SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        // Each field is one character wide plus 4; OK sits four field widths past the third digit.
        LINE_MARGIN += INPUT_FIELD_WIDTH;
        if (CODE_CURSOR == 1) {
            OPTION_COLOR = COLOR_SELECTED;
            if (keyPressed) {
                if (KEY == 8 || KEY == 6) {KEY = 0; StarBlast.codeDigit2 = (StarBlast.codeDigit2+1)%10;} else if (KEY == 1) {KEY = 0; StarBlast.codeDigit2 = (StarBlast.codeDigit2-1+10)%10;}
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(""+(char)(StarBlast.codeDigit2+48), SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        LINE_MARGIN += INPUT_FIELD_WIDTH;
        if (CODE_CURSOR == 2) {
            OPTION_COLOR = COLOR_SELECTED;
            if (keyPressed) {
                if (KEY == 8 || KEY == 6) {KEY = 0; StarBlast.codeDigit3 = (StarBlast.codeDigit3+1)%10;} else if (KEY == 1) {KEY = 0; StarBlast.codeDigit3 = (StarBlast.codeDigit3-1+10)%10;}
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(""+(char)(StarBlast.codeDigit3+48), SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        LINE_MARGIN += 4*INPUT_FIELD_WIDTH;
        if (CODE_CURSOR == 3) {
            OPTION_COLOR = COLOR_SELECTED;
            // FIRE on OK saves, checks the code and shows the status screen; the cursor returns to
            // 0 for the next entry.
            if (KEY == 8) {
                KEY = 0;
                midlet.saveSettings();
                check_regcode();
                STATE = 11;
                CODE_CURSOR = 0;
            }
        } else OPTION_COLOR = COLOR_OK;
        DRAWSTRING_BORDER_FONT(OK, SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        DRAW_BACK_BUTTON();
        // Going back also resets the cursor.
        if (keyPressed && KEY == -7) {
            KEY = 0; STATE = 0; CODE_CURSOR = 0;
        }
    }

    /**
     * Shows whether RC_CONTROL marks the game as registered. FIRE clears the entered digits, draws
     * new seeds, resets the registration step and option, counts a valid registration, saves and
     * returns to the title; RC_CONTROL itself is left unchanged, so the session keeps its status
     * until check_regcode runs again.
     */
    final void REGISTRATION_STATUS() {
        //Gradient background
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, 1);
        for (int i = 0; i < HEIGHT; i++) {
            int red = (i > 255)?255:i;
            int blue = (200 + (i>>2) > 255)?255:200+(i>>2);
            OFFSCREEN_GRAPHICS.setColor(red, red, blue);
            OFFSCREEN_GRAPHICS.fillRect(0, i, WIDTH, i);
        }

        int SPACING = SMALL_FONT.getHeight()+2;
        int LINE_MARGIN = SMALL_FONT.stringWidth(POINTER)+4;

        DRAWSTRING_BORDER_FONT(REGISTRATION, SMALL_FONT, 0, COLOR_TITLE, LINE_MARGIN, 2, Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setColor(COLOR_LINE);
        OFFSCREEN_GRAPHICS.drawLine(0, 20, WIDTH, 20);
        int INIT_Y0 = 30;
        DRAWSTRING_BORDER_FONT(REGMAP, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
                if (RC_CONTROL == 0) {
                    DRAWSTRING_BORDER_FONT(UNREG, SMALL_FONT, 0, COLOR_WARNING, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
                    DRAWSTRING_BORDER_FONT(REREG, SMALL_FONT, 0, COLOR_WARNING, LINE_MARGIN, INIT_Y0+SPACING, Graphics.TOP|Graphics.LEFT);
                }
                else DRAWSTRING_BORDER_FONT(REG, SMALL_FONT, 0, COLOR_SELECTED, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        // Back is the only option and is always drawn as selected.
        DRAWSTRING_BORDER_FONT(BACK, SMALL_FONT, 0, COLOR_SELECTED, LINE_MARGIN, INIT_Y0+2*SPACING, Graphics.TOP|Graphics.LEFT);
        if (keyPressed && KEY == 8) {
            StarBlast.codeDigit1 = 0;
            StarBlast.codeDigit2 = 0;
            StarBlast.codeDigit3 = 0;
            REGEN_REGMAP();
            KEY = 0;
            STATE = 0;
            StarBlast.registrationStep = 0;
            REG_OPTION = 0;
            // registrationCount rises only after a valid code; it is sent with the site and
            // download links.
            if (RC_CONTROL == 1) {StarBlast.registrationCount++;}
            midlet.saveSettings();
        }
    }

    /**
     * Yes opens the download page and closes the game; No or the right soft key returns to the
     * title.
     */
    final void DOWNLOAD_SCREEN() {
        if (keyPressed) {
            // UP and DOWN keep DWLD_OPTION within 0 and 1.
            if (KEY == UP) {KEY = 0; if (DWLD_OPTION > 0) DWLD_OPTION--;}
            else if (KEY == DOWN) {KEY = 0; if (DWLD_OPTION < 1) DWLD_OPTION++;}
        }

        //Gradient background
        OFFSCREEN_GRAPHICS.setColor(0x000000);
        OFFSCREEN_GRAPHICS.fillRect(0, 0, WIDTH, 1);
        for (int i = 0; i < HEIGHT; i++) {
            int red = (i > 255)?255:i;
            int blue = (200 + (i>>2) > 255)?255:200+(i>>2);
            OFFSCREEN_GRAPHICS.setColor(red, red, blue);
            OFFSCREEN_GRAPHICS.fillRect(0, i, WIDTH, i);
        }

        int SPACING = SMALL_FONT.getHeight()+2;
        int LINE_MARGIN = SMALL_FONT.stringWidth(POINTER)+4;
        int OPTION_COLOR;

        DRAWSTRING_BORDER_FONT(DOWNLOAD, SMALL_FONT, 0, COLOR_TITLE, LINE_MARGIN, 2, Graphics.TOP|Graphics.LEFT);
        OFFSCREEN_GRAPHICS.setColor(COLOR_LINE);
        OFFSCREEN_GRAPHICS.drawLine(0, 20, WIDTH, 20);
        int INIT_Y0 = 30;
        DRAWSTRING_BORDER_FONT(OTHER_CONTENTS0, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(OTHER_CONTENTS1, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(OTHER_CONTENTS2, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);
        INIT_Y0 += SPACING;
        DRAWSTRING_BORDER_FONT(OTHER_CONTENTS3, SMALL_FONT, 0, COLOR_HINT, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        INIT_Y0 += SPACING;

        if (DWLD_OPTION == 0) {
            OPTION_COLOR = COLOR_SELECTED;
            if (++OPTION_COUNTER %2 == 0) {DRAWSTRING_BORDER_FONT(POINTER, SMALL_FONT, 0, OPTION_COLOR, 1, INIT_Y0, Graphics.TOP|Graphics.LEFT);}
            if (keyPressed && KEY == FIRE) {
                KEY = 0;
                // The link carries StarBlast.referrer and registrationCount as query values.
                StringBuffer URL = new StringBuffer("http://www.games.example/wap.php?id=APP_ID&ref=");
                URL.append(StarBlast.referrer).append("&rc=").append(StarBlast.registrationCount);
                USCITA_APP(URL.toString());
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(YES, SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        INIT_Y0 += SPACING;
        if (DWLD_OPTION == 1) {
            OPTION_COLOR = COLOR_SELECTED;
            if (++OPTION_COUNTER %2 == 0) {DRAWSTRING_BORDER_FONT(POINTER, SMALL_FONT, 0, OPTION_COLOR, 1, INIT_Y0, Graphics.TOP|Graphics.LEFT);}
            if (keyPressed && KEY == FIRE) {
                KEY = 0;
                // DWLD_OPTION is reset so the screen opens on Yes next time.
                STATE = 0;DWLD_OPTION = 0;
            }
        } else OPTION_COLOR = COLOR_OPTION;
        DRAWSTRING_BORDER_FONT(NO, SMALL_FONT, 0, OPTION_COLOR, LINE_MARGIN, INIT_Y0, Graphics.TOP|Graphics.LEFT);

        DRAW_BACK_BUTTON();
        if (keyPressed && KEY == -7) {
            KEY = 0; STATE = 0; DWLD_OPTION = 0;
        }
    }

    //Checks the entered digits against the seeds and the device code
    final void check_regcode() {
        // Each expected digit is a seed plus one device code digit, modulo 10: seedDigit1 with
        // character 11, seedDigit2 with character 10 and seedDigit3 with character 9. Example:
        // seed 8 and device digit 5 give (8+5)%10 = 3.
        int C_D = (StarBlast.seedDigit1+StarBlast.deviceCode.charAt(11)-48)%10;
        int C_E = (StarBlast.seedDigit2+StarBlast.deviceCode.charAt(10)-48)%10;
        int C_K = (StarBlast.seedDigit3+StarBlast.deviceCode.charAt(9)-48)%10;
        // All three entered digits must match; RC_CONTROL becomes 1 on a match and 0 otherwise,
        // and the menus decide on it.
        if (StarBlast.codeDigit1 == C_D && StarBlast.codeDigit2 == C_E && StarBlast.codeDigit3 == C_K) {
            RC_CONTROL = 1;
        } else {RC_CONTROL = 0;}
    }

    //New random seed digits
    final void REGEN_REGMAP() {
        // Same rule as the seed setup in the constructor, using device code characters 14, 12 and
        // 13; a code entered for the old seeds no longer matches.
        StarBlast.seedDigit1 = (randint(10)+(StarBlast.deviceCode.charAt(14)-48))%10;
        StarBlast.seedDigit2 = (randint(10)+(StarBlast.deviceCode.charAt(12)-48))%10;
        StarBlast.seedDigit3 = (randint(10)+(StarBlast.deviceCode.charAt(13)-48))%10;
    }

    //DETECT KEYBUTTONS
    final void detect_ask_keys() {
        // Works out the key codes of the two soft keys. A platform name starting with No or So
        // gets -6 and -7 directly; otherwise vendor-specific classes, if present, select -1 and -4
        // or the pair 21 and 22 (negative or positive), and failing that, key names containing
        // SOFT are searched.
        String platform = System.getProperty("microedition.platform");
        if (((platform.charAt(0) == 'N') && (platform.charAt(1) == 'o')) || ((platform.charAt(0) == 'S') && (platform.charAt(1) == 'o'))) {
            LEFT_SOFTKEY  =  -6;
            RIGHT_SOFTKEY = -7;
            return;
        }

        LEFT_SOFTKEY  =  0;
        RIGHT_SOFTKEY = 0;
        // Siemens devices use -1 for left, and -4 for right soft key
        try
        {
            // detect Siemens device
            Class.forName("com.siemens.mp.lcdui.Image");
            LEFT_SOFTKEY = -1;
            RIGHT_SOFTKEY = -4;

        } catch (ClassNotFoundException ee) {
            try
            {
                // detect Motorola device
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // The name of key -21 decides between the negative pair and the positive pair.
                if (getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    LEFT_SOFTKEY = -21;
                    RIGHT_SOFTKEY = -22;
                } else {
                    LEFT_SOFTKEY = 21;
                    RIGHT_SOFTKEY = 22;
                }
            }
            catch (ClassNotFoundException eee)
            {
                // standard keycodes
                try {
                    // Each test overwrites the one before, so -6 and -7 win when both names match.
                    if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) { LEFT_SOFTKEY = 21; RIGHT_SOFTKEY = 22;}
                    if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) { LEFT_SOFTKEY = -6; RIGHT_SOFTKEY = -7;}
                }
                catch (Exception e) {}

                // try to detect other keys
                for (int i = -127; i < 127; i++)
                {
                    // Scans codes -127 to 126: a SOFT name containing 1 sets the left key and one
                    // containing 2 sets the right key. getKeyName throws IllegalArgumentException
                    // for codes that are not keys, and every such throw resets both to -6 and -7,
                    // so the result is whatever the last match or the last throw in the scan set.
                    try{
                        if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                            if (getKeyName(i).indexOf("1") >= 0) LEFT_SOFTKEY = i;
                            if (getKeyName(i).indexOf("2") >= 0) RIGHT_SOFTKEY = i;
                            }
                    } catch (Exception e) {LEFT_SOFTKEY = -6; RIGHT_SOFTKEY = -7;}
                }
            }
        }

    }

    //Random Integer
    final int randint(int limit) {return Math.abs(RNG.nextInt()%limit);}

    //Opens the url and closes the game
    final void USCITA_APP(String URL){
        // The order depends on the platform name: if it starts with No the midlet is destroyed
        // first and the link requested afterwards, and otherwise the link is requested first.
        // platformRequest throws ConnectionNotFoundException when the platform cannot open the
        // link; the stack trace is printed and the exit goes ahead.
        String platform = System.getProperty("microedition.platform");
        if (((platform.charAt(0) == 'N') && (platform.charAt(1) == 'o'))) {
            display.setCurrent(null);
            // exit the application
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            // request the platform to access the url
            try{
                midlet.platformRequest(URL);
            }catch (ConnectionNotFoundException cnfe){
                cnfe.printStackTrace();
            }
        } else {
            // request the platform to access the url
            try{
                midlet.platformRequest(URL);
            }catch (ConnectionNotFoundException cnfe){
                cnfe.printStackTrace();
            }
            display.setCurrent(null);
            // exit the application
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        }
    }

}
