/*
 * Lists saved folder history records from a database and lets the user filter them by name, open
 * one, or delete it together with its folder on disk. It also lets the user pick a zip or rar
 * archive to extract. Each resume reloads the full list into mHistoryBeanList and builds a fresh
 * HistoryAdapter over it. The search box swaps the adapter's list for a filtered copy of that full
 * list, and mSearchName is shared with the adapter so that rows highlight the match. Picking an
 * archive passes through a storage permission request, the file picker and a confirmation dialog
 * before the path is handed to GetFileActivity.
 */
package com.syvolin.xyziptool.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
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

import com.syvolin.xyziptool.Activity.FolderBrowersActivity;
import com.syvolin.xyziptool.Activity.GetFileActivity;
import com.syvolin.xyziptool.Bean.SQL.HistoryBean;
import com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.LayoutDialogUtil;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the add button, which starts the archive-picking flow in
 * onClick.
 */
public class Fragment_History extends Fragment implements View.OnClickListener{
    private static final String TAG = "Fragment_Zip";
    private Context mContext;
    private View mView;
    private LinearLayout mIdEmpty;
    private ImageView mBtAdd;
    private MySearchView mIdSearchView;
    private ListView mIdListview;
    private HistoryAdapter mHistoryAdapter;

    public Fragment_History() {

    }

    /**
     * Stores the context early, but onCreateView replaces it with the hosting activity in any
     * case.
     */
    public Fragment_History(Context context) {
        mContext = context;
    }

