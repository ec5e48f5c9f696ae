/*
 * Tests the activity-setting screen that opens from the game setup page, covering its name, links,
 * opening-scene and groups tabs. Each test goes through tab() or openSettings(), which start a
 * fresh app, log in and open the host page. The test then checks both the fragment's own fields
 * and what the backend holds afterwards, using read() and join(). The links tests depend on the
 * backend returning seven links, where the last entry has a null switchX and works as the add
 * slot. The activity field is set in openSettings() so that later steps can wait for pages that
 * replace the host.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.config.AppConfig;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.VideoPlayFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

public class MgrActSettingTest extends MgrPageTestBase {

    /**
     * Only openSettings() sets this field, so a test must call it (or tab()) before using activity
     * in waitForPage.
     */
    private MainActivity activity;

    /**
     * Each call starts a new app and logs in again, so a test should open the screen only once.
     * login() returns the game setup page, and its view holds the entry that opens this screen.
     */
    private MgrGameActSettingFragment openSettings() {
        activity = startApp();
        click(login(activity).getView(), R.id.mgr_game_act);
        return waitForPage(activity, MgrGameActSettingFragment.class);
    }

    /**
     * No click is sent for rb_1, because the code relies on the first tab's child appearing once
     * the host opens. child() returns null until the fragment is resumed, so waitUntil keeps
     * polling it and the second call can cast the result safely.
     */
    private <T extends Fragment> T tab(int radio, Class<T> type) {
        MgrGameActSettingFragment host = openSettings();
        if (radio != R.id.rb_1) {
            click(host.getView(), radio);
        }
        waitUntil(type.getSimpleName(), () -> child(host, type) != null);
        return child(host, type);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out. The list is
     * scrolled to the position first, and idle() lets the layout pass run. The assert then names
     * the position if the row still cannot be found.
     */
    private RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position); // the links list scrolls sideways
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    private View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    /**
     * Each link is written as its title followed by a space, and any link whose switchX is null is
     * written as "+". For example, two cards and the add slot give "A B + ", so every expected
     * string ends with a space.
     */
    private String titles(List<LinkInfo> links) {
        StringBuilder s = new StringBuilder();
        for (LinkInfo link : links) {
            s.append(link.getSwitchX() == null ? "+" : link.getTitle()).append(' ');
        }
        return s.toString();
    }

    /**
     * Seven means six cards plus the trailing add slot, as the expected titles in the drag test
     * show. Waiting for that count keeps the tests from acting on a half-loaded list.
     */
    private MgrActSettingFragment linksTab() {
        MgrActSettingFragment page = tab(R.id.rb_2, MgrActSettingFragment.class);
        waitUntil("links", () -> page.selectedLinks.size() == 7);
        return page;
    }

    @Test
    public void nameTabSavesTheActivityName() {
        MgrActNameSettingFragmment page = tab(R.id.rb_1, MgrActNameSettingFragmment.class);
        // The test waits for the loaded name before editing, so the later load cannot overwrite
        // the text it types.
        waitUntil("name", () -> "七一主题党日".equals(page.mEtName.getText().toString()));
        page.mEtName.setText("建党节主题活动");
        click(page.getView(), R.id.btn_save);
        waitUntil("saved", () -> "保存成功".equals(latestToast()));
        JsonObject stored = read("/party_ipas/default/open_scene").getAsJsonObject();
        assertEquals("建党节主题活动", stored.get("name").getAsString());
        // The scene id is still 2 after saving, so saving the name leaves the default opening
        // scene as it was.
        assertEquals(2, stored.get("open_scene_id").getAsInt());
    }

    @Test
    public void linksAreAddedDeletedAndSaved() {
        MgrActSettingFragment page = linksTab();
        // Row 6 is the add slot, and tapping its add button loads the pool. That pool holds 14
        // entries in this data set.
        row(page.mRvAct, 6).findViewById(R.id.action_add).performClick();
        waitUntil("pool", () -> page.allLinks.size() == 14);
        RecyclerView options = dialog().findViewById(R.id.recycler_view);
        row(options, 2).performClick(); // 分组名单
        // Deleting a card goes through a confirm dialog; nothing is removed until btn_right is
        // clicked.
        row(page.mRvAct, 0).findViewById(R.id.action_delete).performClick();
        assertEquals("确定删除该环节吗？", dialogText(R.id.tv_message));
        clickInDialog(R.id.btn_right);
        // The first card is gone, and the chosen option has been placed before the "+" slot, which
        // stays last.
        assertEquals("开场动效 红色成语猜猜看 薪火相传 颁奖环节 合影留念 分组名单 + ", titles(page.selectedLinks));
        click(page.getView(), R.id.btnSave);
        waitUntil("saved", () -> "保存成功".equals(latestToast()));
        // The stored list has no "+" entry, so the add slot is never sent to the backend when
        // saving.
        assertEquals("开场动效 红色成语猜猜看 薪火相传 颁奖环节 合影留念 分组名单 ",
                join(read("/party_ipas/activity/link/list"), "title"));
    }

    @Test
    public void countedGameIsAddedWithTheChosenRounds() {
        MgrActSettingFragment page = linksTab();
        // onAddClick() is called directly instead of tapping the slot; it loads the same 14-entry
        // pool.
        page.onAddClick();
        waitUntil("pool", () -> page.allLinks.size() == 14);
        // Pool entry 7 is a counted game, so adding it first shows an info dialog. After btn_know
        // a rounds list appears, with one row per question in its bank.
        page.addLinkFromPool(7); // 鸡毛信: 3 questions in the bank, one a round
        waitUntil("challenge info", () -> page.challengeDialog != null);
        assertEquals("鸡毛信", dialogText(R.id.tv_title));
        clickInDialog(R.id.btn_know);
        RecyclerView rounds = dialog().findViewById(R.id.recycler_view);
        assertEquals(3, rounds.getAdapter().getItemCount());
        // Picking row 2, the third option, sets three rounds, and the hint shows both the question
        // count and the round count.
        row(rounds, 2).performClick();
        assertEquals("3题，共3轮", dialogText(R.id.tv_hint));
        clickInDialog(R.id.btn_select);
        // The new link lands at index 6, the add slot's old place, which pushes the slot to index
        // 7.
        LinkInfo added = page.selectedLinks.get(6);
        assertEquals("鸡毛信", added.getTitle());
        assertEquals(3, added.getNumber());
        // The pool entry's number is still 0 after the selection was set to 3, so the selected
        // link is a separate object from the pool entry.
        assertEquals(0, page.allLinks.get(7).getNumber()); // the pool keeps its own copy
    }

    /** The first card dropped on the add slot goes before it; the slot stays last in both rows. */
    @Test
    public void dragOntoTheLastSlotKeepsTheAddSlotLast() {
        MgrActSettingFragment page = linksTab();
        BaseDraggableModule drag = page.actAdapter.getDraggableModule();
        // A one-element array, because the anonymous observer can only capture effectively final
        // locals yet must increment the count.
        int[] sortRedraws = {0};
        page.sortAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sortRedraws[0]++;
            }
        });
        RecyclerView.ViewHolder moved = holder(page.mRvAct, 0);
        // Row 0 is dragged onto row 6, the add slot, and then released. The expected result moves
        // the first card to index 5 and leaves "+" at index 6.
        drag.onItemDragMoving(moved, holder(page.mRvAct, 6));
        drag.onItemDragEnd(moved);
        assertEquals("开场动效 红色成语猜猜看 薪火相传 颁奖环节 合影留念 入场签到 + ", titles(page.selectedLinks));
        // The visible row 5 is checked as well as the list, so a stale adapter binding would fail
        // here.
        assertEquals("入场签到", text(row(page.mRvAct, 5), R.id.tv_title));
        assertEquals(View.VISIBLE, row(page.mRvAct, 6).findViewById(R.id.action_add).getVisibility());
        // The sort list's adapter must report exactly one full onChanged for the whole drag.
        assertEquals(1, sortRedraws[0]);
    }

    @Test
    public void openingScenesPreviewAndSetTheDefault() {
        MgrOpenSettingFragment page = tab(R.id.rb_3, MgrOpenSettingFragment.class);
        // The test waits until all three scenes are bound and row 0 shows the default badge.
        // Checking only the item count could pass before the badge is set.
        waitUntil("default first", () -> page.mRvOpen.getAdapter().getItemCount() == 3
                && row(page.mRvOpen, 0).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
        assertEquals("红旗飘飘", text(row(page.mRvOpen, 0), R.id.tv_name));
        assertEquals(View.GONE, row(page.mRvOpen, 2).findViewById(R.id.tv_default).getVisibility());

        // The preview opens VideoPlayFragment over the host; closing it must bring the host page
        // back.
        row(page.mRvOpen, 0).findViewById(R.id.iv_scene_play).performClick();
        click(waitForPage(activity, VideoPlayFragment.class).getView(), R.id.btn_close);
        waitForPage(activity, MgrGameActSettingFragment.class);

        // Tapping a scene row asks for confirmation before making it the default.
        row(page.mRvOpen, 2).performClick();
        assertEquals("立即设置该动画为默认开场动画吗？", dialogText(R.id.tv_message));
        clickInDialog(R.id.btn_right);
        waitUntil("saved", () -> "保存成功".equals(latestToast()));
        // After the save, the badge has moved from row 0 to row 2, and the backend records scene
        // id 3 for that row.
        assertEquals(View.VISIBLE, row(page.mRvOpen, 2).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(page.mRvOpen, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals(3, read("/party_ipas/default/open_scene").getAsJsonObject().get("open_scene_id").getAsInt());
    }

    @Test
    public void openingScenesRetryAfterAnError() {
        MgrGameActSettingFragment host = openSettings();
        // The configured URL is kept in standIn so it can be put back before the retry.
        String standIn = AppConfig.serverUrl;
        // This points the app at an address the test expects to fail, so loading the
        // opening-scenes tab ends in its error layout.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        click(host.getView(), R.id.rb_3);
        waitUntil("error", () -> {
            // Each poll moves the clock by 1, which lets the delayed retries run until the error
            // layout shows.
            advance(1); // the retries' delays
            MgrOpenSettingFragment page = child(host, MgrOpenSettingFragment.class);
            return page != null && page.mLayoutError.getVisibility() == View.VISIBLE;
        });
        // The URL must be restored before btn_retry is clicked, or the retry would fail the same
        // way.
        AppConfig.serverUrl = standIn;
        MgrOpenSettingFragment page = child(host, MgrOpenSettingFragment.class);
        click(page.getView(), R.id.btn_retry);
        waitUntil("content", () -> page.mLayoutContent.getVisibility() == View.VISIBLE
                && page.mRvOpen.getAdapter().getItemCount() == 3);
    }

    @Test
    public void groupsTabSavesTitlesAndEnabled() {
        MgrGroupSettingFragment page = tab(R.id.rb_4, MgrGroupSettingFragment.class);
        // The tab builds one child view per group, five in this data set.
        waitUntil("groups", () -> page.mLlGroups.getChildCount() == 5);
        ((EditText) page.mLlGroups.getChildAt(0).findViewById(R.id.et_title)).setText("红旗一组");
        ((CheckBox) page.mLlGroups.getChildAt(4).findViewById(R.id.cb_enable)).setChecked(false);
        click(page.getView(), R.id.btn_save);
        waitUntil("saved", () -> "保存成功".equals(latestToast()));
        JsonElement stored = read("/party_ipas/activity/groups").getAsJsonObject().get("list");
        assertEquals("红旗一组 先锋组 火炬组 星火组 观众 ", join(stored, "title"));
        // Unchecking cb_enable on the fifth row is stored as is_del 1, and the enabled rows keep
        // 0.
        assertEquals("0 0 0 0 1 ", join(stored, "is_del"));
        // The same names and flags also reach the order's game-server endpoint later, so the test
        // polls for them. The endsWith check on "1 " covers only the last group's isDel.
        waitUntil("names on the game server", () -> join(read("/group/name/RG20240001"), "name")
                .equals("红旗一组 先锋组 火炬组 星火组 观众 ") && join(read("/group/name/RG20240001"), "isDel").endsWith("1 "));
        // After the save, the fifth checkbox still shows unchecked.
        assertFalse(((CheckBox) page.mLlGroups.getChildAt(4).findViewById(R.id.cb_enable)).isChecked());
    }
}
