/*
 * Binds this pad to a hall number and a group before play. The number is typed or scanned, shown
 * with all but its last five characters masked, and kept unmasked in hallId. Groups for that
 * number are fetched, cut to four and offered in a picker, with four fixed names as a fallback.
 * Binding sends the encrypted number, then registers the pad with hallId, the device id and a
 * 1-based group id, stores these in MMKV and opens UserMainFragment.
 */
package com.gartaro.redgame.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.gartaro.entity.gson.DevGroupInfo;
import com.gartaro.entity.gson.EmptyData;
import com.gartaro.entity.gson.LoginInfo;
import com.gartaro.http.observer.BaseListObserver;
import com.gartaro.http.observer.BaseObserver;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.CustomCaptureActivity;
import com.gartaro.redgame.ui.MainActivity;
import com.gartaro.redgame.ui.mgr.MgrLoginFragment;
import com.app.base.BaseFragment;
import com.app.dialog.ConfirmDialog;
import app.dialog.OptionListDialog;
import com.app.http.HttpClient;
import app.socket.GroupNameCache;
import app.socket.SocketManager;
import com.app.util.CryptoUtil;
import com.app.util.WindowUtil;
import com.blankj.utilcode.util.DeviceUtils;
import app.common.json.RequestParams;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.mmkv.MMKV;
import com.app.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends BaseFragment {

    /**
     * Fallback picker entries used when no group list is loaded; picking index i sets
     * selectedIndex to i, which is later sent as group id i+1.
     */
    public static final String[] GROUP_NAMES = new String[]{"第一组", "第二组", "第三组", "第四组"};
    @BindView(R.id.mLlBind)
    public ConstraintLayout mLlBind;
    @BindView(R.id.btn_bind)
    public AppCompatButton mBtnBind;
    @BindView(R.id.mEtNum)
    public EditText mEtNum;
    @BindView(R.id.mTvTitle)
    public TextView mTvTitle;
    @BindView(R.id.mTvGroup)
    public TextView mTvGroup;

    /**
     * The real, unmasked number; the field may show the masked form, so requests read this value
     * instead.
     */
    public String hallId = "";
    /**
     * Holds at most the first four groups returned; selectedIndex indexes this list.
     */
    public List<DevGroupInfo> groups = new ArrayList<>();
    /**
     * Undeleted groups in picker order, parallel to the options list, so a picked option index
     * maps to an entry here.
     */
    public List<DevGroupInfo> selectableGroups = new ArrayList<>();
    /**
     * Position in groups or GROUP_NAMES, with -1 for none; it is stored and sent as
     * selectedIndex+1.
     */
    public int selectedIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // Same request code used to launch the scanner in onCameraPermissionResult.
            if (requestCode == 2184) {
                if (data != null) {
                    // A new number may have different groups, so the previous choice is dropped;
                    // the setText below also fires the text watcher, which updates hallId.
                    selectedIndex = -1;
                    mTvGroup.setText("");
                    mEtNum.setText(data.getStringExtra(CustomCaptureActivity.EXTRA_RESULT).trim());
                    applyMaskedNumber();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        showExitDialog();
        return true;
    }

    @OnClick({R.id.tv_scan, R.id.btn_bind, R.id.tv_bind, 2131230830, R.id.tv_group,R.id.tv_mgr})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan:
                requestScanPermission();
                break;
            case R.id.tv_bind:
                setBindMode(true);
                break;
            // This id leaves bind mode, the counterpart of tv_bind.
            case 2131230830:
                setBindMode(false);
                break;
            case R.id.btn_bind:
                validateAndBind();
                break;
            case R.id.tv_group:
                loadGroups(true);
                break;
            // Puts MainActivity into its manager state before showing the manager login.
            case R.id.tv_mgr:
                ((MainActivity)activity).setLoggedIn(true);
                ((MainActivity)activity).setupHelpList();
                ((MainActivity)activity).updateBindText();
                addFragment(new MgrLoginFragment(),false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return 2131427426;
    }

    @Override
    public void initViews() {

        WindowUtil.setKeepScreenOn(this.activity, true);

        String lastNum = MMKV.defaultMMKV().getString("PAD_NUM", "");
        // The index is stored 1-based with a default of 0, so an unsaved value becomes -1 (no
        // selection).
        selectedIndex = MMKV.defaultMMKV().getInt("PAD_GROUP_INDEX",0) - 1;
        // The field is set and masked before the watcher is attached, so restoring it neither
        // clears the group label nor copies the masked text into hallId.
        mEtNum.setText(lastNum);
        applyMaskedNumber();

        ((MainActivity)activity).setBindText("未绑定");

        mEtNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including a programmatic setText, clears the chosen group label and
                // makes hallId follow the field.
                mTvGroup.setText("");
                hallId = s.toString();
            }
        });

        // Silent load: it only refills the group label from the restored selectedIndex and opens
        // no picker.
        if (!TextUtils.isEmpty(lastNum)){
            loadGroups(false);
        }

        ((MainActivity)activity).updateSettingIcon();

    }

    public final void bindPad() {

        RequestParams map = new RequestParams();
        map.put("hallId", hallId);
        map.put("padId", DeviceUtils.getAndroidID());
        // groupId is 1-based, so picker index 0 is sent as 1.
        map.put("groupId",selectedIndex+1);
        HttpClient.getInstance()
                .post("http://192.168.1.42:5080/answerPad/binding", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<EmptyData>() {
                    // No loading call here: submitBinding already showed it and left it up on
                    // success, and onFinish below hides it.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onException(Throwable e) {
                        ToastUtil.show("更新登录设备失败,请稍后再试");
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onSuccess(EmptyData emptyData) {

                        // These values are read back by initViews and by the hit screen, which
                        // sends PAD_GROUP_INDEX as its group id.
                        MMKV.defaultMMKV().putString("PAD_NUM",hallId);
                        MMKV.defaultMMKV().putString("KEY_PAD_GROUP",mTvGroup.getText().toString());
                        MMKV.defaultMMKV().putInt("PAD_GROUP_INDEX",selectedIndex+1);

                        activity.addFragment(new UserMainFragment(),false);

                    }
                });

    }

    public final void loadGroups(boolean showLoading) {

        // The flag also sets the mode. True shows loading and opens the picker however the request
        // ends; false only refills the label.
        HttpClient.getInstance().get("http://192.168.1.42:5080/group/name/" + hallId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseListObserver<DevGroupInfo>() {
                    @Override
                    public void onStart() {
                        if (showLoading) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onException(Throwable e) {
                        // On failure the picker still opens, using whatever groups still holds, or
                        // GROUP_NAMES if it is empty.
                        if (showLoading) {
                            showGroupPicker();
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (showLoading) {
                            showGroupPicker();
                        }
                    }

                    @Override
                    public void onSuccess(List<DevGroupInfo> groupInfos) {

                        GroupNameCache.getInstance().setGroups(groupInfos);

                        // The list is cleared even for a null or empty reply, which makes the
                        // picker fall back to GROUP_NAMES.
                        groups.clear();

                        if (null != groupInfos && groupInfos.size() > 0) {

                            // Example: if six groups come back, only the first four are kept; the
                            // full list still goes to GroupNameCache above.
                            if (groupInfos.size() > 4) {
                                groups.addAll(groupInfos.subList(0, 4));
                            } else {
                                groups.addAll(groupInfos);
                            }

                            if (!showLoading) {
                                // Guards against a saved index beyond the list, for example index
                                // 3 when only two groups came back.
                                if (selectedIndex != -1 && groups.size() > selectedIndex) {
                                    mTvGroup.setText(groups.get(selectedIndex).getName());
                                }
                            }

                        }

                        if (showLoading) {
                            showGroupPicker();
                        }
                    }


                });
    }

    public final void applyMaskedNumber() {
        hallId = mEtNum.getText().toString();

        StringBuilder newHintNum = new StringBuilder();
        int length = hallId.length();
        // Example: "1234567" (length 7) becomes "**34567"; numbers of five characters or fewer are
        // left as typed.
        if (length > 5) {
            for (int i = 0; i < length - 5; i++) {
                newHintNum.append("*");
            }

            newHintNum.append(hallId.substring(length - 5, length));
            // the masked text is shown, the code itself stays in hallId
            String number = hallId;
            // setText fires the text watcher, which copies the masked text into hallId, so the
            // saved value is put back right after.
            mEtNum.setText(newHintNum.toString());
            hallId = number;
        }
    }

    public final void submitBinding() {
        try {

            // The number is wrapped as JSON and encrypted with CryptoUtil, then sent in the
            // content parameter.
            JSONObject regJson = new JSONObject();

            regJson.put("order_number", hallId);

            String json = regJson.toString();

            RequestParams map = new RequestParams();
            //加密
            map.put("content", CryptoUtil.encrypt("rsa_token_key.pem", "YOUR_RSA_KEY_PASSPHRASE", json));

            HttpClient.getInstance()
                    .put("http://192.168.1.119:9501/party_ipas/tkn_ncx", map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<LoginInfo>() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        // Loading is hidden only on failure. On success it stays up while
                        // onSuccess chains into bindPad, whose onFinish hides it.
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onException(Throwable e) {
                            ToastUtil.show("登录失败，请稍后再试");
                            hideLoading();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            ToastUtil.show(msg);
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            bindPad();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void validateAndBind() {

        // Both the number and a group label must be present; the label is empty after any edit or
        // scan until a group is picked.
        if (TextUtils.isEmpty(mEtNum.getText().toString())) {
            ToastUtil.show("请输入“初心码”");
            return;
        }

        if (TextUtils.isEmpty(mTvGroup.getText().toString())) {
            ToastUtil.show("请选择你所在的分组");
            return;
        }

        submitBinding();
    }

    private void onCameraPermissionResult(Boolean granted) {
        if (granted) {
            Intent intent = new Intent(activity, CustomCaptureActivity.class);
            //跳转到Activity
            startActivityForResult(intent, 2184);
        } else {
            ToastUtil.show("你未授予扫码权限");
        }
    }

    public final void requestScanPermission() {
        // RxPermissions emits a single true only when all three permissions are granted.
        new RxPermissions(this).request(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe((granted) -> onCameraPermissionResult(granted));
    }

    public final void showGroupPicker() {
        List<String> options = new ArrayList<>();

        // With no groups loaded, the fixed names are offered and the picked index is used
        // directly.
        if (groups.isEmpty()) {
            for (String group : GROUP_NAMES) {
                options.add(group);
            }
        } else {
            selectableGroups.clear();
            for (DevGroupInfo group : groups) {
                // Deleted groups are skipped, so option indexes can differ from positions in
                // groups; status 0 is labelled as not connected.
                if (group.getIsDel() == 0) {
                    if (group.getStatus() == 0)
                        options.add(group.getName() + "  未连接");
                    else
                        options.add(group.getName() + "  已连接");

                    selectableGroups.add(group);
                }
            }
        }

        OptionListDialog optionListDialog = new OptionListDialog(activity);
        optionListDialog.bindWithFlag("所属组别", options,true, (index, name) -> {
            if (groups.isEmpty()) {
                mTvGroup.setText(GROUP_NAMES[index]);
                selectedIndex = index;
            } else {

                DevGroupInfo group = selectableGroups.get(index);

                mTvGroup.setText(group.getName());

                // Maps the choice back to its position in groups by groupId. Example: groups [A
                // deleted, B, C] give options [B, C], and picking 0 selects B and sets
                // selectedIndex to 1. With no match selectedIndex keeps its value; with duplicate
                // ids the last match wins.
                int groupId = group.getGroupId();
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getGroupId() == groupId) {
                        selectedIndex = i;
                    }
                }
            }
        });
        optionListDialog.show();
    }

    public final void setBindMode(boolean check) {
        // true shows the bind container and hides the title and bind button; false reverses this.
        if (check) {
            mTvTitle.setVisibility(View.GONE);
            mBtnBind.setVisibility(View.GONE);
            mLlBind.setVisibility(View.VISIBLE);

        } else {

            mTvTitle.setVisibility(View.VISIBLE);
            mBtnBind.setVisibility(View.VISIBLE);
            mLlBind.setVisibility(View.GONE);
        }
    }

    public final void showExitDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setContent("是否立即退出应用?", "暂不退出", "立即退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onExitConfirmed(view);

            }
        }, null);

        confirmDialog.show();

    }

    private void onExitConfirmed(View view) {
        // Confirming exit closes the socket connection before finishing the activity.
        SocketManager.getInstance().disconnect();
        activity.finish();
    }
}
