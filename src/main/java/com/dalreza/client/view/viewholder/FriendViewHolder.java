/*
 * Builds the friends list screen. The constructor inflates the layout and creates one backing list
 * that it shares with a sorting adapter. bindViews adds a header with group-chat and notification
 * entries, a letter side bar that jumps to sections, and an item click that opens contact details.
 * Contacts flagged as friends load from the local database on a background task, are filtered
 * against stored hidden account keys unless "secret_open" is set, then sorted by pinyin. The
 * header row shifts list positions by one, and the adapter and click handler both read
 * sourceDateList.
 */
package com.dalreza.client.view.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.FriendNotificationActivity;
import com.dalreza.client.activity.GroupListActivity;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.PinyinComparator;
import com.dalreza.client.view.adapter.SortGroupMemberAdapter;
import com.dalreza.client.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已联系好友列表<br>
 * 
 * 
 */
public class FriendViewHolder extends PartViewHolder {
    private ListView listView;
    private TextView tvTitle;
    private TextView dialog;
    private SortGroupMemberAdapter adapter;
    private ImageView ivHint;
    private LinearLayout lyTitle;
    private LinearLayout headerView;
    private ProgressBar pbMore;

    private PinyinComparator pinyinComparator;
    private SideBar sideBar;

    /**
     * The same instance is handed to the adapter in the constructor. It is only cleared and
     * refilled in place, so the adapter and the item-click lookup always see the current contacts;
     * assigning a new list here would detach the adapter.
     */
    private List<ContactUser> sourceDateList;

    public FriendViewHolder(LayoutInflater inflater) {
        super(inflater);
        rootView = inflater.inflate(R.layout.view_list_friends, null);
        pbMore = (ProgressBar) rootView.findViewById(R.id.pb_more);
        sourceDateList = new ArrayList<ContactUser>();

        adapter = new SortGroupMemberAdapter(rootView.getContext(),
                sourceDateList);
        pinyinComparator = new PinyinComparator();
        // The tag starts as Boolean false, and this holder's bindViews leaves it unchanged.
        rootView.setTag(false);
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void bindViews() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_catalog);
        listView = (ListView) rootView.findViewById(R.id.lv_country);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        headerView = (LinearLayout) LayoutInflater.from(rootView.getContext())
                .inflate(R.layout.view_header_info, null);
        ivHint = (ImageView) headerView.findViewById(R.id.iv_hint);
        // The hint dot on the header follows the global notification flag at bind time; tapping
        // the notification row clears it below.
        if (AppConstant.isNotification) {
            ivHint.setVisibility(View.VISIBLE);

        } else {
            ivHint.setVisibility(View.GONE);
        }
        // The header is added only when the list does not already have one, so binding again does
        // not stack a second header row above the contacts.
        if (listView.getHeaderViewsCount() != 1) {
            listView.addHeaderView(headerView);
        }
        LinearLayout llGroup = (LinearLayout) headerView
                .findViewById(R.id.ll_groupchat);
        llGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(),
                        GroupListActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });
        LinearLayout llNotification = (LinearLayout) headerView
                .findViewById(R.id.ll_friendschat);
        llNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, so a later bind of this screen does not show
                // the hint dot again.
                AppConstant.isNotification = false;
                ivHint.setVisibility(View.GONE);
                Intent intent = new Intent(rootView.getContext(),
                        FriendNotificationActivity.class);
                rootView.getContext().startActivity(intent);

            }
        });
        listView.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched side-bar label is looked up in the adapter. A
                // result of -1 means no contact falls under that letter, so the scroll position is
                // left as it was.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        AsyncTaskManager manager = new AsyncTaskManager<>(
                rootView.getContext());
        manager.when(new BackgroundCallback<List<ContactUser>>() {
            @Override
            public List<ContactUser> doInBackground() {
                // This starts as an empty list, so a database error is logged and yields no
                // contacts instead of a null result.
                List<ContactUser> userList = new ArrayList<ContactUser>();
                try {
                    userList = DatabaseStore
                            .getInstance()
                            .from("ContactUser")
                            .where("isFriend", 1)
                            .find(ContactUser.class);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                return userList;
            }

        }).done(new DoneCallback<Object, List<ContactUser>>() {

            @Override
            public void onSuccess(Object attachment, List<ContactUser> result) {
                pbMore.setVisibility(View.GONE);
                // The list is emptied first, so each load replaces the previous contacts rather
                // than appending duplicates.
                sourceDateList.clear();
                List<ContactUser> contactUsers = new ArrayList<ContactUser>();
                // Unless "secret_open" is true, contacts whose hxKey appears in "account_secret"
                // are dropped. For example, with secret keys [a] and loaded keys a and b, only b
                // is shown.
                if (!SharedPreferencesManager.getInstance().getBoolean(
                        "secret_open")) {
                    List<String> secretList = SharedPreferencesManager
                            .getInstance().getListString(
                                    "account_secret");
                    if (secretList != null && secretList.size() > 0) {
                        for (ContactUser user : result) {
                            if (!secretList.contains(user.getHxKey())) {
                                contactUsers.add(user);
                            }
                        }
                        sourceDateList.addAll(contactUsers);
                    }
                    // An empty secret list shows every contact.
                    if (secretList != null && secretList.size() == 0) {
                        sourceDateList.addAll(result);
                    }
                } else {
                    sourceDateList.addAll(result);
                }
                // Sorting runs after filtering and before the notify call. This way the adapter's
                // section positions, which the side bar relies on, match the final order.
                Collections.sort(sourceDateList, pinyinComparator);
                adapter.notifyDataSetChanged();
            }
        }).run();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the header row, so it opens nothing. Other positions are shifted
                // down by one; for example, tapping position 1 opens sourceDateList index 0.
                if (position != 0) {
                    ContactUser user = sourceDateList.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    ActivityUtil
                            .gotoActivityWithBundle(rootView.getContext(),
                                    DetailedInformActivity.class, bundle);
                }
            }
        });

    }

    @Override
    public void resetView() {

    }
}
