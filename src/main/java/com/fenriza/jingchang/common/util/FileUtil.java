/*
 * Resolves app storage directories under a root chosen by getRootPath: the external storage path
 * when it is mounted, otherwise the app's internal files directory. The directory helpers append a
 * relative path to that root, create missing directories with mkdirs and return the result. Only
 * getOrCreateAppDir checks afterwards that a directory really exists, and it returns null if none
 * does. The other helpers list the plain files in a directory and take file names out of paths.
 */
package com.fenriza.jingchang.common.util;

import android.content.Context;
import android.os.Environment;

import com.fenriza.jingchang.component.application.MyApplication;
import com.fenriza.jingchang.component.control.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件与目录工具类。应用目录放在 SD 卡根目录下(如 /sdcard/jingchang/pic/)，
 * SD 卡不可用时放在应用内部的 files 目录下。
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * SD 卡根目录，SD 卡没有挂载时返回 null
	 */
	public static String getExternalStorageDirectory(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * 应用内部的 files 目录
	 */
	public static String getInternalFileDirectory(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 存储根目录：SD 卡优先，否则为内部 files 目录
	 */
	private static String getRootPath() {
		String root = getExternalStorageDirectory(MyApplication.getInstance());
		if (root == null) {
			root = getInternalFileDirectory(MyApplication.getInstance());
		}
		return root;
	}

	/**
	 * 取得根目录下的目录，不存在时创建，例如 getOrCreateAppDir("/jingchang/pic/")
	 * @return 目录；无法创建时返回 null
	 */
	public static File getOrCreateAppDir(String dirPath) {
		File dir = new File(getRootPath() + dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// mkdirs can fail without throwing, so the isDirectory check also rejects a path that
		// exists as a regular file.
		return dir.isDirectory() ? dir : null;
	}

	/**
	 * 应用目录下某个子目录的路径(不以 "/" 结尾)，不存在时创建，
	 * 例如 getAppSavePath("video") 为 根目录/jingchang/video
	 */
	public static String getAppSavePath(String name) {
		File dir = new File(getRootPath() + "/jingchang/" + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 本地作品(小视频)目录 /jingchang/smallvideo/，不存在时创建
	 */
	public static File getLocalVideoDir() {
		File dir = new File(getRootPath() + Constants.FILE_SMALL_VIDEO);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 本地作品封面目录 /jingchang/smallvideocover/，不存在时创建
	 */
	public static File getCoverDir() {
		File dir = new File(getRootPath() + Constants.FILE_SMALL_VIDEO_COVER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 目录下的文件(不含子目录)；目录不存在时为空列表
	 */
	public static List<File> listFile(String dirPath) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(dirPath).listFiles();
		// listFiles gives null when the path is missing or is not a directory, and that case
		// leaves the returned list empty.
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		return list;
	}

	/**
	 * 路径中的文件名，例如 /a/b/c.mp4 为 c.mp4
	 */
	public static String getFileName(String filePath) {
		if (filePath == null) {
			return "";
		}
		// With no separator, lastIndexOf gives -1 and the whole string is returned, so c.mp4 stays
		// c.mp4.
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 路径中不带扩展名的文件名，例如 /a/b/c.mp4 为 c
	 */
	public static String getFileNameNoFormat(String filePath) {
		String name = getFileName(filePath);
		int point = name.lastIndexOf('.');
		// point > 0 keeps a name that starts with a dot, such as .nomedia, whole, and a name with
		// no dot comes back unchanged.
		return point > 0 ? name.substring(0, point) : name;
	}
}
