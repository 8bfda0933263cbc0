package app.store;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class SettingsData implements Serializable {
	/**
	 * int values entries.
	 */
	public Map<String, IntPair> entries = new Hashtable<String, IntPair>();
	/**
	 * all other kind of values. maps a key to a string.
	 */
	public Map<String, String> values = new Hashtable<String, String>();
	/**
	 * names given to Bluetooth plotters. maps a device address to its name.
	 */
	public Map<String, String> plotterNames = new Hashtable<String, String>();
	/**
	 * the choices kept by PlotterSettings.
	 */
	public PlotterSettings.Values settings;
}
