import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream over a byte array slice from offset for length bytes; position is absolute in the
 * array, not relative to offset.
 */
public final class ByteArrayInput extends InputStream
{
    public final int available() throws IOException
    {
        // Remaining bytes = length minus bytes already consumed since offset; e.g. offset 10,
        // length 20, position 15 gives 15.
        return length - (position - offset);
    }
    
        public final void close() throws IOException
        {
                buffer = null;
                System.gc();
        }
        public final synchronized void mark(int readLimit)
        {
                // The current position is stored for reset(); the read limit is not used.
                markPosition = position;
        }
        public final boolean markSupported()
        {
                return true;
        }
        public final int read() throws IOException
        {
                if (!isEndOfData())
                {
                        // Position is already an absolute index into the array.
                        int i = buffer[position];
                        position++;
                        return i & 255;
                }
                else
                {
                        return -1;
                }
        }
        public final int read(byte[] array, int off, int len) throws IOException
        {
                int count = 0;
                for (int k = 0; k < len; k++)
                {
                        if (isEndOfData())
                        {
                                break;
                        }
                        // Reads at the absolute position and writes from the destination start
                        // argument on.
                        array[off + k] = buffer[position++];
                        count++;
                }

                // Returns -1 only when nothing was copied and the data is exhausted; a partial
                // read returns its count.
                if (isEndOfData() && count == 0)
                {
                        return -1;
                }
                else
                {
                        return count;
                }
        }
        
        public final int read(byte[] array) throws IOException
        {
                return read(array, 0, array.length);
        }
        
        public final synchronized void reset() throws IOException
        {
                position = markPosition;
        }
        public final long skip(long n) throws IOException
        {
                // The slice ends at offset + length; a longer skip stops there and returns the
                // bytes actually skipped.
                if (position + n > offset + length)
                {
                        n = offset + length - position;
                        position += n;
                        return n;
                }
                else
                {
                        position += n;
                        return n;
                }
        }
        private boolean isEndOfData()
        {
                // End is reached at offset + length, the absolute index just past the slice.
                if (position >= offset + length)
                {
                        return true;
                }
                else
                {
                        return false;
                }
        }
        public ByteArrayInput(byte[] array)
        {
                this(array, 0, array.length);
        }
        public ByteArrayInput(byte[] array, int off, int len)
        {
        super();
                buffer = array;
                offset = off;
                length = len;
                position = off;
                markPosition = off;
        }
        public byte[] buffer;
        public int offset;      // this is the "start" offset
        public int length;              // this is the buffer length
        public int position;    // this is the current position, starting at the offset
        public int markPosition;        // value restored by reset()
}
