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
     * 游戏状态变化
     *
     * @param code 状态码
     */
    public void onStateChanged(int code) {
    }

    /**
     * 历史打靶数据prepare事件
     *
     * @param response 历史打靶数据
     */
    public void onHistoryPrepared(HistoryGameHitPrepare response) {
    }

    /**
     * 错误
     *
     * @param msg 错误信息
     */
    public void onError(String msg) {
    }

    // ========== A游戏大厅事件 ==========

    /**
     * 大厅准备就绪，可以进入游戏
     */
    public void onReady() {
    }

    /**
     * 大厅关闭（网络断开或退出）
     */
    public void onHallClosed() {
    }

    // ========== B打靶事件 ==========

    /**
     * 开始计时（计时器开始计时）
     */
    public void onCountdown(int seconds) {
    }

    /**
     * 游戏开始
     */
    public void onGameStart() {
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
     * 游戏中玩家离开（A组员没握枪时退出）
     */
    public void onPlayerLeft() {
    }

    /**
     * 收到结算console，B会调用，A不会调用
     */
    public void onScores(int state, int flag, GameScores scores) {
    }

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
     * 超时自动结束
     */
    public void onTimeout() {
    }

    /**
     * 游戏结果展示
     */
    public void onResultShown() {
    }

    /**
     * 排行榜更新
     */
    public void onRankingUpdated() {
    }

    // ========== B脚本调试 ==========

    /**
     * 脚本调试消息
     */
    public void onMessage(String msg) {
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
