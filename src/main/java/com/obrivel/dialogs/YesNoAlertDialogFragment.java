/*
 * A yes/no alert dialog fragment like YesNoAlertDialogActivity, except that the answer goes to the
 * target fragment. The target is cast to OnYesNoDialogClickListener when the dialog is built, and
 * each button calls its method and then dismisses.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public class YesNoAlertDialogFragment extends BaseDialogFragment{

    /**
     * Same key strings as YesNoAlertDialogActivity; each fragment reads only its own arguments
     * Bundle.
     */
    public static final String TITLE_KEY = "title_key";
    public static final String MESS_KEY = "mes_key";

    private OnYesNoDialogClickListener listener;

    public static YesNoAlertDialogFragment newInstance(int titleResId, int messResId){
        YesNoAlertDialogFragment fragment = new YesNoAlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_KEY, titleResId);
        bundle.putInt(MESS_KEY, messResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int titl = getArguments().getInt(TITLE_KEY);
        final int mess = getArguments().getInt(MESS_KEY);

        try {
            // The listener is whatever target fragment is set when the dialog is created; a target
            // of another type fails here with a message naming this dialog.
            listener = (OnYesNoDialogClickListener) getTargetFragment();
        }catch(ClassCastException cce){
            throw new ClassCastException(this.toString() +
                    " must implement OnYesNoDialogClickListener");
        }

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        alertBuilder.setTitle(titl);

        alertBuilder.setMessage(mess);

        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The callback runs before dismiss, in the same order as the No button.
                listener.onYesClick();
                dismiss();
            }
        });

        alertBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onNoClick();
                dismiss();
            }
        });

        return alertBuilder.create();
    }
}
