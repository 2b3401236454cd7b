/*
 * Checks what the grids list and show: photos and videos by extension, only files modified since
 * the start of yesterday, and placeholders when nothing is found or the folder is missing. It also
 * checks the three-second reload after a pull. Each test empties the statuses folder, writes files
 * with chosen times, then launches the app.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selsator.wtsstatusdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	/**
	 * When found, the placeholder is gone while the grid and the info view show; otherwise it is
	 * the reverse.
	 */
	private static void assertShown(Fragment screen, int placeholder, int info, boolean found) {
		View view = screen.getView();
		assertEquals(found ? View.GONE : View.VISIBLE, view.findViewById(placeholder).getVisibility());
		assertEquals(found ? View.VISIBLE : View.GONE, App.grid(screen).getVisibility());
		assertEquals(found ? View.VISIBLE : View.GONE, view.findViewById(info).getVisibility());
	}

	@Test
	public void gridsShowRecentPhotosAndVideos() throws Exception {
		File folder = App.statuses();
		long now = System.currentTimeMillis();
		App.status(folder, "today.jpg", now);
		App.status(folder, "yesterday.jpg", now - App.DAY);
		App.status(folder, "old.jpg", now - 4 * App.DAY);
		App.status(folder, "note.txt", now);
		App.status(folder, "today.mp4", now);

		AppCompatActivity activity = App.launch();

		// Of the five files, old.jpg is four days old and note.txt is neither photo nor video,
		// which leaves two photo cells and one video cell.
		assertEquals(2, App.grid(App.photos(activity)).getChildCount());
		assertShown(App.photos(activity), R.id.photolayout, R.id.photos_info, true);
		assertEquals(1, App.grid(App.videos(activity)).getChildCount());
		assertShown(App.videos(activity), R.id.videolayout, R.id.video_info, true);
	}

	@Test
	public void emptyOrMissingFolderShowsPlaceholders() throws Exception {
		App.statuses();
		AppCompatActivity empty = App.launch();
		assertShown(App.photos(empty), R.id.photolayout, R.id.photos_info, false);
		assertShown(App.videos(empty), R.id.videolayout, R.id.video_info, false);

		// The folder can be deleted because statuses() has just emptied it; the second launch then
		// finds no folder at all.
		App.statuses().delete();
		AppCompatActivity missing = App.launch();
		assertShown(App.photos(missing), R.id.photolayout, R.id.photos_info, false);
		assertShown(App.videos(missing), R.id.videolayout, R.id.video_info, false);
	}

	/** A file from the first moment of yesterday is listed; one from the last of the day before is not. */
	@Test
	public void listingKeepsTodayAndYesterdayOnly() throws Exception {
		File folder = App.statuses();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		yesterday.set(Calendar.MILLISECOND, 0);
		// start is local midnight at the beginning of yesterday; a file at exactly start is kept,
		// and one a second earlier is dropped.
		long start = yesterday.getTimeInMillis();
		App.status(folder, "kept.jpg", start);
		App.status(folder, "dropped.jpg", start - 1000);
		App.status(folder, "kept.mp4", start);
		App.status(folder, "dropped.mp4", start - 1000);

		AppCompatActivity activity = App.launch();

		// getItemCount() counts the adapter's list regardless of how many cells are laid out.
		assertEquals(1, App.grid(App.photos(activity)).getAdapter().getItemCount());
		assertEquals(1, App.grid(App.videos(activity)).getAdapter().getItemCount());
	}

	@Test
	public void pullToRefreshReloadsAfterThreeSeconds() throws Exception {
		File folder = App.statuses();
		long now = System.currentTimeMillis();
		App.status(folder, "a.jpg", now);
		App.status(folder, "b.jpg", now);
		AppCompatActivity activity = App.launch();
		// c.jpg is written after launch, so only a reload can list it.
		App.status(folder, "c.jpg", now);

		// A pull ends in onRefresh() once the spinner's animation ends, an end that Robolectric's
		// animation runner never reports: the pull is handed on here as the widget would.
		App.photos(activity).onRefresh();
		SwipeRefreshLayout pull = App.photos(activity).getView().findViewById(R.id.swipe_refresh_layout);
		// At 2900 ms the reload is still pending, so the spinner turns and the grid still has two
		// items; the next 100 ms reaches 3000 ms, where the list reloads with three and the
		// spinner stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));

		assertTrue(pull.isRefreshing());
		assertEquals(2, App.grid(App.photos(activity)).getAdapter().getItemCount());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertFalse(pull.isRefreshing());
		assertEquals(3, App.grid(App.photos(activity)).getChildCount());
	}
}
