/*
 * newInstance stores a title resource id and a message in the arguments under TITLE_KEY and
 * MESS_KEY, and onCreateDialog reads them back into a one-button alert. onAttach captures the host
 * activity as the OkDialogListener, and the OK click calls it before dismissing. onAttach runs
 * before onCreateDialog in the fragment lifecycle, so the listener is set by the time the button
 * exists.
 */
package com.obrivel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

/**
 * One-button dialog with a title resource and a message text whose OK goes to the host activity;
 * OkAlertDialogFragment is the target-fragment variant.
 */
public class OkAlertDialogActivity extends BaseDialogFragment {

    public static final String TITLE_KEY = "title_key_OK";
    public static final String MESS_KEY = "mes_key_OK";

    public interface OkDialogListener {
        public void onOkClick();
    }

    private OkDialogListener listener;

    /**
     * Use this factory rather than the constructor: values kept in the arguments let a fragment
     * that the system recreates rebuild the same dialog.
     */
    public static OkAlertDialogActivity newInstance(int titleResId, String message){
        OkAlertDialogActivity fragment = new OkAlertDialogActivity();
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE_KEY, titleResId);
        bundle.putString(MESS_KEY, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(getArguments().getInt(TITLE_KEY));
        alertBuilder.setMessage(getArguments().getString(MESS_KEY));
        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onOkClick();
                dismiss();
            }
        });
        return alertBuilder.create();
    }

    /**
     * The host activity must implement OkDialogListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrowing with the activity's description names the host that lacks the interface
            // in the crash message.
            listener = (OkDialogListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement OkDialogListener");
        }
    }
}
