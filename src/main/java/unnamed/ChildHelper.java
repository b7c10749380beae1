/*
 * Presents a parent view's children as a filtered list in which some children are hidden, so
 * callers can index only the visible ones. A Bucket bitset marks hidden children by raw index, and
 * mHiddenViews lists the same views. getChildCount subtracts the list size, so the bits and the
 * list must change together, as hide, unhideView and the remove methods do. Visible indexes are
 * turned into raw ones by getOffsetIndex before a call reaches the parent through Callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of a parent's children, including the ones hidden from the layout.
 */
public class ChildHelper {

  /**
   * Every read or change of the real children goes through this interface.
   */
  public final Callback mCallback;

  /**
   * Bit i set means the child at raw index i is hidden.
   */
  public final Bucket mBucket;

  public final List<View> mHiddenViews;

  public ChildHelper(Callback callback) {
    mCallback = callback;
    mBucket = new Bucket();
    mHiddenViews = new ArrayList<>();
  }

  /**
   * Adds a view after the last child, optionally as a hidden view.
   * @param child The view to add.
   * @param hidden Whether the view is added as hidden.
   */
  public void addView(View child, boolean hidden) {
    addViewAt(child, -1, hidden);
  }

  public final void addHiddenView(View child) {
    mHiddenViews.add(child);
    mCallback.addChildView(child);
  }

  public View getChildAt(int index) {
    final int offset = getOffsetIndex(index);
    return mCallback.getChildAt(offset);
  }

  /**
   * Converts an index among the visible children to an index among all children.
   * @param index An index that skips hidden children.
   * @return An index that counts hidden children, or -1.
   */
  public final int getOffsetIndex(int index) {
    if (index < 0) {
      return -1; //anything below 0 won't work as ViewGroup will correct
    }
    final int limit = mCallback.getChildCount();
    int offset = index;
    // Guesses a raw index, then moves it by the number of hidden children before it until the
    // guess counts exactly index visible children. Example with five children and raw 1 hidden,
    // index 2: offset 2 has one hidden child before it, so diff is 1. Offset 3 then gives diff 0
    // and is not hidden, so 3 is returned. Returns -1 once the guess passes the child count.
    while (offset < limit) {
      final int removedBefore = mBucket.countOnesBefore(offset);
      final int diff = index - (offset - removedBefore);
      if (diff == 0) {
        // A hidden child at the matching spot does not count, so skip ahead to the next visible
        // one.
        while (mBucket.get(offset)) { // ensure this offset is not hidden
          offset++;
        }
        return offset;
      } else {
        offset += diff;
      }
    }
    return -1;
  }

  public void removeView(View view) {
    final int index = mCallback.indexOfChild(view);
    if (index < 0) {
      return;
    }
    // Clears the bit and shifts later bits down before the child is detached, which keeps bit
    // indexes aligned with the parent's indexes. The hidden list is only touched if the view was
    // hidden.
    if (mBucket.remove(index)) {
      removeHiddenView(view);
    }
    mCallback.detachChildAt(index);
  }

  public void removeViewAt(int index) {
    final int offset = getOffsetIndex(index);
    final View view = mCallback.getChildAt(offset);
    if (view == null) {
      return;
    }
    if (mBucket.remove(offset)) {
      removeHiddenView(view);
    }
    mCallback.detachChildAt(offset);
  }

  public void unhideView(View v) {
    final int index = mCallback.indexOfChild(v);
    if (index < 0) {
      throw new IllegalArgumentException("view is not a child, cannot hide " + v);
    }
    // Both checks throw, so unhiding needs a current child that is marked hidden.
    if (!mBucket.get(index)) {
      throw new RuntimeException("trying to unhide a view that was not hidden" + v);
    }
    mBucket.clear(index);
    removeHiddenView(v);
  }