    /**
     * Full unfiltered history from the database; the search filter always runs over this list,
     * never over the adapter's current list.
     */
    private List<HistoryBean> mHistoryBeanList;
    private boolean mHasaddBorder;
    /**
     * Current search text, read by the filter and by HistoryAdapter.getView to decide whether to
     * highlight.
     */
    private String mSearchName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creations, so the lookups and listener binding
        // below simply run again on the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_history, container, false);
        }
        // A fragment re-created by the system with the no-argument constructor has no context yet.
        mContext = getActivity();
        mIdEmpty = mView.findViewById(R.id.id_empty);
        mIdSearchView = mView.findViewById(R.id.id_search_view);
        mIdListview = mView.findViewById(R.id.id_listview);
        mBtAdd = mView.findViewById(R.id.bt_add);
        mBtAdd.setOnClickListener(this);
        setSearchView();
        return mView;
    }

    private void setSearchView() {

        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String str) {
                // Stored before the adapter check, so a query typed before any rows exist still
                // drives highlighting once an adapter is built.
                mSearchName = str;
                if (mHistoryAdapter == null) {
                    return;
                }
                if (TextUtils.isEmpty(mSearchName)) {
                    // mHistoryAdapter is only created when at least one row exists; typing into
                    // the search box before any history has loaded stops at the check above.
                    mHistoryAdapter.setData(mHistoryBeanList);
                } else {
                    List<HistoryBean> list = new ArrayList<>();
                    for (HistoryBean item : mHistoryBeanList) {
                        // Both sides are lowercased, so the query "oc" matches the name "Docs".
                        String name = item.getName().toLowerCase();
                        String lowerCase = mSearchName.toLowerCase();
                        if (name.equals(lowerCase) || name.contains(lowerCase)) {
                            list.add(item);
                        }
                    }
                    mHistoryAdapter.setData(list);
                }
            }

            @Override
            public void onclick(String str) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showListView();
    }

    private void showListView() {
        // Reloaded on every resume, so deletions or additions made in other screens appear when
        // the user returns.
        mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAll();
        int size = mHistoryBeanList.size();
        // With no rows the list's last contents are dropped and the empty view is shown.
        if (size == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(null);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            // A new adapter over the full list replaces any filtered one, so the shown rows reset
            // to the complete history.
            mHistoryAdapter = new HistoryAdapter(mHistoryBeanList);
            mIdListview.setAdapter(mHistoryAdapter);
        }
    }

    private void info(HistoryBean historyBean) {
        String message = "名称：" + historyBean.getName() + "\n" +
                "路径：" + historyBean.getPath() + "\n";
        LayoutDialogUtil.showSureDialog(mContext, true, "文件夹详情", message, false, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean confirm) {
            }
        });
    }

    /**
     * Recursively deletes a file or a directory tree and returns true whenever the path existed at
     * the start, whatever the individual deletes returned.
     */
    public boolean deleteFile(File file) {
        boolean flag = false;
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                System.out.println("is file");
                file.delete(); //删除项目
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                System.out.println("is dic");
                File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null) {
                    // Children are removed first because a directory can only be deleted once it
                    // is empty.
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        deleteFile(files[i]); //把每个文件用这个方法进行迭代
                    }
                }
            }
            // Runs for both files and directories; for a directory it comes after its contents
            // have been cleared by the loop above.
            file.delete(); //删除文件或文件夹
            flag = true;
        }
        return flag;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class HistoryAdapter extends BaseAdapter {
        private List<HistoryBean> mList;
        private TextView mIdName;

        public HistoryAdapter(List<HistoryBean> list) {
            super();
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView, so the listeners bound
            // below always belong to this row's bean.
            View itemView = View.inflate(mContext, R.layout.item_history, null);
            mIdName = itemView.findViewById(R.id.id_name);
            // position indexes mList, which is either the full history list or a filtered copy set
            // by setData.
            final HistoryBean historyBean = mList.get(position);
            String name = historyBean.getName();
            if (TextUtils.isEmpty(mSearchName)) {
                mIdName.setText(name);
            } else {
                // The highlight ignores case like the filter: a search for "doc" colours "Doc" in
                // "Docs". The name is passed to Html.fromHtml unescaped,
                // so any markup characters in it are read as HTML.
                String finalStr = name.replaceAll("(?iu)" + Pattern.quote(mSearchName), "<font color='#FF0000'>$0</font>");
                mIdName.setText(Html.fromHtml(finalStr));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain tap opens the folder browser on the stored path.
                    Intent intent = new Intent(mContext, FolderBrowersActivity.class);
                    intent.putExtra("filePath", historyBean.getPath());
                    startActivity(intent);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String[] datas = {"删除文件夹", "文件详情"};
                    // The popup is anchored on the tapped row; index 0 is the delete entry and
                    // index 1 is the details entry, matching the order of datas.
                    YYSDK.getInstance().showPopup(mContext, datas, null, itemView, new OnSelectListener() {
                        @Override
                        public void onSelect(int index, String content) {
                            switch (index) {
                                case 0:
                                    LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", "删除路径：" + historyBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？", true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                        @Override
                                        public void result(boolean confirm) {
                                            if (confirm) {
                                                // The database record is removed by its path, and
                                                // then the folder on disk is removed if it still
                                                // exists.
                                                HistoryBeanSqlUtil.getInstance().delByID(historyBean.getPath());
                                                File file = new File(historyBean.getPath());
                                                if (file.exists()) {
                                                    deleteFile(file);
                                                }
                                                // position is the index captured when this row was
                                                // drawn. It indexes the list that is shown at that
                                                // moment, which may be a filtered copy, so the record
                                                // leaves the full history list too.
                                                mList.remove(position);
                                                mHistoryBeanList.remove(historyBean);
                                                // Once the shown list is empty, showListView reloads
                                                // from the database, which brings back the full
                                                // history or shows the empty view if none is left.
                                                if (mList.size() > 0) {
                                                    notifyDataSetChanged();
                                                } else {
                                                    showListView();
                                                }
                                            }
                                        }
                                    });
                                    break;
                                case 1:
                                    info(historyBean);
                                    break;
                            }
                        }
                    });
                    return true;
                }//onLongClick
            });
            return itemView;
        }

        public void setData(List<HistoryBean> mList) {
            this.mList = mList;
            // Invalidation makes the ListView rebuild every row, so the highlight is redrawn for
            // the new query.
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.bt_add) {
            String reason = "本地存储权限申请目的：\n" +
                    "读取本地文件、文件解压、文件压缩、文件保存";
            // The picker only opens after the storage permission request reports that access is
            // allowed; on denial nothing further happens.
            YYPerUtils.sdThree(mContext, reason, new OnPerListener() {
                @Override
                public void result(boolean isAllow, String s) {
                    if (isAllow) {
                        YYPickSDK.getInstance(mContext).choseFileList(1, true, new YYPickSDK.OnPickListener() {
                            @Override
                            public void result(boolean selectResult, String message, List<String> listFilePath) {
                                if (selectResult) {
                                    // Only the first returned path is used, and only when the
                                    // picker reports success.
                                    String filePath = listFilePath.get(0);
                                    unZipByPath(filePath);
                                }
                            }
                        }, "zip", "rar");
                    }
                }
            });
        }
    }

    private void unZipByPath(String filePath) {
        Dialog dialog = LayoutDialogUtil.createCenterDailog(mContext, R.layout.dialog_unzip, false);
        TextView mIdNameSrc = dialog.findViewById(R.id.id_name_src);
        TextView mIdNameDes = dialog.findViewById(R.id.id_name_des);
        TextView mBtUnzip = dialog.findViewById(R.id.bt_unzip);
        ImageView mIdBack = dialog.findViewById(R.id.id_back);
        // The destination folder under external storage is created up front so that its absolute
        // path can be shown; only the source path is put into the intent below.
        File descFileDir = new File(Environment.getExternalStorageDirectory() + "/AAA");
        if (!descFileDir.exists()) {
            descFileDir.mkdirs();
        }
        mIdNameSrc.setText("路径：" + filePath);
        mIdNameDes.setText("解压到：" + descFileDir.getAbsolutePath());
        mBtUnzip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before GetFileActivity is started with the archive path;
                // the back icon only dismisses it.
                dialog.dismiss();
                Intent intent = new Intent(mContext, GetFileActivity.class);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
            }
        });

        mIdBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
