/*
 * Opens a zip archive and extracts it, but only after storage permission is granted. The archive
 * comes either from a filePath extra, where it is used where it lies, or from a VIEW intent's
 * content URI, which is first copied into the AAA folder on external storage. unZip extracts into
 * AAA/<name> on a background executor through ZipUtilOld. Back on the UI thread it saves a history
 * record, deletes the copied archive when asked, and opens FolderBrowersActivity on the output
 * folder. Each target path is checked with isInsideFolder so it stays under AAA, and every failure
 * shows an error toast and closes the screen.
 */
package com.syvolin.xyziptool.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syvolin.xyziptool.Bean.SQL.HistoryBean;
import com.syvolin.xyziptool.Bean.SQL.HistoryBeanSqlUtil;
import com.syvolin.xyziptool.HttpServer.OnBasicLitener;
import com.syvolin.xyziptool.R;
import com.syvolin.xyziptool.Utils.LogUtil;
import com.syvolin.xyziptool.Utils.TimeUtils;
import com.syvolin.xyziptool.Utils.ZipUtilOld;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * The title bar and progress layout are looked up in initView, which must run before getData or
 * unZip uses them.
 */
public class GetFileActivity extends BaseActivity {
    private static final String TAG = "GetFileActivity00";
    private LinearLayout mIdProgressLayout;
    private TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_file);
        initView();
        // Data is loaded only from this permission callback, so getData runs after access is
        // granted, and a refusal closes the screen.
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n读取本地文件、文件解压、文件压缩、文件保存", new OnPerListener() {
            @Override
            public void result(boolean isOk, String msg) {
                if (isOk) {
                    getData();
                } else {
                    finish();
                }
            }
        });
    }


    private void getData() {

        Intent intent = getIntent();
        // A non-empty filePath extra means the archive is already on disk, so it is extracted
        // without copying and is kept afterwards (isDelFile false).
        String filePath = intent.getStringExtra("filePath");


        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            String name = file.getName();
            mIdTitleBar.setTitle(name);
            // The folder name is the file name with its last extension removed; a name with no
            // dot is used whole.
            String folderName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
            unZip(false, file.getAbsolutePath(), folderName);
        } else {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {

                //这里intent传递过来的数据
                Uri uri = intent.getData();
                LogUtil.d(TAG, "文件类型：" + intent.getType());

                if (uri != null) {
                    //1、解析文件路径
                    String body = uri.getEncodedPath();
                    String decodedPath = Uri.decode(body);
                    try {
                        InputStream stream = getContentResolver().openInputStream(uri);

                        //2、取文件名
                        LogUtil.d(TAG, "文件名称：" + decodedPath);

                        int index = decodedPath.lastIndexOf("/");
                        String fileName = decodedPath.substring(index + 1);
                        mIdTitleBar.setTitle(fileName);

                        // The URI content is copied to a real file under AAA because
                        // unZipAndGetFile takes a path, not a stream.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/AAA");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        //3、将文件拷贝到指定目录再解压
                        File save = new File(Environment.getExternalStorageDirectory() + "/AAA", fileName);
                        // Refuses a name that would resolve outside AAA, such as .., which points
                        // to AAA's parent. allowSame is false because the copy must be a file
                        // inside the folder, not AAA itself.
                        if (!isInsideFolder(folder, save, false)) {
                            stream.close();
                            ToastUtil.err("解压失败");
                            finish();
                            return;
                        }
                        // Parent folders and an empty file are created here, and copyFile then
                        // deletes and rewrites that file.
                        if (!save.exists()) {
                            File file = new File(save.getParent());
                            file.mkdirs();
                            save.createNewFile();
                        }
                        boolean copyFile = copyFile(stream, save.getAbsolutePath());

                        // On this path isDelFile is true, so the copied archive is removed once
                        // extraction succeeds; the folder name drops the last extension, e.g.
                        // photos.zip gives photos.
                        if (copyFile) {
                            String folderName = fileName.substring(0, fileName.lastIndexOf("."));
                            //4、解压
                            unZip(true, save.getAbsolutePath(), folderName);
                        } else {
                            ToastUtil.err("解压失败");
                        }
                    } catch (Exception e) {
                        ToastUtil.err("解压失败");
                        finish();
                    }
                }
            }
        }
    }


    /**
     * 将输入流中的数据复制到指定文件
     *
     * @param in  输入流
     * @param out 目标文件路径
     */
    public boolean copyFile(InputStream in, String out) {
        try {
            File outFile = new File(out);
            if (outFile.exists()) {
                outFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            in.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdProgressLayout = findViewById(R.id.id_progress_layout);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }
        });
    }


    /**
     * Shows the progress layout and runs extraction of filePath into AAA/foldName on the
     * background executor. isDelFile says whether the source archive is deleted after a successful
     * extraction.
     */
    private void unZip(boolean isDelFile, String filePath, String foldName) {


        File folder = new File(Environment.getExternalStorageDirectory() + "/AAA/" + foldName);
        // allowSame is true here, so a foldName that resolves to AAA itself is accepted, while one
        // that escapes AAA is refused.
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/AAA"), folder, true)) {
            ToastUtil.err("解压失败");
            finish();
            return;
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mIdProgressLayout.setVisibility(View.VISIBLE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    unZipAndGetFile(filePath, folder.getAbsolutePath(), new OnBasicLitener() {
                        @Override
                        public void result(boolean isSuccess, String msg) {
                            // The result is not assumed to arrive on the main thread, so hiding
                            // the progress layout, the toasts and navigation are all posted to the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIdProgressLayout.setVisibility(View.GONE);
                                    if (isSuccess) {
                                        ToastUtil.success("解压成功！");

                                        //保存历史记录到数据库
                                        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, folder.getAbsolutePath(), foldName, formatFileSize(new File(filePath).length()), folder.getAbsolutePath(), TimeUtils.getCurrentTime()));

                                        if (isDelFile) {
                                            //删除原始文件
                                            new File(filePath).delete();
                                        }


                                        // Opens the extracted folder in the folder browser and
                                        // closes this screen, so back does not return here.
                                        Intent intent = new Intent(GetFileActivity.this, FolderBrowersActivity.class);
                                        intent.putExtra("filePath", folder.getAbsolutePath());
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastUtil.err("解压失败");
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.err("解压失败");
                    finish();
                }
            }
        });
    }

    /**
     * 解压文件到指定目录
     *
     * @param zipPath   压缩包路径
     * @param unzipPath 解压目录
     * @param listener  结果回调
     */
    public void unZipAndGetFile(String zipPath, String unzipPath, OnBasicLitener listener) {
        // Passes ZipUtilOld's boolean result to OnBasicLitener with an empty message; with a null
        // listener the result is dropped.
        ZipUtilOld.upZipFile(new File(zipPath), unzipPath, new ZipUtilOld.UnZipListener() {
            @Override
            public void result(boolean isOk) {
                if (listener != null) {
                    listener.result(isOk, "");
                }
            }
        });
    }

    /**
     * Walks the folder tree depth-first, logging each directory and file name and taking each
     * file's extension in lower case.
     */
    private void recycleFile(File file) {
        File[] listFiles = file.listFiles();
        for (File listFile : listFiles) {
            if (listFile.isDirectory()) {
                LogUtil.d(TAG, "遍历文件夹" + listFile.getName());
                recycleFile(listFile);
            } else {
                LogUtil.d(TAG, listFile.getName());
                LogUtil.d(TAG, "遍历文件======" + listFile.getName());
                String endName = getFileEndName(listFile);
                String lowName = endName.toLowerCase();
            }
        }
    }

    /**
     * @param rawBitmapPath 原图路径
     * @param isFullScreen  是否适配屏幕
     */
    public Bitmap getBitmpaRealSizeByPath(String rawBitmapPath, boolean isFullScreen) {
        // With isFullScreen true, inScaled is false, so the bitmap keeps the file's pixel size
        // with no density scaling; otherwise default decoding is used. BitmapFactory returns null
        // when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = !isFullScreen;


        Bitmap frameBitmap;

        if (isFullScreen) {
            frameBitmap = BitmapFactory.decodeFile(rawBitmapPath, options);
        } else {
            frameBitmap = BitmapFactory.decodeFile(rawBitmapPath);

        }

        return frameBitmap;
    }


    private static boolean isInsideFolder(File base, File target, boolean allowSame) {
        try {
            // Canonical paths resolve .. segments and symbolic links before the comparison.
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath)) {
                return allowSame;
            }
            // Adding the separator stops a sibling such as AAA2 from counting as inside base AAA.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // An IOException while resolving either path counts as outside.
            return false;
        }
    }


    private String getFileEndName(File f) {
        try {
            String fileName = f.getName();
            // Returns the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
            // name is returned.
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 格式化文件大小
     *
     * @param fileS 文件字节数
     */
    private String formatFileSize(long fileS) {//转换文件大小
        // Chooses the unit by threshold and keeps two decimals: 512 gives 512.00B, 1536 gives
        // 1.50KB and 3145728 gives 3.00MB. Anything from 1 MB up stays in MB.
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((float) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((float) fileS / 1024) + "KB";
        } else {
            fileSizeString = df.format((float) fileS / 1024 / 1024) + "MB";
        }
        return fileSizeString;
    }

}
