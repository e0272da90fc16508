// Stand-in for SpotsDialog, written for this project. It does only what the app calls.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog that shows its message, without the animated spots.
 */
public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context, String message, int theme) {
        super(context, theme);
        setMessage(message);
    }
}
