/*
 * Loads a classpath resource fully into a byte array by copying it in 1024-byte chunks through a
 * ByteArrayOutputStream.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader
{
	public static final byte[] readResource(String fileName)
	{
			InputStream is = null;
			
			byte[] resourceData = null;
		
			// Returns null when the resource is not found or when reading throws, since
			// resourceData is only set after the copy completes.
			if ((is = Thread.currentThread().getClass().getResourceAsStream(fileName)) != null) 
			{
				try 
				{
					int readBytes;
					
					byte[] data = new byte[1024];
					
					ByteArrayOutputStream baos= new ByteArrayOutputStream();
				
					while ((readBytes = is.read(data)) > 0) 
					{
						baos.write(data, 0, readBytes);
					}
				
					resourceData = baos.toByteArray();
					baos.close();
				
				} 
				catch (IOException e) 
				{
				  e.printStackTrace();
				}
				finally
				{
					// The stream is closed whether the read succeeded or not.
					try
					{
						is.close();
					}
					catch (IOException e)
					{
					}
				}

			}
		return resourceData;	
	}
}
