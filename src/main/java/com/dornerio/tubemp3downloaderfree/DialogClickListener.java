package com.dornerio.tubemp3downloaderfree;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    private final SearchResultFragment fragment;

    public DialogClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.currentapiVersion == 19) {
            dialog.dismiss();
        }
    }
}
