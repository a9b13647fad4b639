/*
 * Checks a first start: the loading screen, then the menus in state 0 going through the intro's
 * stages while keys cut each one short, then the main menu in state 1 showing its version text.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingScreenThenFourIntroStagesCutShortByKeysThenMenuWithVersion() throws Exception {
        MIDlet midlet = Phone.startNew();
        // targetProgress is a static field of LoadScreen, read through the suite's class loader;
        // it is 100 by the time start returns.
        assertEquals(100, Phone.get(Phone.suiteClass(midlet, "LoadScreen"), "targetProgress"));
        assertTrue(Phone.paint((Displayable) Phone.get(midlet, "loadScreen")).contains("Loading"));

        Object screen = Phone.get(midlet, "gameScreen");
        assertSame(screen, Phone.current());
        assertEquals(0, Phone.state(midlet));
        List<Byte> stages = new ArrayList<Byte>();
        long started = System.currentTimeMillis();
        // Records each new intro stage while pressing '#', a key no menu uses, every 20 ms for up
        // to five seconds.
        while (Phone.state(midlet) == 0 && System.currentTimeMillis() - started < 5000) {
            Byte stage = (Byte) Phone.get(screen, "introStage");
            if (stages.isEmpty() || !stages.get(stages.size() - 1).equals(stage)) {
                stages.add(stage);
            }
            Phone.key('#');
            Thread.sleep(20);
        }
        // each stage holds for two seconds or more unless a key ends it
        assertTrue(System.currentTimeMillis() - started < 4000);
        assertEquals("[0, 1, 2, 3]", stages.toString());
        assertEquals(1, Phone.state(midlet));
        assertTrue(Phone.paint().contains("v1.0.0"));
    }
}
