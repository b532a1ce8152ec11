/*
 * Builds the launcher screen, then loops: wait, print the screen's title and visible texts through
 * print and collect, take the next queued activity start and build that screen from it. If a
 * screen starts nothing, find looks for a ViewPager so the swipe past its end can be tried. The
 * run stops when still nothing starts, when there is no pager with an adapter, after five screens,
 * or at an intent that names no component.
 */
package com.ixsalin.genzong;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): launches the manifest's launcher activity with the
 * server stand-in, lets each screen route on, and prints what each screen it reaches shows. On
 * the guide it swipes on past the last page, as a first-time user does.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 5 && screen != null; i++) {
            // idle(3500) runs first, then fifteen real sleeps of 100 ms, 1.5 s in all, each
            // followed by idle(100), so work on other threads gets wall-clock time before the
            // screen is printed.
            idle(3500);
            for (int t = 0; t < 15; t++) {
                Thread.sleep(100);
                idle(100);
            }
            print(screen);
            // This takes the start off the shadow's queue, so the same intent is not found again
            // on the next pass.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
                if (pager == null || pager.getAdapter() == null) {
                    break;
                }
                // Jumps to the last page without animation, then drags 10 px to the left up to
                // three times, stopping early once beginFakeDrag refuses.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                for (int j = 0; j < 3 && pager.beginFakeDrag(); j++) {
                    pager.fakeDragBy(-10);
                    pager.endFakeDrag();
                }
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    break;
                }
            }
            // A start with no component cannot be built into a screen here, so only its action is
            // printed.
            if (next.getComponent() == null) {
                System.out.println("(asks Android for " + next.getAction() + ")");
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println(texts);
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children; non-empty texts are
     * listed depth first, in child order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * match or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
