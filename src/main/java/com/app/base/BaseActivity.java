package com.app.base;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartaro.redgame.R;

import java.util.List;

import presenter.base.core.factory.ComponentFactory;

/**
 * Host of the pages. The pages form a stack in R.id.fl_container, kept by the activity's
 * FragmentManager; each page is tagged with its class name.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog loadingDialog;

    /**
     * Adds a root page into containerId, without a back-stack entry.
     */
    public void addFragment(int containerId, Fragment fragment) {
        // Every page is tagged with its class name. findFragment matches by class, not tag.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    /**
     * Puts the page on top of the stack; the current page is hidden.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Read before the add, because the new page would otherwise become the top visible one.
        Fragment current = getCurrentFragment();
        if (current != null) {
            // The page is hidden, not removed, so its state and views remain. Popping this
            // transaction shows it again.
            transaction.hide(current);
        }
        transaction.add(R.id.fl_container, fragment, fragment.getClass().getName());
        // Without an entry, back cannot undo this add, and the page below stays hidden.
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    public void showFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    /**
     * Replaces every page in fl_container. Without the back-stack flag the stack is cleared first,
     * so back does not bring old pages again.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        if (!addToBackStack && manager.getBackStackEntryCount() > 0) {
            // All entries are popped at once and immediately, so none of them can bring a page
            // back after this replace.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fl_container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Swaps the content of the current page: its innermost child page (see
     * BaseFragment.loadFragment) is replaced in its container, or the page itself when it holds
     * none.
     */
    public void switchContent(Fragment fragment, boolean addToBackStack) {
        Fragment parent = null;
        Fragment node = getCurrentFragment();
        Fragment child;
        // Walks down through the shown child pages. At the end, node is the innermost page and
        // parent is the page that holds it.
        while (node != null && (child = getShownChild(node)) != null) {
            parent = node;
            node = child;
        }
        // The top page holds no shown child, so the top page itself is replaced.
        if (parent == null) {
            replaceFragment(fragment, addToBackStack);
            return;
        }
        // The replace runs in the parent's child manager, in node's container, so any back-stack
        // entry is kept there too.
        FragmentTransaction transaction = parent.getChildFragmentManager().beginTransaction()
                .replace(node.getId(), fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    private Fragment getShownChild(Fragment fragment) {
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        // Searched from the end, where the latest added child sits.
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            // Id 0 means the child has no container, so it is not shown content.
            if (child.getId() != 0 && child.isAdded() && !child.isHidden()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Pops the pages above the page of class target (and that page too when inclusive), then
     * shows fragment on top.
     */
    public void navigateTo(Fragment fragment, Class<?> target, boolean inclusive) {
        FragmentManager manager = getSupportFragmentManager();
        // asSubclass throws ClassCastException when target is not a Fragment class.
        Fragment targetFragment = findFragment(target.asSubclass(Fragment.class));
        if (targetFragment != null) {
            // Pops one entry at a time. Each pop runs immediately, so the top-page check sees its
            // result. The loop stops when the stack is empty.
            while (manager.getBackStackEntryCount() > 0 && getCurrentFragment() != targetFragment) {
                manager.popBackStackImmediate();
            }
            if (inclusive) {
                // If no entry is left, the target was added without one, so it is removed
                // directly.
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                } else {
                    manager.beginTransaction().remove(targetFragment).commitNow();
                }
            }
        }
        // Shown even when no target page exists; then nothing is popped.
        showFragment(fragment);
    }

    public <T extends Fragment> T findFragment(Class<T> cls) {
        // Returns the first match in add order; a subclass instance also matches.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The visible page on top of fl_container, or null.
     */
    public BaseFragment getCurrentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Only pages of fl_container count. Child pages are in their parents' managers, not in
            // this list.
            if (fragment instanceof BaseFragment && fragment.getId() == R.id.fl_container
                    && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment current = getCurrentFragment();
        // The page may consume back before the stack is popped.
        if (current != null && current.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void showLoading() {
        // One dialog per activity is reused. It cannot be cancelled by the user, so every
        // showLoading needs a hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public ComponentFactory createComponentFactory() {
        return null;
    }
}
