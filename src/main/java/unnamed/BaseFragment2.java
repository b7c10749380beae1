package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Second name of the app's base fragment: the progress dialogs and toolbar helpers are
 * BaseFragment's. Fragments of this name are also shown by hosts that are not a BaseActivity
 * (ConvertedVideoActivity, AudioPickerMainActivity, BaseFragmentActivity...), so here the host is
 * kept whatever its class: {@link #baseActivity} for any AppCompatActivity host (it hides
 * BaseFragment's BaseActivity-only field) and {@link #activity} for any activity. Both are set in
 * onAttach and cleared in onDetach.
 */
public class BaseFragment2 extends BaseFragment {
    public AppCompatActivity baseActivity;
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context instanceof AppCompatActivity) {
            baseActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        activity = null;
        super.onDetach();
    }
}
