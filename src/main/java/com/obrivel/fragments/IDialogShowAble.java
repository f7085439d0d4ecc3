/*
 * Lets a host show a DialogFragment, using a shared tag and request code.
 */
package com.obrivel.fragments;

import android.support.v4.app.DialogFragment;

public interface IDialogShowAble {
    String DIALOG_TAG_SHOW = "Show_dialog";
    int REQUEST_CODE = 1;

    void showDialog(DialogFragment dialog);
}
