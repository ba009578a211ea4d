/*
 * Base Application that installs secondary dex files during attachBaseContext when the VM version
 * is below 2.1 or cannot be parsed. installMultiDex compares a stamp file, holding the version
 * code and the apk modification time, with the installed apk to spot the first launch after an
 * install or update. On that launch, with the app's own task in front, it creates a lock file,
 * starts a loading activity and blocks until the lock file is deleted. onCreate is final and calls
 * the subclass hook onMultiDexReady in every process except the ':dex' one.
 */
package com.evrovan.toptennews.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.util.Pair;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SogouMultiDexApplication extends Application {
  private String processName;
  /**
   * Computed once when the class loads; when true, attachBaseContext skips installMultiDex
   * entirely.
   */
  private final static boolean isVmMultiDexCapable = isMultiDexVm(System.getProperty("java.vm.version"));
  
  @Override
  protected void attachBaseContext(Context context) {
    // Resolved first because installMultiDex acts differently in the main and ':dex' processes; it
    // is null if this pid is not listed.
    processName = getProcessName(context, android.os.Process.myPid());
    if (!isVmMultiDexCapable) {
      installMultiDex(context);
    }
    super.attachBaseContext(context);
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    if (!isDexProcess(getApplicationContext(), processName)) {
      onMultiDexReady();
    }
  }
  
  /**
   * Matches major.minor with an optional third part and treats 2.1 or higher as capable: "2.1.0"
   * gives major 2, minor 1 and true, "1.6.0" gives false, and null or a string that does not fully
   * match, such as "2.1.0-rc", gives false.
   */
  static boolean isMultiDexVm(String vmVersion) {
    boolean isMultiDex = false;
    if (vmVersion == null) {
      return false;
    }
    Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?");
    Matcher matcher = pattern.matcher(vmVersion);
    if (matcher.matches()) {
      try {
        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        if (major > 2 || major == 2 && minor >= 1) {
          isMultiDex = true;
        }
      } catch (NumberFormatException exception) {
        isMultiDex = false;
      }
    }
    return isMultiDex;
  }
  
  private void installMultiDex(Context context) {
    boolean ret = false;
    Pair<Integer, Long> stamp = readDexStamp(context);
    // A missing stamp counts as version 0, so any non-zero current version code reads as a change.
    boolean isVersionChange = (((stamp != null) ? stamp.first : 0) != getAppVersionCode(context));
    long firstApkTime = 0;
    File packageFile = new File(context.getPackageResourcePath());
    if (packageFile.exists()) {
      firstApkTime = packageFile.lastModified();
    }
    // the stored stamp no longer matches the installed apk
    boolean isFirstInst = (((stamp != null) ? stamp.second : 0L) != firstApkTime) || isVersionChange;
    // The loading-screen path is taken only when the app's own task is in front; otherwise the
    // install runs inline with no lock and the stamp is saved. An empty top package also leads to
    // the inline branch.
    if (isFirstInst && getTopActivityPackage(context).equals(context.getPackageName())) {
      // In the ':dex' process nothing is installed here on a first launch.
      if (isDexProcess(context, processName)) {
        return;
      }
      File lockFile = new File(context.getFilesDir(), "dexlock");
      if (!lockFile.exists()) {
        try {
          // ret ends true when this process should install and save the stamp itself without
          // waiting: createNewFile returning false, or an I/O error. After the lock is created and
          // the loading activity launched, ret is false, so the process waits.
          ret = lockFile.createNewFile();
          if (ret) {
            launchDexLoading(context, lockFile.getAbsolutePath());
            ret = false;
          } else {
            ret = true;
          }
        } catch (IOException e) {
          e.printStackTrace();
          ret = true;
        }
      } else if (context.getPackageName().equals(processName)) {
        launchDexLoading(context, lockFile.getAbsolutePath());
      }
      if (!ret) {
        // Blocks until the lock file is removed, then installs; the stamp is not written on this
        // path.
        waitForDexLock(context);
        performMultiDexInstall(context);
      } else {
        performMultiDexInstall(context);
        saveDexStamp(context);
      }
    } else {
      performMultiDexInstall(context);
      if (isFirstInst) {
        saveDexStamp(context);
      }
    }
  }
  
  /**
   * Writes the int version code followed by the long apk modification time, the same order
   * readDexStamp reads them back in; an existing stamp is deleted first, and any error is only
   * printed.
   */
  public static void saveDexStamp(Context context) {
    File file = null;
    DataOutputStream writer = null;
    try {
      file = new File(context.getPackageResourcePath());
      long time = file.lastModified();
      File stampFile = new File(context.getFilesDir(), "dexstamp");
      if (stampFile.exists()) {
        stampFile.delete();
      }
      stampFile.createNewFile();
      writer = new DataOutputStream(new FileOutputStream(stampFile));
      writer.writeInt(getAppVersionCode(context));
      writer.writeLong(time);
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Returns null when the file is absent or cannot be read in full, which installMultiDex treats
   * as a first install.
   */
  private static Pair<Integer, Long> readDexStamp(Context context) {
    Pair<Integer, Long> stamp = null;
    File stampFile = new File(context.getFilesDir(), "dexstamp");
    if (stampFile.exists()) {
      DataInputStream reader = null;
      try {
        reader = new DataInputStream(new FileInputStream(stampFile));
        int version = reader.readInt();
        long time = reader.readLong();
        stamp = new Pair<Integer, Long>(version, time);
      } catch (Throwable e) {
        e.printStackTrace();
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Throwable e) {
            e.printStackTrace();
           }
        }
      }
    }
    return stamp;
  }
  
  public static int getAppVersionCode(Context context) {
    int versionCode = 0;
    try {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      versionCode = 0;
    }
    return versionCode;
  }
  
  private void performMultiDexInstall(Context context) {
    long start = System.currentTimeMillis();
    MultiDex.install(context);
    long end = System.currentTimeMillis();
  }
  
  private static boolean isDexProcess(Context context, String processName) {
    return (context.getPackageName() + ":dex").equals(processName);
  }
  
  static void log(String str) {
  }
  
  private static void waitForDexLock(Context context) {
    File lockFile = new File(context.getFilesDir(), "dexlock");
    // Polls every 50 ms with no timeout; an interrupt is printed and the loop keeps waiting.
    while (lockFile.exists()) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
  
  private void launchDexLoading(Context context, String lockFile) {
    Intent intent = new Intent(context, DexLoadingActivity.class);
    intent.putExtra("dexlock_path", lockFile);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  private static String getTopActivityPackage(Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
    if (tasks != null && tasks.size() > 0) {
      return tasks.get(0).topActivity.getPackageName();
    }
    return "";
  }
  
  private static String getProcessName(Context context, int pid) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
    if (appProcessInfos != null) {
      for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
        if (info.pid == pid) {
          return info.processName;
        }
      }
    }
    return null;
  }
  
  protected abstract void onMultiDexReady();
}
