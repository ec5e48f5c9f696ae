package com.gartaro.redgame.ui.mgr;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.http.HttpClient;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.redgame.AppTestBase;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.user.UserLoginFragment;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import lib.app.ui.fragment.WelcomeFragment;

/** The console as the app joins it up to the game room: welcome, logins, setup, mode picker, room. */
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class RoomTestBase extends AppTestBase {
    protected MainActivity activity;
    protected MainFragment main;

    /** Logs in with the seeded order and enters the room in the official mode (option B); the pad has an id. */
    protected MgrGameRoomFragment openRoom() {
        activity = startApp();
        click(waitForPage(activity, WelcomeFragment.class).getView(), R.id.btn_enter);
        click(waitForPage(activity, UserLoginFragment.class).getView(), R.id.tv_mgr);
        MgrLoginFragment login = waitForPage(activity, MgrLoginFragment.class);
        click(login.getView(), R.id.btn_login);
        login.mEtOrder.setText("RG20240001");
        click(login.getView(), R.id.btn_submit);
        main = waitForPage(activity, MainFragment.class);
        // The mode picker and its confirm may show later, so tap waits for each view.
        click(child(main, MgrGameSettingFragment.class).getView(), R.id.mgr_game_model);
        tap(R.id.rl_b);
        tap(R.id.btn_confim);
        return child(main, MgrGameRoomFragment.class);
    }

    /** The free mode's list, laid out whole, once the backend's activities are in. */
    protected RecyclerView openFree(MgrGameRoomFragment room) {
        click(room.getView(), R.id.rb_2);
        RoomFreeFragment free = child(room, RoomFreeFragment.class);
        // The free list is ready once the three groups of activities are in.
        waitUntil("activities", () -> free.groups.size() == 3);
        return free.mRvGame;
    }

    /** Taps a row of the free list (rows count the group titles) and waits for the page it opens. */
    protected <T extends Fragment> T openRow(RecyclerView list, int row, Class<T> page) {
        // A tall exact measure lays out every row, so findViewHolderForAdapterPosition finds rows
        // that would be off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 5000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        return waitForPage(activity, page);
    }

    /** The shown child page of that type (waits for it). */
    protected <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Unlike MgrPageTestBase.child, this waits, and it also skips hidden pages, so a tab
        // counts only once it is shown.
        waitUntil(type.getSimpleName(), () -> {
            Fragment f = parent.getChildFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isResumed() && !f.isHidden();
        });
        return type.cast(parent.getChildFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Taps a view of the newest shown dialog that has it. */
    protected void tap(int id) {
        View[] found = new View[1];
        waitUntil("dialog with " + activity.getResources().getResourceEntryName(id), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Newest dialog first, skipping dismissed ones; the search stops at the first dialog
            // that has the view.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing()) {
                    found[0] = shown.get(i).findViewById(id);
                }
            }
            return found[0] != null;
        });
        // Clicked outside the wait, so the click runs once.
        found[0].performClick();
        idle();
    }

    /** What the big screen shows now, as the backend stored the last switch. */
    protected JsonObject screen() {
        return HttpClient.getInstance().get(server.getBaseUrl() + "/party_ipas/large_screen/current")
                .blockingFirst().getAsJsonObject().getAsJsonObject("data");
    }

    /** The messages the console's socket has sent, in order. */
    protected List<String> sent() {
        // Reads the socket's log lines; substring(7) drops the seven characters of "send = ".
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SocketManager")) {
            if (item.msg.startsWith("send = ")) {
                out.add(item.msg.substring(7));
            }
        }
        return out;
    }
}
