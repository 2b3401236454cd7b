/*
 * Shows one cell per file and tracks which cells are selected, keyed by adapter position rather
 * than by file. Subclasses supply only the picture through thumbnail(), and binding reads the
 * selection to fade and frame each cell. toggleSelection() and removeSelection() change the
 * selection and repaint every cell. getSelectedIds() copies the selected files' paths into the
 * shared list the subclass passed in, so it must run before anyone reads that list.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsator.wtsstatusdownloader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid of files, one cell each, with the selection that the action mode works on. A selected
 * cell gets a coloured frame and a faded picture.
 */
public abstract class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
	/**
	 * The grid's contents: position n in the grid is files.get(n).
	 */
	private final ArrayList<File> files;
	private final Context context;
	private final ArrayList<ItemModel> selectedItems;
	/**
	 * Holds only selected positions, each mapped to true; an absent position reads as false, so
	 * size() is the selected count.
	 */
	private final SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	MediaAdapter(ArrayList<File> files, Context context, ArrayList<ItemModel> selectedItems) {
		this.files = files;
		this.context = context;
		this.selectedItems = selectedItems;
	}

	/** The picture that the cell shows for this file, or null for none. */
	abstract Bitmap thumbnail(File file);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Every bind re-reads the selection, which is why the toggles repaint through
		// notifyDataSetChanged() instead of touching views.
		boolean selected = mSelectedItemsIds.get(position);
		holder.thumbnail.setImageBitmap(thumbnail(files.get(position)));
		holder.thumbnail.setAlpha(selected ? 0.5f : 1f);
		holder.itemView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.selected_item) : Color.TRANSPARENT);
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	public void toggleSelection(int position) {
		if (mSelectedItemsIds.get(position))
			mSelectedItemsIds.delete(position);
		else
			mSelectedItemsIds.put(position, true);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Fills this adapter's static list of selected items with exactly the selected files, in grid
	 * order, and returns the selected positions.
	 */
	public SparseBooleanArray getSelectedIds() {
		// Clearing first drops entries left by an earlier call; keys come out in ascending order,
		// so selecting cell 2 and then cell 0 yields the paths for 0 and then 2.
		selectedItems.clear();
		for (int i = 0; i < mSelectedItemsIds.size(); i++)
			selectedItems.add(new ItemModel(files.get(mSelectedItemsIds.keyAt(i)).getPath()));
		return mSelectedItemsIds;
	}

	public void removeSelection() {
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView thumbnail;

		ViewHolder(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.thumbnail);
		}
	}
}
