/*
 * A dialog for browsing directories from a starting folder and choosing a file, which is reported
 * through Callback. Create wraps a FileSelectView in an AlertDialog. The view keeps the current
 * path and rebuilds its rows on each click: LoadFilesInfo lists the folder, ParseFiles turns
 * entries into row maps, and a SimpleAdapter binds each map's "img", "name" and "path" keys to the
 * row layout. Clicking a file calls OnChoose, which dismisses the dialog and calls back, so Create
 * must have run first.
 */
package com.android.hubo.sys.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.hubo.sys.adapt.R_Adapt;
import com.android.hubo.sys.views.datalist.ViewConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenFileDialog {

	public static final String LAYOUT = "OpenFileDialog";

	public static final String FILE = "FILE_TYPE";

	public static final String Empty = "";
	public static final String Folder = ".";
	public static final String Parent = "..";
	public static final String ROOT = "/";

	private static final String OnErrorMsg = "No rights to access!";

	Activity mOwner;
	Dialog mDialog;
	Callback mCallback;

	public interface Callback {
		public void OnFileChoose(String file);
	}

	public OpenFileDialog(Activity context, Callback callback) {

		mOwner = context;
		mCallback = callback;
	}

	void OnChoose(String file) {
		// Nothing happens, not even the callback, while no dialog has been created.
		if (mDialog != null) {
			mDialog.dismiss();
			mCallback.OnFileChoose(file);
		}
	}

	public Dialog Create(String title, String root, String suffix) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mOwner);
		// The view lists its folder at once in its constructor. Each Create replaces mDialog with
		// a fresh dialog and view.
		FileSelectView view = new FileSelectView(mOwner, root, suffix);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.setTitle(title);
		return mDialog;
	}

	// 文件选择对话框操作控件.
	class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private String mPath = ROOT;
		String mRoot = ROOT;
		private List<Map<String, Object>> mList = null;
		private String mSuffix = "";

		// 创建文件选择列表.
		// root - 所搜主目录
		// suffix - 需要筛选的文件后缀名, 每个后缀以"."开头, 为空则无限制
		public FileSelectView(Context context, String root, String suffix) {
			super(context);
			mPath = root;
			mRoot = root;
			// The filter is lowercased once and then searched as plain text, for example
			// ".txt.log".
			mSuffix = (suffix == null) ? "" : suffix.toLowerCase();
			setOnItemClickListener(this);
			RefreshFileList();
		}

		// extract suffix name
		private String GetSuffix(String fullName) {
			int dix = fullName.lastIndexOf('.');
			// Takes the text after the last dot: "a.tar.gz" gives "gz", and "README" gives "".
			return (dix < 0) ? "" : fullName.substring(dix + 1);
		}

		private int GetImageId(String key) {
			return R_Adapt.Image(key);
		}

		File[] LoadFilesInfo() {
			File[] files = null;
			try {
				// Null when the path is not a readable directory; RefreshFileList treats that as
				// an error.
				files = new File(mPath).listFiles();
			} catch (Exception e) {
			}
			return files;
		}

		Map<String, Object> Unit(String name, String path, int imageId) {
			Map<String, Object> ret = new HashMap<String, Object>();
			ret.put("name", name);
			ret.put("path", path);
			ret.put("img", imageId);
			return ret;
		}

		Map<String, Object> RootUnit() {
			// The root row uses the full root path as its name; onItemClick recognises it by that
			// name.
			return Unit(mRoot, mRoot, GetImageId(ROOT));
		}

		Map<String, Object> ParentUnit() {
			// The parent row stores the current path, and its parent is taken only when the row is
			// clicked.
			return Unit(Parent, mPath, GetImageId(Parent));
		}

		Map<String, Object> FolderUnit(File file) {
			return Unit(file.getName(), file.getPath(), GetImageId(Folder));
		}

		Map<String, Object> FileUnit(File file, String suffix) {
			int icon = GetImageId(FILE);
			return Unit(file.getName(), file.getPath(), icon);
		}

		// 分析目录下的文件列表, 返回要显示的列表.
		ArrayList<Map<String, Object>> ParseFiles(File[] files) {

			// 是否不限制后缀
			boolean bSuffixsEmpty = true;
			if (mSuffix != null && mSuffix.length() > 0)
				bSuffixsEmpty = false;

			// 分析当前路径下的子目录, 将其加入到路径数组中
			ArrayList<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
			ArrayList<Map<String, Object>> lfolders = new ArrayList<Map<String, Object>>();
			ArrayList<Map<String, Object>> lfiles = new ArrayList<Map<String, Object>>();

			// If current dir is not root, the first dir shown is root dir. The
			// second dir shown is it's parent dir
			// Then are the others...
			if (!mPath.equals(mRoot)) {
				// The root row is skipped when ".." already leads to root. With root "/sdcard",
				// "/sdcard/a" shows only "..", while "/sdcard/a/b" shows the root row and "..".
				if (!mRoot.equals((new File(mPath)).getParent()))
					retList.add(RootUnit());
				retList.add(ParentUnit());
			}

			for (File file : files) {

				if (file.isDirectory()) {

					File[] temp = file.listFiles();
					// Empty or unreadable folders are hidden.
					if (temp == null || temp.length <= 0)
						continue;

					lfolders.add(FolderUnit(file));
				} else if (file.isFile()) {

					String sf = GetSuffix(file.getName()).toLowerCase();
					// With the filter ".txt.log", "a.TXT" gives suffix "txt", finds ".txt" and is
					// kept. "notes" has no suffix and is dropped.
					if (!bSuffixsEmpty
							&& (sf.length() <= 0 || mSuffix.indexOf("." + sf) < 0))
						// mSuffix中每个后缀以"."开头, 以"."加后缀名进行匹配
						continue;
					lfiles.add(FileUnit(file, sf));
				}
			}

			// Folders come before files, each group in the order listFiles returned it.
			retList.addAll(lfolders);
			retList.addAll(lfiles);
			return retList;
		}

		// 刷新文件列表.
		// 返回当前目录下的文件总数(含目录), -1表示错误
		private int RefreshFileList() {

			File[] files = LoadFilesInfo();
			// On failure the old list and path stay shown, a toast appears, and -1 is returned.
			if (files == null) {
				Toast.makeText(getContext(), OnErrorMsg, Toast.LENGTH_SHORT)
						.show();
				return -1;
			}

			// 将所有文件添加到ListView中
			mList = ParseFiles(files);
			SimpleAdapter adapter = new SimpleAdapter(this.getContext(), mList,
					R_Adapt.Layout(LAYOUT), new String[] { "img", "name",
							"path" }, new int[] { R_Adapt.View(ViewConfig.V_R_ICON),
							R_Adapt.View(ViewConfig.V_R_CAPTION),
							R_Adapt.View(ViewConfig.V_R_SUB1) });
			this.setAdapter(adapter);
			return files.length;
		}

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			String path = (String) mList.get(position).get("path");
			String name = (String) mList.get(position).get("name");
			// Rows are told apart by name first (root row, then ".."), and only then by path.
			if (name.equals(mRoot))
				mPath = mRoot;
			else if (name.equals(Parent))
				mPath = (new File(path)).getParent();
			else {
				File fl = new File(path);
				// Choosing a file returns at once, so the list is not refreshed.
				if (fl.isFile()) {
					OnChoose(path);
					return;
				} // callback
				if (fl.isDirectory())
					mPath = path;
			}
			RefreshFileList();
		}
	}

}
