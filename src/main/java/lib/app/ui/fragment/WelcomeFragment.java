package lib.app.ui.fragment;

import com.app.base.BaseFragment;
import com.gartaro.redgame.R;
import com.gartaro.redgame.ui.user.UserLoginFragment;

/**
 * First page when the app is not in device mode: its button leads to the answer pad's login page.
 */
public class WelcomeFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void initViews() {
        // Each tap builds a new UserLoginFragment that takes this page's place.
        getView().findViewById(R.id.btn_enter).setOnClickListener(v ->
                activity.replaceFragment(new UserLoginFragment(), false));
    }
}
