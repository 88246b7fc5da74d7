/*
 * Downloads an update APK through the system DownloadManager, keeps its download id in shared
 * preferences under "UPDATE_DOWNLOAD_ID", and later reports on, resumes or installs that download.
 * startDownload enqueues the request and saves the id. checkStatus and installApk read the same id
 * back, so they only give a useful answer after startDownload has run. Status and progress come
 * from DownloadManager queries. Resume, restart and pause instead write status and control columns
 * straight into the downloads content provider, using the nested Downloads constants. One static
 * DownloadManager reference, set on the first getInstance call, is shared by every method.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 下载管理器
 */
public class DownLoadManager {

  /**
   * Set only inside the first getInstance call, from the Context passed then; every query, enqueue
   * and remove below goes through it.
   */
  private static DownloadManager mDownloadManager;
  /**
   * Created on the first getInstance call and returned unchanged on every later call.
   */
  private static DownLoadManager instance = null;
  /**
   * 没有下载
   */
  static final int DOWNLOAD_NEVER = 3;

  /**
   * 下载完成
   */
  static final int DOWNLOAD_SUCCESS = 1;

  /**
   * 下载中
   */
  static final int DOWNLOAD_PROCESS = 2;

  private DownLoadManager() {

  }

  /**
   * The context matters only on the first call, where it supplies the system download service;
   * later calls return the existing instance and ignore it.
   */
  public static DownLoadManager getInstance(Context context) {

    if (instance == null) {
      mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      instance = new DownLoadManager();
    }

    return instance;
  }

  private static boolean hasFile(String path) {
    return new File(path).exists();
  }

  /**
   * 检查下载状态，未完成的下载会尝试继续
   *
   * @return DOWNLOAD_SUCCESS、DOWNLOAD_PROCESS 或 DOWNLOAD_NEVER
   */
  int checkStatus(Context context) {

    // This is the id saved by startDownload, so the status describes only the most recently
    // enqueued download.
    long downloadId = SharedPreferencesHelper.getLong(context,
        "UPDATE_DOWNLOAD_ID");

    Log.d("checkStatusToDownload, the downloadId is " + downloadId);

    // A result of -1 means DownloadManager has no row for this id, for example because it was
    // never enqueued or was already removed.
    int downloadStatus = queryDownloadStatus(downloadId);

    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {

      String fileUri = getFileUri(downloadId);
      if (hasFile(fileUri.replace("file://", ""))) {
        return DOWNLOAD_SUCCESS;
      } else {
        // 删除任务
        mDownloadManager.remove(downloadId);
      }
      // A successful record whose file has since disappeared is removed from DownloadManager and
      // reported as never downloaded, so the caller can start again.
      return DOWNLOAD_NEVER;

    } else if (downloadStatus == DownloadManager.STATUS_FAILED
        || downloadStatus == -1) {
      // Failed rows were already removed inside queryDownloadStatus, so both cases leave nothing
      // usable.
      return DOWNLOAD_NEVER;
    } else {
      // The remaining statuses are paused, pending and running. resumeDownload only writes when
      // the row is paused and just logs otherwise, but either way the caller is told the download
      // is in progress.
      resumeDownload(context, downloadId);
      return DOWNLOAD_PROCESS;
    }

  }

  /**
   * 开始进行下载 ，将下载id存储在本地
   */
  void startDownload(Context context, String apkName, String downloadUrl) {
    Log.d("startDownload");
    // 开始下载
    long downloadId = downloadApk(downloadUrl, apkName);

    Log.d("downloadId is " + downloadId);

    // Overwrites any earlier id, so checkStatus, installApk and the progress screen all follow
    // only the latest download.
    SharedPreferencesHelper.save(context,
        "UPDATE_DOWNLOAD_ID", downloadId);
  }

  /**
   * 下载apk <p> 使用DownloadManger工具类下载apk
   *
   * @param downloadUrl 下载地址
   * @param apkName     保存文件名
   */
  private long downloadApk(String downloadUrl, String apkName) {
    Log.d("downloadApk");
    //创建下载请求
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
    //设置通知栏标题
    request.setTitle(apkName);
    // The file is saved in the public Downloads directory as apkName plus ".apk", and the
    // notification title shows apkName.
    request.setVisibleInDownloadsUi(true);

    //设置允许使用的网络类型
    request.setAllowedNetworkTypes(
        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    // Wi-Fi and mobile data are both allowed, but not while roaming.
    request.setAllowedOverRoaming(false);

    //设置通知栏标题描述
    request.setDescription("\u6b63\u5728\u4e3a\u60a8\u66f4\u65b0\u6e38\u620f\uff0c\u8bf7\u7a0d\u5019...");
    //设置下载文件保存的路径和文件名
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName + ".apk");

    //将下载请求放入队列, 返回下载编号
    return mDownloadManager.enqueue(request);
  }

