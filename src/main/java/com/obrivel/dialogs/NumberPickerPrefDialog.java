/*
 * Provides a preference whose dialog steps an integer game text size up or down within the
 * TextValues minimum and maximum. onSetInitialValue seeds actualValue from storage or from the
 * default. onBindDialogView shows that value and wires the plus and minus buttons, which change
 * actualValue and the displayed text. onDialogClosed then either persists actualValue or reloads
 * it from storage. When the preference is not persistent, the working value is carried through
 * state saving in the nested SavedState parcel.
 */
package com.obrivel.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrivel.text.TextValues;

import cz.malpal.obrivel.R;

public class NumberPickerPrefDialog extends DialogPreference{


    private Button plusB;
    private Button minusB;
    private TextView valueTV;
    /**
     * Working value shared by the buttons, the text view and the close handler; it can briefly
     * hold an out-of-range value until setActualTvValue resets it to the default.
     */
    private int actualValue;

    public NumberPickerPrefDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain the plus, minus and value ids that onBindDialogView looks up.
        setDialogLayoutResource(R.layout.number_picker_dialog);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only OK writes the value; Cancel leaves the stored value untouched and takes it back.
        if(positiveResult)
            persistInt(actualValue);
        else
            actualValue = getPersistedInt(TextValues.DEFAULT_GAME_TEXT_SIZE);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        plusB = view.findViewById(R.id.number_picker_button_plus);
        minusB = view.findViewById(R.id.number_picker_button_minus);
        valueTV = view.findViewById(R.id.number_picker_tv_value);
        // Shown before the listeners are set, so a stored value outside the bounds is already
        // replaced by the default before the first click.
        setActualTvValue();
        setButtonListeners();
    }

    private void setButtonListeners(){
        plusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlus();
            }
        });

        minusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMinus();
            }
        });
    }

    /**
     * Minus is always re-enabled, because after any plus click the value can go down again.
     * Example with a maximum of 20: from 19 the value becomes 20 and the second check disables
     * plus. The first branch runs only when plus is still enabled at the maximum; it then disables
     * plus without changing the value.
     */
    private void onPlus() {
        final int value = actualValue + 1;
        minusB.setEnabled(true);
        if (value > TextValues.MAX_GAME_TEXT_SIZE) {
            plusB.setEnabled(false);
        } else {
            actualValue = value;
            setActualTvValue();
        }
        if (value == TextValues.MAX_GAME_TEXT_SIZE) {
            plusB.setEnabled(false);
        }
    }

    /**
     * Mirror of onPlus for the lower bound. Plus is re-enabled first. A step below the minimum
     * only disables minus, and reaching the minimum exactly also disables it.
     */
    private void onMinus() {
        final int value = actualValue - 1;
        plusB.setEnabled(true);
        if(value < TextValues.MIN_GAME_TEXT_SIZE){
            minusB.setEnabled(false);
        } else {
            actualValue = value;
            setActualTvValue();
        }
        if(value == TextValues.MIN_GAME_TEXT_SIZE){
            minusB.setEnabled(false);
        }
    }

    /**
     * The defaultValue argument is not used. A fresh preference writes the default to storage at
     * once, so later getPersistedInt calls find a stored value.
     */
    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if(restore)
            actualValue = getPersistedInt(TextValues.DEFAULT_GAME_TEXT_SIZE);
        else {
            actualValue = TextValues.DEFAULT_GAME_TEXT_SIZE;
            persistInt(actualValue);
        }
    }

    /**
     * Out-of-range values go back to the default rather than to the nearest bound; for example, a
     * value above the maximum shows the default. This also changes actualValue, so pressing OK
     * afterwards persists the default.
     */
    private void setActualTvValue(){
        if(actualValue < TextValues.MIN_GAME_TEXT_SIZE || actualValue > TextValues.MAX_GAME_TEXT_SIZE){
            actualValue = TextValues.DEFAULT_GAME_TEXT_SIZE;
        }
        // The value is concatenated into a String so that TextView.setText(int) does not treat the
        // number as a string resource id.
        valueTV.setText(actualValue + "");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an integer, or uses the text-size default when the attribute
        // has no value.
        return a.getInteger(index, TextValues.DEFAULT_GAME_TEXT_SIZE);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        // Reached only when the preference is not persistent: the superclass state is wrapped, and
        // the unsaved working value is added to it.
        final SavedState myState = new SavedState(superState);
        myState.value = actualValue;

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class check sends states that this class did not create straight to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        actualValue = myState.value;
        super.onRestoreInstanceState(myState.getSuperState());
    }

    /**
     * The parcel holds the superclass data followed by one int. writeToParcel and the Parcel
     * constructor must keep that same order.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        // Member that holds the setting's value
        int value;
        public SavedState(Parcelable superState) {
            super(superState);
        }
        public SavedState(Parcel source) {
            super(source);
            // Read after super(source) has consumed the superclass data, matching the write order
            // in writeToParcel.
            value = source.readInt();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }
}
