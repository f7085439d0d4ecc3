/*
 * Collects a book rating from four rating bars and a free-text comment, and hands the result to
 * the host activity as an AdvancedRating. onAttach binds the activity as the listener and keeps it
 * as the Toast context. onCreateDialog reads the book name and the next action id, builds the
 * view, shows the dialog, and replaces the positive button's click handling. onRateClick validates
 * the input through canSendRating, then dismisses and reports the rating; Cancel reports through
 * onRatingDialogFragmentCancel.
 */
package com.obrivel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.obrivel.volley.AdvancedRating;

import cz.malpal.obrivel.R;

public class RatingDialogFragment extends BaseDialogFragment {

    public static final String TITLE_KEY = "title_key";
    public static final String NEXT_ACTION_ID_KEY = "next_action_id_key";
    /**
     * Host activity saved in onAttach; canSendRating uses it for its Toast.
     */
    private Context context;

    public interface RatingDialogFragmentListener {
        public void onRatingDialogFragmentRate(final AdvancedRating rating);
        public void onRatingDialogFragmentCancel();
    }

    private RatingBar ratingBarFun;
    private RatingBar ratingBarRange;
    private RatingBar ratingBarWritingForm;
    private RatingBar ratingBarTotal;
    private EditText commentEditText;
    private TextView messageTv;
    private RatingDialogFragmentListener listener;

    private String bookName;
    /**
     * Copied from the arguments into the AdvancedRating without change.
     */
    private int nextActionId;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try{
            // The host activity must implement the listener interface; any other activity fails at
            // attach time with a ClassCastException.
            listener = (RatingDialogFragmentListener)activity;
            this.context = activity;
        }catch(ClassCastException cce){
            throw new ClassCastException(activity.toString() + " must implement RatingDialogFragmentListener");
        }
    }

    /**
     * Book name and action id go into the arguments so onCreateDialog can read them back after
     * recreation.
     */
    public static RatingDialogFragment newInstance(final String bookName, final int nextActionId) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, bookName);
        bundle.putInt(NEXT_ACTION_ID_KEY, nextActionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bookName = getArguments().getString(TITLE_KEY);
        nextActionId = getArguments().getInt(NEXT_ACTION_ID_KEY);
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.book_rating_title);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rating_dialog_view, null);

        messageTv = view.findViewById(R.id.dialogMessage);

        ratingBarFun = view.findViewById(R.id.ratingFunBar);
        ratingBarRange = view.findViewById(R.id.ratingRangeBar);
        ratingBarWritingForm = view.findViewById(R.id.ratingFormWritingBar);
        ratingBarTotal = view.findViewById(R.id.totalRatingeBar);

        commentEditText = view.findViewById(R.id.commentEditText);

        setMessageTextViewText();

        alertBuilder.setView(view);

        setButtons(alertBuilder);

        final AlertDialog dialog = alertBuilder.create();
        // Shown here because AlertDialog.getButton returns the button only once the dialog has
        // been created, and the listener below needs it.
        dialog.show();

        // Own click listener so the dialog stays open when the rating is incomplete
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the View click listener bypasses the builder's automatic dismiss, so only a
        // successful onRateClick closes the dialog.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception during rating is printed and sent to Crashlytics as a non-fatal,
                // and the dialog stays open.
                try{
                    onRateClick(dialog);
                }catch(Exception e){
                    e.printStackTrace();
                    try {
                        //sending non-fatal with crashlytics
                        Crashlytics.logException(e);
                    }catch(Exception e2){
                        e2.printStackTrace();
                    }
                }

            }
        });

        return dialog;
    }

    private void setMessageTextViewText(){
        // Inserts the book name into the formatted title string resource.
        String title = getString(R.string.book_rating_title_text, bookName);
        messageTv.setText(title);
    }

    /**
     * All four values must be positive, and each is a doubled star count, so 0 means that bar is
     * empty. Example: bars giving 6, 0, 8 and 10 fail, a Toast asks for all fields, and the result
     * is false.
     */
    private boolean canSendRating(final int ratingFun,
                                  final int ratingRange,
                                  final int ratingWF,
                                  final int ratingTotal){
        if(ratingFun > 0 && ratingRange > 0 && ratingWF > 0 && ratingTotal > 0)
            return true;
        // A failure to show the Toast is logged and does not stop the method from returning false.
        try {
            Toast.makeText(context, R.string.please_fill_all_rating_fields, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            e.printStackTrace();
            try{
                Crashlytics.logException(e);
            }catch(Exception e2){
                e2.printStackTrace();
            }
        }
        return false;
    }

    private void onRateClick(final AlertDialog dialog){
        Log.d("RatingDialogFragment", "kliknuto na hodnotit");
        // Doubling turns half-star steps into whole numbers: 3.5 stars gives 7. The cast
        // truncates, so 2.3 stars gives 4.6, which becomes 4.
        int ratingFun = (int)(ratingBarFun.getRating() * 2);
        int ratingRange = (int)(ratingBarRange.getRating() * 2);
        int ratingWF = (int)(ratingBarWritingForm.getRating() * 2);
        int ratingTotal = (int)(ratingBarTotal.getRating() * 2);

        if(canSendRating(ratingFun, ratingRange, ratingWF, ratingTotal)) {
            String comment = commentEditText.getText().toString();
            // Leading and trailing whitespace is trimmed from the comment before it is sent.
            if(comment != null) {
                comment = comment.trim();
            }else{
                comment = "";
            }
            // The dialog is dismissed before the listener runs, and only after validation has
            // passed.
            dialog.dismiss();
            AdvancedRating advancedRating = new AdvancedRating(ratingFun, ratingRange, ratingWF, ratingTotal, comment, nextActionId);
            listener.onRatingDialogFragmentRate(advancedRating);
        }
    }

    private void setButtons(final AlertDialog.Builder builder){
        // Empty on purpose: the real handler is attached to this button after show() in
        // onCreateDialog.
        builder.setPositiveButton(R.string.send_rating, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("RatingDialogFragment", "kliknuto na dismis");
                // Tells the host about the cancel; the builder's button closes the dialog
                // afterwards.
                listener.onRatingDialogFragmentCancel();
            }
        });
    }
}
