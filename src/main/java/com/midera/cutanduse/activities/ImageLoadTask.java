/*
 * Completable observer that, once the upstream completes, makes sure an external files directory
 * exists and downloads a file through AppUtils. If the download succeeds, it decodes the stored
 * file into a bitmap for the image view and gives the activity's logo frame a light grey shadow
 * background. Upstream errors are ignored, so nothing is shown when the source fails.
 */
package com.midera.cutanduse.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.util.AppUtils;

import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.observers.DisposableCompletableObserver;

import java.io.File;

class ImageLoadTask extends DisposableCompletableObserver {
    final ActivityTop_v3 activity;
    final String url;
    final File file;
    final ImageView view;
    final String fileName;

    ImageLoadTask(ActivityTop_v3 activity, String fileName, String url, File file, ImageView view) {
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        this.file = file;
        this.view = view;
    };

    @Override
    public void onComplete() {
        File logoDirectory = new File(activity.getExternalFilesDir(
                XorStringHelper.decode("", 111)).getPath());
        if(!logoDirectory.exists())
            logoDirectory.mkdir();

        if(AppUtils.downloadFile(activity.getBaseContext(), fileName,
                XorStringHelper.decode("", 3), url)) {
            // The bitmap is read from the File given to the constructor, not from fileName, so
            // both must refer to the same location for the image to appear.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Without a view the download still runs, but nothing is displayed and the logo frame
            // keeps its background.
            if(null != view) {
                view.setImageBitmap(bitmap);
                activity.logoFrame.setBackgroundResource(R.drawable.shadow_rectangle_light_grey);
            }
        }
    }

    @Override
    public void onError(Throwable error) {}
}
