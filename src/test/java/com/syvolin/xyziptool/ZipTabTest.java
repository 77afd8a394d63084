/*
 * Checks the Archives tab of the main screen, which scans storage for zip and rar files, keeps
 * them through ZipBeanSqlUtil and lists them under a total line. open launches the screen in debug
 * mode, with storage granted or not, and keeps the tab's view in mTab, which every other helper
 * reads, so open must come first. Loading runs in the background, so waitTotal polls before rows
 * are read, and row builds each row view fresh from the adapter.
 */
package com.syvolin.xyziptool;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.xyziptool.Activity.GetFileActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.Bean.SQL.ZipBean;
import com.syvolin.xyziptool.Bean.SQL.ZipBeanSqlUtil;
import com.syvolin.xyziptool.Fragment.Fragment_Zip;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Archives tab lists the zip and rar files on storage and acts on them. */
public class ZipTabTest extends AppHarness {
    /**
     * Set by open and null before it.
     */
    private View mTab;

    private ZipMainActivity open(boolean granted) {
        debugBuild();
        if (granted) {
            grantStorage();
        }
        ZipMainActivity main = launchMain();
        mTab = fragmentView(main, Fragment_Zip.class);
        return main;
    }

    private String total() {
        return ((TextView) mTab.findViewById(R.id.id_top_tip)).getText().toString();
    }

    private void waitTotal(int n) throws InterruptedException {
        // The total alone can be unchanged across a rescan, as after the refresh in the first test
        // where it is 2 before and after, so the hidden progress layout is required too.
        waitFor(() -> total().equals("总数：" + n) && mTab.findViewById(R.id.id_progress_layout).getVisibility() == View.GONE);
        assertEquals("总数：" + n, total());
    }

    private View row(int i) {
        ListView list = mTab.findViewById(R.id.id_listview);
        // A null convertView makes the adapter inflate a new row, so any index can be read, even
        // one not laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private int rows() {
        return ((ListView) mTab.findViewById(R.id.id_listview)).getAdapter().getCount();
    }

    private void search(String key) {
        ((TextView) mTab.findViewById(R.id.id_search_view)).setText(key);
        // The filter runs as the text changes; idle lets any posted work settle before totals are
        // read.
        idle();
    }

    private void menu(int row, int index) {
        row(row).findViewById(R.id.id_more).performClick();
        // In this tab item 0 unzips, 1 shares, 2 deletes, 3 opens through a chooser and 4 shows
        // details.
        clickPopup(index);
    }

