/*
 * Wraps a resource's bytes in a ByteArrayInput, and requests garbage collection followed by a 50
 * ms sleep.
 */
import java.io.InputStream;

public final class StreamUtil
{
    public final static InputStream openResource(Class myClass, String location)
    {
    	return new ByteArrayInput(ResourceReader.readResource(location));
	}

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
