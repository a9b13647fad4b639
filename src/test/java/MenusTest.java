/*
 * Drives the main menu in the headless phone with Phone's key presses and checks each entry it
 * opens: the screen state it switches to, the texts a paint draws, and where back leads. Each test
 * begins with Phone.startAtMenu, which clears the record store first, so no test depends on scores
 * or settings another one saved. States and the cursor are read from the gameScreen object by
 * field name, because the suite's classes live in the emulator's class loader.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenusTest {
    /**
     * The cursor is a byte field of gameScreen; it is returned as an int so assertEquals compares
     * it with plain int literals.
     */
    private static int cursor(MIDlet midlet) {
        return ((Byte) Phone.get(Phone.get(midlet, "gameScreen"), "cursor")).intValue();
    }

    @Test
    public void mainMenuWrapsBothWaysAndTheStripFollowsAndAnimates() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        Object screen = Phone.get(midlet, "gameScreen");
        // curY is the strip's position on row 0, where the cursor starts; row n then targets top
        // plus n rows of 15 pixels, so row 7 gives top + 105 and row 2 gives top + 30.
        int top = (Integer) Phone.get(screen, "curY");
        // Up from row 0 wraps to the last row, 7, so the menu has eight rows; down from there
        // wraps back to 0.
        Phone.key(Phone.UP);
        assertEquals(7, cursor(midlet));
        assertEquals(top + 7 * 15, Phone.get(screen, "targetY"));
        Phone.key(Phone.DOWN);
        assertEquals(0, cursor(midlet));
        Phone.keys(Phone.DOWN, Phone.DOWN);
        assertEquals(2, cursor(midlet));
        assertEquals(top + 2 * 15, Phone.get(screen, "targetY"));
        // Samples scrollFrame for about a second (40 samples, 25 ms apart); the strip counts as
        // animating only if both of its two frames, 0 and 1, were seen.
        boolean[] frames = new boolean[2];
        for (int i = 0; i < 40; i++) {
            frames[(Byte) Phone.get(screen, "scrollFrame")] = true;
            Thread.sleep(25);
        }
        assertTrue(frames[0] && frames[1]);
    }

    @Test
    public void helpPagesThroughTwoPagesAndBackLeaves() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // Row 1 opens help, the paged screen in state 6.
        Phone.choose(1);
        assertEquals(6, Phone.state(midlet));
        assertTrue(Phone.paint().contains("Page 1/2"));
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.paint().contains("Page 2/2"));
        Phone.key(Phone.LEFT);
        assertTrue(Phone.paint().contains("Page 1/2"));
        // On page 1 the left soft key moves on to page 2, as right does.
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.paint().contains("Page 2/2"));
        // Back leaves help for the main menu, state 1, whichever page is showing.
        Phone.key(Phone.BACK);
        assertEquals(1, Phone.state(midlet));
    }

    @Test
    public void pagedScreensLeaveThroughEitherEnd() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        Phone.choose(1);
        // Left on the first page leaves the pages, and so does right past the last: two presses
        // from page 1 of 2. Both end on the main menu.
        Phone.key(Phone.LEFT);
        assertEquals(1, Phone.state(midlet));
        Phone.choose(1);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        assertEquals(1, Phone.state(midlet));
    }

    @Test
    public void setupStepsThroughThreeChoicesAndTheLeftSoftKeyStoresOne() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // Row 3 opens setup, state 8; its title and its hint each appear twice among the first
        // four texts drawn.
        Phone.choose(3);
        assertEquals(8, Phone.state(midlet));
        assertEquals(Arrays.asList("Setup", "Setup", "Left and right pick", "Left and right pick"), Phone.paint().subList(0, 4));
        // Right steps through the three choices, so two presses from 0 leave the cursor on 2.
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, cursor(midlet));
        // The left soft key stores the cursor as musicState and goes on to state 2, the screen the
        // options row also opens.
        Phone.key(Phone.LEFT_SOFT);
        assertEquals((byte) 2, Phone.get(midlet, "musicState"));
        assertEquals(2, Phone.state(midlet));
        // Back from there returns to the menu, and opening setup again and pressing back there
        // also ends on state 1.
        Phone.key(Phone.BACK);
        Phone.choose(3);
        Phone.key(Phone.BACK);
        assertEquals(1, Phone.state(midlet));
    }

    @Test
    public void highScoresShowTheFiveStoredScores() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // saveScores writes five scores into the record store before row 4 shows them in state 3.
        Phone.call(midlet, "saveScores", new int[] { 9100, 8200, 7300, 6400, 5500 });
        Phone.choose(4);
        assertEquals(3, Phone.state(midlet));
        assertTrue(Phone.paint().containsAll(Arrays.asList("9100", "8200", "7300", "6400", "5500")));
        Phone.key(Phone.BACK);
        assertEquals(1, Phone.state(midlet));
    }

    @Test
    public void aboutShowsTitlePublisherVersionDateAndSupport() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // Row 5 is the about screen, state 21.
        Phone.choose(5);
        assertEquals(21, Phone.state(midlet));
        assertTrue(Phone.paint().containsAll(Arrays.asList("Spaced-Out Duck", "Northwind Pictures Interactive",
                "Version", "1.0.0", "Date", "12-19-04", "www.publisher.example/support")));
    }

    @Test
    public void creditsCountEightPages() throws Exception {
        // Row 6 is credits, state 4, with eight pages: seven presses of right move from page 1 to
        // page 8, the page that names the art director role.
        MIDlet midlet = Phone.startAtMenu();
        Phone.choose(6);
        assertEquals(4, Phone.state(midlet));
        assertTrue(Phone.paint().contains("Page 1/8"));
        for (int i = 0; i < 7; i++) {
            Phone.key(Phone.RIGHT);
        }
        List<String> last = Phone.paint();
        assertTrue(last.contains("Page 8/8"));
        assertTrue(last.contains("Art Director"));
    }

    @Test
    public void exitNoReturnsAndYesEndsTheMidlet() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // Up from row 0 wraps to the last row, exit, which asks first in state 22; fire straight
        // away returns to the menu, while moving down first and firing ends the MIDlet.
        Phone.keys(Phone.UP, Phone.FIRE);
        assertEquals(22, Phone.state(midlet));
        Phone.key(Phone.FIRE);
        assertEquals(1, Phone.state(midlet));
        Phone.keys(Phone.UP, Phone.FIRE, Phone.DOWN);
        // press is used here without key's wait on the event thread, because the MIDlet is ending.
        Phone.press(Phone.FIRE);
        // Polls for up to two seconds (100 x 20 ms) until the emulator no longer has this MIDlet
        // as current.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
