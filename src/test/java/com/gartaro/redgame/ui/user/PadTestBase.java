/*
 * Brings the app to the pad's login page with the console's socket connected, and gives subclasses
 * the steps they repeat. Before each test openPad connects that socket as group 0, starts the app,
 * presses enter and waits for UserLoginFragment; after each test the socket is closed. The fields
 * activity, login and master are set only in openPad, and the helpers that drive the pages read
 * them, so those helpers rely on it having run first.
 */
package com.gartaro.redgame.ui.user;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.redgame.AppTestBase;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.socket.SocketManager;

/** The pad from the welcome page on, with the hall's master console connected to the stand-in. */
public abstract class PadTestBase extends AppTestBase {
    /**
     * Thirteen characters; the login page shows it masked as eight asterisks and then the last
     * five, "********01_12".
     */
    static final String HALL = "RG20240001_12";
    MainActivity activity;
    UserLoginFragment login;
    Socket master;

    /** A plain socket on the game server, as the console or another pad holds one. */
    static class Socket extends WebSocketClient {
        /**
         * A thread-safe list, because onMessage runs on the client's own reading thread while the
         * test thread streams over the list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Socket(String url) { super(URI.create(url)); }
        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { got.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception e) { }
    }

    @Before
    public void openPad() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "pad-1");
        master = socket(0, "console");
        activity = startApp();
        click(activity.getCurrentFragment().requireView(), R.id.btn_enter);
        login = waitForPage(activity, UserLoginFragment.class);
    }

    @After
    public void closeSockets() {
        master.close();
    }

    Socket socket(int group, String device) throws InterruptedException {
        // For socket(0, "console") the URL ends in /ws/robAnswer/RG20240001_12/0/console; replace
        // swaps every "http", so an https base gives wss.
        Socket s = new Socket(server.getBaseUrl().replace("http", "ws") + "/ws/robAnswer/" + HALL + "/" + group + "/" + device);
        // connectBlocking returns false when the handshake fails or five seconds pass, which fails
        // the test instead of handing back an unconnected socket.
        assertTrue(s.connectBlocking(5, TimeUnit.SECONDS));
        return s;
    }

    /** Calls the stand-in as the console does: POST with a JSON body, GET without. */
    String call(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        // Setting doOutput and writing the body makes HttpURLConnection send a POST; with json
        // null nothing is written and the request stays a GET.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    void masterGets(String part) {
        // Matches a substring anywhere in any message received since the socket opened, so a
        // message from an earlier step also satisfies it.
        waitUntil("master gets " + part, () -> master.got.stream().anyMatch(m -> m.contains(part)));
    }

    void type(int id, String text) {
        ((EditText) login.requireView().findViewById(id)).setText(text);
    }

    Dialog shownDialog(int withView) {
        // Checks only the latest dialog, and waits until it is showing and holds the given view
        // id, so an earlier dialog left open does not match.
        waitUntil("a dialog with " + withView, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(withView) != null);
        return ShadowDialog.getLatestDialog();
    }

    String dialogMessage() {
        return ((TextView) shownDialog(R.id.tv_message).findViewById(R.id.tv_message)).getText().toString();
    }

    /** Opens the group picker, returns its rows and picks the one at pick (-1: none). */
    List<String> pickGroup(int pick) {
        click(login.requireView(), R.id.tv_group);
        RecyclerView list = shownDialog(R.id.recycler_view).findViewById(R.id.recycler_view);
        // The list gets an explicit 800 by 1200 pixel measure and layout so the RecyclerView
        // creates its row views; rows that do not fit in that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1200);
        List<String> rows = new CopyOnWriteArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        if (pick >= 0) {
            list.findViewHolderForAdapterPosition(pick).itemView.performClick();
            idle();
        }
        return rows;
    }

    /** Binds this pad as the first group of the hall, through the login page, and waits for the main page. */
    UserMainFragment bind() {
        click(login.requireView(), R.id.tv_bind);
        type(R.id.mEtNum, HALL);
        pickGroup(0);
        click(login.requireView(), R.id.mBtnClose);
        click(login.requireView(), R.id.btn_bind);
        UserMainFragment main = waitForPage(activity, UserMainFragment.class);
        // onlineDev carries the group id, not the row: row 0 gives 1 here, while
        // UserLoginFragmentTest picks row 2 and sees 4 once group 3 is disabled.
        masterGets("\"onlineDev\",\"data\":1");
        return main;
    }

    String bindText() {
        return text(activity.getWindow().getDecorView(), R.id.tv_bind_info);
    }
}
