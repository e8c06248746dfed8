/*
 * Reduces TextWatcher to one callback: the two earlier hooks do nothing, and afterTextChanged
 * passes the edited text to the AfterChanged given at construction.
 */
package com.dallavan.baselib.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only hears of the text after it changed.
 */
public class TextWatcherAdapter implements TextWatcher {
    private final AfterChanged afterChanged;

    public TextWatcherAdapter(AfterChanged afterChanged) {
        this.afterChanged = afterChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // afterChanged is never checked, so it must be non-null, or every edit throws.
        afterChanged.afterTextChanged(s);
    }

    public interface AfterChanged {
        void afterTextChanged(Editable s);
    }
}
