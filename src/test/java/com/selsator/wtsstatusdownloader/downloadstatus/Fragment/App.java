/*
 * Test helpers that find the statuses folder the fragments read, write dated status files into it,
 * start the launcher activity under Robolectric and simulate touches on a grid. Every helper that
 * changes UI state drains the main looper afterwards, so posted work has run before the test
 * looks.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selsator.wtsstatusdownloader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app as its launcher does and acts on its screens as a user would. */
final class App {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	private App() {
	}

	/** The statuses folder that the screens read, emptied. */
	static File statuses() throws Exception {
		// Reading the fragment's private constant by reflection keeps the tests on the same path
		// the app uses.
		Field location = RecentPhotoFragment.class.getDeclaredField("WHATSAPP_STATUSES_LOCATION");
		location.setAccessible(true);
		File folder = new File((String) location.get(null));
		folder.mkdirs();
		// Deleting each file leaves the folder present but empty, so every test starts from
		// nothing.
		for (File file : folder.listFiles())
			file.delete();
		return folder;
	}

	/** Writes a status file holding its own name, last modified at the given time. */
	static File status(File folder, String name, long modified) throws IOException {
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Each file holds its own name, so copies can be matched to their sources by content.
			out.write(name.getBytes("UTF-8"));
		}
		// Set after the stream closes, since writing would otherwise leave the modification time
		// at the moment of writing.
		file.setLastModified(modified);
		return file;
	}

	static AppCompatActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity is found through the package's launch intent, as the home screen would
		// start it, rather than named directly.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so the fragments in the
		// layout exist and have views.
		AppCompatActivity started = (AppCompatActivity) Robolectric.buildActivity(activity, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	static RecentPhotoFragment photos(AppCompatActivity activity) {
		return (RecentPhotoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.recent_photos);
	}

	static RecentVideoFragment videos(AppCompatActivity activity) {
		return (RecentVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.recent_videos);
	}

	static RecyclerView grid(Fragment screen) {
		return screen.getView().findViewById(R.id.recyclerViewMedia);
	}

	/** Touches a cell of the grid: a long press, or else a tap. */
	static void touch(RecyclerView grid, int position, boolean longPress) {
		// Idling first lets pending layout finish, so findViewByPosition() finds the cell.
		shadowOf(Looper.getMainLooper()).idle();
		View cell = grid.getLayoutManager().findViewByPosition(position);
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding past the long-press timeout plus 100 ms lets the detector's delayed long press
		// fire; 50 ms is short enough to count as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
