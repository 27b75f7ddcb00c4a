/*
 * Test driver for MenuTest and PlayTest: each instance holds the controller of the screen on top,
 * and every action that can start a screen ends in follow(), which moves that controller on to the
 * started activity. The static fields of Utils are reset per instance so that a test does not
 * begin with values an earlier one left.
 */
package misara.com.fruitfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the app as a person would: starts it from its launcher activity, taps views, lets time pass
 * and follows each screen that the current one starts, in Android's order (the old screen pauses,
 * the new one comes up, then the old one stops and, when it finished itself, is destroyed).
 */
class Player {
    ActivityController<? extends Activity> controller;

    Player() {
        Utils.soundstatus = true;
        Utils.endlessMode = Utils.looserdefine = false;
        Utils.currentlevel = 0;
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the manifest's launcher activity, which MenuTest expects to be
        // MainActivity.
        controller = up(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the app, with progress saved as by an earlier win when saved is above 0, and opens Levels. */
    static Player levels(int saved) {
        // commit() stores the progress synchronously, before any screen reads it.
        if (saved > 0)
            RuntimeEnvironment.getApplication().getSharedPreferences("level", Context.MODE_PRIVATE).edit()
                    .putInt("currentlevel", saved).commit();
        Player player = new Player();
        player.tap(R.id.play);
        player.tap(R.id.normal);
        return player;
    }

    static Player level(int level, int saved) {
        Player player = levels(saved);
        // level counts from 1, the levels array from 0.
        player.tap(((Levels) player.screen()).levels[level - 1]);
        return player;
    }

    Activity screen() {
        return controller.get();
    }

    /** Taps the view and, when the screen starts another one, follows it there. */
    Activity tap(int id) {
        return tap(screen().findViewById(id));
    }

    Activity tap(View view) {
        view.performClick();
        return follow();
    }

    Activity back() {
        screen().onBackPressed();
        return follow();
    }

    /** Answers the open dialog with a button, or with back when which is 0. */
    Activity answer(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (which == 0)
            dialog.onBackPressed();
        else
            dialog.getButton(which).performClick();
        // Running the main looper's pending work lets the click's effects, such as a started
        // screen, happen before follow looks.
        shadowOf(Looper.getMainLooper()).idle();
        return follow();
    }

    Activity follow() {
        // getNextStartedActivity consumes the intent, so a second call returns null unless one
        // action started two screens.
        Intent intent = shadowOf(screen()).getNextStartedActivity();
        if (intent == null)
            return screen();
        assertNull("one action started two screens", shadowOf(screen()).getNextStartedActivity());
        ActivityController<? extends Activity> old = controller;
        old.pause();
        controller = up(intent);
        old.stop();
        // A screen that did not finish is left stopped and is no longer driven.
        if (old.get().isFinishing())
            old.destroy();
        return screen();
    }

    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets n seconds pass on the app's clock. Each tick redraws the clock, and the host runs the
     * next tick only after that frame, so a tick comes about 15 ms late.
     */
    static void seconds(int n) {
        // For n = 13 that is 13260 ms, leaving 260 ms over 13 ticks that each run about 15 ms
        // late.
        wait(n * 1020);
    }

    /** Whether the view shows the given mipmap, as the player sees it. */
    static boolean shows(ImageView view, int mipmap) {
        Drawable drawable = view.getDrawable();
        // sameAs compares pixels, so a different Drawable from the same mipmap still counts; a
        // non-bitmap drawable, or none, counts as not shown.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap()
                .sameAs(((BitmapDrawable) view.getResources().getDrawable(mipmap)).getBitmap());
    }

    private static ActivityController<? extends Activity> up(Intent intent) {
        try {
            // Only explicit intents work here, since the class comes from the intent's component;
            // setup() creates, starts and resumes the screen.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }
}
