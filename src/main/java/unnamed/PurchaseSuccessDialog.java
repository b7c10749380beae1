/*
 * Shows a purchase-success dialog fragment that zooms its card in once after the first layout and,
 * shortly after its view is created, streams confetti from above the top edge. Both the close and
 * OK buttons just dismiss it. Lifecycle callbacks set the window style once the activity is ready,
 * drop view references and click listeners when the view is destroyed, and clear the log tag on
 * destroy and detach. Views found in onCreateView are used in onViewCreated, so that order
 * matters.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class PurchaseSuccessDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Static, so clearing it in one instance changes the tag that every instance logs with.
     */
    public static String logTag = "PurchaseSuccessDialogFragment";

    public ImageView closeButton;
    public CardView okButton;
    public CardView container;
    /**
     * These flags make the zoom animation and the confetti play at most once per instance, since
     * their triggers can fire more than once.
     */
    public boolean animationPlayed = false;
    public boolean confettiPlayed = false;
    public KonfettiView konfettiView;

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        ObLogger.c(logTag, "show: ");
        // Adds the fragment with a plain transaction and commit. If that throws, the error is
        // swallowed, and a new Throwable with a fixed message is passed to
        // AppIntentUtils.logException in place of the caught one.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, str);
            transaction.commit();
        } catch (Throwable th) {
            AppIntentUtils.logException(new Throwable("Can not perform this action after onSaveInstanceState : Issue Resolve"));
        }
    }

    public final void clearLogTag() {
        if (logTag != null) {
            logTag = null;
        }
    }

    /**
     * Called from onDestroyView so the fragment stops holding the destroyed view's widgets;
     * listeners are detached before the references are dropped.
     */
    public final void releaseViews() {
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
        if (okButton != null) {
            okButton.setOnClickListener(null);
            okButton = null;
        }
        if (konfettiView != null) {
            konfettiView = null;
        }
        if (container != null) {
            container = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            // Styling needs both a dialog and its window, and it is further gated on
            // AppIntentUtils.isActivityAlive for the hosting activity.
            if (getDialog() != null && getDialog().getWindow() != null) {
                if (AppIntentUtils.isActivityAlive(getActivity())) {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.PurchaseDialogAnimation;
                    // The window background comes from the black_70_per color resource, resolved
                    // against the activity.
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.black_70_per)));
                    getDialog().getWindow().clearFlags(1024);
                }
            }
        } catch (Throwable th2) {
            // Any failure while styling is printed and ignored, so the lifecycle continues with
            // whatever styling was applied before it.
            th2.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The close and OK buttons fall through to the same branch; any other view id is ignored.
        switch (v.getId()) {
            case R.id.btnClose:
            case R.id.btnOk:  {
            try {
                // Dismisses only while the dialog exists and is showing, so a repeated tap has no
                // effect.
                if ((getDialog() != null) && getDialog().isShowing()) {
                    getDialog().dismiss();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            break;
        }
        }
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_purchase_successfull, container, false);

        // These lookups must succeed before onViewCreated, which sets click listeners on both
        // buttons without checking them for null.
        okButton= view.findViewById(R.id.btnOk);
        this.container= view.findViewById(R.id.layContainer);
        closeButton= view.findViewById(R.id.btnClose);
        this.konfettiView= view.findViewById(R.id.viewKonfetti);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObLogger.b(logTag, "onDestroy: ");
        clearLogTag();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObLogger.b(logTag, "onDestroyView: ");
        releaseViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ObLogger.b(logTag, "onDetach: ");
        // Clearing again after onDestroy changes nothing, since clearLogTag only sets the field to
        // null.
        clearLogTag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (container != null) {
            if (container.getViewTreeObserver() != null) {
                // The global layout callback fires after each layout pass and is never removed, so
                // animationPlayed limits the zoom to the first pass, when the card has its size.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!animationPlayed) {
                            animationPlayed = true;
                            YoYo.with(Techniques.ZoomIn)
                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                    .duration(500)
                                    .delay(0)
                                    .repeat(0)
                                    .playOn(container);
                        }
                    }
                });
            }
        }

        if (konfettiView != null) {
            //play confetti
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!confettiPlayed) {
                        confettiPlayed = true;
                        // Resets the view before building a new particle system on it.
                        konfettiView.reset();
                        //Get confetti builder instance
                        ParticleSystem confettiBuilder = konfettiView.build();
                        confettiBuilder.addColors(new int[]{
                                getResources().getColor(R.color.color_1),
                                getResources().getColor(R.color.color_2),
                                getResources().getColor(R.color.color_3),
                                getResources().getColor(R.color.color_4)});
                        // A range of 0 to 359 degrees lets particles fly in any direction; each
                        // speed is picked between 1 and 5.
                        confettiBuilder.setDirection(0d, 359d);
                        confettiBuilder.setSpeed(1f, 5f);
                        confettiBuilder.setFadeOutEnabled(true);
                        confettiBuilder.setTimeToLive(1500L);
                        confettiBuilder.addShapes(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE});
                        confettiBuilder.addSizes(new Size[]{new Size(10, 5f)});
                        // The emitter spans x from 50 left of the view to 50 past its right edge,
                        // at a fixed y of -50, just above the top.
                        confettiBuilder.setPosition(-50f, konfettiView.getWidth() + 50.0F, -50f, -50f);
                        // Emits 150 particles per second for 5000 ms; each particle lives 1500 ms
                        // and fades out.
                        confettiBuilder.streamFor(150, 5000L);
                    }
                }
            }, 100);

        }
    }
}
