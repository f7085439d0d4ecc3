/*
 * Shows an alert with a title, a message and a single OK button; both texts are string resource
 * ids passed as arguments. On OK, the target fragment is notified through OkDialogListener if the
 * stored flag allows it, and the dialog then dismisses itself.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public class OkAlertDialogFragment extends BaseDialogFragment {

    public static final String TITLE_KEY = "title_key_OK";
    public static final String MESS_KEY = "mes_key_OK";
    public static final String USE_LISTENER = "listener_key_OK";

    public interface OkDialogListener {
        public void onOkClick();
    }

    private OkDialogListener listener;
    private boolean useListener = true;

    /**
     * Putting the ids and the flag in the arguments lets them survive fragment recreation;
     * onCreateDialog reads them back.
     */
    public static OkAlertDialogFragment newInstance(int titleResId, int messResId, boolean useListener){
        OkAlertDialogFragment fragment = new OkAlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_KEY, titleResId);
        bundle.putInt(MESS_KEY, messResId);
        bundle.putBoolean(USE_LISTENER, useListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int titl = getArguments().getInt(TITLE_KEY);
        final int mess = getArguments().getInt(MESS_KEY);

        // Overwrites any value set earlier through setUseListerner, so the argument decides unless
        // the setter is called after the dialog is built.
        useListener = getArguments().getBoolean(USE_LISTENER);

        try{
            // The target fragment must implement OkDialogListener; otherwise this rethrows with a
            // message naming the dialog.
            listener = (OkDialogListener) getTargetFragment();
        }catch(ClassCastException cce){
            throw new ClassCastException(this.toString() + " must implement OkDialogListener");
        }

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        alertBuilder.setTitle(titl);

        alertBuilder.setMessage(mess);

        // The OK label sits in the negative-button slot; it is the dialog's only button.
        alertBuilder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(useListener)
                    listener.onOkClick();
                dismiss();
            }
        });

        return alertBuilder.create();
    }

    /**
     * Only affects clicks if called after onCreateDialog, because onCreateDialog resets the field
     * from the arguments.
     */
    public void setUseListerner(final boolean use){
        this.useListener = use;
    }
}
