package unnamed;

import java.io.File;

/**
 * Disk cache writer that encodes the held model into the given file. The encode result is returned
 * as the write result.
 */
public class ModelFileLoader<DataType> implements DiskCache.Writer {
    public final ModelLoader2<DataType> loader;
    public final DataType model;
    public final LoadOptions options;

    public ModelFileLoader(ModelLoader2<DataType> loader, DataType model, LoadOptions options) {
        this.loader = loader;
        this.model = model;
        this.options = options;
    }

    @Override
    public boolean loadData(File file) {
        return this.loader.encode(this.model, file, this.options);
    }
}
