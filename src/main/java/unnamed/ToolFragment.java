/*
 * Shows the feedback form. On Send it builds a mail intent with the support address, a subject
 * holding the app name, and the trimmed text as the body. Views are found in onCreateView and the
 * click listener is attached in onViewCreated, so the fields are set before any click arrives.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.video.editor.converter.R;

/**
 * The feedback form (Settings → Feedback, BaseActivity id 2): the user writes a text and Send
 * hands it to an e-mail app, addressed to the app's support address. An empty text is refused.
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener {
    public EditText editFeedback;
    public Button btnSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        editFeedback = view.findViewById(R.id.editFeedback);
        btnSend = view.findViewById(R.id.btnSendFeedback);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSend.setOnClickListener(this);
        // The toolbar title is only set while the fragment holds the host activity reference from
        // BaseFragment.
        if (baseActivity != null) {
            setToolbarTitle(getString(R.string.feedback_title));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSendFeedback) {
            // The text is trimmed first, so a text of only spaces counts as empty.
            sendFeedback(editFeedback.getText().toString().trim());
        }
    }

    public void sendFeedback(String text) {
        if (text.isEmpty()) {
            editFeedback.setError(getString(R.string.feedback_empty));
            return;
        }
        // ACTION_SENDTO with a bare mailto: URI is handled only by apps that accept mailto links,
        // so the text goes to an e-mail app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack (" + getString(R.string.app_name) + ")");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }
}
