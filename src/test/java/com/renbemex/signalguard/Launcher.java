/*
 * Launches the main activity under Robolectric and reports what the user would see. It creates any
 * SSService the activity asked to start, lets background work and posted messages run, then prints
 * the visible texts of the screen, the latest dialog if showing, the latest toast and every
 * notification. Finally it draws the window into a bitmap and writes it as a PNG file.
 */
package com.renbemex.signalguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** Starts the app as its host would, prints what the screen shows and saves it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup, such as fragment creation and delayed messages that
        // are already due.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // Robolectric only records started services, so each recorded SSService intent is built
        // and started here by hand; other services are drained and ignored.
        while ((service = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(SSService.class.getName())) {
                Robolectric.buildService(SSService.class, service).create().startCommand(0, 1);
            }
        }
        // Gives background threads time to finish, then idles again so the messages they post
        // reach the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("== notification");
            // apply inflates the notification's remote views into real views so the same printer
            // can read them.
            print(notification.contentView.apply(activity, null), "");
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout pass that setup already ran.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
