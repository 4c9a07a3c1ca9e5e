/*
 * Shows character strings as toggle buttons and lets the user pick at most five, saved as a string
 * list under "new_character_list". Selection state lives in two places: the static map from
 * position to Boolean, which is recreated by each constructor call and shared by every instance,
 * and selectList, which getView reloads from preferences on each call. A click changes the row's
 * background, flips its map entry, adds or removes its text in selectList and writes the list
 * back. Each click that changes a selection also calls notifyDataSetChanged on
 * NewCharacterActivity.adpter so the rows redraw.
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
import com.dalreza.client.activity.NewCharacterActivity;
import com.dalreza.client.database.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建印象界面性格Adapter
 *
 */
public class NewCharacterAdpter extends BaseAdapter {
    /**
     * A missing key or false means not selected, and true means selected; because the map is
     * static and reassigned in the constructor, creating a new adapter clears the state for all
     * instances.
     */
    public static Map<Integer,Boolean> map;
    private List<String> characterList;
    private Context context;
    /**
     * Replaced on each getView with the stored list, so the saved preference, not this object,
     * carries selections from one bind to the next.
     */
    private List<String> selectList;


    public NewCharacterAdpter(Context context, List<String> characterList) {
        this.context = context;
        this.characterList = characterList;
        map = new HashMap<>();
        selectList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return characterList.size();
    }

    @Override
    public Object getItem(int position) {
        return characterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedPreferencesManager.init(context);
        selectList = SharedPreferencesManager.getInstance().getListString("new_character_list");
        // convertView is ignored and a fresh row is inflated on every call, so each bind starts
        // from the default layout.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_character, parent, false);
        TextView tvCharacter = CommonViewHolder.get(convertView, R.id.tv_character);
        tvCharacter.setText(characterList.get(position));
        final LinearLayout llCharacter = CommonViewHolder.get(convertView, R.id.ll_character);
        // The map sets the background first; the loop below can still switch a row to pressed if
        // its text is in the stored list.
        if (!map.containsKey(position)) {
            llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
        } else {
            if (map.get(position)) {
                llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);

            } else {
                llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
            }
        }
        // Matching is exact, so a row is marked selected only when its text equals a stored entry.
        for (int i = 0; i < selectList.size(); i++) {
            if (characterList.get(position).equals(selectList.get(i))) {
                llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
                // Marking the map as well makes a later click on this row treat it as selected and
                // deselect it.
                map.put(position, true);
            }
        }
        llCharacter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == llCharacter) {
                    if (!map.containsKey(position)) {
                        // A size above 4 means five are already chosen, so the sixth pick is
                        // refused; e.g. a stored list of 5 gives 5 > 4 and shows the toast.
                        if (selectList.size()>4) {
                            Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
                        } else {
                            llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
                            map.put(position, true);
                            // The redraw is requested here, and the list and its stored copy are
                            // updated a few lines further on in the same handler.
                            NewCharacterActivity.adpter.notifyDataSetChanged();
                            selectList.add(characterList.get(position));
                            SharedPreferencesManager.getInstance().putListString("new_character_list", selectList);

                        }
                    } else {
                        // A true entry means the row is selected, so this click deselects it.
                        if (map.get(position)) {
                            llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
                            map.put(position, false);
                            NewCharacterActivity.adpter.notifyDataSetChanged();
                            // remove(Object) drops only the first entry equal to this row's text.
                            selectList.remove(characterList.get(position));
                            SharedPreferencesManager.getInstance().putListString("new_character_list", selectList);

                        } else {
                            // A false entry is handled like a missing one, under the same limit of
                            // five.
                            if (selectList.size()>4) {
                                Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
                            } else {
                                llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
                                map.put(position, true);
                                NewCharacterActivity.adpter.notifyDataSetChanged();
                                selectList.add(characterList.get(position));
                                SharedPreferencesManager.getInstance().putListString("new_character_list", selectList);

                            }
                        }

                    }

                }
            }
        });
        return convertView;
    }
}
