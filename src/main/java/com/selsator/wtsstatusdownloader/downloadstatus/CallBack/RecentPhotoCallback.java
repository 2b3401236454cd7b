/*
 * Connects the photo grid's action mode to RecentPhotoFragment: Save runs its copyfile() and
 * Delete its deleteRows(). When the mode ends, its setNullToActionMode() runs, after
 * SelectionCallback has already cleared the adapter's selection.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.CallBack;

import android.content.Context;

import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.PhotoAdapter;
import com.selsator.wtsstatusdownloader.downloadstatus.Fragment.RecentPhotoFragment;

import java.io.File;
import java.util.ArrayList;

public class RecentPhotoCallback extends SelectionCallback {
	private final RecentPhotoFragment fragment;

	public RecentPhotoCallback(Context context, PhotoAdapter adapter, RecentPhotoFragment fragment, ArrayList<File> files) {
		super(adapter);
		this.fragment = fragment;
	}

	@Override
	void save() {
		fragment.copyfile();
	}

	@Override
	void delete() {
		fragment.deleteRows();
	}

	@Override
	void ended() {
		fragment.setNullToActionMode();
	}
}
