/*
 * Tests the suite's sound by calling its methods and setting its fields directly. WAV effects play
 * through an array of channels, MIDI music plays through a Player whose event callbacks count the
 * loops, and a stream reads a slice of a byte array. The music test puts in a proxy Player that
 * records every call and reports the state the suite moves it into, so no audio device is needed.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class SoundTest {
    @Test
    public void effectsLoadTheirWavAndPlayOnlyWhileNoMusicPlays() throws Exception {
        MIDlet midlet = Phone.startNew();
        // this phone plays no WAV, so it has no channels and an effect is dropped
        Phone.call(midlet, "playChannel", 0, false);
        // Nothing was played, so activeChannel stays at -1.
        assertEquals(-1, Phone.get(midlet, "activeChannel"));
        // initChannels is called by hand here; every channel then holds 844 bytes of WAV data and
        // is marked loaded.
        Phone.call(midlet, "initChannels");
        Object[] channels = (Object[]) Phone.get(midlet, "channels");
        for (Object channel : channels) {
            assertEquals(844, ((byte[]) Phone.get(channel, "soundData")).length);
            assertEquals(true, Phone.get(channel, "loaded"));
        }
        // Sound has to be on for playChannel to start channel 2 and make it the active one.
        Phone.set(midlet, "soundEnabled", true);
        Phone.call(midlet, "playChannel", 2, false);
        assertEquals(true, Phone.get(channels[2], "playing"));
        assertEquals(2, Phone.get(midlet, "activeChannel"));

        // Once music is marked as playing, a new effect stops the active channel 2 and does not
        // start channel 3.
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
        // state is the proxy's player state: prefetch and start advance it and getState reports
        // it, so the suite sees a player that moves on as it is told.
        final int[] state = { Player.REALIZED };
        final List<String> calls = new ArrayList<String>();
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        // Each call is recorded as its name followed by its first argument, so
                        // setLoopCount(3) is recorded as setLoopCount3.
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

        // Looping with a count of 3 sets the loop count, prefetches and starts the player;
        // midiPlaying becomes true only once playerUpdate gets the started event.
        Phone.call(midlet, "startMidi", true, 3);
        assertTrue(calls.containsAll(java.util.Arrays.asList("setLoopCount3", "prefetch", "start")));
        Phone.call(midlet, "playerUpdate", player, "started", null);
        assertEquals(true, Phone.get(midlet, "midiPlaying"));
        // midiLooping is still true before each of the three endOfMedia events; after the third,
        // both flags are false.
        for (int end = 1; end <= 3; end++) {
            assertEquals(true, Phone.get(midlet, "midiLooping"));
            Phone.call(midlet, "playerUpdate", player, "endOfMedia", null);
        }
        assertEquals(false, Phone.get(midlet, "midiPlaying"));
        assertEquals(false, Phone.get(midlet, "midiLooping"));

        Phone.call(midlet, "playerUpdate", player, "started", null);
        // stopMidi stops the player and sets its media time back to 0.
        Phone.call(midlet, "stopMidi");
        assertTrue(calls.containsAll(java.util.Arrays.asList("stop", "setMediaTime0")));
        assertEquals(false, Phone.get(midlet, "midiPlaying"));

        // a single play ends with its media
        state[0] = Player.PREFETCHED;
        // The state is set back to prefetched so the second start finds the player ready; a single
        // play ends after one endOfMedia.
        Phone.call(midlet, "startMidi", false, 1);
        Phone.call(midlet, "playerUpdate", player, "started", null);
        Phone.call(midlet, "playerUpdate", player, "endOfMedia", null);
        assertEquals(false, Phone.get(midlet, "midiPlaying"));

        // An error event from the player turns sound off altogether.
        Phone.call(midlet, "playerUpdate", player, "error", null);
        assertEquals(false, Phone.get(midlet, "soundEnabled"));
    }

    @Test
    public void theWavStreamReadsMarksAndSkipsWithinItsSlice() throws Exception {
        MIDlet midlet = Phone.start();
        byte[] data = { 0, 1, 2, 3, 4, 5, 6, 7 };
        // ByteArrayInput is loaded through the suite's class loader. Over data from offset 2 with
        // length 5, it reads the values 2 to 6.
        InputStream in = (InputStream) Phone.suiteClass(midlet, "ByteArrayInput")
                .getConstructor(byte[].class, int.class, int.class).newInstance(data, 2, 5);
        assertEquals(2, in.read());
        // The mark is set after reading 2; the bulk read puts 3 and 4 into into[1] and into[2] and
        // leaves the other entries alone, and reset goes back to 3.
        in.mark(100);
        byte[] into = { 9, 9, 9, 9 };
        assertEquals(2, in.read(into, 1, 2));
        assertEquals("[9, 3, 4, 9]", Arrays.toString(into));
        in.reset();
        assertEquals(3, in.read());
        // Skipping 2 passes over 4 and 5; 6 is the last byte of the slice, so the next read gives
        // -1 even though the array goes on to 7.
        assertEquals(2, in.skip(2));
        assertEquals(6, in.read());
        assertEquals(-1, in.read());
    }
}
