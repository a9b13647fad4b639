/*
 * Runs the intro sequence and every menu screen of the game on one full-screen canvas, choosing
 * both the key handler and the draw path from the byte screenState. Key events enter through
 * keyPressed and handleKey, whose per-screen handlers move cursor, set dirtyFlags bits and change
 * screens through switchScreen. Painting goes through paint, paintFrame and paintState, which
 * picks the draw method for the same state. A self-rescheduling run loop, started by showNotify
 * and stopped when hideNotify clears animThread, alternates timed animation ticks with repaints
 * requested by bit 1 of dirtyFlags. The moving selection strip is erased by copying from
 * backBuffer, which switchScreen fills with tile map 0, while pendingCursor tells restoreStripArea
 * which row the strip left. Settings, scores and slot values are read and written through the main
 * object passed to the constructor.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Intro sequence and menu screens: rendering and key handling.

public final class GameScreen extends FullScreenCanvas implements Runnable {
    /**
     * Selected row of the current menu, or the page number on paged screens (credits, help,
     * setup), since handlePageKey moves it there; the draw methods read it to pick the highlighted
     * label and drawHighlightStrip reads it to place the strip.
     */
    private byte cursor;
    /**
     * Used in this class to queue run with callSerially, so each loop step runs on the display's
     * event thread.
     */
    private Display display;
    /**
     * Owner holding shared settings such as soundEnabled and musicState; it persists settings,
     * scores and slot values, and starts the game and the MIDI music. Several handlers write its
     * fields directly.
     */
    private main midletCtx;
    // bit 1: repaint requested, bit 2: redraw tile background, bit 4: restore the strip area from the back buffer
    public byte dirtyFlags;
    /**
     * Non-null while the canvas is shown; run reschedules itself only while this is set, so
     * hideNotify ends the loop by clearing it.
     */
    private Thread animThread = null;
    /**
     * Mutable, canvas-sized image holding tile map 0. restoreStripArea copies from it to erase the
     * old strip, so it must be filled before a strip is erased, which switchScreen does on every
     * screen change.
     */
    public Image backBuffer;
    /**
     * Fifteen equal frames stacked vertically, so one frame is getHeight() / 15 tall; scrollFrame
     * selects which one drawHighlightStrip shows.
     */
    private Image stripImage;
    /**
     * Where the strip is heading, set by setTargetPosition; prevX and prevY keep the previous
     * target, and curX and curY hold the screen's base position taken from baseX and baseY, which
     * handlers add row offsets to.
     */
    private int targetX;
    private int targetY;
    private int curX;
    private int curY;
    private int prevX;
    private int prevY;
    /**
     * Chooses the key handler in handleKey and the draw path in paintState, and indexes baseX and
     * baseY. Changing it through switchScreen keeps the cursor, background buffer and strip
     * position in step with it.
     */
    private byte screenState;
    /**
     * Per-state base position of the strip, indexed by screenState; handlers add cursor times
     * their row pitch to the matching baseY entry to get the target.
     */
    private int[] baseX;
    private int[] baseY;
    /**
     * Ticks left before the intro moves on; advanceIntroTimer lowers it once per animation tick
     * and acts when it reaches zero.
     */
    private int timer;
    /**
     * Which sprite group intro stage 2 shows: 0 draws the shield with the two banners, 1 draws the
     * other three sprites.
     */
    private int subPhase = 0;
    /**
     * Time of the last animation tick; run only ticks again once more than 33 ms have passed since
     * it.
     */
    private long lastTickTime;
    /**
     * Current page of the level list, six levels per page; switchScreen resets it to 0.
     */
    private int pageIndex;
    /**
     * Counts animation ticks down from 4; advanceWaveFrame flips scrollFrame each time it reaches
     * zero, so the strip changes frame every fourth tick.
     */
    private byte tickDivider;
    /**
     * Strip frame shown, 0 or 1; drawHighlightStrip multiplies it by the frame height to shift the
     * image under its clip.
     */
    private byte scrollFrame;
    /**
     * While positive, handleKey drops every key; updateAnimation lowers it by one per tick.
     */
    private byte busyTicks;
    /**
     * Three save slots read by drawSlot and the slot handlers: slotFilled is 0 for empty and 1, 2
     * or 3 for the mode line drawn, slotKind indexes slotKindNames, slotLevel picks a difficulty
     * label, and slotTime is milliseconds for formatTime.
     */
    public byte[] slotFilled;
    public byte[] slotKind;
    public byte[] slotLevel;
    public int[] slotTime;
    /**
     * Five scores, filled by loadHighScores when state 3 is entered and drawn top to bottom by
     * drawHighScores.
     */
    private int[] highScores;
    /**
     * Slot value for the current difficulty, refreshed when the level list (state 7) is entered;
     * drawLevelList uses it to decide how many level rows to draw.
     */
    private int unlockedCount;
    private short[][][] tileFrames; // tileFrames[map][column][row]
    /**
     * Sprites for intro stage 2, loaded once by the constructor and drawn by drawIntroScreen.
     */
    public static Image shieldImage, merryMelodiesImage, technicolorImage, toonLogoImage, allFolksImage, picturesBannerImage, presentsBannerImage;
    /**
     * Intro logos indexed by introStage for stages 0 to 2; the constructor loads indices 0 to 3,
     * and stage 3 draws index 3.
     */
    public static Image[] logoImages = new Image[5];
    /**
     * Intro step that drawIntroScreen draws and advanceIntroTimer advances: 0, then 1, then 2 with
     * two sub-phases, then 3, after which the main menu opens.
     */
    private byte introStage;
    // cursor row before the last move, so the strip area it covered can be restored; -1 once done
    private static int pendingCursor = -1;

    public GameScreen(main midletCtx) {
        // Takes the display, sets the defaults and the tile maps, and loads the images.
        pendingCursor = this.cursor;
        this.cursor = 0;
        this.busyTicks = 0;
        // One entry per screen state 0 to 22; states that show a strip get its origin, the others
        // 0. Example: state 1 (main menu) starts the strip at (20, 48), state 22 at (20, 65).
        this.baseX = new int[] { 0, 20, 20, 0, 0, 16, 0, 20, 0, 16, 16, 16, 16, 16, 0, 16, 16, 16, 16, 16, 16, 16, 20 };
        this.baseY = new int[] { 0, 48, 48, 0, 0, 48, 0, 46, 0, 48, 48, 48, 48, 48, 0, 48, 48, 48, 48, 48, 48, 48, 65 };
        this.pageIndex = 0;
        this.slotFilled = new byte[3];
        this.slotKind = new byte[3];
        this.slotLevel = new byte[3];
        this.slotTime = new int[3];
        this.highScores = new int[5];
        this.unlockedCount = 0;
        this.introStage = 0;
        // Each value is a frame number in the tile image; drawTileMap shifts that image up by
        // value times 11 px. Four maps, each 16 columns of 19 rows, matching drawTileMap's two
        // loops.
        this.tileFrames = new short[][][] {
                {{0, 7, 19, 21, 28, 37, 46, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {1, 8, 18, 22, 28, 37, 48, 53, 64, 69, 74, 74, 74, 75, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 29, 40, 49, 58, 60, 70, 81, 74, 74, 81, 76, 76, 75, 75, 75},
                {3, 9, 14, 22, 28, 38, 47, 57, 60, 72, 74, 74, 73, 75, 76, 76, 75, 75, 75},
                {2, 11, 15, 21, 30, 38, 51, 58, 60, 71, 74, 74, 76, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 28, 39, 46, 58, 60, 73, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 34, 43, 48, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {2, 12, 15, 21, 35, 44, 46, 55, 60, 71, 74, 74, 74, 76, 81, 76, 75, 75, 75},
                {3, 7, 15, 25, 29, 39, 46, 55, 65, 73, 74, 74, 74, 76, 76, 76, 75, 75, 75},
                {1, 7, 15, 26, 33, 37, 51, 55, 62, 71, 74, 73, 74, 81, 76, 76, 75, 75, 75},
                {3, 7, 15, 21, 28, 37, 49, 55, 60, 69, 73, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 7, 18, 21, 28, 37, 51, 55, 60, 69, 74, 73, 74, 73, 76, 76, 75, 75, 75},
                {4, 11, 15, 21, 28, 37, 51, 55, 60, 69, 73, 74, 74, 76, 76, 76, 75, 75, 75},
                {3, 11, 15, 21, 28, 37, 51, 55, 60, 74, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 12, 19, 21, 29, 37, 48, 55, 66, 81, 73, 73, 74, 74, 76, 81, 75, 75, 75},
                {5, 10, 15, 21, 34, 43, 47, 55, 67, 74, 73, 74, 74, 76, 76, 76, 75, 75, 75}},
                {{0, 7, 19, 21, 28, 37, 46, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {1, 8, 18, 22, 28, 37, 48, 53, 64, 69, 74, 74, 74, 75, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 29, 40, 49, 58, 60, 70, 81, 74, 74, 81, 76, 76, 75, 75, 75},
                {3, 9, 14, 22, 28, 38, 47, 57, 60, 72, 74, 74, 73, 75, 76, 76, 75, 75, 75},
                {2, 11, 15, 21, 30, 38, 51, 58, 60, 71, 74, 74, 76, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 28, 39, 46, 58, 60, 73, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 34, 43, 48, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {2, 12, 15, 21, 35, 44, 46, 55, 60, 71, 74, 74, 74, 76, 81, 76, 75, 75, 75},
                {3, 7, 15, 25, 29, 39, 46, 55, 65, 73, 74, 74, 74, 76, 76, 76, 75, 75, 75},
                {1, 7, 15, 26, 33, 37, 51, 55, 62, 71, 74, 73, 74, 81, 76, 76, 75, 75, 75},
                {3, 7, 15, 21, 28, 37, 49, 55, 60, 69, 73, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 7, 18, 21, 28, 37, 51, 55, 60, 69, 74, 73, 74, 73, 76, 76, 75, 75, 75},
                {4, 11, 15, 21, 28, 37, 51, 55, 60, 69, 73, 74, 74, 76, 76, 76, 75, 75, 75},
                {3, 11, 15, 21, 28, 37, 51, 55, 60, 74, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 12, 19, 21, 29, 37, 48, 55, 66, 81, 73, 73, 74, 74, 76, 81, 75, 75, 75},
                {5, 10, 15, 21, 34, 43, 47, 55, 67, 74, 73, 74, 74, 76, 76, 76, 75, 75, 75}},
                {{0, 7, 19, 21, 28, 37, 46, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {1, 8, 18, 22, 28, 37, 48, 53, 64, 69, 74, 74, 74, 75, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 29, 40, 49, 58, 60, 70, 81, 74, 74, 81, 76, 76, 75, 75, 75},
                {3, 9, 14, 22, 28, 38, 47, 57, 60, 72, 74, 74, 73, 75, 76, 76, 75, 75, 75},
                {2, 11, 15, 21, 30, 38, 51, 58, 60, 71, 74, 74, 76, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 28, 39, 46, 58, 60, 73, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 34, 43, 48, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {2, 12, 15, 21, 35, 44, 46, 55, 60, 71, 74, 74, 74, 76, 81, 76, 75, 75, 75},
                {3, 7, 15, 25, 29, 39, 46, 55, 65, 73, 74, 74, 74, 76, 76, 76, 75, 75, 75},
                {1, 7, 15, 26, 33, 37, 51, 55, 62, 71, 74, 73, 74, 81, 76, 76, 75, 75, 75},
                {3, 7, 15, 21, 28, 37, 49, 55, 60, 69, 73, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 7, 18, 21, 28, 37, 51, 55, 60, 69, 74, 73, 74, 73, 76, 76, 75, 75, 75},
                {4, 11, 15, 21, 28, 37, 51, 55, 60, 69, 73, 74, 74, 76, 76, 76, 75, 75, 75},
                {3, 11, 15, 21, 28, 37, 51, 55, 60, 74, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 12, 19, 21, 29, 37, 48, 55, 66, 81, 73, 73, 74, 74, 76, 81, 75, 75, 75},
                {5, 10, 15, 21, 34, 43, 47, 55, 67, 74, 73, 74, 74, 76, 76, 76, 75, 75, 75}},
                {{0, 7, 19, 21, 28, 37, 46, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {1, 8, 18, 22, 28, 37, 48, 53, 64, 69, 74, 74, 74, 75, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 29, 40, 49, 58, 60, 70, 81, 74, 74, 81, 76, 76, 75, 75, 75},
                {3, 9, 14, 22, 28, 38, 47, 57, 60, 72, 74, 74, 73, 75, 76, 76, 75, 75, 75},
                {2, 11, 15, 21, 30, 38, 51, 58, 60, 71, 74, 74, 76, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 28, 39, 46, 58, 60, 73, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {2, 7, 15, 21, 34, 43, 48, 58, 60, 69, 74, 74, 73, 76, 76, 76, 75, 75, 75},
                {2, 12, 15, 21, 35, 44, 46, 55, 60, 71, 74, 74, 74, 76, 81, 76, 75, 75, 75},
                {3, 7, 15, 25, 29, 39, 46, 55, 65, 73, 74, 74, 74, 76, 76, 76, 75, 75, 75},
                {1, 7, 15, 26, 33, 37, 51, 55, 62, 71, 74, 73, 74, 81, 76, 76, 75, 75, 75},
                {3, 7, 15, 21, 28, 37, 49, 55, 60, 69, 73, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 7, 18, 21, 28, 37, 51, 55, 60, 69, 74, 73, 74, 73, 76, 76, 75, 75, 75},
                {4, 11, 15, 21, 28, 37, 51, 55, 60, 69, 73, 74, 74, 76, 76, 76, 75, 75, 75},
                {3, 11, 15, 21, 28, 37, 51, 55, 60, 74, 74, 73, 74, 76, 76, 76, 75, 75, 75},
                {3, 12, 19, 21, 29, 37, 48, 55, 66, 81, 73, 73, 74, 74, 76, 81, 75, 75, 75},
                {5, 10, 15, 21, 34, 43, 47, 55, 67, 74, 73, 74, 74, 76, 76, 76, 75, 75, 75}}};
        this.midletCtx = midletCtx;
        // The Display for this MIDlet, which run needs to queue itself with callSerially.
        this.display = Display.getDisplay(midletCtx);
        this.lastTickTime = System.currentTimeMillis();
        // Starts with bits 1 and 2 set, so the first painted frame requests a repaint and a full
        // tile background.
        this.dirtyFlags = 3;
        this.tickDivider = 4;
        this.scrollFrame = 0;
        // All images load in one try block in the order below: if one fails, the images after it
        // are not loaded and keep their previous values.
        try {
            // the intro's logos
            logoImages[0] = Image.createImage("/intro_publisher.png");
            logoImages[1] = Image.createImage("/intro_handheld.png");
            logoImages[2] = Image.createImage("/intro_looney.png");
            logoImages[3] = Image.createImage("/dd_logo.png");
            // backBuffer used for tile backgrounds; stripImage used for the moving selection strip
            this.backBuffer = Image.createImage(getWidth(), getHeight());
            this.stripImage = Image.createImage("/Ddodgers_strip.png");
            // the intro's sprites
            shieldImage = Image.createImage("/sprite_wbshield.png");
            merryMelodiesImage = Image.createImage("/sprite_merrymelodies.png");
            toonLogoImage = Image.createImage("/sprite_wbtoon.png");
            technicolorImage = Image.createImage("/sprite_technicolor.png");
            allFolksImage = Image.createImage("/sprite_allfolks.png");
            picturesBannerImage = Image.createImage("/sprite_wbPictures.png");
            presentsBannerImage = Image.createImage("/sprite_wbPresents.png");
        } catch (IOException e) {
            // silently ignore missing images to avoid crashing
        }

        // Draws the first frame at once; serviceRepaints waits until the pending paint has run.
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Resets the intro to the given stage with 60 ticks on the timer; state 0 routes keys to
     * skipping and painting to drawIntroScreen. Passing 4 makes the first expiry go to stage 1
     * with 120 ticks.
     */
    public final void startIntro(byte introStage) {
        this.dirtyFlags = 3;
        this.screenState = 0;
        this.timer = 60;
        this.introStage = introStage;
        this.dirtyFlags = 3;
        this.tickDivider = 4;
        this.scrollFrame = 0;
    }

    /**
     * Jumps straight to the main menu. switchScreen(1) repeats the state, cursor and pendingCursor
     * setup above and also fills backBuffer and the strip position, so those are ready before the
     * next paint.
     */
    public final void startTitle() {
        this.dirtyFlags = 3;
        this.screenState = 1;
        this.timer = 60;
        this.introStage = 0;
        pendingCursor = this.cursor;
        this.cursor = 0;
        this.switchScreen((byte) 1);
    }
    /**
     * Every regular screen change goes through here, so the cursor, page, background buffer and
     * strip position reset together rather than being set by each handler.
     */
    private void switchScreen(byte newState) {
        // moves the screen to a new state; simple state machine shared by UI & input

        this.dirtyFlags = 3;
        this.screenState = newState;
        // The old row is recorded before the cursor resets, so the first restoreStripArea on the new
        // screen can erase the strip left from the previous screen.
        pendingCursor = this.cursor;
        // Confirm screens 10, 16 and 20, difficulty 12 and state 15 open on row 1; in the draw
        // methods for 10, 16 and 20 row 1 is the No label, so an accidental select does not
        // confirm.
        if (newState == 12 || newState == 15 || newState == 10 || newState == 16 || newState == 20) {
            this.cursor = 1;
        } else if (newState == 14 || newState == 8) {
            // Setup screens open on the stored musicState, so the page shown and the value
            // confirmed start at the saved choice.
            this.cursor = this.midletCtx.musicState;
        } else {
            this.cursor = 0;
        }

        // The level list always opens on its first page.
        this.pageIndex = 0;
        // Map 0 is prepared in backBuffer, which is what restoreStripArea copies from.
        this.renderTiles((byte) 0, (byte) 0);

        // State 3 loads the five scores before they are drawn; state 7 refreshes unlockedCount for
        // the current difficulty so drawLevelList counts the right levels.
        if (newState != 5 && newState != 9) {
            if (newState == 3) {
                this.loadHighScores();
            } else if (newState == 7) {
                this.refreshUnlockCount();
            }
        }

        // All three position pairs start at the base, so no move is pending. Example:
        // switchScreen(12) sets X to 16 and Y to 48, then the row-1 start below moves targetY to
        // 48 + 16 = 64.
        this.prevX = this.curX = this.targetX = this.baseX[newState];
        this.prevY = this.curY = this.targetY = this.baseY[newState];
        if (newState == 12 || newState == 15 || newState == 10 || newState == 16 || newState == 20) {
            this.targetY += this.cursor * 16;
        }
    }

    /**
     * Records the old target in prevX and prevY, stores the new one and sets bit 4, so the next
     * restoreStripArea erases the strip area before the strip is redrawn on the new row.
     */
    private void setTargetPosition(int newX, int newY) {
        this.prevX = this.targetX;
        this.prevY = this.targetY;
        this.targetX = newX;
        this.targetY = newY;
        this.dirtyFlags |= 4;
    }

    /**
     * Draws a tile map into backBuffer rather than to the screen, giving restoreStripArea a clean
     * copy of the background without text or strip.
     */
    private void renderTiles(byte mapIndex, byte imgIndex) {
        this.drawTileMap(this.backBuffer.getGraphics(), mapIndex, imgIndex);
    }

    /**
     * Acts only when bit 4 is set and clears it, then repaints the strip rectangle from backBuffer
     * so the strip drawn afterwards does not leave old frames behind.
     */
    private void restoreStripArea(Graphics g) {
        if ((this.dirtyFlags & 4) > 0) {
            this.dirtyFlags &= -5;
            // This clip must match the rectangle drawHighlightStrip uses, in left position and row
            // pitch. If they drift apart, a trail of old strip frames is left behind.
            g.setClip(30 - this.stripImage.getWidth() / 2, 70 + 15 * (pendingCursor != -1 ? pendingCursor : this.cursor) - this.stripImage.getHeight() / 15, this.stripImage.getWidth(), this.stripImage.getHeight());
            // Cleared after use, so later restores follow the current cursor until a handler
            // records another old row.
            pendingCursor = -1;
            // The clip set above limits this full-screen copy to the strip rectangle, leaving the
            // rest of the frame untouched.
            g.drawImage(this.backBuffer, 0, 0, 0);
            // Once the old area is restored the move counts as finished, so the previous target
            // equals the current one.
            this.prevX = this.targetX;
            this.prevY = this.targetY;
        }
    }

    /**
     * Entry point for all key codes after keyPressed's own mapping. Example: a -5 press becomes
     * -10 in keyPressed and KEY_NUM5 here, so it selects like the centre key.
     */
    public final void handleKey(int keyCode) {
        // -10 and KEY_NUM2 are folded into KEY_NUM5, so every handler that accepts KEY_NUM5 also
        // accepts them.
        if (keyCode == -10 || keyCode == KEY_NUM2) {
            keyCode = KEY_NUM5;
        }

        // The first key after hideNotify set main.busy only clears the flag and reaches no
        // handler.
        if (main.busy) {
            main.busy = false;
        } else if (this.busyTicks <= 0) {
            switch (this.screenState) {
                // During the intro any key sets the timer to 1, so the next animation tick
                // advances to the next intro stage instead of waiting out the count.
                case 0:
                    this.timer = 1;
                    this.dirtyFlags |= 1;
                    break;
                case 1:
                    this.handleMainMenuKey(keyCode);
                    break;
                case 2:
                    this.handleOptionsKey(keyCode);
                    break;
                case 3:
                    this.handleHighScoresKey(keyCode);
                    break;
                case 4:
                    this.handleCreditsKey(keyCode);
                    break;
                case 5:
                    this.handleSaveSlotKey(keyCode);
                    break;
                case 6:
                    this.handleHelpKey(keyCode);
                    break;
                case 7:
                    this.handleLevelListKey(keyCode);
                    break;
                // Both setup states share one handler, which tells them apart by screenState when
                // confirming.
                case 8:
                case 14:
                    this.handleSetupKey(keyCode);
                    break;
                case 9:
                    this.handleSlotSelectKey(keyCode);
                    break;
                case 10:
                    this.handleResetScoresKey(keyCode);
                    break;
                case 11:
                    this.handleGameModeKey(keyCode);
                    break;
                case 12:
                    this.handleDifficultyKey(keyCode);
                    break;
                // State 13 and any state not listed take no keys.
                case 13:
                default:
                    break;
                case 15:
                    this.handleConfirmKey(keyCode);
                    break;
                case 16:
                    this.handleResetLevelsKey(keyCode);
                    break;
                // 17 and 18 share a handler: 17 saves the choice and goes to the main menu, 18
                // returns to options.
                case 17:
                case 18:
                    this.handleLanguageKey(keyCode);
                    break;
                case 19:
                    this.handleResetMenuKey(keyCode);
                    break;
                case 20:
                    this.handleResetConfirmKey(keyCode);
                    break;
                case 21:
                    this.handleAboutKey(keyCode);
                    break;
                case 22:
                    this.handleExitKey(keyCode);
                    break;
                case 23:
                    this.handleBackOnlyKey(keyCode);
            }

        }
    }

    /**
     * Eight rows, 0 to 7, wrapping at both ends; -1 moves to the previous row and -2 to the next.
     * Example from row 0: -1 gives stepDown(0, 0, 7) = 7, and the target becomes curY + 7 * 15 =
     * 48 + 105 = 153.
     */
    private void handleMainMenuKey(int key) {
        if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 7);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 15);
            this.dirtyFlags |= 3;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 7, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 15);
            this.dirtyFlags |= 3;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            // Row 0 (play): while musicState is still -1 it is set to 0 and setup state 14 is
            // shown first, whose confirm leads to game mode; otherwise play goes straight to
            // difficulty (12).
            if (this.cursor == 0) {
                if (this.midletCtx.musicState == -1) {
                    this.midletCtx.musicState = 0;
                    this.switchScreen((byte) 14);
                } else {
                    this.pageIndex = 0;
                    this.switchScreen((byte) 12);
                }
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 6);
            } else if (this.cursor == 2) {
                this.switchScreen((byte) 2);
            } else if (this.cursor == 3) {
                // Row 3 opens setup in state 8; musicState is raised from -1 to 0 first so
                // switchScreen starts the cursor on a valid page.
                if (this.midletCtx.musicState == -1) {
                    this.midletCtx.musicState = 0;
                }

                this.switchScreen((byte) 8);
            } else if (this.cursor == 4) {
                this.switchScreen((byte) 3);
            } else if (this.cursor == 5) {
                this.switchScreen((byte) 21);
            } else if (this.cursor == 6) {
                this.switchScreen((byte) 4);
            } else if (this.cursor == 7) {
                this.switchScreen((byte) 22);
            }
        }

    }

    /**
     * Moves between three slots 40 px apart, skipping empty slots by calling itself again with a
     * key. Example with slotFilled {1, 0, 1} and cursor 2: -1 moves to slot 1, which is empty, so
     * the repeated call moves on to slot 0.
     */
    private void handleSaveSlotKey(int key) {
        if (key == -1) {
            if (this.cursor > 0) {
                pendingCursor = this.cursor;
                --this.cursor;
                this.setTargetPosition(this.curX, this.curY + this.cursor * 40);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
                if (this.slotFilled[this.cursor] == 0) {
                    // Going back, an empty slot repeats the move until a filled slot or slot 0,
                    // where cursor > 0 fails and the recursion stops.
                    this.handleSaveSlotKey(-1);
                }
            }
        } else if (key == -2) {
            if (this.cursor < 2) {
                pendingCursor = this.cursor;
                ++this.cursor;
                this.setTargetPosition(this.curX, this.curY + this.cursor * 40);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
                // Going forward from slot 1 an empty slot continues to slot 2; an empty slot 2
                // turns back with -1, which walks up until a filled slot or slot 0.
                if (this.slotFilled[this.cursor] == 0) {
                    if (this.cursor == 2) {
                        this.handleSaveSlotKey(-1);
                    } else {
                        this.handleSaveSlotKey(-2);
                    }
                }
            }
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            // Selecting an empty slot is ignored.
            if (this.slotFilled[this.cursor] == 0) {
                return;
            }

            // Selecting a filled slot returns the cursor to row 0, recording the old row so its
            // strip area is erased on the next paint.
            pendingCursor = this.cursor;
            this.cursor = 0;
        } else if (key == -7) {
            this.switchScreen((byte) 1);
        }

    }

    /**
     * Two rows: row 0 opens the reset-levels confirm (16), row 1 the reset-scores confirm (10); -7
     * goes back to options.
     */
    private void handleResetMenuKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 2);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 1);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 3;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 1, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 3;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            if (this.cursor == 0) {
                this.switchScreen((byte) 16);
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 10);
            }
        }

    }

    /**
     * Options screen. This handler does not set pendingCursor before moving, so the restored
     * strip area is the one tied to the current row.
     */
    private void handleOptionsKey(int key) {
        if (key == -7) {
            // Leaving options persists sound, musicState and language; soundEnabled is stored as 1
            // or 0.
            this.midletCtx.saveSettings(this.midletCtx.soundEnabled ? (byte) 1 : 0, (byte) 0, this.midletCtx.musicState, main.language);
            this.switchScreen((byte) 1);
        } else if (key == -1) {
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 2);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 15);
            this.dirtyFlags |= 3;
        } else if (key == -2) {
            this.cursor = this.stepUp(this.cursor, (byte) 2, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 15);
            this.dirtyFlags |= 3;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            // Row 0 toggles sound in place and requests a full redraw, so the label switches
            // between the on and off texts.
            if (this.cursor == 0) {
                if (this.midletCtx.soundEnabled) {
                    this.midletCtx.soundEnabled = false;
                } else {
                    this.midletCtx.soundEnabled = true;
                }

                this.dirtyFlags |= 3;
            } else if (this.cursor == 1) {
                // Row 1 opens the reset-everything confirm (20), row 2 the language menu in its
                // options form (18).
                this.switchScreen((byte) 20);
            } else if (this.cursor == 2) {
                this.switchScreen((byte) 18);
            }
        }

    }

    /**
     * Only -7 responds, returning to the main menu.
     */
    private void handleAboutKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 1);
        }

    }

    /**
     * Only -7 responds, returning to the main menu.
     */
    private void handleHighScoresKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 1);
        }

    }

    /**
     * Credits pages 0 to 7; leaving either end or pressing -7 returns to the main menu.
     */
    private void handleCreditsKey(int key) {
        this.handlePageKey(key, 7, (byte) 1);
    }

    /**
     * Help has pages 0 and 1 and exits to the main menu the same way.
     */
    private void handleHelpKey(int key) {
        this.handlePageKey(key, 1, (byte) 1);
    }

    /**
     * Level list with 6 levels per page plus an optional "next page" row at index 6. For example,
     * with unlockedLevels 8, lastPage is 1. Page 0 falls into the default case, so maxRow is 5, and
     * since 8 >= 0 * 6 + 7 it rises to 6. Page 1 has 8 % 6 = 2 items, so maxRow is 1.
     */
    private void handleLevelListKey(int key) {
        // Read on every key press, so the row limits follow the slot value for the current
        // difficulty.
        byte unlockedLevels = this.getUnlockedLevels();
        int maxRow = 0;
        int lastPage = unlockedLevels / 6;
        int itemsOnPage;
        // Pages before the last use 7, which falls to the default case below and allows rows 0 to
        // 5; the last page allows only as many rows as it has levels.
        if (this.pageIndex >= lastPage) {
            itemsOnPage = unlockedLevels % 6;
        } else {
            itemsOnPage = 7;
        }

        if (this.pageIndex <= lastPage) {
            switch (itemsOnPage) {
                case 1:
                    maxRow = 0;
                    break;
                case 2:
                    maxRow = 1;
                    break;
                case 3:
                    maxRow = 2;
                    break;
                case 4:
                    maxRow = 3;
                    break;
                case 5:
                    maxRow = 4;
                    break;
                default:
                    maxRow = 5;
            }
        }

        // A next-page row 6 exists whenever at least one level lies past this page. Example: 7
        // levels on page 0 gives 7 >= 0 * 6 + 7.
        if (unlockedLevels >= this.pageIndex * 6 + 7) {
            maxRow = 6;
        }

        if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) maxRow);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) maxRow, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key != KEY_NUM5 && key != -5 && key != -6) {
            if (key == -7) {
                if (this.pageIndex == 0) {
                    this.switchScreen((byte) 12);
                } else {
                    --this.pageIndex;
                    this.dirtyFlags |= 3;
                }
            }
        } else {
            // Sets the main menu state and its base position directly, without switchScreen,
            // before a level is started; the next-page branch below sets state 7 back.
            this.screenState = 1;
            this.curX = this.baseX[this.screenState];
            this.prevX = this.curX;
            this.targetX = this.curX;
            this.curY = this.baseY[this.screenState];
            this.prevY = this.curY;
            this.targetY = this.curY;
            this.midletCtx.gameCanvas.state = 0;
            // Example: page 1, row 2 gives level index 8, the ninth level.
            int levelIndex = this.pageIndex * 6 + this.cursor;
            if (this.pageIndex <= lastPage) {
                switch (this.cursor) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Rows 0 to 5 start the chosen level, reset the cursor and stop the menu
                        // music.
                        this.midletCtx.showGame(0, levelIndex);
                        pendingCursor = this.cursor;
                        this.cursor = 0;
                        this.midletCtx.stopMidi();
                        break;
                    case 6:
                        // Row 6 moves to the next page and restores state 7 with its base
                        // position, undoing the main menu state set above.
                        if (this.pageIndex <= lastPage && unlockedLevels % 6 < 6) {
                            ++this.pageIndex;
                            pendingCursor = this.cursor;
                            this.cursor = 0;
                            this.dirtyFlags |= 3;
                            this.screenState = 7;
                            this.prevX = this.curX = this.targetX = this.baseX[this.screenState];
                            this.prevY = this.curY = this.targetY = this.baseY[this.screenState];
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Only the left soft key (-6) confirms; every other key goes to handlePageKey with choices
     * 0..2. Confirming from state 14 saves and continues to game mode (11). Confirming from state 8
     * only returns to options.
     */
    private void handleSetupKey(int key) {
        if (key == -6) {
            if (14 == this.screenState) {
                // The page the player stopped on (0 to 2) becomes musicState and is saved with the
                // other settings before game mode opens.
                this.midletCtx.musicState = this.cursor;
                this.midletCtx.saveSettings((byte) (this.midletCtx.soundEnabled ? 1 : 0), (byte) 0, this.midletCtx.musicState, main.language);
                this.switchScreen((byte) 11);
            } else {
                // From state 8 the choice is stored in memory only; it is written out when options
                // is left with -7.
                this.midletCtx.musicState = this.cursor;
                this.switchScreen((byte) 2);
            }
        } else {
            // Other keys page through choices 0 to 2; leaving either end or pressing -7 goes to
            // the main menu without storing anything.
            this.handlePageKey(key, 2, (byte) 1);
        }
    }

    /**
     * Game mode choice, recorded in main.gameMode: 0 leads to difficulty then the level list, 1
     * leads to difficulty then state 13, and 2 starts the game directly.
     */
    private void handleGameModeKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 1);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 2);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 2, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            switch (this.cursor) {
                case 0:
                    // Modes 0 and 1 both continue to difficulty (12), whose selection then
                    // overwrites main.difficulty.
                    main.gameMode = 0;
                    this.switchScreen((byte) 12);
                    return;
                case 1:
                    main.gameMode = 1;
                    main.difficulty = 1;
                    this.switchScreen((byte) 12);
                    return;
                case 2:
                    // Mode 2 fixes difficulty 1 and starts level 0 without further menus.
                    main.gameMode = 2;
                    main.difficulty = 1;
                    this.midletCtx.showGame(0, 0);
                    return;
                default:
            }
        }

    }

    /**
     * Six language rows, 0 to 5. In state 17, -7 does nothing, so a language has to be chosen; in
     * state 18 it returns to options.
     */
    private void handleLanguageKey(int key) {
        if (key == -7) {
            if (18 == this.screenState) {
                this.switchScreen((byte) 2);
                return;
            }
        } else {
            if (key == -1) {
                pendingCursor = this.cursor;
                this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 5);
                this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
            } else if (key == -2) {
                pendingCursor = this.cursor;
                this.cursor = this.stepUp(this.cursor, (byte) 5, (byte) 0);
                this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
            } else if (key == KEY_NUM5 || key == -5 || key == -6) {
                // The row becomes main.language, which every GameConfig lookup indexes, so the
                // next paint is already in the chosen language.
                main.language = this.cursor;
                if (17 == this.screenState) {
                    this.switchScreen((byte) 1);
                    // In state 17 the choice is saved at once; in state 18 it is saved later, when
                    // options is left with -7.
                    this.midletCtx.saveSettings(this.midletCtx.soundEnabled ? (byte) 1 : 0, (byte) 0, this.midletCtx.musicState, main.language);
                    return;
                }

                this.switchScreen((byte) 2);
                return;
            }

        }
    }

    /**
     * The difficulty row is stored in main.difficulty, which then selects which slot value getUnlockedLevels
     * and refreshUnlockCount read.
     */
    private void handleDifficultyKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 1);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 2);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 2, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            // The selected row becomes main.difficulty; mode 0 then opens the level list (7),
            // which reads the slot for this difficulty, and mode 1 goes to state 13.
            main.difficulty = this.cursor;
            if (main.gameMode == 0) {
                this.switchScreen((byte) 7);
            } else if (main.gameMode == 1) {
                this.switchScreen((byte) 13);
            }
        }

    }

    /**
     * Reached from options row 1 and from slot select, opening on row 1. Yes (row 0) writes five
     * zero scores and sets the slot value of difficulties 0, 1 and 2 to 1; both answers and -7
     * return to options.
     */
    private void handleResetConfirmKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 2);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 1);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 1, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            if (this.cursor == 0) {
                this.midletCtx.saveScores(new int[] {0, 0, 0, 0, 0});
                this.midletCtx.setSlotValue((byte) 0, 1);
                this.midletCtx.setSlotValue((byte) 1, 1);
                this.midletCtx.setSlotValue((byte) 2, 1);
                this.switchScreen((byte) 2);
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 2);
            }
        }

    }

    /**
     * Moves across three slots 40 px apart like handleSaveSlotKey and hands the skip over empty
     * slots to it; selecting opens the reset confirm (20) and -7 goes to the reset menu (19).
     */
    private void handleSlotSelectKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 19);
        } else if (key == -1) {
            if (this.cursor > 0) {
                pendingCursor = this.cursor;
                --this.cursor;
                this.setTargetPosition(this.curX, this.curY + this.cursor * 40);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
                if (this.slotFilled[this.cursor] == 0) {
                    this.handleSaveSlotKey(-1);
                }
            }
        } else if (key == -2) {
            if (this.cursor < 2) {
                pendingCursor = this.cursor;
                ++this.cursor;
                this.setTargetPosition(this.curX, this.curY + this.cursor * 40);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
                if (this.slotFilled[this.cursor] == 0) {
                    if (this.cursor == 2) {
                        this.handleSaveSlotKey(-1);
                    } else {
                        this.handleSaveSlotKey(-2);
                    }
                }
            }
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            this.switchScreen((byte) 20);
            this.dirtyFlags |= 3;
        }

    }

    /**
     * Opens on row 1. Yes writes five zero scores through main.saveScores; both answers and -7
     * return to the reset menu (19).
     */
    private void handleResetScoresKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 19);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 1);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 1, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            if (this.cursor == 0) {
                this.midletCtx.saveScores(new int[] {0, 0, 0, 0, 0});
                this.switchScreen((byte) 19);
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 19);
            }
        }

    }

    /**
     * Handler for state 15; both rows and -7 lead to the reset menu (19).
     */
    private void handleConfirmKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 19);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 1);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 1, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            if (this.cursor == 0) {
                this.switchScreen((byte) 19);
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 19);
            }
        }

    }

    /**
     * Opens on row 1. Yes sets the slot value of difficulties 0, 1 and 2 to 1; both answers and -7
     * return to the reset menu (19).
     */
    private void handleResetLevelsKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 19);
        } else if (key == -1) {
            pendingCursor = this.cursor;
            this.cursor = this.stepDown(this.cursor, (byte) 0, (byte) 1);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == -2) {
            pendingCursor = this.cursor;
            this.cursor = this.stepUp(this.cursor, (byte) 1, (byte) 0);
            this.setTargetPosition(this.curX, this.curY + this.cursor * 16);
            this.dirtyFlags |= 1;
            this.dirtyFlags |= 2;
        } else if (key == KEY_NUM5 || key == -5 || key == -6) {
            if (this.cursor == 0) {
                this.midletCtx.setSlotValue((byte) 0, 1);
                this.midletCtx.setSlotValue((byte) 1, 1);
                this.midletCtx.setSlotValue((byte) 2, 1);
                this.switchScreen((byte) 19);
            } else if (this.cursor == 1) {
                this.switchScreen((byte) 19);
            }
        }

    }

    /**
     * Only -6 leaves, returning to options.
     */
    private void handleBackOnlyKey(int key) {
        if (key == -6) {
            this.switchScreen((byte) 2);
        }
    }

    /**
     * Two rows drawn as No (row 0) then Yes (row 1); -1 and -2 both toggle between them. Example
     * on row 1: targetY = 80 + 16 - stripImage height / 30.
     */
    private void handleExitKey(int key) {
        if (key == -7) {
            this.switchScreen((byte) 1);
        } else {
            if (key == -1) {
                this.cursor = (byte) (this.cursor == 0 ? 1 : 0);
                this.setTargetPosition(this.curX, 80 + this.cursor * 16 - this.stripImage.getHeight() / 30);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
            } else if (key == -2) {
                this.cursor = (byte) (this.cursor == 0 ? 1 : 0);
                this.setTargetPosition(this.curX, 80 + this.cursor * 16 - this.stripImage.getHeight() / 30);
                this.dirtyFlags |= 1;
                this.dirtyFlags |= 2;
            } else if (key == KEY_NUM5 || key == -5 || key == -6) {
                if (this.cursor == 0) {
                    this.switchScreen((byte) 1);
                } else if (this.cursor == 1) {
                    // Row 1 ends the MIDlet; row 0 returns to the main menu.
                    this.midletCtx.notifyDestroyed();
                }
            }

        }
    }

    /**
     * Generic paged screen with pages 0..lastPage. Left goes back a page; right or the left soft
     * key goes forward a page. Going past either end, or pressing the right soft key, goes to
     * exitScreen.
     */
    public final void handlePageKey(int key, int lastPage, byte exitScreen) {
        // -3 turns back a page and exits at page 0; -4 and -6 turn forward and exit at lastPage.
        // Example with lastPage 1: page 0, then page 1, then a further -4 calls
        // switchScreen(exitScreen).
        if (key == -3) {
            if (this.cursor > 0) {
                --this.cursor;
                this.dirtyFlags |= 3;
            } else {
                this.switchScreen(exitScreen);
            }
        } else if (key != -4 && key != -6) {
            if (key == -7) {
                this.switchScreen(exitScreen);
            }
        } else if (this.cursor < lastPage) {
            ++this.cursor;
            this.dirtyFlags |= 3;
        } else {
            this.switchScreen(exitScreen);
        }

    }

    /**
     * Public entry to the state painter, called by paint after it sets the clip.
     */
    public final void paintFrame(Graphics g) {
        this.paintState(g);
    }

    /**
     * Strip states paint in three steps: restore the old strip area, draw the screen, then draw
     * the strip last so the screen's text never covers it.
     */
    private void paintState(Graphics g) {
        switch (this.screenState) {
            case 0:
                this.drawIntroScreen(g);
                break;
            case 1:
                this.restoreStripArea(g);
                this.drawMainMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 2:
                this.restoreStripArea(g);
                this.drawOptionsMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 3:
                this.drawHighScores(g);
                break;
            case 4:
                this.drawCreditsPage(g, this.cursor);
                break;
            case 5:
                this.restoreStripArea(g);
                this.drawSavedGamesMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 6:
                this.drawHelpPage(g, this.cursor);
                break;
            case 7:
                this.restoreStripArea(g);
                this.drawLevelList(g, this.pageIndex);
                this.drawHighlightStrip(g);
                break;
            case 8:
            case 14:
                this.drawSetupScreen(g);
                break;
            case 9:
                this.restoreStripArea(g);
                this.drawSlotSelectMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 10:
                this.restoreStripArea(g);
                this.drawResetScoresConfirm(g);
                this.drawHighlightStrip(g);
                break;
            case 11:
                this.restoreStripArea(g);
                this.drawGameModeMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 12:
                this.restoreStripArea(g);
                this.drawDifficultyMenu(g);
                this.drawHighlightStrip(g);
                break;
            // 13, 15 and any state not listed paint nothing.
            case 13:
            case 15:
            default:
                break;
            case 16:
                this.restoreStripArea(g);
                this.drawResetLevelsConfirm(g);
                this.drawHighlightStrip(g);
                break;
            case 17:
            case 18:
                this.restoreStripArea(g);
                this.drawLanguageMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 19:
                this.restoreStripArea(g);
                this.drawResetMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 20:
                this.restoreStripArea(g);
                this.drawResetConfirm(g);
                this.drawHighlightStrip(g);
                break;
            case 21:
                this.drawAboutScreen(g);
                break;
            case 22:
                this.restoreStripArea(g);
                this.drawExitMenu(g);
                this.drawHighlightStrip(g);
                break;
            case 23:
                this.restoreStripArea(g);
                this.drawNoticeScreen(g);
                this.drawHighlightStrip(g);
        }

    }

    /**
     * One animation tick, run by run at most once per 33 ms: it counts busyTicks down, then
     * advances the intro in state 0 or flips the strip frame in the strip states.
     */
    private void updateAnimation() {
        if (this.busyTicks > 0) {
            --this.busyTicks;
        }

        switch (this.screenState) {
            case 0:
                this.advanceIntroTimer();
                break;
            case 1:
            case 2:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22:
            case 23:
                this.advanceWaveFrame();
        }

    }

    /**
     * Every fourth tick flips scrollFrame with stepUp(frame, 1, 0), which maps 0 to 1 and 1 to 0,
     * then sets bits 1 and 4 so run repaints and restoreStripArea erases before the new frame is
     * drawn.
     */
    private void advanceWaveFrame() {
        if (--this.tickDivider == 0) {
            this.tickDivider = 4;
            this.scrollFrame = this.stepUp(this.scrollFrame, (byte) 1, (byte) 0);
            this.dirtyFlags |= 5;
        }

    }

    /**
     * Moves through stages when the timer reaches zero: stages 0 and 1 last 60 ticks each, stage 2
     * shows sub-phase 0 then 1 for 60 each, stage 3 lasts 60, then the main menu opens. From stage
     * 0 that is 300 ticks, over 10 seconds at more than 33 ms per tick.
     */
    private void advanceIntroTimer() {
        if (--this.timer == 0) {
            if (this.introStage == 4) {
                this.introStage = 1;
                this.dirtyFlags |= 1;
                this.timer = 120;
            } else if (this.introStage == 0) {
                this.introStage = 1;
                this.dirtyFlags |= 1;
                this.timer = 60;
            } else if (this.introStage == 1) {
                this.introStage = 2;
                this.dirtyFlags |= 1;
                this.timer = 60;
                this.subPhase = 0;
                // Music starts on entering stage 2.
                this.midletCtx.startMidi(false, 1);
            } else if (this.introStage == 2) {
                this.dirtyFlags |= 1;
                this.timer = 60;
                if (this.subPhase == 0) {
                    this.dirtyFlags |= 1;
                    this.subPhase = 1;
                    this.timer = 60;
                } else if (this.subPhase == 1) {
                    this.dirtyFlags |= 1;
                    this.subPhase = 0;
                    this.timer = 60;
                    this.introStage = 3;
                }
            } else if (this.introStage == 3) {
                this.switchScreen((byte) 1);
            }
        }

    }

    /**
     * Version string right-aligned near the top right corner, drawn twice: a black copy one pixel
     * down and right as the shadow, then the face color over it.
     */
    public final void drawVersion(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString("v" + this.midletCtx.getVersion(), 166, 3, Graphics.TOP | Graphics.RIGHT);
        g.setColor(16224512);
        g.drawString("v" + this.midletCtx.getVersion(), 165, 2, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Right soft key label in the bottom right corner, with the same 1 px shadow offset.
     */
    public final void drawBackLabel(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(GameConfig.rightSoftkeyLabel[main.language], 172, 202, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(16224512);
        g.drawString(GameConfig.rightSoftkeyLabel[main.language], 171, 201, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Page-turn label in the bottom left corner, shown on the paged credits and help screens.
     */
    private void drawNextLabel(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(GameConfig.pageSoftkeyLabel[main.language], 5, 202, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(16224512);
        g.drawString(GameConfig.pageSoftkeyLabel[main.language], 4, 201, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Same layout as drawNextLabel but with text chosen by the caller.
     */
    public final void drawLeftSoftkeyLabel(Graphics g, String text) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(text, 5, 202, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(16224512);
        g.drawString(text, 4, 201, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws the current intro stage centred on a cleared screen; each image is drawn under a clip
     * of its own rectangle, so a draw never reaches outside that image's bounds.
     */
    public final void drawIntroScreen(Graphics g) {
        // Stage 0: white background, the first logo centred at a quarter of the screen height, and
        // eight lines of legal text starting 12 px below the logo, 12 px apart.
        if (this.introStage == 0) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(16777215);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(logoImages[this.introStage], this.getWidth() / 2 - logoImages[this.introStage].getWidth() / 2, this.getHeight() * 2 / 8 - logoImages[this.introStage].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Looney Tunes:  Spaced-Out Duck", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 12, Graphics.TOP | Graphics.HCENTER);
            g.drawString("© Northwind Pictures Media", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 24, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Ltd. LOONEY TUNES and", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 36, Graphics.TOP | Graphics.HCENTER);
            g.drawString("all related characters", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 48, Graphics.TOP | Graphics.HCENTER);
            g.drawString("and elements", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 60, Graphics.TOP | Graphics.HCENTER);
            g.drawString("are trademarks of and", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 72, Graphics.TOP | Graphics.HCENTER);
            g.drawString("© Northwind Pictures", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 84, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Media Ltd. 2004", this.getWidth() >> 1, this.getHeight() * 2 / 8 + logoImages[this.introStage].getHeight() / 2 + 96, Graphics.TOP | Graphics.HCENTER);
        } else if (this.introStage == 1) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(16777215);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setClip(this.getWidth() / 2 - logoImages[this.introStage].getWidth() / 2, this.getHeight() / 2 - logoImages[this.introStage].getHeight() / 2, logoImages[this.introStage].getWidth(), logoImages[this.introStage].getHeight());
            g.drawImage(logoImages[this.introStage], this.getWidth() / 2 - logoImages[this.introStage].getWidth() / 2, this.getHeight() / 2 - logoImages[this.introStage].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else if (this.introStage == 2) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setClip(this.getWidth() / 2 - logoImages[this.introStage].getWidth() / 2, this.getHeight() / 2 - logoImages[this.introStage].getHeight() / 2, logoImages[this.introStage].getWidth(), logoImages[this.introStage].getHeight());
            g.drawImage(logoImages[this.introStage], this.getWidth() / 2 - logoImages[this.introStage].getWidth() / 2, this.getHeight() / 2 - logoImages[this.introStage].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            if (this.subPhase == 0) {
                g.setClip(this.getWidth() / 2 - shieldImage.getWidth() / 2, this.getHeight() / 2 - shieldImage.getHeight() / 2, shieldImage.getWidth(), shieldImage.getHeight());
                g.drawImage(shieldImage, this.getWidth() / 2 - shieldImage.getWidth() / 2, this.getHeight() / 2 - shieldImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                g.setClip(this.getWidth() / 2 - picturesBannerImage.getWidth() / 2, this.getHeight() / 2 - picturesBannerImage.getHeight() / 2 - 40, picturesBannerImage.getWidth(), picturesBannerImage.getHeight());
                g.drawImage(picturesBannerImage, this.getWidth() / 2 - picturesBannerImage.getWidth() / 2, this.getHeight() / 2 - picturesBannerImage.getHeight() / 2 - 40, Graphics.TOP | Graphics.LEFT);
                g.setClip(this.getWidth() / 2 - presentsBannerImage.getWidth() / 2, this.getHeight() / 2 - presentsBannerImage.getHeight() / 2 + 40, presentsBannerImage.getWidth(), presentsBannerImage.getHeight());
                g.drawImage(presentsBannerImage, this.getWidth() / 2 - presentsBannerImage.getWidth() / 2, this.getHeight() / 2 - presentsBannerImage.getHeight() / 2 + 40, Graphics.TOP | Graphics.LEFT);
            } else if (this.subPhase == 1) {
                g.setClip(this.getWidth() / 2 - merryMelodiesImage.getWidth() / 2, this.getHeight() / 2 - merryMelodiesImage.getHeight() / 2 - 16, merryMelodiesImage.getWidth(), merryMelodiesImage.getHeight());
                g.drawImage(merryMelodiesImage, this.getWidth() / 2 - merryMelodiesImage.getWidth() / 2, this.getHeight() / 2 - merryMelodiesImage.getHeight() / 2 - 16, Graphics.TOP | Graphics.LEFT);
                g.setClip(this.getWidth() / 2 - toonLogoImage.getWidth() / 2 + 24, this.getHeight() / 2 - toonLogoImage.getHeight() / 2 + 16, toonLogoImage.getWidth(), toonLogoImage.getHeight());
                g.drawImage(toonLogoImage, this.getWidth() / 2 - toonLogoImage.getWidth() / 2 + 24, this.getHeight() / 2 - toonLogoImage.getHeight() / 2 + 16, Graphics.TOP | Graphics.LEFT);
                g.setClip(this.getWidth() / 2 - technicolorImage.getWidth() / 2, this.getHeight() / 2 - technicolorImage.getHeight() / 2 + 32, technicolorImage.getWidth(), technicolorImage.getHeight());
                g.drawImage(technicolorImage, this.getWidth() / 2 - technicolorImage.getWidth() / 2, this.getHeight() / 2 - technicolorImage.getHeight() / 2 + 32, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.introStage == 3) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setClip(this.getWidth() / 2 - logoImages[3].getWidth() / 2, this.getHeight() / 2 - logoImages[3].getHeight() / 2, logoImages[3].getWidth(), logoImages[3].getHeight());
            g.drawImage(logoImages[3], this.getWidth() / 2 - logoImages[3].getWidth() / 2, this.getHeight() / 2 - logoImages[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Large bold title centred at x 86 near the top, with a black shadow 2 px right and 1 px down.
     */
    private void drawHeading(Graphics g, String text) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0);
        g.drawString(text, 88, 16, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16224512);
        g.drawString(text, 86, 15, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Menu label in bold medium text: a black copy offset 1 px, then the face, in the highlight
     * color when selected and white otherwise.
     */
    public final void drawShadowedText(Graphics g, String text, int x, int y, int align, boolean selected) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, align);
        g.setColor(selected ? 16224512 : 16777215);
        g.drawString(text, x, y, align);
    }

    /**
     * Same as drawShadowedText with a font size chosen by the caller.
     */
    private void drawSizedText(Graphics g, String text, int x, int y, int align, boolean selected, int size) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, size));
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, align);
        g.setColor(selected ? 16224512 : 16777215);
        g.drawString(text, x, y, align);
    }

    /**
     * Draws the current strip frame with its bottom on the row's label bottom, since labels are
     * anchored at y = 70 + 15 * row. Example with a 300 px tall strip image (20 px frames), row 2
     * and scrollFrame 1: top = 70 + 30 - 20 = 80, and the image is drawn at 80 - 20 = 60, so frame
     * 1 shows through the clip.
     */
    private void drawHighlightStrip(Graphics g) {
        int frameHeight = this.stripImage.getHeight() / 15;
        int stripWidth = this.stripImage.getWidth();
        int halfWidth = stripWidth / 2;
        int frameOffset = frameHeight * this.scrollFrame;
        int left = 30 - halfWidth;
        int top = 70 + 15 * this.cursor - frameHeight;
        g.setClip(left, top, stripWidth, frameHeight);
        g.drawImage(this.stripImage, left, top - frameOffset, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The counter is drawn once for the shadow and once for the face. For example, page 3 of 8
     * reads prefix + "3/8".
     */
    private void drawPageCounter(Graphics g, int page, int pages) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0);
        String counter = new StringBuffer()
            .append(GameConfig.pageCounterPrefix[main.language]).append(page).append("/").append(pages).toString();
        // Shadow 1 px down and right, face in white, centred at y 192 above the soft key labels.
        g.drawString(counter, this.getWidth() / 2 + 1, 193, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString(counter, this.getWidth() / 2, 192, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Redraws the whole tile background on every paint whatever bit 2 says, and clears bit 2;
     * labels are bottom-anchored 15 px apart from y 70, matching the strip's row pitch.
     */
    private void drawMainMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.dirtyFlags &= -3;
        this.drawTileMap(g, (byte) 0, (byte) 0);
        this.drawHeading(g, GameConfig.mainMenuTitle[main.language]);
        this.drawShadowedText(g, GameConfig.playItem[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.helpItem[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        this.drawShadowedText(g, GameConfig.optionsItem[main.language], 88, 100, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 2);
        this.drawShadowedText(g, GameConfig.setupItem[main.language], 88, 115, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 3);
        this.drawShadowedText(g, GameConfig.highScoresItem[main.language], 88, 130, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 4);
        this.drawShadowedText(g, GameConfig.aboutItem[main.language], 88, 145, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 5);
        this.drawShadowedText(g, GameConfig.creditsItem[main.language], 88, 160, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 6);
        this.drawShadowedText(g, GameConfig.exitItem[main.language], 88, 175, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 7);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * The tile background is redrawn only when bit 2 is set; slots are drawn 40 px apart, matching
     * handleSaveSlotKey's pitch.
     */
    private void drawSavedGamesMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.savedGamesTitle[main.language]);
        this.drawSlot(g, (byte) 0, 32, 56, 0, this.cursor == 0);
        this.drawSlot(g, (byte) 1, 32, 96, 0, this.cursor == 1);
        this.drawSlot(g, (byte) 2, 32, 136, 0, this.cursor == 2);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Credits pages 0..7 match handlePageKey's lastPage of 7, and the counter below shows
     * page + 1 of 8.
     */
    private void drawCreditsPage(Graphics g, int page) {
        int centerX = this.getWidth() >> 1;
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.creditsItem[main.language]);
        // Each page draws small centred lines; role labels come from GameConfig in the current
        // language and names are fixed strings.
        if (page == 0) {
            this.drawSizedText(g, "Northwind Pictures Interactive", centerX, 64, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole1[main.language], centerX, 88, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Alan Brooke", centerX, 104, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole2[main.language], centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole3[main.language], centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Rita Vance", centerX, 160, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 1) {
            this.drawSizedText(g, "Northwind Pictures Interactive", centerX, 64, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole4[main.language], centerX, 88, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Oscar Hale", centerX, 104, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole5[main.language], centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole6[main.language], centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Nora Finch", centerX, 160, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 2) {
            this.drawSizedText(g, "Northwind Pictures Interactive", centerX, 64, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole7[main.language], centerX, 82, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Paul Ortega", centerX, 104, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Edith Lowe", centerX, 120, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Victor Stroud", centerX, 136, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Helen Marsh", centerX, 152, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 3) {
            this.drawSizedText(g, "Northwind Pictures Interactive", centerX, 64, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole7[main.language], centerX, 82, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Simon Pike", centerX, 104, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Grace Holt", centerX, 120, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Leo Barrett", centerX, 136, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Ivy Calder", centerX, 152, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 4) {
            this.drawSizedText(g, "Pocketforge Studio", centerX, 48, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole8[main.language], centerX, 80, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Martin R Quill", centerX, 96, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole9[main.language], centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Frank Osgood", centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Clara M. Dunmore", centerX, 160, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 5) {
            this.drawSizedText(g, "Pocketforge Studio", centerX, 48, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, GameConfig.creditRole10[main.language], centerX, 80, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Hugo Pell", centerX, 96, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, new StringBuffer().append(GameConfig.creditRole8[main.language]).append(" ").append(GameConfig.creditRole11[main.language]).toString(), centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Felix Crane Jr.", centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 6) {
            this.drawSizedText(g, "Pocketforge Studio", centerX, 48, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, new StringBuffer().append(GameConfig.creditRole12[main.language]).append(" ").append(GameConfig.creditRole13[main.language]).toString(), centerX, 80, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Tess Arden", centerX, 96, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Ray Colby", centerX, 112, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Mona Gale", centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Carl Benning", centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        } else if (page == 7) {
            this.drawSizedText(g, "Pocketforge Studio", centerX, 48, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            // word order of the role line depends on the language
            if (main.language != 1 && main.language != 2) {
                this.drawSizedText(g, new StringBuffer().append(GameConfig.creditRole14[main.language]).append(" ").append(GameConfig.creditRole8[main.language]).toString(), centerX, 80, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            } else {
                this.drawSizedText(g, new StringBuffer().append(GameConfig.creditRole8[main.language]).append(" ").append(GameConfig.creditRole14[main.language]).toString(), centerX, 80, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            }

            this.drawSizedText(g, "Ingrid Solberg", centerX, 96, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            // Language 3 uses a fixed label on this line instead of creditRole14.
            if (main.language == 3) {
                this.drawSizedText(g, "Künstler", centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            } else {
                this.drawSizedText(g, GameConfig.creditRole14[main.language], centerX, 128, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            }

            this.drawSizedText(g, "Walt Emery", centerX, 144, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
            this.drawSizedText(g, "Lena Voss", centerX, 160, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawPageCounter(g, page + 1, 8);
        this.drawBackLabel(g);
        this.drawNextLabel(g);
        this.drawVersion(g);
    }

    /**
     * Scores are right-aligned 40 px from the right edge and ranks 1 to 5 left-aligned at x 40, in
     * rows 22 px apart from y 68, all in the highlight color.
     */
    private void drawHighScores(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.highScoresTitle[main.language]);
        this.drawShadowedText(g, String.valueOf(this.highScores[0]), this.getWidth() - 40, 68, Graphics.TOP | Graphics.RIGHT, true);
        this.drawShadowedText(g, String.valueOf(this.highScores[1]), this.getWidth() - 40, 90, Graphics.TOP | Graphics.RIGHT, true);
        this.drawShadowedText(g, String.valueOf(this.highScores[2]), this.getWidth() - 40, 112, Graphics.TOP | Graphics.RIGHT, true);
        this.drawShadowedText(g, String.valueOf(this.highScores[3]), this.getWidth() - 40, 134, Graphics.TOP | Graphics.RIGHT, true);
        this.drawShadowedText(g, String.valueOf(this.highScores[4]), this.getWidth() - 40, 156, Graphics.TOP | Graphics.RIGHT, true);
        this.drawShadowedText(g, "1.", 40, 68, Graphics.TOP | Graphics.LEFT, true);
        this.drawShadowedText(g, "2.", 40, 90, Graphics.TOP | Graphics.LEFT, true);
        this.drawShadowedText(g, "3.", 40, 112, Graphics.TOP | Graphics.LEFT, true);
        this.drawShadowedText(g, "4.", 40, 134, Graphics.TOP | Graphics.LEFT, true);
        this.drawShadowedText(g, "5.", 40, 156, Graphics.TOP | Graphics.LEFT, true);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawVersion(g);
    }

    private void drawAboutScreen(Graphics g) {
        int centerX = this.getWidth() / 2;
        String[] lines = new String[6];
        lines[0] = "Spaced-Out Duck";
        lines[1] = "Northwind Pictures Interactive";
        lines[2] = GameConfig.versionLabel[main.language];
        lines[3] = this.midletCtx.getVersion();
        lines[4] = GameConfig.dateLabel[main.language];
        lines[5] = "12-19-04";

        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= 2;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawHeading(g, GameConfig.aboutItem[main.language]);
        int y = 70;

        // The loop advances y in its update clause and index in its body; after six lines y is 70
        // + 6 * 15 = 160, where the support line below is drawn.
        for (int index = 0; index < lines.length; y += 15) {
            this.drawShadowedText(g, lines[index], centerX, y, Graphics.TOP | Graphics.HCENTER, true);
            ++index;
        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString("www.publisher.example/support", centerX + 1, y + 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16224512);
        g.drawString("www.publisher.example/support", centerX, y, Graphics.TOP | Graphics.HCENTER);
        this.drawBackLabel(g);
        this.drawVersion(g);
    }

    /**
     * Labels are baseline-anchored at x 52, 15 px apart; row 0 shows the on or off text for the
     * current sound setting.
     */
    private void drawOptionsMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.optionsTitle[main.language]);
        if (this.midletCtx.soundEnabled) {
            this.drawShadowedText(g, GameConfig.soundOnLabel[main.language], 52, 70, Graphics.BASELINE | Graphics.LEFT, this.cursor == 0);
        } else {
            this.drawShadowedText(g, GameConfig.soundOffLabel[main.language], 52, 70, Graphics.BASELINE | Graphics.LEFT, this.cursor == 0);
        }

        this.drawShadowedText(g, GameConfig.resetTitle[main.language], 52, 85, Graphics.BASELINE | Graphics.LEFT, this.cursor == 1);
        this.drawShadowedText(g, GameConfig.languageTitle[main.language], 52, 100, Graphics.BASELINE | Graphics.LEFT, this.cursor == 2);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Five small lines spaced by the small font's height from y 64, clipped to a fixed 176 x 208
     * area.
     */
    private void drawSetupScreen(Graphics g) {
        int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        g.setClip(0, 0, 176, 208);
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= 2;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.setupTitle[main.language]);
        this.drawSizedText(g, GameConfig.setupLine1[main.language], 88, 64, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        this.drawSizedText(g, GameConfig.setupLine2[main.language], 88, 64 + 1 * lineHeight, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        this.drawSizedText(g, GameConfig.setupLine3[main.language], 88, 64 + 2 * lineHeight, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        this.drawSizedText(g, GameConfig.setupLine4[main.language], 88, 64 + 3 * lineHeight, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        this.drawSizedText(g, GameConfig.setupLine5[main.language], 88, 64 + 4 * lineHeight, Graphics.TOP | Graphics.HCENTER, false, Font.SIZE_SMALL);
        g.setClip(0, 0, 176, 208);
        this.drawBackLabel(g);
        this.drawVersion(g);
    }

    /**
     * Same layout as drawSavedGamesMenu under its own title.
     */
    private void drawSlotSelectMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.slotSelectTitle[main.language]);
        this.drawSlot(g, (byte) 0, 32, 56, 0, this.cursor == 0);
        this.drawSlot(g, (byte) 1, 32, 96, 0, this.cursor == 1);
        this.drawSlot(g, (byte) 2, 32, 136, 0, this.cursor == 2);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Yes over No on rows 0 and 1, 15 px apart from y 70, under a fixed English heading.
     */
    private void drawResetConfirm(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, "Are You Sure?");
        this.drawShadowedText(g, GameConfig.yesLabel[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.noLabel[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Yes over No on rows 0 and 1 under the reset-scores title.
     */
    private void drawResetScoresConfirm(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.resetScoresTitle[main.language]);
        this.drawShadowedText(g, GameConfig.yesLabel[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.noLabel[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Three mode labels, 15 px apart from y 70; the row number is the value handleGameModeKey
     * stores in main.gameMode.
     */
    private void drawGameModeMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.gameModeTitle[main.language]);
        this.drawShadowedText(g, GameConfig.gameModeOption1[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.gameModeOption2[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        this.drawShadowedText(g, GameConfig.gameModeOption3[main.language], 88, 100, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 2);
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Six language names; the back label appears only in state 18, the one state where
     * handleLanguageKey accepts -7.
     */
    private void drawLanguageMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.languageTitle[main.language]);
        this.drawShadowedText(g, GameConfig.languageName1[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.languageName2[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        this.drawShadowedText(g, GameConfig.languageName3[main.language], 88, 100, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 2);
        this.drawShadowedText(g, GameConfig.languageName4[main.language], 88, 115, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 3);
        this.drawShadowedText(g, GameConfig.languageName5[main.language], 88, 130, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 4);
        this.drawShadowedText(g, GameConfig.languageName6[main.language], 88, 145, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 5);
        if (18 == this.screenState) {
            this.drawBackLabel(g);
        }

        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Three difficulty labels whose row number becomes main.difficulty.
     */
    private void drawDifficultyMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.difficultyTitle[main.language]);
        this.drawShadowedText(g, GameConfig.difficultyOption1[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.difficultyOption2[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        this.drawShadowedText(g, GameConfig.difficultyOption3[main.language], 88, 100, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 2);
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Yes over No under the reset-unlocks title.
     */
    private void drawResetLevelsConfirm(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.resetUnlocksItem[main.language]);
        this.drawShadowedText(g, GameConfig.yesLabel[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.noLabel[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Two rows: reset unlocks (row 0) and reset scores (row 1), matching handleResetMenuKey.
     */
    private void drawResetMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.resetTitle[main.language]);
        this.drawShadowedText(g, GameConfig.resetUnlocksItem[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.resetScoresItem[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Rows are No then Yes, the reverse of the other confirms; the prompt line sits just under the
     * heading.
     */
    private void drawExitMenu(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.exitTitle[main.language]);
        g.setColor(0);
        g.drawString(GameConfig.exitPrompt[main.language], 88, 36, Graphics.TOP | Graphics.HCENTER);
        g.setColor(16224512);
        g.drawString(GameConfig.exitPrompt[main.language], 86, 35, Graphics.TOP | Graphics.HCENTER);
        this.drawShadowedText(g, GameConfig.noLabel[main.language], 88, 70, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 0);
        this.drawShadowedText(g, GameConfig.yesLabel[main.language], 88, 85, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == 1);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Heading and back label only.
     */
    private void drawNoticeScreen(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.noticeTitle[main.language]);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawBackLabel(g);
        this.drawVersion(g);
    }

    /**
     * Platform callback: -5 becomes -10 before handleKey, which then folds -10 into KEY_NUM5.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -5:
                keyCode = -10;
                break;
            default:
                break;
        }
        this.handleKey(keyCode);
    }

    /**
     * Each time the canvas is shown, a new thread runs run once, and run keeps itself going
     * through callSerially. main.pending is set so the next hideNotify marks main.busy.
     */
    public final void showNotify() {
        this.animThread = new Thread(this);
        this.animThread.start();
        this.midletCtx.midiPlaying = false;
        this.dirtyFlags |= 1;
        this.repaint();
        this.serviceRepaints();
        main.pending = true;
    }

    /**
     * If showNotify has run, marks main.busy so handleKey swallows the first key after the canvas
     * returns; stops the music and ends the loop by clearing animThread.
     */
    public final void hideNotify() {
        if (main.pending) {
            main.busy = true;
        }

        this.midletCtx.stopMidi();
        this.animThread = null;
    }

    /**
     * Clips to the 176 x 208 layout that the draw methods assume, then paints the current state.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.paintFrame(g);
    }

    /**
     * One loop step: after more than 33 ms it runs an animation tick, otherwise it repaints when
     * bit 1 is set, so a tick and its repaint happen on different steps. It then queues itself
     * again until animThread is null.
     */
    public final void run() {
        if (this.animThread != null) {
            if (System.currentTimeMillis() - this.lastTickTime > 33L) {
                this.lastTickTime = System.currentTimeMillis();
                this.updateAnimation();
            } else if ((this.dirtyFlags & 1) > 0) {
                // Bit 1 is cleared before repainting, so a request made while painting survives
                // for the next step.
                this.dirtyFlags &= -2;
                this.repaint();
                this.serviceRepaints();
            }

            this.display.callSerially(this);
        }

    }

    /**
     * Draws a 16 x 19 grid of 11 px cells, 176 x 209 px in all. Each cell clips to its own 11 x 11
     * square. It then draws the whole tile image shifted up by frame * 11, so only that frame
     * shows through the clip. tileFrames is indexed [map][column][row], so the column index comes
     * before the row.
     */
    private void drawTileMap(Graphics g, byte mapIndex, byte imgIndex) {
        // 16 x 19 grid of 11px tiles; each cell picks a frame out of a vertical tile strip
        int y = 0;
        // Rows advance y by 11 and columns x by 11, so cell (col, row) starts at (11 * col, 11 *
        // row); the last row ends at y 209, one pixel past the 208 clip set by paint.
        for (int row = 0; row < 19; ++row) {
            int x = 0;
            for (int col = 0; col < 16; ++col) {
                g.setClip(x, y, 11, 11);
                // Example: map 0, column 2, row 0 holds frame 2, so the image is drawn 22 px up
                // and its rows 22 to 32 fill the cell at (22, 0).
                g.drawImage(GameCanvas.tileImages[imgIndex], x, y - this.tileFrames[mapIndex][col][row] * 11, 0);
                x += 11;
            }
            y += 11;
        }

        // A 3 px black border is then drawn along all four edges, after the clip is widened back
        // to the whole canvas.
        g.setColor(0);
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.fillRect(0, 0, 3, this.getHeight());
        g.fillRect(this.getWidth() - 3, 0, 3, this.getHeight());
        g.fillRect(0, this.getHeight() - 3, this.getWidth(), 3);
        g.fillRect(0, 0, this.getWidth(), 3);
    }

    /**
     * Fills the existing highScores array through main.loadScores.
     */
    public final void loadHighScores() {
        this.midletCtx.loadScores(this.highScores);
    }

    /**
     * Reads the slot value for main.difficulty into unlockedCount.
     */
    public final void refreshUnlockCount() {
        this.unlockedCount = this.midletCtx.getSlotValue(main.difficulty);
    }

    /**
     * Used for empty slots: a black copy 2 px right and 1 px down, then the face in a fixed color,
     * bold only when selected.
     */
    private void drawOutlinedText(Graphics g, String text, int x, int y, int align, boolean selected) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, selected ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.setColor(0);
        g.drawString(text, x + 2, y + 1, align);
        g.setColor(13684944);
        g.drawString(text, x, y, align);
    }

    /**
     * Formats milliseconds as hours:minutes, dropping seconds and zero-padding minutes. Example:
     * 3,725,000 ms is 62 minutes, giving 1:02; 59,999 ms gives 0:00.
     */
    public final String formatTime(int millis) {
        int totalMinutes = millis / 60000;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        return minutes < 10 ? new StringBuffer().append(String.valueOf(hours)).append(":0").append(String.valueOf(minutes)).toString() : new StringBuffer().append(String.valueOf(hours)).append(":").append(String.valueOf(minutes)).toString();
    }

    public final void drawSlot(Graphics g, byte slot, int x, int y, int align, boolean selected) {
        if (this.slotFilled[slot] == 0) {
            this.drawOutlinedText(g, new StringBuffer().append(String.valueOf(slot + 1)).append(". (empty)").toString(), x, y, align, false);
        } else {
            this.drawShadowedText(g, new StringBuffer().append(String.valueOf(slot + 1)).append(". ").append(GameConfig.slotKindNames[this.slotKind[slot]][main.language]).append("  (").append(this.formatTime(this.slotTime[slot])).append(")").toString(), x, y, align, selected);
            if (this.slotFilled[slot] == 1) {
                this.drawShadowedText(g, new StringBuffer().append("   ").append(GameConfig.gameModeOption1[main.language]).append(" - ").append(this.getDifficultyLabel(this.slotLevel[slot])).toString(), x, y + 16, align, selected);
            } else if (this.slotFilled[slot] == 2) {
                this.drawShadowedText(g, new StringBuffer().append("   ").append(GameConfig.gameModeOption2[main.language]).append(" - ").append(this.getDifficultyLabel(this.slotLevel[slot])).toString(), x, y + 16, align, selected);
            } else if (this.slotFilled[slot] == 3) {
                this.drawShadowedText(g, new StringBuffer().append("   ").append(GameConfig.gameModeOption3[main.language]).toString(), x, y + 16, align, selected);
            }
        }

    }

    /**
     * Maps 0 to 2 to the difficulty labels; any other value returns null.
     */
    private String getDifficultyLabel(byte kind) {
        switch (kind) {
            case 0:
                return GameConfig.difficultyOption1[main.language];
            case 1:
                return GameConfig.difficultyOption2[main.language];
            case 2:
                return GameConfig.difficultyOption3[main.language];
            default:
                return null;
        }
    }

    /**
     * Decrements while above limit, otherwise wraps to wrapTo. Example: stepDown(3, 0, 7) gives 2
     * and stepDown(0, 0, 7) gives 7.
     */
    private byte stepDown(byte value, byte limit, byte wrapTo) {
        return value > limit ? (byte) (value - 1) : wrapTo;
    }

    /**
     * Increments while below limit, otherwise wraps. Example: stepUp(7, 7, 0) gives 0, so the main
     * menu's last row wraps to the first.
     */
    private byte stepUp(byte value, byte limit, byte wrapTo) {
        return value < limit ? (byte) (value + 1) : wrapTo;
    }

    /**
     * The slot value for the current difficulty, narrowed to a byte.
     */
    private byte getUnlockedLevels() {
        return (byte) this.midletCtx.getSlotValue(main.difficulty);
    }

    /**
     * Draws up to six level labels per page in small text, 15 px apart from y 70, plus a next-page
     * label at y 160.
     */
    private void drawLevelList(Graphics g, int pageIndex) {
        byte unlockedLevels = this.getUnlockedLevels();
        int lastPage = unlockedLevels / 6;
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= 2;
            this.drawTileMap(g, (byte) 0, (byte) 0);
        }

        this.drawHeading(g, GameConfig.levelSelectTitle[main.language]);
        if (pageIndex <= lastPage) {
            int row;
            // Rows stop at six or once unlockedCount runs out. Example: unlockedCount 8 on page 1
            // draws levels 7 and 8 and leaves row at 2.
            for (row = 0; row < 6 && this.unlockedCount >= pageIndex * 6 + (row + 1); ++row) {
                this.drawSizedText(g, new StringBuffer().append(GameConfig.levelPrefix[main.language]).append(String.valueOf(pageIndex * 6 + (row + 1))).toString(), 88, 70 + 15 * row, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == row, Font.SIZE_SMALL);
            }

            if (unlockedLevels >= pageIndex * 6 + 7) {
                // Highlighted when cursor equals the row count left by the loop, which is 6 on a
                // full page, matching row 6 in handleLevelListKey.
                this.drawSizedText(g, GameConfig.nextPageLabel[main.language], 88, 160, Graphics.BOTTOM | Graphics.HCENTER, this.cursor == row, Font.SIZE_SMALL);
            }
        }

        this.drawBackLabel(g);
        this.drawLeftSoftkeyLabel(g, GameConfig.leftSoftkeyLabel[main.language]);
        this.drawVersion(g);
    }

    /**
     * Help uses tile map pageIndex + 1, so page 0 draws map 1 and page 1 map 2, and shows a
     * counter of pageIndex + 1 out of 2.
     */
    public final void drawHelpPage(Graphics g, int pageIndex) {
        int centerX = this.getWidth() >> 1;
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        if ((this.dirtyFlags & 2) > 0) {
            this.dirtyFlags &= -3;
            this.drawTileMap(g, (byte) (pageIndex + 1), (byte) 0);
        }

        // Page 0 lines sit at multiples of the small font height from y 36, skipping multiple 3 to
        // leave a gap before the fourth line.
        if (pageIndex == 0) {
            int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
            this.drawHeading(g, GameConfig.helpTitle[main.language]);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0);
            g.drawString(GameConfig.helpLine1[main.language], 90, 37, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine1[main.language], 89, 36, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine2[main.language], 90, 36 + lineHeight * 1 + 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine2[main.language], 89, 36 + lineHeight * 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine3[main.language], 90, 36 + lineHeight * 2 + 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine3[main.language], 89, 36 + lineHeight * 2, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine4[main.language], 90, 36 + lineHeight * 4 + 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine4[main.language], 89, 36 + lineHeight * 4, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine5[main.language], 90, 36 + lineHeight * 5 + 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine5[main.language], 89, 36 + lineHeight * 5, Graphics.TOP | Graphics.HCENTER);
        }

        // Page 1 lines are 16 px apart from y 36, with the support line in bold small text at y
        // 140.
        if (pageIndex == 1) {
            this.drawHeading(g, GameConfig.helpTitle[main.language]);
            Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0);
            g.drawString(GameConfig.helpLine6[main.language], 90, 37, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine6[main.language], 89, 36, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine7[main.language], 90, 53, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine7[main.language], 89, 52, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine8[main.language], 90, 69, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine8[main.language], 89, 68, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString(GameConfig.helpLine9[main.language], 90, 85, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString(GameConfig.helpLine9[main.language], 89, 84, Graphics.TOP | Graphics.HCENTER);
            g.setFont(boldFont);
            g.setColor(0);
            g.drawString("www.publisher.example/support", centerX + 1, 141, Graphics.TOP | Graphics.HCENTER);
            g.setColor(16224512);
            g.drawString("www.publisher.example/support", centerX, 140, Graphics.TOP | Graphics.HCENTER);
        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawPageCounter(g, pageIndex + 1, 2);
        this.drawBackLabel(g);
        this.drawNextLabel(g);
        this.drawVersion(g);
    }
}
