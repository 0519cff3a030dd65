/*
 * Plays a multi-stage splash animation and then notifies a callback. Views are looked up after
 * inflation, with the line, slogan and full-screen wipe hidden. startAnimation first sweeps a wipe
 * drawable across the logo. When that ends, it launches four animations at once whose start delays
 * order them: the line stretches after 100 ms, the wrapper slides left and the slogan slides in
 * after 700 ms, and a full-screen wipe rises after 2400 ms and, when it ends, invokes
 * onSplashAnimationComplete. Positions are derived from the display width in pixels.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.ui.drawable.SplashWipeDrawable;

/**
 * The splash screen that animates in and out on app start
 */
public class SplashView extends FrameLayout {

    public interface SplashCallback {
        void onSplashAnimationComplete();
    }

    /**
     * Duration in milliseconds of each stage, also used as the start delay that makes the slides
     * follow the line stretch.
     */
    private final static int ANIMATION_TIME = 700;

    View mSplashWrapper;
    View mScreenWipeRect;
    ImageView mLogoWipe;
    View mLogo;
    View mLine;
    View mSlogan;

    public SplashView(Context context) {
        super(context);
        inflate(context, R.layout.view_splash, this);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_splash, this);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_splash, this);

    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    private void setupViews() {
        mSplashWrapper = UIUtil.findView(this, R.id.splash_wrapper);
        mLogoWipe = UIUtil.findView(this, R.id.splash_logo_wipe);
        mLogo = UIUtil.findView(this, R.id.splash_logo);
        mLine = UIUtil.findView(this, R.id.splash_line);
        mSlogan = UIUtil.findView(this, R.id.splash_slogan);
        mScreenWipeRect = UIUtil.findView(this, R.id.splash_screen_wipe);
        mLogoWipe.setImageDrawable(new SplashWipeDrawable());
        // These stay hidden until their own animations make them visible.
        mSlogan.setVisibility(INVISIBLE);
        mScreenWipeRect.setVisibility(INVISIBLE);
        mLine.setVisibility(INVISIBLE);
    }

    public void startAnimation(final SplashCallback callback) {
        ViewPropertyAnimatorCompat logoAnimation = wipeLogo();
        // The remaining stages start only when the logo sweep ends; their relative timing comes
        // from their own start delays.
        logoAnimation.withEndAction(new Runnable() {
            public void run() {
                // do our other animations
                stretchLine();
                slideAllLeft();
                slideSlogan();
                wipeScreen(callback);
            }
        });
    }

    /**
     * Sweep the wipe drawable across the logo
     */
    private ViewPropertyAnimatorCompat wipeLogo() {
        // On a 1080 px wide display, the wipe is doubled horizontally, starts at -540 px and moves
        // to 1620 px, crossing the whole width.
        float finalTranslation = getContentWidth() * 1.5f;
        mLogoWipe.setScaleX(2.f);
        mLogoWipe.setTranslationX(getContentWidth() * -1 / 2);

        // Waits 500 ms, then runs for ANIMATION_TIME at a constant speed; the caller attaches the
        // end action.
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(mLogoWipe)
                .setStartDelay(500L)
                .translationX(finalTranslation);

        animation.setDuration(ANIMATION_TIME)
                .setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Translate a wipe screen in for the final transition
     */
    private void wipeScreen(final SplashCallback callback) {
        // Starts 1.45 screen heights down and half a screen width left. After 2400 ms it rises to
        // translation 0 over 700 ms, while scaleXBy and scaleYBy add 10 and 5 to its current
        // scale.
        mScreenWipeRect.setTranslationY(getScreenHeight() * 1.45f);
        mScreenWipeRect.setTranslationX(com.velvera.toolkit.util.UIUtil.getScreenWidth() * -1 / 2);
        mScreenWipeRect.setVisibility(VISIBLE);
        ViewCompat.animate(mScreenWipeRect)
                .setStartDelay(2400L)
                .translationY(0)
                .setDuration(ANIMATION_TIME)
                .scaleXBy(10.0f)
                .scaleYBy(5.0f)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
            public void run() {
                // The callback runs only when this last-delayed animation ends.
                callback.onSplashAnimationComplete();
            }
        }).start();
    }

    /**
     * Slide in the slogan to center
     */
    private void slideSlogan() {
        // Starts two content widths to the right, then decelerates to its final position after the
        // 700 ms delay, alongside slideAllLeft.
        int finalX = getSloganFinalPositionLeft();
        mSlogan.setTranslationX(getContentWidth() * 2);
        mSlogan.setVisibility(VISIBLE);
        ViewCompat.animate(mSlogan)
                .setStartDelay(ANIMATION_TIME)
                .translationX(finalX)
                .setDuration(ANIMATION_TIME)
                .setInterpolator(new DecelerateInterpolator(4))
                .start();
    }


    /**
     * On a 1080 px display with a 400 px slogan this gives 1080 + 540 - 200 = 1420, centering the
     * slogan in the span from one to two widths.
     */
    private int getSloganFinalPositionLeft() {
        // Center of the next content width, offset by half the slogan's width
        return (getContentWidth() + getContentWidth() / 2) - mSlogan.getMeasuredWidth() / 2;
    }

    /**
     * Slide the splash logo and slogan completely off the screen to reveal the content beneath
     */
    private void slideAllLeft() {
        // One full display width to the left.
        int finalXTranslate = getContentWidth() * -1;
        ViewCompat.animate(mSplashWrapper)
                .setStartDelay(ANIMATION_TIME)
                .translationX(finalXTranslate)
                .setDuration(ANIMATION_TIME)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Stretch the line between the logo and the slogan
     */
    private void stretchLine() {
        // A 25 dp gap, which is 75 px on a 480 dpi screen.
        final int leftPadding = convertDpToPx(25);

        // The line starts at the logo's right edge minus its right padding, plus the gap.
        mLine.setTranslationX(mLogo.getRight() - mLogo.getPaddingRight() +  leftPadding);
        mLine.setVisibility(VISIBLE);

        // Need the width to stretch until it hits right padding of slogan
        float finalWidth = getSloganFinalPositionLeft() + mSlogan.getPaddingLeft() - mLine.getTranslationX() - leftPadding;

        // X scale grows from 0 to finalWidth with the pivot at the left edge (0,0 in pixels), so
        // the line grows rightwards while Y stays at 1.
        ScaleAnimation animation = new ScaleAnimation(
                0, finalWidth, 1.0f, 1.0f,
                0, 0);
        animation.setStartOffset(100L);
        animation.setDuration(ANIMATION_TIME);
        animation.setInterpolator(new AccelerateInterpolator(2));
        // Keeps the stretched scale after the animation ends instead of snapping back.
        animation.setFillAfter(true);
        mLine.startAnimation(animation);
    }

    /**
     * Width of the default display in pixels, taken from the WindowManager rather than from this
     * view's own width.
     */
    public int getContentWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Multiplies by densityDpi / 160 and rounds; for example, 25 dp at 320 dpi gives 50 px.
     */
    public int convertDpToPx(float dp) {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * ((float) densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of convertDpToPx, without rounding.
     */
    public float convertPxToDp(float px) {
        float density = getResources().getDisplayMetrics().densityDpi;
        return px / (density / DisplayMetrics.DENSITY_DEFAULT);
    }
}
