/*
 * Paints every menu screen and each of its pages in all six languages and requires each paint to
 * draw some texts. The Phone painter also fails a paint that draws null text or uses a bad anchor.
 */
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class TextsTest {
    /** The menu screens of the jobs, with the pages of the paged ones. */
    private static final int[][] SCREENS = { { 1, 1 }, { 2, 1 }, { 3, 1 }, { 4, 8 }, { 6, 2 }, { 7, 1 }, { 8, 1 },
            { 12, 1 }, { 18, 1 }, { 20, 1 }, { 21, 1 }, { 22, 1 } };

    @Test
    public void everyScreenPaintsItsTextsInEachLanguage() throws Exception {
        final MIDlet midlet = Phone.startAtMenu();
        final Object menus = Phone.get(midlet, "gameScreen");
        Displayable game = (Displayable) Phone.get(midlet, "gameCanvas");
        Displayable loading = (Displayable) Phone.get(midlet, "loadScreen");
        for (byte language = 0; language < 6; language++) {
            // Sets the static language field of the MIDlet class.
            Phone.set(midlet.getClass(), "language", language);
            for (final int[] screen : SCREENS) {
                for (int page = 0; page < screen[1]; page++) {
                    final byte cursor = (byte) page;
                    Phone.onPhone(new Runnable() {
                        public void run() {
                            // The screen switch and the cursor are set together on the event
                            // thread, so the paint after it sees both.
                            Phone.call(menus, "switchScreen", (byte) screen[0]);
                            Phone.set(menus, "cursor", cursor);
                        }
                    });
                    List<String> texts = Phone.paint();
                    assertTrue(screen[0] + "/" + page + " in " + language, texts.size() > 2);
                    // The last credits page must hold that language's word for the art role; the
                    // array follows language order 0 to 5.
                    if (screen[0] == 4 && page == 7) {
                        assertTrue(texts.contains(new String[] { "Art", "artistique", "artística", "Künstler",
                                "Artistieke", "Konstnärlig" }[language]));
                    }
                }
            }
            // The game canvas draws at least four texts (level, lives, score and soft key label),
            // and the loading screen draws exactly one, in every language.
            assertTrue(Phone.paint(game).size() > 3);
            assertEquals(1, Phone.paint(loading).size());
        }
    }
}
