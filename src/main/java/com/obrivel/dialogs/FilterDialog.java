/*
 * Lets the user choose which of three languages, Czech, English and Slovak, to filter by, using
 * three checkboxes preset from the arguments. Pressing the filter button reads the boxes and
 * passes the three states to the hosting activity, which must implement OnFilterListener. Cancel
 * closes the dialog without calling it.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import cz.malpal.obrivel.R;

public class FilterDialog extends BaseDialogFragment {

    private static final String KEY_SLOVAK_CHECKED = "key_slovak_checked";
    private static final String KEY_ENGLISH_CHECKED = "key_english_checked";
    private static final String KEY_CZECH_CHECKED = "key_czech_checked";

    private CheckBox czechCheckBox;
    private CheckBox englishCheckbox;
    private CheckBox slovakCheckbox;

    private OnFilterListener listener;

    private boolean czechChecked;
    private boolean slovakChecked;
    private boolean englishChecked;

    /**
     * The three flags only set the initial check states; the arguments keep them across
     * recreation.
     */
    public static FilterDialog newInstance(boolean czechChecked, boolean englishChecked, boolean slovakChecked) {
        FilterDialog dialog = new FilterDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_CZECH_CHECKED, czechChecked);
        arguments.putBoolean(KEY_ENGLISH_CHECKED, englishChecked);
        arguments.putBoolean(KEY_SLOVAK_CHECKED, slovakChecked);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Copied into fields before the view is built, because the setChecked calls below read
        // them.
        this.czechChecked = getArguments().getBoolean(KEY_CZECH_CHECKED);
        this.englishChecked = getArguments().getBoolean(KEY_ENGLISH_CHECKED);
        this.slovakChecked = getArguments().getBoolean(KEY_SLOVAK_CHECKED);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.filter_by_language);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_filter_content, null);
        this.czechCheckBox = v.findViewById(R.id.czech_checkbox);
        this.czechCheckBox.setChecked(this.czechChecked);

        this.englishCheckbox = v.findViewById(R.id.english_checkbox);
        this.englishCheckbox.setChecked(this.englishChecked);

        this.slovakCheckbox = v.findViewById(R.id.slovak_checkbox);
        this.slovakCheckbox.setChecked(this.slovakChecked);

        // Set Ok button
        builder.setPositiveButton(R.string.filter_label, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A checkbox that was not found counts as checked, so that language stays in the
                // filter. Example: if czechCheckBox is null, newCzech is true whatever the
                // argument was.
                boolean newCzech = (FilterDialog.this.czechCheckBox == null || FilterDialog.this.czechCheckBox.isChecked());
                boolean newEnglish = (FilterDialog.this.englishCheckbox == null || FilterDialog.this.englishCheckbox.isChecked());
                boolean newSlovak = (FilterDialog.this.slovakCheckbox == null || FilterDialog.this.slovakCheckbox.isChecked());
                // AlertDialog closes itself after a button handler returns, so no dismiss call is
                // needed here.
                FilterDialog.this.listener.onFilter(newCzech, newEnglish, newSlovak);
            }
        });
        // Set Cancel button
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    // Nothing to do: AlertDialog dismisses itself on this button too, and the
                    // listener is not told.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // close dialog

                    }
                });
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host context itself must implement OnFilterListener, so a wrong host fails at
            // attach time rather than on the first click.
            this.listener = (OnFilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFilterListener");
        }
    }

    public interface OnFilterListener {
        void onFilter(boolean czech, boolean english, boolean slovak);
    }
}
