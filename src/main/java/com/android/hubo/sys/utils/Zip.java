/*
 * Extracts zip archives into a directory and builds archives from a file or a directory tree.
 * Unzip writes each entry under the target directory and skips entries that resolve outside it. It
 * returns a Bundle naming the archive's main directory, or null when the stream itself fails.
 * DoZip opens the output file and recurses through the tree, writing entries as it goes.
 */
package com.android.hubo.sys.utils;

import android.os.Bundle;

import com.android.hubo.tools.LogBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip {
	static final int BUFFER = 4096;
	public static final String MAIN_DIR = "MAIN_DIR";
	public static final String FILES = "FILES";
	public static final String SRC_ZIP_SIZE = "SRC_ZIP_SIZE";
	public static final String SRC_FILE = "SRC_FILE";
	
	static Bundle BuildInfo(String mainDir) {
		Bundle bundle = new Bundle();
		bundle.putString(MAIN_DIR, mainDir);
		return bundle;
	}
	static void HandleParent(File file) {
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}
	static void HandleDir(File dir) {
		LogBase.DoLogI(Zip.class, "Unzip: dir " + dir.getPath());
		dir.mkdirs();
	}
	/**
	 * Returns the new main directory: the file's parent when mainDir contains it as a substring,
	 * otherwise mainDir unchanged. With mainDir "/sd/out/a/" and the file "/sd/out/b.txt", the
	 * parent "/sd/out" is contained, so the result narrows to "/sd/out".
	 */
	static String HandleFile(ZipInputStream zin, File file, String mainDir) throws IOException {
		file.createNewFile();
		LogBase.DoLogI(Zip.class, "Unzip: file " + file.getPath());
		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file), BUFFER)) {
			byte[] data = new byte[BUFFER]; 
			int count;
			while ((count = zin.read(data, 0, BUFFER)) != -1) {
				bos.write(data, 0, count);
			}
			bos.flush();
		}
		String parent = file.getParent();
		if (!mainDir.contains(parent)) {
			parent = mainDir;
		}
		return parent;
	}
	public static Bundle Unzip(InputStream input, final String dir) {
		String mainDir = dir;
		
		try (ZipInputStream zin = new ZipInputStream(
					new BufferedInputStream(input))) {
			ZipEntry zipEntry;
			int fileCount = 0;
			// dir must end with a separator, because entry names are appended to it directly:
			// "/sd/out" plus "a.txt" gives "/sd/outa.txt", which fails the root check and is
			// skipped.
			String root = new File(dir).getCanonicalPath() + File.separator;
			try {
				while ((zipEntry = zin.getNextEntry()) != null) {
					try {
						String path = dir + zipEntry.getName();
						File file = new File(path);
						// an entry that would land outside dir is skipped
						if (!file.getCanonicalPath().startsWith(root))
							throw new IOException("entry outside " + dir + ": " + zipEntry.getName());
						LogBase.DoLogI(Zip.class, "dir " + file.isDirectory() + " path " + path);
						HandleParent(file);
						
						if (path.endsWith(File.separator)) {
							HandleDir(file);
							// Only directory entries seen before the first file set mainDir. For
							// dir "/sd/out/", the entry "a/" followed by "a/b.txt" leaves mainDir
							// as "/sd/out/a".
							if (fileCount == 0) {
								mainDir = path;
							}
						} else {
							mainDir = HandleFile(zin, file, mainDir);
						    
							fileCount += 1;
						}
					} catch (Exception e) {
						// A failing entry is logged, and the loop moves on to the next one.
						LogBase.DoLogE(Zip.class, "unzip err:" + e); 
					}
				}
			} catch (Exception e) {
				LogBase.DoLogE(Zip.class, "failed to unzip to "+dir);
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			LogBase.DoLogE(Zip.class, "failed to unzip to "+dir);
			e.printStackTrace();
			return null;
		}
		return BuildInfo(mainDir);
	}

	public static Bundle Unzip(String input, String dir) {
		Bundle bundle = null;
		try {
			// The FileInputStream is closed by the try-with-resources on the ZipInputStream that
			// wraps it.
			bundle = Unzip(new FileInputStream(input), dir);
			LogBase.DoLogE(Zip.class, "size " + new File(input).length() + " file " + input);
			if (bundle != null) {
				bundle.putLong(SRC_ZIP_SIZE, new File(input).length());
				bundle.putString(SRC_FILE, input);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		return bundle;
	}

	public static boolean DoZip(String input, String output,
			boolean isDataDir) {
		try {
			File outFile = new File(output);
			File parentFile = outFile.getParentFile();
			parentFile.mkdirs();
			outFile.createNewFile();
			ZipOutputStream bufferedOutputStream = new ZipOutputStream(
					new FileOutputStream(output));
			File file = new File(input);
			String base = "";
			// With isDataDir, the tree is stored under the input's own name, so "/data/x" yields
			// the entries "x/" and "x/f.txt"; otherwise its children sit at the archive root, as
			// "f.txt".
			if (isDataDir)
				base = file.getName();
			LogBase.DoLog(Zip.class, "src = " + input + " des = " + output + " base = " + base);
			try {
				DoZip(bufferedOutputStream, file, base);
			} finally {
				bufferedOutputStream.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure, including one partway through the archive, returns false, and the
			// partly written output file is left in place.
			LogBase.DoLogE(Zip.class, e.toString());
			e.printStackTrace();
		}
		return false;
	}

	public static void DoZip(ZipOutputStream zipOut, File file, String base)
			throws Exception { // 方法重载
		LogBase.DoLogI(Zip.class, "DoZip path " + file.getPath() + " base = " + base);

		if (file.isDirectory()) {
			LogBase.DoLogI(Zip.class, "IsDir");
			if (base.length() > 0) {
				// The root call, whose base is empty, writes no directory entry; each nested
				// directory gets an entry named with a trailing "/".
				zipOut.putNextEntry(new ZipEntry(base + "/"));
			}
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				String append = "";
				if (base.length() > 0) {
					append = base + File.separator;
				}
				DoZip(zipOut, files[i], append + files[i].getName());
			}
		} else {
			LogBase.DoLogI(Zip.class, "IsFile");
			// putNextEntry closes the previous entry, so each file's bytes, copied one at a time,
			// land in their own entry.
			zipOut.putNextEntry(new ZipEntry(base));
			try (FileInputStream fis = new FileInputStream(file)) {
				int temp;
				while ((temp = fis.read()) != -1) {
					zipOut.write(temp);
				}
			}
		}
	}
}
