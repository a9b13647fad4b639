// Stand-in for the Nokia UI API's sound listener, which no registry serves: only the member that
// SoundPlayer implements.
package com.nokia.mid.sound;

public interface SoundListener {
    /** Event SOUND_PLAYING: playback started; SOUND_STOPPED: playback stopped or ended. */
    void soundStateChanged(Sound sound, int event);
}
