package app.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Completable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helps to translate text into currently set language.
 */
public class LocalizationHelper {
    /**
     * Intent action that is broadcast after downloaded translations were
     * loaded.
     */
    public static String broadcastAction;

    static {
        int mod = XorStringHelper.nextRandomValue();
        broadcastAction = XorStringHelper.xorWithKey(mod * 3 % mod != 0 ? XorStringHelper.xorWithKey("", 38) : "", 6);
    }

    static List<List<String>> translations = new ArrayList<List<String>>();
    static String pendingFile = null;
    private static ProgressDialog progressDialog = null;

    /**
     * Translates a given resource ID to a string.
     *
     * @param c  Context to use.
     * @param id Resource ID to translate.
     * @return Translated string.
     */
    public static String resolveResource(Context c, int id) {
        String translated = null;
        // id -> resource entry name -> translation
        String name = c.getResources().getResourceName(id);
        if (name != null) {
            int idx = name.lastIndexOf('/');
            if (idx != -1) {
                translated = lookup(name.substring(idx + 1));
            }
        }
        if (translated == null) {
            // resolve with original localization function if loaded
            // localization file didnt have the resource entry
            translated = c.getResources().getString(id);
        }
        return translated;
    }

    /**
     * Looks up key in loaded translations.
     *
     * @param searchKey Key
     * @return Translation or null
     */
    public static String lookup(String searchKey) {
        if (translations == null) {
            return null;
        }
        for (List<String> line : translations) {
            String key = line.get(0), val = line.get(1);
            if (key.equalsIgnoreCase(searchKey)) {
                return val;
            }
        }
        return null;
    }

    static void dismissProgress() {
        hideDialog();
    }

    static void showProgressDialog(Activity activity) {
        showProgress(activity);
    }

