/*
 * Binds AttentionMessage rows into the same sort_group_member_item layout used by the friends
 * list: picture, name and signature. A letter bar is added when the row is the first one whose
 * sort letter upper-cases to its own. getPositionForSection finds that first row by scanning from
 * the top. The bars are therefore right only if the list is already ordered by sort letter; in an
 * order A, B, A the second A group gets no bar. Nothing here sorts the list.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.utils.ImageUtil;

import java.util.List;

/**
 * The followed users list, sorted by sort letter: avatar, name and signature per row, with a
 * letter header on the first row of each letter so the side index can jump to it.
 */
public class SortGroupMemberAttentionAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference; changes made by the owner show after notifyDataSetChanged.
     */
    private final List<AttentionMessage> list;

    public SortGroupMemberAttentionAdapter(Context mContext, List<AttentionMessage> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_group_member_item, parent, false);
        }
        LinearLayout llCatalog = CommonViewHolder.get(view, R.id.sort_group_member_catalog_bar);
        TextView tvCatalog = CommonViewHolder.get(view, R.id.sort_group_member_catalog);
        ImageView ivUserImg = CommonViewHolder.get(view, R.id.sort_group_member_avatar);
        TextView tvUserName = CommonViewHolder.get(view, R.id.sort_group_member_name);
        TextView tvSignature = CommonViewHolder.get(view, R.id.sort_group_member_signature);

        AttentionMessage user = list.get(position);
        ImageUtil.loadCircleImage(mContext, user.getUserImg(), ivUserImg);
        tvUserName.setText(user.getUserName());
        tvSignature.setText(user.getSignature());

        // With sort letters "c", "C", "d", rows 0 and 2 show the bars "C" and "D"; row 1 finds
        // position 0 and hides its bar.
        String letters = sortLetters(position);
        if (letters.length() > 0 && position == getPositionForSection(Character.toUpperCase(letters.charAt(0)))) {
            llCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(letters.substring(0, 1).toUpperCase());
        } else {
            // Reset on every bind, because the view may be reused from a row that had a bar.
            llCatalog.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The first row whose sort letter is the given letter (compared in upper case), or -1 when no
     * row starts with it.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = sortLetters(i);
            if (letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    private String sortLetters(int position) {
        // A null sort letter becomes "", which never gets a bar and never matches a section.
        String letters = list.get(position).getSortLetters();
        return letters == null ? "" : letters;
    }
}
