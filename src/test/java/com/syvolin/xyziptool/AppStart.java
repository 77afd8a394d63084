/*
 * Launches the app's launcher activity under Robolectric with native graphics, prints every
 * visible text and saves a 1080x1920 PNG screenshot. The launch intent comes from the package
 * manager, so the activity started follows the manifest. The window is drawn full size; if a
 * dialog is showing, its texts are printed too and it is drawn centered over a darkened screen.
 */
package com.syvolin.xyziptool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): opens the manifest's launcher activity in Robolectric, prints the
 * texts on screen and saves a screenshot as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Taken right after setup, so it catches a dialog shown at start; it is null if none
        // appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(screen);
        int w = 1080;
        int h = 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, w, h, false);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            print(top);
            // Black at alpha 0x99, about 60% opaque, dims the screen beneath the dialog.
            canvas.drawColor(0x99000000);
            draw(top, canvas, w, h, true);
        }
        // The relative path resolves against the working directory; the target folder must already
        // exist or FileOutputStream throws.
        File out = new File("target/app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas, int w, int h, boolean centered) {
        // The full screen uses EXACTLY; a centered dialog uses AT_MOST to keep its own size.
        // Example: a dialog measuring 800x600 is shifted by (140, 660).
        int mode = centered ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        int vw = centered ? view.getMeasuredWidth() : w;
        int vh = centered ? view.getMeasuredHeight() : h;
        view.layout(0, 0, vw, vh);
        // save and restore keep the translation from affecting the next draw.
        canvas.save();
        canvas.translate((w - vw) / 2f, (h - vh) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so texts under hidden parents are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
