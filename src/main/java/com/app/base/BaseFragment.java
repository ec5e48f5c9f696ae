package com.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

/**
 * A page. Its layout is getLayoutId(), bound with ButterKnife, then initViews() runs.
 * onLazyLoad() runs once, the first time the page shows; onVisible() runs each time it shows.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    /**
     * Kept per instance, so a page object shown again does not rerun onLazyLoad.
     */
    private boolean lazyLoaded = false;

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void onVisible() {
    }

    public void onLazyLoad() {
    }

    /**
     * @return true when the page handled the back press
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is set only in a BaseActivity host. showLoading, hideLoading and the add
        // helpers depend on it.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page that resumes while it or any parent page is hidden is not seen, so nothing is
        // dispatched.
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden()) {
                return;
            }
        }
        dispatchVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // If the page is shown while not resumed, onResume dispatches later instead.
        if (!hidden && isResumed()) {
            dispatchShown();
        }
    }

    /**
     * The page shows again, and so do the child pages it holds.
     */
    private void dispatchShown() {
        dispatchVisible();
        // Child pages get no onHiddenChanged when their parent is shown again, so they are told
        // here.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            // A child that is itself hidden stays unseen.
            if (child instanceof BaseFragment && !child.isHidden() && child.isResumed()) {
                ((BaseFragment) child).dispatchShown();
            }
        }
    }

    private void dispatchVisible() {
        // onLazyLoad always runs before the first onVisible.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        onVisible();
    }

    public void showLoading() {
        activity.showLoading();
    }

    public void hideLoading() {
        activity.hideLoading();
    }

    /**
     * Takes this page off the back stack it was put on.
     */
    public void pop() {
        // The pop is queued and takes the last entry of this page's manager. That entry is this
        // page's only when this page is on top.
        getParentFragmentManager().popBackStack();
    }

    /**
     * Shows child in a container of this page, in place of what the container held.
     */
    public void loadFragment(int containerId, Fragment child) {
        // No back-stack entry is added, so back never restores the earlier child.
        getChildFragmentManager().beginTransaction()
                .replace(containerId, child, child.getClass().getName())
                .commit();
    }

    public void addFragment(Fragment fragment) {
        activity.addFragment(fragment);
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        activity.addFragment(fragment, addToBackStack);
    }

    public void showFragment(Fragment fragment) {
        activity.showFragment(fragment);
    }

    /**
     * Puts fragment in the place of this page, in the container this page is in.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // A root page is replaced by the activity, in fl_container.
        if (getParentFragment() == null) {
            activity.replaceFragment(fragment, addToBackStack);
            return;
        }
        // A child page is replaced in its own container, through the parent's child manager.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Only this page is replaced, unlike BaseActivity.switchContent, which goes down to the
     * innermost shown child.
     */
    public void switchContent(Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack);
    }
}
