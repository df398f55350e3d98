package com.torrodor.rayneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrodor.sec.DlnaUtils;
import com.torrodor.sec.VerifiedChannel;
import com.torrodor.sec.MainMenuClickListener;
import com.torrodor.stubs.Stubs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DlnaJobTest {
    /**
     * Kept in a field so close can destroy the activity that the test built.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Destroying the activity releases its player, whose late events would reach the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void discoverOrConnectByAddressBrowsePlayAndKeepAFavourite() throws Exception {
        // Started before the activity, since discovery and browsing below reach 127.0.0.1.
        Stubs.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // "DLNA servers" finds the stand-in by SSDP, with nothing typed, and opens its root.
        new MainMenuClickListener(activity, 0).onClick(null);
        settle();
        click("Salón: servidor multimedia");
        assertEquals("Salón: servidor multimedia", activity.catalogTitle.getText().toString());
        assertTrue(find(activity.itemsContainer, "📁 Series") != null);
        click("🖥️ Servers");
        // Connecting by address to the same server reopens it under the title that discovery
        // showed.
        connect("127.0.0.1:8200");
        assertEquals("Salón: servidor multimedia", activity.catalogTitle.getText().toString());
        click("📁 Series");
        click("📁 Temporada 1");
        assertTrue(activity.breadcrumbView.getText().toString().endsWith("› Series › Temporada 1"));
        click("🎬 Capitulo 2");
        // Spaces in folder and file names reach the URL percent-encoded.
        assertEquals("http://127.0.0.1:8200/media/Series/Temporada%201/Capitulo%202.mp4", activity.currentUrl);
        assertEquals("dlna", activity.sourceType);
        click("⭐"); // the first row's: Capitulo 1
        VerifiedChannel favorite = activity.verifiedChannels.get(0);
        assertEquals("http://127.0.0.1:8200/media/Series/Temporada%201/Capitulo%201.mp4", favorite.url);
        // Back to the server list: the server, found and connected by address, is listed once by its name.
        click("🖥️ Servers");
        assertEquals(null, activity.dlnaServer);
        assertEquals(1, activity.discoveredServers.size());
        assertTrue(find(activity.itemsContainer, "Salón: servidor multimedia") != null);
        connect("127.0.0.1:8299");
        assertEquals("❌ No se encontró ningún servidor DLNA en 127.0.0.1:8299", ShadowToast.getTextOfLatestToast());
    }

    void connect(String address) throws Exception {
        // Entry 1 of the main menu opens the address dialog; its first text field takes the
        // address.
        new MainMenuClickListener(activity, 1).onClick(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), "")).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    void click(String text) throws Exception {
        View view = find(activity.itemsContainer, text);
        // Row labels are often plain TextViews, so the click goes to the nearest ancestor with a
        // listener; if the text is absent, find returns null and this line throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The first view showing text; "" finds the first text field. */
    static View find(View view, String text) {
        // With "" any EditText matches; otherwise a TextView, EditText included, must equal the
        // text exactly. The search is depth-first, parent before children.
        if (text.isEmpty() ? view instanceof EditText : view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the DLNA and network threads have been idle for a while. */
    void settle() throws Exception {
        // Thread.sleep is the loop's update step, so each round idles the main looper, checks both
        // pools, then sleeps 20 ms; five quiet rounds in a row (about 100 ms) end it, and any busy
        // round resets the count.
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both executors must be ThreadPoolExecutors for getActiveCount to be read.
            boolean busy = ((ThreadPoolExecutor) DlnaUtils.INSTANCE.getExecutor()).getActiveCount() > 0
                    || ((ThreadPoolExecutor) activity.networkExecutor).getActiveCount() > 0;
            quiet = busy ? 0 : quiet + 1;
        }
    }
}
