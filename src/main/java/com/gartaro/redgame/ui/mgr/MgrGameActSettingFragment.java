/*
 * Shows a tabbed settings screen, selects and loads the first tab on start, and swaps the content
 * when another radio button is chosen. It also fetches a link list into ScriptPlayer so other
 * screens can read it. The list request is disposed when the fragment reaches ON_DESTROY.
 */
package com.gartaro.redgame.ui.mgr;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.redgame.R;

import java.util.List;

import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import app.socket.ScriptPlayer;
import com.app.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MgrGameActSettingFragment extends BaseFragment {

  @BindView(R.id.rg_tab)
  public RadioGroup mRgTab;
  @BindView(R.id.rb_1)
  public RadioButton mRb1;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mgr_game_act_setting;
  }

  @Override
  public void initViews() {
    // Checking rb_1 before the listener is attached avoids a switchTabContent call; the first
    // tab's fragment is instead loaded here directly into fragment_layout.
    mRb1.setChecked(true);
    loadFragment(R.id.fragment_layout, new MgrActNameSettingFragmment());
    mRgTab.setOnCheckedChangeListener(this::switchTabContent);

    loadLinkList();
  }

  /**
   * Builds a new fragment instance for the checked id on every change; any id other than rb_1,
   * rb_2 or rb_3 falls to the default and yields MgrGroupSettingFragment.
   */
  private void switchTabContent(RadioGroup radioGroup, int id) {
    BaseFragment fragment;
    switch (id) {
      case R.id.rb_2: {
        fragment = new MgrActSettingFragment();
        break;
      }
      case R.id.rb_3: {
        fragment = new MgrOpenSettingFragment();
        break;
      }
      case R.id.rb_1: {
        fragment = new MgrActNameSettingFragmment();
        break;
      }
      default: {
        fragment = new MgrGroupSettingFragment();
      }
    }
    // Unlike the first load in initViews, later tabs go through the activity's switchContent with
    // false rather than loadFragment into fragment_layout.
    activity.switchContent(fragment, false);
  }

  public final void loadLinkList() {
    // Failures are handed to RetryPolicy(2, 1000) through retryWhen, and the whole chain, retries
    // included, is disposed at ON_DESTROY.
    HttpClient.getInstance().get("http://192.168.1.119:9501/party_ipas/activity/link/list")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryPolicy(2, 1000))
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseListObserver<LinkInfo>() {

          @Override
          public void onStart() {
          }

          @Override
          public void onFinish() {
          }

          @Override
          public void onSuccess(List<LinkInfo> data) {
            // MgrGameRoomFragment reads these links in initViews, and a null or empty list there
            // hides its tabs.
            ScriptPlayer.getInstance().setLinks(data);
          }

          @Override
          public void onFail(String code, String message) {
            ToastUtil.show(message);
          }

          @Override
          public void onException(Throwable e) {
            ToastUtil.show("获取数据异常，请稍后再试");
          }
        });
  }

  @OnClick
  public void onClick() {
    pop();
  }
}
