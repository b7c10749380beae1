/*
 * Shows a full-screen dialog page. onCreate picks a theme with no title and no action bar.
 * onCreateView inflates the layout and styles the title from the shared InHouseAdManager
 * singleton. onViewCreated then adds the featured list as a child fragment.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.video.editor.converter.R;

/**
 * The "More apps" screen opened by InHouseAdManager.show: a full-screen page with a title bar
 * (in the manager's text colour and font) above FeaturedAdsFragment.
 */
public class MoreAppsDialog extends DialogFragment {
    public static final String TAG = "MoreAppsDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, or the theme is not applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ob_ads_more_apps, container, false);
        TextView title = view.findViewById(R.id.txtMoreAppsTitle);
        InHouseAdManager manager = InHouseAdManager.getInstance();
        // Zero means no colour was set, so the title keeps the colour from the layout.
        if (manager.getTextColor() != 0) {
            title.setTextColor(manager.getTextColor());
        }
        Typeface typeface = manager.getTypeface(inflater.getContext());
        if (typeface != null) {
            title.setTypeface(typeface);
        }
        ImageView back = view.findViewById(R.id.btnMoreAppsBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, this does not throw IllegalStateException once the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change, the child fragment manager restores the list on its own;
        // this check keeps a second copy from being added on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.layoutMoreAppsHost) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layoutMoreAppsHost, new FeaturedAdsFragment(), FeaturedAdsFragment.class.getName())
                    .commit();
        }
    }
}
