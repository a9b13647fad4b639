/*
 * Checks the single record the suite keeps in its record store: the defaults a first start writes,
 * that a record of the wrong size is replaced by those defaults at the next start, and how its
 * ints are packed into bytes.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedStateTest {
    /**
     * The defaults are scores 5000 down to 1000, value 1 in slots 0 to 2, language 0, and exactly
     * one record of 38 bytes.
     */
    private static void assertDefaults(MIDlet midlet) throws Exception {
        int[] scores = new int[5];
        Phone.call(midlet, "loadScores", scores);
        assertEquals("[5000, 4000, 3000, 2000, 1000]", Arrays.toString(scores));
        for (byte difficulty = 0; difficulty < 3; difficulty++) {
            assertEquals(1, Phone.call(midlet, "getSlotValue", difficulty));
        }
        assertEquals((byte) 0, Phone.call(midlet, "getSavedLanguage"));
        RecordStore store = (RecordStore) Phone.get(midlet, "recordStore");
        assertEquals(1, store.getNumRecords());
        assertEquals(38, store.getRecordSize(((int[]) Phone.get(midlet, "recordIds"))[0]));
    }

    @Test
    public void theFirstStartStoresDefaultsAndAWrongSizedRecordIsRebuilt() throws Exception {
        MIDlet midlet = Phone.startNew();
        assertDefaults(midlet);
        Phone.call(midlet, "saveScores", new int[] { 1, 2, 3, 4, 5 });
        RecordStore store = (RecordStore) Phone.get(midlet, "recordStore");
        // Cutting the record down to 20 bytes makes the restart in the same phone write the
        // defaults again, which also replaces the scores 1 to 5 saved above.
        store.setRecord(((int[]) Phone.get(midlet, "recordIds"))[0], new byte[20], 0, 20);
        assertDefaults(Phone.start());
    }

    @Test
    public void intsAreStoredBigEndianWithBytesAbove127() throws Exception {
        MIDlet midlet = Phone.startNew();
        byte[] record = new byte[38];
        // writeInt at offset 2 puts the four bytes of 5000 (0x00001388) at indexes 2 to 5, high
        // byte first; 0x88 reads as -120 as a signed byte.
        Phone.call(midlet, "writeInt", 5000, record, 2);
        assertEquals("[0, 0, 0, 0, 19, -120]", Arrays.toString(Arrays.copyOf(record, 6)));
        // Round trips at offset 34, the last four bytes of 38, cover bytes above 127, -1 and the
        // largest int.
        for (int value : new int[] { 0x80FF7F01, -1, 200, 0x7FFFFFFF }) {
            Phone.call(midlet, "writeInt", value, record, 34);
            assertEquals(value, Phone.call(midlet, "readInt", record, 34));
        }
    }
}
