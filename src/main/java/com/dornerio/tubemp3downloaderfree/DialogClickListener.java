/*
 * Handles OK on the no-connection dialog. It dismisses the dialog itself only when the device runs
 * API level 19 (KitKat); on any other level the listener does nothing.
 */
package com.dornerio.tubemp3downloaderfree;

import android.content.DialogInterface;
import android.os.Build;

public class DialogClickListener implements DialogInterface.OnClickListener {

    private final SearchResultFragment fragment;

    public DialogClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.currentapiVersion == Build.VERSION_CODES.KITKAT) {
            dialog.dismiss();
        }
    }
}
