/*
 * Fetches the hall list when the fragment first loads lazily, keeps it in halls and shows one row
 * per hall name. Tapping a row looks the hall up by the same position, stores it wrapped in a
 * BindInfo under the MMKV key BIND_INFO, refreshes MainActivity's bind text and pops the page.
 */
package com.gartaro.redgame.ui.mgr;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.app.base.BaseFragment;
import com.app.http.HttpClient;
import com.app.util.ToastUtil;
import com.gartaro.entity.gson.BindInfo;
import com.gartaro.entity.gson.HallInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.MainActivity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Device mode: binds this console to a hall. The halls come from the backend; the tapped one is
 * stored as BIND_INFO, which the login, the answer-pad QR and the screen scan read.
 */
public class DevConfigFragment extends BaseFragment {
    public ListView mLvHall;
    /**
     * Kept in the same order as the adapter's names, so a row position is also an index into this
     * list.
     */
    public List<HallInfo> halls = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dev_config;
    }

    @Override
    public void initViews() {
        mLvHall = getView().findViewById(R.id.lv_hall);
        // Before the first successful load no adapter is set, so there are no rows to tap.
        mLvHall.setOnItemClickListener((parent, view, position, id) -> bindHall(halls.get(position)));
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadHalls();
    }

    public final void loadHalls() {
        HttpClient.getInstance()
                .get("http://192.168.1.119:9501/party_ipas/movie_hall/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<HallInfo>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<HallInfo> data) {
                        // Clearing first makes a reload replace the list instead of appending,
                        // keeping halls and names the same length.
                        halls.clear();
                        List<String> names = new ArrayList<>();
                        // A null data list leaves halls empty and sets an empty adapter.
                        if (data != null) {
                            halls.addAll(data);
                        }
                        for (HallInfo hall : halls) {
                            names.add(hall.getName());
                        }
                        mLvHall.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("获取放映厅失败，请稍后再试");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    public final void bindHall(HallInfo hall) {
        BindInfo bindInfo = new BindInfo();
        bindInfo.setMovie_hall_info(hall);
        // The whole BindInfo is stored under one key, overwriting any earlier binding.
        MMKV.defaultMMKV().encode("BIND_INFO", bindInfo);
        ToastUtil.show("已关联放映厅：" + hall.getName());
        ((MainActivity) activity).updateBindText();
        pop();
    }
}
