/*
 * Builds and shows the app's dialogs: a confirm prompt, a text-input sheet, bottom menus, a
 * loading bar, a QR-code share card and full-screen image viewers. It also has helpers that copy
 * text, save an image to the gallery and share a file through a chooser. The create*Dailog
 * factories set up the window and call show() before they return, so callers look up views and
 * attach listeners on a dialog that is already visible. When the context is the MyApp application
 * object, the callers ask for an overlay window type, and the factories check the overlay
 * permission first. Open dialogs are kept in fields: the static dialog is shared by showSureDialog
 * and shareFile, mDialogButtom by both menu methods and their adapters, and mLoadingDialog with
 * its progress views by the three loading methods, so a new call first dismisses the one that is
 * still showing. Image files are passed on as FileProvider content URIs on Android 7.0 and later,
 * and as file URIs on older versions.
 */
package com.syvolin.xyziptool.Utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.FileSDK.ZipSearchSDK;
import com.syvolin.xyziptool.R;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyButtomView;

import java.io.File;
import java.util.List;

/**
 * An eagerly created singleton. The instance methods keep their dialogs in instance fields and the
 * static helpers keep theirs in static fields, so both kinds of state outlive any single call.
 */
public class LayoutDialogUtil {


    /**
     * Holds the dialog opened by buttomMenuDialog or buttomMenuListDialog. The adapters' row
     * listeners read this field when a row is tapped, so they close whichever menu is current.
     */
    private Dialog mDialogButtom;
    private Dialog mDialogHelp;
    private Intent mIntent;
    private String mSearchName;


    //变为单例模式
    private static final LayoutDialogUtil ourInstance = new LayoutDialogUtil();

    /**
     * Returns the single instance created when the class loads; creation is not lazy, so no
     * locking is involved.
     */
    public static LayoutDialogUtil getInstance() {
        return ourInstance;
    }


    /**
     * Private, so getInstance is the only way to reach the instance methods.
     */
    private LayoutDialogUtil() {

    }


    /**
     * 确认弹框
     */
    public static void showSureDialog(Context mContext, boolean cancelable, String title, String content, boolean isRed, boolean isCenter, String cancelText, String sureText, final OnResultClickListener onResultClickListener) {
        // Uses the static dialog field, which shareFile also uses, so opening either one closes
        // the other if it is still showing.
        try {
            //把以前的Dialog关闭
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // An application context cannot host an ordinary dialog window, so the MyApp case asks
            // createBottomDailog for an overlay window; any other context gets a normal window.
            if (mContext instanceof MyApp) {
                dialog = createBottomDailog(mContext, R.layout.dialog_xy_sure, true);
            } else {
                dialog = createBottomDailog(mContext, R.layout.dialog_xy_sure, false);
            }
            // With cancelable false, back presses and outside taps leave the dialog open, so only
            // the two buttons can close it.
            dialog.setCancelable(cancelable);
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            TextView idContent = dialog.findViewById(R.id.id_content);
            TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
            TextView tvSure = dialog.findViewById(R.id.tv_sure);

            tvTitle.setText(title);
            idContent.setText(content);
            // Red text and centering are only ever switched on, never reset. That is enough
            // because each call inflates a fresh layout.
            if (isRed) {
                idContent.setTextColor(Color.RED);
            }
            if (isCenter) {
                idContent.setGravity(Gravity.CENTER);
            }
            tvCancel.setText(cancelText);
            tvSure.setText(sureText);

            // Cancel reports false and sure reports true. Both dismiss the dialog first and skip
            // the callback when the listener is null.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building, for example a layout missing one of the four ids, is
            // printed here, and the caller never gets a result callback.
            e.printStackTrace();
        }
    }


