/*
 * Launches ZipMainActivity under Robolectric and checks the signature gate, the two tabs, the side
 * drawer and each drawer row. Every test except the first calls debugBuild before launching,
 * because without it the screen finishes itself at start. started reads the next intent an
 * activity fired and reduces it to one comparable string: the shared text for a chooser, else the
 * title extra, else the target's short class name.
 */
package com.syvolin.xyziptool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.syvolin.xyziptool.Activity.WebViewActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.Bean.SQL.HistoryBean;
import com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil;
import com.syvolin.xyziptool.Fragment.Fragment_History;
import com.syvolin.xyziptool.Fragment.Fragment_Zip;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its signature check and the drawer. */
public class MainScreenTest extends AppHarness {

    /**
     * Each call consumes one queued intent, so repeated calls read launches in the order they
     * happened; with nothing queued the intent is null and this throws, so every call must match a
     * real launch.
     */
    private String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A chooser wraps the real intent in EXTRA_INTENT, and its EXTRA_TEXT is the shared
            // message.
            return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        }
        // Web pages carry a title extra; other launches are told apart by short class name, such
        // as .Activity.slzipMenuActivity001.
        return intent.hasExtra("title") ? intent.getStringExtra("title") : intent.getComponent().getShortClassName();
    }

    @Test
    public void releaseBuildFailsTheSignatureCheckAndClosesTheApp() {
        ZipMainActivity main = launchMain();
        // No debugBuild here, so the signature check fails and the activity is already finishing
        // right after launch.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsPageTheFragmentsAndTheDrawerShowsTheVersion() {
        debugBuild();
        ZipMainActivity main = launchMain();
        assertFalse(main.isFinishing());
        ViewPager pager = main.findViewById(R.id.id_view_pager);
        assertNotNull(fragmentView(main, Fragment_Zip.class));
        assertNotNull(fragmentView(main, Fragment_History.class));
        // The expected string pins both tab labels and their order.
        assertEquals("压缩文件\n解压历史\n", texts(main.findViewById(R.id.id_tb_line)));
        clickText(main.findViewById(R.id.id_tb_line), "解压历史");
        // Clicking the second label moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());

        main.findViewById(R.id.bt_left).performClick();
        DrawerLayout drawer = main.findViewById(R.id.id_drawlayout);
        // Twenty 50 ms steps move the clock one second in all; calling computeScroll after each
        // step lets the drawer advance by the elapsed time, so it ends fully open.
        for (int frame = 0; frame < 20; frame++) {
            // the frames that draw the slide: no window draws here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(texts(main.findViewById(R.id.id_bt_update)).contains("当前版本：V1.0.6h"));
    }

    @Test
    public void recreatedScreenRestoresBothTabsAndTheirRowsWork() throws Exception {
        debugBuild();
        grantStorage();
        mApp.init();
        File a = zip(new File(mSd, "a.zip"), "x.txt");
        // The archive and the history record both exist before the screen is built, so the first
        // load already has a row in each tab.
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, mSd + "/AAA/pack", "pack", "1 B", mSd + "/AAA/pack", "t"));
        ActivityController<ZipMainActivity> screen = Robolectric.buildActivity(ZipMainActivity.class).setup();
        // The first load completes before recreate, so the rows checked afterwards come from the
        // rebuilt fragments.
        waitFor(() -> texts(fragmentView(screen.get(), Fragment_Zip.class).findViewById(R.id.id_listview)).contains("a.zip"));
        // recreate destroys and rebuilds the activity, and screen.get() then returns the new
        // instance, so every view is looked up again instead of reused.
        screen.recreate();
        idle();
        ListView zips = fragmentView(screen.get(), Fragment_Zip.class).findViewById(R.id.id_listview);
        // Clicking the first row opens the unzip dialog, whose source line must hold the seeded
        // archive's path.
        zips.getChildAt(0).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.id_name_src)).contains(a.getPath()));
        View history = fragmentView(screen.get(), Fragment_History.class);
        assertEquals("pack\n", texts(history.findViewById(R.id.id_listview)));
    }

    @Test
    public void feedbackCopiesTheMailAddress() {
        debugBuild();
        ZipMainActivity main = launchMain();
        main.findViewById(R.id.id_bt_quetion).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.id_content)).contains("support@mail.example"));
        // Confirming the dialog is the step that puts the address on the clipboard.
        answer(true);
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void drawerRowsOpenTheirPages() {
        debugBuild();
        ZipMainActivity main = launchMain();
        main.findViewById(R.id.id_bt_share).performClick();
        // Share launches a chooser, so started returns its shared text, which must end with this
        // package parameter.
        assertTrue(started(main).endsWith("pkgname=com.syvolin.xyziptool"));
        main.findViewById(R.id.id_bt_update).performClick();
        // The update row only toasts and launches nothing, so the next started call reads the
        // privacy page.
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.id_private).performClick();
        assertEquals("《隐私政策》", started(main));
        main.findViewById(R.id.id_server).performClick();
        assertEquals("《服务协议》", started(main));
        main.findViewById(R.id.bt_share_sdk).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("第三方SDK列表"));
        main.findViewById(R.id.bt_share_list).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("个人信息共享清单"));

        // A long click on the update row launches two activities, and the two started calls read
        // them in launch order.
        main.findViewById(R.id.id_bt_update).performLongClick();
        assertEquals(".Activity.ycziptoolDevActivity001", started(main));
        assertEquals(".Activity.slzipMenuActivity001", started(main));
    }

    @Test
    public void exitAsksFirstThenClosesEveryActivity() {
        debugBuild();
        ZipMainActivity main = launchMain();
        main.findViewById(R.id.id_bt_exit).performClick();
        answer(false);
        assertFalse(main.isFinishing());
        // A second activity is open, so the confirmed exit is seen to finish it as well as the
        // main screen.
        WebViewActivity page = start(WebViewActivity.class, new Intent(mApp, WebViewActivity.class).putExtra("url", "about:blank"));
        main.findViewById(R.id.id_bt_exit).performClick();
        answer(true);
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
    }
}
