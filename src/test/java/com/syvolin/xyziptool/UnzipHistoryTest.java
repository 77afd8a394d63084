/*
 * Drives GetFileActivity, the history tab and FolderBrowersActivity end to end on the storage root
 * mSd. archive builds one zip mixing a folder, an empty folder, a nested file, a dot file and two
 * plain files, so extraction, hiding and breadcrumbs all have something to show. GetFileActivity
 * takes a file path or a content Uri, extracts into AAA under the storage root, records a history
 * row and queues an intent for the folder browser; unzip waits for it to finish and starts that
 * browser explicitly. The history tests bring the main screen back to the front through resume so
 * its list reloads.
 */
package com.syvolin.xyziptool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvolin.xyziptool.Activity.FolderBrowersActivity;
import com.syvolin.xyziptool.Activity.GetFileActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil;
import com.syvolin.xyziptool.Fragment.Fragment_History;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unzipping, the history tab and the folder browser. */
public class UnzipHistoryTest extends AppHarness {

    private File archive() throws Exception {
        // Names ending in a slash are directory entries, so docs and docs/empty become folders;
        // the archive sits under Download while it is extracted to AAA/pack.
        return zip(new File(mSd, "Download/pack.zip"), "docs/", "docs/empty/", "docs/a.txt", ".hidden", "pic.png", "note.txt");
    }

    private Intent byPath(File file) {
        // The source is passed in the filePath extra; the content-Uri test passes it as the
        // intent's data instead.
        return new Intent(mApp, GetFileActivity.class).putExtra("filePath", file.getPath());
    }

    /** Runs GetFileActivity to its end and opens the folder browser it starts. */
    private FolderBrowersActivity unzip(Intent intent) throws Exception {
        GetFileActivity get = start(GetFileActivity.class, intent);
        // The browser intent is queued only once GetFileActivity has finished.
        waitFor(get::isFinishing);
        // Robolectric does not run started activities, so the queued intent is started explicitly.
        return start(FolderBrowersActivity.class, shadowOf(get).getNextStartedActivity());
    }

