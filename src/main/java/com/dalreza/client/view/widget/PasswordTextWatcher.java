package com.dalreza.client.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a password field and keeps only characters a password may hold: printable ASCII
 * without spaces. Screens extend it and override the callbacks they need.
 */
public class PasswordTextWatcher implements TextWatcher {

    protected final EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Removes every character outside '!'..'~' (spaces, letters of other scripts, emoji) from the
     * field; the removal comes back here once with a clean text and stops.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Walks from the end, so a deletion never shifts the characters still to be checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            // Each delete re-enters this method, which may remove further characters, so i can lie
            // past the new end.
            if (i >= s.length()) {
                continue;
            }
            char c = s.charAt(i);
            if (c < '!' || c > '~') {
                s.delete(i, i + 1);
            }
        }
    }
}