    /** * 编辑框
     *
     * @param inputType    输入法
     * @param title        标题
     * @param hint         提示
     * @param defineString 编辑框默认值
     * @param editMethod   接口回调
     */
    public void edit(Context mContext, int inputType, String title, String hint, String defineString, final EditMethod editMethod) {
        try {
            // The overlay type is chosen when the context is MyApp; createBottomDailog has already
            // set the input flags so the soft keyboard can open over the sheet.
            final Dialog dialog = createBottomDailog(mContext, R.layout.dialog_ky_edit, mContext instanceof MyApp);
            final EditText editText = dialog.findViewById(R.id.editText);
            MyButtomView myButtomView = dialog.findViewById(R.id.id_my_buttomview);
            //设置输入法
            editText.setInputType(inputType);
            // Concatenating with an empty string turns a null title or hint into the text null
            // instead of throwing.
            myButtomView.setTitle("" + title);
            editText.setHint("" + hint);

            //如果有默认值，显示默认值
            if (!TextUtils.isEmpty(defineString)) {
                editText.setText(defineString);
                // Puts the cursor after the default text, so typing appends to it; for example,
                // abc places the cursor at index 3.
                editText.setSelection(defineString.length());
            }
            //获取焦点
            editText.setFocusable(true);
            editText.requestFocus();

            myButtomView.setOnItemClickListener(new MyButtomView.onItemClickListener() {
                @Override
                public void onCancelClick(View v) {
                    dialog.dismiss();
                }

                @Override
                public void onSureClick(View v) {
                    // TextUtils.isEmpty treats only null or zero length as empty, so whitespace
                    // such as a single space is accepted and passed on unchanged.
                    String editString = editText.getText().toString();
                    //如果编辑框为空，提示错误。
                    if (TextUtils.isEmpty(editString)) {
                        // The sheet stays open after this warning so the user can correct the
                        // input.
                        ToastUtil.warning("内容不能为空");
                        return;
                    }
                    // The sheet is dismissed before the callback runs; when editMethod is null the
                    // text is simply dropped.
                    dialog.dismiss();
                    //把值传给回调函数
                    if (editMethod != null) {
                        editMethod.edit(editString);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts name on the system clipboard as plain text under the label Label. Any failure, such as
     * a null clipboard service, is printed and ignored.
     */
    public void setCopyText(Context mContext, String name) {
        try {
            //复制到剪接板
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the entered text from edit, only when the user confirms and the text is non-empty;
     * cancelling calls nothing.
     */
    public interface EditMethod {
        void edit(String editTextString);
    }


    //创建对话框,居中显示
    public static Dialog createDailog(Context mContext, int layoutId) {
        // A plain centered dialog with no overlay type, so the context must be able to host a
        // normal window. The dialog is returned even if setup throws partway, in which case it may
        // not be showing.
        final Dialog dialog = new Dialog(mContext);

        try {
            // requestWindowFeature has to run before setContentView; Android throws if a feature
            // is requested after the content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            window.setBackgroundDrawableResource(R.drawable.dialog_bg);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Both dimensions wrap the layout, so the dialog is sized to its content around the
            // centered gravity.
            window.setAttributes(layoutParams);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    //创建系统顶部对话框,居中显示
    public static Dialog createSysDailog(Context mContext, int layoutId) {
        // Always uses an overlay window type, whatever the context.
        final Dialog dialog = new Dialog(mContext);

        // A missing permission only triggers a warning and YYPerUtils.openOp(). Construction
        // carries on regardless, and any exception from show() is caught below, so the returned
        // dialog may not be showing.
        if (!YYPerUtils.hasOp()) {
            ToastUtil.warning("请先打开悬浮权限！");
            YYPerUtils.openOp();
        }


        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            window.setBackgroundDrawableResource(R.drawable.dialog_bg);


            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // TYPE_SYSTEM_ALERT is deprecated for apps from Android 8.0 (API 26), where
            // TYPE_APPLICATION_OVERLAY takes its place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //SDK26是8.0
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //创建系统顶部对话框,居中显示
    public static Dialog createSysDailogNew(Context mContext, int layoutId) {
        // Same steps as createSysDailog; only the background drawable, whitebg_5dp_line, differs.
        final Dialog dialog = new Dialog(mContext);

        if (!YYPerUtils.hasOp()) {
            ToastUtil.warning("请先打开悬浮权限！");
            YYPerUtils.openOp();
        }


        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

            window.setBackgroundDrawableResource(R.drawable.whitebg_5dp_line);


            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //SDK26是8.0
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    //创建底部对话框
    public static Dialog createBottomDailog(Context mContext, int layoutId, boolean isShowing) {
        // Uses the ActionSheetDialogStyle theme. Despite its name, isShowing only selects the
        // permission check and the overlay window type; the dialog is shown in every case that
        // reaches dialog.show().
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        if (isShowing) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
            }
        }


        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);


            // Bottom gravity, full width and content height make a sheet that runs across the
            // bottom of the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);  //底部显示
            if (isShowing) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //SDK26是8.0
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

            }

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;   //对话框默认的宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  //默认高度为 WRAP_CONTENT


            window.setAttributes(layoutParams);
            //显示对话框
            dialog.show();
            // Both calls come after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the window work
            // with the input method normally, and ALWAYS_VISIBLE requests the soft keyboard
            // whenever the window gains focus, which the edit sheet relies on.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //创建中间对话框
    public static Dialog createCenterDailog(Context mContext, int layoutId, boolean isShowing) {
        // Same steps as createBottomDailog, but centered and wrapping both dimensions; shareFile
        // and loading_show build their dialogs here.
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        if (isShowing) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
            }
        }


        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);


            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);  //居中显示
            if (isShowing) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //SDK26是8.0
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;   //对话框默认的宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  //默认高度为 WRAP_CONTENT


            window.setAttributes(layoutParams);
            //显示对话框
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    //创建底部对话框,铺满屏幕
    public static Dialog createBottomDailogMatchParent(Context mContext, int layoutId) {
        // The overlay type is chosen from the context itself rather than from a flag: only the
        // MyApp application context gets it.
        final Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        if (mContext instanceof MyApp) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
            }
        }


        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);

            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);


            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);  //底部显示
            if (mContext instanceof MyApp) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //SDK26是8.0
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;   //对话框默认的宽度
            // Because the height also matches the parent, the sheet covers the whole screen, which
            // the image viewers need.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;  //高度铺满屏幕


            window.setAttributes(layoutParams);
            //显示对话框
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    //创建底部菜单,
    public void buttomMenuDialog(Context mContext, List<MenuBean> list, OnMenuClickListener onMenuClickListener, boolean isDetailRed) {
        //把以前的Dialog关闭
        if (mDialogButtom != null && mDialogButtom.isShowing()) {
            mDialogButtom.dismiss();
        }

        // The shared field is reassigned before the adapter exists, and that is what lets a row
        // click dismiss this menu.
        mDialogButtom = createBottomDailog(mContext, R.layout.dialog_chose_method, mContext instanceof MyApp);
        GridView mGroupGridView = mDialogButtom.findViewById(R.id.id_gridview);
        TextView idCancel = mDialogButtom.findViewById(R.id.id_cancel);
        // Positions passed to the listener are list indexes from 0 to list.size() - 1.
        MenuAdapter menuAdapter = new MenuAdapter(mContext, list, onMenuClickListener, isDetailRed);

        mGroupGridView.setAdapter(menuAdapter);

        // Cancel here only dismisses the menu; unlike the list version, it sends no click(-1).
        idCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogButtom.dismiss();
            }
        });


    }


    //创建底部列表菜单
    public void buttomMenuListDialog(Context mContext, boolean isShowing, List<MenuBean> list, OnMenuClickListener onMenuClickListener, boolean isDetailRed) {
        //把以前的Dialog关闭
        if (mDialogButtom != null && mDialogButtom.isShowing()) {
            mDialogButtom.dismiss();
        }

        mDialogButtom = createBottomDailog(mContext, R.layout.dialog_chose_list, mContext instanceof MyApp);
        // isShowing is used only as the cancelable flag: with false, back presses and outside taps
        // cannot close the menu.
        mDialogButtom.setCancelable(isShowing);
        ListView mGroupListView = mDialogButtom.findViewById(R.id.id_listview);
        TextView idCancel = mDialogButtom.findViewById(R.id.id_cancel);
        MenuListAdapter menuAdapter = new MenuListAdapter(mContext, list, onMenuClickListener, isDetailRed);

        mGroupListView.setAdapter(menuAdapter);

        idCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogButtom.dismiss();
                if (onMenuClickListener != null) {
                    // -1 marks cancel because row clicks pass positions from 0 upward; it is sent
                    // after dismiss. Closing by back press or outside tap sends nothing.
                    onMenuClickListener.click(-1);
                }
            }
        });


    }


    //分享弹框
    public void shareFile(Context mContext, String name, String realPath) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


        // Centered share card; a dialog still showing in the static field, such as a confirm
        // prompt, is closed first.
        dialog = createCenterDailog(mContext, R.layout.dialog_share_file, mContext instanceof MyApp);
        TextView idTitle = dialog.findViewById(R.id.id_title);
        TextView idUrl = dialog.findViewById(R.id.id_url);
        TextView btShare = dialog.findViewById(R.id.bt_share);
        ImageView idZxingCode = dialog.findViewById(R.id.id_zxing_code);
        ImageView idCopy = dialog.findViewById(R.id.id_copy);
        ImageView idBack = dialog.findViewById(R.id.id_back);
        LinearLayout idMainLayout = dialog.findViewById(R.id.id_main_layout);


        //下载的地址
        String url = ZipSearchSDK.getInstance().getServerAddress() + "/files/download?realpath=" + Uri.encode(realPath);
        // Uri.encode percent-encodes the whole path, slashes included, so /sdcard/a b.zip becomes
        // %2Fsdcard%2Fa%20b.zip after realpath=. The server address is read from ZipSearchSDK at
        // call time.
        LogUtil.d("ZipSearchSDK=", url);


        //生成二维码图片并显示
        Bitmap bitmap = ZxingSdk.createQRCode(url, 350, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
        // The QR code encodes the same url, built by ZxingSdk.createQRCode with 350 and the
        // decoded app icon. Glide then loads the finished Bitmap into the view.
        Glide.with(mContext).load(bitmap).into(idZxingCode);
        idTitle.setText("名称：" + name);
        idUrl.setText(url);

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //点击事件
        idCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the download url, not the file name or the real path.
                setCopyText(mContext, url);
                ToastUtil.success("已复制到剪切板");
            }
        });
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Snapshots idMainLayout, writes it out as a PNG through ImgUtil under the name
                // share, and hands that path to share(), which shows an error toast if the path is
                // empty.
                Bitmap bitmap = viewToBitmap(idMainLayout);
                String s = ImgUtil.saveBitmpToAPPFilePng(bitmap, "share");
                share(s);
            }
        });


    }

    //截取指定view成为一张图片
    public static Bitmap viewToBitmap(View v) {
        // 打开图像缓存
        v.buildDrawingCache();
        // 得到缓存的截图
        return v.getDrawingCache();
    }


    /**
     * Shared by showSureDialog and shareFile; each dismisses whatever it holds before replacing
     * it.
     */
    private static Dialog dialog;
    private static Dialog dialogMenu;
    private static Dialog toastDialog;
    /**
     * Set by loading_show and read by loading_progress, together with mProgressValue.
     */
    private ProgressBar mProgress;

    /**
     * Called after the loading dialog's cancel button dismisses it. loading_show makes the dialog
     * non-cancelable, so this button is the user's only way to close it.
     */
    public interface OnCancelListener {
        void oncancel();
    }


    /**
     * Cleared by loading_hide and when loading_show replaces a dialog that is still showing; the
     * cancel button dismisses it but leaves the field set.
     */
    private Dialog mLoadingDialog;
    /**
     * Kept after the dialog closes, so loading_progress keeps writing to the old views until the
     * next loading_show replaces them.
     */
    private TextView mProgressValue;

    //loading显示
    public void loading_show(Context mContext, String title, OnCancelListener onCancelListener) {

        try {
            //把以前的Dialog关闭
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // A showing dialog is dismissed and replaced; one that is already closed is simply
                // overwritten.
                mLoadingDialog.dismiss();
                mLoadingDialog = null;

            }

            mLoadingDialog = createCenterDailog(mContext, R.layout.dialog_progressing, mContext instanceof MyApp);
            // Back presses and outside taps are ignored, so the dialog ends only through tv_cancel
            // or loading_hide.
            mLoadingDialog.setCancelable(false);
            TextView idTitle = mLoadingDialog.findViewById(R.id.id_title);
            // The progress views are stored in fields so later loading_progress calls can update
            // this dialog.
            mProgressValue = mLoadingDialog.findViewById(R.id.id_progress_value);
            mProgress = mLoadingDialog.findViewById(R.id.id_progress);
            TextView btCancel = mLoadingDialog.findViewById(R.id.tv_cancel);

            idTitle.setText(title);

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadingDialog.dismiss();
                    if (onCancelListener != null) {
                        onCancelListener.oncancel();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //显示进度
    public void loading_progress(int percent) {
        // Does nothing before the first loading_show. The text shows the raw number, for example
        // 150 shows 150%, while ProgressBar clamps the bar to its own range.
        if (mProgressValue != null) {
            // Visibility is set right before it is tested, so the text and the bar are updated on
            // every call.
            mProgressValue.setVisibility(View.VISIBLE);
            if (mProgressValue.getVisibility() == View.VISIBLE) {
                mProgressValue.setText(percent + "%");
                mProgress.setProgress(percent);
            }

        }
    }

    //loading隐藏
    public void loading_hide() {
        //把以前的Dialog关闭
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Clearing the field lets a later loading_show start without dismissing anything; when
            // nothing is showing, this call does nothing.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;

        }
    }


    //对话框点击结果回调
    public interface OnResultClickListener {
        /**
         * true for the sure button and false for cancel; nothing is reported when the dialog is
         * closed by back press or an outside tap.
         */
        void result(boolean isSure);
    }


    /**
     * name:菜单名称<br>
     * img:菜单图标，0为不显示图片<br>
     */
    public static class MenuBean {
        /**
         * Drawable resource id; 0 hides the row image in MenuAdapter, and any other value is
         * loaded as a resource.
         */
        private int img;
        private String name;
        /**
         * A null or empty detail hides the detail text but keeps its space, because the view is
         * set to INVISIBLE.
         */
        private String detail;


        public MenuBean(int img, String name, String detail) {
            this.img = img;
            this.name = name;
            this.detail = detail;
        }


        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }


    /**
     * Receives the zero-based index of the tapped row, or -1 from the cancel button of
     * buttomMenuListDialog.
     */
    public interface OnMenuClickListener {
        void click(int position);
    }


    /**
     * An inner, non-static class, so row clicks can reach the outer instance's mDialogButtom.
     */
    public class MenuAdapter extends BaseAdapter {

        Context mContext;
        List<MenuBean> mList;
        boolean mIsDetailRed;


        OnMenuClickListener mOnMenuClickListener;


        public MenuAdapter(Context context, List<MenuBean> list, OnMenuClickListener onMenuClickListener, boolean isDetailRed) {
            this.mContext = context;
            this.mList = list;
            this.mOnMenuClickListener = onMenuClickListener;
            this.mIsDetailRed = isDetailRed;
        }


        @Override
        public int getCount() {
            // The list is read directly, so a null list throws as soon as the grid asks for the
            // count.
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null, and id 0, for every row. Clicks are handled by each row's own
            // listener, which uses the position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int positon, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so no state
            // from an earlier row, such as the red detail color, carries over.
            view = View.inflate(mContext, R.layout.skv_bottom_menu, null);


            TextView mTextName = view.findViewById(R.id.id_name);
            TextView idDetail = view.findViewById(R.id.id_detail);
            ImageView mImage = view.findViewById(R.id.id_img);

            MenuBean menuBean = mList.get(positon);
            String detail = menuBean.getDetail();

            // INVISIBLE rather than GONE keeps the space the detail text takes up.
            if (TextUtils.isEmpty(detail)) {
                idDetail.setText("");
                idDetail.setVisibility(View.INVISIBLE);
            } else {
                idDetail.setText(detail);
                idDetail.setVisibility(View.VISIBLE);
                if (mIsDetailRed) {
                    idDetail.setTextColor(Color.RED);
                }
            }
            mTextName.setText(menuBean.getName() + "");


            int image = menuBean.getImg();
            // Image id 0 removes the icon with GONE. Any other value is treated as a drawable
            // resource and loaded by Glide through the application context, with failures printed.
            if (image == 0) {
                mImage.setVisibility(View.GONE);
            } else {
                mImage.setVisibility(View.VISIBLE);
                //设置图片
                try {
                    Glide.with(MyApp.getContext()).load(image).into(mImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // The whole row is the click target. It dismisses the current mDialogButtom, then
            // reports the position captured when the row was built.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogButtom.dismiss();
                    if (mOnMenuClickListener != null) {
                        //把点击结果回调到对应的地方
                        mOnMenuClickListener.click(positon);
                    }
                }
            });


            return view;
        }


    }

    /**
     * Same contract as MenuAdapter, backing the ListView of buttomMenuListDialog.
     */
    public class MenuListAdapter extends BaseAdapter {

        Context mContext;
        List<MenuBean> mList;
        boolean mIsDetailRed;


        OnMenuClickListener mOnMenuClickListener;


        public MenuListAdapter(Context context, List<MenuBean> list, OnMenuClickListener onMenuClickListener, boolean isDetailRed) {
            this.mContext = context;
            this.mList = list;
            this.mOnMenuClickListener = onMenuClickListener;
            this.mIsDetailRed = isDetailRed;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int positon, View view, ViewGroup viewGroup) {
            // A new skv_bottom_list row is inflated on every call; recycled views are not reused.
            view = View.inflate(mContext, R.layout.skv_bottom_list, null);


            TextView mTextName = view.findViewById(R.id.id_name);


            MenuBean menuBean = mList.get(positon);

            mTextName.setText(menuBean.getName() + "");


            // The list layout shows names only, so the image id and the detail flag are not
            // displayed.


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the current list menu before reporting the row position to the
                    // listener.
                    mDialogButtom.dismiss();
                    if (mOnMenuClickListener != null) {
                        //把点击结果回调到对应的地方
                        mOnMenuClickListener.click(positon);
                    }
                }
            });


            return view;
        }


    }

    public interface EditDelayMethod {
        void edit(int delay, boolean isChecked);
    }

    public interface EditUserNameMethod {
        void edit(String first, String second);
    }

    public interface OnImgMenuListener {
        void result(boolean isSure);
    }

    /**
     * Full-screen viewer for a local image file, with close, share and save buttons.
     */
    public void showImgDialog(Context mContext, File file) {
        // Unlike createBottomDailogMatchParent, which only warns, this returns without opening
        // anything when the MyApp context lacks the permission.
        if (mContext instanceof MyApp) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
                return;
            }
        }
        final Dialog dialog = createBottomDailogMatchParent(mContext, R.layout.zmd_show_img);
        PhotoView photoView = dialog.findViewById(R.id.id_yy_photoview);
        ImageView idClose = dialog.findViewById(R.id.id_close);
        ImageView idShare = dialog.findViewById(R.id.id_share);
        ImageView idSave = dialog.findViewById(R.id.id_save);
        View idLayout = dialog.findViewById(R.id.id_main_layout);


        // Tapping the main layout closes the viewer, just as the close button does.
        idLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        String path = file.getAbsolutePath();


        Uri uri;
        // On 7.0 and later a FileProvider content URI with the authority packageName +
        // .fileprovider is used; getUriForFile throws IllegalArgumentException for a file outside
        // the provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        photoView.setImageURI(uri);

        idClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        idShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                share(file.getAbsolutePath());
            }
        });
        idSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Save passes the file to noticSystem, which inserts it into the system gallery.
                noticSystem(file.getAbsolutePath());
            }
        });

    }


    //大图点击按钮通知系统相册
    public static void noticSystem(String path) {
        try {
            // insertImage copies the file into MediaStore, with the file name as its title and no
            // description.
            File file = new File(path);
            try {
                // A failed insert into the media store is reported, and no success toast follows.
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.err("保存失败！");
                return;
            }
            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }


            // Sent only after a successful insert: a media-scanner broadcast for the file's URI,
            // followed by the success toast.
            MyApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtil.success("已保存到系统相册！");
        } catch (Exception e) {
            // Errors after the insert, such as getUriForFile rejecting the path, are printed with
            // no toast.
            e.printStackTrace();
        }
    }


    //分享文件
    private void share(String path) {

        // A null or empty path ends here with an error toast and no chooser.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
            return;
        }


        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));

        } else {
            uri = Uri.fromFile(new File(path));
        }


        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");


        // startActivity runs on the application context, which Android refuses without
        // FLAG_ACTIVITY_NEW_TASK. createChooser returns a new wrapping intent, so the flag is
        // added again to the chooser.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



        shareIntent = Intent.createChooser(shareIntent, "分享到");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(shareIntent);
    }


    public static void shareImg(Context mContext, String path) {

        try {
            // Everything, including getUriForFile, runs inside the try, so any failure is printed
            // and nothing is shown.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.err("分享失败！");
                return;
            }


            // Starts as a file URI and is replaced by a FileProvider URI on Android 7.0 and later,
            // using the caller's context for the authority.
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path));
            }


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");


            // NEW_TASK is added only for the MyApp context; other contexts start the chooser
            // without it.
            if (mContext instanceof MyApp) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The flag is applied again because createChooser wraps the intent in a new one.
            shareIntent = Intent.createChooser(shareIntent, "分享到");

            if (mContext instanceof MyApp) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static image-viewer dialog for buttomImgDialog, kept separate from the instance field
     * mDialogButtom used by the menus.
     */
    private static Dialog dialogButtom;

    //大图显示
    public static void buttomImgDialog(Context mContext, String path) {

        // Only a viewer that is showing is dismissed and cleared; a closed one is simply
        // overwritten.
        if (dialogButtom != null && dialogButtom.isShowing()) {
            dialogButtom.dismiss();
            dialogButtom = null;
        }


        // Full-screen sheet that gets the overlay type only when the context is MyApp.
        dialogButtom = createBottomDailogMatchParent(mContext, R.layout.dialog_show_img);
        //显示本地图片
        PhotoView photoView = dialogButtom.findViewById(R.id.id_photo_view);


        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // URI rules are the same as in showImgDialog, but here getUriForFile runs outside any try,
        // so a path the provider rejects throws to the caller.
        photoView.setImageURI(uri);

        LinearLayout btExit = dialogButtom.findViewById(R.id.bt_exit);
        LinearLayout btShare = dialogButtom.findViewById(R.id.bt_share);
        LinearLayout btSave = dialogButtom.findViewById(R.id.bt_save);

        //退出功能
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtom.dismiss();
            }
        });
        //保存功能
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save and share close the viewer first, then work from the original path string,
                // not the URI.
                dialogButtom.dismiss();
                noticSystem(path);
            }
        });
        //分享功能
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtom.dismiss();
                // The application context is passed, so shareImg adds NEW_TASK to both intents.
                shareImg(MyApp.getContext(), path);
            }
        });

    }

}
