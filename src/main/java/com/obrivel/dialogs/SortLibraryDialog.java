/*
 * Lets the user pick a library sort key with three radio buttons and a sort direction with two
 * buttons. newInstance stores the current key flags, onCreateDialog reads them and pre-checks the
 * matching radios, and either button reports all three radio states plus a descending flag. The
 * host context receives this through OnSortListener, which onAttach requires it to implement.
 * Ascending is on the negative button and descending on the positive one.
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
import android.widget.RadioButton;

import cz.malpal.obrivel.R;

public class SortLibraryDialog extends BaseDialogFragment{

    public interface OnSortListener {
        public void onBookSort(final boolean byAuthor,
                               final boolean byBookName,
                               final boolean byLang, final boolean descending);
    }

    private static final String KEY_SORT_BY_BOOK_NAME = "key_sort_by_book_name";
    private static final String KEY_SORT_BY_AUTHOR = "key_sort_by_author";
    private static final String KEY_SORT_BY_LANG = "key_sort_by_lang";

    /**
     * Copied from the arguments only to preset the radios; the callbacks read the radios' live
     * state instead.
     */
    private boolean byAuthor;
    private boolean byBookName;
    private boolean byLanguage;

    private RadioButton bookNameRadio;
    private RadioButton langRadio;
    private RadioButton authorRadio;

    private OnSortListener listener;

    public static SortLibraryDialog newInstance(final boolean byAuthor,
                                                final boolean byBookName,
                                                final boolean byLanguage){
        SortLibraryDialog fragment = new SortLibraryDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SORT_BY_AUTHOR, byAuthor);
        bundle.putBoolean(KEY_SORT_BY_BOOK_NAME, byBookName);
        bundle.putBoolean(KEY_SORT_BY_LANG, byLanguage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false while the radios have not yet been found, so the three checks are safe to call
     * at any time.
     */
    private boolean isLangChecked(){
        return langRadio != null && langRadio.isChecked();
    }

    private boolean isBookNameChecked(){
        return bookNameRadio != null && bookNameRadio.isChecked();
    }

    private boolean isAuthorRadioChecked(){
        return authorRadio != null && authorRadio.isChecked();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        byAuthor = getArguments().getBoolean(KEY_SORT_BY_AUTHOR);
        byBookName = getArguments().getBoolean(KEY_SORT_BY_BOOK_NAME);
        byLanguage = getArguments().getBoolean(KEY_SORT_BY_LANG);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(R.string.sort_by);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sort_content, null);

        bookNameRadio = dialogView.findViewById(R.id.book_name_checkbox);
        bookNameRadio.setChecked(byBookName);

        langRadio = dialogView.findViewById(R.id.language_checkbox);
        langRadio.setChecked(byLanguage);

        authorRadio = dialogView.findViewById(R.id.author_name_checkbox);
        authorRadio.setChecked(byAuthor);

        // Ascending reports descending as false.
        alertBuilder.setNegativeButton(R.string.sort_ascending, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the radio states at click time, so a choice made in the dialog overrides
                // the initial flags. All three flags are false if no radio is checked.
                listener.onBookSort(isAuthorRadioChecked(), isBookNameChecked(), isLangChecked(), false);
            }
        });

        alertBuilder.setPositiveButton(R.string.sort_descending, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Same report, with descending set to true.
                listener.onBookSort(isAuthorRadioChecked(), isBookNameChecked(), isLangChecked(), true);
            }
        });

        alertBuilder.setView(dialogView);

        return alertBuilder.create();
    }


    /**
     * The context this fragment attaches to must implement OnSortListener; otherwise a
     * ClassCastException with an explanatory message is thrown before any dialog is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnSortListener) context;
        }catch(ClassCastException cce){
            throw new ClassCastException(context.toString() +
                    " must implement OnSortListener");
        }
    }

}
