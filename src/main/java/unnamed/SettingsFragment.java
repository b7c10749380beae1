/*
 * Settings screen that inflates fragment_setting and sends the taps of six row buttons to one
 * click handler. Each tap opens a Play Store page, a share sheet, a rating dialog, or BaseActivity
 * with a fragment id extra. onCreateView looks up the buttons before onViewCreated attaches the
 * listeners. The rating dialog keeps the user's star value in a one-element array shared by its
 * listeners, so the feedback email carries the latest rating. Rating or sending feedback marks
 * feedback as given in AppConfig2.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ui.activity.BaseActivity;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout btnAboutUs, btnMoreApp, btnFeedBack, btnRateUs, btnShare, btnPremium, btnPrivacyPolicy, btnVideoTutorial;
    public RatingDialog ratingDialog;

    public SettingsFragment() {
    }


    @Override
    public void onClick(View view) {

        // Chooses the action by view id; an id with no case does nothing.
        switch (view.getId()) {

            case R.id.btnMoreApp:
                AppIntentUtils.openPlayStoreDeveloper(baseActivity, getString(R.string.OB_LAB_DEVELOPER_ID));
                break;

            case R.id.btnFeedBack:
                startSignupActivity(2);// Feedback Fragment
                break;

            case R.id.btnRateUs:
                // The dialog is built only while baseActivity is still alive.
                if (AppIntentUtils.isActivityAlive(baseActivity)) {
                    showRatingDialog();
                }
                break;

            case R.id.btnShare:
                AppIntentUtils.shareText(baseActivity, "", "Share Application", "Share with..");
                break;

            case R.id.btnPrivacyPolicy:
                startSignupActivity(6); // Privacy Policy
                break;

            case R.id.btnPremium:
                startSignupActivity(4); // Premium
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Launches BaseActivity with the given id in the EXTRA_FRAGMENT_SIGNUP extra; baseActivity
     * must be non-null when this runs.
     */
    public final void startSignupActivity(int fragmentId) {
        Intent signupIntent = new Intent(baseActivity, BaseActivity.class);
        signupIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragmentId);
        startActivity(signupIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so that the fragment manager attaches the view to container.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        btnMoreApp = view.findViewById(R.id.btnMoreApp);
        btnFeedBack = view.findViewById(R.id.btnFeedBack);
        btnRateUs = view.findViewById(R.id.btnRateUs);
        btnShare = view.findViewById(R.id.btnShare);
        btnPremium = view.findViewById(R.id.btnPremium);
        btnPrivacyPolicy = view.findViewById(R.id.btnPrivacyPolicy);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Listeners go on here, after onCreateView has filled the button fields; this fragment
        // handles every click.
        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnFeedBack.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnPremium.setOnClickListener(this);

        setToolbarTitle("Settings");
    }


    public final void showRatingDialog() {
        ObLogger.error("SettingFragment", "Show Rating Dialog");
        // Any failure while building or showing the dialog is caught and printed, so the tap does
        // not crash the screen.
        try {
            // A one-element array lets the anonymous listeners update the rating, because captured
            // locals must be effectively final. It holds 0.0 until the user moves the bar.
            final float[] ratingValue = {0.0f};

            RatingDialog.Builder builder = new RatingDialog.Builder(baseActivity);
            builder.icon(ContextCompat.getDrawable(baseActivity, R.drawable.app_logo_with_shadow));
            builder.threshold(4.0f);
            // The title comes from the rating_dialog_experience template with the display name
            // inserted by String.format.
            builder.title(String.format(getString(R.string.rating_dialog_experience), getString(R.string.display_name)));
            // Colors are passed as resource ids, not as resolved color values.
            builder.titleTextColor(R.color.black);
            builder.negativeButtonText("Not Now");
            builder.feedbackButtonText("Send Feedback");
            builder.positiveButtonText("Rate Now!");
            builder.neverButtonText("Never");
            builder.positiveButtonTextColor(R.color.colorPrimary);
            builder.negativeButtonTextColor(R.color.grey_500);
            builder.ratingBarColor(R.color.black);
            builder.formTitle("Submit Feedback");
            builder.formHint("Tell us where we can improve");
            builder.formSubmitText("Submit");
            builder.formCancelText("Cancel");
            // The rate listener dismisses the dialog itself, while the feedback path leaves it
            // open.
            builder.dismissOnButtonClick(false);
            builder.submitButtonColor(R.color.colorPrimary);
            // The store URL is built from this app's package name.
            builder.playstoreUrl("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());

            builder.rateListener(new RatingDialog.Builder.RateListener() {
                @Override
                public void onRate(RatingDialog dialog, float rating, boolean thanksButtonClicked) {
                    // Rating opens the store page, records feedback as given, then closes the
                    // dialog.
                    AppIntentUtils.openPlayStoreApp(baseActivity, baseActivity.getPackageName());
                    AppConfig2.getInstance().setFeedbackGiven(true);
                    dialog.dismiss();
                }
            });

            builder.ratingChangeListener(new RatingDialog.Builder.RatingChangeListener() {
                @Override
                public void onRatingChanged(float rating, boolean thanksButtonClicked) {
                    // Stores the latest rating so the feedback email can include it.
                    ratingValue[0] = rating;
                    ObLogger.info("SettingFragment", "RatingChanged :" + ratingValue[0]);
                }
            });

            builder.feedbackListener(new RatingDialog.Builder.FeedbackListener() {
                @Override
                public void onFeedback(String feedback) {
                    // Sends the typed feedback with the last recorded rating, and the subject
                    // includes the app name.
                    AppIntentUtils.sendFeedbackEmail(baseActivity, "support@mail.example",
                            "FeedBack (" + getString(R.string.app_name) + ")",
                            feedback, ratingValue[0]);

                    AppConfig2.getInstance().setFeedbackGiven(true);

                }
            });

            // The built dialog is kept in ratingDialog.
            ratingDialog = builder.build();
            ratingDialog.show();

        } catch (Throwable e) {
            e.printStackTrace();

        }
    }
}
