/*
 * Tests the game setup page that login() returns. Its actions are picking a mode to open the game
 * room, being refused while another device holds the activity, clearing scores, showing the bind
 * code, starting the scanner and topping up groups. Every test starts a new app and logs in
 * through MgrPageTestBase. Some tests first write backend state with blocking HttpClient calls so
 * that it is in place before the page loads or acts.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.app.http.HttpClient;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.CustomCaptureActivity;
import com.gartaro.redgame.ui.MainActivity;

import org.junit.Test;

import java.util.List;

import app.common.json.GroupSelection;
import app.common.json.RequestParams;
import app.socket.ScriptPlayer;

public class MgrGameSettingTest extends MgrPageTestBase {

    @Test
    public void chosenModeOpensTheGameRoom() {
        MainActivity activity = startApp();
        MgrGameSettingFragment page = login(activity);
        click(page.getView(), R.id.mgr_game_model);
        // Option rl_a is chosen, and the assert below shows that it opens the room with KEY_MODEL
        // 2.
        clickInDialog(R.id.rl_a);
        clickInDialog(R.id.btn_confim);
        MainFragment main = (MainFragment) activity.getCurrentFragment();
        waitUntil("game room", () -> child(main, MgrGameRoomFragment.class) != null);
        MgrGameRoomFragment room = child(main, MgrGameRoomFragment.class);
        // The room fragment is placed in the fl_main container of MainFragment.
        assertEquals(R.id.fl_main, room.getId());
        assertEquals(2, room.getArguments().getInt("KEY_MODEL"));
        View header = activity.findViewById(R.id.ll_trial); // the trial ends 30 minutes after its start
        // The header is polled until it shows 29 minutes left, one minute under the 30-minute
        // trial.
        waitUntil("trial time", () -> "剩余时长：29分钟".equals(text(header, R.id.tv_trial_time)));
        assertEquals("体验中", text(header, R.id.tv_trial_type));
    }

    /** Another tablet runs the official activity: the server refuses this one, no room opens. */
    @Test
    public void refusedActivityStatusShowsTheMessageAndOpensNoRoom() {
        MainActivity activity = startApp();
        MgrGameSettingFragment page = login(activity);
        // A status for model 1, progress 1 is written from a different mac. blockingFirst ensures
        // the backend holds it before the page sends its own request.
        RequestParams other = new RequestParams();
        other.put("model", 1);
        other.put("progress", 1);
        other.put("mac", "other-tablet");
        HttpClient.getInstance().put(server.getBaseUrl() + "/party_ipas/activity/statu/done_model", other).blockingFirst();
        click(page.getView(), R.id.mgr_game_model);
        clickInDialog(R.id.rl_b);
        clickInDialog(R.id.btn_confim);
        // Choosing rl_b then makes the server refuse the request; the page shows the server's
        // message and adds no room.
        waitUntil("refusal", () -> "该活动正在其他设备进行中".equals(latestToast()));
        assertNull(child((MainFragment) activity.getCurrentFragment(), MgrGameRoomFragment.class));
    }

    @Test
    public void scoresAreClearedAfterConfirming() {
        MgrGameSettingFragment page = login(startApp());
        click(page.getView(), R.id.mgr_game_clear_scores);
        // Clearing scores needs confirmation; the toast appears only after btn_right is clicked.
        assertEquals("立即清空该订单已有的得分信息？", dialogText(R.id.tv_message));
        clickInDialog(R.id.btn_right);
        waitUntil("cleared", () -> "清空成功".equals(latestToast()));
    }

    @Test
    public void padBindingShowsTheOrderQrCode() {
        MgrGameSettingFragment page = login(startApp());
        click(page.getView(), R.id.mgr_game_link);
        // The bind dialog shows the order that was used to log in.
        assertEquals("绑定初心码：RG20240001", dialogText(R.id.tv_bind_code));
    }

    @Test
    public void screenScanOpensTheScanner() {
        // Permissions are granted before startApp, so the scan tap can go straight to starting the
        // capture activity.
        grantScanPermissions();
        MainActivity activity = startApp();
        click(login(activity).getView(), R.id.mgr_game_scan);
        // The started-for-result intent is checked, not a live activity; Robolectric only records
        // the start.
        assertEquals(CustomCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Two groups left on the server: the page adds three, named after the places they fill. */
    @Test
    public void groupsAreToppedUpToFive() {
        // The groups are replaced with two entries, ids 1 and 2, both not deleted, before the app
        // starts. That way the page meets a short list when it loads.
        GroupSelection two = new GroupSelection();
        for (int id = 1; id <= 2; id++) {
            RequestParams g = new RequestParams();
            g.put("order_people_group_id", id);
            g.put("title", id == 1 ? "红旗组" : "先锋组");
            g.put("is_del", 0);
            two.add(g);
        }
        RequestParams body = new RequestParams();
        body.put("infos", two);
        HttpClient.getInstance().postList(server.getBaseUrl() + "/party_ipas/activity/groups", body).blockingFirst();

        login(startApp());
        // the page reloads the groups after adding them
        waitUntil("five groups", () -> {
            // ScriptPlayer's group list is the one filled when the page reloads. Index 2 holds the
            // first name the page generated, after the two entries kept from the server.
            List<GroupInfo> groups = ScriptPlayer.getInstance().getGroupInfos();
            return groups != null && groups.size() == 5 && "第三组".equals(groups.get(2).getTitle());
        });
        // The backend ends with five groups: the two kept, two named by their place in the list
        // and a final one.
        assertEquals("红旗组 先锋组 第三组 第四组 观众 ",
                join(read("/party_ipas/activity/groups").getAsJsonObject().get("list"), "title"));
    }
}
