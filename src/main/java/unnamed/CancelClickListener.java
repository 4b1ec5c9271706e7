package unnamed;

import android.content.DialogInterface;

/**
 * The dialog's cancel button: closes the dialog only.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
