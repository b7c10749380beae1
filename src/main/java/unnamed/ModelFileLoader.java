/*
 * Disk cache writer holding an encoder, a value and options; write passes all three to the encoder
 * along with the target file.
 */
package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class ModelFileLoader<DataType> implements DiskCache.Writer {
    public final Encoder<DataType> loader;
    public final DataType model;
    public final Options options;

    public ModelFileLoader(Encoder<DataType> loader, DataType model, Options options) {
        this.loader = loader;
        this.model = model;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        // The encoder's success result is returned to the cache unchanged.
        return this.loader.encode(this.model, file, this.options);
    }
}
