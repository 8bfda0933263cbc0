// Stand-in for the android-file-chooser library: a dialog that lists the folders and the
// files with the given suffixes of a start folder, opens folders, and hands the chosen file to its listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private final Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] suffixes = new String[0];
    private File current;
    private Result result;
    private AlertDialog dialog;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        File file = startFile == null ? null : new File(startFile);
        current = file != null && file.isDirectory() ? file : null;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        if (current == null) {
            current = Environment.getExternalStorageDirectory();
        }
        final List<File> files = list(current);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).equals(current.getParentFile()) ? ".." : files.get(i).getName();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(current.getPath())
                .setItems(names, (d, which) -> {
                    File chosen = files.get(which);
                    if (chosen.isDirectory() && !dirOnly) {
                        current = chosen;
                        d.dismiss();
                        build().show();
                    } else if (result != null) {
                        d.dismiss();
                        result.onChoosePath(chosen.getAbsolutePath(), chosen);
                    }
                })
                .create();
        return this;
    }

    public ChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return this;
    }

    private List<File> list(File dir) {
        List<File> out = new ArrayList<>();
        if (dir.getParentFile() != null) {
            out.add(dir.getParentFile());
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return out;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (!allowHidden && f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory() || (!dirOnly && matches(f.getName()))) {
                out.add(f);
            }
        }
        return out;
    }

    private boolean matches(String name) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        for (String suffix : suffixes) {
            if (name.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
