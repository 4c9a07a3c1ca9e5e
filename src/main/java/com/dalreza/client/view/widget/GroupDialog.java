package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Color;

/**
 * ChatDialog for group management; it shows as soon as it is created. Its confirm button is in
 * the warning colour because it confirms removing a member.
 */
public class GroupDialog extends ChatDialog {

    public GroupDialog(Context context) {
        super(context);
    }

    /**
     * Only the confirm colour is overridden; everything else comes from ChatDialog.
     */
    @Override
    protected int getConfirmColor() {
        return Color.parseColor("#E53935");
    }
}
