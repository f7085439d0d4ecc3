package com.obrivel.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * The common base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
