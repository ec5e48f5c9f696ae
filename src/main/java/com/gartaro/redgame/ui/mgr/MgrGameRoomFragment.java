/*
 * Runs the game-room screen for one activity model and session id passed in as arguments. On start
 * it either fetches the order, whose type then feeds the model-status request, or asks for the
 * model status directly. The reply makes the host MainActivity show either a trial countdown or an
 * official-activity banner. The room content is a tabbed pair of fragments when ScriptPlayer holds
 * links and only the free-room fragment otherwise, and a dialog offers to clear scores. When the
 * view is destroyed, the fragment asks the server to stop and exit the model and then clears the
 * trial display.
 */
package com.gartaro.redgame.ui.mgr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.ActStatusInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.entity.gson.OrderInfo;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;

import java.util.List;

import com.app.dialog.ConfirmDialog;

import app.socket.LoginSession;
import app.socket.ScoreCache;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;

import com.blankj.utilcode.util.TimeUtils;
import com.app.util.ToastUtil;

import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;

import app.common.json.RequestParams;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MgrGameRoomFragment extends BaseFragment {
  @BindView(R.id.rg_title)
  public RadioGroup mRgTitle;
  @BindView(R.id.rb_1)
  public RadioButton mRb1;

  /**
   * These defaults match the ones read in initViews: model 1 takes the order-info path, and any
   * other value skips it.
   */
  public int model = 1;
  public int sid = 0;

  /**
   * initViews reads both values back from these arguments; a fragment built any other way has no
   * arguments, and getArguments() returns null there.
   */
  public static MgrGameRoomFragment newInstance(int model, int sid) {
    MgrGameRoomFragment fragment = new MgrGameRoomFragment();
    Bundle args = new Bundle();
    args.putInt("KEY_MODEL", model);
    args.putInt("KEY_SID", sid);
    fragment.setArguments(args);
    return fragment;
  }

  @OnClick(R.id.iv_close)
  public void onClick(View view) {
    // Only iv_close is bound to this handler, so the default branch is reached only by a direct
    // call with another view.
    switch (view.getId()) {
      case R.id.iv_close: {
        switchContent(new MgrGameSettingFragment(), false);
        return;
      }
      default:
    }
  }

  @Override
  public void onDestroyView() {
    // stopModel is sent before exitModel. Each returns at once when no one is logged in, and
    // neither is tied to this fragment's lifecycle, so both requests outlive the view.
    stopModel();
    exitModel();

    ((MainActivity) activity).clearTrial();

    super.onDestroyView();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mgr_game_room;
  }

  @Override
  public void initViews() {
    model = getArguments().getInt("KEY_MODEL", 1);
    sid = getArguments().getInt("KEY_SID", 0);
    // For example, newInstance(1, 5) fetches the order first, while newInstance(2, 5) calls
    // loadModelStatus(-1), which can never take the type == 3 usage branch.
    if (model == 1) {
      loadOrderInfo();
    } else {
      loadModelStatus(-1);
    }

    List<LinkInfo> links = ScriptPlayer.getInstance().getLinks();
    // With no links the tab group is hidden and its listener is never set, so the screen stays on
    // RoomFreeFragment.
    if (links == null || links.size() == 0) {
      mRgTitle.setVisibility(View.GONE);
      loadFragment(R.id.fragment_room, new RoomFreeFragment());
    } else {
      mRb1.setChecked(true);
      loadFragment(R.id.fragment_room, new RoomCustomFragment());
      mRgTitle.setOnCheckedChangeListener(this::switchRoomContent);
    }

    // The dialog appears on every initViews call, whatever the model.
    showClearDialog();
  }

  /**
   * rb_1 gives RoomCustomFragment and any other id gives RoomFreeFragment; the swap goes through
   * the activity, not through fragment_room.
   */
  private void switchRoomContent(RadioGroup radioGroup, int id) {
    BaseFragment fragment;
    switch (id) {
      case R.id.rb_1: {
        fragment = new RoomCustomFragment();
        break;
      }
      default: {
        fragment = new RoomFreeFragment();
      }
    }
    activity.switchContent(fragment, false);
  }

  public final void showClearDialog() {
    ConfirmDialog dialog = new ConfirmDialog(activity);
    // The 清空 button clears the scores; 取消 only closes the dialog.
    dialog.setContent("您是否需要清空得分，如果是新的活动，建议清空历史得分。", "取消", "清空", this::onClearConfirmed, null);
    dialog.show();
  }

  private void onClearConfirmed(View view) {
    clearScores();
  }

  /**
   * The hall id comes from SocketManager's login order and the order id from ScoreCache's
   * login-order key, and both are read when the user confirms, not when the dialog opens.
   */
  public final void clearScores() {
    RequestParams params = new RequestParams();
    params.put("hallId", SocketManager.getInstance().getLoginOrder());
    params.put("orderId", ScoreCache.getInstance().getLoginOrderKey());
    // No retryWhen is applied here, so a failed call is not repeated.
    HttpClient.getInstance().post("http://192.168.1.42:5080/scores/clear", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseObserver<EmptyData>() {

          @Override
          public void onStart() {
            showLoading();
          }

          @Override
          public void onFinish() {
            hideLoading();
          }

          @Override
          public void onSuccess(EmptyData data) {
            ToastUtil.show("清空成功");
          }

          @Override
          public void onFail(String code, String message) {
            ToastUtil.show(message);
          }

          @Override
          public void onException(Throwable e) {
            ToastUtil.show("网络异常，请重试");
          }
        });
  }

  /**
   * These requests are not tied to the lifecycle, so they keep running after the view is
   * destroyed. They retry up to 100 times at one second intervals, about 100 seconds in all,
   * then give up quietly.
   */
  @SuppressLint("AutoDispose")
  public final void stopModel() {
    if (!LoginSession.getInstance().isLoggedIn()) {
      return;
    }

    RequestParams params = new RequestParams();
    params.put("model", model);

    HttpClient.getInstance().put("http://192.168.1.119:9501/party_ipas/activity/statu/stop_model", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryPolicy(100, 1000))
        .subscribe(result -> {
        }, error -> {
        });
  }

  /**
   * Follows the same fire-and-forget pattern as stopModel but also sends sid alongside model.
   */
  @SuppressLint("AutoDispose")
  public final void exitModel() {
    if (!LoginSession.getInstance().isLoggedIn()) {
      return;
    }

    RequestParams params = new RequestParams();
    params.put("model", model);
    params.put("sid", sid);

    HttpClient.getInstance().put("http://192.168.1.119:9501/party_ipas/activity/statu/exit_model", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryPolicy(100, 1000))
        .subscribe(result -> {
        }, error -> {
        });
  }

  public final void loadOrderInfo() {
    // On success only the order's type is passed on to loadModelStatus; the failure callbacks are
    // empty, so nothing else loads and no banner is shown.
    HttpClient.getInstance().post("http://192.168.1.119:9501/party_ipas/order/info")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryPolicy(100, 1000))
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseObserver<OrderInfo>() {
          @Override
          public void onStart() {

          }

          @Override
          public void onFinish() {

          }

          @Override
          public void onSuccess(OrderInfo data) {
            loadModelStatus(data.getType());
          }

          @Override
          public void onFail(String code, String message) {

          }

          @Override
          public void onException(Throwable e) {

          }
        });
  }

  public final void loadModelStatus(int type) {
    // The query uses the model field, not type; type only picks the banner text later.
    HttpClient.getInstance().get("http://192.168.1.119:9501/party_ipas/activity/statu/model", model)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseObserver<ActStatusInfo>() {

          @Override
          public void onStart() {

          }

          @Override
          public void onFinish() {

          }

          @Override
          public void onSuccess(ActStatusInfo data) {
            // A reply with model 2 shows the trial countdown from end_time and ignores type; any
            // other model builds a banner string instead.
            if (data.getModel() == 2) {
              ((MainActivity) activity)
                  .showTrial(TimeUtils.string2Millis(data.getEnd_time()));
            } else {
              StringBuilder text = new StringBuilder();
              // For example, activity_count 10 and activity_use_count 3 give a text reporting 3
              // uses and 7 remaining.
              if (type == 3) {
                int totalCount = data.getActivity_count();
                int useCount = data.getActivity_use_count();
                text.append("已使用：").append(useCount).append("次，剩余：").append(totalCount - useCount).append("次");
              } else {
                // The start time is parsed with TimeUtils' default pattern and reformatted to
                // hours, minutes and seconds, which drops the date.
                text.append("活动开始时间：").append(TimeUtils.millis2String(TimeUtils.string2Millis(data.getStart_time()), "HH:mm:ss"));
              }
              ((MainActivity) activity)
                  .showOfficialActivity(text.toString());
            }
          }

          @Override
          public void onFail(String code, String message) {

          }

          @Override
          public void onException(Throwable e) {

          }
        });
  }
}