    /**
     * Load a translation file.
     * <p>
     * Only the internal state is updated, no broadcast is sent.
     *
     * @param c        Context to use
     * @param fileName File name to load without path
     * @return Language loaded?
     */
    public static boolean loadFile(Context c, String fileName) {
        // load localization file if any
        int nameMod = DataAdapterHelper.nextValue();
        String filePath = new StringBuilder().append(fileName)
                .append(
                        DataAdapterHelper.decode(2501, nameMod * 2 % nameMod != 0 ? XorStringHelper.xorWithKey("", 104) : ""))
                .toString();
        translations.clear();
        int dirMod = DataAdapterHelper.nextValue();
        File internalLocalizationFile = new File(
                c.getExternalFilesDir(
                        DataAdapterHelper.decode(189, dirMod * 3 % dirMod == 0 ? "" : XorStringHelper.xorWithKey("", 37))).getPath(),
                filePath);
        if (internalLocalizationFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(
                    internalLocalizationFile))) {
                String line;
                while ((line = br.readLine()) != null) {
                    String keyVal[] = line.split("");
                    if (keyVal.length == 2) {
                        keyVal[0] = keyVal[0].trim();
                        keyVal[1] = keyVal[1].trim();
                        translations.add(Arrays.asList(keyVal));
                    }
                    if (keyVal.length == 3) {
                        int prefixMod = DataAdapterHelper.nextValue();
                        if (keyVal[1].startsWith(
                                DataAdapterHelper.decode(5, prefixMod * 3 % prefixMod != 0 ? XorStringHelper.xorWithKey("", 54) : ""))) {
                            // concat second and third for the actually string
                            translations.add(Arrays.asList(
                                    new String[]{ keyVal[0].trim(),
                                            keyVal[1] + "" + keyVal[2] }));
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
        return translations.size() != 0;

    }

    public static void setPendingFile(String fileName) {
        pendingFile = fileName;
    }

    public static void applyPending(Context c) {
        if (pendingFile != null) {
            loadFile(c, pendingFile);
        }

    }

    public static void applyPendingAsync(Context c) {
        if (pendingFile != null) {
            loadAsync(c, pendingFile);
        }

    }

    /**
     * Downloads translations, loads them and sends a broadcast to the
     * application which can be localized by listening for that broadcast
     * action
     *
     * @param c  Context to use
     * @param language Identifier of the translation file to download
     */
    private static void loadTranslations(final Context c, String language) {
        int baseMod = DataAdapterHelper.nextValue();
        String urlBase = new StringBuilder()
                .append(PlotterSettings.getBaseUrl())
                .append(DataAdapterHelper.decode(71, baseMod * 2 % baseMod != 0 ? XorStringHelper.xorWithKey("", 16) : "")).toString();
        int suffixMod = DataAdapterHelper.nextValue();
        String loadUrl = new StringBuilder()
                .append(urlBase)
                .append(language)
                .append(DataAdapterHelper.decode(15, suffixMod * 5 % suffixMod != 0 ? DataAdapterHelper.decode(106, "") : "")).toString();
        String fileName = loadUrl.substring(loadUrl.lastIndexOf('/') + 1);
        int dirMod = DataAdapterHelper.nextValue();
        File directory = new File(c.getExternalFilesDir(
                DataAdapterHelper.decode(5, dirMod * 3 % dirMod != 0 ? DataAdapterHelper.decode(118, "") : "")).getPath());
        if (!directory.exists()) {
            directory.mkdir();
        }

        int downloadMod = DataAdapterHelper.nextValue();
        String translationsContent = AppUtils.downloadText(c, loadUrl,
                DataAdapterHelper.decode(483, downloadMod * 2 % downloadMod != 0 ? DataAdapterHelper.decode(9, "") : ""),
                fileName);
        if (translationsContent != null) {
            translations.clear();
            // split content into lines
            try (BufferedReader br = new BufferedReader(new StringReader(
                    translationsContent))) {
                for (String line; (line = br.readLine()) != null; ) {
                    String[] split = line.split("");
                    // plain key / value line
                    if (split.length == 2) {
                        split[0] = split[0].trim();
                        split[1] = split[1].trim();
                        translations.add(Arrays.asList(split));
                    }
                    if (split.length == 3) {
                        int prefixMod = DataAdapterHelper.nextValue();
                        if (split[1]
                                .startsWith(
                                        DataAdapterHelper.decode(47, prefixMod * 2 % prefixMod != 0 ? DataAdapterHelper.decode(45, "") : ""))) {
                            // concat second and third for the actually string
                            translations.add(Arrays.asList(
                                    new String[]{
                                            split[0].trim(),
                                            split[1] + "" + split[2] }));
                        }
                    }
                }
            } catch (IOException e) {
            }
            // finally broadcast current state
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(broadcastAction);
            c.getApplicationContext().sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Download and load a translation file in the background.
     * <p>
     * A broadcast will be sent afterwards.
     * <p>
     * Application must register on that broadcast to get informed about changed
     * translation.
     *
     * @param c        Context to use
     * @param fileName File name to load without path
     */
    public static void loadAsync(final Context c, final String fileName) {
        Completable.complete().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribeWith(new DisposableCompletableObserver() {

            @Override
            public void onComplete() {
                try {
                    loadTranslationsSafely(c, fileName);
                } catch (TranslationException ex) {
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Processes all views from a given viewgroup and tries to translate all
     * child view texts
     *
     * @param c     Context to use
     * @param views Views to check/translate
     */
    public static void translateViews(Context c, ViewGroup views) {
        try {
            for (int i = 0; i < views.getChildCount(); i++) {
                View child = views.getChildAt(i);
                if (child instanceof ViewGroup) {
                    translateViews(c, (ViewGroup) child);
                } else {
                    if ((child != null) && (child instanceof TextView)) {
                        TextView textView = (TextView) child;
                        String tag = (String) textView.getTag();
                        // only process keyable tags
                        if ((tag != null)
                                && tag.startsWith("")) {
                            // it can contain more than the key
                            int separatorIdx = tag.indexOf('|');
                            if (separatorIdx != -1) {
                                // cut at separator
                                tag = tag.substring(0, separatorIdx);
                            }
                            int keyMod = XorStringHelper.nextRandomValue();
                            tag = tag
                                    .replace(
                                            XorStringHelper.xorWithKey(keyMod * 2 % keyMod != 0 ? DataAdapterHelper.decode(9, "") : "", 1953), "");
                            // attempt to get the string for that tag
                            String localizedString = lookup(tag);
                            if (localizedString != null) {
                                int lineMod = XorStringHelper.nextRandomValue();
                                localizedString = localizedString
                                        .replace(
                                                XorStringHelper.xorWithKey(lineMod * 4 % lineMod == 0 ? "" : DataAdapterHelper.decode(62, ""), 89),
                                                "\n");
                                CharSequence newVal = localizedString;
                                int formatMod = XorStringHelper.nextRandomValue();
                                if (localizedString
                                        .contains(XorStringHelper.xorWithKey(formatMod * 3 % formatMod == 0 ? "" : DataAdapterHelper.decode(68, ""), 5))) {
                                    newVal = androidx.core.text.HtmlCompat.fromHtml(localizedString, 0);
                                }
                                textView.setText(newVal);
                            }
                        }
                    }
                }
            }
        } catch (TranslationException ex) {
        }
    }

    static void loadTranslationsSafely(Context context, String language) {
        try {
            loadTranslations(context, language);
        } catch (TranslationException ex) {
        }
    }

    private static void hideDialog() {
        try {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        } catch (TranslationException ex) {
        }
    }

    private static void showProgress(final Activity activity) {
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);

        // Define progress theme.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(resolveResource(activity,
                R.string.text_warranty_processing));
        // Keep the dialog from taking focus.
        progressDialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        progressDialog.show();
    }

    public static void loadWithProgress(final Activity activity, final String language) {
        try {
            Completable.fromAction(() -> {
                // Show progress.
                activity.runOnUiThread(new ShowDialogRunnable(activity));

                // Download and load the translations.
                if (Integer.parseInt("0") == 0) {
                    loadTranslations(activity, language);
                }

                // Remove progress.
                activity.runOnUiThread(new DismissDialogRunnable());

            }).subscribeOn(Schedulers.io()).blockingAwait();
        } catch (TranslationException ex) {
        }
    }
}
