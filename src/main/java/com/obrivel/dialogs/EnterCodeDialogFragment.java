/*
 * Builds an alert dialog around an inflated layout that holds one text field. OK trims the typed
 * text and passes it to the target fragment, which onCreateDialog casts to OnEnterCodeListener;
 * Cancel only closes the dialog.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cz.malpal.obrivel.R;

/**
 * Asks for the code of a book that an author shares; OK hands the code to the target fragment.
 */
public class EnterCodeDialogFragment extends BaseDialogFragment {

    public interface OnEnterCodeListener {
        void onEnterCode(String code);
    }

    public static EnterCodeDialogFragment newInstance() {
        return new EnterCodeDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller sets the target fragment before showing the dialog, and that fragment must
        // implement OnEnterCodeListener, or this cast throws ClassCastException.
        final OnEnterCodeListener listener = (OnEnterCodeListener) getTargetFragment();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_enter_code, null);
        final EditText codeEdit = view.findViewById(R.id.enter_code_edit);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.enter_code_title);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are trimmed, so "  AB12 " arrives as "AB12"; an empty field
                // passes an empty string.
                listener.onEnterCode(codeEdit.getText().toString().trim());
            }
        });
        // With a null listener the negative button just closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
