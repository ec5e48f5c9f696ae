/*
 * Singleton holding the latest four group scores as ints and a scores JSON string set by callers.
 * The two are independent: setScores only changes the int fields, while updateScoresJson rewrites
 * the four score values inside the stored JSON by parsing it into AllScoresEvent, setting them and
 * serializing it back. getLoginOrderKey builds a key from the saved login order.
 */
package app.socket;

import android.text.TextUtils;

import com.gartaro.entity.gson.AllScoresEvent;
import com.gartaro.entity.gson.BindInfo;
import com.tencent.mmkv.MMKV;

import com.app.config.AppConfig;
import com.google.gson.Gson;

public class ScoreCache {
    /**
     * Empty until setScoresJson is called; ScriptPlayer posts this string as the content of the
     * score_publish step.
     */
    private String scoresJson = "";
    private int scoreOne = 0;
    private int scoreTwo = 0;
    private int scoreThree = 0;
    private int scoreFour = 0;

    public static class SingletonHolder {
        public final static ScoreCache INSTANCE = new ScoreCache();

        public static ScoreCache getInstance() {
            return INSTANCE;
        }
    }
    public static ScoreCache getInstance() {
        return SingletonHolder.getInstance();
    }

    private ScoreCache() {
    }

    public int getScoreOne() {
        return scoreOne;
    }

    public int getScoreTwo() {
        return scoreTwo;
    }

    public int getScoreThree() {
        return scoreThree;
    }

    public int getScoreFour() {
        return scoreFour;
    }

    public String getLoginOrderKey() {
        String loginOrder = MMKV.defaultMMKV().getString("LOGIN_ORDER", "");
        // In device mode the bound hall id is appended, e.g. login order A1 and hall id 7 give
        // A1_7; this path expects BIND_INFO to have been saved in MMKV.
        if (AppConfig.deviceMode) {
            BindInfo bindInfo = MMKV.defaultMMKV().decodeParcelable("BIND_INFO", BindInfo.class);
            return loginOrder + "_" + bindInfo.getMovie_hall_info().getMovie_hall_id();
        }
        return loginOrder;
    }

    public String getScoresJson() {
        return scoresJson;
    }

    public void updateScoresJson(int scoreOne, int scoreTwo, int scoreThree, int scoreFour) {
        // With no JSON yet there is nothing to patch, so the call does nothing and only a later
        // setScoresJson supplies a base to edit.
        if (TextUtils.isEmpty(scoresJson)) {
            return;
        }
        AllScoresEvent allScoresEvent = new Gson().fromJson(scoresJson, AllScoresEvent.class);
        allScoresEvent.getData().getScores().setOne(scoreOne);
        allScoresEvent.getData().getScores().setTwo(scoreTwo);
        allScoresEvent.getData().getScores().setThree(scoreThree);
        allScoresEvent.getData().getScores().setFour(scoreFour);
        scoresJson = new Gson().toJson(allScoresEvent);
    }

    public void setScores(int scoreOne, int scoreTwo, int scoreThree, int scoreFour) {
        this.scoreOne = scoreOne;
        this.scoreTwo = scoreTwo;
        this.scoreThree = scoreThree;
        this.scoreFour = scoreFour;
    }

    public void setScoresJson(String scoresJson) {
        this.scoresJson = scoresJson;
    }
}
