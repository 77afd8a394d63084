/*
 * Lists the zip archives recorded in the app's database, lets the user filter them by name and act
 * on each one. On start, with storage access it prunes records whose files no longer exist and
 * shows the rest, or runs a full background scan when none remain. Without access it shows a
 * permission panel instead. mZipBeanList, mAdapter and mSearchName are shared by the search
 * listener and the adapter, so filtering only works after showListView has built an adapter. Row
 * actions open an unzip dialog that leads to GetFileActivity, or share, delete, open or describe
 * the file.
 */
package com.syvolin.xyziptool.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.xyziptool.Activity.GetFileActivity;
import com.syvolin.xyziptool.Activity.ZipMainActivity;
import com.syvolin.xyziptool.Bean.SQL.ZipBean;
import com.syvolin.xyziptool.Bean.SQL.ZipBeanSqlUtil;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.FileSDK.MyIntent;
import com.syvolin.xyziptool.HttpServer.OnBasicLitener;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.LayoutDialogUtil;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.MyTitleView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the refresh and permission buttons; all other clicks are handled
 * by anonymous listeners created per view or per row.
 */
public class Fragment_Zip extends Fragment implements View.OnClickListener {

    private static final String TAG = "Fragment_Zip";
    private View mView;
    private TextView mBtRequestSd;
    private LinearLayout mIdPerLayout;
    /**
     * The full record list from the last showListView call; search results are new lists built
     * from it, so it always holds the unfiltered entries.
     */
    private List<ZipBean> mZipBeanList;
    private MySearchView mIdSearchView;
    private LinearLayout mIdEmpty;
    private MyTitleView mIdTopTip;
    private Context mContext;
    private ListView mIdListview;
    /**
     * The current search key, null until the search view first reports a change; getView reads it
     * to decide whether to highlight matches.
     */
    private String mSearchName;
    /**
     * Stays null until a non-empty list has been shown, which is what the search listener checks
     * before filtering.
     */
    private MyAdapter mAdapter;
    private LinearLayout mIdProgressLayout;
    private TextView mBtRefresh;


    /**
     * The system needs this no-argument constructor to re-create the fragment.
     */
    public Fragment_Zip() {
    }

    /**
     * A fragment that the system re-creates with the no-argument constructor gets its mContext
     * from the activity in onCreateView.
     */
    public Fragment_Zip(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls and reused, while the child views
        // and listeners are looked up and set again each time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_zip, container, false);
        }
        // Replaced by the hosting activity on every view creation; freshData later casts this to
        // ZipMainActivity.
        mContext = getActivity();

        mIdPerLayout = mView.findViewById(R.id.id_per_layout);
        mBtRequestSd = mView.findViewById(R.id.bt_request_sd);
        mIdSearchView = mView.findViewById(R.id.id_search_view);
        mIdTopTip = mView.findViewById(R.id.id_top_tip);
        mIdEmpty = mView.findViewById(R.id.id_empty);
        mIdListview = mView.findViewById(R.id.id_listview);
        mIdProgressLayout = mView.findViewById(R.id.id_progress_layout);

        // 刷新
        mBtRefresh = mView.findViewById(R.id.bt_refresh);
        mBtRefresh.setOnClickListener(this);

        mBtRequestSd.setOnClickListener(this);
        setSearchView();


