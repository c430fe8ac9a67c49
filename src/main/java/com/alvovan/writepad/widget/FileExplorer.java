package com.alvovan.writepad.widget;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the external storage: ".." goes up (never above the storage root), folders come first
 * and then files, each sorted by name. Tapping a folder opens it; tapping a file hands it to
 * processFileClick.
 */
public abstract class FileExplorer extends ListActivity {

	private static final String UP = "..";

	private File root;
	/**
	 * The files behind the rows, in row order; the ".." row holds the parent folder.
	 */
	private final List<File> entries = new ArrayList<File>();

	protected abstract void processFileClick(File file);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		browseTo(root);
	}

	private void browseTo(File folder) {
		entries.clear();
		List<String> names = new ArrayList<String>();
		if (!folder.equals(root) && folder.getParentFile() != null) {
			entries.add(folder.getParentFile());
			names.add(UP);
		}
		File[] files = folder.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if (f1.isDirectory() != f2.isDirectory()) {
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		for (File file : files) {
			entries.add(file);
			names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			browseTo(file);
		} else {
			processFileClick(file);
		}
	}
}
