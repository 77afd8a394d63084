/*
 * Shows a full-screen splash and decides whether to show an agreement dialog before moving on.
 * When DataUtil.getFisrtTip returns true, the user sees a dialog that cannot be cancelled. From
 * there they can open the two documents in WebViewActivity, or cancel, which closes the splash.
 * They can also agree with the checkbox ticked, which stores false through DataUtil.setFisrtTip.
 * In both the agree path and the path with no dialog, MyApp's init runs before ZipMainActivity is
 * started and the splash finishes.
 */
package com.syvolin.xyziptool.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.xyziptool.Activity.WebViewActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.DataUtil;
import com.syvolin.xyziptool.Utils.LayoutDialogUtil;

/**
 * 描述：欢迎页：1，免责声明
 */
public class APPSplashActivity extends Activity
{
    private static final String TAG = "SplashActivity00";

    /**
     * Held in a field so that a later showTip call and the button listeners act on the same dialog
     * instance.
     */
    private Dialog mDialog;
    /**
     * Shared by both document links; each click replaces it with a new Intent.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. Once content has been added,
        // Android throws instead of applying the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_splash);
        showTip();
    }

    //提示免责声明
    private void showTip()
    {
        if (DataUtil.getFisrtTip(this))
        {
            // Dismisses a dialog left from an earlier call before a new one is built, so two
            // dialogs never stack.
            if (mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDailog(APPSplashActivity.this, R.layout.dialog_ask_agreement);
            // With cancelling turned off, the back key or an outside touch cannot close the
            // dialog. The user has to choose cancel or agree.
            mDialog.setCancelable(false);
            TextView id_content = mDialog.findViewById(R.id.id_content);
            TextView tv_server = mDialog.findViewById(R.id.tv_server);
            TextView tv_private = mDialog.findViewById(R.id.tv_private);
            TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
            // Declared final so the agree listener can read the box's state when it is clicked.
            final CheckBox checkBox = mDialog.findViewById(R.id.id_checkbox);
            String str = "感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。";
            id_content.setText(str);

            tv_server.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the bundled service document with a title and url extra. The dialog
                    // stays up underneath, so the user comes back to it.
                    mIntent = new Intent(APPSplashActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    mIntent.putExtra("url", "file:///android_asset/server.html");
                    startActivity(mIntent);
                }
            });
            tv_private.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mIntent = new Intent(APPSplashActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", "file:///android_asset/private.html");
                    startActivity(mIntent);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Nothing is stored here, so the flag keeps its value and the same check runs
                    // again on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Agreeing needs the checkbox to be ticked. Otherwise a toast is shown and the
                    // dialog stays open.
                    if (!checkBox.isChecked())
                    {
                        Toast.makeText(APPSplashActivity.this, "请先勾选同意按钮才可继续！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is written before init and the jump, so the next launch takes the
                    // branch with no dialog.
                    DataUtil.setFisrtTip(APPSplashActivity.this, false);
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    afterTip();
                }
            });

        } else
        {
            // The same init and jump as the agree path, only without the dialog.
            MyApp.getInstance().init();
            afterTip();
        }

    }

    private void afterTip()
    {
        jumMain();
    }

    //跳转主界面
    private void jumMain()
    {
        startActivity(new Intent(APPSplashActivity.this, ZipMainActivity.class));
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the Back key, and Home when it is delivered, so the activity
        // cannot be left by key while it waits.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
