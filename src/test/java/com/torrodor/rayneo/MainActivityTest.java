/*
 * Checks the activity's start-up and gates: the home menu and licence dialog, the language toggle
 * and the recreation it causes, the demo time limit read from preferences, the update check
 * without a licence, and a licence key that the server refuses. Most steps invoke
 * MainActivityActions or a listener by index, then read the latest dialog, with idle draining the
 * main looper between steps.
 */
package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrodor.sec.ActivityCallback;
import com.torrodor.sec.MainActivityActions;
import com.torrodor.security.SecurityManager;
import com.torrodor.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matches by substring, unlike the exact lookups in the other tests, and returns the first
     * TextView found depth-first.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs only what is due on the main looper now; it does not advance the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsHomeAndItsEntriesReachTheirCallbacks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3D Magic · Home", activity.catalogTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.homeMenu.getVisibility());
        // On a fresh install, the Licence entry's dialog reports SIN ACTIVAR.
        find(activity.homeMenu, "Licence").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "SIN ACTIVAR"));
    }

    @Test
    public void languageToggleSwitchesTheMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The toggle recreates the activity; after idle, controller.get returns the new instance,
        // which shows the saved language.
        find(controller.get().homeMenu, "Español").performClick();
        idle();
        MainActivity recreated = controller.get();
        assertFalse(recreated.getSharedPreferences("3dmagic_language_preferences", 0).getBoolean("is_english_default", true));
        assertNotNull(find(recreated.homeMenu, "Películas y series"));
        assertEquals("3D Magic · Inicio", recreated.catalogTitle.getText().toString());
    }

    @Test
    public void expiredDemoClosesTheGate() {
        SharedPreferences demo = RuntimeEnvironment.getApplication().getSharedPreferences("3dmagic_demo_preferences", 0);
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the activity built next reads these times; a first
        // launch one minute ago still lets action 0 return true.
        demo.edit().putLong("demo_first_launch_time", now - 60_000L).putLong("demo_last_seen_time", now).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Boolean.TRUE, new MainActivityActions(activity, 0).invoke());

        // Moving the first launch 31 minutes back makes action 2 return false and show the Demo
        // over dialog.
        demo.edit().putLong("demo_first_launch_time", now - 31 * 60_000L).commit();
        assertEquals(Boolean.FALSE, new MainActivityActions(activity, 2).invoke());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "Demo over"));
    }

    @Test
    public void expiredDemoShowsItsDialogAtStart() {
        long now = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().getSharedPreferences("3dmagic_demo_preferences", 0).edit()
                .putLong("demo_first_launch_time", now - 31 * 60_000L).putLong("demo_last_seen_time", now).commit();
        // The same expired state shows Demo over during setup, with no action called.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Demo over"));
    }

    @Test
    public void updateCheckWithoutALicenceAsksForOneAndOpensNoDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<SecurityManager.UpdateInfo> answers = new ArrayList<>();
        // Without an installed licence, the answer arrives once, with no update and the licence
        // message; passing it on through ActivityCallback 3 opens no dialog.
        SecurityManager.INSTANCE.comprobarActualizacionRemota(activity, 1, "3dmagic", info -> {
            answers.add(info);
            new ActivityCallback(3, activity).invoke(info);
            return Unit.INSTANCE;
        });
        idle();
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).getHayUpdate());
        assertEquals("Requiere licencia activa", answers.get(0).getMensaje());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void licenceServerRefusesTheKey() throws Exception {
        // Started first because the key check below goes to a server on the test host.
        Stubs.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MainActivityActions(activity, 29).invoke();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The key field is the third child of the form that holds the SIN ACTIVAR status text.
        ViewGroup form = (ViewGroup) find(dialog.getWindow().getDecorView(), "SIN ACTIVAR").getParent();
        ((EditText) form.getChildAt(2)).setText("3dm-test-0000-0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The check runs off the main thread, so this polls for up to 20 s until a different
        // dialog becomes the latest.
        long deadline = System.currentTimeMillis() + 20_000;
        while (ShadowAlertDialog.getLatestAlertDialog() == dialog && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Licencia rechazada"));
        assertFalse(SecurityManager.INSTANCE.estaLicenciaValida(activity));
        // A refused key leaves the licence invalid and stores no key.
        assertEquals("", SecurityManager.INSTANCE.obtenerClaveInstalada(activity));
    }
}
