/*
 * A dialog fragment showing a yes/no alert whose title and message are string resource ids from
 * the arguments. The answer goes to the host activity, which onAttach binds through
 * OnYesNoDialogClickListener. Each button calls its own listener method and then dismisses the
 * dialog.
 */
package com.obrivel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public class YesNoAlertDialogActivity extends BaseDialogFragment{

    public static final String TITLE_KEY = "title_key";
    public static final String MESS_KEY = "mes_key";

    private OnYesNoDialogClickListener listener;

    /**
     * Resource ids go into the arguments so onCreateDialog can read them after recreation.
     */
    public static YesNoAlertDialogActivity newInstance(int titleResId, int messResId){
        YesNoAlertDialogActivity fragment = new YesNoAlertDialogActivity();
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

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        alertBuilder.setTitle(titl);

        alertBuilder.setMessage(mess);

        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The listener is called before dismiss, so the host handles the answer while the
                // fragment is still attached.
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

    /**
     * Binds the host activity as the listener at attach time; an activity without the interface
     * fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnYesNoDialogClickListener) activity;
        }catch(ClassCastException cce){
            throw new ClassCastException(activity.toString() + " must implement OnYesNoDialogClickListener");
        }
    }
}
