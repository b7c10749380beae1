package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Implementation of {@link PagerAdapter} that
 * represents each page as a {@link Fragment} that is persistently
 * kept in the fragment manager as long as the user can return to the page.
 * <p>
 * <p>The fragment of each page the user visits will be kept in memory, though its
 * view hierarchy may be destroyed when not visible.
 *
 * <p>When using this adapter the host ViewPager must have a
 * valid ID set.</p>
 *
 * <p>Subclasses implement {@link #getItem(int)} to supply the page fragments.
 */
public abstract class TabFragmentPagerAdapter extends PagerAdapter {
    /**
     * Legacy mode: visibility is signalled through setUserVisibleHint instead of lifecycle caps.
     */
    @Deprecated
    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;
    public final FragmentManager fragmentManager;
    public final int behavior;
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;

    /**
     * Return a new Fragment to be displayed by the ViewPager at the
     * specified position.
     *
     * @param position Position index of the new fragment within the
     *                 adapter.
     * @return New Fragment instance to be shown
     */
    public abstract Fragment getItem(int position);

    /**
     * @param fm {@link FragmentManager} that this adapter uses to perform fragment transactions.
     * @deprecated use {@link #TabFragmentPagerAdapter(FragmentManager, int)} with
     * {@link #BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT} to enable Lifecycle state management
     */
    @SuppressWarnings({"unused", "deprecation"})
    @Deprecated
    public TabFragmentPagerAdapter(FragmentManager fm) {
        // The deprecated constructor keeps the legacy visibility behaviour.
        this(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Constructor for {@link TabFragmentPagerAdapter}.
     * <p>
     * Requires one of {@link #BEHAVIOR_SET_USER_VISIBLE_HINT} or
     * {@link #BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT}.
     *
     * @param fm       {@link FragmentManager} that this adapter uses to perform fragment transactions.
     * @param behavior Optional behavior describing how this adapter should manage the
     *                 currently visible fragment.
     */
    @SuppressWarnings("WeakerAccess")
    public TabFragmentPagerAdapter(FragmentManager fm,
            int behavior) {
        fragmentManager = fm;
        this.behavior = behavior;
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p>
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    @SuppressWarnings("WeakerAccess")
    public long getItemId(int position) {
        // This id is part of the fragment tag, so it must stay stable for an item. If items can
        // move but ids follow positions, a moved page gets the fragment that was stored for its
        // old position.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void startUpdate(ViewGroup container) {
        // Tags embed the container id, so without an id the tags of different pagers could not be
        // told apart.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    @SuppressWarnings({"ReferenceEquality", "deprecation"})
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is shared by instantiateItem, destroyItem and setPrimaryItem. It is only
        // committed in finishUpdate.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment already held under this tag, after a detach or recreated by the fragment
        // manager, is reattached instead of building a new one from getItem.
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // Every page except the primary one starts hidden: menu off, and either capped at STARTED
        // or given a false user-visible hint.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            } else {
                fragment.setUserVisibleHint(false);
            }
        }
        return fragment;
    }

    @SuppressWarnings({"ReferenceEquality", "deprecation"})
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {

            currentTransaction = fragmentManager.beginTransaction();
        }

        // Detach keeps the fragment and its state in the manager, and only its view is torn down.
        currentTransaction.detach(fragment);
        // Forget a destroyed primary so the next setPrimaryItem does not demote it.
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }

    }

    @SuppressWarnings({"ReferenceEquality", "deprecation"})
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        Fragment currentPrimaryFragment = currentPrimaryItem;
        // The old primary is demoted before the new one is promoted, so at most one page is
        // RESUMED or has the visible hint.
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    if (currentTransaction == null) {
                        currentTransaction = fragmentManager.beginTransaction();
                    }
                    currentTransaction.setMaxLifecycle(currentPrimaryItem,
                            Lifecycle.State.STARTED);
                } else {
                    currentPrimaryItem.setUserVisibleHint(false);
                }
            }
            fragment.setMenuVisibility(true);
            if (behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                if (currentTransaction == null) {
                    currentTransaction = fragmentManager.beginTransaction();
                }
                currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the batched operations synchronously and does not throw if the host state was
            // already saved.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter keeps no state of its own; pages are found again by tag.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Creates the tag under which the fragment of a page is kept in the
     * fragment manager.
     */
    public static String makeFragmentName(int viewId,
            long id) {
        // Example: view id 2131 with item id 3 gives "android:switcher:2131:3".
        return "android:switcher:" + viewId + ":" + id;
    }
}
