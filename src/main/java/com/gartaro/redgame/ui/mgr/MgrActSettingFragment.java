/*
 * Lets a manager build an ordered list of links: it loads the current list from the server, shows
 * it in two horizontal rows kept scrolled together, and lets the user add, delete, reorder and
 * configure entries before saving. Both adapters share selectedLinks, which after a load ends with
 * an empty LinkInfo placeholder, and new entries go just before it. Adding picks from allLinks,
 * which is fetched on demand and cached. A link whose relevance is in relevanceTypes first gets a
 * maximum count from the server, then goes through ChallengeInfoDialog and a count picker. Saving
 * posts each entry with a non-empty switch and then reloads.
 */
package com.gartaro.redgame.ui.mgr;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.adapter.link.ActAdapter;
import com.app.adapter.link.SortAdapter;
import com.app.base.BaseFragment;
import app.dialog.ChallengeInfoDialog;
import com.app.dialog.ConfirmDialog;
import app.dialog.OptionListDialog;
import com.app.http.HttpClient;
import com.app.http.RetryPolicy;
import app.socket.ScriptPlayer;
import com.gartaro.entity.gson.ActInfo;
import com.gartaro.entity.gson.ActQuestionInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.LinkInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MgrActSettingFragment extends BaseFragment {

    /**
     * Cache of links the user can add. loadAllLinks fills it, and it is listed in the same order
     * as the chooser's options, so a picked index points straight into it.
     */
    public List<LinkInfo> allLinks = new ArrayList<>();
    /**
     * Both adapters are built on this list, so after any change both must be notified. Its last
     * entry is the placeholder, which is why inserts use size() - 1 and saveLinks needs at least
     * two entries.
     */
    public List<LinkInfo> selectedLinks = new ArrayList<>();
    /**
     * Relevance values that need a round count before a link is added or edited. fetchMaxCount
     * maps each one to a gameType, and showCountPicker words its options per value.
     */
    public static final String[] relevanceTypes = {
            "chicken_feather_skdsa",
            "red_set_time_skdja",
            "between_lines_djks",
            "tune_lingers_sdf",
            "pass_down_gpss"
    };

    /**
     * Holds the open dialog between fetchMaxCount and onCountPicked, so the picked round count can
     * be set on it and it can be shown again. onSelect resets it to null.
     */
    public ChallengeInfoDialog challengeDialog;
    public SortAdapter sortAdapter;
    public ActAdapter actAdapter;

    @BindView(R.id.rv_sort)
    public RecyclerView mRvSort;
    @BindView(R.id.rv_act)
    public RecyclerView mRvAct;
    @BindView(R.id.btnSave)
    public View mBtnSave;
    @BindView(R.id.loadingView)
    public View mLoadingView;
    @BindView(R.id.layout_error)
    public View mLayoutError;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mgr_act_setting;
    }

    @Override
    public void initViews() {
        mRvSort.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter = new SortAdapter(selectedLinks);
        mRvSort.setAdapter(sortAdapter);
        // Returning true consumes every touch, so the user can't scroll this row by hand. It moves
        // only through scrollBy in the act row's scroll listener.
        mRvSort.setOnTouchListener((v, event) -> true);

        mRvAct.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        actAdapter = new ActAdapter(selectedLinks);
        // Only the act row can be reordered. The sort row shows the same list and is refreshed
        // when a drag ends.
        actAdapter.getDraggableModule().setDragEnabled(true);
        actAdapter.getDraggableModule().setSwipeEnabled(false);
        actAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // An item dropped on the last slot pushed the empty placeholder before it; move the placeholder back to the end
                int size = selectedLinks.size();
                // For example, with size 4 and a drop at pos 3, the item at index 2 is removed and
                // a new empty LinkInfo is appended. Size stays 4, and the last slot again holds a
                // placeholder.
                if (size > 1 && pos == size - 1) {
                    selectedLinks.remove(size - 2);
                    selectedLinks.add(new LinkInfo());
                    actAdapter.notifyDataSetChanged();
                }
                // Runs on every drop, even when no fix was needed, so the sort row shows the order
                // the drag left.
                sortAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder srcViewHolder, int from, RecyclerView.ViewHolder targetViewHolder, int to) {

            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });

        actAdapter.addChildClickViewIds(R.id.action_delete, R.id.action_setup, R.id.action_add);
        actAdapter.setOnItemChildClickListener(this::onItemAction);
        mRvAct.setAdapter(actAdapter);
        mRvAct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keep the sort row scrolled in step with the act row
                mRvSort.scrollBy(dx, dy);
            }
        });

        // The first load, which shows the full loading view because selectedLinks is still empty.
        loadSelectedLinks();
    }

    @OnClick({R.id.btnSave, R.id.retry})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSave) {
            saveLinks();
        } else if (id == R.id.retry) {
            loadSelectedLinks();
        }
    }

    /**
     * Child clicks from the act row, where pos is the item's index in selectedLinks.
     */
    private void onItemAction(BaseQuickAdapter adapter, View view, int pos) {
        int id = view.getId();
        if (id == R.id.action_delete) {
            confirmDelete(pos);
        } else if (id == R.id.action_setup) {
            onSetupItem(pos);
        } else if (id == R.id.action_add) {
            onAddClick();
        }
    }

    /**
     * Fetches the pool only while the cache is empty. An empty server answer leaves it empty, so
     * the next click fetches again.
     */
    public final void onAddClick() {
        if (allLinks.size() == 0) {
            loadAllLinks();
        } else {
            showLinkChooser();
        }
    }

    /**
     * deleteLink runs only from the confirm button's callback. The other button gets null.
     */
    public final void confirmDelete(int pos) {
        ConfirmDialog cDialog = new ConfirmDialog(activity);
        cDialog.setContent("确定删除该环节吗？", "取消", "确定",
                v -> deleteLink(pos, v),
                null);
        cDialog.show();
    }

    /**
     * Only links with switch "activity" and a relevance from relevanceTypes have settings. Any
     * other link makes this click do nothing.
     */
    public final void onSetupItem(int pos) {
        LinkInfo linkInfo = selectedLinks.get(pos);
        if (linkInfo.getSwitchX().equals("activity")) {
            String relevance = linkInfo.getInfo().getRelevance();
            if (Arrays.asList(relevanceTypes).contains(relevance)) {
                fetchMaxCount(linkInfo, relevance, pos);
            }
        }
    }

    /**
     * Removes by position and refreshes both rows, because they share the list.
     */
    private void deleteLink(int pos, View v) {
        selectedLinks.remove(pos);
        actAdapter.notifyDataSetChanged();
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * which is the chooser's index, which matches the index in allLinks.
     */
    private void onLinkPicked(int which, String val) {
        addLinkFromPool(which);
    }

    /**
     * which is zero-based, so the round count is which + 1. Picking the third option sets 3
     * rounds.
     */
    private void onCountPicked(int which, String val) {
        ChallengeInfoDialog challengeInfoDialog = challengeDialog;
        if (challengeInfoDialog != null) {
            challengeInfoDialog.setRoundCount(which + 1);
            challengeInfoDialog.show();
        }
    }

    /**
     * Replaces selectedLinks with the server's list and appends the placeholder. Failures show the
     * error layout, whose retry button calls this again. The subscription is disposed at
     * ON_DESTROY.
     */
    public final void loadSelectedLinks() {
        String url = "http://203.0.113.10:9501/party_ipas/activity/link/list";
        HttpClient.getInstance().get(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<LinkInfo>() {
                    @Override
                    public void onStart() {
                        // The full-screen loading view appears only when there is nothing to show
                        // yet. A reload after saving keeps the current rows visible.
                        if (selectedLinks.size() == 0) {
                            showLoadingView();
                        }
                    }

                    @Override
                    public void onSuccess(List<LinkInfo> data) {
                        // ScriptPlayer gets the server data before the placeholder is appended, so
                        // it receives only real links.
                        ScriptPlayer.getInstance().setLinks(data);
                        mBtnSave.setVisibility(View.VISIBLE);
                        selectedLinks.clear();
                        selectedLinks.addAll(data);
                        // This is the placeholder, the trailing slot that new links are inserted
                        // before.
                        selectedLinks.add(new LinkInfo());
                        actAdapter.notifyDataSetChanged();
                        sortAdapter.notifyDataSetChanged();
                        showContent();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String errCode, String msg) {
                        ToastUtils.showShort(msg);
                        showError();
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("获取数据异常，请稍后再试");
                        showError();
                    }
                });
    }

    /**
     * Fills the allLinks cache with a dialog-style loading indicator. Unlike loadSelectedLinks, a
     * failure shows only a toast.
     */
    public final void loadAllLinks() {
        String url = "http://203.0.113.10:9501/party_ipas/activity/links";
        HttpClient.getInstance().fetch(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<LinkInfo>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<LinkInfo> data) {
                        allLinks.clear();
                        allLinks.addAll(data);
                        // Opens the chooser at once, which carries on the add click that started
                        // the fetch.
                        showLinkChooser();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(String errCode, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请稍后再试");
                    }
                });
    }

    public final void addLinkFromPool(int pos) {
        // pos indexes allLinks directly, since the chooser lists titles in the same order.
        LinkInfo pickedInfo = new Gson().fromJson(new Gson().toJson(allLinks.get(pos)), LinkInfo.class);
        if (pickedInfo.getSwitchX().equals("activity")) {
            String relevance = pickedInfo.getInfo().getRelevance();
            if (Arrays.asList(relevanceTypes).contains(relevance)) {
                // pos -1 tells onSelect to insert a new link instead of updating one at an index.
                fetchMaxCount(pickedInfo, relevance, -1);
            } else {
                // Inserts before the placeholder, then scrolls both rows to the end so the new
                // item and the add slot are visible.
                selectedLinks.add(selectedLinks.size() - 1, pickedInfo);
                actAdapter.notifyDataSetChanged();
                mRvAct.scrollToPosition(selectedLinks.size() - 1);
                sortAdapter.notifyDataSetChanged();
                mRvSort.scrollToPosition(selectedLinks.size() - 1);
            }
        } else {
            selectedLinks.add(selectedLinks.size() - 1, pickedInfo);
            actAdapter.notifyDataSetChanged();
            mRvAct.scrollToPosition(selectedLinks.size() - 1);
            sortAdapter.notifyDataSetChanged();
            mRvSort.scrollToPosition(selectedLinks.size() - 1);
        }
    }

    /**
     * Asks the server how many rounds the link's game type allows, then opens ChallengeInfoDialog
     * with that maximum. pos is an index in selectedLinks to edit, or -1 to add. There is no
     * retryWhen here, unlike the other requests.
     */
    public final void fetchMaxCount(LinkInfo linkInfo, String relevance, int pos) {
        String gameType = "";
        // Callers pass only values from relevanceTypes, and each of the five values has a case
        // here.
        switch (relevance) {
            case "tune_lingers_sdf":
                gameType = "song";
                break;
            case "red_set_time_skdja":
                gameType = "idiom";
                break;
            case "pass_down_gpss":
                gameType = "baton";
                break;
            case "between_lines_djks":
                gameType = "fillcontent";
                break;
            case "chicken_feather_skdsa":
                gameType = "chickenHairLetter";
                break;
        }
        JsonObject params = new JsonObject();
        params.addProperty("gameType", gameType);
        ActQuestionInfo questionInfo = linkInfo.getInfo().getQuestion_info();
        // companyId is sent only when the link has question info.
        if (questionInfo != null) {
            params.addProperty("companyId", questionInfo.getQuestion_id());
        }
        String url = "http://203.0.113.20:5080/game/frequency/max";
        HttpClient.getInstance().requestWithParams(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(Integer count) {
                        // A maximum below 1 stops here, and no dialog opens.
                        if (count < 1) {
                            ToastUtils.showShort("该游戏题库不足，无法游戏");
                            return;
                        }
                        // Kept in the field so onCountPicked can set the round count and show it
                        // again.
                        challengeDialog = new ChallengeInfoDialog(activity);
                        challengeDialog.bind(linkInfo, count, pos, new ChallengeInfoDialog.ChallengeInfoListener() {
                            @Override
                            public void onSelect(LinkInfo info, int round, int pos) {
                                // pos -1 means a new link is being added rather than an existing one edited
                                if (pos == -1) {
                                    info.setNumber(round);
                                    // Adds the dialog's LinkInfo, a copy of the pool's entry, so
                                    // the number is set on this link alone.
                                    selectedLinks.add(selectedLinks.size() - 1, info);
                                    actAdapter.notifyDataSetChanged();
                                    mRvAct.scrollToPosition(selectedLinks.size() - 1);
                                    sortAdapter.notifyDataSetChanged();
                                    mRvSort.scrollToPosition(selectedLinks.size() - 1);
                                } else {
                                    // An edit changes only the act row item, and sortAdapter is
                                    // not notified.
                                    selectedLinks.get(pos).setNumber(round);
                                    actAdapter.notifyItemChanged(pos);
                                }

                                // Drops the reference once a choice is made, so a later count pick
                                // does nothing until a new dialog is created.
                                challengeDialog = null;
                            }

                            @Override
                            public void onStart(LinkInfo linkInfo, int maxCount) {
                                // The dialog's request for a count list, answered through
                                // OptionListDialog and then onCountPicked.
                                showCountPicker(linkInfo, maxCount);
                            }
                        });
                        challengeDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(String errCode, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请重试");
                    }
                });
    }

    /**
     * Builds a JSON array with one object per real link, keeping selectedLinks' order, and submits
     * it.
     */
    public final void saveLinks() {
        // The placeholder is counted, so a size below 2 means no real link was added.
        if (selectedLinks.size() < 2) {
            ToastUtils.showShort("请添加环节");
            return;
        }
        JsonArray requestParams = new JsonArray();
        for (LinkInfo linkInfo : selectedLinks) {
            String switchX = linkInfo.getSwitchX();
            // Entries with a null or empty switch are left out of the request.
            if (!TextUtils.isEmpty(switchX)) {
                JsonObject params = new JsonObject();
                params.addProperty("content", linkInfo.getContent());
                params.addProperty("number", linkInfo.getNumber());
                params.addProperty("switch", switchX);
                ActInfo info = linkInfo.getInfo();
                if (info != null) {
                    // info is added as a nested JSON object, not as a string.
                    params.add("info", new Gson().toJsonTree(info));
                }
                requestParams.add(params);
            }
        }
        String url = "http://203.0.113.10:9501/party_ipas/activity/link/infos";
        HttpClient.getInstance().submit(url, requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryPolicy(2, 1000))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(EmptyData data) {
                        ToastUtils.showShort("保存成功");
                        // Reloads so the rows match what the server stored and the placeholder is
                        // rebuilt.
                        loadSelectedLinks();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(String errCode, String msg) {
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtils.showShort("网络异常，请稍后再试");
                    }
                });
    }

    /**
     * One of three exclusive view states. It shows the rows and the save button and hides loading
     * and error.
     */
    public final void showContent() {
        mRvSort.setVisibility(View.VISIBLE);
        mRvAct.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLayoutError.setVisibility(View.GONE);
    }
    public final void showError() {
        mRvSort.setVisibility(View.GONE);
        mRvAct.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLayoutError.setVisibility(View.VISIBLE);
    }
    public final void showLoadingView() {
        mRvSort.setVisibility(View.GONE);
        mRvAct.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLayoutError.setVisibility(View.GONE);
    }

    /**
     * Builds one option per round, from 1 to maxCount. The option index later becomes the round
     * count minus one.
     */
    public final void showCountPicker(LinkInfo linkInfo, Integer maxCount) {
        if (maxCount < 1) {
            ToastUtils.showShort("该游戏题库不足，无法游戏");
            return;
        }
        List<String> options = new ArrayList<>();
        // For example, with maxCount 3 the baton options name 5, 10 and 15 questions per group for
        // 1, 2 and 3 rounds.
        boolean isBaton = linkInfo.getInfo().getRelevance().equals("pass_down_gpss");
        if (isBaton) {
            for (int i = 0; i < maxCount; i++) {
                int round = i + 1;
                options.add("每组可答" + (round * 5) + "题，共" + round + "轮");
            }
        } else {
            // Ten questions per round by default, so maxCount 2 gives 10 and 20.
            // "chicken_feather_skdsa" uses 1 per round.
            int howMuch = 10;
            if (linkInfo.getInfo().getRelevance().equals("chicken_feather_skdsa")) {
                howMuch = 1;
            }
            for (int i = 0; i < maxCount; i++) {
                int round = i + 1;
                options.add((round * howMuch) + "题，共" + round + "轮");
            }
        }

        OptionListDialog oDialog = new OptionListDialog(activity);
        // The picked index is passed to onCountPicked, and the option text is ignored there.
        oDialog.bind(linkInfo.getTitle() + "游戏题目数量", options, (pos, o) -> onCountPicked(pos, o));
        oDialog.show();
    }

    /**
     * Lists titles in allLinks order, which addLinkFromPool relies on when it indexes allLinks.
     */
    public final void showLinkChooser() {
        if (allLinks.size() == 0) {
            ToastUtils.showShort("该订单暂未配置环节信息");
            return;
        }
        List<String> options = new ArrayList<>();
        for (LinkInfo linkInfo : allLinks) {
            options.add(linkInfo.getTitle());
        }

        OptionListDialog oDialog = new OptionListDialog(activity);
        oDialog.bind("添加环节", options, (pos, o) -> onLinkPicked(pos, o));
        oDialog.show();
    }

}
