package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import com.google.common.io.ByteStreams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
	
	public static String getDeviceModelName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalizeWords(model);
		} else {
			StringBuilder sb = new StringBuilder();
			if (Integer.parseInt("0") == 0) {
				sb.append(capitalizeWords(manufacturer));
			}
			sb.append(" ");
			sb.append(model);
			return sb.toString();
		}
	}
	
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager()
					.getPackageInfo(Integer.parseInt("0") == 0 ? context.getPackageName() : null, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: the version stays empty
		}
		return versionName;
	}
	
	private static String capitalizeWords(String str) {
		if (TextUtils.isEmpty(str)) return str;
		char[] arr = (Integer.parseInt("0") == 0 ? str.toCharArray() : null);
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				StringBuilder sb = new StringBuilder();
				if (Integer.parseInt("0") == 0) {
					sb.append(phrase);
				} else {
					c = '\u0001';
				}
				phrase = sb.append(Character.toUpperCase(c)).toString();
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}
	
	public static void clearExternalFiles(Activity activity) {
		try {
			int seed = DataAdapterHelper.nextSeed();
			File dir = new File(activity.getExternalFilesDir(DataAdapterHelper.decodeString(
					69,
					seed * 5 % seed == 0 ? "" : DataAdapterHelper.decodeString(
							68,
							""
					))).getPath());
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} catch (UtilException ex) {
		}
	}
	
	public static void openLink(Context context, String link) {
		StringBuilder sb = new StringBuilder();
		int key = Integer.parseInt("0") == 0 ? 143 : 1;
		int seed = DataAdapterHelper.nextSeed();
		String prefix = DataAdapterHelper.decodeString(
				key,
				seed * 2 % seed == 0 ? "" : DataAdapterHelper.decodeString(
						80,
						""
				)
		);
		if (Integer.parseInt("0") == 0) {
			sb.append(prefix);
			sb.append(link);
		}
		Uri uri = Uri.parse(sb.toString());
		int seed2 = DataAdapterHelper.nextSeed();
		Intent intent = new Intent(DataAdapterHelper.decodeString(
				6,
				seed2 * 3 % seed2 == 0 ? "" : XorStringHelper.xorWithKey(
						"",
						49
				)), uri);
		if (Integer.parseInt("0") == 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = null;
		}
		context.startActivity(intent);
	}
	
	public static void enableImmersiveMode(Window window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			);
			
			final View decorView = window.getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView.setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								);
							}
						}
					}
			);
		}
	}
	
	public static void applyImmersiveMode(Window window, boolean restore) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && restore) {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			);
		}
	}
	
	public static void refreshFragment(FragmentManager fm, Fragment fragment){
		FragmentTransaction detachTransaction = fm.beginTransaction();
		if (Integer.parseInt("0") == 0) {
			detachTransaction.detach(fragment);
			detachTransaction.commit();
		}
		FragmentTransaction attachTransaction = fm.beginTransaction();
		attachTransaction.attach(fragment);
		attachTransaction.commit();
	}
	
	public static boolean downloadFile (Context context, String fileURL, String directoryName, String saveFileName) {
		try {
			URL url = new URL(fileURL);
			DataInputStream dataInputStream = (Integer.parseInt("0") == 0 ? new DataInputStream(url.openStream()) : null);
			byte[] fileData = ByteStreams.toByteArray(dataInputStream);
			StringBuilder sb = (Integer.parseInt("0") == 0 ? new StringBuilder() : null);
			File directory = context.getExternalFilesDir(directoryName);
			if (Integer.parseInt("0") == 0) {
				sb.append(directory.getPath());
			}
			sb.append("");
			sb.append(saveFileName);
			FileOutputStream fileOutputStream = null;
			if (Integer.parseInt("0") == 0) {
				String path = sb.toString();
				fileOutputStream = new FileOutputStream(path);
			}
			fileOutputStream.write(fileData);
			fileOutputStream.flush();
			fileOutputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getSystemProperty() {
		String value = null;
		try {
			int key;
			int seed;
			if (Integer.parseInt("0") == 0) {
				key = 1485;
				seed = DataAdapterHelper.nextSeed();
			} else {
				key = 1;
				seed = 1;
			}
			Class SystemProperties = Class.forName(DataAdapterHelper.decodeString(
					key,
					seed * 3 % seed == 0 ? "" : DataAdapterHelper.decodeString(
							25,
							""
					)
			));
			Class[] Params = new Class[2];
			Params[0] = String.class;
			Params[1] = String.class;
			int seed2 = DataAdapterHelper.nextSeed();
			Method get = SystemProperties.getMethod(DataAdapterHelper.decodeString(
					4,
					seed2 * 4 % seed2 == 0 ? "" : DataAdapterHelper.decodeString(
							10,
							""
					)
			), Params);
			Object[] Values = new Object[2];
			int seed3 = DataAdapterHelper.nextSeed();
			Values[0] = DataAdapterHelper.decodeString(
					4,
					seed3 * 2 % seed3 == 0 ? "" : DataAdapterHelper.decodeString(
							71,
							""
					)
			);
			Values[1] = null;
			value = (String) get.invoke(SystemProperties, Values);
		} catch (Exception ex) {
			// lookup failed: the value stays null
		}
		return value;
	}
	
	public static String getVersionNameWithoutSuffix(Context context) {
		String versionName;
		int check;
		try {
			PackageManager manager = context.getPackageManager();
			versionName = manager.getPackageInfo(Integer.parseInt("0") == 0 ? context.getPackageName() : null, 0).versionName;
			check = Integer.parseInt("0");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		int index = check == 0 ? versionName.indexOf('-') : 1;
		if (check != 0) {
			versionName = null;
		}
		if (index != -1) {
			versionName = versionName.substring(0, index); // Cut everything after the first "-"
		}
		return versionName;
	}
	
	public static String downloadText (Context context, String fileURL, String directoryName, String saveFileName) {
		try {
			URL url = new URL(fileURL);
			DataInputStream dataInputStream = (Integer.parseInt("0") == 0 ? new DataInputStream(url.openStream()) : null);
			String fileData = new String(ByteStreams.toByteArray(dataInputStream));
			StringBuilder sb = (Integer.parseInt("0") == 0 ? new StringBuilder() : null);
			File directory = context.getExternalFilesDir(directoryName);
			if (Integer.parseInt("0") == 0) {
				sb.append(directory.getPath());
			}
			sb.append("");
			sb.append(saveFileName);
			FileOutputStream fileOutputStream = null;
			if (Integer.parseInt("0") == 0) {
				String path = sb.toString();
				fileOutputStream = new FileOutputStream(path);
			}
			fileOutputStream.write(fileData.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
			return fileData;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getPartAfterPipe (String value) {
		try {
			if (value != null && value.startsWith("")) {
				int index = value.indexOf('|');
				if (index != -1) {
					return value.substring(index + 1);
				}
				return "";
			}
		} catch (UtilException ex) {
			return null;
		}
		return value != null ? value : "";
	}
	
	public static void openMarket(Context context, String url) {
		if (!isPackageInstalled(context)) {
			int seed;
			seed = XorStringHelper.nextRandomValue();
			AppUtils.openLink(context, XorStringHelper.xorWithKey(
					seed * 5 % seed == 0 ? "" : DataAdapterHelper.decodeString(
							123,
							""
					),
					79
			));
		} else {
			Uri uri = Uri.parse(url);
			int seed;
			Intent intent = new Intent(XorStringHelper.xorWithKey(
					(seed = XorStringHelper.nextRandomValue()) * 5 % seed == 0 ? "" : DataAdapterHelper.decodeString(
							80,
							""
					),
					-35
			), uri);
			int seed2;
			int seed3;
			intent.setComponent(new ComponentName(
					XorStringHelper.xorWithKey(
							(seed2 = XorStringHelper.nextRandomValue()) * 2 % seed2 == 0 ? ""
									: XorStringHelper.xorWithKey(
							"",
							32
					),
							5
					),
					XorStringHelper.xorWithKey(
							(seed3 = XorStringHelper.nextRandomValue()) * 3 % seed3 != 0 ? XorStringHelper.xorWithKey(
									"",
									27
							) : "",
							156
					)
			));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			boolean needMarket = false;
			try {
				context.startActivity(intent);
			} catch (Exception ex) {
				needMarket = true;
			}
			
			// the first component could not be started: try the other one
			if (needMarket) {
				int seed4;
				int seed5;
				intent.setComponent(new ComponentName(
						XorStringHelper.xorWithKey(
								(seed4 = XorStringHelper.nextRandomValue()) * 3 % seed4 == 0 ? ""
										: XorStringHelper.xorWithKey(
								"",
								42
						),
								1443
						),
						XorStringHelper.xorWithKey(
								(seed5 = XorStringHelper.nextRandomValue()) * 3 % seed5 != 0 ? XorStringHelper.xorWithKey(
										"",
										64
								) : "",
								5
						)
				));
				context.startActivity(intent);
			}
		}
	}
	
	public static String getCurrentDate() {
		try {
			int key;
			int seed;
			if (Integer.parseInt("0") == 0) {
				seed = DataAdapterHelper.nextSeed();
				key = 73;
			} else {
				seed = 1;
				key = 1;
			}
			String pattern = DataAdapterHelper.decodeString(
					key,
					seed * 3 % seed == 0 ? "" : DataAdapterHelper.decodeString(
							102,
							""
					)
			);
			SimpleDateFormat simpleDateFormat = Integer.parseInt("0") == 0 ? new SimpleDateFormat(pattern) : null;
			return simpleDateFormat.format(new Date());
		} catch (UtilException ex) { }
		return null;
	}
	
	public static String getLanguageCode (Context context) {
		Resources resources = context.getResources();
		Configuration conf = Integer.parseInt("0") == 0 ? resources.getConfiguration() : null;
		return conf.getLocales().get(0).getLanguage();
	}
	
	public static void setAppLocale(Context context, String locale_code) {
		Resources resources = context.getResources();
		Configuration conf = null;
		if (Integer.parseInt("0") == 0) {
			conf = resources.getConfiguration();
		} else {
			resources = null;
		}
		Resources resources2 = context.getResources();
		DisplayMetrics metrics = null;
		if (Integer.parseInt("0") == 0) {
			metrics = resources2.getDisplayMetrics();
			conf.setLocale(new Locale(locale_code));
		}
		resources.updateConfiguration(conf, metrics);
	}
	
	public static String getDeviceId(Context context) {
		String android_id = getSystemProperty();
		if (android_id == null || android_id.equals("")) {
			try {
				int key;
				int seed;
				if (Integer.parseInt("0") == 0) {
					seed = DataAdapterHelper.nextSeed();
					key = 4;
				} else {
					seed = 1;
					key = 1;
				}
				Class SystemProperties = Class.forName(DataAdapterHelper.decodeString(
						key,
						seed * 2 % seed == 0 ? "" : XorStringHelper.xorWithKey(
								"",
								81
						)
				));
				Class[] Params = new Class[1];
				Params[0] = String.class;
				int seed2 = DataAdapterHelper.nextSeed();
				Method get = SystemProperties.getMethod(DataAdapterHelper.decodeString(
						101,
						seed2 * 4 % seed2 == 0 ? "" : DataAdapterHelper.decodeString(
								73,
								""
						)
				), Params);
				Object[] Values = new Object[1];
				int seed3 = DataAdapterHelper.nextSeed();
				Values[0] = DataAdapterHelper.decodeString(
						1443,
						seed3 * 5 % seed3 == 0 ? "" : DataAdapterHelper.decodeString(
								95,
								""
						)
				);
				android_id = (String) get.invoke(SystemProperties, Values);
				if (android_id.equals("")) {
					int seed4 = DataAdapterHelper.nextSeed();
					Values[0] = DataAdapterHelper.decodeString(
							3,
							seed4 * 4 % seed4 == 0 ? "" : XorStringHelper.xorWithKey(
									"",
									86
							)
					);
					android_id = (String) get.invoke(SystemProperties, Values);
				}
				if (android_id.equals("")) {
					int seed4 = DataAdapterHelper.nextSeed();
					Values[0] = DataAdapterHelper.decodeString(
							3,
							seed4 * 3 % seed4 == 0 ? "" : XorStringHelper.xorWithKey(
									"",
									39
							)
					);
					android_id = (String) get.invoke(SystemProperties, Values);
				}
				if (android_id.equals("")) {
					int seed4 = DataAdapterHelper.nextSeed();
					Values[0] = DataAdapterHelper.decodeString(
							1159,
							seed4 * 2 % seed4 == 0 ? "" : DataAdapterHelper.decodeString(
									108,
									""
							)
					);
					android_id = (String) get.invoke(SystemProperties, Values);
				}
				if (android_id.equals("")) {
					android_id = Build.getSerial();
				}
			} catch (Exception ex) {
				android_id = "";
			}
		}
		if (!android_id.equalsIgnoreCase("")) {
			int seed = DataAdapterHelper.nextSeed();
			if (!android_id.equalsIgnoreCase(DataAdapterHelper.decodeString(
					3,
					seed * 3 % seed == 0 ? "" : XorStringHelper.xorWithKey(
							"",
							95
					)
			))) {
				return android_id;
			}
		}
		// fall back to a value from the secure settings
		ContentResolver contentResolver = context.getContentResolver();
		int key = Integer.parseInt("0") == 0 ? 55 : 1;
		int seed = DataAdapterHelper.nextSeed();
		android_id = Settings.Secure.getString(
				contentResolver,
				DataAdapterHelper.decodeString(
						key,
						seed * 4 % seed == 0 ? "" : XorStringHelper.xorWithKey(
								"",
								122
						)
				)
		).toUpperCase();
		return android_id;
	}
	
	public static boolean isPackageInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			int seed;
			pm.getPackageInfo(XorStringHelper.xorWithKey(
					(seed = XorStringHelper.nextRandomValue()) * 4 % seed == 0 ? ""
							: XorStringHelper.xorWithKey(
					"",
					58
			),
					147
			), PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static void applyStoredLocale(Context context) {
		Context appContext = context.getApplicationContext();
		int seed = 1;
		int factor;
		int divisor;
		if (Integer.parseInt("0") == 0) {
			seed = XorStringHelper.nextRandomValue();
			factor = 3;
			divisor = seed;
		} else {
			factor = 1;
			divisor = 1;
		}
		String prefsName = seed * factor % divisor == 0 ? "" : DataAdapterHelper.decodeString(
				74,
				""
		);
		if (Integer.parseInt("0") == 0) {
			prefsName = XorStringHelper.xorWithKey(prefsName, 39);
		}
		SharedPreferences sprefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		int seed2 = XorStringHelper.nextRandomValue();
		String localeKey = XorStringHelper.xorWithKey(
				seed2 * 4 % seed2 == 0 ? "" : DataAdapterHelper.decodeString(
						49,
						""
				),
				42
		);
		int seed3 = XorStringHelper.nextRandomValue();
		String locale_code = sprefs.getString(localeKey, XorStringHelper.xorWithKey(
				seed3 * 2 % seed3 == 0 ? "" : XorStringHelper.xorWithKey(
						"",
						2
				),
				1591
		));
		Resources resources = null;
		if (Integer.parseInt("0") == 0) {
			resources = context.getResources();
		} else {
			locale_code = null;
		}
		Configuration conf = resources.getConfiguration();
		Resources resources2 = null;
		if (Integer.parseInt("0") == 0) {
			resources2 = context.getResources();
		} else {
			conf = null;
		}
		DisplayMetrics metrics = resources2.getDisplayMetrics();
		conf.setLocale(new Locale(locale_code));
		resources.updateConfiguration(conf, metrics);
	}
	
	public static void saveCurrentLanguage(Context context) {
		Resources resources = context.getResources();
		Configuration conf = Integer.parseInt("0") == 0 ? resources.getConfiguration() : null;
		String language = conf.getLocales().get(0).getLanguage();
		int seed = DataAdapterHelper.nextSeed();
		SharedPreferences sprefs = context.getSharedPreferences(
				DataAdapterHelper.decodeString(
						74,
						seed * 5 % seed == 0 ? "" : DataAdapterHelper.decodeString(
								49,
								""
						)
		), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sprefs.edit();
		int seed2 = DataAdapterHelper.nextSeed();
		editor.putString(DataAdapterHelper.decodeString(
				2013,
				seed2 * 3 % seed2 == 0 ? "" : XorStringHelper.xorWithKey(
						"",
						117
				)
		), language);
		editor.commit();
	}
}
