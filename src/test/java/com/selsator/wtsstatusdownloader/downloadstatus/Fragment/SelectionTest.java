/*
 * Runs every test once for the photo screen and once for the video screen. Each run starts from
 * three status files a, b and c, with the matching extension and the current time. Tests select
 * cells by touch and trigger Save or Delete through the action mode's menu. They then check the
 * mode, the grid, the saved copies, the media store inserts and the toasts.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsator.wtsstatusdownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Selection, save and delete, on each screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SelectionTest {
	private final boolean photos;
	private final String extension;
	private File folder;
	private AppCompatActivity activity;
	private RecyclerView grid;

	public SelectionTest(String screen) {
		// Any name other than "photos" runs the video screen.
		photos = screen.equals("photos");
		extension = photos ? ".jpg" : ".mp4";
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][]{{"photos"}, {"videos"}});
	}

	@Before
	public void launchWithThreeFiles() throws Exception {
		folder = App.statuses();
		long now = System.currentTimeMillis();
		for (String name : new String[]{"a", "b", "c"})
			App.status(folder, name + extension, now);
		activity = App.launch();
		grid = App.grid(screen());
	}

	private Fragment screen() {
		return photos ? App.photos(activity) : App.videos(activity);
	}

	private ActionMode mode() {
		// mActionMode is read straight from the fragment; null means no mode is running.
		return photos ? App.photos(activity).mActionMode : App.videos(activity).mActionMode;
	}

	private void select(int... positions) {
		for (int position : positions)
			App.touch(grid, position, mode() == null);
	}

	private void act(int action) {
		mode().getMenu().performIdentifierAction(action, 0);
	}

	private static Set<String> contents(File[] files) throws Exception {
		Set<String> contents = new HashSet<>();
		for (File file : files)
			contents.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		return contents;
	}

	@Test
	public void longPressStartsModeAndTapsChangeIt() {
		App.touch(grid, 0, true);
		ActionMode first = mode();
		assertEquals("1 selected", first.getTitle());
		// The selected cell 0 is framed in the selection colour while cell 1 stays transparent.
		assertNotEquals(((ColorDrawable) grid.getChildAt(0).getBackground()).getColor(),
				((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());

		App.touch(grid, 1, false);
		assertEquals("2 selected", mode().getTitle());

		App.touch(grid, 0, false);
		App.touch(grid, 1, false);
		// Deselecting the last selected cell ends the mode.
		assertNull(mode());

		App.touch(grid, 1, false);
		// A tap with no mode running selects nothing and starts no mode.
		assertNull(mode());
		App.touch(grid, 2, true);
		assertNotSame(first, mode());
		assertEquals("1 selected", mode().getTitle());
	}

	@Test
	public void saveCopiesSelectedFilesAndEndsMode() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "savestatus");
		select(0, 1);
		assertEquals("Save", mode().getMenu().findItem(R.id.action_save).getTitle());
		act(R.id.action_save);

		File[] copies = saved.listFiles();
		assertEquals(2, copies.length);
		for (File copy : copies)
			assertTrue(copy.getName(), copy.getName().matches((photos ? "Image" : "Video") + "-\\d+\\" + extension));
		// Two distinct contents mean cells 0 and 1 were copied from two different sources, not one
		// source twice.
		assertEquals(2, contents(copies).size());
		assertTrue(contents(folder.listFiles()).containsAll(contents(copies)));
		assertEquals((photos ? "Image" : "Video") + " Saved Successfully.....", ShadowToast.getTextOfLatestToast());
		assertNull(mode());

		select(2);
		act(R.id.action_save);

		assertEquals(3, saved.listFiles().length);
		assertEquals(contents(folder.listFiles()), contents(saved.listFiles()));
		Uri table = photos ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		List<String> inserted = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
			assertEquals(table, insert.getUri());
			inserted.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		}
		List<String> paths = new ArrayList<>();
		for (File copy : saved.listFiles())
			paths.add(copy.getPath());
		Collections.sort(inserted);
		Collections.sort(paths);
		// The sorted lists are equal only if every insert went to the matching media table and
		// each copy's path was registered exactly once.
		assertEquals(paths, inserted);
	}

	@Test
	public void saveKeepsEveryEarlierCopy() throws Exception {
		File saved = new File(Environment.getExternalStorageDirectory(), "savestatus");
		saved.mkdirs();
		// Names 0 to 9999 are already taken, so 10001 files afterwards means the new copy found an
		// unused name and overwrote none.
		for (int n = 0; n < 10000; n++)
			new File(saved, (photos ? "Image-" : "Video-") + n + extension).createNewFile();
		select(0);
		act(R.id.action_save);

		assertEquals(10001, saved.listFiles().length);
	}

	@Test
	public void deleteRemovesSelectedFilesAndEndsMode() throws Exception {
		select(0, 1);
		act(R.id.action_delete);

		assertEquals(1, folder.listFiles().length);
		// Deleting two of three leaves one file on disk and one item in the adapter.
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("Delete Successfully.....", ShadowToast.getTextOfLatestToast());
		assertNull(mode());

		// The mode has ended, so this touch is a long press again.
		select(0);
		act(R.id.action_delete);

		assertEquals(0, folder.listFiles().length);
		// With no files left, the grid hides and the placeholder shows.
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, screen().getView().findViewById(photos ? R.id.photolayout : R.id.videolayout).getVisibility());
	}
}
