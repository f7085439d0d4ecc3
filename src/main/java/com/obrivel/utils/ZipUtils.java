package com.obrivel.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks book packages: one LANG.xml at the top and an optional images folder.
 */
public class ZipUtils {

	/**
	 * Unpacks the whole stream into targetDir. An existing file is kept unless overwriteAssets is
	 * set. Entries that would land outside targetDir are refused. Returns false on any error.
	 */
	public static boolean decompressBook(BufferedInputStream in, File targetDir, boolean overwriteAssets) {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			String root = targetDir.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(targetDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				if (file.exists() && !overwriteAssets) {
					continue;
				}
				try (OutputStream out = new FileOutputStream(file)) {
					int read;
					while ((read = zip.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.e("ZipUtils", "Rozbaleni knihy selhalo", e);
			return false;
		}
	}
}
