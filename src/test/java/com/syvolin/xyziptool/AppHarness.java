package com.syvolin.xyziptool;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syvolin.xyziptool.AD.APPSplashActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.Utils.DataUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app as it starts, files on external storage, and the waits
 * for work that the app hands to background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected MyApp mApp;
    protected File mSd;

    @Before
    public void setUpApp() throws Exception {
        // Robolectric builds a new MyApp for each test, so this is a different instance every
        // time.
        mApp = (MyApp) RuntimeEnvironment.getApplication();
        mSd = Environment.getExternalStorageDirectory();
        // FileProvider keeps its roots in a static cache, and each test has new storage folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // the app opens its database once; each test has a new application and data folder
        Field helper = Class.forName("com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil$DBHelper").getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** The debug build the code provides for: the test's own call sets FLAG_DEBUGGABLE. */
    protected void debugBuild() {
        // Changes the live ApplicationInfo, which is what DebugUtli.isDebugVersion reads.
        mApp.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    protected void grantStorage() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user answers the activity's latest system permission dialog. */
    protected void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the grant branch only
        // has to grant the permissions on the app.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs the work the permission callback posted to the main looper.
        idle();
    }

    /** A later launch: the splash (agreement given) runs MyApp.init() and opens the main screen. */
    protected ZipMainActivity launchMain() {
        // Stored before the splash is built, because the splash reads it when created.
        DataUtil.setFisrtTip(mApp, false);
        Activity splash = Robolectric.buildActivity(APPSplashActivity.class).setup().get();
        // The splash only records its start request. The main screen is built from that recorded
        // intent.
        return start(ZipMainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                // The first fragment of the class wins. Null when none is attached or its view is
                // not created yet.
                return fragment.getView();
            }
        }
        return null;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the background work shows, for ten seconds at most. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms. Returns quietly when time runs out, so callers assert the
        // result themselves.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected void clickPopup(int index) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the item listener directly instead of clicking the menu. index counts menu items
        // from 0.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
        idle();
    }

    /** Answers the latest confirm dialog of LayoutDialogUtil.showSureDialog. */
    protected void answer(boolean sure) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Needs the dialog layout to contain both tv_sure and tv_cancel.
        dialog.findViewById(sure ? R.id.tv_sure : R.id.tv_cancel).performClick();
        idle();
    }

    /** Every text shown under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Subclasses such as buttons count as text views. Hidden views are included too.
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Taps the view under root that shows exactly this text. */
    protected void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case. The
        // first match is clicked. With no match, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** The part of a row's name that the search colours red. */
    protected static String red(View row) {
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.id_name)).getText();
        // Takes the first colour span. Throws when the name has none, for example a row the search
        // did not match.
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        return name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)).toString();
    }

    /** Writes a file that holds only this text. */
    protected static File text(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8, so the file length is the byte count, e.g. "abc" is 3 bytes.
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** Writes a zip; a name ending in '/' is a folder entry, every other name holds its own name. */
    protected static File zip(File file, String... names) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    // A file entry's content is its own name, so tests can check extracted files
                    // against their path.
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return file;
    }
}
