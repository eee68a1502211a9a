/*
 * Reports a running count in seconds to a LangSelectActivity. A timer created by start fires every
 * 5 seconds after a 5 second delay. Each tick adds 5 and calls sendAppsEvent unless setPause(true)
 * is in effect, in which case the tick is skipped and not counted.
 */
package com.talrevia;

import java.util.Timer;
import java.util.TimerTask;

public class MyEventTimer extends Timer {

	private LangSelectActivity mActivity;
	private boolean mPause;
	private int seconds;

	/** Create timer and task */
	public static MyEventTimer start(LangSelectActivity activity) {
		return new MyEventTimer(activity);
	}

	private MyEventTimer(LangSelectActivity activity) {
		mActivity = activity;
		seconds = 0;
		mPause = false;
		this.schedule(new Task(), 5000, 5000);
	}

	public void setPause(boolean on) {
		mPause = on;
	}

	/** Task evaluate action */
	private class Task extends TimerTask {
		@Override
		public void run() {

			if (mPause)
				return;

			seconds = seconds + 5;
			// Called on the timer's own thread, not the UI thread.
			mActivity.sendAppsEvent(seconds);

		}
	}
}
