package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Hands out bitmaps from a {@link BitmapPool} and arrays from an {@link ArrayPool},
 * allocating new arrays when no array pool is given.
 */

public final class PoolAdapter implements GifDecoder.BitmapProvider {
    public final BitmapPool bitmapPool;
    public final ArrayPool arrayPool;

    /**
     * Either pool may be null here. A null array pool switches every array method to plain
     * allocation, while the bitmap pool is always used.
     */
    public PoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtain(int w, int h, Bitmap.Config config) {
        return bitmapPool.getDirty(w, h, config);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        // Without an array pool each call allocates a fresh array, and release(byte[]) below discards
        // it, so the two branches must stay paired.
        if (arrayPool == null) {
            return new byte[size];
        }
        return arrayPool.get(size, byte[].class);
    }

    @Override
    public void release(Bitmap bmp) {
        bitmapPool.put(bmp);
    }

    @Override
    public void release(byte[] buf) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(buf);
    }

    @Override
    public int[] obtainIntArray(int size) {
        // Same null-pool fallback as obtainByteArray, applied to int arrays.
        if (arrayPool == null) {
            return new int[size];
        }
        return arrayPool.get(size, int[].class);
    }

    @Override
    public void release(int[] buf) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(buf);
    }
}
