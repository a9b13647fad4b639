import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class SoundTest {
    @Test
    public void effectsLoadTheirWavAndPlayOnlyWhileNoMusicPlays() throws Exception {
        MIDlet midlet = Phone.startNew();
        Phone.call(midlet, "initChannels");
        Object[] channels = (Object[]) Phone.get(midlet, "channels");
        for (Object channel : channels) {
            assertEquals(844, ((byte[]) Phone.get(channel, "soundData")).length);
            assertEquals(true, Phone.get(channel, "loaded"));
        }
        Phone.set(midlet, "soundEnabled", true);
        Phone.call(midlet, "playChannel", 2, false);
        assertEquals(true, Phone.get(channels[2], "playing"));
        assertEquals(2, Phone.get(midlet, "activeChannel"));

        Phone.set(midlet, "midiPlaying", true);
        Phone.call(midlet, "playChannel", 3, false);
        assertEquals(false, Phone.get(channels[2], "playing"));
        assertEquals(false, Phone.get(channels[3], "playing"));

        // the Nokia sound's events: 0 started, 1 and 3 stopped, others change nothing
        Phone.call(channels[1], "soundStateChanged", null, 0);
        assertEquals(true, Phone.get(channels[1], "playing"));
        Phone.call(channels[1], "soundStateChanged", null, 2);
        assertEquals(true, Phone.get(channels[1], "playing"));
        Phone.call(channels[1], "soundStateChanged", null, 3);
        assertEquals(false, Phone.get(channels[1], "playing"));
    }

    @Test
    public void musicCountsItsLoopsAndStops() throws Exception {
        MIDlet midlet = Phone.startNew();
        final int[] state = { Player.REALIZED };
        final List<String> calls = new ArrayList<String>();
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        calls.add(m.getName() + (args == null ? "" : args[0].toString()));
                        if (m.getName().equals("prefetch")) {
                            state[0] = Player.PREFETCHED;
                        } else if (m.getName().equals("start")) {
                            state[0] = Player.STARTED;
                        } else if (m.getName().equals("getContentType")) {
                            return "audio/midi";
                        } else if (m.getName().equals("getState")) {
                            return state[0];
                        } else if (m.getName().equals("setMediaTime")) {
                            return 0L;
                        }
                        return null;
                    }
                });
        ((Player[]) Phone.get(midlet, "players"))[0] = player;
        Phone.set(midlet, "midiSupported", true);
        Phone.set(midlet, "soundEnabled", true);

        Phone.call(midlet, "startMidi", true, 3);
        assertTrue(calls.containsAll(java.util.Arrays.asList("setLoopCount3", "prefetch", "start")));
        Phone.call(midlet, "playerUpdate", player, "started", null);
        assertEquals(true, Phone.get(midlet, "midiPlaying"));
        for (int end = 1; end <= 3; end++) {
            assertEquals(true, Phone.get(midlet, "midiLooping"));
            Phone.call(midlet, "playerUpdate", player, "endOfMedia", null);
        }
        assertEquals(false, Phone.get(midlet, "midiPlaying"));
        assertEquals(false, Phone.get(midlet, "midiLooping"));

        Phone.call(midlet, "playerUpdate", player, "started", null);
        Phone.call(midlet, "stopMidi");
        assertTrue(calls.containsAll(java.util.Arrays.asList("stop", "setMediaTime0")));
        assertEquals(false, Phone.get(midlet, "midiPlaying"));

        Phone.call(midlet, "playerUpdate", player, "error", null);
        assertEquals(false, Phone.get(midlet, "soundEnabled"));
    }
}
