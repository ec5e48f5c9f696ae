package com.gartaro.http.observer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.app.http.HttpClient;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.entity.gson.HallInfo;
import com.gartaro.redgame.AppTestBase;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.common.json.RequestParams;
import io.reactivex.rxjava3.core.Observable;

/** The one envelope read into each observer form, in the order start, outcome, finish. */
public class ObserverTest extends AppTestBase {
    /**
     * The server setting replaces this host, so only the path decides what is answered.
     */
    private static final String BACKEND = "http://192.168.1.119:9501/party_ipas/";
    /**
     * JUnit makes a fresh instance per test, so calls starts empty; tests with two requests clear
     * it between them.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void objectEnvelopeGivesTheEntityOrTheFailure() {
        HttpClient.getInstance().get(BACKEND + "movie_hall/info/12").blockingSubscribe(new One<HallInfo>() {});
        assertEquals(asList("start", "success HallInfo 1号放映厅", "finish"), calls);

        calls.clear();
        RequestParams params = new RequestParams();
        params.put("number", "NO-SUCH-CODE");
        // An envelope carrying an error code goes to onFail with that code and message, not to
        // onException.
        HttpClient.getInstance().post(BACKEND + "activate", params).blockingSubscribe(new One<HallInfo>() {});
        assertEquals(asList("start", "fail 403 激活码无效，设备激活失败", "finish"), calls);
    }

    @Test
    public void listEnvelopesGiveTheListAndTheTotal() {
        HttpClient.getInstance().get(BACKEND + "movie_hall/list").blockingSubscribe(new Many<HallInfo>() {});
        assertEquals(asList("start", "success [HallInfo 1号放映厅, HallInfo 2号放映厅]", "finish"), calls);

        calls.clear();
        // getList answers with a list and a total; here the total is 5, the same as the item
        // count.
        HttpClient.getInstance().getList(BACKEND + "activity/groups").blockingSubscribe(new Page<GroupInfo>() {});
        assertEquals(asList("start",
                "success 5 [GroupInfo 红旗组, GroupInfo 先锋组, GroupInfo 火炬组, GroupInfo 星火组, GroupInfo 观众]",
                "finish"), calls);
    }

    @Test
    public void bodiesThatDoNotFitTheFormGoToOnException() {
        // A JSON string for One, an object for Many and a list for Page each land in onException,
        // still between start and finish.
        feed("\"<html>\"", new One<HallInfo>() {});
        feed("{\"code\":200,\"msg\":\"\",\"data\":{\"name\":\"x\"}}", new Many<HallInfo>() {});
        feed("{\"code\":200,\"msg\":\"\",\"data\":[{\"name\":\"x\"}]}", new Page<HallInfo>() {});
        assertEquals(asList(
                "start", "exception IllegalStateException", "finish",
                "start", "exception JsonSyntaxException", "finish",
                "start", "exception IllegalStateException", "finish"), calls);
    }

    @Test
    public void transportErrorGoesToOnExceptionThenOnFinish() {
        // A path the server does not know fails in transport and reaches onException as
        // HttpException.
        HttpClient.getInstance().get(BACKEND + "no/such/path").blockingSubscribe(new One<HallInfo>() {});
        assertEquals(asList("start", "exception HttpException", "finish"), calls);
    }

    /**
     * Hands the parsed body to the observer directly, with no HTTP in between.
     */
    private void feed(String body, io.reactivex.rxjava3.core.Observer<com.google.gson.JsonElement> observer) {
        Observable.just(JsonParser.parseString(body)).subscribe(observer);
    }

    /**
     * Recurses into lists, so two halls read as [HallInfo a, HallInfo b]; anything else goes
     * through String.valueOf, giving "null" for null.
     */
    private static String describe(Object data) {
        if (data instanceof HallInfo) return "HallInfo " + ((HallInfo) data).getName();
        if (data instanceof GroupInfo) return "GroupInfo " + ((GroupInfo) data).getTitle();
        if (data instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) data) items.add(describe(item));
            return items.toString();
        }
        return String.valueOf(data);
    }

    /**
     * Inner, not static, so the callbacks reach this test's calls; abstract, so each use is an
     * anonymous subclass like new One<HallInfo>() {}, which keeps HallInfo in its generic
     * superclass.
     */
    abstract class One<T> extends BaseObserver<T> {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onSuccess(T data) { calls.add("success " + describe(data)); }
        @Override public void onFail(String code, String msg) { calls.add("fail " + code + " " + msg); }
        @Override public void onException(Throwable e) { calls.add("exception " + e.getClass().getSimpleName()); }
        @Override public void onFinish() { calls.add("finish"); }
    }

    /**
     * The same recorder for the list form, whose onSuccess gets the whole list.
     */
    abstract class Many<T> extends BaseListObserver<T> {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onSuccess(List<T> data) { calls.add("success " + describe(data)); }
        @Override public void onFail(String code, String msg) { calls.add("fail " + code + " " + msg); }
        @Override public void onException(Throwable e) { calls.add("exception " + e.getClass().getSimpleName()); }
        @Override public void onFinish() { calls.add("finish"); }
    }

    /**
     * The same recorder for the list-with-total form, writing the total before the items.
     */
    abstract class Page<T> extends BaseListTotalObserver<T> {
        @Override public void onStart() { calls.add("start"); }
        @Override public void onSuccess(List<T> data, int total) { calls.add("success " + total + " " + describe(data)); }
        @Override public void onFail(String code, String msg) { calls.add("fail " + code + " " + msg); }
        @Override public void onException(Throwable e) { calls.add("exception " + e.getClass().getSimpleName()); }
        @Override public void onFinish() { calls.add("finish"); }
    }
}
