/*
 * Runs the app's main screen: a side drawer of menu rows (contact, share, version, policy pages,
 * exit) and a two-page tab pager holding Fragment_Zip and Fragment_History. onCreate binds the
 * views, wires the drawer rows, runs a YYSDK sign check that can end the app outside debug builds,
 * and then builds the pager. The scan button starts a chain of callbacks: camera permission, a
 * ZxingSdk scan, storage permission, and finally an OkHttpUtils download that treats the scanned
 * text as a URL and saves into an AAA folder on external storage. mFragments and mTitles are
 * filled together in setViewPager and read by MyPagerAdapter, so they must keep the same length
 * and order.
 */
package com.syvolin.xyziptool.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.Fragment.Fragment_History;
import com.syvolin.xyziptool.Fragment.Fragment_Zip;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.DebugUtli;
import com.syvolin.xyziptool.Utils.LayoutDialogUtil;
import com.syvolin.xyziptool.Utils.PhoneUtil;
import com.youyi.tablayout.YYTabLayout;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity itself is the click listener for the four views registered in initView, and onClick
 * dispatches on the view id.
 */
public class ZipMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtLeft;
    private RoundedImageView mImgUserLogo;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    /**
     * Shared by the privacy and service rows; each click overwrites it with a fresh Intent before
     * starting it.
     */
    private Intent mIntent;
    private YYTabLayout mIdTbLine;
    private ViewPager mIdViewPager;
    /**
     * Filled once in setViewPager; entry i is the page MyPagerAdapter returns for position i and
     * pairs with mTitles[i].
     */
    private List<Fragment> mFragments;
    /**
     * Tab labels, index-aligned with mFragments; also passed to YYTabLayout in setTabLayout.
     */
    private String[] mTitles;
    private ImageView mBtZxing;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_main);
        // Must run before the next lines, which dereference fields that initView assigns; calling
        // them earlier would throw a NullPointerException.
        initView();
        mIdBtUpdate.setDetail("当前版本：" + PhoneUtil.getAPPVersion());
        setClick();
        // Outside debug builds, a false result from the YYSDK sign check calls MyApp exit; this
        // branch has no return, so the rest of onCreate still runs in this call.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.alijia2021)) {
                MyApp.getInstance().exit();
            }
        }
        setViewPager();
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            // Debug builds only: a long press on the version row starts two activities one after
            // the other, and returning true consumes the press so the normal item click does not
            // also fire.
            mIdBtUpdate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(ZipMainActivity.this, slzipMenuActivity001.class);
                    ActivityUtil.skipActivity(ZipMainActivity.this, ycziptoolDevActivity001.class);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each MyNameDetailView row takes a listener with both onItemClick and onChecked; only
     * onItemClick does any work here.
     */
    private void setClick() {
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                sendMail();
            }

            @Override
            public void onChecked(boolean b) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                shareapk();
            }

            @Override
            public void onChecked(boolean b) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // No version lookup or network check is made; a tap on this row always shows the
                // same warning toast.
                ToastUtil.warning("已经是最新版本！");
            }

            @Override
            public void onChecked(boolean b) {

            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The privacy and service rows differ only in the title and the bundled asset page
                // they pass to WebViewActivity.
                mIntent = new Intent(ZipMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", "file:///android_asset/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean b) {

            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(ZipMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", "file:///android_asset/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean b) {

            }
        });
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button (isSure true) calls MyApp exit; cancelling leaves the
                // app running.
                LayoutDialogUtil.showSureDialog(ZipMainActivity.this, true, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            MyApp.getInstance().exit();
                        }
                    }
                });
            }
        });
    }

    private void sendMail() {
        // The confirm button of this dialog copies the same support address that the message
        // shows, using setCopyText.
        LayoutDialogUtil.showSureDialog(ZipMainActivity.this, true, "温馨提示", "如在使用过程中遇到任何问题，请联系我们：support@mail.example", true, true, "取消", "复制邮箱", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean isSure) {
                if (isSure) {
                    setCopyText(ZipMainActivity.this, "support@mail.example");
                }
            }
        });
    }

    /**
     * 功  能: 添加进剪贴板，实现复制功能
     *
     * @param context
     * @param content
     */
    public void setCopyText(Context context, String content) {
        // Any failure here, including a null clipboard service dereferenced on the next lines, is
        // caught and only printed, so the user gets no feedback when copying fails.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);//第一个参数是标签，可为空，一般不用，所以第一个参数可以随便写
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareapk() {
        // Shares a plain-text store link built from this app's package name; createChooser shows
        // the app picker even when a default handler is set.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String url = "https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 获取当前apk版本
     */
    private String getVersion() {
        // Stays empty when the package lookup throws, so callers receive an empty string rather
        // than null.
        String version = "";
        try {
            //得到包管理者
            PackageManager pm = getPackageManager();
            //包名 也就是清单文件中manifest  节点中包含的技术包名
            String packageName = getPackageName();
            //获取包对象
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            //获取版本号
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    private void initView() {
        mBtLeft = findViewById(R.id.bt_left);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        // bt_left, bt_zxing, bt_share_list and bt_share_sdk are the only views routed to this
        // activity's onClick.
        mBtLeft.setOnClickListener(this);
        mIdTbLine = findViewById(R.id.id_tb_line);
        mIdViewPager = findViewById(R.id.id_view_pager);
        mBtZxing = findViewById(R.id.bt_zxing);
        mBtZxing.setOnClickListener(this);
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(ZipMainActivity.this);
                break;
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(ZipMainActivity.this);
                break;
            case R.id.bt_left:
                // Opens the drawer from the start edge, which is left in left-to-right layouts and
                // right in right-to-left ones.
                mIdDrawlayout.openDrawer(Gravity.START);
                break;
            case R.id.bt_zxing:
                // The scan starts only when the camera permission result is granted; an empty or
                // null scan result is dropped by TextUtils.isEmpty, and anything else is passed on
                // as a download URL.
                YYPerUtils.cameraThree(this, "相机权限申请目的：\n" +
                        "用于拍照获取图片、扫描识别二维码、打开闪光灯灯" , new OnPerListener() {
                    @Override
                    public void result(boolean b, String s) {
                        if (b) {
                            ZxingSdk.getInstance(ZipMainActivity.this).startScanNoImg(true, new ZxingSdk.OnZxingResultListener() {
                                @Override
                                public void result(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        dowloadUrl(s);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    private void dowloadUrl(String s) {
        // The callback parameter is named s1 so it does not shadow the captured scan text s, which
        // downFile receives once storage permission is granted.
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n" +
                "读取本地文件、文件解压、文件压缩、文件保存" , new OnPerListener() {
            @Override
            public void result(boolean b, String s1) {
                if (b) {
                    downFile(s);
                }
            }
        });
    }

    public void downFile(String url) {
        // The loading dialog is hidden in both onError and onResponse, so every outcome of the
        // request closes it.
        LoadingDialog.show(ZipMainActivity.this, LoadingDialog.DialogType.CENTER, false, "文件下载中……");
        // The target folder is AAA under the external storage root; mkdirs also creates any
        // missing parents, and its result is not checked.
        File file = new File(Environment.getExternalStorageDirectory() + "/AAA");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Uses the text after the last slash as the file name, e.g. a URL ending in /dir/a.zip
        // gives a.zip; with no slash, lastIndexOf gives -1, the start index becomes 0 and the
        // whole string is used.
        String fileNamePath = url.substring(url.lastIndexOf("/") + 1);
        OkHttpUtils
                .get()//
                .url(url)//
                .build()//
                .execute(new FileCallBack(file.getAbsolutePath(), fileNamePath)//
                {
                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.hidden();
                        ToastUtil.err("下载失败");
                    }

                    @Override
                    public void onResponse(File response) {
                        LoadingDialog.hidden();
                        ToastUtil.success("下载成功");
                        // The success dialog only shows the saved absolute path; its result
                        // callback is empty, so neither button does anything further.
                        if (response != null) {
                            LayoutDialogUtil.showSureDialog(ZipMainActivity.this, true, "文件下载成功", "文件已保存在：\n" + response.getAbsolutePath(), true, false, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                @Override
                                public void result(boolean isSure) {
                                }
                            });
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                    }
                });
    }


    private void setViewPager() {
        // Fragments and titles are added in pairs, giving two pages: index 0 for compressing and
        // index 1 for extraction history.
        mFragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        mFragments.add(new Fragment_Zip(ZipMainActivity.this));
        titleList.add("压缩文件");
        mFragments.add(new Fragment_History(ZipMainActivity.this));
        titleList.add("解压历史");
        mTitles = titleList.toArray(new String[titleList.size()]);
        mIdViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 1 keeps one page on each side of the current one, so with two pages both
        // fragments stay alive while swiping.
        mIdViewPager.setOffscreenPageLimit(1);
        setTabLayout(mIdViewPager, mIdTbLine);
    }

    private void setTabLayout(ViewPager idViewPager, YYTabLayout idTbLine) {
        // select and selectAgain do nothing here; the titles and the pager are handed to
        // YYTabLayout through setData.
        idTbLine.setData(mTitles, idViewPager, new YYTabLayout.OnSelectListener() {
            @Override
            public void select(int index) {

            }

            @Override
            public void selectAgain(int index) {

            }
        });
    }

    /**
     * Reads the activity's lists directly: getCount is mFragments.size(), which is 2 here, and
     * getPageTitle indexes mTitles, so both lists must have the same length or a position would be
     * out of bounds.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already held in the list rather than a new one;
            // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
            // that position yet.
            return mFragments.get(position);
        }
    }

}
