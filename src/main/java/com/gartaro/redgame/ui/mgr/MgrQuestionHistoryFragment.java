/*
 * Shows one card per group in a two-column grid and keeps each card's step and the selected group
 * in step with socket events. initViews reads the group ids from the arguments, builds a
 * GroupHistoryInfo per id into groupInfos, hands that list to the adapter and registers
 * hitListener with SocketManager. Socket callbacks are moved to the UI thread and then change
 * entries of groupInfos and the adapter's selection. onDestroyView unregisters the listener.
 * reloadGroups resets every step to zero and selects the first group again.
 */
package com.gartaro.redgame.ui.mgr;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;

import com.gartaro.entity.gson.GroupHistoryInfo;
import com.gartaro.entity.gson.HistoryGameHitPrepare;
import com.gartaro.redgame.R;

import java.util.ArrayList;
import java.util.List;

import com.app.base.BaseFragment;
import app.game.listener.GameEventListener;
import app.socket.ScriptPlayer;
import app.socket.SocketManager;
import com.app.ui.adapter.GroupHistoryAdapter;
import lib.app.widget.decoration.GridDecoration;

public class MgrQuestionHistoryFragment extends BaseFragment {

    @BindView(R.id.rv_group)
    public RecyclerView mRvGroup;

    /**
     * Group ids as strings, read from the "KEY_GROUP" argument. Each must parse as an int, since
     * it is also used to look up the group title.
     */
    public ArrayList<String> groupIds;
    /**
     * The same list object is passed to the adapter, so changes made here are what the adapter
     * holds.
     */
    public List<GroupHistoryInfo> groupInfos = new ArrayList<>();
    public GroupHistoryAdapter adapter;

    public static MgrQuestionHistoryFragment newInstance(ArrayList<String> groups) {
        MgrQuestionHistoryFragment fragment = new MgrQuestionHistoryFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("KEY_GROUP", groups);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses groupInfos and adapter, so it must only be registered after initViews has built both.
     */
    public GameEventListener hitListener = new GameEventListener() {

        @Override
        public void onHistoryPrepared(HistoryGameHitPrepare game) {
            super.onHistoryPrepared(game);
            // The step update runs through runOnUiThread because it touches data the RecyclerView
            // adapter is using.
            activity.runOnUiThread(() -> updateGroupStep(game));
        }

        private void updateGroupStep(HistoryGameHitPrepare game) {
            for (int i = 0; i < groupInfos.size(); i++) {
                // The event's group number is compared as text with the stored id, for example
                // group 3 matches id "3". Only the first matching entry is updated.
                if (groupInfos.get(i).getGroupIndex().equals(game.getGroup() + "")) {
                    // A rewarded hit takes the step after the reward; otherwise the step after
                    // moving forward is used.
                    if (game.isHaveReward()) {
                        groupInfos.get(i).setGroupStep(game.getReward().getAfterReward());
                    } else {
                        groupInfos.get(i).setGroupStep(game.getAfterForword());
                    }
                    break;
                }
            }
            // The selection moves to the event's next group even when no entry matched.
            adapter.setSelectedGroup(game.getNextGroup() + "");
        }

        @Override
        public void onHitStart() {
            super.onHitStart();
            // The adapter is marked ready when a hit starts.
            activity.runOnUiThread(() -> setAdapterReady());
        }

        private void setAdapterReady() {
            adapter.setReady(true);
        }
    };


    /**
     * The listener added in initViews is removed here, so a destroyed view no longer receives
     * updates.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SocketManager.getInstance().removeListener(hitListener);
    }

    @Override
    public int getLayoutId() {
        return 2131427415;
    }

    @Override
    public void initViews() {
        // Without group ids, the method shows a toast and returns before the listener, list and
        // adapter are set up. getCurrentGroup and reloadGroups then have no adapter to use.
        groupIds = getArguments().getStringArrayList("KEY_GROUP");

        if (groupIds == null) {
            ToastUtils.showShort("分组信息异常");
            return;
        }
        // Registered only with a group list: the listener needs the adapter built below.
        SocketManager.getInstance().addListener(hitListener);

        for (String groupId : groupIds) {
            GroupHistoryInfo info = new GroupHistoryInfo();
            info.setGroupIndex(groupId);
            info.setGroupStep(0);
            // Ids count from 1 and titles are looked up from 0, so id "2" gets getGroupTitle(1). A
            // non-numeric id throws NumberFormatException.
            info.setGroupName(ScriptPlayer.getInstance().getGroupTitle(Integer.valueOf(groupId) - 1));
            groupInfos.add(info);
        }

        // Two columns, with the same decoration spacing used horizontally and vertically.
        mRvGroup.setLayoutManager(new GridLayoutManager(activity, 2));
        GridDecoration.GridDecorationBuilder builder = new GridDecoration.GridDecorationBuilder(activity);
        builder.setColor(getResources().getColor(2131034420));
        builder.setHorizontalSpacing(getResources().getDimensionPixelSize(2131099976));
        builder.setVerticalSpacing(getResources().getDimensionPixelSize(2131099976));
        GridDecoration itemDecoration = builder.build();
        mRvGroup.addItemDecoration(itemDecoration);
        adapter = new GroupHistoryAdapter(groupInfos);
        mRvGroup.setAdapter(adapter);
        // The first group starts selected, so the list must hold at least one id.
        adapter.setSelectedGroup(groupIds.get(0));
    }


    public String getCurrentGroup() {
        return adapter.getSelectedGroup();
    }


    /**
     * Rebuilds the same entries as initViews with every step at zero, on the list the adapter
     * already holds.
     */
    public void reloadGroups() {
        groupInfos.clear();
        for (String groupId : groupIds) {
            GroupHistoryInfo info = new GroupHistoryInfo();
            info.setGroupIndex(groupId);
            info.setGroupStep(0);
            info.setGroupName(ScriptPlayer.getInstance().getGroupTitle(Integer.valueOf(groupId) - 1));
            groupInfos.add(info);
        }
        adapter.setSelectedGroup(groupIds.get(0));
    }


}
