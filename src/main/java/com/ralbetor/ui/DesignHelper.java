/*
 * Rescales a view's layout height by the ratio of a fixed reference screen height to the device's
 * actual display height, using the display size from MetricsUtil.
 */
package com.ralbetor.ui;

import android.content.Context;
import android.view.View;

import com.ralbetor.utils.MetricsUtil;

public class DesignHelper {

	private static final int DEFAULT_SCREEN_HEIGHT = 1280;

	private static void resizeViewHeight(Context context, View view, int defaultHeight) {
		int screenHeight = MetricsUtil.getDisplaySize(context).y;
		int viewHeight = view.getLayoutParams().height;

		// Skips invalid sizes, including the negative MATCH_PARENT and WRAP_CONTENT layout
		// constants, and so also avoids division by zero.
		if (screenHeight <= 0 || defaultHeight <= 0 || viewHeight <= 0) {
			return;
		}

		// Example: a height of 300 on a 1920-pixel screen becomes 300*1280/1920 = 200. Integer
		// division truncates any remainder.
		view.getLayoutParams().height = (viewHeight * defaultHeight) / screenHeight;
	}

	public static void resizeViewHeight(Context context, View view) {
		resizeViewHeight(context, view, DEFAULT_SCREEN_HEIGHT);
	}
}
