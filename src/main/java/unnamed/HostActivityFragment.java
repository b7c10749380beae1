package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * A Fragment that captures the current Host Activity
 * <p> The reference to the Host Activity is captured in onAttach and cleared in onDetach.
 */
public class HostActivityFragment extends Fragment {

  /**
   * A reference to the attached Host Activity
   */
  public Activity activity;

  /**
   * Called when the Fragment is attached to the Activity.
   * <p>
   * Use onAttach(Context) for API level >= 23 and onAttach(Activity) for API level <= 22
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    captureActivity(context);
  }

  /**
   * Called when the Fragment is destroyed
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Called when the Fragment is detached from the Host Activity. At this point the reference to
   * the Host Activity is set to null.
   */
  @Override
  public void onDetach() {
    // Cleared before super so no code run during or after detach sees a stale host.
    activity = null;
    super.onDetach();
  }

  /**
   * Captures the host Activity here only when running on an API level prior to 23
   *
   * @param activity the host Activity
   */
  @SuppressWarnings({"deprecation", "RedundantSuppression"})
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Below API 23 only this callback is guaranteed. Capturing twice is harmless because both
    // calls assign the same host.
    if (Build.VERSION.SDK_INT < 23) {
      captureActivity(activity);
    }
  }

  /**
   * Capture the {@link Context} of the host Activity hosting this Fragment
   * <p> This method stores the returned result in the field {@link #activity}
   *
   * @param context the attached {@link Context} belonging to the host Activity
   */
  public final void captureActivity(Context context) {
    // A Context that is not an Activity leaves the field unchanged, so it may stay null.
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
  }
}
