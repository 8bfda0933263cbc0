/*
 * Runs one Robolectric test from a plain main method and turns its outcome into the exit code. The
 * code is 0 when the screenshot test passed. Otherwise it is 1, and each failure's stack trace is
 * printed to stderr. The test takes the package's launch activity, draws its decor view into a
 * bitmap and writes it out as a PNG.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (no test): starts the manifest's launcher activity under Robolectric, draws its
 * window into target/start.png and prints that path. Run: mvn -q test-compile exec:exec@start
 */
public class Start {
    public static void main(String[] args) {
        // The test goes through JUnitCore so that the Robolectric runner sets up the Android
        // environment that a bare main lacks.
        Result result = new JUnitCore().run(Shot.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Shot {
        @Test
        public void shot() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // the host's device id, under the secure-settings key the code reads (a hidden text, blank here)
            Settings.Secure.putString(context.getContentResolver(), "", "5e1f00dd");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launch intent's component names the activity class, which is loaded here so
            // buildActivity can start it.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, resume and visible, so the decor view has been laid out
            // and has a size for the bitmap.
            View view = Robolectric.buildActivity(type, launch).setup().get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/start.png").getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(file);
        }
    }
}
