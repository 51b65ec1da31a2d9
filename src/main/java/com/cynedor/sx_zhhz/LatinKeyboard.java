/*
 * Loads a keyboard layout, keeps its enter key and lets setImeOptions relabel that key for each
 * field; when the layout has no enter key, setImeOptions returns at once.
 */
package com.cynedor.sx_zhhz;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard whose enter key (code '\n', 10) is labelled from the field's imeOptions.
 */
public class LatinKeyboard extends Keyboard {

    private Key mEnterKey;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        for (Key key : getKeys()) {
            // If several keys carry '\n' as their first code, the last one in layout order is
            // kept.
            if (key.codes[0] == '\n') {
                mEnterKey = key;
            }
        }
    }

    /**
     * Go, next and send show a word, search and every other action an icon.
     */
    void setImeOptions(Resources res, int options) {
        if (mEnterKey == null) {
            return;
        }
        // Both are cleared first because each case sets only one of them, so a label or icon from
        // an earlier field would otherwise remain.
        mEnterKey.icon = null;
        mEnterKey.label = null;
        // The flag stays in the mask, so a field flagged IME_FLAG_NO_ENTER_ACTION matches no case:
        // GO plus the flag gives the return icon, not the go label.
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                mEnterKey.label = res.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                mEnterKey.label = res.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEND:
                mEnterKey.label = res.getText(R.string.label_send_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search);
                break;
            default:
                mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_return);
                break;
        }
    }
}
