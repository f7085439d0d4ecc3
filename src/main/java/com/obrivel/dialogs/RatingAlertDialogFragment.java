/*
 * Shows a five-star rating bar in an alert. When the rate button is pressed, the chosen star value
 * goes to the target fragment through OnRateListener. onCreateDialog checks the target's type
 * before building the dialog, and cancel only closes it.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import cz.malpal.obrivel.R;

public class RatingAlertDialogFragment extends BaseDialogFragment {

    private OnRateListener listener;
    /**
     * Kept as a field so the rate button's handler reads the same bar that onCreateDialog set up.
     */
    RatingBar rating;

    public static RatingAlertDialogFragment newInstance() {
        return new RatingAlertDialogFragment();
    }

    public interface OnRateListener {
        public void onRating(float rating);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        try {
            listener = (OnRateListener) getTargetFragment();
        } catch (ClassCastException cce) {
            throw new ClassCastException(this.toString() +
                    " must implement OnRateListener");
        }
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        alertBuilder.setTitle(R.string.dialog_rating_title);
        alertBuilder.setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rating_fragment_view, null);

        rating = view.findViewById(R.id.dialog_rating_bar);
        rating.setEnabled(true);
        // The bar starts at half of the five stars.
        rating.setRating(2.5f);
        rating.setNumStars(5);

        alertBuilder.setPositiveButton(R.string.rate_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
               // Falls back to the same 2.5 starting value if the bar reference is missing.
               float rateVal = 2.5f;
               if(rating != null)
                   rateVal = rating.getRating();
                onOkClick(rateVal);
               dismiss();
            }
        });

        alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelClick();
                dismiss();
            }
        });

        alertBuilder.setView(view);

        return alertBuilder.create();
    }

    /**
     * Uses the listener assigned in onCreateDialog, so it can only run after the dialog has been
     * built.
     */
    private void onOkClick(final float rating) {
        listener.onRating(rating);
    }

    private void onCancelClick() {

    }
}
