import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class StreamUtil
{
	private static Hashtable loadingImages = new java.util.Hashtable();
    private static Hashtable images = new java.util.Hashtable();
    private static Hashtable loadedImages = new java.util.Hashtable();
    private static Vector streamsToHandle = new java.util.Vector();
    private static Hashtable outStreams = new java.util.Hashtable();
    private static Hashtable inStreams = new java.util.Hashtable();
	
    /**
     * Loads the whole resource into memory and wraps it; the class argument is not used.
     */
    public final static InputStream openResource(Class myClass, String location)
    {
    	byte[] soundData = null;
    		
    	soundData = ResourceReader.readResource(location);
    		
    	// A null buffer from a missing resource makes this constructor throw when it reads the
    	// array length.
    	return new ByteArrayInput(soundData);
	}

    /**
     * Requests collection, then sleeps 50 ms to give the collector time; interruption is ignored.
     */
    public final static void collectGarbage()
    {
        System.gc();
        try
        {
                Thread.sleep(50);
        }
        catch (InterruptedException ie)
        {
        }
    }

    
}
