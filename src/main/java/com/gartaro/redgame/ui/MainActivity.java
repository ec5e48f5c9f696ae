/*
 * Drives the app's main screen. It picks the first page from device mode and the stored activation
 * result, then shows the date, city and weather, trial or activity status, screen online state,
 * group online states and an assistant list. Fragments call its public setters (setLoggedIn,
 * setAssistantList, updateScreenStatus, showTrial and the like) to update this shared chrome, and
 * the menus and buttons read back isLoggedIn, screenList, helpList and trialEndTime. Network calls
 * go through HttpClient with RxJava: they run on the io scheduler, deliver on the main thread, and
 * most are disposed on ON_DESTROY. Binding a screen runs scan, then loadScreenInfos, then
 * uploadScreenSids when screens are already bound, then bindLargeScreen.
 */
package com.gartaro.redgame.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.entity.gson.ActivateResult;
import com.gartaro.entity.gson.AssistantInfo;
import com.gartaro.entity.gson.BindInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.GroupInfo;
import com.gartaro.entity.gson.IpLocationInfo;
import com.gartaro.entity.gson.LoginInfo;
import com.gartaro.entity.gson.ScreenInfo;
import com.gartaro.entity.gson.WeatherInfo;
import com.gartaro.entity.gson.WeatherLive;
import com.gartaro.http.observer.BaseListTotalObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.App;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.mgr.ActivateFragment;
import com.gartaro.redgame.ui.mgr.DevConfigFragment;
import com.gartaro.redgame.ui.mgr.MgrLoginFragment;
import com.gartaro.widget.LeanTextView;
import com.core.ui.main.fragment.MainFragment;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.app.util.ToastUtil;
import com.app.base.BaseActivity;
import com.app.config.AppConfig;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import com.app.http.TimeoutPolicy;
import com.app.util.ActivateManager;
import com.app.util.CryptoUtil;
import lib.app.util.VersionHelper;
import lib.app.ui.adapter.AssistantAdapter;
import lib.app.ui.fragment.WelcomeFragment;
import lib.app.widget.decoration.ListDecoration;
import lib.app.widget.decoration.GridDecoration;
import lib.app.widget.decoration.GridDecoration.GridDecorationBuilder;
import lib.app.widget.decoration.ListDecoration.ListDecorationBuilder;
import com.app.dialog.ConfirmDialog;
import app.dialog.QrCodeDialog;
import app.dialog.SelectPopupWindow;
import lib.app.dialog.VersionDialog;
import app.socket.LoginSession;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import app.socket.StringListCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions3.RxPermissions;
import app.common.json.GroupSelection;
import com.google.gson.Gson;
import app.common.json.RequestParams;
import presenter.base.core.factory.ComponentFactory;
import presenter.base.core.factory.MainFactory;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    /**
     * Titles of the full settings menu. onMenuItemClick compares the picked title with these
     * entries by index, so an item's action follows its text and not its position in menuTitles.
     */
    public static final String[] menuItemsFull = new String[]{"版本信息", "设备激活", "答题设备绑定", "屏幕绑定", "退出"};
    /**
     * The short menu offered on the login page in device mode. Its two titles equal the first two
     * entries of menuItemsFull, so they reach the same actions.
     */
    public static final String[] menuItemsBasic = new String[]{"版本信息", "设备激活"};
    /**
     * Registered in onCreate and unregistered in onDestroy. The pair must stay matched, since
     * unregistering a receiver that was never registered throws.
     */
    public TimeReceiver timeReceiver;
    public IntentFilter timeFilter;
    public AssistantAdapter helpAdapter;
    public long trialEndTime = 0L;//体验结束时间戳(毫秒)
    /**
     * Changed only through setLoggedIn. It gates setupHelpList, buildMenu, updateSettingIcon and
     * updateBindText, so those keep their logged-out behaviour until a fragment sets it.
     */
    public boolean isLoggedIn = false;
    /**
     * Held so the matching decoration can be removed when the help list switches between list and
     * grid layout. Each decoration adds spacing, so adding one without removing the other would
     * stack them.
     */
    public ListDecoration helpListDecoration;
    public GridDecoration helpGridDecoration;
    @BindView(R.id.fl_container)
    public FrameLayout mFlContainer;
    @BindView(R.id.iv_setting)
    public ImageView mIvSetting;
    @BindView(R.id.tv_bind_info)
    public LeanTextView mTvBindInfo;
    @BindView(R.id.line)
    public View mLine;
    @BindView(R.id.rv_help)
    public RecyclerView mRvHelp;
    @BindView(R.id.tv_help)
    public TextView mTvHelp;
    @BindView(R.id.ll_help)
    public View mLlHelp;
    @BindView(R.id.ll_status)
    public View mLlStatus;
    @BindView(R.id.tv_pad_status)
    public TextView mTvPadStatus;
    @BindView(R.id.tv_online_num)
    public TextView mTvOnlineNum;
    @BindView(R.id.ll_trial)
    public View mLlTrial;
    @BindView(R.id.tv_trial_type)
    public TextView mTvTrialType;
    @BindView(R.id.tv_trial_time)
    public TextView mTvTrialTime;
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    @BindView(R.id.tv_city)
    public TextView mTvCity;
    @BindView(R.id.tv_weather)
    public TextView mTvWeather;
    /**
     * Screens last reported through updateScreenStatus. unbindScreens sends their sids, and
     * confirmUnbind asks only when this list is not empty.
     */
    public List<ScreenInfo> screenList = new ArrayList<>();
    /**
     * The rows the adapter shows: the first three assistants while collapsed, or all of them while
     * expanded. onAssistantClick indexes into it by row position.
     */
    public List<AssistantInfo> helpList = new ArrayList<>();
    /**
     * Every assistant from the last setAssistantList call, kept so toggleHelpList can switch
     * between the short and full view without a new request.
     */
    public List<AssistantInfo> allAssistants = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies when the
        // layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Binding must come before the following calls, which all touch the bound view fields;
        // before it those fields are null.
        ButterKnife.bind(this);
        hideHelpLayout();
        updateDateTime();
        loadIpLocation();
        registerTimeReceiver();
        requestPermissionsAndLoad();
        mTvBindInfo.setmDegrees(342);
    }

    /**
     * 注册时间变化广播接收器
     */
    public final void registerTimeReceiver() {
        // ACTION_TIME_TICK is delivered only to receivers registered at run time, which is why
        // this receiver is registered in code. The tick arrives once a minute and drives the trial
        // countdown; the other three actions refresh the date label.
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeReceiver = new TimeReceiver();
        registerReceiver(timeReceiver, timeFilter);
    }

    /**
     * 申请权限后加载首个页面
     */
    public final void requestPermissionsAndLoad() {
        // In device mode the first page waits for the storage permission request; otherwise the
        // welcome page is added at once.
        if (AppConfig.deviceMode) {
            RxPermissions permissionRequest = new RxPermissions(this);
            // The subscription is disposed on ON_DESTROY, so a permission result arriving after
            // the activity is gone does not add a fragment.
            permissionRequest.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onStoragePermissionResult);
        } else {
            WelcomeFragment fragment = new WelcomeFragment();
            addFragment(R.id.fl_container, fragment);
            mFlContainer.setBackgroundColor(getResources().getColor(R.color.bg));
        }
    }

    /**
     * 处理存储权限申请结果
     */
    private void onStoragePermissionResult(Boolean aBoolean) {
        // Whatever the granted flag says, the page is picked from the stored activation result.
        ActivateResult result = ActivateManager.getActivateResult();
        // The login page is used when the activation type is 546, or 819 with a period validity
        // above zero. A null result, any other type, or 819 with a validity of 0 or less leads to
        // the activation page; for example, type 819 with validity 0 opens ActivateFragment.
        if (result == null || ((result.getActivateType() != 546) && (result.getActivateType() != 819 || result.getPeriodValidity() <= 0))) {
            // The findFragment checks stop a second copy of the same page from being added if this
            // runs again.
            if (findFragment(ActivateFragment.class) == null) {
                ActivateFragment fragment = new ActivateFragment();
                addFragment(R.id.fl_container, fragment);
            }
        } else {
            if (findFragment(MgrLoginFragment.class) == null) {
                MgrLoginFragment fragment = new MgrLoginFragment();
                addFragment(R.id.fl_container, fragment);
            }
        }
        mFlContainer.setBackgroundColor(getResources().getColor(R.color.bg));
    }

    /**
     * 加载助手列表
     */
    public void setupHelpList() {
        // Nothing is set up while logged out, so helpAdapter stays null until this runs after
        // login. setAssistantList and toggleHelpList use the adapter and need this call first.
        if (isLoggedIn) {
            mRvHelp.setLayoutManager(new LinearLayoutManager(this));
            // A repeated setup removes the decorations of the earlier one, so spacing does not
            // build up.
            if (helpListDecoration != null) {
                mRvHelp.removeItemDecoration(helpListDecoration);
            }
            if (helpGridDecoration != null) {
                mRvHelp.removeItemDecoration(helpGridDecoration);
                helpGridDecoration = null;
            }
            ListDecorationBuilder builder = new ListDecorationBuilder(this);
            builder.setColor(getResources().getColor(R.color.bg));
            builder.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_line));
            helpListDecoration = builder.build();
            mRvHelp.addItemDecoration(helpListDecoration);
            helpAdapter = new AssistantAdapter(helpList);
            // Only clicks on the child view with this id reach onAssistantClick, not clicks on the
            // whole row.
            helpAdapter.addChildClickViewIds(2131231159);
            helpAdapter.setOnItemChildClickListener(this::onAssistantClick);
            mRvHelp.setAdapter(helpAdapter);
        }
    }

    @SuppressLint("AutoDispose")
    public static void uploadGroupNames() {
        List<GroupInfo> groupInfoList = ScriptPlayer.getInstance().getGroupInfos();
        RequestParams params = new RequestParams();
        params.put("hallId", SocketManager.getInstance().getLoginOrder());
        GroupSelection groupSelection = new GroupSelection();
        if (groupInfoList != null) {
            // groupId is the 1-based list index, so the third group is sent as groupId 3. A null
            // group list sends an empty groupInfo.
            for (int i = 0; i < groupInfoList.size(); i++) {
                RequestParams group = new RequestParams();
                group.put("groupId", i + 1);
                group.put("name", groupInfoList.get(i).getTitle());
                group.put("isDel", groupInfoList.get(i).getIs_del());
                groupSelection.add(group);
            }
        }

        params.put("groupInfo", groupSelection);
        HttpClient.getInstance()
                .uploadGroupName("http://192.168.1.42:5080/group/name", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(10, 5000))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onFail(String message, String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(EmptyData data) {

                    }
                });
    }

    /**
     * 点击助手项处理
     */
    private void onAssistantClick(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter, which draws helpList, so it indexes the same list in
        // both the collapsed and the expanded view.
        AssistantInfo assistantInfo = helpList.get(position);
        switchAssistant(assistantInfo.getActivity_assistant_id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled: 2184 is the request code used in
        // onScanPermissionResult. The scanned text becomes the screen sid.
        if ((resultCode == RESULT_OK) && (requestCode == 2184) && (data != null)) {
            String sid = data.getStringExtra(CustomCaptureActivity.EXTRA_RESULT);
            loadScreenInfos(sid);
        }
    }

    /**
     * Rebuilt by buildMenu each time the settings menu opens. onMenuItemClick reads the picked
     * title from it by position.
     */
    public List<String> menuTitles = new ArrayList<>();

    /**
     * Each id routes to one action: one opens the settings menu, two share the online-status
     * popup, one toggles the help list, and two share the unbind confirmation.
     */
    @OnClick({2131231105, 2131231482, 2131231497, 2131231514, 2131231517, 2131231518})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131231105:
                buildMenu();
                break;
            case 2131231482:
            case 2131231514:
                showOnlineStatusPopup();
                break;
            case 2131231497:
                toggleHelpList();
                break;
            case 2131231517:
            case 2131231518:
                confirmUnbind();
                break;
        }
    }

    /**
     * 显示答题设备绑定对话框
     */
    public void showDeviceBindDialog() {
        // In device mode a stored hall binding is required first. When there is none, loadBindInfo
        // offers the config page and returns null, which ends the call here; outside device mode
        // the code is shown without that check.
        if (AppConfig.deviceMode) {
            BindInfo bindInfo = loadBindInfo();
            if (bindInfo == null) {
                return;
            }
        }

        QrCodeDialog dialog = new QrCodeDialog(this);
        // The code shown is the socket login order, the same value uploadGroupNames sends as
        // hallId.
        dialog.showBindCode(SocketManager.getInstance().getLoginOrder());
        dialog.show();
    }

    /**
     * 更新设置按钮图标
     */
    public void updateSettingIcon() {
        mIvSetting.setVisibility(View.VISIBLE);
        // One icon is used while logged in on any page but the login page. The other is used on
        // the login page or while logged out, and the button is made visible either way.
        if (isLoggedIn && (!(getCurrentFragment() instanceof MgrLoginFragment))) {
            mIvSetting.setImageResource(2131165407);
        } else {
            mIvSetting.setImageResource(2131165411);
        }
    }

    /**
     * 更新绑定文本
     */
    public void updateBindText() {
        // While logged out the label is left as it was. Outside device mode it is emptied; in
        // device mode it shows the bound hall name, or a not-bound text when no binding is stored.
        if (isLoggedIn) {
            if (!AppConfig.deviceMode) {
                mTvBindInfo.setText("");
            } else {
                BindInfo bindInfo = MMKV.defaultMMKV().decodeParcelable("BIND_INFO", BindInfo.class);
                if (bindInfo != null) {
                    mTvBindInfo.setText(bindInfo.getMovie_hall_info().getName());
                } else {
                    mTvBindInfo.setText("未绑定");
                }
            }
        }
    }

    /**
     * 上传所有已绑定的屏幕id
     */
    public final void uploadScreenSids(List<ScreenInfo> screens, String sid) {
        // Sends the sids of the given screens through the same updateSids request that
        // unbindScreens uses. Only on success does it go on to bindLargeScreen with the scanned
        // sid.
        RequestParams params = new RequestParams();
        params.put("l_id", App.getInstance().getLid());
        GroupSelection groupSelection = new GroupSelection();
        for (ScreenInfo screen : screens) {
            groupSelection.add(screen.getSid());
        }
        params.put("sids", groupSelection);
        // The parameters are serialised to JSON, encrypted by CryptoUtil, and the ciphertext is
        // sent as the single content field.
        String content = new Gson().toJson(params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", CryptoUtil.encrypt("rsa_token_key.pem", "YOUR_RSA_KEY_PASSWORD", content));
        HttpClient.getInstance()
                .updateSids("http://192.168.1.119:9501/party_ipas/large_screen/sids", requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("绑定失败，请稍后再试");
                        // Loading was shown in loadScreenInfos.onStart and is hidden on each error
                        // path here. On success, bindLargeScreen shows and hides it again.
                        hideLoading();
                    }

                    @Override
                    public void onFail(String message, String msg) {
                        ToastUtil.show(msg);
                        hideLoading();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        bindLargeScreen(sid);
                    }
                });
    }

    /**
     * 绑定大屏
     */
    public final void bindLargeScreen(String sid) {
        try {
            // The payload holds l_id and the scanned sid under sid_enc. Like the sid upload, it
            // goes out encrypted as one content field.
            JSONObject largeScreenJo = new JSONObject();
            largeScreenJo.put("l_id", App.getInstance().getLid());
            largeScreenJo.put("sid_enc", sid);
            String json = largeScreenJo.toString();

            RequestParams requestParams = new RequestParams();
            requestParams.put("content", CryptoUtil.encrypt("rsa_token_key.pem", "YOUR_RSA_KEY_PASSWORD", json));
            HttpClient.getInstance()
                    .bindScreen("http://192.168.1.119:9501/party_ipas/large_screen/bind", requestParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<LoginInfo>() {
                        @Override
                        public void onException(Throwable e) {
                            ToastUtil.show("绑定失败，请稍后再试");
                        }

                        @Override
                        public void onFail(String message, String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onFinish() {
                            hideLoading();
                            // the console's screen status was read before this bind ended, and
                            // the bound screens were released first even when the bind is refused
                            MainFragment main = findFragment(MainFragment.class);
                            if (main != null) {
                                main.loadScreenStatus();
                            }
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(LoginInfo data) {
                            ToastUtil.show("绑定成功");
                        }
                    });
        } catch (JSONException e) {
            // A JSONException from put ends the bind with only a stack trace, before any request
            // is sent.
            e.printStackTrace();
        }
    }

    /**
     * Returns the hall binding stored under BIND_INFO in the default MMKV instance. When none is
     * stored, it shows a prompt whose listener opens DevConfigFragment and returns null, so
     * callers stop on null.
     */
    public final BindInfo loadBindInfo() {
        BindInfo bindInfo = MMKV.defaultMMKV().decodeParcelable("BIND_INFO", BindInfo.class);
        if (bindInfo == null) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContent("设备未关联放映厅，请配置", "稍后配置", "立即配置", (View v) -> {
                openDevConfig(v);
            }, null);
            dialog.show();
            return null;
        }
        return bindInfo;
    }

    private void openDevConfig(View view) {
        DevConfigFragment fragment = new DevConfigFragment();
        showFragment(fragment);
    }

    public class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A tick refreshes only the remaining trial time. Clock, zone and date changes refresh
            // the date label, so the label follows a manual clock change as well as a day
            // rollover.
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    refreshTrialTime();
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_DATE_CHANGED:
                    updateDateTime();
                    break;
            }
        }
    }

    /**
     * 更新日期时间显示
     */
    public final void updateDateTime() {
        // The date is formatted as a four-digit year, month and day joined by hyphens.
        String timeStr = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
        mTvTime.setText(timeStr);
    }

    /**
     * 构建菜单
     */
    public final void buildMenu() {
        // The list is rebuilt from scratch each time, so items from an earlier menu never linger.
        menuTitles.clear();
        // On the login page, only device mode gets the two basic items. Logged in elsewhere gets
        // all five, minus the second outside device mode, which leaves four. Any other case leaves
        // the list empty.
        if (getCurrentFragment() instanceof MgrLoginFragment) {
            if (AppConfig.deviceMode) {
                for (String title : menuItemsBasic) {
                    menuTitles.add(title);
                }
            }
        } else if (isLoggedIn) {
            for (String title : menuItemsFull) {
                menuTitles.add(title);
            }
            if (!AppConfig.deviceMode) {
                menuTitles.remove(1);
            }
        }
        // An empty list skips the popup and opens the version dialog directly, for example on the
        // login page outside device mode.
        if (menuTitles.size() == 0) {
            showVersionInfo();
        } else {
            showMenuPopup();
        }
    }

    /**
     * 点击菜单项处理
     */
    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Example: outside device mode the logged-in menu drops the second full title, so position
        // 1 holds the third. Matching by text still opens the device bind dialog for it.
        String title = menuTitles.get(position);
        if (title.equals(menuItemsFull[0])) {
            showVersionInfo();
        } else if (title.equals(menuItemsFull[1])) {
            ActivateFragment fragment = new ActivateFragment();
            showFragment(fragment);
        } else if (title.equals(menuItemsFull[2])) {
            showDeviceBindDialog();
        } else if (title.equals(menuItemsFull[3])) {
            requestScanPermission();
        } else if (title.equals(menuItemsFull[4])) {
            showExitDialog();
        }
    }

    /**
     * 设置助手列表
     */
    public void setAssistantList(List<AssistantInfo> assistantInfo) {
        // Both lists are cleared first, so a new call replaces the old data instead of appending
        // to it.
        helpList.clear();
        allAssistants.clear();
        if (assistantInfo != null) {
            allAssistants.addAll(assistantInfo);
            // More than three assistants show the first three plus the more label; five, for
            // example, gives three rows while all five are kept in allAssistants. Three or fewer
            // show every assistant and hide the label.
            if (assistantInfo.size() > 3) {
                helpList.addAll(assistantInfo.subList(0, 3));
                mTvHelp.setText("《更多");
                mTvHelp.setVisibility(View.VISIBLE);
            } else {
                helpList.addAll(assistantInfo);
                mTvHelp.setVisibility(View.GONE);
            }
        }
        // A null list leaves both lists cleared, and the adapter drops its rows too.
        helpAdapter.notifyDataSetChanged();
    }

    /**
     * 显示助手布局
     */
    public void showHelpLayout() {
        // The layout is shown only when there is at least one row; an empty list leaves its
        // visibility unchanged.
        if (helpList.size() > 0) {
            mLlHelp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏助手布局
     */
    public void hideHelpLayout() {
        mLlHelp.setVisibility(View.GONE);
    }

    /**
     * 显示屏幕绑定状态
     */
    public void showStatusLayout() {
        mLlStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 显示体验版
     */
    public void showTrial(long endTime) {
        // A positive end time makes each minute tick recompute the remaining time. The first value
        // is drawn at once rather than after up to a minute.
        this.trialEndTime = endTime;
        mTvTrialType.setText("体验中");
        mLlTrial.setVisibility(View.VISIBLE);
        refreshTrialTime();
    }

    /**
     * 显示正式版
     */
    public void showOfficialActivity(String activity) {
        // Zeroing the end time stops refreshTrialTime, so the next tick does not overwrite the
        // activity text.
        this.trialEndTime = 0L;
        mTvTrialType.setText("正式活动");
        mLlTrial.setVisibility(View.VISIBLE);
        mTvTrialTime.setText(activity);
    }

    /**
     * 刷新剩余时长
     */
    public final void refreshTrialTime() {
        // Zero or a negative value means no countdown is running, as after showOfficialActivity or
        // clearTrial.
        if (trialEndTime <= 0) {
            return;
        }
        long now = TimeUtils.getNowMills();
        // 剩余秒数
        long seconds = TimeUtils.getTimeSpan(trialEndTime, now, TimeConstants.SEC);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("剩余时长：");
        // Example: 7500 seconds gives 2 hours with 300 seconds left, which is 5 minutes, so it
        // shows 2 hours 5 minutes. Exactly 3600 takes the minutes branch and shows 60 minutes.
        // Values of 60 or less, including a passed end, show 0 minutes, and 90 shows 1 minute.
        if (seconds > 3600) {
            long hour = seconds / 3600;
            stringBuilder.append(hour + "小时");
            seconds = seconds - (hour * 3600);
            long minute = seconds / 60;
            stringBuilder.append(minute + "分钟");
        } else if (seconds <= 60) {
            stringBuilder.append("0分钟");
        } else {
            long minute = seconds / 60;
            stringBuilder.append(minute + "分钟");
        }
        mTvTrialTime.setText(stringBuilder.toString());
    }

    /**
     * 显示城市名称
     */
    private void showCity(IpLocationInfo ipLocationInfo) {
        // Only a response with status 1 and infocode 10000 is used. Any other response leaves the
        // city label unchanged, and weather is never requested.
        String status = ipLocationInfo.getStatus();
        String infocode = ipLocationInfo.getInfocode();
        if (status.equals("1") && infocode.equals("10000")) {
            String city = ipLocationInfo.getCity();
            // One trailing 市 is removed, so 杭州市 is shown as 杭州.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            mTvCity.setText(city);
            // The weather request needs the adcode from this response, so it is chained here
            // rather than started in onCreate.
            loadWeather(ipLocationInfo.getAdcode());
        }
    }

    /**
     * 显示城市天气
     */
    private void showWeather(WeatherInfo weatherInfo) {
        String status = weatherInfo.getStatus();
        String infocode = weatherInfo.getInfocode();
        if (status.equals("1") && infocode.equals("10000")) {
            // Only the first live entry is used; a null or empty list, or a failed status, leaves
            // the views as they were.
            List<WeatherLive> lives = weatherInfo.getLives();
            if (lives != null) {
                if (lives.size() > 0) {
                    WeatherLive weatherLive = lives.get(0);
                    String weather = weatherLive.getWeather();
                    String temperature = weatherLive.getTemperature();
                    mTvWeather.setText(weather + "  " + temperature + "℃");
                    // The date, city, weather and separator views are made visible only here, so
                    // they appear together once weather has arrived.
                    mTvTime.setVisibility(View.VISIBLE);
                    mTvCity.setVisibility(View.VISIBLE);
                    mTvWeather.setVisibility(View.VISIBLE);
                    mLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取已绑定屏幕后绑定
     */
    public final void loadScreenInfos(String sid) {
        // The bound-screen list is fetched first so an existing binding can go through
        // uploadScreenSids before the new sid is bound. An empty or null list goes straight to
        // bindLargeScreen.
        String url = "http://192.168.1.119:9501/party_ipas/large_screen/infos/" + App.getInstance().getLid();
        HttpClient.getInstance()
                .getScreenInfos(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListTotalObserver<ScreenInfo>() {
                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("绑定失败，请稍后再试");
                        hideLoading();
                    }

                    @Override
                    public void onFail(String message, String msg) {
                        ToastUtil.show(msg);
                        hideLoading();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<ScreenInfo> datas, int total) {
                        if ((datas != null) && (datas.size() > 0)) {
                            uploadScreenSids(datas, sid);
                        } else {
                            bindLargeScreen(sid);
                        }
                    }
                });
    }

    /**
     * 获取天气
     */
    public final void loadWeather(String adcode) {
        // The request is retried under RetryPolicy and disposed on ON_DESTROY. A final error is
        // only printed, leaving the weather label unchanged.
        HttpClient.getInstance().getWeather("https://restapi.amap.com/v3/weather/weatherInfo", "YOUR_AMAP_KEY", adcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(100, 3000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((WeatherInfo weatherInfo) -> {
                    showWeather(weatherInfo);
                }, Throwable::printStackTrace);
    }

    /**
     * 获取城市信息
     */
    public final void loadIpLocation() {
        // A lookup that finally fails only prints its stack trace, so neither the city nor the
        // weather is shown.
        HttpClient.getInstance()
                .getIpLocation("https://restapi.amap.com/v3/ip", "YOUR_AMAP_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new TimeoutPolicy<>(10 * 1000, 60 * 1000))
                .retryWhen(new RetryPolicy(10 * 1000, 3 * 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((IpLocationInfo ipLocationInfo) -> {
                    showCity(ipLocationInfo);
                }, Throwable::printStackTrace);
    }

    /**
     * 更新在线组数
     */
    public void updateOnlineNum() {
        // The count is the number of cached group ids; three entries, for example, show 3 groups.
        List<String> onlineList = StringListCache.getInstance().getItems();
        mTvOnlineNum.setText(onlineList.size() + "组");
    }

    /**
     * 更新屏幕绑定状态布局
     */
    public void updateScreenStatus(List<ScreenInfo> screens) {
        // Only the first screen's is_oline value decides the label: 1 shows online and other
        // values show offline. An empty or null list shows not bound and leaves screenList empty.
        screenList.clear();
        if (screens != null && screens.size() > 0) {
            screenList.addAll(screens);
            ScreenInfo screenInfo = screens.get(0);
            Integer online = screenInfo.getIs_oline();
            boolean isOnLine = online == 1;
            if (isOnLine) {
                mTvPadStatus.setText("在线");
                mTvPadStatus.setTextColor(getResources().getColor(2131034305));
            } else {
                mTvPadStatus.setText("离线");
                mTvPadStatus.setTextColor(getResources().getColor(2131034304));
            }
        } else {
            mTvPadStatus.setText("未绑定");
            mTvPadStatus.setTextColor(getResources().getColor(2131034304));
        }
    }

    /**
     * 记录登录状态
     */
    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    /**
     * 绑定文本显示
     */
    public void setBindText(String text) {
        mTvBindInfo.setText(text);
    }

    /**
     * 清空屏幕绑定状态
     */
    public void clearScreenStatus() {
        // With screenList cleared, confirmUnbind does nothing until new screens are reported.
        screenList.clear();
        mLlStatus.setVisibility(View.GONE);
    }

    /**
     * 清空体验 正式活动状态
     */
    public void clearTrial() {
        // Zeroing the end time stops the minute-tick countdown as well as hiding it.
        this.trialEndTime = 0L;
        mLlTrial.setVisibility(View.GONE);
    }

    /**
     * 隐藏设置按钮
     */
    public void hideSettingIcon() {
        mIvSetting.setVisibility(View.GONE);
    }

    /**
     * 解除屏幕绑定
     */
    public final void unbindScreens(boolean showResult) {
        // Sends l_id with the sids taken from screenList, in the same encrypted content form as
        // uploadScreenSids.
        RequestParams params = new RequestParams();
        params.put("l_id", App.getInstance().getLid());
        GroupSelection groupSelection = new GroupSelection();
        for (ScreenInfo screen : screenList) {
            groupSelection.add(screen.getSid());
        }
        params.put("sids", groupSelection);
        String content = new Gson().toJson(params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", CryptoUtil.encrypt("rsa_token_key.pem", "YOUR_RSA_KEY_PASSWORD", content));
        HttpClient.getInstance()
                .updateSids("http://192.168.1.119:9501/party_ipas/large_screen/sids", requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {
                        // With showResult false, as on the logout path, there is no toast, no
                        // loading and no label change. screenList is also left as it was on
                        // success.
                        if (showResult) {
                            ToastUtil.show("解绑失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFail(String message, String msg) {
                        if (showResult) {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (showResult) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (showResult) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        if (showResult) {
                            // Only the visible unbind clears the local list and marks the status
                            // as not bound.
                            screenList.clear();
                            mTvPadStatus.setText("未绑定");
                            mTvPadStatus.setTextColor(getResources().getColor(2131034304));
                        }
                    }
                });
    }

    /**
     * 请求扫码权限
     */
    public void requestScanPermission() {
        // Same precondition as showDeviceBindDialog: in device mode nothing happens without a
        // stored hall binding.
        if (AppConfig.deviceMode) {
            BindInfo bindInfo = loadBindInfo();
            if (bindInfo == null) {
                return;
            }
        }
        // RxPermissions, asked for several permissions at once, emits a single true only when all
        // of them are granted.
        new RxPermissions(this).request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onScanPermissionResult);
    }

    private void onScanPermissionResult(Boolean granted) {
        if (granted) {
            Intent intent = new Intent(MainActivity.this, CustomCaptureActivity.class);
            // onActivityResult matches 2184 to pick up the scanned sid.
            startActivityForResult(intent, 2184);
        } else {
            ToastUtil.show("你未授予扫码权限");
        }
    }

    /**
     * 退出账号
     */
    public void logout() {
        // The login page is put in place first; the silent unbind and the token revoke then run in
        // the background.
        replaceFragment(new MgrLoginFragment(), false);
        unbindScreens(false);
        HttpClient.getInstance()
                .revokeToken("http://192.168.1.119:9501/party_ipas/un_tkn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onFail(String message, String msg) {

                    }

                    @Override
                    public void onFinish() {
                        // The local session ends in onFinish rather than onSuccess, and the online
                        // count is then refreshed from the cache.
                        LoginSession.getInstance().logout();
                        updateOnlineNum();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(EmptyData data) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so the system no longer holds a
        // receiver that references this activity.
        unregisterReceiver(timeReceiver);
    }

    @Override
    public ComponentFactory createComponentFactory() {
        // Supplies the factory that BaseActivity asks for; this screen uses MainFactory.
        return new MainFactory();
    }

    /**
     * 显示版本信息
     */
    public final void showVersionInfo() {
        VersionDialog dialog = new VersionDialog(this);
        // Confirming the version dialog opens VersionHelper's own version dialog with a false
        // flag.
        dialog.setOnConfirmListener(v -> onCheckVersionClick(v));
        dialog.show();
    }

    private void onCheckVersionClick(View view) {
        VersionHelper.showVersionDialog(this, Boolean.FALSE);
    }

    /**
     * 显示退出对话框
     */
    public void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("立即退出本次登录？", "取消", "确定",
                (View view) -> {
                    onExitConfirmed(view);
                }, null);
        dialog.show();
    }

    private void onExitConfirmed(View v) {
        logout();
    }

    /**
     * 显示菜单
     */
    public final void showMenuPopup() {
        SelectPopupWindow dialog = new SelectPopupWindow(this);
        dialog.addItems(menuTitles, (BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            onMenuItemClick(adapter, view, position);
        });
        // Anchored at the settings icon that opened the menu.
        dialog.showAt(mIvSetting, 2, 4);
    }

    /**
     * 显示在线状态
     */
    public final void showOnlineStatusPopup() {
        List<String> titles = new ArrayList<>();
        List<String> items = StringListCache.getInstance().getItems();
        // Each of up to four groups is listed only when enabled. It is marked online when the
        // cache holds its number as a string, "1" to "4", and offline otherwise; with groups 1 and
        // 3 enabled and a cache holding only "3", group 1 shows offline and group 3 online.
        if (ScriptPlayer.getInstance().isFirstGroupEnabled()) {
            String title = ScriptPlayer.getInstance().getFirstGroupTitle();
            titles.add(title + "  " + (items.contains("1") ? "在线" : "离线"));
        }
        if (ScriptPlayer.getInstance().isSecondGroupEnabled()) {
            String title = ScriptPlayer.getInstance().getSecondGroupTitle();
            titles.add(title + "  " + (items.contains("2") ? "在线" : "离线"));
        }
        if (ScriptPlayer.getInstance().isThirdGroupEnabled()) {
            String title = ScriptPlayer.getInstance().getThirdGroupTitle();
            titles.add(title + "  " + (items.contains("3") ? "在线" : "离线"));
        }
        if (ScriptPlayer.getInstance().isFourthGroupEnabled()) {
            String title = ScriptPlayer.getInstance().getFourthGroupTitle();
            titles.add(title + "  " + (items.contains("4") ? "在线" : "离线"));
        }
        SelectPopupWindow dialog = new SelectPopupWindow(this);
        dialog.addItemsWithFlag(titles, true, null);
        dialog.showAt(mTvOnlineNum, 1, 4);
    }

    /**
     * 展开或收起助手列表
     */
    public final void toggleHelpList() {
        // The label text holds the toggle state: the more label means collapsed, so the list
        // expands; any other text makes it collapse.
        String value = mTvHelp.getText().toString();
        if (value.contains("更多")) {
            if (helpListDecoration != null) {
                mRvHelp.removeItemDecoration(helpListDecoration);
                helpListDecoration = null;
            }
            // Drop any grid decoration left from an earlier expand.
            if (helpGridDecoration != null) {
                mRvHelp.removeItemDecoration(helpGridDecoration);
            }
            // Expanding uses a three-column grid over all assistants. The list decoration was
            // removed and nulled just before, so only one decoration stays attached.
            mRvHelp.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
            GridDecorationBuilder gridDecorationBuilder = new GridDecorationBuilder(MainActivity.this);
            gridDecorationBuilder.setColor(getResources().getColor(R.color.bg));
            gridDecorationBuilder.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.divider_line));
            gridDecorationBuilder.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.divider_line));
            helpGridDecoration = gridDecorationBuilder.build();
            mRvHelp.addItemDecoration(helpGridDecoration);
            helpList.clear();
            helpList.addAll(allAssistants);
            helpAdapter.notifyDataSetChanged();
            mTvHelp.setText("收起》");
        } else {
            // Collapsing restores the single-column list and the first three assistants.
            // subList(0, 3) assumes allAssistants holds at least three; setAssistantList sets the
            // more label only when there are more than three.
            if (helpGridDecoration != null) {
                mRvHelp.removeItemDecoration(helpGridDecoration);
                helpGridDecoration = null;
            }
            mRvHelp.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            ListDecorationBuilder builder = new ListDecorationBuilder(this);
            builder.setColor(getResources().getColor(R.color.bg));
            builder.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_line));
            helpListDecoration = builder.build();
            mRvHelp.addItemDecoration(helpListDecoration);
            helpList.clear();
            helpList.addAll(allAssistants.subList(0, 3));
            helpAdapter.notifyDataSetChanged();
            mTvHelp.setText("《更多");
        }
    }

    public final void confirmUnbind() {
        // Asks for confirmation only when screens are bound; with an empty screenList the click
        // does nothing.
        if (screenList.size() > 0) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setContent("立即解除与该屏幕的绑定？", "取消", "确定",
                    (View v) -> {
                        onUnbindConfirmed(v);
                    }, null);
            dialog.show();
        }
    }

    private void onUnbindConfirmed(View v) {
        // The confirmed unbind runs with results shown: loading, toasts, and a reset of the status
        // label on success.
        unbindScreens(true);
    }

    /**
     * 切换大屏显示的助手
     */
    public final void switchAssistant(int id){
        // The request names the kind of content being switched and sends the assistant id as a
        // string, so id 12 goes as "12". Its callbacks are empty, so no result is shown.
        RequestParams params = new RequestParams();
        params.put("switch", "activity_assistant");
        params.put("content", id + "");
        HttpClient.getInstance().switchContent("http://192.168.1.119:9501/party_ipas/large_screen/switch", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MainActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onFail(String message, String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                    }
                });
    }

}
