/*
 * Sets up the phone application: it shows a loading screen, opens the save store, checks which
 * audio types the device can play, builds the sound-effect channels, the tone player and the MIDI
 * player, and then starts the intro on the game screen. The class also listens to its own MIDI and
 * tone players. It keeps midiPlaying and the loop counters up to date from their events, and sound
 * effects stay silent while music plays. Scores, slots, language and music state live in one
 * 38-byte record, which is read into the shared saveData buffer and written back from it. The
 * sound mode is kept apart, in a second store that is opened and closed on each call. Several
 * methods spin in busy loops until a player reaches a given state.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class main extends MIDlet implements PlayerListener  {
    public Display display;
    private LoadScreen loadScreen;
    public GameScreen gameScreen;
    public GameCanvas gameCanvas;
    private RecordStore recordStore;
    public boolean wavSupported;
    public boolean soundEnabled;
    /**
     * True from a MIDI or tone-sequence STARTED event until that player stops or ends. While it is
     * true, playChannel plays no effect and startMidi does nothing.
     */
    public boolean midiPlaying;
    public boolean midiSupported;
    public boolean toneSupported;
    /**
     * midiLooping, loopsRemaining and loopForever are set by startMidi and counted down or cleared
     * by playerUpdate.
     */
    public boolean midiLooping;
    public int loopsRemaining;
    public boolean loopForever;
    public byte musicState;
    public static byte gameMode;
    public static byte difficulty;
    public static byte language;
    private Player[] players;
    private Player tonePlayer;
    /**
     * Picks which of the two players slots startMidi, stopMidi and isMidiIdle act on. The
     * constructor loads only slot 0.
     */
    private int midiIndex;
    public SoundPlayer[] channels;
    /**
     * Index of the last effect channel started by playChannel, or -1 when none is tracked.
     */
    public int activeChannel;
    /**
     * Holds the ID of the one save record. openStore and resetStore set it, and every record
     * accessor reads it.
     */
    private int[] recordIds;
    /**
     * Scratch copy of the save record. Its length of 38 matches the record size that openStore
     * checks.
     */
    private byte[] saveData;
    public static boolean busy;
    public static boolean pending;
    public boolean started;

    static {
        main.busy = false;
        main.pending = false;
        // These defaults apply until the constructor sets language from the save record.
        main.gameMode = 0;
        main.difficulty = 1;
        main.language = 0;
    }

    /**
     * Order matters here. The store must be open before getSavedLanguage reads record
     * recordIds[0], and initChannels runs only when WAV playback is reported.
     */
    public main() {
        this.started = false;
        TextListScreen.midlet = this;
        GameConfig.init();
        this.musicState = -1;
        this.players = new Player[2];
        this.midiIndex = 0;
        this.activeChannel = -1;
        this.recordIds = new int[] { 0 };
        this.saveData = new byte[38];
        this.display = Display.getDisplay(this);
        this.loadScreen = new LoadScreen(this);
        this.display.setCurrent(this.loadScreen);
        this.openStore();
        // Overwrites the -1 that resetStore may have just set, so musicState is 0 after
        // construction no matter what the record's byte 0 holds.
        this.musicState = 0;
        this.gameCanvas = new GameCanvas(this);
        this.wavSupported = this.supportsContentType("audio/x-wav");
        this.midiSupported = this.supportsContentType("audio/midi");
        this.toneSupported = this.supportsContentType("audio/x-tone-seq");
        this.midiPlaying = false;
        // Effects are on only if WAV is supported and the saved sound mode is above 0. A missing
        // SoundManager record reads as 0, so a first run starts with sound off.
        if (this.wavSupported) {
            this.initChannels();
            if (this.getSoundMode() > 0) {
                this.soundEnabled = true;
            }
            else {
                this.soundEnabled = false;
            }
        }
        else {
            this.soundEnabled = false;
        }
        main.language = this.getSavedLanguage();
        if (this.toneSupported) {
            try {
                (this.tonePlayer = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR)).realize();
                while (this.tonePlayer.getState() != Player.REALIZED) {}
                this.tonePlayer.addPlayerListener(this);
            }
            catch (IOException ex) {}
            catch (MediaException ex2) {}
        }
        if (this.midiSupported) {
            this.loadMidi("/merry.mid", 0);
        }
        this.gameScreen = new GameScreen(this);
        // The load screen's target is set to 100 before it is stopped.
        LoadScreen.targetProgress = 100;
        this.loadScreen.stop();
        this.showIntro((byte) 0);
    }

    /**
     * Returns the MIDlet-Version attribute from the application descriptor or manifest, or null if
     * neither declares it.
     */
    public final String getVersion() {
        return this.getAppProperty("MIDlet-Version");
    }

    public final void showGame(final int mode, final int level) {
        // Every game starts with the fixed extra arguments 5 and 0.
        this.gameCanvas.startGame(mode, level, 5, 0);
        this.display.setCurrent(this.gameCanvas);
    }

    public final void showIntro(final byte startState) {
        // Waits for the busy flag to drop so the intro never starts while another thread is still
        // using the game screen.
        while (main.busy) {
            Thread.yield();
        }
        this.gameScreen.startIntro(startState);
        this.display.setCurrent(this.gameScreen);
    }

    public final void showMenu() {
        this.gameScreen.startTitle();
        this.display.setCurrent(this.gameScreen);
    }

    public final boolean supportsContentType(final String contentType) {
        boolean b = false;
        // A null protocol asks the Manager for the content types of all protocols. The match below
        // is exact and case-sensitive.
        final String[] supportedContentTypes = Manager.getSupportedContentTypes(null);
        if (supportedContentTypes != null) {
            for (int i = 0; i < supportedContentTypes.length; ++i) {
                if (supportedContentTypes[i].equals(contentType)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    private void initChannels() {
        this.channels = new SoundPlayer[5];
        // Channel i gets id i and loads GameConfig.soundResources[i], so that array needs at least
        // five entries.
        for (int i = 0; i < 5; ++i) {
            (this.channels[i] = new SoundPlayer((byte)i)).load(GameConfig.soundResources[i]);
        }
    }

    /**
     * The parameter activeChannel shadows the field and must be 0..4. Inside the method,
     * this.activeChannel is the channel started by an earlier call.
     */
    public final void playChannel(final int activeChannel, final boolean b) {
        // A phone without WAV playback has no channels, and no effect plays on it.
        if (this.channels == null) {
            return;
        }
        // All five channels are stopped first, even when sound is off or music is playing.
        for (int i = 0; i < 5; ++i) {
            this.channels[i].stop();
        }
        if (this.soundEnabled && !this.midiPlaying) {
            // If the earlier channel still reports playing, the new request is dropped. Otherwise
            // its slot is cleared before the new channel starts.
            if (this.activeChannel != -1) {
                if (this.channels[this.activeChannel].playing) {
                    return;
                }
                this.activeChannel = -1;
            }
            this.channels[activeChannel].play();
            this.activeChannel = activeChannel;
        }
    }

    public final void playerUpdate(final Player player, final String event, final Object eventData) {
        final String contentType = player.getContentType();
        // Events are compared by reference, which works for the PlayerListener constants that
        // players deliver.
        if (event == PlayerListener.STARTED) {
            if (contentType.equals("audio/midi")) {
                this.midiPlaying = true;
            }
            else if (contentType.equals("audio/x-tone-seq")) {
                // Tone sequences set the same flag, so effects are also silent while a tone
                // sequence plays.
                this.midiPlaying = true;
            }
        }
        else if (event == PlayerListener.STOPPED) {
            if (contentType.equals("audio/midi")) {
                this.midiPlaying = false;
                this.midiLooping = (this.loopForever = false);
                this.loopsRemaining = 0;
            }
            else if (contentType.equals("audio/x-tone-seq")) {
                // A prefetched tone player is moved back to REALIZED, and the loop spins until it
                // gets there. Its next use then prefetches it again.
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                    while (player.getState() != Player.REALIZED) {}
                }
                this.midiPlaying = false;
            }
        }
        else if (event == PlayerListener.END_OF_MEDIA) {
            if (contentType.equals("audio/midi")) {
                // Endless loops leave state alone here. The player itself repeats, and "stopped"
                // resets the flags.
                if (this.loopForever) {
                    return;
                }
                // A single play ends here. A counted loop's countdown reaches -1 only after the last
                // requested pass ends, and only then are the loop flags cleared.
                if (this.midiLooping && --this.loopsRemaining != -1) {
                    return;
                }
                this.midiPlaying = false;
                this.midiLooping = (this.loopForever = false);
                this.loopsRemaining = 0;
            }
            else if (contentType.equals("audio/x-tone-seq")) {
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                    while (player.getState() != Player.REALIZED) {}
                }
                this.midiPlaying = false;
            }
        }
        else if (event == PlayerListener.ERROR) {
            // Any player error turns off effects and music for the rest of the session.
            this.soundEnabled = false;
        }
    }

    /**
     * Creates and realizes the MIDI player for slot index, then spins until it is REALIZED. If
     * opening or creating fails, the slot keeps its earlier value and the error is swallowed.
     */
    public final boolean loadMidi(final String fileName, final int index) {
        try {
            final InputStream resource = StreamUtil.openResource(this.getClass(), fileName);
            this.players[index] = Manager.createPlayer(resource, "audio/midi");
            this.players[index].addPlayerListener(this);
            this.players[index].realize();
            while (this.players[index].getState() != Player.REALIZED) {}
        }
        catch (IOException ex) {}
        catch (MediaException ex2) {}
        return false;
    }

    public final void setMidiIndex(final int midiIndex) {
        // No range check is made. The index must be 0 or 1 to match the two player slots.
        if (this.midiIndex != midiIndex) {
            this.midiIndex = midiIndex;
        }
    }

    /**
     * Does nothing unless MIDI is supported, sound is on and nothing is playing. A closed,
     * unrealized or already started player is also left alone.
     */
    public final void startMidi(final boolean looping, final int loopCount) {
        if (this.midiSupported && this.soundEnabled && !this.midiPlaying) {
            try {
                int state;
                if ((state = this.players[this.midiIndex].getState()) == Player.CLOSED || state == Player.UNREALIZED || state == Player.STARTED) {
                    return;
                }
                if (looping) {
                    this.midiLooping = looping;
                    // For example, loopCount 3 gives loopsRemaining 2, and playerUpdate clears the
                    // loop flags after the third pass ends. A loopCount of -1 asks the player to
                    // repeat forever, so loopForever is set and the countdown is not used.
                    this.loopsRemaining = loopCount - 1;
                    if (loopCount == -1) {
                        this.loopForever = true;
                    }
                    this.players[this.midiIndex].setLoopCount(loopCount);
                }
                // A realized player is prefetched and waited on until it reaches PREFETCHED, so
                // the start below can run.
                if (state == Player.REALIZED) {
                    this.players[this.midiIndex].prefetch();
                    while (this.players[this.midiIndex].getState() != Player.PREFETCHED) {}
                }
                if (this.players[this.midiIndex].getState() == Player.PREFETCHED) {
                    // midiPlaying is not set here. The STARTED event sets it in playerUpdate.
                    this.players[this.midiIndex].start();
                }
            }
            catch (MediaException ex) {}
        }
    }

    public final void stopMidi() {
        if (!this.midiSupported) {
            return;
        }
        int state;
        // Only a prefetched or started player is stopped. Rewinding to time 0 makes the next
        // startMidi play from the beginning.
        if ((state = this.players[this.midiIndex].getState()) != Player.CLOSED && state != Player.UNREALIZED && state != Player.REALIZED) {
            try {
                this.players[this.midiIndex].stop();
                this.players[this.midiIndex].setMediaTime(0L);
                // Cleared here directly, without waiting for the STOPPED event, so a new start or
                // effect can follow at once.
                this.midiPlaying = false;
            }
            catch (MediaException ex) {}
        }
    }

    /**
     * Writes value big-endian into array[offset..offset+3]. For example, 5000 becomes 0x00 0x00 0x13
     * 0x88. The caller must leave four bytes of room past offset.
     */
    public final void writeInt(final int value, final byte[] array, final int offset) {
        array[0 + offset] = (byte)(value >> 24 & 0xFF);
        array[1 + offset] = (byte)(value >> 16 & 0xFF);
        array[2 + offset] = (byte)(value >> 8 & 0xFF);
        array[3 + offset] = (byte)(value & 0xFF);
    }

    public final int readInt(final byte[] array, final int offset) {
        // Rebuilds a big-endian int from four bytes at offset, adding 256 to negative bytes so each
        // one counts as 0..255. For example, bytes 0x00 0x00 0x13 0x88 give 5000.
        return (((array[0 + offset] < 0) ? (array[0 + offset] + 256) : array[0 + offset]) << 24 | (((array[1 + offset] < 0) ? (array[1 + offset] + 256) : array[1 + offset]) << 16 | (((array[2 + offset] < 0) ? (array[2 + offset] + 256) : array[2 + offset]) << 8 | ((array[3 + offset] < 0) ? (array[3 + offset] + 256) : array[3 + offset]))));
    }

    /**
     * Opens the "DuckDodgers60" store, creating it if needed, and keeps only the first enumerated
     * record ID. With a null comparator, RMS gives no guaranteed enumeration order.
     */
    public final void openStore() {
        try {
            this.recordStore = RecordStore.openRecordStore("DuckDodgers60", true);
            final int numRecords = this.recordStore.getNumRecords();
            final RecordEnumeration enumerateRecords = this.recordStore.enumerateRecords(null, null, false);
            for (int i = 0; i < numRecords; ++i) {
                if (i < 1) {
                    this.recordIds[i] = enumerateRecords.nextRecordId();
                }
            }
            // An empty store, or a first record that is not exactly 38 bytes, is rebuilt with
            // defaults. Errors are swallowed, and recordIds[0] then stays as it was.
            if (numRecords < 1) {
                this.resetStore();
            }
            else {
                for (int j = 0; j < 1; ++j) {
                    if (j == 0 && this.recordStore.getRecordSize(this.recordIds[j]) != 38) {
                        this.resetStore();
                        break;
                    }
                }
            }
            enumerateRecords.destroy();
        }
        catch (RecordStoreException ex) {}
    }

    /**
     * Deletes only the one remembered record (the i < 1 guard), then writes a fresh default record
     * and stores its new ID.
     */
    public final void resetStore() {
        try {
            for (int numRecords = this.recordStore.getNumRecords(), i = 0; i < numRecords; ++i) {
                if (i < 1) {
                    this.recordStore.deleteRecord(this.recordIds[i]);
                }
            }
            // The save record is always 38 bytes. Byte 0 holds musicState and byte 1 the sound
            // mode. Bytes 2..21 hold five score ints, bytes 22..33 hold three slot ints, and byte 34
            // holds the language.
            this.saveData[0] = -1;
            this.saveData[1] = 0;
            this.saveData[34] = 0;
            this.musicState = -1;
            this.writeInt(1, this.saveData, 22);
            this.writeInt(1, this.saveData, 26);
            this.writeInt(1, this.saveData, 30);
            // Default high scores run from 5000 down to 1000 in steps of 1000. Bytes 35..37 are
            // not written and keep whatever the buffer held.
            this.writeInt(5000, this.saveData, 2);
            this.writeInt(4000, this.saveData, 6);
            this.writeInt(3000, this.saveData, 10);
            this.writeInt(2000, this.saveData, 14);
            this.writeInt(1000, this.saveData, 18);
            this.recordIds[0] = this.recordStore.addRecord(this.saveData, 0, 38);
        }
        catch (RecordStoreException ex) {}
    }

    public final void closeStore() {
        try {
            this.recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {}
    }

    /**
     * array needs at least five entries. If the record read fails, array is left unchanged.
     */
    public final void loadScores(final int[] array) {
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
            array[0] = this.readInt(this.saveData, 2);
            array[1] = this.readInt(this.saveData, 6);
            array[2] = this.readInt(this.saveData, 10);
            array[3] = this.readInt(this.saveData, 14);
            array[4] = this.readInt(this.saveData, 18);
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
    }

    /**
     * Reads the separate SoundManager store, not byte 1 of the save record.
     */
    public final byte getSoundMode() {
        return this.loadSoundRecord();
    }

    public final byte getSavedLanguage() {
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
        // If the read failed, this returns byte 34 of whatever the buffer last held.
        return this.saveData[34];
    }

    /**
     * Does a read-modify-write, so scores and slot values are kept. The sound mode is also written
     * to the SoundManager store, even when the save record update failed.
     */
    public final void saveSettings(final byte soundMode, final byte b2, final byte musicState, final byte language) {
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
            this.saveData[0] = musicState;
            this.saveData[1] = soundMode;
            this.saveData[34] = language;
            this.recordStore.setRecord(this.recordIds[0], this.saveData, 0, 38);
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
        this.saveSoundMode(soundMode);
    }

    public final void saveSoundMode(final byte mode) {
        this.saveSoundRecord(mode);
    }

    /**
     * Re-reads the record first so the settings bytes and slot values survive. Entries 0..4 go to
     * offsets 2, 6, 10, 14 and 18.
     */
    public final void saveScores(final int[] array) {
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
            this.writeInt(array[0], this.saveData, 2);
            this.writeInt(array[1], this.saveData, 6);
            this.writeInt(array[2], this.saveData, 10);
            this.writeInt(array[3], this.saveData, 14);
            this.writeInt(array[4], this.saveData, 18);
            this.recordStore.setRecord(this.recordIds[0], this.saveData, 0, 38);
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
    }

    /**
     * Slot 0 uses offset 22, slot 1 uses 26 and slot 2 uses 30. The whole 38-byte record is
     * written back.
     */
    public final void setSlotValue(final byte slot, final int value) {
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
            // Any slot outside 0..2 rewrites the record unchanged.
            switch (slot) {
                case 0: {
                    this.writeInt(value, this.saveData, 22);
                    break;
                }
                case 1: {
                    this.writeInt(value, this.saveData, 26);
                    break;
                }
                case 2: {
                    this.writeInt(value, this.saveData, 30);
                    break;
                }
            }
            this.recordStore.setRecord(this.recordIds[0], this.saveData, 0, 38);
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
    }

    public final int getSlotValue(final byte slot) {
        // Returns 1 if the read fails or slot is not 0..2, matching the default slot value written by
        // resetStore.
        int value = 1;
        try {
            this.recordStore.getRecord(this.recordIds[0], this.saveData, 0);
            switch (slot) {
                case 0: {
                    value = this.readInt(this.saveData, 22);
                    break;
                }
                case 1: {
                    value = this.readInt(this.saveData, 26);
                    break;
                }
                case 2: {
                    value = this.readInt(this.saveData, 30);
                    break;
                }
            }
        }
        catch (RecordStoreNotOpenException ex) {}
        catch (InvalidRecordIDException ex2) {}
        catch (RecordStoreException ex3) {}
        return value;
    }

    public final void markStarted() {
        // Idempotent: after the first call, started stays true.
        if (this.started) {
            return;
        }
        this.started = true;
    }

    public final void pauseApp() {
    }

    /**
     * Hides the game canvas so it can stop its own activity. The record stores are not touched
     * here.
     */
    public final void destroyApp(final boolean unconditional) {
        if (this.gameCanvas != null) {
            this.gameCanvas.hideNotify();
        }
    }
    
    /**
     * Finds the lowest record ID in a RecordStore by scanning all records.
     *
     * @param rs The RecordStore to scan
     * @return The lowest record ID, or -1 if the store is empty.
     */
    private int findFirstRecordId(RecordStore rs) throws RecordStoreNotOpenException, InvalidRecordIDException {
        // Integer.MAX_VALUE marks that no ID has been seen yet. Scanning every ID finds the lowest
        // one whatever order the enumeration returns.
        int firstId = Integer.MAX_VALUE;
        RecordEnumeration e = rs.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            int currentId = e.nextRecordId();
            if (currentId < firstId) {
                firstId = currentId;
            }
        }
        e.destroy();
        if (firstId == Integer.MAX_VALUE) {
            return -1;
        }
        return firstId;
    }

    /**
     * Saves the sound mode byte as the single record of the "SoundManager" store.
     *
     * @param mode The byte representing the sound mode.
     * @return true if successful.
     */
    public final boolean saveSoundRecord(final byte mode) {
        RecordStore rs = null;
        final String storeName = "SoundManager";

        try {
            // Open the record store, creating it if necessary.
            rs = RecordStore.openRecordStore(storeName, true);

            // Find the ID of the first record.
            int recordId = findFirstRecordId(rs);

            // Create a byte array containing only the sound mode.
            byte[] data = new byte[1];
            data[0] = mode;

            // If a record already exists, update it. Otherwise, add a new one.
            if (recordId != -1) {
                // The lowest-ID record is overwritten, so repeated saves keep a single one-byte
                // record.
                rs.setRecord(recordId, data, 0, 1);
            } else {
                rs.addRecord(data, 0, 1);
            }

            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            // Return false on any error, with the store closed.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {}
            return false;
        }
    }

    /**
     * Loads the sound mode byte from the "SoundManager" store.
     *
     * @return The loaded sound mode byte, or 0 if no record exists or an error occurs.
     */
    public final byte loadSoundRecord() {
        RecordStore rs = null;
        final String storeName = "SoundManager";

        try {
            // Open the record store.
            rs = RecordStore.openRecordStore(storeName, true);

            // Find the ID of the first record.
            int recordId = findFirstRecordId(rs);

            // If a record exists, get its data.
            if (recordId != -1) {
                byte[] data = rs.getRecord(recordId);
                // The finally block still closes the store after this return. A record with no
                // data throws, and the catch turns that into the default 0.
                return data[0]; // Return the saved mode.
            }
        } catch (Exception e) {
            // Ignore exceptions
        } finally {
            // The store is closed on every path, so its open count doesn't grow.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {}
        }

        // If record doesn't exist or an error occurred, return the default.
        return 0;
    }

    public final boolean isMidiIdle() {
        // Only STARTED counts as busy. A prefetched, realized or closed player reads as idle.
        if (this.players[this.midiIndex].getState() == Player.STARTED) {
            return false;
        }
        return true;
    }

    public final void startApp() {
        // Runs on first start and on each resume, but markStarted changes the flag only once.
        this.markStarted();
    }
}
