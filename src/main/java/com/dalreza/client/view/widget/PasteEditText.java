/*
 * Only the paste action is handled here. It takes the first clipboard item as text, passes it
 * through SmileUtils.getSmiledText and puts the result over the selection. Any other action, or a
 * paste with no usable text, goes to EditText's own handling.
 */
package com.dalreza.client.view.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalreza.client.utils.SmileUtils;

/**
 * An EditText for comments and replies: text pasted into it shows its emoji codes (such as
 * "[微笑]") as the emoji images, the same way the emoji panel inserts them.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence pasted = clip.getItemAt(0).coerceToText(getContext());
                if (pasted != null) {
                    Editable text = getEditableText();
                    // The selection ends may come in either order, or be -1 with no cursor; min
                    // and max with a floor of 0 turn them into a valid range, so a reversed
                    // selection 5..2 is replaced as 2..5.
                    int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                    int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                    text.replace(start, end, SmileUtils.getSmiledText(getContext(), pasted.toString()));
                    // Returning true marks the paste as handled, so the default paste does not
                    // insert the text a second time.
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