        // The permission panel's button leads to onClick, which loads the same data once access is
        // granted.
        if (YYPerUtils.hasSD()) {
            mIdPerLayout.setVisibility(View.GONE);
            getAllData();
        } else {
            mIdPerLayout.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    private void setSearchView() {

        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String searchKey) {
                mSearchName = searchKey;
                // An empty key restores the full list from the last load. mZipBeanList and
                // mAdapter are only set by showListView, and mAdapter only when the list is
                // non-empty, so until such a list has been shown the key is only kept and there is
                // nothing to filter.
                if (mAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdTopTip.setTitle("总数：" + mZipBeanList.size());
                    mAdapter.setData(mZipBeanList);
                } else {
                    List<ZipBean> searchList = new ArrayList<>();
                    // Both sides are lowercased with the default locale, so the key "AB" matches
                    // "data_ab.zip"; the title then shows the number of matches rather than the
                    // total.
                    for (ZipBean file : mZipBeanList) {
                        String name = file.getName().toLowerCase();
                        String searchName = mSearchName.toLowerCase();
                        if (name.equals(searchName) || name.contains(searchName)) {
                            searchList.add(file);
                        }
                    }
                    mIdTopTip.setTitle("总数：" + searchList.size());
                    mAdapter.setData(searchList);
                }
            }

            @Override
            public void onclick(String searchKey) {

            }
        });
    }

    private void showListView() {

        // Rereads every record and rebuilds the adapter, so a list filtered before the reload is
        // replaced by the full list.
        mZipBeanList = ZipBeanSqlUtil.getInstance().searchAll();
        mIdTopTip.setTitle("总数：" + mZipBeanList.size());
        // With no records the rows of a list shown earlier are dropped beside the empty view.
        if (mZipBeanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(null);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            mAdapter = new MyAdapter(mZipBeanList);
            mIdListview.setAdapter(mAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports failure for an empty or null path; otherwise it offers the file to any app through
     * the system chooser.
     */
    private void shareFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
        } else {
            // A plain file Uri is kept only below Android 7.0; from 7.0 on the FileProvider Uri
            // with the package name plus ".fileprovider" as authority replaces it.
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0 以上需通过 FileProvider 提供文件 Uri
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("*/*");
            // Starting an activity from the application context rather than an activity needs a
            // new task, so the flag is only added in that case.
            if (context instanceof MyApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }

    /**
     * Builds a four-line text of name, size, path and time and shows it in a dialog whose button
     * result is ignored.
     */
    private void info(ZipBean file) {
        String tip = "";
        tip += "名称：" + file.getName() + "\n";
        tip += "大小：" + file.getSize() + "\n";
        tip += "路径：" + file.getPath() + "\n";
        tip += "时间：" + file.getTime() + "\n";
        LayoutDialogUtil.showSureDialog(mContext, true, "文档详情", tip, false, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {

            @Override
            public void result(boolean isSure) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 刷新最近
            case R.id.bt_refresh:
                freshData();
                break;

            case R.id.bt_request_sd:
                // Shows the given purpose text while requesting storage access; on success it
                // hides the panel and loads data just as onCreateView does when access already
                // exists.
                YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件解压、文件压缩、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean isOk, String error) {
                        if (isOk) {
                            mIdPerLayout.setVisibility(View.GONE);
                            getAllData();
                        } else {
                            ToastUtil.warning("缺少必要权限");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Each record whose path no longer exists is deleted by its path before the list is read
     * again. Example: of three records, one file was removed outside the app, so its record is
     * dropped and the other two are shown without a scan. Only when no records remain does it fall
     * back to the slower freshData scan.
     */
    private void getAllData() {

        List<ZipBean> zipBeanList = ZipBeanSqlUtil.getInstance().searchAll();
        for (ZipBean file : zipBeanList) {
            String path = file.getPath();
            File file1 = new File(path);
            if (!file1.exists()) {
                ZipBeanSqlUtil.getInstance().delByID(path);
            }
        }
        zipBeanList = ZipBeanSqlUtil.getInstance().searchAll();
        if (zipBeanList.size() > 0) {
            mIdProgressLayout.setVisibility(View.GONE);
            showListView();
        } else {
            freshData();
        }
    }

    /**
     * Shows the progress layout, then runs MyApp.initData off the main thread.
     */
    private void freshData() {
        mIdProgressLayout.setVisibility(View.VISIBLE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MyApp.getInstance().initData(new OnBasicLitener() {
                    @Override
                    public void result(boolean isOk, String msg) {
                        ((ZipMainActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIdProgressLayout.setVisibility(View.GONE);
                                showListView();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Holds a list reference rather than a copy, which may be mZipBeanList itself or a search
     * result list. getItem returns null and getItemId returns 0, so rows are reached only through
     * mList and the position captured in getView.
     */
    private class MyAdapter extends BaseAdapter {
        private List<ZipBean> mList;
        /**
         * These view fields are overwritten by every getView call, so they are only meaningful
         * within the call that set them.
         */
        private ImageView mIdIcon;
        private TextView mIdName;
        private TextView mIdDetail;
        private TextView mIdSize;
        private ImageView mIdMore;


        public MyAdapter(List<ZipBean> list) {
            this.mList = list;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view passed in is not used.
            View v = View.inflate(mContext, R.layout.item_base_file, null);
            mIdIcon = v.findViewById(R.id.id_icon);
            mIdName = v.findViewById(R.id.id_name);
            mIdDetail = v.findViewById(R.id.id_detail);
            mIdSize = v.findViewById(R.id.id_size);
            mIdMore = v.findViewById(R.id.id_more);

            ZipBean zipBean = mList.get(position);
            Glide.with(mContext).load(R.drawable.f_zip).into(mIdIcon);
            String name = zipBean.getName();
            if (TextUtils.isEmpty(mSearchName)) {
                mIdName.setText(name);
            } else {
                // The highlight ignores case like the filter above and keeps the name's own
                // letters. The name is also passed to Html.fromHtml, so markup characters in a
                // file name are read as HTML.
                String change = name.replaceAll("(?iu)" + Pattern.quote(mSearchName), "<font color='#FF0000'>$0</font>");
                mIdName.setText(Html.fromHtml(change));
            }

            mIdDetail.setText(zipBean.getPath());
            mIdSize.setText(zipBean.getSize());

            // Tapping anywhere on the row goes straight to the unzip dialog, the same as the
            // popup's first entry.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unZipByPath(zipBean.getPath());
                }
            });

            mIdMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] names = {"解压文件", "分享文件", "删除文件", "打开方式", "文件详情"};
                    int[] resIds = {R.drawable.mz_unzip, R.drawable.m_share, R.drawable.m_del,
                            R.drawable.m_open, R.drawable.m_info};
                    // The popup is anchored at the row view, and the index it reports follows the
                    // order of names and resIds, which must stay the same length and order as the
                    // switch cases below.
                    YYSDK.getInstance().showPopup(mContext, names, resIds, v, new OnSelectListener() {
                        @Override
                        public void onSelect(int index, String text) {
                            switch (index) {
                                case 0:
                                    unZipByPath(zipBean.getPath());
                                    break;
                                case 1:
                                    shareFile(mContext, zipBean.getPath());
                                    break;
                                case 2:
                                    LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", "删除路径：" + zipBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",
                                            true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {

                                                @Override
                                                public void result(boolean isSure) {
                                                    if (isSure) {
                                                        File file = new File(zipBean.getPath());
                                                        // The list row is removed when the file is gone or
                                                        // deleted; a failed delete keeps it and says so. The
                                                        // database record is left to the next load to clean up.
                                                        if (file.exists() && !file.delete()) {
                                                            ToastUtil.err("删除失败！");
                                                            return;
                                                        }
                                                        // Removes by the position captured when the row was
                                                        // built, from whichever list the adapter holds now,
                                                        // and from mZipBeanList too, so clearing a search
                                                        // does not bring the entry back.
                                                        mList.remove(position);
                                                        mZipBeanList.remove(zipBean);
                                                        mIdTopTip.setTitle("总数：" + mList.size());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                    break;
                                case 3:
                                    // Uses the application context rather than mContext to open
                                    // the file with another app.
                                    MyIntent.openFile(MyApp.getContext(), zipBean.getPath());
                                    break;
                                case 4:
                                    info(zipBean);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
            return v;
        }

        /**
         * Swaps the displayed list without copying it and redraws; later deletes through the
         * adapter remove from the list passed here.
         */
        public void setData(List<ZipBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    // 打开ZIP文件
    public static Intent getZipFileIntent(String path) {
        // Builds a view intent for the path as a plain file Uri with the zip MIME type; the
        // new-task flag lets it be started from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 文件的MIME类型
        String type = "application/zip";
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        return intent;
    }

    /**
     * Shows the source path and a target folder named AAA under external storage, creating that
     * folder when it is missing.
     */
    private void unZipByPath(final String path) {
        final Dialog dialog = LayoutDialogUtil.createCenterDailog(mContext, R.layout.dialog_unzip, false);
        TextView name = dialog.findViewById(R.id.id_name_src);
        TextView des = dialog.findViewById(R.id.id_name_des);
        TextView unzipBt = dialog.findViewById(R.id.bt_unzip);
        ImageView closeBt = dialog.findViewById(R.id.id_back);
        String outPath = Environment.getExternalStorageDirectory() + "/AAA";
        File outFile = new File(outPath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        // The absolute path is only used for the text shown in the dialog.
        outPath = outFile.getAbsolutePath();
        name.setText("路径：" + path);
        des.setText("解压到：" + outPath);

        // Confirming dismisses the dialog and opens GetFileActivity; the intent carries only the
        // source path under the key "filePath", not the folder shown.
        unzipBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                jumpPath(path);

            }
        });

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Started through the fragment's own startActivity, so mContext is only used to build the
     * intent.
     */
    private void jumpPath(String path) {
        Intent intent = new Intent(mContext, GetFileActivity.class);
        intent.putExtra("filePath", path);
        startActivity(intent);
    }

}
