/*
 * Lists recent .mp4 files from the statuses folder under external storage in a two-column grid,
 * and lets the user select items to delete them or save copies. onCreateView, refresh and
 * deleteRows each scan the folder with getListFiles, build a new VideoAdapter, and switch between
 * the grid and the empty-state videolayout. A long press opens a contextual action mode through
 * RecentVedioCallback; while that mode is open, taps also toggle selection. deleteRows and
 * copyfile work on the static VideoAdapter.VedioitemModel list, empty it, and finish the action
 * mode, so both need it to be open.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.RecyclerClickListener;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.RecyclerTouchListener;
import com.selsator.wtsstatusdownloader.downloadstatus.Adpater.VideoAdapter;
import com.selsator.wtsstatusdownloader.downloadstatus.CallBack.RecentVedioCallback;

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

public class RecentVideoFragment extends Fragment  
		implements SwipeRefreshLayout.OnRefreshListener{
	public static final String TAG ="Home";
	View view;
	RecyclerView mRecyclerView;

	private static final int MY_PERMISSION_REQUEST_READ_FINE_LOCATION = 111;
	VideoAdapter videoAdapter;
	/**
	 * Non-null only while the contextual action bar is open; taps select items only then, and
	 * deleteRows and copyfile call finish on it.
	 */
	ActionMode mActionMode;
	RelativeLayout videolayout;
	TextView video_info;
	private static int REFRESH_DELAY = 3000;
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Resolved once at class load from the external storage root; every scan and the action-mode
	 * callback use it.
	 */
	private static final String WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory()
			+ "/WhatsApp/Media/.Statuses";
	/**
	 * Creates missing parent folders and the target, then transfers source.size() bytes from
	 * offset 0 into the destination channel. An existing target is truncated on open, so the copy
	 * replaces its contents. The channels are closed in finally, and any IOException reaches the
	 * caller.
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

	LinearLayoutManager mLinearLayoutManager;

	public RecentVideoFragment() {
	}
	

	@Override
	public View onCreateView(
			LayoutInflater layoutInflater,
			ViewGroup viewGroup,
			Bundle bundle) {

		View view=layoutInflater.inflate(R.layout.vedio_fragment,viewGroup,false);

		GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
		mRecyclerView = view.findViewById(R.id.recyclerViewMedia);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.setNestedScrollingEnabled(false);

		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
		videolayout = view.findViewById(R.id.videolayout);
		video_info = view.findViewById(R.id.video_info);
		// The adapter is built from one scan; the size check below runs a second scan of the same
		// folder.
		videoAdapter  = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());
		mRecyclerView.setAdapter(videoAdapter);
		videoAdapter.notifyDataSetChanged();


		// When nothing passes the filter, videolayout replaces the grid. video_info is toggled
		// only here, not by deleteRows or refresh.
		if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
		{
			videolayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			video_info.setVisibility(View.GONE);
		}
		else
		{
			videolayout.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			video_info.setVisibility(View.VISIBLE);


		}
		swipeRefreshLayout.setOnRefreshListener(this);

		implementRecyclerViewClickListeners();

		return  view;
	}
	/**
	 * Registers one touch listener for taps and long presses; RecyclerTouchListener reports the
	 * touched adapter position.
	 */
	private void implementRecyclerViewClickListeners() {
		mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerClickListener() {
			@Override
			public void onClick(View view, int position) {

				// Without an open action mode a tap does nothing here; only a long press can start
				// selecting.
				if (mActionMode != null)
					onListItemSelect(position);

			}

			@Override
			public void onLongClick(View view, int position) {
				//Select the item on long click
				onListItemSelect(position);
			}
		}));
	}

	/**
	 * Toggles the position and keeps the action mode in step with the count. The first selection
	 * opens the mode with a RecentVedioCallback given this fragment, the adapter and a fresh scan.
	 * When no selection is left, the mode is finished; otherwise the title shows the count, e.g.
	 * "2 selected" after two items are toggled on.
	 */
	private void onListItemSelect(int position) {
		videoAdapter.toggleSelection(position);
		boolean hasCheckedItems = videoAdapter.getSelectedCount() > 0;

		if (hasCheckedItems && mActionMode == null)
			// there are some selected items, start the actionMode
		{
			mActionMode =
					((AppCompatActivity)getActivity()).startSupportActionMode(new RecentVedioCallback(getActivity(),videoAdapter,RecentVideoFragment.this,getListFiles(new File(WHATSAPP_STATUSES_LOCATION))));

		}
		else if (!hasCheckedItems && mActionMode != null)
			// there no selected items, finish the actionMode
			mActionMode.finish();

		if (mActionMode != null)
			//set action mode title on item selection
			mActionMode.setTitle(videoAdapter
					.getSelectedCount() + " selected");
	}
	/**
	 * Drops the stored mode without finishing it, so taps stop selecting until the next long
	 * press.
	 */
	public void setNullToActionMode () {
		if (mActionMode != null)
			mActionMode = null;
	}


	/**
	 * Deletes each existing file named in VideoAdapter.VedioitemModel and logs failed deletes. It
	 * then clears the list and rebuilds the grid from a new scan, so removed videos disappear.
	 * Ends by finishing mActionMode, which must be open.
	 */
	public void deleteRows() {
		videoAdapter.getSelectedIds();

		for (int i = 0; i < VideoAdapter.VedioitemModel.size();i ++)
		{
			File file = new File(VideoAdapter.VedioitemModel.get(i).getFile());
			if(file.exists ()){
				if(file.delete ()){
					Log.e("file Deleted",  "file Deleted");

				} else {
					Log.e("file not Deleted",  "file not Deleted");
					System.out.println("file not Deleted");
				}
			}

		}
		VideoAdapter.VedioitemModel.clear();

		videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());
		mRecyclerView.setAdapter(videoAdapter);
		videoAdapter.notifyDataSetChanged();

		if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
		{
			videolayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
		else
		{
			videolayout.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		Toast.makeText(getActivity(),"Delete Successfully.....",Toast.LENGTH_SHORT).show();
		mActionMode.finish();
	}
	/**
	 * Copies every file named in VideoAdapter.VedioitemModel through copyfileMultiple and empties
	 * the list, so later actions start fresh. It then shows a toast and closes the action mode.
	 */
	public void copyfile() {
		videoAdapter.getSelectedIds();


		for (int i = 0; i < VideoAdapter.VedioitemModel.size();i ++)
		{
			Log.e("filepath",VideoAdapter.VedioitemModel.get(i).getFile());

			copyfileMultiple(VideoAdapter.VedioitemModel.get(i).getFile());
		}
		VideoAdapter.VedioitemModel.clear();

		Toast.makeText(getActivity(),"Video Saved Successfully.....",Toast.LENGTH_SHORT).show();


		//Close cab
		mActionMode.finish();
	}
	/**
	 * Copies one video into "savestatus" on external storage under a random name "Video-0.mp4" to
	 * "Video-9999.mp4", or the next free number when that name is taken, so no earlier saved copy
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

		// Example: n = 7 with Video-7.mp4 present and Video-8.mp4 free yields Video-8.mp4; the
		// counter may pass 9999.
		int n = rand.nextInt(10000);
		File target = new File (targetDir,"Video-" + n +".mp4");
		while (target.exists())
			target = new File (targetDir,"Video-" + ++n +".mp4");
		try {

			// On IOException the trace is printed and the gallery step is skipped; the caller is
			// not told.
			copyFile(file, target);
			addVideoToGallery(target, getActivity());

		} catch (IOException ee) {
			ee.printStackTrace();

		}


	}


	/**
	 * Inserts a MediaStore video row for a file already on disk, with TITLE set to the current
	 * time in milliseconds, MIME type video/mp4 and DATA pointing at the path. It then broadcasts
	 * a media-scanner intent carrying the returned content URI. Both calls go through
	 * getActivity(), so the fragment must be attached.
	 */
	public void addVideoToGallery(File file, Context context) {
		Log.e("path", file.getAbsolutePath());
		ContentValues values = new ContentValues();

		values.put(MediaStore.Video.Media.TITLE, System.currentTimeMillis());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.MediaColumns.DATA,file.getPath());
		Uri uri = getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));


	}

	/**
	 * Keeps the .mp4 files directly in parentDir whose last-modified day is after the day two days
	 * ago. Both dates go through yyyy-MM-dd and back, which drops the time of day. With today as
	 * day D, files from D-1 or D pass and those from D-2 or earlier fail. A null result from
	 * listFiles, such as for a missing folder, gives an empty list.
	 */
	private ArrayList<File> getListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<>();
		File[] files = parentDir.listFiles();
		if(files != null) {


			for (File file : files) {
				if (file.getName().endsWith(".mp4") && !inFiles.contains(file)) {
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
	 * Run by onRefresh on a swipe; public so other code can trigger the same delayed reload.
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
				// A fresh adapter replaces the old one, so the grid's earlier selection state goes
				// with it.
				videoAdapter = new VideoAdapter(getListFiles(new File(WHATSAPP_STATUSES_LOCATION)),getActivity());
				mRecyclerView.setAdapter(videoAdapter);
				videoAdapter.notifyDataSetChanged();

				if (getListFiles(new File(WHATSAPP_STATUSES_LOCATION)).size()==0)
				{
					videolayout.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				}
				else
				{
					videolayout.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
				}
				Log.e("asdas","finish");
			}
		}, REFRESH_DELAY);

	}
	@Override
	public void onRefresh() {
		refresh();

	}
}
