/*
 * Persists the audio settings held in AudioManager and a map position as a single record in the
 * "SETTINGS" record store. save writes two booleans and six ints in a fixed order, and load reads
 * them back in that same order, so the two field lists must change together. write creates record
 * 1 or overwrites it, and ScrollPanel also uses it for its own store. has looks up a store by name
 * without opening it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Nastavenia hudby a zvukov a miesto na mape, uložené v RMS ("SETTINGS"). */
final class SaveSettings
{
	static final String STORE = "SETTINGS";

	static int mapArea;
	/**
	 * mapMarker keeps this starting value until load reads a stored one.
	 */
	static int mapMarker = -1979;
	static int mapX;
	static int mapY;

	/**
	 * If the store does not exist, opening it with create false throws, and the fields keep their
	 * current values. A failure partway through leaves the fields read so far already updated.
	 */
	static void load() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			AudioManager.musicOn = in.readBoolean();
			AudioManager.musicVolume = in.readInt();
			AudioManager.soundOn = in.readBoolean();
			AudioManager.soundVolume = in.readInt();
			mapArea = in.readInt();
			mapMarker = in.readInt();
			mapX = in.readInt();
			mapY = in.readInt();
			store.closeRecordStore();
		} catch (Exception e) {
			DebugLog.log("no settings: " + e);
		}
	}

	static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Write order must match the read order in load, field for field.
			out.writeBoolean(AudioManager.musicOn);
			out.writeInt(AudioManager.musicVolume);
			out.writeBoolean(AudioManager.soundOn);
			out.writeInt(AudioManager.soundVolume);
			out.writeInt(mapArea);
			out.writeInt(mapMarker);
			out.writeInt(mapX);
			out.writeInt(mapY);
			write(STORE, bytes.toByteArray());
		} catch (Exception e) {
			DebugLog.log("settings not saved: " + e);
		}
	}

	/** Zapíše data ako jediný záznam úložiska name. */
	static void write(String name, byte[] data) throws RecordStoreException {
		// create is true, so the first save also creates the store.
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			// On a new store the first added record gets ID 1, so later calls can overwrite record
			// 1 with setRecord.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			// Closes the store even when adding or setting fails; the exception still reaches the
			// caller.
			store.closeRecordStore();
		}
	}

	/** @return true, ak existuje záznam s menom name (napr. uložená hra "ARCADE") */
	static boolean has(String name) {
		// listRecordStores returns null when the suite owns no stores, hence the null check in the
		// loop.
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}
}
