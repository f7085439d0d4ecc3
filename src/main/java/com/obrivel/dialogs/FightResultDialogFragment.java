/*
 * Shows an alert naming the enemies of a fight: the message resource text followed by the enemy
 * names from the arguments, with one OK button that only closes it.
 */
package com.obrivel.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class FightResultDialogFragment extends BaseDialogFragment {

    public static final String TITLE_KEY = "title_key";
    public static final String ENEMIES_ARRAY_KEY = "enemies_array_key";
    public static final String PLAYER_NAME_KEY = "player_name_key";
    public static final String MESS_KEY = "mess_key";

    /**
     * Both ids are string resources, resolved only when the dialog is built; the enemy list is
     * kept in the arguments.
     */
    public static FightResultDialogFragment newInstance(int titleId, int mesId,
                                                        String playerName, ArrayList<String> enemies) {

        FightResultDialogFragment frag = new FightResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleId);
        args.putString(PLAYER_NAME_KEY, playerName);
        args.putStringArrayList(ENEMIES_ARRAY_KEY, enemies);
        args.putInt(MESS_KEY, mesId);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int titleId = getArguments().getInt(TITLE_KEY);
        int mesId = getArguments().getInt(MESS_KEY);
        ArrayList<String> enemies = getArguments().getStringArrayList(
                ENEMIES_ARRAY_KEY);
        String title = getResources().getString(titleId);
        String mes = createMessage(
                getResources().getString(mesId), enemies);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(mes);
        // The neutral button dismisses the alert without reporting anything to the host.
        builder.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();

                    }
                });
        return builder.create();
    }

    /**
     * Puts one space after the message, joins the names with commas and ends with a period.
     * Example: "You beat" with ["Orc", "Troll"] gives "You beat Orc, Troll."; an empty list leaves
     * just the message and a trailing space.
     */
    private String createMessage(String mes, ArrayList<String> enemies) {
        String ret = mes + " ";
        int size = enemies.size();
        for (int i = 0; i < size; i++) {
            String name = enemies.get(i);
            if (i == (size - 1)) {
                ret = ret + name + ".";
            } else {
                ret = ret + name + ", ";
            }
        }
        return ret;
    }
}