  /**
   * 查询下载状态数据
   */
  private int queryDownloadStatus(long... downloadIds) {
    //查询下载任务
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadIds);
    //开始查询
    Cursor cursor = mDownloadManager.query(query);
    // Stays -1 when no row matches, which checkStatus treats the same as a failed download.
    int status = -1;
    // Only the first row is read; with the single id that checkStatus passes, there is at most one
    // row.
    if (cursor != null && cursor.moveToFirst()) {
      status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      switch (status) {
        case DownloadManager.STATUS_PAUSED:
          Log.d("\u5f3a\u66f4\u4e0b\u8f7d\u72b6\u6001\uff1aSTATUS_PAUSED");
          break;
        case DownloadManager.STATUS_PENDING:
          Log.d("\u5f3a\u66f4\u4e0b\u8f7d\u72b6\u6001\uff1aSTATUS_PENDING");
          break;
        case DownloadManager.STATUS_RUNNING:
          Log.d("\u5f3a\u66f4\u4e0b\u8f7d\u72b6\u6001\uff1aSTATUS_RUNNING");
          break;
        case DownloadManager.STATUS_SUCCESSFUL:
          Log.d("\u5f3a\u66f4\u4e0b\u8f7d\u72b6\u6001\uff1a\u4e0b\u8f7d\u5b8c\u6210");
          break;
        case DownloadManager.STATUS_FAILED:
          Log.d("\u5f3a\u66f4\u4e0b\u8f7d\u72b6\u6001\uff1aSTATUS_FAILED");
          // A failed download is removed as soon as it is seen, so a later query for the same id
          // finds no row and returns -1.
          mDownloadManager.remove(downloadIds);
          break;
        default:
          break;
      }
    } else {
      Log.d("\u67e5\u8be2\u4e0d\u5230id");
    }

