/*
 * Abstract base for a paged view adapter. Subclasses supply the page count and create, destroy and
 * match page views, while this class supplies defaults and change notification. Each
 * ViewGroup-taking update hook forwards to a deprecated View overload that does nothing, so a
 * subclass may override either form. Change notices go to one directly set observer and to any
 * number of registered observers.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public final DataSetObservable mObservable = new DataSetObservable();
    /**
     * A single observer kept apart from the registered ones; setObserver replaces it, and access
     * is guarded by this object's lock.
     */
    public DataSetObserver mObserver;

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract int getCount();

    public float getPageWidth(int position) {
        // Every page takes the full width unless a subclass overrides this.
        return 1.f;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
    }

    /**
     * @deprecated Use {@link #startUpdate(ViewGroup)}
     */
    @Deprecated
    public void startUpdate(View container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    /**
     * @deprecated Use {@link #setPrimaryItem(ViewGroup, int, Object)}
     */
    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * @deprecated Use {@link #finishUpdate(ViewGroup)}
     */
    @Deprecated
    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        // Returns -1 for every object unless overridden.
        return -1;
    }

    /**
     * The single observer is notified under the lock, so a concurrent setObserver cannot swap it
     * mid-call; the registered observers are then notified outside the lock.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            if (mObserver != null) {
                mObserver.onChanged();
            }
        }
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable rejects a null observer and one that is already registered.
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public void setObserver(DataSetObserver observer) {
        synchronized (this) {
            mObserver = observer;
        }
    }
}
