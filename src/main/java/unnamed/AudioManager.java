/*
 * Plays looping MIDI music and one-shot WAV sounds through MMAPI, with one static player field for
 * music and one for sound. Each play request closes the previous player of its kind before start
 * builds a new one from a class-path resource: start realizes it, sets its loop count and volume,
 * then starts it. When start fails it logs the error and returns null, so the field stays empty
 * and the next request simply tries again. release closes both players and clears track, so the
 * next playMusic call always starts afresh.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Hudba (MIDI, opakuje sa) a zvuky (WAV) cez MMAPI. Bez zvukového zariadenia
 * sa prehrávanie ticho vynechá.
 */
final class AudioManager
{
	static boolean musicOn = true;
	static int musicVolume = 75;
	static boolean soundOn = true;
	static int soundVolume = 50;

	private static Player music;
	private static String track;
	private static Player sound;
	private static int soundPriority;

	final void playMenuMusic() {
		playMusic("/snd/menu.mid");
	}

	final void playMapMusic() {
		playMusic("/snd/map.mid");
	}

	final void playGameMusic() {
		playMusic("/snd/game.mid");
	}

	final void playStoryMusic() {
		playMusic("/snd/story.mid");
	}

	/** Zahrá zvuk id, ak práve neznie zvuk s vyššou prioritou; volume 0..10. */
	final void playSound(int id, int priority, int volume) {
		if (!soundOn) {
			return;
		}
		// A sound still playing with a higher priority is kept, while an equal or lower one is
		// replaced: with priority 6 playing, a priority 1 request returns here.
		if (sound != null && sound.getState() == Player.STARTED && soundPriority > priority) {
			return;
		}
		close(sound);
		soundPriority = priority;
		// Volume is scaled by the global sound level: soundVolume 50 with volume 10 gives 50, and
		// volume 5 gives 25; loop count 1 plays once.
		sound = start("/snd/s" + id + ".wav", "audio/x-wav", 1, soundVolume * volume / 10);
	}

	private static void playMusic(String file) {
		// The same track that is still playing is left running, so repeated calls do not restart
		// it; a player halted by stop() fails the STARTED check and gets replaced.
		if (!musicOn || music != null && file.equals(track) && music.getState() == Player.STARTED) {
			return;
		}
		close(music);
		track = file;
		// A loop count of -1 makes MMAPI repeat the track without end.
		music = start(file, "audio/midi", -1, musicVolume);
	}

	private static Player start(String file, String type, int loops, int level) {
		Player player = null;
		try {
			InputStream in = AudioManager.class.getResourceAsStream(file);
			player = Manager.createPlayer(in, type);
			player.realize();
			player.setLoopCount(loops);
			setLevel(player, level);
			player.start();
			return player;
		} catch (Throwable e) {
			// player is still null when createPlayer threw, and close skips null.
			close(player);
			DebugLog.log("no audio " + file + ": " + e);
			return null;
		}
	}

	private static void setLevel(Player player, int level) {
		// getControl can return null when the player offers no volume control.
		VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
		if (control != null) {
			control.setLevel(level);
		}
	}

	/** Hlasitosť hudby; vypnutá hudba je tichá. */
	static void setVolume(int level) {
		// When music is off the level goes to 0 instead of the given value.
		setLevel(music, musicOn ? level : 0);
	}

	static void stop() {
		try {
			if (music != null) {
				// Only halts playback; the player and track stay, so a later playMusic sees a
				// non-STARTED state and builds a new player.
				music.stop();
			}
		} catch (Throwable e) {
		}
	}

	static void release() {
		close(music);
		close(sound);
		music = null;
		sound = null;
		track = null;
	}

	private static void close(Player player) {
		if (player != null) {
			player.close();
		}
	}
}
