/*
 * Watches touches on a RecyclerView without consuming them. Each touch is fed to a
 * GestureDetector, and taps and long presses on the cell under the finger are reported to a
 * RecyclerClickListener.
 */
package com.selsator.wtsstatusdownloader.downloadstatus.Adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap and a long press on a cell of the RecyclerView into onClick and onLongClick, with
 * the cell's adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
	private final GestureDetector gestureDetector;
	private final RecyclerClickListener clickListener;

	public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener clickListener) {
		this.clickListener = clickListener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes the detector report the tap's up event, which is when
				// onClick fires; after a long press the detector sends no tap, so a long press
				// never also clicks.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null)
					clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// The && keeps events outside any cell away from the detector, so gestures only begin over
		// a cell.
		if (child != null && gestureDetector.onTouchEvent(e))
			clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
		// False lets the RecyclerView go on scrolling and handling the touch itself.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
