/*
 * Static helpers for file-system chores: age-based cleanup, recursive sizing and deletion,
 * existence checks, and creating files or directories along with their parents. The recursive and
 * creating methods are synchronized on the class, so none of them runs at the same time as
 * another. getDirSize and deletePath check for an empty path and then delegate to the File-based
 * versions.
 */
package com.lorrovio.sdk.utils;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
	
	private static String separator = File.separator;
	
	private static char separatorChar = File.separatorChar;
	
	/**
	 * 递归删除目录下最后修改时间早于指定毫秒数之前的文件。
	 * 
	 * @param directory 指定目录
	 * @param millisecond 保留时长（毫秒）
	 * @return 删除的文件数
	 */
	public synchronized static int deleteFilesOlderThan(File directory, long millisecond) {
		int deletedCount = 0;
		// E.g. a millisecond value of 86400000 deletes entries last modified more than a day
		// before the call.
		long cutoffTime = System.currentTimeMillis() - millisecond;
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Recursing first lets an old directory be deleted once its contents are gone;
					// a directory that still has entries fails to delete and is not counted.
					deletedCount = deletedCount + deleteFilesOlderThan(file, millisecond);
				}
				if (file.lastModified() < cutoffTime) {
					// 删除文件
					if (file.delete()) {
						deletedCount++;
					}
				}
			}
		}
		return deletedCount;
	}
	
	/**
	 * 获取文件的大小。
	 * 
	 * @return 一个文件的大小
	 */
	public synchronized static long getSize(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		// A plain file returns its own length; a directory sums its files recursively, and
		// directory entries themselves add nothing.
		if (f.isDirectory()) {
			for (File file : flist) {
				if (file.isDirectory()) {
					size = size + getSize(file);
				} else {
					size = size + file.length();
				}
			}
		} else
			size = f.length();
		return size;
	}
	
	/**
	 * 判断文件是否存在
	 * @param filePath 文件路径
	 * @return 是否存在
	 */
	public static boolean isFileExists(String filePath) {
		boolean result = false;
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// Directories give false, so setLastModified and getFileLength treat them as missing.
			if (file != null && file.exists() && file.isFile()) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 设置文件最后一次修改时间。
	 * @param path 文件路径
	 * @param time 时间值
	 * @return 是否设置成功
	 */
	public static boolean setLastModified(String path, long time) {
		return isFileExists(path) ? new File(path).setLastModified(time) : false;
	}
	
	/**
	 * 重命名文件
	 * @param path 文件来源路径
	 * @param destPath 文件目标路径
	 * @return 是否重命名成功
	 */
	public static boolean renameFile(String path, String destPath) {
		File file = new File(path);
		// Only regular files are renamed; directories and missing paths return false.
		if (file != null && file.isFile()) {
			File destFile = new File(destPath);
			return file.renameTo(destFile);
		}
		return false;
	}
	
	/**
	 * 获取文件长度（大小）
	 * @param path 文件路径
	 * @return 文件长度
	 */
	public static long getFileLength(String path) {
		return isFileExists(path) ? new File(path).length() : 0l;
	}
	

	/**
	 * 递归地删除文件夹
	 * 
	 * @param dir 文件夹
	 * @return 是否删除成功
	 */
	public synchronized static boolean deleteRecursively(File dir) {
		// Depth-first; the first child that fails stops the walk and returns false, leaving the
		// rest in place, and a path that no longer exists counts as deleted.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String element : children) {
				boolean success = deleteRecursively(new File(dir, element));
				if (!success) {
					return false;
				}
			}
		}
		return dir.exists() ? dir.delete() : true;
	}
	
	/**
	 * 创建一个文件
	 * @param path 文件路径
	 * @return 文件对象
	 */
	public synchronized static File createFile(String path) {
		if (!StringUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isFile()) {
				return file;
			}
			// A bare name has no parent, so it yields null; a path naming an existing directory
			// also yields null because createNewFile returns false.
			File parentFile = file.getParentFile();
			if (parentFile != null && (parentFile.isDirectory() || parentFile.mkdirs())) {
				try {
					if (file.createNewFile()) {
						return file;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public synchronized static File createDir(String path) {
		if (!StringUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isDirectory() || file.mkdirs()) {
				return file;
			}
		}
		return null;
	}

	public synchronized static long getDirSize(String path) {
		return StringUtils.isEmpty(path) ? 0 : getSize(new File(path));
	}
	
	public synchronized static boolean deletePath(String path) {
		return !StringUtils.isEmpty(path) ? deleteRecursively(new File(path)) : false;
	}

	/**
	 * 按扩展名判断是否是图片文件（jpg、jpeg、png、gif、bmp、webp，不分大小写）
	 */
	public static boolean isImageFile(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return false;
		}
		// toLowerCase uses the default locale.
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
	}
}
