/*
 * Holds one app entry as Gson reads it from JSON. Each field's @SerializedName gives its
 * snake_case JSON key, and @Expose keeps the field mapped even when Gson is built to skip
 * unannotated fields. Fields are public and are also reached through plain getters and setters,
 * which only read or assign, with no checks or conversion. Serializable lets a whole entry travel
 * in an Intent or Bundle, so every field type must stay serializable.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or retyping a field changes it, and copies serialized before that stop reading
 * back.
 */
public class AppModel implements Serializable {

    /**
     * This field is a boxed Integer rather than an int, so it stays null when the JSON lacks the
     * key. The same holds for every Integer field here: a caller that unboxes one, through
     * intValue or an int assignment, must check for null first.
     */
    @SerializedName("ads_id")
    @Expose
    public Integer adsId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("cta_text")
    @Expose
    public String ctaText;
    @SerializedName("cta_text_color")
    @Expose
    public String ctaTextColor;
    @SerializedName("cta_bg_color")
    @Expose
    public String ctaBgColor;

    @SerializedName("cta_is_visible")
    @Expose
    public Integer ctaIsVisible;

    @SerializedName("content_type")
    @Expose
    public Integer contentType;

    /**
     * This is a primitive float, unlike the boxed fields. A missing key leaves it at 0.0, so a
     * zero rating can't be told apart from no rating.
     */
    @SerializedName("rating")
    @Expose
    public float rating;

    @SerializedName("platform")
    @Expose
    public Integer platform;

    @SerializedName("sub_category_id")
    @Expose
    public Integer subCategoryId;

    @SerializedName("category_id")
    @Expose
    public Integer categoryId;

    /**
     * The value is kept as the raw JSON string. Nothing here parses it, so any date handling or
     * format check belongs to the caller.
     */
    @SerializedName("update_time")
    @Expose
    public String updateTime;

    @SerializedName("feature_graphic_gif")
    @Expose
    public String featureGraphicGif;

    @SerializedName("is_featured")
    @Expose
    public Integer isFeatured;

    @SerializedName("app_logo_original_img")
    @Expose
    public String appLogoOriginalImg;

    @SerializedName("fg_original_img")
    @Expose
    public String fgOriginalImg;

    @SerializedName("app_description")
    @Expose
    public String appDescription;

    /**
     * The = 0 default holds only for a key that is absent from the JSON. Gson builds AppModel
     * through its implicit no-arg constructor, so this initializer runs first, and a value present
     * in the JSON then overwrites the 0.
     */
    @SerializedName("is_banner_cache")
    @Expose
    public Integer isBannerCache = 0;

    /**
     * This field follows the same default rule as isBannerCache: it stays 0 only when the JSON
     * lacks the key.
     */
    @SerializedName("is_logo_cache")
    @Expose
    public Integer isLogoCache = 0;

    @SerializedName("app_logo_compressed_img")
    @Expose
    public String appLogoCompressedImg;

    @SerializedName("fg_compressed_img")
    @Expose
    public String fgCompressedImg;

    @SerializedName("app_logo_thumbnail_img")
    @Expose
    public String appLogoThumbnailImg;

    @SerializedName("fg_thumbnail_img")
    @Expose
    public String fgThumbnailImg;


    public Integer getAdsId() {
        return adsId;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppLogoCompressedImg() {
        return appLogoCompressedImg;
    }

    public String getAppLogoOriginalImg() {
        return appLogoOriginalImg;
    }

    public String getAppLogoThumbnailImg() {
        return appLogoThumbnailImg;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public String getCtaBgColor() {
        return ctaBgColor;
    }

    public Integer getCtaIsVisible() {
        return ctaIsVisible;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public String getFeatureGraphicGif() {
        return featureGraphicGif;
    }

    public String getFgCompressedImg() {
        return fgCompressedImg;
    }

    public String getFgOriginalImg() {
        return fgOriginalImg;
    }

    public String getFgThumbnailImg() {
        return fgThumbnailImg;
    }

    public Integer getIsBannerCache() {
        return isBannerCache;
    }

    public Integer getIsFeatured() {
        return isFeatured;
    }

    public Integer getIsLogoCache() {
        return isLogoCache;
    }

    public String getName() {
        return name;
    }

    public Integer getPlatform() {
        return platform;
    }

    /**
     * This getter can't return null; it returns 0.0 when the rating was never set.
     */
    public float getRating() {
        return rating;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setAdsId(Integer adsId) {
        this.adsId = adsId;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppLogoCompressedImg(String appLogoCompressedImg) {
        this.appLogoCompressedImg = appLogoCompressedImg;
    }

    public void setAppLogoOriginalImg(String appLogoOriginalImg) {
        this.appLogoOriginalImg = appLogoOriginalImg;
    }

    public void setAppLogoThumbnailImg(String appLogoThumbnailImg) {
        this.appLogoThumbnailImg = appLogoThumbnailImg;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public void setCtaBgColor(String ctaBgColor) {
        this.ctaBgColor = ctaBgColor;
    }

    public void setCtaIsVisible(Integer ctaIsVisible) {
        this.ctaIsVisible = ctaIsVisible;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    public void setFgCompressedImg(String fgCompressedImg) {
        this.fgCompressedImg = fgCompressedImg;
    }

    /**
     * This setter writes featureGraphicGif, the field that getFeatureGraphicGif reads and that
     * maps to the feature_graphic_gif key. Its name differs from the field's, so search by the
     * field when tracing writes.
     */
    public void setFgGifImg(String featureGraphicGif) {
        this.featureGraphicGif = featureGraphicGif;
    }

    public void setFgOriginalImg(String fgOriginalImg) {
        this.fgOriginalImg = fgOriginalImg;
    }

    public void setFgThumbnailImg(String fgThumbnailImg) {
        this.fgThumbnailImg = fgThumbnailImg;
    }

    public void setIsBannerCache(Integer isBannerCache) {
        this.isBannerCache = isBannerCache;
    }

    public void setIsFeatured(Integer isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setIsLogoCache(Integer isLogoCache) {
        this.isLogoCache = isLogoCache;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
