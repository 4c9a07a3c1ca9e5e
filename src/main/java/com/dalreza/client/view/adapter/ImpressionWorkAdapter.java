/*
 * Shows occupation labels the user can toggle, allowing at most five selections at a time. Per-row
 * state comes from a static position map and from the string list saved in shared preferences
 * under "new_work_list". getView reloads that list on every call. A click changes the row's
 * background, updates the map and the list, saves the list, and redraws through the adapter held
 * statically by ImpressionWorkActivity.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImpressionWorkActivity;
import com.dalreza.client.database.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 印象work页
 */
public class ImpressionWorkAdapter extends BaseAdapter {
    private Context context;
    private List<String> workList;
    /**
     * Shared statically by every instance. The constructor resets it, and getView then overwrites
     * it with the saved list.
     */
    public static List<String> selectList;
    /**
     * Static per-position state: a missing key means untouched, true means selected, and false
     * means deselected after being selected.
     */
    public static Map<Integer, Boolean> map;

    public ImpressionWorkAdapter(Context context, List<String> workList) {
        this.context = context;
        this.workList = workList;
        selectList = new ArrayList<>();
        map = new HashMap<>();
    }

    @Override
    public int getCount() {
        return workList.size();
    }

    @Override
    public Object getItem(int position) {
        return workList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The stored list is re-read for each row, so click handlers always act on the last saved
        // selection.
        SharedPreferencesManager.init(context);
        selectList = SharedPreferencesManager.getInstance().getListString("new_work_list");
        // convertView is not reused; every call inflates a new row.
        View converView = LayoutInflater.from(context).inflate(R.layout.item_character, parent, false);
        TextView tvCharacter = CommonViewHolder.get(converView, R.id.tv_character);
        tvCharacter.setText(workList.get(position));
        final LinearLayout llCharacter = CommonViewHolder.get(converView, R.id.ll_character);
        // Untouched rows and deselected rows share the plain background.
        if (!map.containsKey(position)) {
            llCharacter.setBackgroundResource(R.mipmap.work_answer_03);
        } else if (map.get(position)) {

            llCharacter.setBackgroundResource(R.mipmap.work_answer_03_press);
        } else {
            llCharacter.setBackgroundResource(R.mipmap.work_answer_03);
        }
        // A row whose text matches a saved entry is drawn pressed and recorded as true, which
        // carries selections over from earlier sessions.
        for (int j = 0; j < selectList.size(); j++) {
            if (workList.get(position).equals(selectList.get(j))) {
                llCharacter.setBackgroundResource(R.mipmap.work_answer_03_press);
                map.put(position, true);
            }

        }

        llCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == llCharacter) {
                    if (!map.containsKey(position)) {
                        // An add is refused once five items are saved. At size 4 the add succeeds
                        // and the size becomes 5; the next add attempt shows the toast.
                        if (selectList.size() > 4) {
                            Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
                        } else {

                            llCharacter.setBackgroundResource(R.mipmap.work_answer_03_press);
                            map.put(position, true);
                            ImpressionWorkActivity.adapter.notifyDataSetChanged();
                            selectList.add(workList.get(position));
                            SharedPreferencesManager.getInstance().putListString("new_work_list", selectList);

                        }
                    } else {
                        // Deselecting keeps the key and sets it to false. The row's text is
                        // removed from the saved list by value, and the list is written back.
                        if (map.get(position)) {

                            llCharacter.setBackgroundResource(R.mipmap.work_answer_03);
                            map.put(position, false);
                            ImpressionWorkActivity.adapter.notifyDataSetChanged();
                            selectList.remove(workList.get(position));
                            SharedPreferencesManager.getInstance().putListString("new_work_list", selectList);
                        } else {
                            // A previously deselected row is re-added under the same five-item
                            // limit.
                            if (selectList.size() > 4) {
                                Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
                            } else {
                                llCharacter.setBackgroundResource(R.mipmap.work_answer_03_press);
                                map.put(position, true);
                                ImpressionWorkActivity.adapter.notifyDataSetChanged();
                                selectList.add(workList.get(position));
                                SharedPreferencesManager.getInstance().putListString("new_work_list", selectList);
                            }
                        }

                    }
                }
            }
        });
        return converView;
    }
}
