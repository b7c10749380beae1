/*
 * Narrows the return type of RequestOptions' chaining methods, so a chain started on this class
 * keeps returning it. Each override calls the parent and casts the result. The cast only holds
 * while the parent returns this object or another instance of this class. lock instead returns
 * this after the parent locks.
 */
package unnamed;

import android.graphics.Bitmap;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public GlideRequestOptions lock() {
    // Returns this directly rather than the parent's result, so no cast is needed.
    super.lock();
    return this;
  }

  @Override
  public GlideRequestOptions centerCrop() {
    // Like every other cast override here, this adds no behavior of its own; only the declared
    // type changes.
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
  }

  @Override
  public GlideRequestOptions clone() {
    // The cast fails with ClassCastException if the parent's clone yields any other class.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions thumbnailScale(float thumbnailScale) {
    return (GlideRequestOptions) super.thumbnailScale(thumbnailScale);
  }

  @Override
  public GlideRequestOptions transformWith(TransformStrategy transform) {
    return (GlideRequestOptions) super.transformWith(transform);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public GlideRequestOptions placeholderResId(int resourceId) {
    return (GlideRequestOptions) super.placeholderResId(resourceId);
  }

  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  public GlideRequestOptions overrideSize(int width, int height) {
    return (GlideRequestOptions) super.overrideSize(width, height);
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(
      CacheKey strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public <Y> GlideRequestOptions setOption(Option<Y> option,
      Y value) {
    // Passes the type argument explicitly, so value stays checked against the option's type.
    return (GlideRequestOptions) super.<Y>setOption(option, value);
  }

  @Override
  public GlideRequestOptions decodeType(Class<?> clazz) {
    return (GlideRequestOptions) super.decodeType(clazz);
  }

  @Override
  public GlideRequestOptions signature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  public GlideRequestOptions into(BaseRequestOptions<?> into) {
    return (GlideRequestOptions) super.into(into);
  }

  @Override
  public GlideRequestOptions clearOptions() {
    return (GlideRequestOptions) super.clearOptions();
  }
}
