/*
 * Connects the video grid's action mode to RecentVideoFragment: Save runs its copyfile() and
 * Delete its deleteRows(). When the mode ends, its setNullToActionMode() runs, after
 * SelectionCallback has already cleared the adapter's selection.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.CallBack;

import android.content.Context;

import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.VideoAdapter;
import com.selsator.wtsstatusdownloader.downloadstatus.Fragment.RecentVideoFragment;

import java.io.File;
import java.util.ArrayList;

public class RecentVedioCallback extends SelectionCallback {
	private final RecentVideoFragment fragment;

	public RecentVedioCallback(Context context, VideoAdapter adapter, RecentVideoFragment fragment, ArrayList<File> files) {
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
