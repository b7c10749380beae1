/*
 * Set using open addressing with linear probing, used by CompositeDisposable to store disposables.
 * An element's slot comes from hashing its hashCode and masking into a power-of-two table. add
 * probes forward to the first free slot, and remove closes the gap with shiftKeys so later probes
 * do not stop too early. The table doubles once size reaches threshold. Null elements cannot be
 * stored, since add and remove call hashCode on them.
 */
package unnamed;

import io.reactivex.internal.util.Pow2;

public final class OpenAddressHashSet<T> {
    public int size;
    public T[] table;
    public final float loadFactor;
    public int mask;
    public int threshold;

    public OpenAddressHashSet() {
        this(16, 0.75f);
    }

    public OpenAddressHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // Rounded up to a power of two so that hash & mask yields a valid index. The defaults give
        // 16 slots, mask 15 and threshold 12.
        capacity = Pow2.roundToPowerOfTwo(capacity);
        this.mask = capacity - 1;
        this.threshold = (int)(loadFactor * (float)capacity);
        this.table = (T[]) new Object[capacity];
    }

    // Spreads the bits of a hash code with the golden-ratio multiplier.
    public static int hash(int value) {
        // The product is xored with its own top 16 bits, so the high bits spread by the multiply
        // also reach the low bits that a small mask keeps.
        return (value *= -1640531527) ^ value >>> 16;
    }

    public boolean add(T t) {
        T[] keys = this.table;
        int mask = this.mask;
        int index = OpenAddressHashSet.hash(t.hashCode()) & mask;
        T current = keys[index];
        if (current != null) {
            if (current.equals(t)) {
                return false;
            }
            while (true) {
                // Linear probe with wraparound: in a 16-slot table, slot 15 moves on to slot 0.
                index = index + 1 & mask;
                current = keys[index];
                if (current == null) break;
                if (current.equals(t)) {
                    return false;
                }
            }
        }
        keys[index] = t;
        int newSize = this.size + 1;
        this.size = newSize;
        // With the default 0.75, the 12th add into 16 slots doubles the table to 32 with a
        // threshold of 24. This keeps an empty slot available, which lets the probe loops
        // terminate.
        if (newSize >= this.threshold) {
            this.resize();
        }
        return true;
    }

    public boolean remove(T t) {
        T[] keys = this.table;
        int mask = this.mask;
        int index = OpenAddressHashSet.hash(t.hashCode()) & mask;
        T current = keys[index];
        if (current == null) {
            return false;
        }
        if (current.equals(t)) {
            // Found in its home slot; shiftKeys removes it and returns true.
            return this.shiftKeys(index, keys, mask);
        }
        do {
            if ((current = keys[index = index + 1 & mask]) == null) {
                return false;
            }
        } while (!current.equals(t));
        return this.shiftKeys(index, keys, mask);
    }

    public void resize() {
        T[] oldTable = this.table;
        // Scans the old table from the end, counting down size live entries, and re-inserts each
        // into the doubled table by probing from its new home slot.
        int index = oldTable.length;
        int newCapacity = index << 1;
        int newMask = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];
        int remaining = this.size;
        while (remaining-- != 0) {
            do {
                --index;
            } while (oldTable[index] == null);
            int slot = OpenAddressHashSet.hash(oldTable[index].hashCode()) & newMask;
            if (newTable[slot] != null) {
                do {
                    slot = slot + 1 & newMask;
                } while (newTable[slot] != null);
            }
            newTable[slot] = oldTable[index];
        }
        this.mask = newMask;
        this.threshold = (int)((float)newCapacity * this.loadFactor);
        this.table = (T[]) newTable;
    }

    // Closes the gap left at pos by moving later entries of the probe chain back.
    public boolean shiftKeys(int pos, T[] keys, int mask) {
        // Size drops first. Each later element in the chain is then tested: it moves back into the
        // gap at pos only if its home slot does not lie cyclically in (pos, slot], since moving it
        // otherwise would place it before its own home, where lookups could not find it. The
        // vacated slot becomes the new gap, and the first empty slot ends the process.
        --this.size;
        while (true) {
            int slot = pos + 1;
            while (true) {
                slot &= mask;
                T current = keys[slot];
                if (current == null) {
                    keys[pos] = null;
                    return true;
                }
                int ideal = OpenAddressHashSet.hash(current.hashCode()) & mask;
                if (pos <= slot ? pos >= ideal || ideal > slot : pos >= ideal && ideal > slot) {
                    keys[pos] = current;
                    pos = slot;
                    break;
                }
                slot++;
            }
        }
    }

    public Object[] toArray() {
        // Returns the backing array itself, not a copy and with null slots included, so callers
        // must skip nulls and must not write into it.
        return this.table;
    }
}
