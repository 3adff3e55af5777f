/*
 * Measures and deletes directory trees recursively; getCacheSize sums file lengths through
 * getFolderSize and scales the total to the largest unit that keeps it under 1024.
 */
package com.drabelio.DrabelioClient.utils;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理：统计目录大小、删除目录下的文件
 */
public class DataCleanManager {

	/** 目录（含子目录）大小，格式化为 B/KB/MB/GB */
	public static String getCacheSize(File file) throws Exception {
		double size = getFolderSize(file);
		String[] units = {"B", "KB", "MB", "GB"};
		int i = 0;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		// For example, 1572864 bytes becomes 1536 KB and then 1.50MB; a total under 1024 prints as
		// a whole number of bytes, such as 500B.
		return i == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[i]);
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or for an unreadable or missing path; only a plain
		// file adds its length.
		if (files == null)
			return file.isFile() ? file.length() : 0;
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/** 删除目录下的全部文件；deleteThisPath 为 true 时连同该路径本身一起删除 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always removed together with their own paths; deleteThisPath
				// applies only to the top path.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath)
			file.delete();
	}
}
