/*
 * Dialog preference where the user enters a registration code. The input field accepts only what
 * DigitsLetterDashFilter lets through. If the app is already licensed, the dialog shows the stored
 * key under a different title. On OK, the upper-cased code is checked by Registration. A valid
 * code marks the app licensed, stores the key as typed and removes the Register item, and a toast
 * reports the outcome either way.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alvovan.writepad.MainSettings;
import com.alvovan.writepad.R;
import com.alvovan.writepad.text.DigitsLetterDashFilter;
import com.alvovan.writepad.utils.Registration;

public class RegisterPreference extends DialogPreference {

    public RegisterPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both constructors set the negative button to the "register later" text.
        setNegativeButtonText(R.string.register_later);
    }

    public RegisterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setNegativeButtonText(R.string.register_later);

    }

    /**
     * The field is assigned in onCreateDialogView and read in onDialogClosed, so the dialog view
     * must exist before the dialog closes.
     */
    EditText editText;

    // -------------------------------------------------------------------------
    @Override
    protected View onCreateDialogView() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View view = li.inflate(R.layout.register_dialog, null);
        editText = (EditText) view.findViewById(R.id.registration_code);
        // When the code field gains focus, the dialog window is set to always show the soft
        // keyboard, so the user can type the code at once.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // The single filter replaces any filters set on the field in the layout.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new DigitsLetterDashFilter();
        editText.setFilters(filterArray);

        // When already licensed, the field is prefilled with the stored key, so pressing OK
        // validates it again and stores it again.
        if (MainSettings.isAppLicensed(getContext())) {
            setDialogTitle(R.string.registered_already);
            editText.setText(MainSettings.getLicenseKey(getContext()));
        }

        return view;
    }

    // -------------------------------------------------------------------------
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // When the user selects "OK", persist the new value
        if (positiveResult) {
            String regCode = editText.getText().toString();
            if (Registration.checkRegistrationCode(regCode.toUpperCase())) {
                MainSettings.setAppLicensed(getContext(), true);
                MainSettings.setLicenseKey(getContext(), regCode);
                // now remove "Register" item from the preferences
                MainSettings.removeRegistrationPreference();
                Toast.makeText(getContext(), R.string.application_registered, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getContext(), R.string.invalid_registration_code, Toast.LENGTH_LONG).show();
            }
        }
    }
}
