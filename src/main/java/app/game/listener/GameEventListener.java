package app.game.listener;

import com.gartaro.entity.gson.GameScores;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.entity.gson.QuickQuestionInfo;

/**
 * 游戏事件接口 - 定义游戏与UI层的所有通信方式
 * 使用抽象类实现，子类可选择性覆写感兴趣的方法
 */
public abstract class GameEventListener {

    // ========== 公共事件 ==========

    /**
     * 抢答成功（clickWinner）
     *
     * @param group 抢到的组号
     */
    public void onClickWinner(int group) {
    }

    /**
     * 历史打靶数据prepare事件
     *
     * @param response 历史打靶数据
     */
    public void onHistoryPrepared(HistoryGameHitPrepare response) {
    }

    /**
     * 鸡毛信答题开始（chickenHairLetterAnswer）
     *
     * @param answer 答案
     */
    public void onFeatherAnswer(String answer) {
    }

    // ========== A游戏大厅事件 ==========

    /**
     * 开始打靶（startHit）
     */
    public void onHitStart() {
    }

    /**
     * 结束打靶（closeHit）
     */
    public void onHitClose() {
    }

    // ========== B打靶事件 ==========

    /**
     * 连接被拒的文字回复（主控平板不在线、离线、无权限等）
     *
     * @param code 1到5，依回复而定
     */
    public void onPadStatusError(int code) {
    }

    /**
     * 播放结束（playOver）
     */
    public void onPlayOver() {
    }

    /**
     * 暂停游戏
     */
    public void onPause() {
    }

    /**
     * 游戏结束（计时结束）
     */
    public void onGameEnd() {
    }

    /**
     * 玩家加入某组 role会改变，A和B都会调用
     *
     * @param groupIndex 0=1组, 1=2组, 2=3组, 3=4组
     */
    public void onPlayerReady(int groupIndex) {
    }

    /**
     * 该组已有平板连接
     */
    public void onGroupTaken() {
    }

    /**
     * 收到结算console，B会调用，A不会调用
     */
    public void onScores(int state, int flag, GameScores scores) {
    }

    /**
     * Empty by default like every hook here, so a subclass that does not handle quick questions
     * needs no override. The listener does nothing with the info object unless a subclass
     * overrides this method.
     */
    public void onQuickQuestion(QuickQuestionInfo info) {
    }

    // ========== 模拟发令枪事件 ==========

    /**
     * 准备
     */
    public void onRoundStart() {
    }

    /**
     * 进行中
     */
    public void onRoundEnd() {
    }

    /**
     * 本轮结束（roundOver）
     */
    public void onRoundOver() {
    }

    /**
     * 游戏结果展示
     */
    public void onResultShown() {
    }

    /**
     * 历史打靶游戏开始（startHistoryGame）
     */
    public void onHistoryGameStart() {
    }

    // ========== B脚本调试 ==========

    /**
     * 组名修改（changeName）
     *
     * @param name 新组名
     */
    public void onGroupNameChanged(String name) {
    }

    /**
     * 在线组变化（onlineDevList / onlineDev / offlineDev）
     */
    public void onGroupsChanged() {
    }

    /**
     * 准备（prepare）
     */
    public void onRoundReset() {
    }
}
