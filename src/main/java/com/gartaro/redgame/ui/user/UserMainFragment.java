/*
 * Runs the user's main screen. On lazy load it registers eventListener with SocketManager, opens a
 * socket path built from the stored pad number, group index and Android ID, and fetches hall info
 * for the activity's bind label. Each socket event handler posts its work to the UI thread. There
 * it stores the group name, opens the feather-answer, hit, prepare, choice or responder screen, or
 * shows an error and swaps in the login screen. The MMKV keys PAD_GROUP_INDEX and KEY_PAD_GROUP
 * are also read by UserPrepareFragment. onDestroyView removes the listener and disconnects.
 */
package com.gartaro.redgame.ui.user;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import butterknife.OnClick;

import com.gartaro.entity.gson.HallInfo;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.entity.gson.QuickQuestionInfo;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.tencent.mmkv.MMKV;

import com.app.dialog.ConfirmDialog;
import com.app.dialog.MessageDialog;
import app.game.listener.GameEventListener;
import app.socket.SocketManager;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import com.blankj.utilcode.util.DeviceUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UserMainFragment extends BaseFragment {

  @Override
  public int getLayoutId() {
    return R.layout.fragment_user_launch;
  }

  /**
   * Only mBtnBack is bound to this handler. Confirming the dialog runs onExitConfirmed, and
   * cancelling does nothing.
   */
  @OnClick({R.id.mBtnBack})
  public void onClick(View view) {
    if (view.getId() == R.id.mBtnBack) {
      ConfirmDialog confirmDialog = new ConfirmDialog(activity);
      confirmDialog.setContent("立即退出并回到登录页?", "取消", "确定",
          view1 -> onExitConfirmed(view1), null);
      confirmDialog.show();
    }
  }

  private void onExitConfirmed(View view) {
    ((MainActivity) activity).setBindText("未绑定");
    activity.replaceFragment(new UserLoginFragment(), false);
  }

  private void onExitApp(View view) {
    activity.finish();
  }

  /**
   * Confirming finishes the whole activity, not just this screen.
   */
  public final void showExitDialog() {
    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
    confirmDialog.setContent("是否立即退出应用?", "暂不退出", "立即退出",
        view -> {
          onExitApp(view);
        }, null);
    confirmDialog.show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Undoes onLazyLoad. The same eventListener instance was added there, so this removal matches
    // it.
    SocketManager.getInstance().removeListener(eventListener);
    SocketManager.getInstance().disconnect();
  }

  @Override
  public boolean onBackPressed() {
    showExitDialog();
    return true;
  }

  @Override
  public void onLazyLoad() {
    SocketManager.getInstance().addListener(eventListener);
    // The path is PAD_NUM, then the group index (default 0), then the device id. For example,
    // PAD_NUM "a_7" with index 2 gives ".../a_7/2/<deviceId>". An unset PAD_NUM leaves an empty
    // segment.
    SocketManager.getInstance().connect("http://192.168.1.42:5080/ws/robAnswer/"
        + MMKV.defaultMMKV().getString("PAD_NUM", "")
        + "/" + MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0)
        + "/" + DeviceUtils.getAndroidID(), false);
    // The request is asynchronous, so the cached group name set on the next line shows first.
    // onSuccess later replaces it with hall name and group.
    loadHallInfo();
    ((MainActivity) activity).setBindText(MMKV.defaultMMKV().getString("KEY_PAD_GROUP", ""));
  }

  /**
   * Takes the hall id from PAD_NUM, after the first underscore. For example, "a_7" splits to
   * ["a","7"] and requests hall 7, and "a_7_x" also uses "7". An unset PAD_NUM splits to [""]
   * (length 1), so no request is made.
   */
  public final void loadHallInfo() {
    String num = MMKV.defaultMMKV().getString("PAD_NUM", "");
    String[] split = num.split("_");
    if (split.length < 2) {
      return;
    }
    // The request runs on the io scheduler and is delivered on the main thread. It is retried
    // through RetryPolicy with the two constants below, and AutoDispose ends the subscription at
    // this fragment's ON_DESTROY.
    HttpClient.getInstance()
        .get("http://192.168.1.119:9501/party_ipas/movie_hall/info/" + split[1])
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryPolicy(HALL_INFO_MAX_RETRIES, HALL_INFO_RETRY_DELAY_MS))
        .to(AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(new BaseObserver<HallInfo>() {
          @Override
          public void onStart() {
          }

          @Override
          public void onFinish() {
            hideLoading();
          }

          @Override
          public void onSuccess(HallInfo data) {
            // The label shows the hall name, then the stored group name on a second line.
            String groupName = MMKV.defaultMMKV().getString("KEY_PAD_GROUP", "");
            ((MainActivity) activity).setBindText(data.getName()
                + "\n" + groupName);
          }

          // On failure the label keeps the group name set in onLazyLoad.
          @Override
          public void onFail(String code, String msg) {
          }

          @Override
          public void onException(Throwable exception) {
          }
        });
  }

  /**
   * Kept in a field so the same instance is added in onLazyLoad and removed in onDestroyView. Each
   * override calls super first, then posts its UI work with runOnUiThread.
   */
  public GameEventListener eventListener = new GameEventListener() {
    @Override
    public void onGroupNameChanged(String groupName) {
      super.onGroupNameChanged(groupName);
      activity.runOnUiThread(() -> onPadGroupSet(groupName));
    }

    private void onPadGroupSet(String groupName) {
      // Stored so that onLazyLoad, loadHallInfo and UserPrepareFragment's ready message can read
      // the group name later.
      MMKV.defaultMMKV().putString("KEY_PAD_GROUP", groupName);
      ((MainActivity) activity).setBindText(groupName);
    }

    @Override
    public void onFeatherAnswer(String answer) {
      super.onFeatherAnswer(answer);
      activity.runOnUiThread(() -> openFeatherAnswer(answer));
    }

    private void openFeatherAnswer(String answer) {
      // Skips navigation when this screen is already on top, so a repeated event doesn't stack a
      // second copy.
      if (!(activity.getCurrentFragment()
          instanceof FeatherAnswerInputFragment)) {
        activity.navigateTo(FeatherAnswerInputFragment.newInstance(answer),
            UserMainFragment.class, false);
      }
    }

    @Override
    public void onHistoryPrepared(HistoryGameHitPrepare data) {
      super.onHistoryPrepared(data);
      activity.runOnUiThread(() -> openUserHit());
    }

    private void openUserHit() {
      if (!(activity.getCurrentFragment()
          instanceof UserHitFragment)) {
        activity.navigateTo(new UserHitFragment(),
            UserMainFragment.class, false);
      }
    }

    @Override
    public void onPadStatusError(int statusCode) {
      super.onPadStatusError(statusCode);
      activity.runOnUiThread(() -> showPadStatusError(statusCode));
    }

    // Picks a message by status code: 1, 2, 3 and 5 each have their own text, and any other code
    // keeps the default. For example, 3 gives the "group already connected by another device"
    // text. Every case then returns to login.
    private void showPadStatusError(int type) {
      String message = "设备状态异常，建议重启应用";
      if (type == 1) {
        // 平板不在线
        message = "主控平板不在线,请确认";
      } else if (type == 2) {
        // 平板离线
        message = "主控平板离线,请确认";
      } else if (type == 3) {
        // 该组已被其他设备连接
        message = "该组已被其他设备连接";
      } else if (type == 4) {
        message = "设备状态异常，建议重启应用";
      } else if (type == 5) {
        // 分组已禁用
        message = "分组已禁用，请换个分组";
      }
      // The dialog is shown first, then the login screen replaces this one.
      MessageDialog messageDialog = new MessageDialog(activity);
      messageDialog.setMessage(message, "知道了", null);
      messageDialog.show();
      activity.replaceFragment(new UserLoginFragment(), false);
    }

    @Override
    public void onGameEnd() {
      super.onGameEnd();
      activity.runOnUiThread(() -> openUserPrepare());
    }

    private void openUserPrepare() {
      if (!(activity.getCurrentFragment()
          instanceof UserPrepareFragment)) {
        activity.navigateTo(new UserPrepareFragment(),
            UserMainFragment.class, false);
      }
    }

    @Override
    public void onGroupTaken() {
      super.onGroupTaken();
      activity.runOnUiThread(() -> showGroupOccupied());
    }

    private void showGroupOccupied() {
      MessageDialog messageDialog = new MessageDialog(activity);
      messageDialog.setMessage("该组已有平板连接,请确认", "知道了", null);
      messageDialog.show();
      activity.replaceFragment(new UserLoginFragment(), false);
    }

    @Override
    public void onQuickQuestion(QuickQuestionInfo info) {
      super.onQuickQuestion(info);
      activity.runOnUiThread(() -> routeQuestion(info));
    }

    private void routeQuestion(QuickQuestionInfo info) {
      BaseFragment currentFragment = activity.getCurrentFragment();
      // "baton" games go only to the group whose index matches. For example, getWhoIsAnwer 2 with
      // PAD_GROUP_INDEX 2 opens ChoiceQuestionInputFragment, and any other index does nothing.
      if (info.getGameType().equals("baton")) {
        // 选人抢答
        int groupIndex = MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0);
        // Only the group whose index matches opens the input screen. PAD_GROUP_INDEX defaults to
        // 0, as in the socket path.
        if (info.getWhoIsAnwer() != groupIndex) {
          // 非本组作答
        } else {
          activity.navigateTo(ChoiceQuestionInputFragment.newInstance(info),
              UserMainFragment.class, false);
        }
      } else {
        // Any other game type opens the responder screen, unless it is already current.
        if (currentFragment instanceof ResponderFragment) {
          // 已在抢答页
        } else {
          // 抢答器类型game
          activity.navigateTo(ResponderFragment.newInstance(info),
              UserMainFragment.class, false);
        }
      }
    }
  };

  /**
   * The 10 000 ms delay and the 1000 retry limit are passed to RetryPolicy in loadHallInfo.
   */
  private static final long HALL_INFO_RETRY_DELAY_MS = 10000;
  private static final int HALL_INFO_MAX_RETRIES = 1000;

}
