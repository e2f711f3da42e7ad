/*
 * Checks that SaveSettings.load leaves fields alone when no store exists, and that music and map
 * values saved to the store come back after load, even when they were changed in memory
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import testutil.Host;

public class SaveSettingsTest {

	@Test
	public void keepsMusicAndMapBetweenRuns() throws Exception {
		Host.start();
		try {
			// Deleting first makes load see no store; the exception from deleting a store that is
			// already absent is ignored.
			RecordStore.deleteRecordStore(SaveSettings.STORE);
		} catch (Exception e) {
		}
		// A value no save would produce, so it surviving load shows load wrote nothing.
		SaveSettings.mapMarker = -1979;
		SaveSettings.load();
		assertEquals(-1979, SaveSettings.mapMarker);
		assertFalse(SaveSettings.has(SaveSettings.STORE));

		AudioManager.musicOn = false;
		AudioManager.musicVolume = 0;
		SaveSettings.mapMarker = 7;
		SaveSettings.mapX = 30;
		SaveSettings.save();
		// Saving twice checks that a second save does not break the later load.
		SaveSettings.save();
		AudioManager.musicOn = true;
		SaveSettings.mapMarker = SaveSettings.mapX = 0;

		SaveSettings.load();
		assertFalse(AudioManager.musicOn);
		assertEquals(0, AudioManager.musicVolume);
		assertEquals(7, SaveSettings.mapMarker);
		assertEquals(30, SaveSettings.mapX);
		assertTrue(SaveSettings.has(SaveSettings.STORE));
	}
}
