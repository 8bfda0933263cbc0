/*
 * Takes the path picked in the file chooser, stores it as the fragment's current picture path and
 * adds a heavily downscaled preview of that image to the report form.
 */
package app.report.details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsez.android.lib.filechooser.ChooserDialog;

import app.toast.ToastHelper;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.io.File;

class PictureLoadCallback implements ChooserDialog.Result {
    final ReportAddFragment fragment;

    PictureLoadCallback(ReportAddFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onChoosePath(String path, File file) {
        ToastHelper.showShortToast(DataAdapterHelper.decode(1209, "") + path);

        // Must be set before addPicture, which stores currentPicturePath at the same index as the
        // bitmap.
        fragment.currentPicturePath = path;

        File imgFile = new File(path);

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decodes at 1/64 of width and height, so a 4000x3000 photo becomes about 62x46 pixels and
        // four previews stay small in memory.
        options.inSampleSize = 64;

        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        // Null means the file could not be decoded; the path is still recorded but no picture is
        // added.
        if (bitmap != null) {
            try {
                fragment.addPicture(bitmap);
            } catch (DetailsException e) {
            }
        }
    }
}
