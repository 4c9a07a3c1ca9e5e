package com.dalreza.client.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;

import java.util.List;

/**
 * One page of the emoji grid. Items are emoji names such as "ee_1", each the name of a field of
 * SmileUtils holding the emoji's code; a cell shows that code as SmileUtils renders it. The item
 * "delete_expression" is the backspace key of the panel and shows a delete sign.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private static final String DELETE_ITEM = "delete_expression";

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(getContext());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    getContext().getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        String name = getItem(position);
        if (DELETE_ITEM.equals(name)) {
            // A recycled cell may still hold emoji text, so it is cleared before the delete sign
            // is set.
            cell.setText("");
            Drawable delete = getContext().getResources().getDrawable(android.R.drawable.ic_input_delete);
            cell.setCompoundDrawablesWithIntrinsicBounds(null, delete, null, null);
        } else {
            // A recycled cell may still carry the delete sign, so it is removed before emoji text
            // is set.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            cell.setText(SmileUtils.getSmiledText(getContext(), emojiCode(name)));
        }
        return cell;
    }

    /**
     * The code stored in the SmileUtils field of that name, or the name itself when there is none.
     */
    private static String emojiCode(String name) {
        try {
            // Reads a public static field by name; get(null) works only because the field is
            // static.
            return (String) SmileUtils.class.getField(name).get(null);
        } catch (Exception e) {
            Logger.e(e.toString());
            // An unknown name is shown as it is, so a bad item shows text instead of failing the
            // grid.
            return name;
        }
    }
}