    private Intent started() {
        // The application's queue also sees launches made by the activities, as the
        // permission-request check shows; it gives null when empty.
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** The screen comes back to the front, so its fragments resume. */
    private void resume(Activity activity) {
        // Pausing first makes the resume a real transition, so the fragments' onResume runs again.
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /**
     * Matches on the whole first text line, so pack does not match the row pack2; only children
     * the list has laid out are searched.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name + "\n")) {
                return list.getChildAt(i);
            }
        }
        // The failure carries the whole list text so a miss shows what was there.
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    @Test
    public void unzipByPathExtractsIntoAaaSavesTheRecordAndOpensTheFolder() throws Exception {
        mApp.init();
        File zip = archive();
        GetFileActivity get = start(GetFileActivity.class, byPath(zip));
        // Storage is not granted yet, so the activity waits for the permission answer instead of
        // finishing.
        assertFalse(get.isFinishing());
        answerPermissions(get, true);
        waitFor(get::isFinishing);
        File folder = new File(mSd, "AAA/pack");
        assertEquals("解压成功！", ShadowToast.getTextOfLatestToast());
        // Empty directory entries are created too, the dot file is extracted even though the
        // browser hides it, and the source zip is kept.
        assertTrue(new File(folder, "docs/a.txt").isFile() && new File(folder, "docs/empty").isDirectory());
        assertTrue(new File(folder, "pic.png").isFile() && new File(folder, ".hidden").isFile() && zip.isFile());
        // The history row is keyed by the output folder path, and its name is the archive name
        // without .zip.
        assertEquals("pack", HistoryBeanSqlUtil.getInstance().searchByID(folder.getPath()).getName());
        Intent next = started();
        assertEquals(FolderBrowersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(folder.getPath(), next.getStringExtra("filePath"));
        // A source without the .zip extension extracts into a folder of its full name, bundle.
        GetFileActivity plain = start(GetFileActivity.class, byPath(zip(new File(mSd, "Download/bundle"), "x.txt")));
        waitFor(plain::isFinishing);
        assertTrue(new File(mSd, "AAA/bundle/x.txt").isFile());
    }

    @Test
    public void refusedStorageOrAFileThatIsNotAZipFinishesWithoutARecord() throws Exception {
        mApp.init();
        File bad = text(new File(mSd, "Download/bad.zip"), "not a zip");
        GetFileActivity refused = start(GetFileActivity.class, byPath(bad));
        assertFalse(refused.isFinishing());
        answerPermissions(refused, false);
        assertTrue(refused.isFinishing());
        // The queued launch is the permission request made before the refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        assertFalse(new File(mSd, "AAA/bad").exists());
        // With storage granted the same non-zip file passes the permission step and fails in
        // extraction: failure toast, no browser launch and no history row.
        grantStorage();
        GetFileActivity get = start(GetFileActivity.class, byPath(bad));
        waitFor(get::isFinishing);
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void contentUriFromAnotherAppIsCopiedExtractedAndTheCopyDeleted() throws Exception {
        mApp.init();
        grantStorage();
        Uri uri = Uri.parse("content://com.other.files/shared/pack.zip");
        // The content resolver serves the archive's bytes for this Uri, as if another app had
        // shared it.
        shadowOf(mApp.getContentResolver()).registerInputStream(uri, new FileInputStream(archive()));
        FolderBrowersActivity browser = unzip(new Intent(Intent.ACTION_VIEW, uri, mApp, GetFileActivity.class));
        assertTrue(new File(mSd, "AAA/pack/docs/a.txt").isFile());
        // The streamed copy AAA/pack.zip is gone after extraction, leaving only the extracted
        // folder.
        assertFalse(new File(mSd, "AAA/pack.zip").exists());
        assertTrue(texts(browser.findViewById(R.id.id_title_bar)).contains("pack"));
    }

    @Test
    public void historyTabAddsSearchesOpensAndDescribesARecord() throws Exception {
        debugBuild();
        grantStorage();
        archive();
        ZipMainActivity main = launchMain();
        View history = fragmentView(main, Fragment_History.class);
        EditText search = history.findViewById(R.id.id_search_view);
        search.setText("PA"); // no history yet: the adapter is still null
        search.setText("");
        // Adding opens a picker of archives on storage; pack.zip is the only one, at index 0, and
        // choosing it opens the unzip dialog whose button queues GetFileActivity.
        history.findViewById(R.id.bt_add).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pack.zip", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_unzip).performClick();
        unzip(started());
        // The new record appears only after the fragment resumes and reloads its list.
        resume(main);
        ListView list = history.findViewById(R.id.id_listview);
        assertEquals(View.GONE, history.findViewById(R.id.id_empty).getVisibility());
        // Matching ignores case: PAC finds pack, and red returns the highlighted part in the
        // record's own case, pac.
        search.setText("PAC");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("pac", red(list.getAdapter().getView(0, null, list)));
        // zip matches nothing because the record name has no extension.
        search.setText("zip");
        assertEquals(0, list.getAdapter().getCount());
        // The idle lets the full list be laid out again before row searches its children.
        search.setText("");
        idle();
        row(list, "pack").performClick();
        assertEquals(new File(mSd, "AAA/pack").getPath(), started().getStringExtra("filePath"));
        // In the long-click menu item 1 shows details and item 0 deletes, as the next test uses.
        row(list, "pack").performLongClick();
        clickPopup(1);
        String info = texts(ShadowDialog.getLatestDialog().findViewById(R.id.id_content));
        assertTrue(info, info.contains("名称：pack") && info.contains("路径：" + new File(mSd, "AAA/pack").getPath()));
    }

    @Test
    public void deletingWhileSearchingRemovesTheRecordAndItsFolderAndTheLastShowsTheEmptyView() throws Exception {
        debugBuild();
        grantStorage();
        ZipMainActivity main = launchMain();
        // Two unzips give the records pack and pack2, both matching the search pack.
        unzip(byPath(archive()));
        unzip(byPath(zip(new File(mSd, "pack2.zip"), "x.txt")));
        resume(main);
        View history = fragmentView(main, Fragment_History.class);
        ListView list = history.findViewById(R.id.id_listview);
        EditText search = history.findViewById(R.id.id_search_view);
        search.setText("pack");
        idle();
        row(list, "pack").performLongClick();
        // Deleting while filtered must also remove the record from the full data; clearing the
        // search afterwards leaves only pack2.
        clickPopup(0);
        answer(true);
        // Deleting a record also deletes its extracted folder.
        assertFalse(new File(mSd, "AAA/pack").exists());
        search.setText("");
        idle();
        assertEquals("pack2\n", texts(list));
        row(list, "pack2").performLongClick();
        clickPopup(0);
        answer(true);
        assertTrue(HistoryBeanSqlUtil.getInstance().searchAll().isEmpty());
        // Once the last record is gone the empty view shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void folderBrowserListsActsOnFilesEntersFoldersAndGoesBackByBreadcrumb() throws Exception {
        mApp.init();
        grantStorage();
        FolderBrowersActivity browser = unzip(byPath(archive()));
        assertTrue(texts(browser.findViewById(R.id.id_title_bar)).contains("pack"));
        ListView list = browser.findViewById(R.id.id_listview);
        String shown = texts(list);
        // Folders are listed first and dot files are hidden.
        assertTrue(shown, shown.startsWith("docs\n") && !shown.contains(".hidden"));
        // Sizes are shown with two decimals, eight bytes giving 8.00B.
        assertTrue(shown, texts(row(list, "note.txt")).contains("8.00B"));

        row(list, "note.txt").performClick();
        // A plain click on a file offers an app chooser.
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // The row's more menu: 0 shares through the app's FileProvider, 1 deletes after
        // confirmation, 2 opens through a view chooser, 3 shows details.
        row(list, "note.txt").findViewById(R.id.id_more).performClick();
        clickPopup(0);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The provider Uri names the file by its path below the storage root, so the expected
        // value can be spelled out.
        assertEquals("content://com.syvolin.xyziptool.fileprovider/external/AAA/pack/note.txt", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        row(list, "note.txt").findViewById(R.id.id_more).performClick();
        clickPopup(2);
        assertEquals(Intent.ACTION_VIEW, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        row(list, "note.txt").findViewById(R.id.id_more).performClick();
        clickPopup(3);
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.id_content)).contains("名称：note.txt"));
        row(list, "note.txt").findViewById(R.id.id_more).performClick();
        clickPopup(1);
        answer(true);
        assertFalse(new File(mSd, "AAA/pack/note.txt").exists());
        assertFalse(texts(list).contains("note.txt"));

        row(list, "docs").performClick();
        idle();
        // Folders still come first inside docs, so empty precedes a.txt.
        assertTrue(texts(list).startsWith("empty\n"));
        row(list, "empty").performClick();
        idle();
        assertEquals("", texts(list));
        View crumbs = browser.findViewById(R.id.id_hor_listview);
        // Each folder entered adds one breadcrumb; clicking an earlier crumb drops the later ones
        // and lists that folder again.
        assertEquals("pack\ndocs\nempty\n", texts(crumbs));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.id_empty).getVisibility());
        clickText(crumbs, "pack");
        assertEquals("pack\n", texts(crumbs));
        assertEquals(View.GONE, browser.findViewById(R.id.id_empty).getVisibility());
        assertTrue(texts(list).contains("pic.png"));
        // A path that does not exist makes the browser finish at once.
        assertTrue(start(FolderBrowersActivity.class, new Intent(mApp, FolderBrowersActivity.class).putExtra("filePath", "/nowhere")).isFinishing());
    }
}
