/*
 * Builds the app's folder tree and checks whether storage can be used. makeDirectoryFolder creates
 * the folders under external storage, but only after hasStorage(true) succeeds. hasStorage(true)
 * checks the mount state and then proves writability with checkFsWritable, which creates and
 * deletes a probe file. makeDirectoryFolderInner builds the same folder names under the app cache
 * directory and needs no storage check. Folders that already exist are kept, and a folder that
 * cannot be created is logged rather than thrown.
 */
package com.telratra.app.framework.utils.file;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DirectoryUtils {
	public static final String TAG = DirectoryUtils.class.getSimpleName();

	private final static String APP_NAME = "Campus";
	/**
	 * Separators on both sides let a root plus this plus a folder name form a full path, for
	 * example root + "/Campus/" + "log" gives root/Campus/log.
	 */
	public final static String APP_FILE_PATH = File.separator + APP_NAME
			+ File.separator;

	// 存放日志目录
	public final static String ROOT_FOLD_LOG = "log";
	// 存放缓存目录（包括html文本缓存）
	public final static String ROOT_FOLD_CACHE = "cache";
	// 存放数据库目录
	public final static String ROOT_FOLD_DB = "db";
	// 存放音频文件目录
	public final static String ROOT_FOLD_AUDIO = "audio";

	// 存放语音文件目录
	public final static String ROOT_FOLD_VOICE = "voice";
	// 存放视频目录
	public final static String ROOT_FOLD_VIDEO = "video";
	// 存放图片目录
	public final static String ROOT_FOLD_IMAGE = "image";
	// 存放壁纸目录
	public final static String ROOT_FOLD_WALLPAGE = "wallpage";
	// 存放头像目录
	public final static String ROOT_FOLD_PROFILE = "profile";

	/**
	 * Does nothing unless external storage is mounted and the write probe succeeds. It keeps going
	 * after a failed mkdirs, so one bad folder does not stop the others.
	 */
	public static void makeDirectoryFolder() {
		String[] directoriesStrings = new String[] { ROOT_FOLD_LOG,
				ROOT_FOLD_CACHE, ROOT_FOLD_DB, ROOT_FOLD_AUDIO,
				ROOT_FOLD_VOICE, ROOT_FOLD_VIDEO, ROOT_FOLD_IMAGE,
				ROOT_FOLD_WALLPAGE, ROOT_FOLD_PROFILE };
		if (hasStorage(true)) {
			for (int i = 0; i < directoriesStrings.length; i++) {
				File path = new File(Environment
						.getExternalStorageDirectory().toString()
						+ APP_FILE_PATH + directoriesStrings[i]);
				if (!path.exists()) {
					if (!path.mkdirs()) {
						Log.e(TAG, "create path file: " + path.getPath()
								+ " failed");
					}
				}
			}
		}
	}

	/**
	 * A null context creates nothing. Unlike the external variant, this runs with no mount or
	 * write check.
	 */
	public static void makeDirectoryFolderInner(Context context) {
		if (context != null) {
			String[] directoriesStrings = new String[] { ROOT_FOLD_LOG,
					ROOT_FOLD_CACHE, ROOT_FOLD_DB, ROOT_FOLD_AUDIO,
					ROOT_FOLD_VOICE, ROOT_FOLD_VIDEO, ROOT_FOLD_IMAGE,
					ROOT_FOLD_WALLPAGE, ROOT_FOLD_PROFILE };
			for (int i = 0; i < directoriesStrings.length; i++) {
				File path = new File(context.getCacheDir().toString()
						+ APP_FILE_PATH + directoriesStrings[i]);
				if (!path.exists()) {
					if (!path.mkdirs()) {
						Log.e(TAG, "create path file: " + path.getPath()
								+ " failed");
					}
				}
			}
		}
	}
	
	/**
	 * The probe goes into DCIM, which is created if missing. If DCIM cannot be made, the volume
	 * counts as not writable.
	 */
	private static boolean checkFsWritable() {
		// Create a temporary file to see whether a volume is really writeable.
		// It's important not to put it in the root directory which may have a
		// limit on the number of files.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString()
				+ "/DCIM";
		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		File f = new File(directoryName, ".probe");
		try {
			// Remove stale file if any
			if (f.exists()) {
				// Removes a leftover probe first, because createNewFile returns false when the
				// file already exists and that would be misread as a read-only volume.
				f.delete();
			}
			if (!f.createNewFile()) {
				return false;
			}
			// Deletes the probe so a successful check leaves nothing behind.
			f.delete();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}
	
	public static boolean hasStorage() {
		return hasStorage(true);
	}

	/**
	 * Returns true only in three cases: mounted and the probe passes, mounted with no write
	 * requirement, or read-only when writes are not required. For example, MEDIA_MOUNTED_READ_ONLY
	 * with requireWriteAccess true returns false.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		Log.v(TAG, "storage state is " + state);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				boolean writable = checkFsWritable();
				Log.v(TAG, "storage writable is " + writable);
				return writable;
			} else {
				return true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
}
