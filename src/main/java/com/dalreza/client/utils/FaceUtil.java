/*
 * Builds the emoji panel by splitting the names ee_1..ee_35 into two grid pages, each with a
 * delete cell at the end, and handing them to a pager adapter. A tapped name is resolved to its
 * text code by reading a public static field of SmileUtils through reflection, and the rendered
 * code is appended to the EditText. The delete cell removes a whole bracketed emoji token when the
 * text from the last '[' up to the cursor is a key SmileUtils knows; otherwise it removes one
 * character.
 */
package com.dalreza.client.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalreza.client.R;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel of the forum screens: two grid pages of the emoji ee_1..ee_35 (20 and 15 cells),
 * each ending with a delete cell, typing into one EditText.
 */
public class FaceUtil {

    private static final int FACE_COUNT = 35;
    /**
     * Number of cells on the first page; the rest, 35 - 20 = 15, go on the second page.
     */
    private static final int FIRST_PAGE = 20;
    /**
     * Sentinel name for the delete cell. Clicks are compared against it, so it must differ from
     * every emoji name.
     */
    private static final String DELETE_ITEM = "delete_expression";

    private FaceUtil() {
    }

    /**
     * Fills vpFace with the emoji pages; a tapped emoji is appended to editText, the delete cell
     * removes the emoji token or the character before the cursor.
     */
    public static void initFacePager(Context context, ViewPager vpFace, EditText editText) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= FACE_COUNT; x++) {
            reslist.add("ee_" + x);
        }
        List<View> views = new ArrayList<View>();
        views.add(getGridChildView(context, editText, reslist.subList(0, FIRST_PAGE)));
        views.add(getGridChildView(context, editText, reslist.subList(FIRST_PAGE, reslist.size())));
        vpFace.setAdapter(new ExpressionPagerAdapter(views));
    }

    private static View getGridChildView(final Context context, final EditText editText, List<String> names) {
        View view = View.inflate(context, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        // The names are copied here because adding the delete item to the subList itself would
        // insert it into the shared backing list and shift the second page's names.
        List<String> list = new ArrayList<String>(names);
        list.add(DELETE_ITEM);
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(context, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                if (!DELETE_ITEM.equals(filename)) {
                    try {
                        // The emoji name is looked up as a public static field of SmileUtils. A
                        // name with no such field throws, the error is only logged, and nothing is
                        // typed.
                        String code = (String) SmileUtils.class.getField(filename).get(null);
                        // append always adds at the end of the text, not at the cursor.
                        editText.append(SmileUtils.getSmiledText(context, code));
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                } else {
                    deleteBeforeCursor(editText);
                }
            }
        });
        return view;
    }

    private static void deleteBeforeCursor(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        // Only the selection start is used; the selection end is ignored. Empty text, a cursor at
        // 0, or -1 for no selection all delete nothing.
        int selectionStart = editText.getSelectionStart();
        if (selectionStart <= 0) {
            return;
        }
        String beforeCursor = editText.getText().toString().substring(0, selectionStart);
        // E.g. with text "ab[x]" and the cursor at 5, the last '[' is at 2, so "[x]" is checked;
        // if SmileUtils knows it, indices 2..5 are deleted, otherwise only the ']'.
        int i = beforeCursor.lastIndexOf("[");
        if (i != -1 && SmileUtils.containsKey(beforeCursor.substring(i, selectionStart))) {
            editText.getEditableText().delete(i, selectionStart);
        } else {
            editText.getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }
}
