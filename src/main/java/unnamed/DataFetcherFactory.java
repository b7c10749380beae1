package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Encoder of Resource values that also picks an EncodeStrategy from the options.
 */
public interface DataFetcherFactory<T> extends Encoder<Resource<T>> {
    EncodeStrategy buildFetcher(Options loadOptions);
}
