package com.gartaro.redgame.ui.user;

import android.view.View;

import butterknife.OnClick;

import com.gartaro.redgame.R;
import com.tencent.mmkv.MMKV;

import app.game.listener.GameEventListener;
import app.socket.SocketManager;

import com.app.base.BaseFragment;
import app.common.json.RequestParams;

public class UserPrepareFragment extends BaseFragment {

  @Override
  public int getLayoutId() {
    return R.layout.fragment_user_prepare;
  }

  /**
   * A ranking update refreshes the prepare state on the UI thread.
   */
  public GameEventListener eventListener = new GameEventListener() {
    @Override
    public void onHistoryGameStart() {
      super.onHistoryGameStart();
      activity.runOnUiThread(
          () -> onPrepareUpdate());
    }

    private void onPrepareUpdate() {
      updatePrepare();
    }
  };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Only the listener is removed here; the socket itself is closed only in UserMainFragment.
    SocketManager.getInstance().removeListener(eventListener);
  }

  @Override
  public void onVisible() {
    SocketManager.getInstance().addListener(eventListener);
  }

  @OnClick({R.id.mBtnCancel, R.id.mBtnReady})
  public void onClick(View view) {
    switch (view.getId()) {
      // Cancel sends nothing but still falls through to updatePrepare.
      case R.id.mBtnCancel:
        break;
      case R.id.mBtnReady:
        // 通知准备
        RequestParams params = new RequestParams();
        params.put("eventName", "ready");
        RequestParams data = new RequestParams();
        // The group index and name go under "data". The index defaults to 0, as in
        // UserMainFragment.
        data.put("groupIndex", MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX", 0));
        data.put("groupName", MMKV.defaultMMKV().getString("KEY_PAD_GROUP", ""));
        params.put("data", data);
        SocketManager.getInstance().send(params.toString());
        break;
      default:
        // Unknown ids return without refreshing.
        return;
    }
    updatePrepare();
  }

  /**
   * Ready, cancel and the start of the history game all end the prepare step: back to the main
   * page, which waits for the next game.
   */
  public final void updatePrepare() {
    pop();
  }
}
