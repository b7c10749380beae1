/*
 * Callback receiving a dialog, the clicked button id and attached data.
 */
package unnamed;

import android.content.DialogInterface;

public interface DialogClickListener {
    void onDialogClick(DialogInterface dialog, int btnId, Object data);
}
