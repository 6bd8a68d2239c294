package mivorix.karnaweb.mivorix.CustomClass;

import android.app.Activity;
import android.view.View;

/**
 * The screens' fade and slide animations. Each one runs on the view itself and leaves it as its
 * name says: faded in or slid in means visible at full alpha
 * and in place, faded out means alpha 0 and GONE. A new animation on the same view cancels the
 * running one. The view's own resources are used, so the activity given may be null.
 */
public class Animator {

    private static final long NORMAL = 500, FAST = 200, SPLASH = 1500;

    public Animator(Activity activity) {
    }

    public void fadeIn(View view) {
        fade(view, true, NORMAL);
    }

    public void fadeInFast(View view) {
        fade(view, true, FAST);
    }

    public void fadeOut(View view) {
        fade(view, false, NORMAL);
    }

    public void fadeOutFast(View view) {
        fade(view, false, FAST);
    }

    /**
     * The splash logo: a slow fade in that also grows from 80% to full size.
     */
    public void fadeInSplash(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(SPLASH);
    }

    /**
     * Rises from below by its own height, or by 100dp while it has no height yet.
     */
    public void slideInFromDown(View view) {
        view.animate().cancel();
        float distance = Math.max(view.getHeight(), 100 * view.getResources().getDisplayMetrics().density);
        view.setTranslationY(distance);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0f).setDuration(NORMAL);
    }

    /**
     * Comes in from the right edge of the screen.
     */
    public void slideInFromRight(View view) {
        view.animate().cancel();
        view.setTranslationX(view.getResources().getDisplayMetrics().widthPixels);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(0f).setDuration(NORMAL);
    }

    private void fade(final View view, boolean in, long duration) {
        view.animate().cancel();
        if (in) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration);
        } else {
            // The end action does not run when a later animation cancels this one.
            view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
