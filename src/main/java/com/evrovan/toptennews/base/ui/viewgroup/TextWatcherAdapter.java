package com.evrovan.toptennews.base.ui.viewgroup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for nickname views: a name longer than MAX_NICK_LENGTH characters is cut there and
 * ends with "…". Subclasses that change afterTextChanged get a plain TextWatcher base.
 */
public class TextWatcherAdapter implements TextWatcher {
    public static final int MAX_NICK_LENGTH = 10;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean shortened = s.length() == MAX_NICK_LENGTH + 1 && s.charAt(MAX_NICK_LENGTH) == '…';
        if (s.length() > MAX_NICK_LENGTH && !shortened) {
            s.replace(MAX_NICK_LENGTH, s.length(), "…");
        }
    }
}
