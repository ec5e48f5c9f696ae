/*
 * Runs the console page after manager login, in three stages. initViews puts
 * MgrGameSettingFragment into the main container. The first lazy load marks MainActivity as logged
 * in, refreshes its header, registers the socket listener, connects as group 0 and requests the
 * assistant list. Each time the page becomes visible, the settings icon is refreshed and the
 * screen status is fetched again. Both HTTP requests subscribe on the io scheduler, deliver on the
 * main thread and are disposed at ON_DESTROY. Only their onSuccess callbacks have bodies, so a
 * failure leaves the header as it was.
 */
package com.core.ui.main.fragment;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.blankj.utilcode.util.DeviceUtils;
import com.gartaro.entity.gson.AssistantInfo;
import com.gartaro.entity.gson.ScreenInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.redgame.App;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.mgr.MgrGameSettingFragment;

import java.util.List;

import app.game.listener.GameEventListener;
import app.socket.SocketManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The console page after manager login. It holds the game setup page, connects the console to
 * the game server as its hall's master, and keeps MainActivity's header up to date: screen
 * status, online group count and the assistant list.
 */
public class MainFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initViews() {
        loadFragment(R.id.fl_main, new MgrGameSettingFragment());
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // activity is cast to MainActivity here and in every callback below, so this fragment must
        // be hosted by MainActivity; any other host throws ClassCastException.
        MainActivity main = (MainActivity) activity;
        main.setLoggedIn(true);
        main.setupHelpList();
        main.updateBindText();
        main.updateOnlineNum();
        // The listener is registered before connect, so group changes raised as soon as the socket
        // opens can already reach it; onDestroyView removes this same instance.
        SocketManager.getInstance().addListener(eventListener);
        // Group 0 is the hall's master console; on open the socket sends bandOrder and the group
        // names.
        SocketManager.getInstance().connect("http://192.168.1.42:5080/ws/robAnswer/"
                + SocketManager.getInstance().getLoginOrder()
                + "/0/" + DeviceUtils.getAndroidID(), true);
        // Assistants are requested once per lazy load, while the screen status is reloaded on
        // every onVisible.
        loadAssistants();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        ((MainActivity) activity).updateSettingIcon();
        // Re-fetching on each onVisible means that returning to this page shows the screens'
        // current online state, not the state from the first load.
        loadScreenStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops group-change events from calling into MainActivity through
        // this fragment once its view is gone.
        SocketManager.getInstance().removeListener(eventListener);
        ((MainActivity) activity).hideHelpLayout();
        ((MainActivity) activity).clearScreenStatus();
    }

    /**
     * Requests the screens bound to the current lid. The envelope's total is parsed but ignored:
     * only the list goes to MainActivity, which then shows its status layout.
     */
    public final void loadScreenStatus() {
        // AutoDispose ties the request to ON_DESTROY, so a response that arrives after the
        // fragment is destroyed does not reach onSuccess.
        HttpClient.getInstance()
                .getScreenInfos("http://192.168.1.119:9501/party_ipas/large_screen/infos/" + App.getInstance().getLid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<ScreenInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<ScreenInfo> data, int total) {
                        ((MainActivity) activity).updateScreenStatus(data);
                        ((MainActivity) activity).showStatusLayout();
                    }

                    // An error code or an exception is swallowed: nothing is shown, and the status
                    // layout keeps whatever it had before.
                    @Override
                    public void onFail(String code, String msg) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Requests the hall's assistants for the current lid as a plain list envelope. On success it
     * hands them to MainActivity and shows the help layout; failures leave both untouched.
     */
    public final void loadAssistants() {
        HttpClient.getInstance()
                .getList("http://192.168.1.119:9501/party_ipas/activity_assistant/list/" + App.getInstance().getLid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<AssistantInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<AssistantInfo> data) {
                        ((MainActivity) activity).setAssistantList(data);
                        ((MainActivity) activity).showHelpLayout();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /** Socket events arrive on the socket's thread; the header is changed on the main thread. */
    public GameEventListener eventListener = new GameEventListener() {
        // onGroupsChanged carries no data; MainActivity.updateOnlineNum reads the count itself, so
        // posting the call to the UI thread is all this listener needs to do.
        @Override
        public void onGroupsChanged() {
            super.onGroupsChanged();
            activity.runOnUiThread(() -> ((MainActivity) activity).updateOnlineNum());
        }
    };
}
