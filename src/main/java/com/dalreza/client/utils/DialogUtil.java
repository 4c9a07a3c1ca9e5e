/*
 * Builds a delete-confirmation dialog: a NormalDialog with fixed confirmation text, a flip-swing
 * enter animation and a fade exit.
 */
package com.dalreza.client.utils;

import android.content.Context;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.NormalDialog;

/**
 * 对话
 */

public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Returns a new, not yet shown dialog on each call, with its own new animator sets.
     */
    public static NormalDialog getNormalDeleteDialog(Context context) {
        BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
        BaseAnimatorSet bas_out = new FadeExit();
        NormalDialog dialog = new NormalDialog(context);
        dialog.content("确认删除吗？")
                .showAnim(bas_in)
                .dismissAnim(bas_out);
        return dialog;
    }

}
