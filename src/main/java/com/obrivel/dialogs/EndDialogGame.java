/*
 * Shows an end-of-game alert with a title resource and a message string from its arguments. It
 * tells the hosting activity, which must implement EndGameDialogListener, when the player chooses
 * to return to the menu. With imediateEnd false, the player may go back to the menu or just close
 * the alert with OK; with it true, the only button, OK, returns to the menu.
 */
package com.obrivel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cz.malpal.obrivel.R;

public class EndDialogGame extends BaseDialogFragment {

    public static final String TITLE_KEY = "title_key";
    public static final String MESS_KEY = "mes_key";
    public static final String END_DIALOG_IMEDIATE_END_KEY = "end_game_dialog_imediate_key";
    private EndGameDialogListener listener;

    /**
     * tilte is a string resource id and mes is plain text; all three values travel in the
     * arguments, so they survive recreation.
     */
    public static EndDialogGame newInstance(int tilte, String mes, boolean imediateEnd) {

        EndDialogGame frag = new EndDialogGame();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, tilte);
        args.putString(MESS_KEY, mes);
        args.putBoolean(END_DIALOG_IMEDIATE_END_KEY, imediateEnd);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt(TITLE_KEY);
        String mes = getArguments().getString(MESS_KEY);
        boolean imediateEnd = getArguments().getBoolean(
                END_DIALOG_IMEDIATE_END_KEY);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(mes);
        setButtons(builder, imediateEnd);


        return builder.create();
    }

    private void setButtons(AlertDialog.Builder builder, boolean imediateEnd) {
        // Example: imediateEnd false gives two buttons, and only the negative one calls
        // onEndGameMenuReturn; true gives a single OK button that always calls it.
        if (!imediateEnd) {
            builder.setNegativeButton(
                    R.string.game_acitivity_end_game_dialog_back_to_menu,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EndDialogGame.this.listener.onEndGameMenuReturn();
                            dismiss();
                        }
                    });

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();

                        }
                    });
        } else {
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EndDialogGame.this.listener.onEndGameMenuReturn();
                            dismiss();

                        }
                    });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The activity itself is the listener; a host that does not implement the interface
            // fails here at attach time rather than on the first click.
            this.listener = (EndGameDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EndGameDialogListener");
        }
    }

    public interface EndGameDialogListener {
        void onEndGameMenuReturn();
    }

}
