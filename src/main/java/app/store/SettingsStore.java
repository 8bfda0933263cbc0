/*
 * Holds one shared SettingsData and persists it by Java serialization in a private app file named
 * after this class. load swaps in the stored object and save writes the current one back, so call
 * load before getData to see saved settings.
 */
package app.store;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SettingsStore {
	static SettingsStore instance;
	SettingsData data = new SettingsData();

	private SettingsStore() {
	}

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public SettingsData getData() {
		return data;
	}

	/**
	 * Load settings data from disk.
	 * 
	 * @param c
	 *            Context to use
	 */
	public void load(Context c) {
		try (FileInputStream fs = c.openFileInput(SettingsStore.class
					.getSimpleName());
				ObjectInputStream ins = new ObjectInputStream(fs)) {
			// This replaces the field, so references taken earlier from getData keep the old
			// object; on any failure the old data stays.
			data = (SettingsData) ins.readObject();
		} catch (Exception e) {
		}
	}

	/**
	 * Save settings data to disk.
	 * 
	 * @param c
	 *            Context to use
	 */
	public void save(Context c) {
		try (FileOutputStream fs = c.openFileOutput(
					SettingsStore.class.getSimpleName(), Context.MODE_PRIVATE);
				ObjectOutputStream outs = new ObjectOutputStream(fs)) {
			outs.writeObject(data);
		} catch (Exception e) {
		}
	}
}
