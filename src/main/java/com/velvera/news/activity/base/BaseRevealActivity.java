/*
 * Launches an activity with a circular reveal that grows from a source rectangle, such as a
 * floating action button's bounds, and slides it down on return. The static starters write the
 * rectangle's four edges into intent extras and start the target with a scene transition. The
 * started subclass calls makeTransitions, which reads the extras back and installs the reveal as
 * the window's enter transition and a bottom slide as its return transition, both aimed at the
 * reveal_container view.
 */
package com.velvera.news.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.ui.animation.CircularReveal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class BaseRevealActivity extends BaseActivity {

	/**
	 * These keys are shared by startIntent, which writes the extras, and getRectFromIntent, which
	 * reads them, so both sides must use the same names.
	 */
	private final static String KEY_LEFT = "left";
	private final static String KEY_TOP = "top";
	private final static String KEY_RIGHT = "right";
	private final static String KEY_BOTTOM = "bottom";

	/**
	 * A button at window position (100, 1500) that is 168 pixels square gives Rect(100, 1500, 268,
	 * 1668).
	 */
	protected static void startIntent(Activity activity, Class intentClass, FloatingActionButton fab) {
		int[] coordinates = new int[2];
		fab.getLocationInWindow(coordinates);
		startIntent(activity, intentClass,
				new Rect(coordinates[0], coordinates[1], coordinates[0] + fab.getWidth(), coordinates[1] + fab.getHeight()));
	}

	protected static void startIntent(Activity activity, Class intentClass, Rect rect) {
		final Intent intent = new Intent(activity, intentClass);
		intent.putExtra(KEY_LEFT, rect.left);
		intent.putExtra(KEY_TOP, rect.top);
		intent.putExtra(KEY_RIGHT, rect.right);
		intent.putExtra(KEY_BOTTOM, rect.bottom);

		// A scene transition with no shared elements is what lets the target window's enter and
		// return transitions run.
		ActivityCompat.startActivity(
				activity,
				intent,
				ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
	}

	private Transition makeEnterTransition(final Rect rect) {
		final Transition circularReveal = new CircularReveal(rect);
		circularReveal.addTarget(UIUtil.findView(this, R.id.reveal_container));
		circularReveal.setDuration(getResources().getInteger(R.integer.transition_duration_millis));

		return circularReveal;
	}

	private Transition makeReturnTransition() {
		final Slide slide = new Slide(Gravity.BOTTOM);
		slide.addTarget(UIUtil.findView(this, R.id.reveal_container));
		slide.setDuration(getResources().getInteger(R.integer.transition_duration_millis));

		return slide;
	}

	/**
	 * If the activity was not started through startIntent, every edge reads as 0, so the reveal
	 * starts from an empty rectangle at the window's top-left corner.
	 */
	protected void makeTransitions() {
		getWindow().setEnterTransition(makeEnterTransition(getRectFromIntent(getIntent())));
		getWindow().setReturnTransition(makeReturnTransition());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed has finished the activity, so these animations
		// replace the default exit animation.
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	private Rect getRectFromIntent(Intent intent) {
		final int left = intent.getIntExtra(KEY_LEFT, 0);
		final int top = intent.getIntExtra(KEY_TOP, 0);
		final int right = intent.getIntExtra(KEY_RIGHT, 0);
		final int bottom = intent.getIntExtra(KEY_BOTTOM, 0);

		return new Rect(left, top, right, bottom);
	}
}
