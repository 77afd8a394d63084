/*
 * Runs a local HTTP server that serves BODY at one path, types a URL into the main screen's scan
 * dialog and checks what the download leaves under AAA. serve starts the server on a free port
 * before each test and stop shuts it down after, so each test builds its URL from the fresh mBase.
 * scan returns whichever dialog is newest after confirming, and the tests use that to tell a
 * loading dialog from none.
 */
package com.syvolin.xyziptool;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.xyziptool.Activity.ZipMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a URL on the main screen and downloading the file into AAA. */
public class DownloadTest extends AppHarness {
    /**
     * The same array is both served and expected, so the platform charset used by getBytes does
     * not matter; the non-ASCII character makes the byte comparison sensitive to any text
     * re-encoding of the body.
     */
    private static final byte[] BODY = "PK zip bytes \u4e2d".getBytes();
    private HttpServer mServer;
    private String mBase;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back after start.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/files/a.zip", exchange -> {
            // Only this path has a context, so any other path, such as /files/none.zip, gets the
            // server's 404, which the failure test relies on.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        grantStorage();
        // Without debugBuild the main screen finishes itself at launch, so it must run before scan
        // calls launchMain.
        debugBuild();
    }

    @After
    public void stop() {
        mServer.stop(0);
    }

    /** Taps the scan button, types the text into the scan dialog and confirms; returns the loading dialog, if any. */
    private Dialog scan(String text) {
        ZipMainActivity main = launchMain();
        main.findViewById(R.id.bt_zxing).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("扫一扫", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After a URL the newest dialog is the loading one; after empty text no dialog opens, so
        // the scan dialog itself comes back.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scannedUrlIsDownloadedIntoAaaAndThePathIsShown() throws Exception {
        Dialog loading = scan(mBase + "/files/a.zip");
        assertTrue(loading.isShowing());
        // The download finishes asynchronously, so the test polls until the loading dialog is
        // dismissed instead of asserting right away.
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        File saved = new File(mSd, "AAA/a.zip");
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(BODY, Files.readAllBytes(saved.toPath()));
        // The newest dialog is now the one showing the saved path, not the loading dialog.
        Dialog path = ShadowDialog.getLatestDialog();
        assertTrue(path.isShowing());
        assertTrue(texts(path.findViewById(R.id.id_content)).contains("文件已保存在：\n" + saved.getAbsolutePath()));
    }

    @Test
    public void missingFileHidesTheLoadingAndReportsFailure() throws Exception {
        Dialog loading = scan(mBase + "/files/none.zip");
        waitFor(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mSd, "AAA/none.zip").exists());
        // A failed download opens no path dialog, so the loading dialog is still the newest.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyScanDoesNothing() {
        // An AlertDialog coming back from scan means no loading dialog was created.
        assertTrue("no loading dialog after the scan dialog", scan("") instanceof AlertDialog);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mSd, "AAA").exists());
    }
}
