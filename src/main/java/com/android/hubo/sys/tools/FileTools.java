/*
 * Static helpers for files, directories and app assets. Directories are made by running the shell
 * commands mkdir -p and chmod 700. Files can be read whole as bytes or lines, written as bytes or
 * GB2312 text, copied, deleted recursively, or marked with a .nomedia folder. Most failures are
 * swallowed: the method prints the stack trace or stays silent, then returns false, 0 or null.
 */
package com.android.hubo.sys.tools;

import android.content.Context;

import com.android.hubo.tools.LogBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FileTools {

	/**
	 * Returns true when the path already existed or exists after mkdir runs. The do/while(false)
	 * lets each break jump straight to the return.
	 */
	public static boolean MakeDir(String path) {

		boolean ret = false;

		do {
			if (IsFileOrDirExist(path)) {
				ret = true;
				break;
			}
			// chmod runs both before and after mkdir. The first call targets a path that may not
			// exist yet, and its result is ignored either way.
			AuthFileOrDir(path);
			try {
				// mkdir -p makes missing parents too; the existence check waits for it to end.
				Process mkdir = Runtime.getRuntime().exec(new String[] {"mkdir", "-p", path});
				mkdir.waitFor();
				mkdir.destroy();
				AuthFileOrDir(path);
				// Success is judged by checking that the path exists again, not by mkdir's exit
				// status.
				if (IsFileOrDirExist(path)) {
					ret = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);
		return ret;
	}

	/**
	 * Returns null when open throws IOException, for example when no asset has that name.
	 */
	public static InputStream GetAssetInput(Context context, String name) {
		InputStream ret = null;
		try {
			ret = context.getAssets().open(name);
		} catch (IOException e) {
		}
		return ret;
	}
	
	// 判断asset文件是否存在
	public static boolean ExistAsset(Context context, String name) {
		// An asset whose available() count is 0, such as an empty file, counts as not existing.
		return GetAssetSize(context, name) > 0;
	}

	// 获取asset文件的大小
	// 基于available(), 该值并不一定准确
	public static long GetAssetSize(Context context, String name) {
		// 0 means both "missing" and "unreadable", since both exceptions leave ret at 0.
		long ret = 0;
		InputStream input = GetAssetInput(context, name);
		if (input != null) {
			try {
				int count = input.available();
				input.close();
				ret = count;
			} catch (IOException e) {
			}
		}
		return ret;
	}

	public static byte[] LoadAsset(Context context, String name) {

		byte[] buffer = null;
		InputStream input = GetAssetInput(context, name);
		if (input != null) {
			try {
				// The buffer is sized by available(), and the whole asset is taken with one read()
				// call.
				buffer = new byte[input.available()];
				input.read(buffer);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				buffer = null;
			}
		}

		return buffer;
	}

	public static boolean DeleteFile(String strFile) {
		return DeleteFile(new File(strFile));
	}

	/**
	 * Returns false when nothing exists at the path. For a directory, the children are removed
	 * first because File.delete only removes empty directories. The returned value reflects only
	 * the final delete of the directory itself.
	 */
	public static boolean DeleteFile(File file) {
		boolean ret = false;
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				ret = file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				// listFiles gives null on an I/O or permission error, and then only the
				// directory's own delete is tried.
				if (files != null) {
					for (File ff : files) { // 遍历目录下所有的文件
						DeleteFile(ff); // 把每个文件用这个方法进行迭代
					}
				}
				ret = file.delete(); // 删除文件夹
			}
		}
		return ret;
	}

	public static boolean IsFileOrDirExist(String path) {
		return (new File(path)).exists();
	}

	/**
	 * Mode 700 gives the owner read, write and execute and gives others nothing. Returns false
	 * only when exec or waitFor throws; a nonzero exit from chmod still yields true.
	 */
	public static boolean AuthFileOrDir(String path) {
		boolean ret = true;
		try {
			// for this app alone
			Process chmod = Runtime.getRuntime().exec(new String[] {"chmod", "700", path});
			chmod.waitFor();
			chmod.destroy();
		} catch (IOException | InterruptedException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	public static byte[] BinaryRead(String path) {
		byte[] ret = null;
		File file = new File(path);
		do {
			// A missing path or a directory gives null without any attempt to read.
			if (!(file.exists() && file.isFile())) {
				break;
			}
			try (FileInputStream input = new FileInputStream(file)) {
				ret = new byte[(int) file.length()];
				input.read(ret);
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			}
		} while (false);
		return ret;
	}

	/**
	 * Reading always starts at the beginning of the file. offset is where read() starts storing
	 * inside the returned array, not a position in the file, so the array holds offset + size.
	 */
	public static byte[] BinaryRead(String path, int offset, int size) {
		byte[] ret = null;
		do {
			File file = new File(path);
			if (!(file.exists() && file.isFile())) {
				break;
			}
			try (FileInputStream input = new FileInputStream(file)) {
				ret = new byte[offset + size];
				// Example: offset 4 and size 10 give a 14-byte array. Bytes 0 to 3 stay zero and
				// the file's first bytes land from index 4.
				input.read(ret, offset, size);
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			}
		} while (false);
		return ret;
	}

	// 每行作为一个字符串
	// 返回的字符串数组中,每个字符串作为一行
	// 如果读取失败,则返回null
	public static String[] ReadLines(String path) {

		String[] ret = null;
		byte[] buffer = BinaryRead(path);
		if (buffer != null) {
			// Decoded with the platform default charset, the same one Write(String, String)
			// encodes with.
			String src = new String(buffer);
			ret = ToolKit.FilterString(src, "\n");
		}
		return ret;
	}

	public static boolean Write(String path, String str) {
		return Write(path, str.getBytes());
	}

	public static boolean Write(String path, String[] lines) {
		return Write(path, ToFileContent(lines));
	}

	public static boolean AnsiWrite(String path, String[] lines) {
		return AnsiWrite(path, ToFileContent(lines));
	}

	/**
	 * Overwrites an existing file, since FileOutputStream opened without append truncates it.
	 * Returns false when the path is a directory.
	 */
	public static boolean Write(String path, byte[] buffer) {

		boolean ret = false;

		do {
			File file = new File(path);
			try {
				if (!file.exists()) {
					AuthFileOrDir(path);
					// createNewFile throws IOException when the parent directory is missing, and
					// the method then returns false.
					file.createNewFile();
				}
				if (file.isFile()) {
					FileOutputStream output = new FileOutputStream(file);
					output.write(buffer);
					output.close();
					ret = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} while (false);

		return ret;
	}

	// ANSI写.
	public static boolean AnsiWrite(String path, String str) {

		boolean ret = false;

		do {
			File file = new File(path);
			try {
				if (!file.exists()) {
					AuthFileOrDir(path);
					file.createNewFile();
				}
				if (file.isFile()) {

					// Characters are encoded as GB2312 instead of the platform default used by
					// Write.
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(file), "GB2312");
					osw.write(str);
					osw.flush();
					osw.close();
					ret = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} while (false);

		return ret;
	}

	public static boolean Copy(String src, String path, String name) {

		boolean ret = false;
		File file = new File(src);
		do {
			// The target directory is created first. A missing source or a failed MakeDir returns
			// false.
			if (!(file.exists() && MakeDir(path))) {
				break;
			}

			// path and name are joined with no separator, so path needs a trailing one:
			// "/sdcard/a/" + "b.txt" gives "/sdcard/a/b.txt".
			File newFile = new File(path + name);
			try (FileInputStream input = new FileInputStream(file);
					FileOutputStream output = new FileOutputStream(newFile)) {
				byte[] buffer = new byte[(int) file.length()];
				input.read(buffer);
				output.write(buffer);
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} while (false);

		return ret;
	}

	// 将分行数组用换行符连接成以换行符分割的字符串
	public static String ToFileContent(String[] lines) {
		// Lines are joined with '\n', and the logged length counts chars, not bytes.
		String ret = ToolKit.Combine(lines, '\n');
		LogBase.DoLog(FileTools.class, "file len is " + ret.length());
		return ret;
	}

	public static boolean NoMedia(String dir) {
		String noMediaDir = dir + File.separator + ".nomedia/";
		File dirFile = new File(noMediaDir);
		// mkdirs also creates dir itself if needed. It returns false when the .nomedia directory
		// already exists.
		return dirFile.mkdirs();
	}
}
