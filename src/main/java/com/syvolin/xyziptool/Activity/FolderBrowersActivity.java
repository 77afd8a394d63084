/*
 * Browses the folder that a history record was extracted to, starting from the record's unZipPath.
 * mFolerList works as a breadcrumb stack shown in the horizontal list. Tapping a folder row pushes
 * its path, and tapping a breadcrumb cuts the stack back to that entry. Either way,
 * getFilesByFolder is called for the new folder and its result goes to showListView.
 * getFilesByFolder lists one level into the shared mFileList, and showListView sorts folders first
 * and binds a FilerAdapter. File rows carry a popup menu that shares, deletes, opens or describes
 * the file.
 */
package com.syvolin.xyziptool.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvolin.xyziptool.Bean.FileBean;
import com.syvolin.xyziptool.Bean.SQL.HistoryBean;
import com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil;
import com.syvolin.xyziptool.FileSDK.FileType;
import com.syvolin.xyziptool.FileSDK.HorizontalListView;
import com.syvolin.xyziptool.FileSDK.MyApp;
import com.syvolin.xyziptool.FileSDK.MyIntent;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.LayoutDialogUtil;
import com.syvolin.xyziptool.Utils.LogUtil;
import com.syvolin.xyziptool.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderBrowersActivity extends BaseActivity
{
    private static final String TAG = "FolderBrowersActivity00";
    private TitleBarView mIdTitleBar;
    private LinearLayout mIdEmpty;
    private HorizontalListView mIdHorListview;
    private ListView mIdListview;
    /**
     * Breadcrumb stack of absolute folder paths. Index 0 is the extracted root and the last entry
     * is the folder on screen. FolderAdapter reads it live.
     */
    private List<String> mFolerList;
    /**
     * Replaced on every getFilesByFolder call. The list returned is this same object, and it
     * becomes the FilerAdapter's list, which deletes then shrink.
     */
    private List<FileBean> mFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_brower);
        initView();
        // The extra named filePath is passed to searchByID as the record ID. If no record matches,
        // the activity finishes without showing anything.
        String id = getIntent().getStringExtra("filePath");
        HistoryBean historyBean = HistoryBeanSqlUtil.getInstance().searchByID(id);
        if (historyBean != null)
        {
            mIdTitleBar.setTitle(historyBean.getName());
            mFolerList = new ArrayList<>();
            mFolerList.add(historyBean.getUnZipPath());
            showFoler();
            // If unZipPath no longer exists, getFilesByFolder returns an empty list and the empty
            // view is shown.
            showListView(getFilesByFolder(new File(historyBean.getUnZipPath())));
        } else
        {
            finish();
        }


    }

    private void showFoler()
    {
        mIdHorListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The path is read before the stack is cut. Example: with [A, A/b, A/b/c], tapping
                // position 1 keeps subList(0, 2) = [A, A/b] and lists A/b.
                String folderPath = mFolerList.get(position);
                // subList returns a view of the old list, not a copy. Later row clicks add to the
                // stack through this newest view.
                mFolerList = mFolerList.subList(0, position + 1);
                // Rebuilding the adapter makes the horizontal list show the shortened stack.
                showFoler();
                List<FileBean> folderFile = getFilesByFolder(new File(folderPath));
                showListView(folderFile);
            }
        });
        mIdHorListview.setAdapter(new FolderAdapter());
    }

    private void showListView(List<FileBean> list)
    {
        if (list == null)
        {
            list = new ArrayList<>();
        }
        // On an empty folder the empty view is shown and the previous folder's rows are dropped.
        if (list.size() == 0)
        {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(null);
        } else
        {
            // Sorts in place before binding, so the adapter sees folders first.
            sortList(list);
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setAdapter(new FilerAdapter(list));
        }
    }

    //    文件夹置顶
    private static void sortList(List<FileBean> list)
    {
        // Ranks folders 0 and everything else 1. Collections.sort is stable, so the listFiles
        // order is kept within each group. Example: [a.txt, dir1, b.zip, dir2] becomes [dir1,
        // dir2, a.txt, b.zip].
        Collections.sort(list, new Comparator<FileBean>()
        {
            @Override
            public int compare(FileBean file1, FileBean file2)
            {
                FileType fileType1 = file1.getFileType();
                FileType fileType2 = file2.getFileType();
                int types1;
                int types2;
                if (fileType1.equals(FileType.Floder))
                {
                    types1 = 0;
                } else
                {
                    types1 = 1;
                }
                if (fileType2.equals(FileType.Floder))
                {
                    types2 = 0;
                } else
                {
                    types2 = 1;
                }
                if (types1 > types2)
                {
                    return 1;
                } else if (types1 == types2)
                {
                    return 0;
                } else
                {
                    return -1;
                }
            }
        });
    }


    private void shareFile(Context context, String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            ToastUtil.err("分享失败！");
        } else
        {
            // Below Android N a file Uri is shared. From N on, file Uris in intents raise
            // FileUriExposedException, so a content Uri is built from a FileProvider with the
            // authority packageName + ".fileprovider", which must match the declared provider.
            Uri uri = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");
            // An application context can only start an activity with FLAG_ACTIVITY_NEW_TASK. In
            // this file the activity itself is always passed in, so this branch does not run here.
            if (context instanceof MyApp)
            {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    private void info(FileBean bean)
    {
        // Shows name, size, path and time from the bean. The result callback ignores which button
        // was pressed.
        LayoutDialogUtil.showSureDialog(this, true, "文档详情", "名称：" + bean.getName() + "\n大小：" + bean.getSize() + "\n路径：" + bean
                .getPath() + "\n时间：" + bean.getTime() + "\n", false, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener()
        {
            @Override
            public void result(boolean isYes)
            {

            }
        });
    }

    public List<FileBean> getFilesByFolder(File target)
    {
        LogUtil.d(TAG, target.getAbsolutePath());
        // A fresh list on each call means the previous FilerAdapter keeps its own list untouched.
        mFileList = new ArrayList<>();
        if (target.exists())
        {
            // A folder that does not exist yields an empty list rather than an error.
            recycleFile(target);
        }
        return mFileList;
    }

    /**
     * Lists only the direct children. Subfolders become rows that are opened later by tapping, not
     * walked into here.
     */
    private void recycleFile(File target)
    {
        File[] files = target.listFiles();
        // listFiles() is null for unreadable folders or plain files
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                LogUtil.d(TAG, "遍历文件夹" + file.getName());
                // Folders get an empty size string and the Floder type, so FilerAdapter shows only
                // their date.
                FileBean folder = new FileBean(file.getAbsolutePath(), file.getName(), "", FileType.Floder, getFileTime(file));
                mFileList.add(folder);
            } else
            {
                // Files whose names start with a dot are skipped, but folders with such names are
                // still listed.
                if (!file.getName().startsWith("."))
                {
                    FileType mFileType = getFileType(file);
                    FileBean mFileBean = new FileBean(file.getAbsolutePath(), file.getName(), formatFileSize(file.length()), mFileType, getFileTime(file));
                    mFileList.add(mFileBean);
                }
            }
        }
    }


    private FileType getFileType(File mFile)
    {
        FileType mFileType = FileType.Uknow;
        // Lowercasing makes the match case-insensitive. Example: Photo.JPG gives jpg,
        // archive.tar.gz gives gz, and a name ending in a dot gives an empty string, which stays
        // Uknow.
        String endName = mFile.getName().toLowerCase();
        if (endName.contains("."))
        {
            endName = endName.substring(endName.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(endName))
            {
                // The first FileType constant in declaration order whose list matches wins.
                for (FileType type : FileType.values())
                {
                    if (checkEndName(type.getEndNames(), endName))
                    {
                        mFileType = type;
                        break;
                    }
                }
            }
        }
        return mFileType;

    }

    /**
     * mTypes is compared as a comma-separated list with exact, untrimmed matches. Example: jpg,png
     * matches png, but jpg, png would hold " png" and not match.
     */
    private boolean checkEndName(String mTypes, String mEndName)
    {
        boolean isOk = false;
        if (mTypes.contains(","))
        {
            String[] endsNames = mTypes.split(",");
            for (String endName : endsNames)
            {
                if (endName.equals(mEndName))
                {
                    isOk = true;
                    break;
                }
            }
        } else
        {
            if (mTypes.equals(mEndName))
            {
                isOk = true;
            }
        }
        return isOk;
    }


    /**
     * 按路径解码图片
     *
     * @param mFilePath 图片路径
     * @return 图片，解码失败时为null
     */
    public Bitmap getBitmpaRealSizeByPath(String mFilePath, boolean isRealSize)
    {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // With isRealSize true, these options turn off density scaling. With false, the plain
        // decodeFile overload is used and these options are not passed.
        mOptions.inScaled = !isRealSize;// true=压缩;false=不压缩
        Bitmap mBitmap;
        if (isRealSize)
        {
            mBitmap = BitmapFactory.decodeFile(mFilePath, mOptions);
        } else
        {
            mBitmap = BitmapFactory.decodeFile(mFilePath);
        }
        return mBitmap;
    }


    private String getFileEndName(File mFile)
    {
        try
        {
            String name = mFile.getName();
            // With no dot, lastIndexOf gives -1, so the whole name comes back. Example: README
            // gives README.
            return name.substring(name.lastIndexOf(".") + 1);
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Uses binary thresholds, 1024 and 1048576 = 1024 × 1024, with two decimals and no unit above
     * MB. Example: 5 gives 5.00B, 1536 gives 1.50KB, and 3 GiB gives 3072.00MB.
     */
    private String formatFileSize(long file_size)
    {
        DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        String fileSizeString;
        if (file_size < 1024)
        {
            fileSizeString = mDecimalFormat.format((float) file_size) + "B";
        } else if (file_size < 1048576)
        {
            fileSizeString = mDecimalFormat.format((float) file_size / 1024) + "KB";
        } else
        {
            fileSizeString = mDecimalFormat.format((float) file_size / 1024 / 1024) + "MB";
        }
        return fileSizeString;
    }


    /**
     * Returns an empty string if the file is missing or TimeUtils throws.
     */
    private String getFileTime(File mFile)
    {
        String result = "";
        try
        {
            if (mFile.exists())
            {
                long time = mFile.lastModified();
                result = TimeUtils.getTime(time);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one breadcrumb cell per stack entry, showing only the last path segment. convertView
     * is ignored, so every cell is inflated fresh.
     */
    private class FolderAdapter extends BaseAdapter
    {
        private TextView mIdName;

        @Override
        public int getCount()
        {
            // The count is read from the current mFolerList, which is why showFoler builds a new
            // adapter after the stack field is replaced.
            return mFolerList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View inflate = View.inflate(FolderBrowersActivity.this, R.layout.item_foler, null);
            mIdName = inflate.findViewById(R.id.id_name);
            String folderName = mFolerList.get(position);
            File mFile = new File(folderName);
            mIdName.setText(mFile.getName());
            return inflate;
        }
    }

    /**
     * Owns the list it was given. A delete removes from that list and refreshes only this adapter.
     */
    private class FilerAdapter extends BaseAdapter
    {
        private ImageView mIdIcon;
        private TextView mIdName;
        private TextView mIdDetail;
        private ImageView mIdMore;
        private List<FileBean> mList;

        public FilerAdapter(List<FileBean> mList)
        {
            this.mList = mList;
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call, so each row's listeners capture their own
            // position and bean.
            final View itemView = View.inflate(FolderBrowersActivity.this, R.layout.item_foler_file, null);
            mIdIcon = itemView.findViewById(R.id.id_icon);
            mIdName = itemView.findViewById(R.id.id_name);
            mIdDetail = itemView.findViewById(R.id.id_detail);
            mIdMore = itemView.findViewById(R.id.id_more);
            final FileBean fileBean = mList.get(position);
            final FileType fileType = fileBean.getFileType();
            // Png files show a thumbnail of the file itself, with memory and disk caching off, so
            // a changed file is not shown stale. Other types load the icon their FileType gives.
            if (fileType.equals(FileType.Png))
            {
                Glide.with(MyApp.getContext()).load(fileBean.getPath()).apply(new RequestOptions().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(mIdIcon);
            } else
            {
                Glide.with(MyApp.getContext()).load(fileType.getIcon()).into(mIdIcon);
            }
            mIdName.setText(fileBean.getName());

            // Folders get an enter arrow and no menu listener. Files get the menu icon and the
            // popup.
            if (fileType.equals(FileType.Floder))
            {
                mIdDetail.setText("修改日期" + fileBean.getTime());
                Glide.with(MyApp.getContext()).load(R.drawable.view_enter).into(mIdMore);
            } else
            {
                mIdDetail.setText(fileBean.getSize() + "  ，修改日期" + fileBean.getTime());
                Glide.with(MyApp.getContext()).load(R.drawable.view_title_menu).into(mIdMore);
                mIdMore.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String[] str = new String[]{"分享文件", "删除文件", "打开方式", "文件详情"};
                        int[] img = new int[]{R.drawable.m_share, R.drawable.m_del, R.drawable.m_open, R.drawable.m_info};
                        // The popup is anchored to the row, and the index it passes matches the
                        // order of str and img.
                        YYSDK.getInstance().showPopup(FolderBrowersActivity.this, str, img, itemView, new OnSelectListener()
                        {
                            @Override
                            public void onSelect(int index, String value)
                            {
                                switch (index)
                                {
                                    case 0:
                                        shareFile(FolderBrowersActivity.this, fileBean.getPath());
                                        break;
                                    case 1:
                                        LayoutDialogUtil.showSureDialog(FolderBrowersActivity.this, true, "温馨提示", "删除路径：" + fileBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？", true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener()
                                        {
                                            @Override
                                            public void result(boolean isYes)
                                            {
                                                if (isYes)
                                                {
                                                    // Runs only after the user confirms, then deletes by
                                                    // the path the row was built from.
                                                    File f = new File(fileBean.getPath());
                                                    // A failed delete keeps the row and says so.
                                                    if (!f.delete())
                                                    {
                                                        ToastUtil.err("删除失败！");
                                                        return;
                                                    }
                                                    // Removes by the captured position.
                                                    // notifyDataSetChanged then redraws every row, so
                                                    // the rows after it capture their new positions.
                                                    mList.remove(position);
                                                    notifyDataSetChanged();
                                                }

                                            }
                                        });

                                        break;
                                    case 2:
                                        MyIntent.openFile(MyApp.getContext(), fileBean.getPath());
                                        break;
                                    case 3:
                                        info(fileBean);
                                        break;
                                }
                            }
                        });
                    }
                });
            }


            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A folder row pushes its path, redraws the breadcrumb and lists the folder.
                    // Any other type is handed to MyIntent.openFile.
                    switch (fileType)
                    {
                        case Floder:
                            mFolerList.add(fileBean.getPath());
                            showFoler();
                            List<FileBean> folderFile = getFilesByFolder(new File(fileBean.getPath()));
                            showListView(folderFile);
                            break;
                        default:
                            MyIntent.openFile(MyApp.getContext(), fileBean.getPath());
                            break;
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * Must run before onCreate looks up the record, because the title is set on mIdTitleBar.
     */
    private void initView()
    {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);
        mIdHorListview = findViewById(R.id.id_hor_listview);


        // Only back does anything here: it finishes the activity. The menu and title callbacks are
        // empty.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener()
        {
            @Override
            public void onBackClick(View v)
            {
                finish();
            }

            @Override
            public void onMenuClick(View v)
            {

            }

            @Override
            public void onTitleClick(View v)
            {

            }
        });


    }
}