  public final boolean removeHiddenView(View child) {
    if (mHiddenViews.remove(child)) {
      mCallback.detachChildView(child);
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return mBucket.toString() + ", hidden list:" + mHiddenViews.size();
  }

  public void addViewAt(View child, int index, boolean hidden) {
    final int offset;
    if (index < 0) {
      // A negative index appends after every child, hidden ones included.
      offset = mCallback.getChildCount();
    } else {
      offset = getOffsetIndex(index);
    }
    // The bit is inserted before the parent gains the child, so later bits shift up in step with
    // the parent's indexes.
    mBucket.insert(offset, hidden);
    if (hidden) {
      addHiddenView(child);
    }
    mCallback.addChildView(child, offset);
  }

  public View getHiddenChildAt(int offset) {
    final int size = mHiddenViews.size();
    // Linear scan of the hidden views for one whose holder's layout position equals offset and
    // that is neither invalid nor removed. Returns null if none matches.
    for (int i = 0; i < size; i++) {
      final View view = mHiddenViews.get(i);
      RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(view);
      if  (holder.getLayoutPosition() == offset && !holder.isInvalid()
          && !holder.isRemoved()) {
        return view;
      }
    }
    return null;
  }

  public void removeAllViews() {
    mBucket.reset();
    // Walks backwards so removing by index does not shift entries not yet visited.
    for (int i = mHiddenViews.size() - 1; i >= 0; i--) {
      mCallback.detachChildView(mHiddenViews.get(i));
      mHiddenViews.remove(i);
    }
    mCallback.removeAllChildren();
  }

  public boolean isHidden(View child) {
    return mHiddenViews.contains(child);
  }

  public View getUnfilteredChildAt(int index) {
    return mCallback.getChildAt(index);
  }

  public boolean removeViewIfHidden(View view) {
    final int index = mCallback.indexOfChild(view);
    // A view that is no longer a child is still dropped from the hidden list and reported as
    // handled.
    if (index == -1) {
      removeHiddenView(view);
      return true;
    }
    if (mBucket.get(index)) {
      mBucket.remove(index);
      removeHiddenView(view);
      mCallback.detachChildAt(index);
      return  true;
    }
    return false;
  }

  public void addViewAt(View child, int index, ViewGroup.LayoutParams layoutParams,
      boolean hidden) {
    final int offset;
    if (index < 0) {
      offset = mCallback.getChildCount();
    } else {
      offset = getOffsetIndex(index);
    }
    mBucket.insert(offset, hidden);
    if (hidden) {
      addHiddenView(child);
    }
    mCallback.attachChildView(child, offset, layoutParams);
  }

  /**
   * Returns the index of the view among the visible children, or -1 if it is not one of them.
   */
  public int getChildOffset(View view) {
    final int index = mCallback.indexOfChild(view);
    if (index == -1) {
      return -1;
    }
    if (mBucket.get(index)) {
      return -1;
    }
    // Raw index minus the hidden children before it; with raw 1 hidden, raw 3 gives 2.
    return index - mBucket.countOnesBefore(index);
  }

  public int getUnfilteredChildCount() {
    return mCallback.getChildCount();
  }

  public int getChildCount() {
    // Relies on the hidden list holding exactly the views whose bits are set.
    return mCallback.getChildCount() - mHiddenViews.size();
  }

  public void detachViewFromParent(int index) {
    final int offset = getOffsetIndex(index);
    mBucket.remove(offset);
    mCallback.removeChildAt(offset);
  }

  public void hide(View view) {
    final int index = mCallback.indexOfChild(view);
    if (index < 0) {
      throw new IllegalArgumentException("view is not a child, cannot hide " + view);
    }
    mBucket.set(index);
    addHiddenView(view);
  }

  /**
   * Gives access to the parent that holds the children.
   */
  public interface Callback {

    int getChildCount();

    void addChildView(View view, int offset);

    View getChildAt(int offset);

    void detachChildAt(int offset);

    void addChildView(View child);

    int indexOfChild(View view);

    void removeAllChildren();

    RecyclerView.ViewHolder getChildViewHolder(View view);

    void attachChildView(View view, int offset, ViewGroup.LayoutParams layoutParams);

    void removeChildAt(int index);

    void detachChildView(View view);

  }

  /**
   * Growable bitset made of 64-bit words chained through mNext; bit i lives in word i / 64 of the
   * chain.
   */
  public static class Bucket {

    public long mData = 0;

    public Bucket mNext;

    public void set(int index) {
      if (index >= Long.SIZE) {
        ensureNext();
        mNext.set(index - Long.SIZE);
      } else {
        mData |= 1L << index;
      }
    }

    public final void ensureNext() {
      if (mNext == null) {
        mNext = new Bucket();
      }
    }

    public void clear(int index) {
      if (index >= Long.SIZE) {
        if (mNext != null) {
          mNext.clear(index - Long.SIZE);
        }
      } else {
        mData &= ~(1L << index);
      }
    }

    public boolean get(int index) {
      if (index >= Long.SIZE) {
        // Reading past this word creates the next bucket as a side effect.
        ensureNext();
        return mNext.get(index - Long.SIZE);
      } else {
        return (mData & (1L << index)) != 0;
      }
    }

    public void reset() {
      mData = 0;
      if (mNext != null) {
        mNext.reset();
      }
    }

    public void insert(int index, boolean value) {
      if (index >= Long.SIZE) {
        ensureNext();
        mNext.insert(index - Long.SIZE, value);
      } else {
        // Keeps bit 63, which the shift pushes out, so it can be carried into bit 0 of the next
        // word. Example: 0b101 with insert(1, true) keeps bit 0, shifts 0b100 to 0b1000, then sets
        // bit 1, giving 0b1011.
        final boolean lastBit = (mData & (1L << (Long.SIZE - 1))) != 0;
        final long mask = (1L << index) - 1;
        final long before = mData & mask;
        final long after = ((mData & ~mask));
        mData = before | (after << 1);
        if (value) {
          set(index);
        } else {
          clear(index);
        }
        if (lastBit || mNext != null) {
          ensureNext();
          mNext.insert(0, lastBit);
        }
      }
    }

    public boolean remove(int index) {
      if (index >= Long.SIZE) {
        ensureNext();
        return mNext.remove(index - Long.SIZE);
      } else {
        final long mask = (1L << index);
        final boolean value = (mData & mask) != 0;
        mData &= ~mask;
        final long lsbMask = mask - 1;
        final long before = mData & lsbMask;
        final long after = mData & ~lsbMask;
        // Unsigned shift, so bit 63 is not copied downward; the next word's bit 0 then refills bit
        // 63. Example: 0b1011 with remove(1) returns true and leaves 0b101.
        mData = before | (after >>> 1);
        if (mNext != null) {
          if (mNext.get(0)) {
            set(Long.SIZE - 1);
          }
          mNext.remove(0);
        }
        return value;
      }
    }

    /**
     * Counts set bits strictly below index across the chain, adding whole words for indexes past
     * this one.
     */
    public int countOnesBefore(int index) {
      if (mNext == null) {
        if (index >= Long.SIZE) {
          return Long.bitCount(mData);
        }
        return Long.bitCount(mData & ((1L << index) - 1));
      }
      if (index < Long.SIZE) {
        return Long.bitCount(mData & ((1L << index) - 1));
      } else {
        return mNext.countOnesBefore(index - Long.SIZE) + Long.bitCount(mData);
      }
    }

    @Override
    public String toString() {
      // Prints the highest word first, with words separated by xx.
      return mNext == null ? Long.toBinaryString(mData)
          : mNext.toString() + "xx" + Long.toBinaryString(mData);
    }
  }

}
