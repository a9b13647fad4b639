// Stand-in for the Nokia UI API's Sound, which no registry serves: only the members that
// SoundPlayer calls. It hands the sound bytes on to the phone's MMAPI and reports playback to
// its listener.
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Sound implements PlayerListener {
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private Player player;
    private SoundListener listener;

    /** FORMAT_WAV is the only type SoundPlayer uses. */
    public Sound(byte[] data, int type) {
        // Type is ignored and creation failures are swallowed, so play does nothing, unlike
        // Nokia's Sound, which throws IllegalArgumentException.
        try {
            this.player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
            this.player.addPlayerListener(this);
        } catch (Exception e) {
            this.player = null;
        }
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    /** loops 0 plays for ever, as on the phone. */
    public void play(int loops) {
        if (this.player == null) {
            return;
        }
        try {
            this.player.setLoopCount(loops == 0 ? -1 : loops);
            this.player.start();
        } catch (Exception e) {
            this.tell(SOUND_STOPPED);
        }
    }

    public void stop() {
        if (this.player == null) {
            return;
        }
        try {
            this.player.stop();
        } catch (Exception e) {
        }
    }

    public void playerUpdate(Player player, String event, Object data) {
        if (PlayerListener.STARTED.equals(event)) {
            this.tell(SOUND_PLAYING);
        } else if (PlayerListener.STOPPED.equals(event) || PlayerListener.END_OF_MEDIA.equals(event)
                || PlayerListener.ERROR.equals(event)) {
            this.tell(SOUND_STOPPED);
        }
    }

    private void tell(int event) {
        if (this.listener != null) {
            this.listener.soundStateChanged(this, event);
        }
    }
}
