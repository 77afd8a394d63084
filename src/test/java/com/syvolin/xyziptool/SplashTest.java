/*
 * Starts APPSplashActivity through Robolectric and checks the first-launch agreement dialog, the
 * first-launch flag read through DataUtil.getFisrtTip, and the web pages its links open. The flag
 * reads true on a fresh run; only agreeing with the box ticked clears it, and a test that sets it
 * false first skips the dialog and goes straight on. The last test starts WebViewActivity with a
 * captured intent and plays the page-finished callback by hand.
 */
package com.syvolin.xyziptool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvolin.xyziptool.AD.APPSplashActivity;
import com.syvolin.xyziptool.Activity.WebViewActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.Utils.DataUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement on the splash screen and the web pages it links to. */
public class SplashTest extends AppHarness {

    private Activity firstLaunch() {
        // setup runs create, start and resume, so the dialog or the redirect has already happened
        // when this returns.
        return Robolectric.buildActivity(APPSplashActivity.class).setup().get();
    }

    @Test
    public void agreeingWithTheBoxTickedStoresTheFlagAndOpensTheMainScreen() {
        Activity splash = firstLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.id_content)).getText().toString().startsWith("感谢您使用本软件"));

        // Confirming with the box unticked only toasts: the dialog stays, the flag stays true and
        // nothing is launched.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(DataUtil.getFisrtTip(mApp));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((CheckBox) dialog.findViewById(R.id.id_checkbox)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(DataUtil.getFisrtTip(mApp));
        // Agreeing also hands the application context to YYSDK, checked here by identity.
        assertSame(mApp, YYSDK.getContext());
        assertEquals(ZipMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutStoring() {
        Activity splash = firstLaunch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(DataUtil.getFisrtTip(mApp));
    }

    @Test
    public void laterLaunchGoesStraightToTheMainScreenAndKeysAreSwallowed() {
        DataUtil.setFisrtTip(mApp, false);
        Activity splash = firstLaunch();
        assertEquals(ZipMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // onKeyDown returns true for back, so the key is consumed instead of leaving the splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void agreementLinksOpenTheWebPageWhichLoadsTitlesAndCloses() {
        Activity splash = firstLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_private).performClick();
        // Each link click queues its own intent, read in order; the privacy one is checked by its
        // title extra and the service one by its url extra.
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals("《隐私政策》", privacy.getStringExtra("title"));
        dialog.findViewById(R.id.tv_server).performClick();
        Intent server = shadowOf(splash).getNextStartedActivity();
        assertEquals("file:///android_asset/server.html", server.getStringExtra("url"));

        // Starting the page with the captured intent shows a loading dialog that stays until the
        // page reports it has finished.
        WebViewActivity web = start(WebViewActivity.class, server);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("file:///android_asset/server.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(texts(web.findViewById(R.id.id_title_bar)).contains("《服务协议》"));
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // to end the loading.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/server.html");
        assertFalse(loading.isShowing());
        // The title bar's back label finishes the page.
        clickText(web.findViewById(R.id.id_title_bar), "返回");
        assertTrue(web.isFinishing());
    }
}
