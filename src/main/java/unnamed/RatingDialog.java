/*
 * Runs a two-page rating dialog from a Builder that holds every setting and listener. The dialog
 * reads those in onCreate and keeps only the current rating and its views. Changes to the stars
 * flow through onRatingChanged into updateRateButton and the optional change listener. Button taps
 * reach onClick, which sends "Rate Now" to onRateClicked; the other buttons dismiss, store the
 * "Never" flag or pass text to the feedback listener. The "Never" choice lives in a private
 * SharedPreferences file that show checks.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

/**
 * Asks the user for a star rating. The stars start at the threshold. "Rate Now" with a rating at
 * or above the threshold goes to the rate listener (the caller opens the store page; without a
 * listener the dialog opens the store URL itself). Below the threshold the button reads "Send
 * Feedback" and opens a feedback form whose text goes to the feedback listener. "Not Now" closes
 * the dialog; "Never" closes it and keeps it from showing again.
 * <p>
 * The Builder is called in three spellings (setX, bare names, and the short a..j names); every
 * spelling sets the same setting.
 */
public class RatingDialog extends AppCompatDialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Preferences file and key of the "Never" choice; renaming either forgets choices users have
     * already made.
     */
    public static final String PREFS_NAME = "rating_dialog";
    public static final String KEY_NEVER = "never_show_again";

    /**
     * Kept by reference, so setter calls made after build but before onCreate still take effect.
     */
    public final Builder builder;
    /**
     * The current star value: it starts at the threshold in onCreate and follows the bar after
     * that.
     */
    public float rating;

    public View ratingView, feedbackView;
    public RatingBar ratingBar;
    public Button btnRate, btnLater, btnNever, btnSubmit, btnCancel;
    public EditText feedbackText;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content is set by setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        // With dismissOnButtonClick off, only the dialog's own buttons (or the caller) close it.
        setCancelable(builder.dismissOnButtonClick);

        ratingView = findViewById(R.id.ratingView);
        feedbackView = findViewById(R.id.feedbackView);
        ImageView icon = (ImageView) findViewById(R.id.ratingIcon);
        TextView title = (TextView) findViewById(R.id.ratingTitle);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        btnRate = (Button) findViewById(R.id.btnRatingRate);
        btnLater = (Button) findViewById(R.id.btnRatingLater);
        btnNever = (Button) findViewById(R.id.btnRatingNever);
        TextView formTitle = (TextView) findViewById(R.id.feedbackTitle);
        feedbackText = (EditText) findViewById(R.id.feedbackText);
        btnSubmit = (Button) findViewById(R.id.btnFeedbackSubmit);
        btnCancel = (Button) findViewById(R.id.btnFeedbackCancel);

        // Without an icon, the view is removed from the layout, not just left empty.
        if (builder.icon != null) {
            icon.setImageDrawable(builder.icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(builder.title);
        setTextColor(title, builder.titleColor);
        // Colour settings hold resource ids, so zero means unset and the layout's colour stays.
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), builder.ratingBarColor)));
        }
        btnLater.setText(builder.negativeText);
        btnNever.setText(builder.neverText);
        setTextColor(btnLater, builder.negativeColor);
        // Both quiet buttons share the negative colour; the feedback form's cancel button has no
        // colour setting.
        setTextColor(btnNever, builder.negativeColor);
        setTextColor(btnRate, builder.positiveColor);
        formTitle.setText(builder.formTitle);
        feedbackText.setHint(builder.formHint);
        btnSubmit.setText(builder.formSubmitText);
        btnCancel.setText(builder.formCancelText);
        setTextColor(btnSubmit, builder.submitColor);

        // Starting the stars at the threshold means an untouched dialog offers "Rate Now". With
        // the default 4.0, the bar shows four stars and the button is enabled.
        rating = builder.threshold;
        ratingBar.setRating(rating);
        updateRateButton();
        // Listeners are attached after setRating, so the starting value set above is not reported
        // to the rating change listener.
        ratingBar.setOnRatingBarChangeListener(this);
        btnRate.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        btnNever.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Every button shares this dialog as its listener; onClick tells them apart by view id.
        btnCancel.setOnClickListener(this);
    }

    /** Shows the dialog unless the user has chosen "Never". */
    @Override
    public void show() {
        // Checked on every show, so once "Never" is stored, the dialog is skipped each time it is
        // built and shown again.
        if (getPreferences().getBoolean(KEY_NEVER, false)) {
            ObLogger.info("RatingDialog", "show: the user chose never to be asked again.");
            return;
        }
        super.show();
    }

    @Override
    public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
        rating = value;
        updateRateButton();
        // thresholdCleared uses the same >= test as the rate button. With threshold 4, a value of
        // 3.5 reports false and 4.0 reports true.
        if (builder.ratingChangedListener != null) {
            builder.ratingChangedListener.onRatingChanged(value, value >= builder.threshold);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRatingRate) {
            onRateClicked();
        } else if (id == R.id.btnRatingLater || id == R.id.btnFeedbackCancel) {
            dismiss();
        } else if (id == R.id.btnRatingNever) {
            // apply writes the flag in the background, but the preferences in memory already hold
            // it, so a show right after sees it.
            getPreferences().edit().putBoolean(KEY_NEVER, true).apply();
            dismiss();
        } else if (id == R.id.btnFeedbackSubmit) {
            String text = feedbackText.getText().toString().trim();
            // Blank or whitespace-only text is refused: the hint is shown as the field's error and
            // the form stays open.
            if (text.isEmpty()) {
                feedbackText.setError(builder.formHint);
                return;
            }
            if (builder.feedbackListener != null) {
                builder.feedbackListener.onFeedback(text);
            }
            // The form closes after submit whether or not a feedback listener is set.
            dismiss();
        }
    }

    public void onRateClicked() {
        // Guards against a zero rating, which the disabled button can't send but a direct call to
        // this public method can.
        if (rating <= 0) {
            return;
        }
        // With threshold 4, a rating of 4 or 5 takes the store path, and 0.5 to 3.5 opens the
        // feedback page.
        if (rating >= builder.threshold) {
            if (builder.rateListener != null) {
                builder.rateListener.onRate(this, rating, true);
            } else {
                openStore();
            }
            // With dismissOnButtonClick off, the dialog stays open and the rate listener has to
            // close it.
            if (builder.dismissOnButtonClick) {
                dismiss();
            }
        } else {
            // The feedback page replaces the stars inside the same dialog, and no code here
            // switches back.
            ratingView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    public void openStore() {
        // Uses the builder's store URL when one is set; otherwise it builds the Play Store web
        // page for this app's package name.
        String url = builder.storeUrl != null ? builder.storeUrl
                : "http://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work even if the dialog's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ObLogger.error("RatingDialog", "openStore: no app opens " + url);
        }
    }

    public void updateRateButton() {
        // Ratings at or above the threshold get the rate text, lower ones the feedback text; zero
        // stars also disable the button on the next line.
        btnRate.setText(rating >= builder.threshold ? builder.positiveText : builder.feedbackText);
        btnRate.setEnabled(rating > 0);
    }

    public void setTextColor(TextView view, int colorRes) {
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    /**
     * Private mode keeps the preferences file to this app.
     */
    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Collects the dialog's settings with defaults: threshold 4, the stock button texts, and
     * dismissal on button press turned on.
     */
    public static class Builder {
        public final Context context;
        public Drawable icon;
        public float threshold = 4.0f;
        public String title = "";
        /**
         * These are colour resource ids, not colour values, and 0 leaves a view's colour
         * unchanged.
         */
        public int titleColor, positiveColor, negativeColor, ratingBarColor, submitColor;
        public String negativeText = "Not Now";
        public String feedbackText = "Send Feedback";
        public String positiveText = "Rate Now";
        public String neverText = "Never";
        public String formTitle = "Feedback";
        public String formHint = "";
        public String formSubmitText = "Submit";
        public String formCancelText = "Cancel";
        /**
         * Read in two places: by setCancelable in onCreate and by onRateClicked after the store
         * path.
         */
        public boolean dismissOnButtonClick = true;
        /**
         * Null makes openStore build the Play Store address from the package name.
         */
        public String storeUrl;
        public RateListener rateListener;
        public OnRatingChangedListener ratingChangedListener;
        public FeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Told when "Rate Now" is pressed with a rating at or above the threshold. */
        public interface RateListener {
            void onRate(RatingDialog dialog, float rating, boolean thresholdCleared);
        }

        /**
         * Same arguments as RateListener; setOnRateNowListener adapts it with a method reference.
         */
        public interface OnRateNowListener {
            void onRateNow(RatingDialog dialog, float rating, boolean thresholdCleared);
        }

        /**
         * Takes the same three arguments as RateListener and is adapted to it by a(d).
         */
        public interface d {
            void a(RatingDialog dialog, float rating, boolean thresholdCleared);
        }

        /** Told of every change of the stars, and whether the rating clears the threshold. */
        public interface OnRatingChangedListener {
            void onRatingChanged(float rating, boolean thresholdCleared);
        }

        /**
         * Adds no methods, so its instances can be passed wherever an OnRatingChangedListener is
         * expected.
         */
        public interface RatingChangeListener extends OnRatingChangedListener {
        }

        public interface b {
            void a(float rating, boolean thresholdCleared);
        }

        /** Gets the text of the feedback form. */
        public interface FeedbackListener {
            void onFeedback(String feedback);
        }

        /**
         * setOnFeedbackListener wraps it as a FeedbackListener through a method reference.
         */
        public interface OnFeedbackListener {
            void onFeedbackSubmitted(String feedback);
        }

        public interface a {
            void a(String feedback);
        }

        // Settings, in the bare spelling.

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** The pass mark for the store page; the stars also start there. */
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder feedbackButtonText(String text) {
            this.feedbackText = text;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder neverButtonText(String text) {
            this.neverText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder negativeButtonTextColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = colorRes;
            return this;
        }

        public Builder formTitle(String text) {
            this.formTitle = text;
            return this;
        }

        public Builder formHint(String text) {
            this.formHint = text;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        /** When false, "Rate Now", Back and a touch outside leave the dialog open (the listener closes it). */
        public Builder dismissOnButtonClick(boolean dismiss) {
            this.dismissOnButtonClick = dismiss;
            return this;
        }

        public Builder submitButtonColor(int colorRes) {
            this.submitColor = colorRes;
            return this;
        }

        public Builder playstoreUrl(String url) {
            this.storeUrl = url;
            return this;
        }

        public Builder rateListener(RateListener listener) {
            this.rateListener = listener;
            return this;
        }

        public Builder ratingChangeListener(OnRatingChangedListener listener) {
            this.ratingChangedListener = listener;
            return this;
        }

        public Builder feedbackListener(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        /**
         * Each build makes a new dialog that shares this Builder, so later setter calls also
         * change dialogs built earlier but not yet created.
         */
        public RatingDialog build() {
            return new RatingDialog(context, this);
        }

        // The same settings in the setX spelling.

        public Builder setIcon(Drawable icon) {
            return icon(icon);
        }

        /**
         * Despite its name, this sets the threshold, so it moves the pass mark as well as the
         * starting stars.
         */
        public Builder setDefaultRating(float rating) {
            return threshold(rating);
        }

        /**
         * The description text goes into the title view.
         */
        public Builder setDescription(String text) {
            return title(text);
        }

        public Builder setTitleColor(int colorRes) {
            return titleTextColor(colorRes);
        }

        public Builder setLaterText(String text) {
            return negativeButtonText(text);
        }

        public Builder setSendFeedbackText(String text) {
            return feedbackButtonText(text);
        }

        public Builder setRateNowText(String text) {
            return positiveButtonText(text);
        }

        public Builder setNeverText(String text) {
            return neverButtonText(text);
        }

        public Builder setPrimaryColor(int colorRes) {
            return positiveButtonTextColor(colorRes);
        }

        public Builder setSecondaryColor(int colorRes) {
            return negativeButtonTextColor(colorRes);
        }

        public Builder setRatingBarColor(int colorRes) {
            return ratingBarColor(colorRes);
        }

        public Builder setFeedbackTitle(String text) {
            return formTitle(text);
        }

        public Builder setFeedbackHint(String text) {
            return formHint(text);
        }

        public Builder setSubmitText(String text) {
            return formSubmitText(text);
        }

        public Builder setCancelText(String text) {
            return formCancelText(text);
        }

        /**
         * Sets dismissOnButtonClick, which also decides whether pressing "Rate Now" closes the
         * dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            return dismissOnButtonClick(cancelable);
        }

        /**
         * The accent colour is used only for the feedback form's submit button.
         */
        public Builder setAccentColor(int colorRes) {
            return submitButtonColor(colorRes);
        }

        public Builder setStoreUrl(String url) {
            return playstoreUrl(url);
        }

        public Builder setOnRateNowListener(OnRateNowListener listener) {
            // The method reference wraps the listener in a new RateListener, so calling this again
            // replaces the earlier one.
            return rateListener(listener::onRateNow);
        }

        public Builder setOnRatingChangedListener(OnRatingChangedListener listener) {
            return ratingChangeListener(listener);
        }

        public Builder setOnFeedbackListener(OnFeedbackListener listener) {
            return feedbackListener(listener::onFeedbackSubmitted);
        }

        // The same settings in the short spelling.

        public Builder a(Drawable icon) {
            return icon(icon);
        }

        /**
         * The short-name overloads are told apart by parameter type: a(float) is the threshold,
         * a(int) the rating bar colour, a(String) the feedback button text and a(boolean) the
         * dismissal setting.
         */
        public Builder a(float threshold) {
            return threshold(threshold);
        }

        public Builder j(String text) {
            return title(text);
        }

        public Builder e(int colorRes) {
            return titleTextColor(colorRes);
        }

        public Builder h(String text) {
            return negativeButtonText(text);
        }

        public Builder a(String text) {
            return feedbackButtonText(text);
        }

        public Builder i(String text) {
            return positiveButtonText(text);
        }

        public Builder f(String text) {
            return neverButtonText(text);
        }

        public Builder c(int colorRes) {
            return positiveButtonTextColor(colorRes);
        }

        public Builder b(int colorRes) {
            return negativeButtonTextColor(colorRes);
        }

        public Builder a(int colorRes) {
            return ratingBarColor(colorRes);
        }

        /**
         * e(String) sets the form title but e(int) sets the dialog title colour, so the argument
         * type alone chooses the setting.
         */
        public Builder e(String text) {
            return formTitle(text);
        }

        public Builder c(String text) {
            return formHint(text);
        }

        public Builder d(String text) {
            return formSubmitText(text);
        }

        public Builder b(String text) {
            return formCancelText(text);
        }

        public Builder a(boolean dismiss) {
            return dismissOnButtonClick(dismiss);
        }

        public Builder d(int colorRes) {
            return submitButtonColor(colorRes);
        }

        public Builder g(String url) {
            return playstoreUrl(url);
        }

        public Builder a(d listener) {
            return rateListener(listener::a);
        }

        public Builder a(b listener) {
            return ratingChangeListener(listener::a);
        }

        public Builder a(a listener) {
            return feedbackListener(listener::a);
        }

        /**
         * a() with no argument builds the dialog, the same as build.
         */
        public RatingDialog a() {
            return build();
        }
    }
}
