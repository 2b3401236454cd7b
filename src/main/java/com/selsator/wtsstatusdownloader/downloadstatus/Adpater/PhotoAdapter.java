/*
 * Supplies MediaAdapter with decoded photos as thumbnails and binds its selection to the shared
 * static list ImageItemModel.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo grid: each cell shows the photo itself, decoded at a quarter of its size.
 */
public class PhotoAdapter extends MediaAdapter {
	/** The selected photos, as getSelectedIds() last left them. */
	public static final ArrayList<ItemModel> ImageItemModel = new ArrayList<>();

	public PhotoAdapter(ArrayList<File> files, Context context) {
		super(files, context, ImageItemModel);
	}

	@Override
	Bitmap thumbnail(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each side is divided by four, so a 4000×3000 photo decodes to 1000×750, a sixteenth of
		// the pixels; a file that cannot be decoded yields null and an empty cell.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
