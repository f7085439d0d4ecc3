package com.obrivel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the DownloadManager puts a downloaded book: the app's external Downloads folder.
 */
public class FileUtils {

	public static String getFileName(String code) {
		return code + ".zip";
	}

	/**
	 * Makes sure the folder exists and holds no earlier download under the same name. False when
	 * external storage is not available.
	 */
	public static boolean prepareDir4Download(String code, Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
			return false;
		}
		File old = new File(dir, getFileName(code));
		return !old.exists() || old.delete();
	}
}
