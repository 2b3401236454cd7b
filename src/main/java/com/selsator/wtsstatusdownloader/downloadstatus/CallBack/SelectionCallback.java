/*
 * Runs a contextual action mode for a MediaAdapter's selection and sends its two menu items to
 * subclass hooks. When the mode is destroyed, the selection is cleared before ended() lets the
 * screen drop its mode reference. The grid then repaints unselected, and a later long press starts
 * a fresh mode.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.CallBack;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.selsator.wtsstatusdownloader.R;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.MediaAdapter;

/**
 * The action mode of a grid's selection, with the actions Save and Delete. However the mode ends,
 * the adapter's selection is cleared and the screen is told, so the next long press starts a new
 * mode.
 */
abstract class SelectionCallback implements ActionMode.Callback {
	private final MediaAdapter adapter;

	SelectionCallback(MediaAdapter adapter) {
		this.adapter = adapter;
	}

	abstract void save();

	abstract void delete();

	abstract void ended();

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.menu_selection, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the mode the menu was not changed, leaving the inflated items as they are.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save:
				save();
				return true;
			case R.id.action_delete:
				delete();
				return true;
		}
		// Any other item is reported as unhandled.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		adapter.removeSelection();
		ended();
	}
}
