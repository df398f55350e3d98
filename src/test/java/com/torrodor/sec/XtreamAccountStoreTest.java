/*
 * Tests how XtreamAccountStore reads one line of account details in its accepted forms. It also
 * checks that the account kept under the old preference keys is turned into a profile. Each
 * accepted form tags the result with its own source name.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XtreamAccountStoreTest {
    private static void assertCredentials(String host, String user, String pass, String source, ServerCredentials c) {
        assertEquals(host, c.host);
        assertEquals(user, c.username);
        assertEquals(pass, c.password);
        assertEquals(source, c.source);
    }

    @Test
    public void readsUrlWithCredentials() {
        // Surrounding spaces and quotes are stripped. Host keeps scheme and port and drops the
        // path, and the username and password come from the query.
        assertCredentials("http://tv.example:8080", "ana", "s3cret", "url",
                XtreamAccountStore.parseCredentials(" 'http://tv.example:8080/get.php?username=ana&password=s3cret&type=m3u' "));
    }

    @Test
    public void readsUserAndPassKeysOfUrlWithoutPort() {
        // The shorter user and pass keys are read too.
        assertCredentials("http://tv.example", "ana", "pass", "url", XtreamAccountStore.parseCredentials("http://tv.example/get.php?user=ana&pass=pass"));
    }

    @Test
    public void pipeComesBeforeCommaAndHostIsNormalized() {
        assertCredentials("http://tv.example", "ana", "pa,ss", "pipe", XtreamAccountStore.parseCredentials("tv.example/ | ana | pa,ss"));
        // An https scheme is kept as given.
        assertCredentials("https://tv.example", "ana", "pass", "csv", XtreamAccountStore.parseCredentials("https://tv.example,ana,pass"));
    }

    @Test
    public void readsThreeOrFourWords() {
        // Any run of spaces or tabs separates words. With four words the second is the port,
        // appended to the host; a fifth word gives null.
        assertCredentials("http://tv.example", "ana", "pass", "espacios", XtreamAccountStore.parseCredentials("tv.example  ana\tpass"));
        assertCredentials("http://tv.example:8080", "ana", "pass", "espacios4", XtreamAccountStore.parseCredentials("tv.example 8080 ana pass"));
        assertNull(XtreamAccountStore.parseCredentials("tv.example 8080 ana pass extra"));
    }

    @Test
    public void emptyLineOrUrlWithoutCredentialsGivesNull() {
        assertNull(XtreamAccountStore.parseCredentials(""));
        // A pair of quotes around nothing counts as empty.
        assertNull(XtreamAccountStore.parseCredentials("  \"\"  "));
        // A URL that has no user or password gives null.
        assertNull(XtreamAccountStore.parseCredentials("http://tv.example/get.php?type=m3u"));
    }

    @Test
    public void legacyAccountBecomesTheActiveProfileOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // These are the old preference keys for a single account.
        SharedPreferences prefs = context.getSharedPreferences("m3d_xcodes", 0);
        prefs.edit().putString("host", "http://tv.example").putString("user", "ana").putString("pass", "pass").commit();

        // The first load builds one profile from them, named after the user, and stores its id as
        // active_profile_id.
        ArrayList<XtreamProfile> profiles = XtreamAccountStore.INSTANCE.loadProfiles(context);
        assertEquals(1, profiles.size());
        assertEquals("Servidor Principal (ana)", profiles.get(0).name);
        assertEquals(profiles.get(0).id, prefs.getString("active_profile_id", null));
        // A second load returns an equal list, so the old account is not added twice.
        assertEquals(profiles, XtreamAccountStore.INSTANCE.loadProfiles(context));
        assertCredentials("http://tv.example", "ana", "pass", "perfil", XtreamAccountStore.INSTANCE.getActiveAccount(context));
    }
}
