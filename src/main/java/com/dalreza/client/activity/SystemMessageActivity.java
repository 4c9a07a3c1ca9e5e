/*
 * Shows conversation entries in a swipeable list, opens a chat when a row is tapped and deletes an
 * entry after a swipe and a confirmation. onCreate creates messageList and hands that same list to
 * MessageAdapter, so the tap and delete handlers read and change exactly what the adapter draws.
 * Deleting removes the stored lastMessage rows, by hxKey for single chats or by groupId otherwise,
 * then drops the item and refreshes the adapter.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.dalreza.client.R;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.DialogUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.MessageAdapter;
import com.dalreza.client.view.widget.swipemenu.SwipeMenu;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuCreator;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuItem;
import com.dalreza.client.view.widget.swipemenu.SwipeMenuListView;
import com.dalreza.client.im.ChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 系统消息
 *
 */
public class SystemMessageActivity extends BaseActivity{

	private SwipeMenuListView lvMessage;
	private ProgressBar progressBar;
	private TextView tvHint;
	private MessageAdapter adapter;
	private List<ConversationEntity> messageList;
	private List<ConversationEntity> oldMessageList;
	ContactUser user = null;
	private ConversationEntity oldConversation;
	private Map<Integer, Boolean> isTopMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage);
		messageList = new ArrayList<ConversationEntity>();
		oldMessageList = new ArrayList<ConversationEntity>();
		isTopMap = new HashMap<>();
		// The adapter shares this list instance, so a remove on messageList shows after
		// notifyDataSetChanged.
		adapter = new MessageAdapter(this, messageList);
		initView();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		lvMessage = (SwipeMenuListView) findViewById(R.id.lv_message);
		lvMessage.setAdapter(adapter);
		// The progress bar and hint start visible; the only code that hides them is the delete
		// confirmation.
		progressBar.setVisibility(View.VISIBLE);
		tvHint.setVisibility(View.VISIBLE);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				Intent intent = new Intent(SystemMessageActivity.this, ChatActivity.class);
				intent.putExtra("position", position);
				// The entry is cast to Serializable for the intent extra, so ConversationEntity
				// has to implement it or the cast throws ClassCastException.
				intent.putExtra("conversation", (Serializable) messageList.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_left_out);
			}
		});
		
		initSwipeMenu();
	}
	
	// convert dp to px
	private int dp2px(int dp) {
		// Scales by screen density; for example 67 dp at density 2.0 gives 134 px, with any
		// fraction dropped by the int cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets a single delete item, so index 0 is the only menu index the click
				// listener acts on.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						SystemMessageActivity.this);
				deleteItem.setBackground(R.color.delete_color);
				// set item width
				deleteItem.setWidth(dp2px(67));
				// set title
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(17);
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lvMessage.setMenuCreator(creator);
		lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The left button confirms the delete; the right button only dismisses the
					// dialog.
					final NormalDialog dialog = DialogUtil.getNormalDeleteDialog(SystemMessageActivity.this);
					dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
						
						@Override
						public void onBtnLeftClick() {
							dialog.dismiss();
							// Single chats are stored by hxKey and all other chat types by
							// groupId. A database error is only logged, and the row is still
							// removed from the list below.
							if(messageList.get(position).getChatType() == ChatManager.CHATTYPE_SINGLE){
								String hxKey = messageList.get(position).getUser().getHxKey();
								try {
									DatabaseStore.getInstance().from("lastMessage").deleteAll("hxKey", hxKey);
								} catch (BaseSQLiteException e) {
									Logger.e(e.toString());
								}
							}else{
								String groupId = messageList.get(position).getGroupId();
								try {
									DatabaseStore.getInstance().from("lastMessage").deleteAll("groupId", groupId);
								} catch (BaseSQLiteException e) {
									Logger.e(e.toString());
								}
							}
							
							// position is captured when the menu is clicked; removing it shifts
							// every later entry up by one.
							messageList.remove(position);
							adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							tvHint.setVisibility(View.GONE);
						}
					});
					dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
						
						@Override
						public void onBtnRightClick() {
							dialog.dismiss();
						}
					});
					dialog.show();
					break;

				}
				return false;
			}
		});

		// set swipe direction
		lvMessage.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}
	
	/**
	 * Closes without a custom transition, unlike the feedback screen's back handling.
	 */
	public void onBack(View view){
		finish();
	}
}
