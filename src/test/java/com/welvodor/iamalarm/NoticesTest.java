/*
 * Checks the notice screen over real HTTP in three cases: a local notice server run as a separate
 * python3 process, no server at all, and an in-process server that answers every request with
 * status 500. Each test points the static NotificationActivity.BASE_URL at its server, and
 * tearDown puts the saved value back and ends the process. The screen loads off the main thread,
 * so the helpers poll: they run the main looper and sleep in 50 ms steps, at most 200 times, until
 * the list fills or the failure shows.
 */
package com.welvodor.iamalarm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvodor.iamalarm.Activities.NotificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Saved when the test object is made, so tearDown can undo the change a test makes to the
     * static.
     */
    private final String baseUrl = NotificationActivity.BASE_URL;
    private Process server;

    @After
    public void tearDown() {
        NotificationActivity.BASE_URL = baseUrl;
        // The test that uses only the in-process server never sets this field, so it can be null
        // here.
        if (server != null) server.destroy();
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system pick an unused port; the socket closes on return, so the
        // server can then bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void startServer(int port) throws Exception {
        // The server's stderr is discarded; the first line of its stdout is read below.
        server = new ProcessBuilder("python3", "stubs/notices/notice_server.py", "" + port)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server prints its first line, so no request goes out before the server
        // reports its address.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertEquals("notice server on http://127.0.0.1:" + port + "/", line);
    }

    private static ExpandableListView waitForNotices(NotificationActivity activity) throws Exception {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView_Notification);
        // Up to 200 rounds of 50 ms, about ten seconds; the looper runs each round so results
        // posted from the loading thread reach the adapter.
        for (int i = 0; i < 200 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Host.idle();
            Thread.sleep(50);
        }
        // One more run after the loop picks up anything posted during the last sleep.
        Host.idle();
        return list;
    }

    private static TextView findText(View view, int id) {
        // Searches the tree depth first and returns the first TextView with the id, or null if
        // there is none.
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void noticesComeNewestFirstAndATitleExpandsToItsBody() throws Exception {
        int port = freePort();
        startServer(port);
        NotificationActivity.BASE_URL = "http://127.0.0.1:" + port + "/";
        ExpandableListView list = waitForNotices(Robolectric.buildActivity(NotificationActivity.class).setup().get());

        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Group 0 holds the newest of the three notices the server sends and group 2 the oldest.
        assertEquals("타이머 안내", list.getExpandableListAdapter().getGroup(0));
        assertEquals("알람 앱을 시작합니다", list.getExpandableListAdapter().getGroup(2));

        // Clicking flat position 0 expands the first group; its first child row then sits at child
        // index 1, just under the group row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(list.isGroupExpanded(0));
        assertEquals("타이머 탭에서 가운데 원을 누르면 시간을 정할 수 있습니다.",
                findText(list.getChildAt(1), R.id.textView_Specific).getText().toString());
    }

    /** Opens the notices and waits until the failed request has hidden the list and shown the Snackbar. */
    private static NotificationActivity failedNotices() throws Exception {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView_Notification);
        // The Snackbar's text is searched from the decor view so it is found wherever the Snackbar
        // was attached.
        View decor = activity.getWindow().getDecorView();
        // Polling continues while the list is still visible or the Snackbar text has not yet
        // appeared.
        for (int i = 0; i < 200 && (list.getVisibility() == View.VISIBLE
                || findText(decor, android.support.design.R.id.snackbar_text) == null); i++) {
            Host.idle();
            Thread.sleep(50);
        }
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(activity.getString(R.string.network_failed),
                findText(decor, android.support.design.R.id.snackbar_text).getText().toString());
        return activity;
    }

    @Test
    public void withTheServerDownTheListHidesAndTheSnackbarRetryShowsTheNotices() throws Exception {
        int port = freePort();
        // Nothing listens on this port yet, so the first load fails.
        NotificationActivity.BASE_URL = "http://127.0.0.1:" + port + "/";
        NotificationActivity activity = failedNotices();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView_Notification);
        View decor = activity.getWindow().getDecorView();

        // The server now binds the same port, so the retry reaches it.
        startServer(port);
        TextView retry = findText(decor, android.support.design.R.id.snackbar_action);
        assertNotNull(retry);
        assertEquals(activity.getString(R.string.network_failed_retry), retry.getText().toString());
        retry.performClick();
        waitForNotices(activity);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aServerThatAnswersWithAnErrorStatusFailsLikeADownOne() throws Exception {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with -1 as the length sends the headers and no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            NotificationActivity.BASE_URL = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            failedNotices();
        } finally {
            // Stopped in finally so the server goes away even when an assertion fails; 0 means
            // open exchanges are not waited for.
            failing.stop(0);
        }
    }
}
