/*
 * Callback pair for two-button dialogs, one method for each answer.
 */
package com.obrivel.dialogs;

public interface OnYesNoDialogClickListener {
    public void onYesClick();
    public void onNoClick();
}