    @Test
    public void searchesStorageListsArchivesAndStartsUnzip() throws Exception {
        // A stored record whose file is missing; the scan must drop it, leaving exactly the two
        // real archives in the table.
        ZipBeanSqlUtil.getInstance().add(new ZipBean("gone.zip", mSd + "/gone.zip", "1 B", "t"));
        File a = zip(new File(mSd, "Download/a.zip"), "x.txt");
        // Only the extension counts for listing; b.rar holds plain text.
        File b = text(new File(mSd, "docs/b.rar"), "Rar!");
        ZipMainActivity main = open(true);
        waitTotal(2);
        String first = texts(row(0));
        // A row shows the name, then the path, then a size ending in B.
        assertTrue(first, first.contains("a.zip\n" + a.getPath() + "\n") && first.contains(" B\n"));
        assertTrue(texts(row(1)).contains("b.rar"));
        assertEquals(2, ZipBeanSqlUtil.getInstance().searchAll().size());

        // c.zip is added and b.rar deleted before the refresh, so the count stays 2 while the
        // second row changes from b.rar to c.zip.
        File c = zip(new File(mSd, "c.zip"), "y.txt");
        b.delete();
        mTab.findViewById(R.id.bt_refresh).performClick();
        waitTotal(2);
        assertTrue(texts(row(1)).contains("c.zip"));
        assertEquals(2, ZipBeanSqlUtil.getInstance().searchAll().size());

        row(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("路径：" + a.getPath(), ((TextView) dialog.findViewById(R.id.id_name_src)).getText().toString());
        // Archives are extracted into AAA under the storage root whatever folder they sit in.
        assertEquals("解压到：" + new File(mSd, "AAA").getPath(), ((TextView) dialog.findViewById(R.id.id_name_des)).getText().toString());
        dialog.findViewById(R.id.bt_unzip).performClick();
        // The dialog's button queues GetFileActivity with the archive path in filePath.
        Intent unzip = shadowOf(main).getNextStartedActivity();
        assertEquals(GetFileActivity.class.getName(), unzip.getComponent().getClassName());
        assertEquals(a.getPath(), unzip.getStringExtra("filePath"));

        menu(1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_unzip).performClick();
        assertEquals(c.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("filePath"));
    }

    @Test
    public void refusedPermissionToastsAndGrantedLoadsTheList() throws Exception {
        zip(new File(mSd, "a.zip"), "x.txt");
        ZipMainActivity main = open(false);
        View perLayout = mTab.findViewById(R.id.id_per_layout);
        assertEquals(View.VISIBLE, perLayout.getVisibility());
        search("a");
        mTab.findViewById(R.id.bt_request_sd).performClick();
        idle();
        // A search typed before any list exists, and the request click itself, show no toast; only
        // a refusal does.
        assertNull(ShadowToast.getTextOfLatestToast());
        answerPermissions(main, false);
        assertEquals("缺少必要权限", ShadowToast.getTextOfLatestToast());
        // After a refusal the permission layout stays, so the button can ask again.
        assertEquals(View.VISIBLE, perLayout.getVisibility());

        mTab.findViewById(R.id.bt_request_sd).performClick();
        answerPermissions(main, true);
        // Granting hides the permission layout and loads the single a.zip.
        waitTotal(1);
        assertEquals(View.GONE, perLayout.getVisibility());
    }

    @Test
    public void searchFiltersAndHighlightsIgnoringCaseAndSurvivesAnEmptyList() throws Exception {
        open(true);
        waitTotal(0);
        search("zip");
        // Searching an empty list keeps the total at 0.
        assertEquals("总数：0", total());

        zip(new File(mSd, "Backup.ZIP"), "x.txt");
        zip(new File(mSd, "photos.zip"), "y.txt");
        text(new File(mSd, "music.rar"), "Rar!");
        mTab.findViewById(R.id.bt_refresh).performClick();
        waitTotal(3);
        search("backup");
        // backup matches Backup.ZIP whatever the case, and red gives the highlighted span in the
        // file's own case.
        assertEquals("总数：1", total());
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("Backup.ZIP"));
        assertEquals("Backup", red(row(0)));
        // ZIP matches Backup.ZIP and photos.zip but not music.rar, so the total is 2.
        search("ZIP");
        assertEquals("总数：2", total());
        search("");
        // An empty key restores all three rows.
        assertEquals("总数：3", total());
        assertEquals(3, rows());
    }

    @Test
    public void menuSharesOpensShowsDetailsAndDeletesWhileSearching() throws Exception {
        File a = zip(new File(mSd, "a.zip"), "x.txt");
        zip(new File(mSd, "b.zip"), "y.txt");
        ZipMainActivity main = open(true);
        waitTotal(2);

        menu(0, 1);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a send intent whose stream is a Uri under the app's own FileProvider
        // authority.
        Uri uri = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syvolin.xyziptool.fileprovider", uri.getAuthority());
        menu(0, 3);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mApp).getNextStartedActivity().getAction());
        menu(0, 4);
        String info = texts(ShadowDialog.getLatestDialog().findViewById(R.id.id_content));
        assertTrue(info, info.contains("名称：a.zip") && info.contains("路径：" + a.getPath()) && info.contains("大小：") && info.contains("时间："));

        // With case ignored, A. matches a.zip but not b.zip, so row 0 of the filtered list is
        // a.zip.
        search("A.");
        menu(0, 2);
        answer(true);
        assertFalse(a.exists());
        // The filtered total drops to 0, and clearing the search leaves only b.zip, so the delete
        // reached the full list as well.
        assertEquals("总数：0", total());
        search("");
        assertEquals("总数：1", total());
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("b.zip"));
    }
}
