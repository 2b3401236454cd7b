/*
 * Holds one file path, fixed at construction, which MediaAdapter.getSelectedIds() builds for each
 * selected cell.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Adpater;

/**
 * One selected file, as the fragments read it from PhotoAdapter.ImageItemModel and
 * VideoAdapter.VedioitemModel.
 */
public class ItemModel {
	private final String file;

	public ItemModel(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}
}
