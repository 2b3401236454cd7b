/*
 * Only inflates activity_main; all loading, selection, saving and deleting happen in the two
 * fragments that layout declares.
 */
package com.selsator.wtsstatusdownloader.downloadstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selsator.wtsstatusdownloader.R;

/**
 * The launcher activity: its layout creates RecentPhotoFragment and RecentVideoFragment and shows
 * both, one above the other.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
