/*
 * Follows the path into a game. Row 0 opens the difficulty screen, state 12, and that leads to the
 * level list, state 7, which shows the unlocked levels six to a page. Choosing a level hands the
 * display to the game canvas, and back leads out again. levelList stores how many levels are
 * unlocked before it walks there; the tests check the row that turns the page, the cursor limits
 * and the way back.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class PlayTest {
    /** Play, a difficulty, the level list with the levels unlocked on it, six a page. */
    private static MIDlet levelList(int unlocked) throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // The unlocked count goes into slot 2, which is what the level list reached here shows.
        Phone.call(midlet, "setSlotValue", (byte) 2, unlocked);
        Phone.choose(0);
        assertEquals(12, Phone.state(midlet));
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(7, Phone.state(midlet));
        return midlet;
    }

    @Test
    public void aLevelOnTheSecondPageStartsTheGameAndBackReturnsToTheMenu() throws Exception {
        // With eight unlocked, six presses of down reach the seventh row, More..., and fire turns
        // to page 2. Down and fire there start the second level on that page: index 7, shown as
        // Level 8.
        MIDlet midlet = levelList(8);
        for (int i = 0; i < 6; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Object game = Phone.get(midlet, "gameCanvas");
        assertSame(game, Phone.current());
        assertEquals(7, Phone.get(game, "level"));
        // A new game starts with five lives and a score of 0.
        assertEquals(5, Phone.get(game, "lives"));
        assertEquals(0, Phone.get(game, "score"));
        assertTrue(Phone.paint().containsAll(Arrays.asList("Level 8", "x5", "0")));

        Phone.key(Phone.BACK);
        assertSame(Phone.get(midlet, "gameScreen"), Phone.current());
        assertEquals(1, Phone.state(midlet));
        // the first key after the menu is shown again only wakes it
        Phone.keys(Phone.DOWN, Phone.DOWN);
        // Of the two presses of down, only the second moves the cursor, from 0 to 1.
        assertEquals((byte) 1, Phone.get(Phone.get(midlet, "gameScreen"), "cursor"));
    }

    @Test
    public void theSecondGameModeGoesOnToTheDifficulty() throws Exception {
        final MIDlet midlet = Phone.startAtMenu();
        Phone.onPhone(new Runnable() {
            public void run() {
                // switchScreen runs on the event thread, as key handling does, to show state 11,
                // the game modes; the second mode then leads to the difficulty screen.
                Phone.call(Phone.get(midlet, "gameScreen"), "switchScreen", (byte) 11);
            }
        });
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(12, Phone.state(midlet));
    }

    @Test
    public void theNextPageRowShowsOnlyWhileMoreLevelsExist() throws Exception {
        // With seven unlocked, page 1 holds levels 1 to 6 and a More... row, while page 2 holds
        // only level 7 and no such row.
        MIDlet midlet = levelList(7);
        List<String> first = Phone.paint();
        assertTrue(first.contains("Level 6") && first.contains("More...") && !first.contains("Level 7"));
        // Up from the first row wraps to the last row, More..., so fire turns the page.
        Phone.keys(Phone.UP, Phone.FIRE);
        List<String> second = Phone.paint();
        assertTrue(second.contains("Level 7") && !second.contains("More...") && !second.contains("Level 8"));
        // one level on the page: down stays on it
        Phone.key(Phone.DOWN);
        assertEquals((byte) 0, Phone.get(Phone.get(midlet, "gameScreen"), "cursor"));
        // Back from page 2 returns to page 0, and a second back returns to the difficulty screen,
        // 12.
        Phone.key(Phone.BACK);
        assertEquals(0, Phone.get(Phone.get(midlet, "gameScreen"), "pageIndex"));
        Phone.key(Phone.BACK);
        assertEquals(12, Phone.state(midlet));

        // Exactly six unlocked fill one page with no More... row, so up from row 0 wraps to row 5.
        midlet = levelList(6);
        List<String> full = Phone.paint();
        assertTrue(full.contains("Level 6") && !full.contains("More..."));
        Phone.key(Phone.UP);
        assertEquals((byte) 5, Phone.get(Phone.get(midlet, "gameScreen"), "cursor"));
    }
}
