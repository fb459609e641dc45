package com.miterix.pillreminder.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class attaches focus listeners to the edit text fields inside a container, and when one is focused
 * it watches the bottom of the container on screen to detect the keyboard opening and settling.
 *
 * if you want, you can receive callbacks alerting you to when the keyboard begins opening and when it
 * settles.  callbacks occur on a worker thread.
 *
 */
public final class KeyboardScrollHelper implements View.OnFocusChangeListener {
	/**
	 * Set when a focus starts a watch and cleared by the worker when it finishes. Focus changes in
	 * between start no new watch.
	 */
	private volatile boolean keyboardShown;
	public  KeyboardScrollHelper.ScrollThread scrollThread;
	private ViewGroup container;
	private List<EditText> editTexts;
	private InputMethodManager inputMethodManager;
	private View focusedView;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the helper must be built
	 * on the UI thread. Message 0 clears the field's focus there.
	 */
	private final Handler handler = new Handler() {
		@Override public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					if (focusedView != null) {
						focusedView.clearFocus();
						focusedView = null;
					}
				default:
					break;
			}
		}
	};
	private int[] location;
	private int anchorBottom;

	public KeyboardScrollHelper(ViewGroup container, InputMethodManager inputMethodManager) {
		this.container = container;
		this.container.setFocusable(true);
		this.container.setFocusableInTouchMode(true);
		registerFocusListeners(container);
		this.inputMethodManager = inputMethodManager;
		location = new int[2];
		keyboardShown = false;
		// The worker starts at once and blocks in wait() until the first field gains focus.
		scrollThread = new ScrollThread();
		scrollThread.start();
	}

	/**
	 * callback must be set before the first focus, and it runs on this worker thread, not the UI
	 * thread.
	 */
	public final class ScrollThread extends Thread {
		private AtomicBoolean running = new AtomicBoolean(true);
		public KeyboardScrollHelper.KeyboardCallback callback;

		@Override
		public void run() {
			while (running.get()) {
				synchronized(this) {
					try {
						// The flag is checked under the same lock that onFocusChange sets it
						// under, so a focus between the end of a watch and this wait is not lost.
						while (!keyboardShown && running.get())
							this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// wait for screen to redraw
				int bottomOnScreen;
				// Polls without pausing until the container bottom leaves the anchor.
				do {
					 bottomOnScreen = getBottomOnScreen();
				} while (bottomOnScreen == anchorBottom && running.get());

				if (running.get()) {
					callback.onKeyboardOpening();
				}

				// wait until the container has shrunk
				while(bottomOnScreen >= anchorBottom && running.get()) {
					bottomOnScreen = getBottomOnScreen();
				}

				// wait until the container is back at its original bottom
				while(bottomOnScreen != anchorBottom && running.get()) {
					synchronized(this) {
						try {
							this.wait(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					bottomOnScreen = getBottomOnScreen();
				}

				if (running.get()) {
					callback.onKeyboardSettled();
				}

				if (keyboardShown && running.get()) {
					keyboardShown = false;
				}

				if (running.get()) {
					// Focus can only be cleared on the UI thread, so the worker posts it through
					// the handler.
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}

		/** Ends the worker; the screen that built the helper calls this when its view goes away. */
		public void quit() {
			running.set(false);
			synchronized(this) {
				this.notify();
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			focusedView = view;
			if (!keyboardShown) {
				// The anchor is taken at focus time, before the keyboard changes the layout.
				anchorBottom = getBottomOnScreen();
				// notify() must hold the thread's monitor to wake its wait().
				synchronized(scrollThread) {
					keyboardShown = true;
					scrollThread.notify();
				}
			}
		}

	}

	/**
	 * Bottom edge in screen coordinates. For example, top 200 plus height 1000 gives 1200.
	 */
	private int getBottomOnScreen() {
		container.getLocationOnScreen(location);
		int top = location[1];
		int height = this.container.getHeight();
		return top + height;
	}

	/**
	 * Walks the tree depth-first and replaces the focus listener of every EditText present now.
	 * Fields added later are not watched.
	 */
	private void registerFocusListeners(ViewGroup container) {
		if (editTexts == null) {
			editTexts = new ArrayList<>();
		}

		int i = 0;

		for(int max = container.getChildCount() - 1; i <= max; ++i) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				registerFocusListeners((ViewGroup)child);
			}

			if (child instanceof EditText) {
				EditText editText = (EditText)child;
				editText.setOnFocusChangeListener(this);
				editText.setCursorVisible(true);
				editTexts.add(editText);
			}
		}

	}

	public interface KeyboardCallback {
		void onKeyboardOpening();

		void onKeyboardSettled();
	}
}