    // The cursor is closed whether or not a row was found.
    if (cursor != null) {
      cursor.close();
    }
    return status;
  }

  /**
   * 获取下载进度
   *
   * @return 下载进度百分比，查询不到时返回 -100
   */
  int queryDownloadProcess(long id) {

    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
    Cursor cursor = mDownloadManager.query(query);

    if (cursor != null && cursor.moveToFirst()) {
      int totalBytes = cursor
          .getInt(cursor
              .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
      int soFarBytes = cursor.getInt(cursor
          .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
      cursor.close();

      Formatter numberFormat = new Formatter(Locale.US);
      // The ratio is formatted to two decimals in Locale.US so the decimal separator is a dot that
      // parseFloat accepts. It is then scaled to a percentage and truncated, so 5,000,000 of
      // 10,000,000 bytes gives "0.50" and then 50.
      numberFormat.format("%.2f", soFarBytes * 1.0f / totalBytes);
      int process = (int) (Float.parseFloat(numberFormat.toString()) * 100);
      numberFormat.close();

      if (cursor != null) {
        cursor.close();
      }
      return process;
    }
    if (cursor != null) {
      cursor.close();
    }
    // Returns -100 when the id has no row; the progress screen treats any negative value as an
    // interrupted download.
    return -100;
  }

  /**
   * The resume is done only if every matched row is paused; the first row in any other state makes
   * the method log and return without writing. The resume itself goes directly to the downloads
   * provider rather than through DownloadManager, setting status back to pending and control to
   * run for the given ids.
   */
  private void resumeDownload(Context context, long... ids) {
    Log.d("resumeDownload");
    DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
    Cursor cursor = mDownloadManager.query(query);
    try {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        int status = cursor.getInt(cursor
            .getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status != DownloadManager.STATUS_PAUSED) {
          Log.e("Cann only resume a paused download: "
              + cursor.getLong(cursor
              .getColumnIndex(DownloadManager.COLUMN_ID)));
          return;
        }
      }
    } finally {
      cursor.close();
    }
    ContentValues values = new ContentValues();
    values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
    values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
    context.getContentResolver().update(Downloads.CONTENT_URI, values,
        getWhereClauseForIds(ids), getWhereArgsForIds(ids));
  }

  /**
   * Restart the given downloads, which must have already completed
   * (successfully or not).
   *
   * @param ids the IDs of the downloads to restart
   */
  public void restartDownload(Context context, long... ids) {
    Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
    try {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        int status = cursor.getInt(cursor
            .getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status != DownloadManager.STATUS_SUCCESSFUL
            && status != DownloadManager.STATUS_FAILED) {
          Log.e("Cannot restart incomplete download: "
              + cursor.getLong(cursor
              .getColumnIndex(DownloadManager.COLUMN_ID)));
          return;
        }
      }
    } finally {
      cursor.close();
    }

    // Zero current bytes, a total of -1 and a null _data together reset each row to an empty,
    // pending download of unknown size.
    ContentValues values = new ContentValues();
    values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
    values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
    values.putNull(Downloads.DATA);
    values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
    context.getContentResolver().update(Downloads.CONTENT_URI, values,
        getWhereClauseForIds(ids), getWhereArgsForIds(ids));
  }

  /**
   * Pauses only when every matched row is running or pending; the first row in any other state
   * makes the method log and return without writing anything.
   */
  public void pauseDownload(Context context, long... ids) {
    Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
    try {
      for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        int status = cursor.getInt(cursor
            .getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status != DownloadManager.STATUS_RUNNING
            && status != DownloadManager.STATUS_PENDING) {
          Log.e("Can only pause a running download: "
              + cursor.getLong(cursor
              .getColumnIndex(DownloadManager.COLUMN_ID)));
          return;
        }
      }
    } finally {
      cursor.close();
    }

    ContentValues values = new ContentValues();
    // Setting control to paused asks the provider to stop the transfer; no_integrity is set to 1
    // in the same update.
    values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
    values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
    context.getContentResolver().update(Downloads.CONTENT_URI, values,
        getWhereClauseForIds(ids), getWhereArgsForIds(ids));

  }

  /**
   * Builds one "COLUMN_ID = ?" term per id, joined by OR inside brackets; two ids give "(_id = ?
   * OR _id = ? )".
   */
  private String getWhereClauseForIds(long[] ids) {
    StringBuilder whereClause = new StringBuilder();
    whereClause.append("(");
    for (int i = 0; i < ids.length; i++) {
      if (i > 0) {
        whereClause.append("OR ");
      }
      whereClause.append(DownloadManager.COLUMN_ID);
      whereClause.append(" = ? ");
    }
    whereClause.append(")");
    return whereClause.toString();
  }

  /**
   * Each argument lines up by index with a placeholder from getWhereClauseForIds, so both methods
   * must be given the same array.
   */
  private String[] getWhereArgsForIds(long[] ids) {
    String[] whereArgs = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      whereArgs[i] = Long.toString(ids[i]);
    }
    return whereArgs;
  }

  /**
   * Column names and codes of the downloads provider, used by the direct updates in resume,
   * restart and pause.
   */
  private static class Downloads {

    /**
     * The URI to access the downloads provider
     */
    static final Uri CONTENT_URI = Uri
        .parse("content://downloads/my_downloads");

    static final String COLUMN_STATUS = "status";

    static final String COLUMN_CONTROL = "control";

    static final String COLUMN_NO_INTEGRITY = "no_integrity";

    static final String DATA = "_data";

    static final String COLUMN_CURRENT_BYTES = "current_bytes";

    static final String COLUMN_TOTAL_BYTES = "total_bytes";

    /**
     * This download is waiting to start
     */
    static final int STATUS_PENDING = 190;

    /**
     * This download is allowed to run
     */
    static final int CONTROL_RUN = 0;

    /**
     * This download must pause at the first opportunity
     */
    static final int CONTROL_PAUSED = 1;

  }

  /**
   * 安装已下载的apk
   */
  void installApk(Context context) {

    long downloadId = SharedPreferencesHelper.getLong(context,
        "UPDATE_DOWNLOAD_ID");

    String fileUri = getFileUri(downloadId);

    // getFileUri returns an empty string when no row is found, and in that case no installer is
    // launched.
    if (fileUri != null && !fileUri.isEmpty()) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      File file = new File(fileUri.replace("file://", ""));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Uri apkUri = FileProvider.getUriForFile(
            context,
            PackageInfo.getApkPackageName(context) + ".velvonex.fileprovider",
            file);
        intent.setDataAndType(apkUri,
            "application/vnd.android.package-archive");
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that can handle the install intent is explicitly granted read and write
        // access to the content URI.
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          context.grantUriPermission(packageName, apkUri,
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                  | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      } else {
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      // NEW_TASK is required because the context passed in may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Returns the COLUMN_LOCAL_URI value of the download's row, or "" when DownloadManager has no
   * row for the id.
   */
  private String getFileUri(long downloadId) {

    DownloadManager.Query query = new DownloadManager.Query()
        .setFilterById(downloadId);

    String fileUri = "";

    Cursor c = mDownloadManager.query(query);
    if (c != null && c.moveToFirst()) {
      fileUri = c.getString(c
          .getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
    }
    if (c != null) {
      c.close();
    }

    Log.e("getFileUri, the fileUri is " + fileUri);
    return fileUri;
  }

}
