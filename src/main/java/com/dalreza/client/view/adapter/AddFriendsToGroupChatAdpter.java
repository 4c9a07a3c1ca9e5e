/*
 * Shows contacts for picking group chat members, grouped under letter headers, with a tick icon on
 * each row. The selection lives in the static map keyed by row position. getView reads it to
 * choose the icon, and the click handler toggles it and then refreshes the activity's static grid
 * adapter. When fromType is "secret", contacts whose getHxKey() value is in the saved
 * account_secret list are marked selected as their rows are drawn.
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
import com.dalreza.client.activity.AddFriendsToGroupChatActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFriendsToGroupChatAdpter extends BaseAdapter {
    /**
     * Selection state keyed by list position and static, so it is shared with other classes and
     * reset by each new adapter; it is re-keyed when the list is replaced via updateListView.
     */
    public static Map<Integer, Boolean> map;
    private String fromType = "";
    private List<AttentionMessage> list = null;
    private Context mContext;
    private List<String> secretList;

    public AddFriendsToGroupChatAdpter(Context mContext, List<AttentionMessage> list, String fromType) {
        this.list = list;
        this.mContext = mContext;
        // fromType is later used as the receiver of equals, so it must not be null.
        this.fromType = fromType;
        map = new HashMap<>();
        secretList = new ArrayList<>();
        // The saved list is copied once here; later changes to that preference are not seen by
        // this adapter.
        secretList.addAll(SharedPreferencesManager.getInstance().getListString("account_secret"));
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<AttentionMessage> list) {
        Map<Integer, Boolean> remapped = new HashMap<>();
        // Runs before this.list is replaced, since old positions are resolved against the old
        // list. Each entry's item is looked up in the new list by equals, e.g. old [A, B, C] with
        // {1: true} and new [B, C] gives {0: true}. Items absent from the new list lose their
        // state.
        for (Map.Entry<Integer, Boolean> e : map.entrySet()) {
            int newPos = e.getKey() < this.list.size() ? list.indexOf(this.list.get(e.getKey())) : -1;
            if (newPos >= 0) {
                remapped.put(newPos, e.getValue());
            }
        }
        map = remapped;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder vh;
        AttentionMessage mContent = list.get(position);
        if (view == null) {
            vh = new ViewHolder();
            // Inflating with a null parent means the layout params on the item's root view are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friends, null);
            vh.tvCatalog = (TextView) view.findViewById(R.id.tv_catalog);
            vh.tvUsername = (TextView) view.findViewById(R.id.tv_userName);
            vh.ivUserimg = (ImageView) view.findViewById(R.id.iv_userImg);
            vh.ivSelect = (ImageView) view.findViewById(R.id.iv_select_friend);
            vh.ll_select = (LinearLayout) view.findViewById(R.id.ll_selectFriend);
            vh.linearLayout = (LinearLayout) view.findViewById(R.id.ll_catalog);
            view.setTag(vh); //将ViewHolder存储在View中

        } else {
            vh = (ViewHolder) view.getTag(); //通过Tag找到缓存的ViewHolder
        }
        ImageUtil.loadCircleImage(mContext, mContent.getUserImg(), vh.ivUserimg);

        if (fromType.equals("secret") && secretList.contains(mContent.getHxKey())) {
            // Runs on every bind, so a false stored for such a row is replaced by true whenever
            // the row is drawn again.
            map.put(position, true);
        }
        // Both a missing entry and false show the unselected icon.
        if (!map.containsKey(position)) {
            vh.ivSelect.setImageResource(R.mipmap.contactlist_selectfriend);
        } else {
            if (map.get(position)) {
                vh.ivSelect.setImageResource(R.mipmap.ntactlist_selectfriend_selected);
            } else {
                vh.ivSelect.setImageResource(R.mipmap.contactlist_selectfriend);
            }
        }

        vh.ivSelect.setColorFilter(null);
        // A new listener is set on each bind, so a recycled view's handler captures the current
        // position and holder.
        vh.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == vh.ll_select) {

                    // Cycles the state: no entry or false becomes true, and true becomes false.
                    // Each branch also updates the icon at once and needs
                    // AddFriendsToGroupChatActivity.gridViewAdpter to be non-null.
                    if (!map.containsKey(position)) {
                        vh.ivSelect.setImageResource(R.mipmap.ntactlist_selectfriend_selected);
                        map.put(position, true);
                        AddFriendsToGroupChatActivity.gridViewAdpter.notifyDataSetChanged();

                    } else if (map.get(position)) {
                        vh.ivSelect.setImageResource(R.mipmap.contactlist_selectfriend);
                        map.put(position, false);
                        AddFriendsToGroupChatActivity.gridViewAdpter.notifyDataSetChanged();

                    } else {
                        vh.ivSelect.setImageResource(R.mipmap.ntactlist_selectfriend_selected);
                        map.put(position, true);
                        AddFriendsToGroupChatActivity.gridViewAdpter.notifyDataSetChanged();

                    }

                }
            }
        });
        // The header shows only on the first row with a given sort letter, e.g. letters [A, A, B]
        // show headers at rows 0 and 2. A lowercase first letter never matches, because the scan
        // upper-cases letters but the section keeps the raw char. The scan then returns -1 and the
        // header stays hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            vh.linearLayout.setVisibility(View.VISIBLE);
            vh.tvCatalog.setVisibility(View.VISIBLE);
            vh.tvCatalog.setText(mContent.getSortLetters());
        } else {
            vh.linearLayout.setVisibility(View.GONE);
        }
        vh.tvUsername.setText(this.list.get(position).getUserName());
        return view;
    }

    /**
     * Returns the char code of the first sort letter without upper-casing; an empty sort string
     * throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan from the top, so each getView call costs time in proportion to the list
        // length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private String getAlpha(String str) {
        // Upper-cases the first non-blank character and returns it if it is A–Z, else "#". A blank
        // or empty str throws from substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public Object[] getSections() {
        return null;
    }

    static final class ViewHolder {
        ImageView ivSelect, ivUserimg;
        TextView tvUsername;
        TextView tvCatalog;
        LinearLayout linearLayout, ll_select;
    }
}
