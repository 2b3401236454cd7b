/*
 * Lists recent .jpg files from the statuses folder under external storage in a two-column grid,
 * and lets the user select items to delete them or save copies. onCreateView scans the folder
 * through getListFiles, builds a PhotoAdapter, and shows an empty-state layout when nothing passes
 * the filter. A swipe (through onRefresh and refresh) and deleteRows repeat the same scan and
 * rebuild the adapter. A long press starts a contextual action mode through RecentPhotoCallback,
 * and while that mode is open, taps toggle selection too. deleteRows and copyfile act on the
 * static PhotoAdapter.ImageItemModel list and end by finishing the action mode, so they expect it
 * to be open.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.wtsstatusdownloader.R;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.PhotoAdapter;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.RecyclerClickListener;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.RecyclerTouchListener;
import com.selsator.wtsstatusdownloader.downloadstatus.CallBack.RecentPhotoCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class RecentPhotoFragment extends Fragment  
		implements SwipeRefreshLayout.OnRefreshListener{
	public static final String TAG ="Home";
	View view;
	RecyclerView mRecyclerViewMediaList;
	RelativeLayout photolayout;
	/**
	 * Resolved once when the class loads, from the external storage root at that time; every scan
	 * and the action-mode callback read this path.
	 */
	private static final String WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory()
			+ "/WhatsApp/Media/.Statuses";
	private static final int MY_PERMISSION_REQUEST_READ_FINE_LOCATION = 111;
	PhotoAdapter adapter;
	TextView photo_info;
	/**
	 * Non-null only while the contextual action bar is open; onClick uses it to decide whether a
	 * tap selects, and deleteRows and copyfile call finish on it.
	 */
	ActionMode mActionMode;
	SwipeRefreshLayout swipeRefreshLayout;
	private static int REFRESH_DELAY = 3000;
	LinearLayoutManager mLinearLayoutManager;

	public RecentPhotoFragment() {
	}

	
	/**
	 * Creates missing parent folders and the target file, then transfers source.size() bytes from
	 * position 0 of the source channel into the destination. FileOutputStream truncates an
	 * existing destination on open, so the result matches the source. Both channels are closed in
	 * finally even when the transfer throws, and any IOException goes to the caller.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		if(!destFile.getParentFile().exists())
			destFile.getParentFile().mkdirs();

		if(!destFile.exists()) {
			destFile.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		}
		finally {
			if(source != null) {
				source.close();
			}
			if(destination != null) {
				destination.close();
			}
		}
	}


	@Override
	public View onCreateView(
			LayoutInflater layoutInflater,
			ViewGroup viewGroup,
			Bundle bundle) {

		View view=layoutInflater.inflate(R.layout.photo_fragment,viewGroup,false);

		// Two cells per row; what each cell shows is up to PhotoAdapter.
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);

		mRecyclerViewMediaList = view.findViewById(R.id.recyclerViewMedia);
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

		mRecyclerViewMediaList.setHasFixedSize(true);
		mRecyclerViewMediaList.setLayoutManager(mGridLayoutManager);
		mRecyclerViewMediaList.setNestedScrollingEnabled(false);

		photolayout = view.findViewById(R.id.photolayout);
		photo_info = view.findViewById(R.id.photos_info);
		// The adapter gets its own scan of the folder; the emptiness check below scans again
		// rather than reading the adapter.
		adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());

		mRecyclerViewMediaList.setAdapter(adapter);
		adapter.notifyDataSetChanged();


		// An empty folder, or one with no recent .jpg, shows photolayout in place of the grid.
		// Only this method changes photo_info; deleteRows and refresh leave it as set here.
		if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
		{
			photolayout.setVisibility(View.VISIBLE);
			mRecyclerViewMediaList.setVisibility(View.GONE);
			photo_info.setVisibility(View.GONE);

		}
		else
		{
			photolayout.setVisibility(View.GONE);
			mRecyclerViewMediaList.setVisibility(View.VISIBLE);
			photo_info.setVisibility(View.VISIBLE);

		}

		swipeRefreshLayout.setOnRefreshListener(this);

		implementRecyclerViewClickListeners();

		return  view;
	}

	private void implementRecyclerViewClickListeners() {
		// Taps and long presses both come through RecyclerTouchListener, which reports the touched
		// adapter position.
		mRecyclerViewMediaList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerViewMediaList, new RecyclerClickListener() {
			@Override
			public void onClick(View view, int position) {

				//If ActionMode not null select item
				if (mActionMode != null)
					onListItemSelect(position);
			}

			@Override
			public void onLongClick(View view, int position) {

				// A long press always toggles, so it is the only way to start a selection.
				onListItemSelect(position);
			}
		}));
	}

	/**
	 * Toggles one position, then keeps the action mode in step with the selection count. The first
	 * selected item opens the mode with a RecentPhotoCallback holding this fragment, the adapter
	 * and a fresh scan. Dropping to zero selected finishes the mode; otherwise the title is
	 * updated, e.g. three toggled-on items give "3 selected".
	 */
	private void onListItemSelect(int position) {
		adapter.toggleSelection(position);//Toggle the selection
		boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not
		if (hasCheckedItems && mActionMode == null)
			// there are some selected items, start the actionMode
		{
			mActionMode =
					((AppCompatActivity)getActivity()).startSupportActionMode(new RecentPhotoCallback(getActivity(),adapter,RecentPhotoFragment.this,getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));

		}
		else if (!hasCheckedItems && mActionMode != null)
			// there no selected items, finish the actionMode
			mActionMode.finish();

		if (mActionMode != null)
			//set action mode title on item selection
			mActionMode.setTitle(adapter
					.getSelectedCount() + " selected");
	}

	/**
	 * Clears the stored action mode so taps stop selecting and the next long press opens a new
	 * one; it does not finish the mode itself.
	 */
	public void setNullToActionMode () {
		if (mActionMode != null)
			mActionMode = null;
	}

	/**
	 * Deletes from disk every existing file named by the entries in PhotoAdapter.ImageItemModel
	 * and logs each delete that fails. It then empties that list and rebuilds the grid from a new
	 * scan, so deleted files drop out. Expects mActionMode to be open, since it ends by calling
	 * finish on it.
	 */
	public void deleteRows() {
		adapter.getSelectedIds();

		for (int i = 0; i < PhotoAdapter.ImageItemModel.size();i ++)
		{
				File file = new File(PhotoAdapter.ImageItemModel.get(i).getFile());
            if(file.exists ()){
                if(file.delete ()){
                    Log.e("file Deleted",  "file Deleted");

                } else {
                    Log.e("file not Deleted",  "file not Deleted");
                    System.out.println("file not Deleted");
                }
            }

        }
		// Emptied here so a later delete or save does not act on these entries again.
		PhotoAdapter.ImageItemModel.clear();

		adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());
		mRecyclerViewMediaList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
		{
			photolayout.setVisibility(View.VISIBLE);
			mRecyclerViewMediaList.setVisibility(View.GONE);
		}
		else
		{
			photolayout.setVisibility(View.GONE);
			mRecyclerViewMediaList.setVisibility(View.VISIBLE);
		}
		Toast.makeText(getActivity(),"Delete Successfully.....",Toast.LENGTH_SHORT).show();
		mActionMode.finish();
	}

	/**
	 * Saves a copy of each file named in PhotoAdapter.ImageItemModel through copyfileMultiple,
	 * then shows a toast and closes the action mode. Unlike deleteRows, it leaves the list as it
	 * is.
	 */
	public void copyfile() {
		adapter.getSelectedIds();


			for (int i = 0; i < PhotoAdapter.ImageItemModel.size();i ++)
            {
            	Log.e("filepath",PhotoAdapter.ImageItemModel.get(i).getFile());

            	copyfileMultiple(PhotoAdapter.ImageItemModel.get(i).getFile());
			}

		Toast.makeText(getActivity(),"Image Saved Successfully.....",Toast.LENGTH_SHORT).show();


		//Close cab
		mActionMode.finish();
	}


	/**
	 * Returns the .jpg files directly inside parentDir that were last modified after the day two
	 * days before today. Whole days are compared: both dates are formatted as yyyy-MM-dd and
	 * parsed back to midnight. If today is day D, the cutoff is D-2, so files from D-1 and D pass
	 * and one from D-2 does not. A missing or unreadable folder makes listFiles return null, which
	 * yields an empty list.
	 */
	private ArrayList<File> getListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<>();
		File[] files = parentDir.listFiles();
		if(files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".jpg") && !inFiles.contains(file)) {
					Date lastModDate = new Date(file.lastModified());



					String ft = new SimpleDateFormat("yyyy-MM-dd").format(lastModDate);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();

					calendar.add(Calendar.DATE, -2);
					String yesterday = formatter.format(calendar.getTime());

					Date d1 = new Date();
					Date d2 = new Date();

					try {
						d1 = formatter.parse(ft);
						d2 = formatter.parse(yesterday);
						if (d2.before(d1)) {
							inFiles.add(file);

						} else {
							Log.e("File last modifi ", "false");
						}

					}
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return inFiles;
	}

	/**
	 * Called by onRefresh on a swipe, and public so other code can trigger the same delayed
	 * reload.
	 */
	public void refresh() {
		swipeRefreshLayout.setRefreshing(true);

		// The Handler posts to the thread that calls refresh, so the grid is rebuilt there after
		// REFRESH_DELAY (3000 ms) with the indicator showing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// stop the refresh indicator and reload the list

				swipeRefreshLayout.setRefreshing(false);
				// A new adapter replaces the old one, so any selection held by the previous
				// adapter leaves the grid with it.
				adapter = new PhotoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());

				mRecyclerViewMediaList.setAdapter(adapter);
				adapter.notifyDataSetChanged();


				if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
				{
					photolayout.setVisibility(View.VISIBLE);
					mRecyclerViewMediaList.setVisibility(View.GONE);
				}
				else
				{
					photolayout.setVisibility(View.GONE);
					mRecyclerViewMediaList.setVisibility(View.VISIBLE);
				}

			}
		}, REFRESH_DELAY);

	}

	@Override
	public void onRefresh() {
		refresh();

	}

	/**
	 * Registers a JPEG that is already written to disk by inserting a MediaStore row whose DATA
	 * column holds filePath, with DATE_TAKEN set to now. It copies no bytes and ignores the
	 * returned URI.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {

		ContentValues values = new ContentValues();
		Log.e("path", filePath);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.MediaColumns.DATA, filePath);


		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Copies one file into "savestatus" on external storage under a random name "Image-0.jpg" to
	 * "Image-9999.jpg", or the next free number when that name is taken, so no earlier saved copy
	 * is replaced. Only a finished copy is added to the gallery.
	 */
	public void copyfileMultiple (String filepath)
    {
		File targetDir;

		File file = new File (filepath);
		String root = Environment.getExternalStorageDirectory().toString();
		targetDir = new File(root + "/savestatus");

		targetDir.mkdirs();

		Random rand = new Random();

		// Example: n = 42 with Image-42.jpg and Image-43.jpg present gives Image-44.jpg; the
		// counter may pass 9999, so Image-10000.jpg can occur.
		int n = rand.nextInt(10000);
		File target = new File (targetDir,"Image-" + n +".jpg");
		while (target.exists())
			target = new File (targetDir,"Image-" + ++n +".jpg");
		try {

			// When copyFile throws, the exception is only printed and the gallery step is skipped;
			// the caller is not told.
			copyFile(file, target);
			addImageToGallery(target.getPath(), getActivity());

		} catch (IOException ee) {
			ee.printStackTrace();

		}

	}


}
