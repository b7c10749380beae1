package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;

/**
 * A {@link ModelLoader} that translates String models into Uris using
 * {@link Uri#fromFile(java.io.File)} and {@link Uri#parse(String)} and then uses a wrapped
 * {@link ModelLoader} for {@link Uri}s to load the resource.
 *
 * @param <Data> The type of data that will be returned for the model.
 */
public class StringLoader<Data> implements ModelLoader<String, Data> {
    public final ModelLoader<Uri, Data> uriLoader;

    @Nullable
    public static Uri parseUri(String model) {
        Uri uri;
        if (TextUtils.isEmpty(model)) {
            return null;
        } else if (model.charAt(0) == '/') {
            uri = toFileUri(model);
        } else {
            uri = Uri.parse(model);
            final String scheme = uri.getScheme();
            if (scheme == null) {
                uri = toFileUri(model);
            }
        }

        return uri;
    }

    public static Uri toFileUri(String model) {
        return Uri.fromFile(new File(model));
    }

    /**
     * Constructor for StringLoader.
     *
     * @param uriLoader Wrapped {@link ModelLoader} for {@link Uri}s that will be used to load data
     *                  once the strings have been translated into Uris.
     */
    public StringLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull String model, int width, int height, @NonNull LoadOptions options) {
        Uri uri = parseUri(model);
        // Returns null when the string gives no Uri or when the wrapped Uri loader does not handle
        // it.
        if (uri == null || !uriLoader.handles(uri)) {
            return null;
        }
        return uriLoader.buildLoadData(uri, width, height, options);
    }

    /**
     * Every string is accepted here. The real check happens in buildLoadData, which may return
     * null.
     */
    @Override
    public boolean handles(@NonNull String model) {
        return true;
    }

    /**
     * Factory for loading {@link InputStream}s from String.
     */
    public static class StreamFactory implements ModelLoaderFactory<String, InputStream> {
        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull LoaderRegistry loaderRegistry) {
            // Each factory wraps whatever Uri loader the registry provides for the same data type.
            return new StringLoader<>(loaderRegistry.getLoader(Uri.class, InputStream.class));
        }
    }

    /**
     * Factory for loading {@link AssetFileDescriptor}s from String.
     */
    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @NonNull
        @Override
        public ModelLoader<String, AssetFileDescriptor> build(@NonNull LoaderRegistry loaderRegistry) {
            return new StringLoader<>(loaderRegistry.getLoader(Uri.class, AssetFileDescriptor.class));
        }
    }

    /**
     * Factory for loading {@link ParcelFileDescriptor}s from String.
     */
    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        @NonNull
        public ModelLoader<String, ParcelFileDescriptor> build(@NonNull LoaderRegistry loaderRegistry) {
            return new StringLoader<>(loaderRegistry.getLoader(Uri.class, ParcelFileDescriptor.class));
        }

    }
}
