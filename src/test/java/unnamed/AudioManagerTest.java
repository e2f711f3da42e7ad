/*
 * Runs AudioManager's music, sound, volume, stop and release calls in the emulator; it passes if
 * none of them throws and musicOn is still true at the end.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.Host;

public class AudioManagerTest {

	@Test
	public void playsOnWithoutAnAudioDeviceAndKeepsTheSetting() {
		Host.start();
		AudioManager.musicOn = AudioManager.soundOn = true;
		AudioManager audio = new AudioManager();
		audio.playMenuMusic();
		audio.playSound(2, 6, 10);
		AudioManager.setVolume(0);
		AudioManager.stop();
		AudioManager.release();
		audio.playMapMusic();
		assertTrue(AudioManager.musicOn);
	}
}
