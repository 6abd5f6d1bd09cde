/*
 * Tests the game by starting the real MIDlet in a headless emulator before each test. The setup
 * then stops the game thread so each test can run frames one at a time through rungame and send
 * key events by hand. A static listener collects every URL the MIDlet asks the phone to open. The
 * tests reach into GameCanvas fields to set up states and check them, using a fixed random seed so
 * the draws repeat from run to run.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

//Starts the real MIDlet in MicroEmulator's headless mode and plays GameCanvas through its keys
public class StarBlastTest {
    /**
     * These are the character codes of the keypad digits '2', '4', '5', '6' and '8'.
     */
    static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;
    //Joystick codes of the emulated phone: digits are digits on the RegCode screen
    static final int STICK_UP = -1, STICK_DOWN = -2, STICK_LEFT = -3, STICK_RIGHT = -4, STICK_FIRE = -5;
    /**
     * This is the title screen's background colour, read at pixel (0, 0).
     */
    static final int TITLE_COLOR = 0x101040;

    //URLs the MIDlet asks the phone to open: the headless emulator only reports them
    static final List<String> URLS = new Vector<String>();
    static {
        // The listener is registered once for the class, so URLS is shared by all tests and is
        // cleared in start.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text.indexOf("http://") >= 0) {URLS.add(text.substring(text.indexOf("http://")));}
            }
        });
    }

    StarBlast midlet;
    GameCanvas game;

    @Before
    public void start() throws Exception {
        // The seed is set before Headless.main, so the canvas built there draws from it.
        GameCanvas.RNG = new Random(7);
        URLS.clear();
        // The "memory" option keeps record stores in memory instead of on disk.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "StarBlast"});
        // The MIDlet instance is read back through GameCanvas's static field.
        midlet = GameCanvas.midlet;
        game = midlet.canvas;
        //Let the loop run past the white flash, then step frames by hand
        for (int i = 0; i < 500 && (game.BACKGROUND_IMAGE == null || pixel(0, 0) == 0xffffff); i++) {Thread.sleep(10);}
        // Stopping the loop and joining its thread means no other thread runs rungame while the
        // tests call it.
        game.stopGame();
        game.gameThread.join();
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        game.OFFSCREEN_IMAGE.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so values compare as plain 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {game.rungame();}
    }

    /**
     * Runs one extra frame after the release so the game sees the key go up before the next press.
     */
    void hold(int key, int count) {
        game.keyPressed(key);
        frames(count);
        game.keyReleased(key);
        frames(1);
    }

    void press(int key) {
        hold(key, 1);
    }

    void pressAll(int... keys) {
        for (int key : keys) {press(key);}
    }

    /**
     * get(0) throws if no URL arrived within 5 s, which fails the test.
     */
    String requestedUrl() throws InterruptedException {
        for (int i = 0; i < 500 && URLS.isEmpty(); i++) {Thread.sleep(10);}
        return URLS.get(0);
    }

    /**
     * A null context shows the MIDlet called notifyDestroyed, not just that its loop stopped.
     */
    void assertEnded() {
        assertFalse(game.running);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    //What the record store holds now comes back into the fields
    void reload() {
        // These sentinel values make the later asserts prove the fields came from the store and
        // not from what was left over.
        StarBlast.deviceCode = null;
        StarBlast.registrationStep = StarBlast.seedDigit1 = StarBlast.codeDigit1 = -1;
        midlet.loadSettings();
    }

    //Behind the registration check: the difficulty menu, then level 1 with five lives
    void play() {
        // Going to state 1 directly skips the title screen's registration check. FIRE then takes
        // the preset difficulty.
        game.STATE = 1;
        press(FIRE);
    }

    //Puts the hero's shot under a sprite, as if it had been fired from below
    void shoot(int slot) {
        // Slot 15 is the shot. It is placed at the sprite's horizontal centre on its bottom edge,
        // so the next frame detects the hit.
        game.SPRITE_STATE[15] = 1;
        game.SPRITE_X_STACK[15] = game.SPRITE_X_STACK[slot] + (game.SPRITE_WIDTH_STACK[slot] >> 1);
        game.SPRITE_Y_STACK[15] = game.SPRITE_Y_STACK[slot] + game.SPRITE_HEIGHT_STACK[slot];
        frames(1);
    }

    //Puts a spawned enemy onto the hero
    void crash(int slot) {
        // Slot 14 is the hero.
        game.SPRITE_STATE[slot] = 1;
        game.SPRITE_X_STACK[slot] = game.SPRITE_X_STACK[14];
        game.SPRITE_Y_STACK[slot] = game.SPRITE_Y_STACK[14];
        frames(1);
    }

    //Brings the boss of the current level in over the top of the screen
    void bringBoss() {
        // One frame at storyboard 999 brings the boss into slot 9. It is then moved to y 20 so
        // shots can reach it.
        game.STORYBOARD = 999;
        frames(1);
        game.SPRITE_Y_STACK[9] = 20;
    }

    //Runs frames until the state changes, at most limit of them
    void untilStateLeaves(int state, int limit) {
        for (int i = 0; i < limit && game.STATE == state; i++) {game.rungame();}
    }

    @Test
    public void startShowsTitleAfterWhiteFlash() {
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        assertEquals(0, game.STATE);
        assertEquals(TITLE_COLOR, pixel(0, 0));
    }

    @Test
    public void titleMenuCyclesAndOpensScreens() {
        // Options run from 0 to 4 and wrap: four RIGHTs from 0 reach 4, a fifth RIGHT gives 0, and
        // LEFT gives 4 again.
        pressAll(RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(4, game.OPTION);
        press(RIGHT);
        assertEquals(0, game.OPTION);
        press(LEFT);
        assertEquals(4, game.OPTION);
        // From option 4, two RIGHTs reach option 1, whose FIRE opens state 6. FIRE then returns to
        // the title, RIGHT gives option 2 and FIRE opens state 9. The right softkey returns, and
        // option 3 opens state 10.
        pressAll(RIGHT, RIGHT, FIRE);
        assertEquals(6, game.STATE);
        pressAll(FIRE, RIGHT, FIRE);
        assertEquals(9, game.STATE);
        pressAll(game.RIGHT_SOFTKEY, RIGHT, FIRE);
        assertEquals(10, game.STATE);
    }

    @Test
    public void infoScrollsAndAnyKeyReturns() {
        for (int key : new int[] {UP, LEFT, RIGHT, DOWN, FIRE}) {
            // OPTION is set again on each pass because every pass goes back to the title.
            game.OPTION = 1;
            press(FIRE);
            frames(5);
            assertEquals(6, game.STATE);
            // After these frames the text has scrolled 12 px in from the right edge, and any key
            // returns to the title and resets the scroll to WIDTH.
            assertEquals(game.WIDTH - 12, game.INFO_SCROLL_X);
            press(key);
            assertEquals(0, game.STATE);
            assertEquals(game.WIDTH, game.INFO_SCROLL_X);
        }
    }

    @Test
    public void newGameWhileUnregisteredAsksForRegistration() {
        press(FIRE);
        assertEquals(9, game.STATE);
        assertEquals(0, game.RC_CONTROL);
    }

    @Test
    public void visitSiteSavesAndRequestsUrlWithDeviceCodeAndSeeds() throws Exception {
        // The first FIRE opens the registration screen and the second picks its first choice,
        // which saves and asks for the site.
        pressAll(FIRE, FIRE);
        assertEquals(1, StarBlast.registrationStep);
        String url = requestedUrl();
        assertTrue(url.startsWith("http://www.games.example/wap/rjav/stepj.php?imei=" + StarBlast.deviceCode + "&try="));
        // The seed digits sit at fixed offsets after the device code, in the order 2, 3, 1, so
        // these offsets depend on the device code's length.
        assertEquals(StarBlast.seedDigit2, url.charAt(70) - '0');
        assertEquals(StarBlast.seedDigit3, url.charAt(73) - '0');
        assertEquals(StarBlast.seedDigit1, url.charAt(75) - '0');
        assertTrue(url.endsWith("&id=APP_ID&ref=" + StarBlast.referrer + "&rc=0"));
        assertEnded();
        String device = StarBlast.deviceCode;
        // Reloading shows the step and device code were saved before the MIDlet ended.
        reload();
        assertEquals(device, StarBlast.deviceCode);
        assertEquals(1, StarBlast.registrationStep);
    }

    @Test
    public void regCodeEntryRefusesWrongCode() {
        StarBlast.registrationStep = 1;
        // With step 1 stored, FIRE opens registration, DOWN picks the second choice and FIRE opens
        // code entry, state 12.
        pressAll(FIRE, DOWN, FIRE);
        assertEquals(12, game.STATE);
        // The digit keys and the joystick together set the code to 7, 9, 3 and leave the cursor on
        // the third digit.
        pressAll('7', STICK_DOWN, STICK_UP, STICK_UP, STICK_RIGHT, '3', STICK_LEFT);
        assertEquals(7, StarBlast.codeDigit1);
        assertEquals(9, StarBlast.codeDigit2);
        assertEquals(3, StarBlast.codeDigit3);
        assertEquals(2, game.CODE_CURSOR);
        // The entered code is refused, which leads to state 11, and the digits are saved, as the
        // reload below shows.
        pressAll(STICK_RIGHT, STICK_FIRE);
        assertEquals(11, game.STATE);
        assertEquals(0, game.RC_CONTROL);
        reload();
        assertEquals(9, StarBlast.codeDigit2);

        game.STATE = 12;
        // The right softkey leaves code entry for the title and puts the cursor back on the first
        // digit.
        pressAll('1', game.RIGHT_SOFTKEY);
        assertEquals(0, game.STATE);
        assertEquals(0, game.CODE_CURSOR);
    }

    @Test
    public void registrationStatusClearsCodeAndDrawsNewSeeds() {
        StarBlast.registrationStep = 1;
        StarBlast.codeDigit1 = 4;
        int seeds = StarBlast.seedDigit1 * 100 + StarBlast.seedDigit2 * 10 + StarBlast.seedDigit3;
        game.STATE = 11;
        press(FIRE);
        assertEquals(0, game.STATE);
        assertEquals(0, StarBlast.registrationStep);
        assertEquals(0, StarBlast.codeDigit1);
        // The new seed digits differ from the old ones because of the fixed seed 7.
        assertNotEquals(seeds, StarBlast.seedDigit1 * 100 + StarBlast.seedDigit2 * 10 + StarBlast.seedDigit3);
        assertEquals(0, StarBlast.registrationCount);
        reload();
        assertEquals(0, StarBlast.registrationStep);
    }

    @Test
    public void downloadNoAndBackReturnYesRequestsSite() throws Exception {
        // At the download screen, DOWN with FIRE means no, the right softkey means back, and FIRE
        // with FIRE opens the site.
        game.OPTION = 3;
        pressAll(FIRE, DOWN, FIRE);
        assertEquals(0, game.STATE);
        pressAll(FIRE, game.RIGHT_SOFTKEY);
        assertEquals(0, game.STATE);
        pressAll(FIRE, FIRE);
        assertEquals("http://www.games.example/wap.php?id=APP_ID&ref=" + StarBlast.referrer + "&rc=0", requestedUrl());
        assertEnded();
    }

    @Test
    public void exitAndLeftSoftKeySaveAndEnd() throws Exception {
        String device = StarBlast.deviceCode;
        game.OPTION = 4;
        press(FIRE);
        assertEnded();
        reload();
        assertEquals(device, StarBlast.deviceCode);

        // The first MIDlet has ended, so start runs a fresh one for the left-softkey case.
        start();
        device = StarBlast.deviceCode;
        press(game.LEFT_SOFTKEY);
        assertEnded();
        reload();
        assertEquals(device, StarBlast.deviceCode);
    }

    @Test
    public void settingsComeBackAfterRestart() {
        StarBlast.deviceCode = "351234567890123";
        StarBlast.registrationStep = 1;
        StarBlast.seedDigit1 = 1;
        StarBlast.seedDigit2 = 2;
        StarBlast.seedDigit3 = 3;
        StarBlast.codeDigit3 = 8;
        midlet.saveSettings();
        // The fields come back because the new canvas loads the store while it is built. A stored
        // step 1 opens state 9 with the second choice selected.
        GameCanvas restarted = new GameCanvas(Display.getDisplay(midlet), midlet);
        assertEquals("351234567890123", StarBlast.deviceCode);
        assertEquals(3, StarBlast.seedDigit3);
        assertEquals(8, StarBlast.codeDigit3);
        //Step 2 is open on the Registration screen
        assertEquals(9, restarted.STATE);
        assertEquals(1, restarted.REG_OPTION);
    }

    @Test
    public void loadSettingsKeepsFieldsWhenNothingStored() {
        // The in-memory store holds no record here, so loadSettings leaves the field unchanged.
        StarBlast.deviceCode = "350000000000001";
        midlet.loadSettings();
        assertEquals("350000000000001", StarBlast.deviceCode);
    }

    @Test
    public void difficultyGivesLivesAndStartsLevelOne() {
        int[] lives = {6, 5, 4};
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            game.STATE = 1;
            // UP at the top and DOWN at the bottom do nothing, so the difficulty stops at 3. UP
            // then steps it down to the one under test.
            pressAll(UP, UP, DOWN, DOWN, DOWN);
            assertEquals(3, game.DIFFICULTY);
            for (int d = 3; d > difficulty; d--) {press(UP);}
            press(FIRE);
            assertEquals(2, game.STATE);
            assertEquals(1, game.LEVEL);
            // Difficulties 1, 2 and 3 give 6, 5 and 4 lives, so play's five lives mean difficulty
            // 2.
            assertEquals(lives[difficulty - 1], game.LIVES);
        }
        game.STATE = 1;
        press(game.RIGHT_SOFTKEY);
        assertEquals(0, game.STATE);
    }

    @Test
    public void heroMovesFiresAndHitsEnemy() {
        play();
        // 25 frames left and 45 frames right are enough to reach both screen edges, and the hero
        // stops there.
        hold(LEFT, 25);
        assertEquals(0, game.SPRITE_X_STACK[14]);
        hold(RIGHT, 45);
        assertEquals(game.WIDTH - game.SPRITE_WIDTH_STACK[14], game.SPRITE_X_STACK[14]);
        int y = game.SPRITE_Y_STACK[14];
        press(UP);
        assertEquals(y - game.HERO_INC, game.SPRITE_Y_STACK[14]);
        press(DOWN);
        assertEquals(y, game.SPRITE_Y_STACK[14]);

        press(FIRE);
        assertEquals(1, game.SPRITE_STATE[15]);
        // The shot starts 13 px right of the hero's x.
        assertEquals(game.SPRITE_X_STACK[14] + 13, game.SPRITE_X_STACK[15]);
        //The shot flies through the frame it was fired in and the next
        assertEquals(y - 2 * game.BULLET_SPEED, game.SPRITE_Y_STACK[15]);

        //Storyboard of level 1: an enemy every 10 frames from frame 10
        game.STORYBOARD = 0;
        frames(10);
        assertEquals(1, game.SPRITE_STATE[0]);
        frames(15);
        shoot(0);
        // A hit puts the enemy in state 2, clears the shot and adds 100 to the score.
        assertEquals(2, game.SPRITE_STATE[0]);
        assertEquals(0, game.SPRITE_STATE[15]);
        assertEquals("00100", game.SCORE_STR);
    }

    @Test
    public void bossDestroyedLeadsToNextLevelAndWin() {
        play();
        bringBoss();
        // With BOSS_LIFE at 0, one hit destroys the boss.
        game.BOSS_LIFE = 0;
        shoot(9);
        untilStateLeaves(2, 100);
        // State 50 lies between levels. Beating the boss gave level 2, one more life (5 to 6) and
        // 1000 points. After 61 frames play resumes at storyboard 0 with a boss life of 10.
        assertEquals(50, game.STATE);
        assertEquals(2, game.LEVEL);
        assertEquals(6, game.LIVES);
        assertEquals("01000", game.SCORE_STR);
        frames(61);
        assertEquals(2, game.STATE);
        assertEquals(0, game.STORYBOARD);
        assertEquals(10, game.BOSS_LIFE);

        // At level 16, beating the boss leads to the win screen, state 7, instead of state 50.
        game.LEVEL = 16;
        bringBoss();
        game.BOSS_LIFE = 0;
        shoot(9);
        untilStateLeaves(2, 100);
        assertEquals(7, game.STATE);
        press(FIRE);
        assertEquals(0, game.STATE);
        //The next game starts with no score
        play();
        assertEquals("00000", game.SCORE_STR);
    }

    @Test
    public void hitsCostTwoLivesUntilGameOver() {
        play();
        game.STORYBOARD = 0;
        frames(10);
        // Each crash costs two lives, so 5 goes to 3 and then 1. The hero stays in state 3 for a
        // while, and 12 frames let it recover.
        for (int lives = 3; lives >= 1; lives -= 2) {
            crash(0);
            assertEquals(lives, game.LIVES);
            assertEquals(3, game.SPRITE_STATE[14]);
            frames(12);
        }
        // A crash with one life left puts the hero in state 2, after which the game goes to game
        // over, state 4.
        crash(0);
        frames(1);
        assertEquals(2, game.SPRITE_STATE[14]);
        untilStateLeaves(2, 100);
        assertEquals(4, game.STATE);
        press(FIRE);
        assertEquals(0, game.STATE);

        game.STATE = 4;
        // Without any key, 301 frames in state 4 return to the title.
        frames(301);
        assertEquals(0, game.STATE);
    }

    //THE RULES

    @Test
    public void collisionCountsTouchingEdgesOfLiveSprites() {
        game.SPRITE_STATE[0] = game.SPRITE_STATE[1] = 1;
        game.SPRITE_WIDTH_STACK[0] = game.SPRITE_HEIGHT_STACK[0] = 10;
        game.SPRITE_WIDTH_STACK[1] = game.SPRITE_HEIGHT_STACK[1] = 10;
        game.SPRITE_X_STACK[0] = game.SPRITE_Y_STACK[0] = 0;
        game.SPRITE_Y_STACK[1] = 0;
        game.SPRITE_X_STACK[1] = 10;
        // Edges that touch count as a hit: at x 10 a width-10 box from 0 still collides, but at 11
        // it does not. Only sprites in state 1 can collide.
        assertTrue(game.COLLISION(0, 1));
        game.SPRITE_X_STACK[1] = 11;
        assertFalse(game.COLLISION(0, 1));
        game.SPRITE_X_STACK[1] = -10;
        assertTrue(game.COLLISION(0, 1));
        game.SPRITE_X_STACK[1] = 0;
        game.SPRITE_Y_STACK[1] = -11;
        assertFalse(game.COLLISION(0, 1));
        game.SPRITE_Y_STACK[1] = 5;
        game.SPRITE_STATE[1] = 2;
        assertFalse(game.COLLISION(0, 1));
    }

    @Test
    public void scoreIsPaddedToFiveDigits() {
        // Scores shorter than five digits are padded with zeros, and longer ones are not cut.
        String[] expected = {"00007", "00070", "00700", "07000", "70000", "700000"};
        int add = 7;
        for (String score : expected) {
            game.SCORE = 0;
            game.addscore(add);
            assertEquals(score, game.SCORE_STR);
            add *= 10;
        }
    }

    @Test
    public void pathRestartsAtItsEnd() {
        //Path 0: x through the sinus table in steps of 3, y straight down
        game.INIT_SPRITES(0, 45, 50, 0, 0);
        int calls = 1;
        while (!game.MOVE_X(0)) {calls++;}
        // MOVE_X returns true on the 85th call, when the path index wraps to 0. The next call
        // moves it on to 3 again.
        assertEquals(85, calls);
        assertEquals(0, game.X_PATH_INDEX[0]);
        assertFalse(game.MOVE_X(0));
        assertEquals(3, game.X_PATH_INDEX[0]);
        assertTrue(game.MOVE_Y(0));
        assertEquals(4, game.SPRITE_Y_STACK[0]);
    }

    @Test
    public void scaleImageGivesRequestedSizeAndKeepsColor() {
        Image title = game.BACKGROUND_MIDLET_IMAGE;
        for (int interpolation = 0; interpolation < 2; interpolation++) {
            Image scaled = game.scale_image(title, 50, 300, interpolation);
            assertEquals(50, scaled.getWidth());
            assertEquals(300, scaled.getHeight());
            int[] rgb = new int[1];
            scaled.getRGB(rgb, 0, 1, 49, 299, 1, 1);
            // The bottom-right pixel keeps the title colour with and without interpolation.
            assertEquals(TITLE_COLOR, rgb[0] & 0xffffff);
        }
        assertNull(game.scale_image(null, 10, 10, 1));
    }

    @Test
    public void bossHitFlashesAndComesBack() {
        play();
        bringBoss();
        int lives = game.LIVES;
        shoot(9);
        // One shot drops BOSS_LIFE to 7 and puts slot 9 in state 2 until it returns to state 1.
        // Level, lives and score stay unchanged.
        assertEquals(7, game.BOSS_LIFE);
        assertEquals(2, game.SPRITE_STATE[9]);
        for (int i = 0; i < 100 && game.SPRITE_STATE[9] == 2; i++) {frames(1);}
        assertEquals(1, game.SPRITE_STATE[9]);
        assertEquals(145, game.SPRITE_ANIMATION[9]);
        assertEquals(1, game.LEVEL);
        assertEquals(lives, game.LIVES);
        assertEquals("00000", game.SCORE_STR);
    }
}
