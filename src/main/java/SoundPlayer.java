/*
 * Wraps a Nokia Sound that plays a WAV resource. load() reads the resource twice, first to count
 * its bytes and then to fill a buffer of exactly that size, and play() only starts the sound when
 * it has loaded and is not already playing; the listener callback keeps playing in step with the
 * device's state.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.IOException;
import java.io.InputStream;

public final class SoundPlayer implements SoundListener
{
	public boolean playing = false;
	private boolean loaded = false;
	private Sound sound;
	private byte[] soundData;
	
	public SoundPlayer(byte b)
	{
	}
	
	public final void soundStateChanged(Sound sound, int event)
	{
		switch (event)
		{
			case Sound.SOUND_PLAYING:
			this.playing = true;
			return;
			
			case Sound.SOUND_STOPPED:
			this.playing = false;
			return;
			case Sound.SOUND_UNINITIALIZED:
			this.playing = false;
			return;
		}
	}
	
	 public final void load(String uri)
     {
		 try
		 {		  
			 	InputStream stream = StreamUtil.openResource(getClass(), uri);
			 	
		        int count = 0;
		        while (stream.read() != -1)
		        {		        	
		            count += 1;
		        }
		        stream.close();
		        
		        this.soundData = new byte[count];
		        stream = StreamUtil.openResource(getClass(), uri);
		     
		        // The stream is a ByteArrayInput, whose read loops until the array is full or the
		        // data ends, so one call fills soundData.
		        stream.read(soundData);
		        	        
		        this.sound = new Sound(soundData, Sound.FORMAT_WAV);
		        this.sound.setSoundListener(this);
			    this.loaded = true;
			    stream.close();
		 }
		 
		 catch (IOException e)
		 { 
			 
		 }
     }

	
	
	public final void play()
	{
            if (!playing && loaded)
        {
                this.playing = true;
                sound.play(1);
        }
	}
	
	public final void stop()
	{
		this.sound.stop();
		this.playing = false;
	}
	
}
