/*
 * Checks the options screen, state 2, which row 2 of the main menu opens: the sound toggle, two
 * resets that each ask for confirmation first, and a language choice that retranslates the menus
 * and survives a restart.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundToggleAndResetAskFirstThenClearScoresAndLevels() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        // Slot 1 is set to 9 so the later reset can be seen to put it back to 1.
        Phone.call(midlet, "setSlotValue", (byte) 1, 9);
        Phone.choose(2);
        assertEquals(2, Phone.state(midlet));
        boolean sound = (Boolean) Phone.get(midlet, "soundEnabled");
        Phone.key(Phone.FIRE);
        assertEquals(!sound, Phone.get(midlet, "soundEnabled"));

        // Row 1 asks first in state 20 with Are You Sure?, Yes and No; fire there returns to
        // options, with the stored scores at their defaults, 5000 down to 1000.
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(20, Phone.state(midlet));
        assertTrue(Phone.paint().containsAll(Arrays.asList("Are You Sure?", "Yes", "No")));
        Phone.key(Phone.FIRE);
        assertEquals(2, Phone.state(midlet));
        int[] scores = new int[5];
        Phone.call(midlet, "loadScores", scores);
        assertEquals("[5000, 4000, 3000, 2000, 1000]", Arrays.toString(scores));

        // Row 2, with up pressed before fire on the confirm screen, zeroes all five scores and
        // puts slot 1 back from 9 to 1.
        Phone.keys(Phone.DOWN, Phone.FIRE, Phone.UP, Phone.FIRE);
        assertEquals(2, Phone.state(midlet));
        Phone.call(midlet, "loadScores", scores);
        assertEquals("[0, 0, 0, 0, 0]", Arrays.toString(scores));
        assertEquals(1, Phone.call(midlet, "getSlotValue", (byte) 1));

        // The sound choice is stored when options is left: getSoundMode is 1 when the toggled
        // setting is on and 0 when it is off.
        Phone.key(Phone.BACK);
        assertEquals(1, Phone.state(midlet));
        assertEquals((byte) (sound ? 0 : 1), Phone.call(midlet, "getSoundMode"));
    }

    @Test
    public void aLanguageChangesEveryTextAndIsKeptForTheNextStart() throws Exception {
        MIDlet midlet = Phone.startAtMenu();
        Phone.choose(2);
        // Up from row 0 wraps to the language row, state 18; three presses of down pick language
        // index 3, whose texts then fill both options and the main menu.
        Phone.keys(Phone.UP, Phone.FIRE);
        assertEquals(18, Phone.state(midlet));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(2, Phone.state(midlet));
        assertTrue(Phone.paint().containsAll(Arrays.asList("Optionen", "Löschen", "Sprache", "Zurück")));
        Phone.key(Phone.BACK);
        assertTrue(Phone.paint().containsAll(Arrays.asList("Hauptmenü", "Spielen", "Beenden")));

        // A restart in the same phone keeps the record store, so language 3 is read back and even
        // the loading screen draws in it.
        midlet = Phone.start();
        assertEquals((byte) 3, Phone.get(midlet.getClass(), "language"));
        assertTrue(Phone.paint((javax.microedition.lcdui.Displayable) Phone.get(midlet, "loadScreen")).contains("Laden"));
    }
}
