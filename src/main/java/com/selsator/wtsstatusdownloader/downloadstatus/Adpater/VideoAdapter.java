/*
 * Supplies MediaAdapter with a frame taken from each video and binds its selection to the shared
 * static list VedioitemModel.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * The video grid: each cell shows a frame of the video.
 */
public class VideoAdapter extends MediaAdapter {
	/** The selected videos, as getSelectedIds() last left them. */
	public static final ArrayList<ItemModel> VedioitemModel = new ArrayList<>();

	public VideoAdapter(ArrayList<File> files, Context context) {
		super(files, context, VedioitemModel);
	}

	@Override
	Bitmap thumbnail(File file) {
		// MINI_KIND asks for the smaller thumbnail size; when no frame can be read the result is
		// null and the cell shows no picture.
		return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
