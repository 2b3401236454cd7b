/*
 * Launches the app as its launcher would and checks that both the photo and the video screens are
 * shown, meaning each fragment's view and all its ancestors are visible and attached.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Fragment;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsBothScreens() throws Exception {
		AppCompatActivity activity = App.launch();

		assertTrue(App.photos(activity).getView().isShown());
		assertTrue(App.videos(activity).getView().isShown());
	}
}
