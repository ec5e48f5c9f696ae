/*
 * Tests the programme mode through RoomTestBase, which opens the room in the official mode and
 * reaches the RoomCustomFragment child. The first test goes from one link to the next through the
 * confirm dialog and the five-second countdown. It checks the button text each second and what
 * screen() reports the big screen showing. The second test opens each link in turn and exits it,
 * then plays the last two links chained together, and finally checks the completion toast.
 */
package com.gartaro.redgame.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.base.BaseFragment;
import com.core.ui.main.fragment.MainFragment;
import com.gartaro.redgame.R;

import org.junit.Test;

/** The programme mode: links played in order, the next link after confirm and countdown, its end. */
public class ProgrammeTest extends RoomTestBase {

    @Test
    public void nextLinkPlaysAfterConfirmAndFiveSecondCountdown() {
        RoomCustomFragment programme = child(openRoom(), RoomCustomFragment.class);
        // The programme text numbers the links from 1, one per line, in play order.
        assertTrue(programme.mTvLinks.getText().toString().startsWith("1. 入场签到\n2. 开场动效\n3. 红色成语猜猜看\n"));
        click(programme.getView(), R.id.btn_play);
        MgrScreenSessionFragment sign = waitForPage(activity, MgrScreenSessionFragment.class);
        waitUntil("sign on the screen", () -> "sign".equals(screen().get("switch").getAsString()));
        assertEquals("下一环节提示\n（开场动效）", sign.mBtnNext.getText().toString());
        click(sign.getView(), R.id.btn_next);
        // Confirming the dialog starts the countdown at 5S.
        tap(R.id.btn_right);
        assertEquals("下一环节（5S）", sign.mBtnNext.getText().toString());
        // The countdown starts on another thread, so the clock is moved a second at a time until
        // 4S shows.
        waitUntil("countdown ticks", () -> {
            advance(1);
            return "下一环节（4S）".equals(sign.mBtnNext.getText().toString());
        });
        // While the countdown runs, the screen's custom_cli carries the next link's actName.
        waitUntil("custom_cli on the screen", () -> screen().get("custom_cli").toString().contains("actName"));
        // Three more seconds bring 4S down to 1S, and one more second moves to the next link.
        advance(3);
        assertEquals("下一环节（1S）", sign.mBtnNext.getText().toString());
        advance(1);
        // The next link opens a new instance of the same class, so the check compares identity as
        // well as type.
        waitUntil("next link", () -> activity.getCurrentFragment() != sign
                && activity.getCurrentFragment() instanceof MgrScreenSessionFragment);
        assertEquals("开场动效", ((MgrScreenSessionFragment) activity.getCurrentFragment()).mTvTitle.getText().toString());
        waitUntil("open_scene on the screen", () -> "open_scene".equals(screen().get("switch").getAsString()));
    }

    @Test
    public void eachLinkOpensItsPageAndTheLastEndsTheProgramme() {
        View play = child(openRoom(), RoomCustomFragment.class).getView();
        // These are parallel arrays: the first two links open screen-session pages and the two
        // games open explain pages, whose exit button is imgBack instead of btn_exit.
        String[] titles = {"入场签到", "开场动效", "红色成语猜猜看", "薪火相传"};
        Class<?>[] pages = {MgrScreenSessionFragment.class, MgrScreenSessionFragment.class,
                MgrGameExplainFragment.class, MgrGameExplainFragment.class};
        for (int i = 0; i < titles.length; i++) {
            click(play, R.id.btn_play);
            // main is the MainFragment field set by openRoom(); any other resumed page means the
            // link opened.
            waitUntil(titles[i], () -> activity.getCurrentFragment() != main && activity.getCurrentFragment().isResumed());
            BaseFragment page = activity.getCurrentFragment();
            assertEquals(pages[i], page.getClass());
            assertEquals(titles[i], text(page.getView(), R.id.tv_title));
            click(page.getView(), page instanceof MgrGameExplainFragment ? R.id.imgBack : R.id.btn_exit);
            waitForPage(activity, MainFragment.class);
        }
        click(play, R.id.btn_play); // the last two links stand on each other, as the programme plays them
        MgrScreenSessionFragment prize = waitForPage(activity, MgrScreenSessionFragment.class);
        assertEquals("颁奖环节", prize.mTvTitle.getText().toString());
        // From the prize link, next and confirm lead through the countdown to the last link.
        click(prize.getView(), R.id.btn_next);
        tap(R.id.btn_right);
        waitUntil("last link", () -> { // the countdown starts on an io thread: move the clock until it ends
            advance(1);
            return activity.getCurrentFragment() != prize && activity.getCurrentFragment() instanceof MgrScreenSessionFragment;
        });
        MgrScreenSessionFragment last = (MgrScreenSessionFragment) activity.getCurrentFragment();
        assertEquals("合影留念", last.mTvTitle.getText().toString());
        // The last link's next button ends the game and returns to MainFragment.
        assertEquals("结束游戏", last.mBtnNext.getText().toString());
        click(last.getView(), R.id.btn_next);
        waitForPage(activity, MainFragment.class);
        click(play, R.id.btn_play);
        // Playing again once every link has run shows the completion toast instead of opening a
        // page.
        assertEquals("剧本已全部完成", latestToast());
    }
}
