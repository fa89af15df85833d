/*
 * Tracks the app's open activities in a static list of weak references so that they can all be
 * finished together, and restarts the app at its launch screen. Every method that reads or changes
 * the list holds the same lock object, so adds, removals and the recursive finish do not
 * interleave. Entries whose activity has been garbage collected stay in the list until
 * removeActivity or finishAllActivities passes over them.
 */
package com.ralbetor.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.ralbetor.RalbetorApplication;
import com.ralbetor.config.Settings;
import com.ralbetor.ui.activity.LaunchActivity;
import com.ralbetor.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class ActivityManager {

	public static final String		TAG				= "ActivityManager";
	private static ActivityManager	instance		= new ActivityManager();
	/**
	 * Created lazily by the first addActivity call, so other methods must handle it being null.
	 */
	private static LinkedList<WeakReference<AppCompatActivity>>	weakActivityList;

	private final Object			lockObject		= new Object();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public void addActivity(AppCompatActivity activity) {
		synchronized (lockObject) {
			if (weakActivityList == null) {
				weakActivityList = new LinkedList<>();
			}

			// The weak reference lets a destroyed activity be collected even if removeActivity is
			// never called. The same activity added twice gets two entries.
			weakActivityList.add(new WeakReference<>(activity));

			if (Settings.LOG)
				Logger.d(TAG, "Added activity:" + activity.getClass().getSimpleName());

			if (Settings.LOG)
				Logger.d(TAG, "weakActivityList.size():" + weakActivityList.size());
		}
	}

	/**
	 * Removes the given activity from the weak reference list and drops entries whose
	 * activity has already been cleared.
	 *
	 * @param activity the activity to remove
	 */
	public void removeActivity(AppCompatActivity activity) {
		synchronized (lockObject) {
			if (weakActivityList != null && !weakActivityList.isEmpty()) {
				for (Iterator<WeakReference<AppCompatActivity>> iter = weakActivityList.listIterator(); iter
						.hasNext();) {
					AppCompatActivity act = iter.next().get();
					// A cleared reference is pruned during any removal pass, whatever activity was
					// passed in.
					if (act == null) {
						iter.remove();
					} else {
						// The loop does not stop after a match, so every entry for this activity
						// is removed. A null argument only prunes cleared entries.
						if (activity != null && activity.equals(act)) {
							if (Settings.LOG)
								Logger.d(TAG, "Remove:" + activity.getClass().getSimpleName());
							iter.remove();
							if (Settings.LOG)
								Logger.d(TAG, "weakActivityList.size:" + weakActivityList.size());
						}
					}
				}
			}
		}
	}

	/**
	 * Finishes every activity still referenced by the weak reference list and empties the list.
	 */
	public void finishAllActivities() {
		synchronized (lockObject) {
			if (weakActivityList != null && !weakActivityList.isEmpty()) {
				// Handles one entry per call: it finishes the first activity if it is still alive,
				// drops that entry, and recurses while entries remain. Recursion depth equals the
				// list size. The recursive call re-enters the lock because Java monitors are
				// reentrant.
				WeakReference<AppCompatActivity> appCompatActivityWeakActivityWeakReference = weakActivityList.getFirst();
				AppCompatActivity activity = appCompatActivityWeakActivityWeakReference.get();

				if (activity != null) {
					activity.supportFinishAfterTransition();
				}

				weakActivityList.remove(appCompatActivityWeakActivityWeakReference);

				if (!weakActivityList.isEmpty()) {
					finishAllActivities();
				}
			}
		}
	}

	public void startLaunchActivity(final Application application) {
		synchronized (lockObject) {
			// The lock only guards posting the runnable. The start itself runs later on the main
			// thread, outside the lock.
			new Handler(application.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (Settings.LOG)
						Logger.d(TAG, " thread: " + Thread.currentThread().getName());
					Intent intent = new Intent(RalbetorApplication.getInstance(), LaunchActivity.class);
					// CLEAR_TASK with NEW_TASK clears the existing task, so LaunchActivity starts
					// as the root of a fresh task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					RalbetorApplication.getInstance().startActivity(intent);
				}
			});
		}
	}

	public int getCountOfActivities() {
		synchronized (lockObject) {
		// The size counts cleared references that have not been pruned yet, so it can exceed the
		// number of live activities.
		if (weakActivityList != null && !weakActivityList.isEmpty()) {
			return weakActivityList.size();
		}

		return 0;
		}
	}
}
