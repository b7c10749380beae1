package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The app's Glide-based image loader (ConfigManager is the name most screens create it under).
 * The address is a web URL, a "file://" URI, an absolute path, or a path inside the APK's assets
 * ("premium_card/x.png", loaded as "file:///android_asset/premium_card/x.png"). The listener hears of success and failure;
 * when it returns false, Glide itself puts the image into the view.
 */
public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(ImageView imageView, String url, RequestListener<Drawable> listener) {
        loadImage(imageView, url, listener);
    }

    /** A relative path (no scheme, no leading '/') names an asset of the APK. */
    public static String toModel(String url) {
        if (url != null && !url.isEmpty() && !url.startsWith("/") && !url.contains("://")) {
            return "file:///android_asset/" + url;
        }
        return url;
    }

    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener) {
        Glide.with(context).load(toModel(url)).listener(listener).into(imageView);
    }

    /** As loadImage, cropping the image to fill the view when centerCrop is true. */
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, boolean centerCrop) {
        RequestBuilder<Drawable> request = Glide.with(context).load(toModel(url)).listener(listener);
        if (centerCrop) {
            request = request.centerCrop();
        }
        request.into(imageView);
    }

    /** As loadImage, with the priority Glide gives the request among the pending ones. */
    public void loadImage(ImageView imageView, String url, RequestListener<Drawable> listener, Priority priority) {
        Glide.with(context).load(toModel(url)).priority(priority).listener(listener).into(imageView);
    }

    /**
     * Decodes the image as a Bitmap and delivers it to target, which puts it into imageView; the
     * view's earlier request is cleared first so a recycled row doesn't get a stale image.
     */
    public void loadBitmap(ImageView imageView, String url, RequestListener<Bitmap> listener, Target<Bitmap> target) {
        clear(imageView);
        Glide.with(context).asBitmap().load(toModel(url)).listener(listener).into(target);
    }

    /** Cancels the view's pending load and frees its image. */
    public void clear(ImageView imageView) {
        Glide.with(context).clear(imageView);
    }
}
