/*
 * Runs after the chat SDK reports a successful login: it caches the server-side blacklist,
 * registers the event and contact listeners, then copies friends and groups into the local
 * database. Contact events build signed user-info requests in the query map of the HttpManager
 * from getInstance(), and the replies become ContactUser, InviteMessage or LastMessage rows plus a
 * notification with a round 250 by 250 avatar. saveFriends sends the joined contact keys and
 * stores the asynchronous reply, while saveGroups writes group rows and then GroupUser and
 * GroupMessage rows for each member. Each request is signed with an MD5 over its parameters, a
 * truncated timestamp and SIGN_KEY.
 */
package com.dalreza.client.im.callback;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.im.listener.BaseContactListener;
import com.dalreza.client.im.listener.BaseEventListener;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.InviteMessage;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：环信登录时的回调接口
 *
 *
 */
public class LoginCallBack extends BaseLoginCallBack {
    // 请求签名密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Assigned by onContactInvited and read by getInviteMessage, so it stays null until the first
     * invitation arrives and getInviteMessage depends on running after that assignment.
     */
    HttpManager manager;

    /**
     * Steps run in order: blacklist fetch, listener registration, then the friend and group copy;
     * a failed blacklist fetch is only logged, so the remaining steps still run.
     */
    @Override
    public void onSuccess() {
        // 拉取好友黑名单列表
        try {
            // Blocking SDK call; the returned names are stored as a list under the preference key
            // "black".
            List<String> blackContactList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
            SharedPreferencesManager.getInstance().putListString("black", blackContactList);
        } catch (EaseMobException e) {
            Logger.e(e.toString());
        }
        ChatManager.registerEventListener(new BaseEventListener());
        // Of the contact callbacks, onContactAdded and onContactRefused only defer to
        // BaseContactListener; the other three also change the database or send requests.
        ChatManager.registerContactInviteListener(ChatApplication.getContext(), new BaseContactListener() {
            @Override
            public void onContactAdded(List<String> hxKeyList) {
                super.onContactAdded(hxKeyList);
            }

            @Override
            public void onContactDeleted(List<String> hxKeyList) {
                super.onContactDeleted(hxKeyList);
                // For each removed contact, its pending invitation rows are deleted and its
                // ContactUser rows are kept but marked isBlack = 1; a database error on one key is
                // logged and the loop moves on to the next key.
                for (String s : hxKeyList) {
                    try {
                        DatabaseStore.getInstance().from("InviteMessage").deleteAll("hxKey", s);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("isBlack", 1);
                        DatabaseStore.getInstance().from("ContactUser").updateAll(contentValues, "hxKey", s);
                    } catch (BaseSQLiteException e) {
                        Logger.e(e.toString());
                    }
                }
            }

            @Override
            public void onContactInvited(String userName, String reason) {
                super.onContactInvited(userName, reason);
                AppConstant.isNotification = true;
                manager = HttpManager.getInstance();
                // Clearing first drops parameters left over from any earlier request on the same
                // instance.
                manager.clearParamMap();
                // The cast keeps only the low 32 bits of the millisecond clock, so ts can be
                // negative; the same int goes into both the ts parameter and the signed text,
                // which keeps the two matching.
                int timestamp = (int) System.currentTimeMillis();
                manager.addQueryParam("ts", timestamp);
                manager.addQueryParam("id", -1);
                manager.addQueryParam("hxKey", userName);
                manager.addQueryParam("yulin", "");
                // The signed text is the hxKey, then the timestamp, then SIGN_KEY; for example
                // hxKey u1 with ts 123 hashes "u1123" followed by the key.
                manager.addQueryParam("sign", MD5Util.MD5(userName + timestamp + SIGN_KEY));
                // getInviteMessage sends the query map built just above through the manager field,
                // so these parameters must already be in place.
                getInviteMessage(userName);
            }

            @Override
            public void onContactAgreed(final String hxKey) {
                // This local variable shadows the manager field, so this path leaves the field
                // unchanged.
                final HttpManager manager = HttpManager.getInstance();
                manager.clearParamMap();
                int timestamp = (int) System.currentTimeMillis();
                manager.addQueryParam("ts", timestamp);
                manager.addQueryParam("id", -1);
                manager.addQueryParam("hxKey", hxKey);
                manager.addQueryParam("yulin", "");
                manager.addQueryParam("sign", MD5Util.MD5(hxKey + timestamp + SIGN_KEY));
                try {
                    // Synchronous request: getUserInfo returns the result directly, with no
                    // callback.
                    JsonResult jsonResult = manager.create().getUserInfo(manager.getQueryMap());
                    if (jsonResult != null) {
                        ContactUser user = JsonUtil.parse(jsonResult.getData().toString(), ContactUser.class);
                        user.setIsFriend(1);
                        // The sort letter is the upper-cased first character of getSelling's
                        // output; for example "z..." gives "Z", while a leading digit or symbol
                        // fails the [A-Z] test and gives "#".
                        String sortString = CharacterParser.getInstance().getSelling(user.getUserName()).substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            user.setSortLetters(sortString.toUpperCase());
                        } else {
                            user.setSortLetters("#");
                        }
                        // Any rows already stored for this hxKey are deleted before the save, so
                        // accepting the same user again replaces the row and adds no second one.
                        List<ContactUser> userList = DatabaseStore.getInstance().from("ContactUser").where("hxKey", user.getHxKey()).find(ContactUser.class);
                        if (userList == null) {
                            user.save();
                        } else {
                            DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", user.getHxKey());
                            user.save();
                        }
                        // Only after the row is stored is the user taken off the SDK blacklist and
                        // the invitation accepted.
                        ChatManager.deleteUserFromBlackList(user.getHxKey());
                        ChatManager.acceptInvitation(true, user.getHxKey());
                        // get() blocks until Glide has loaded and circle-cropped the avatar at 250
                        // by 250; a load failure throws into the catch below, so neither the
                        // notification nor the LastMessage row is made.
                        Bitmap bitmap = Glide.with(ChatApplication.getContext())
                                .load(user.getUserImg())
                                .asBitmap()
                                .transform(new BitmapTransformation[]{new BaseEventListener.GlideCircleTransform(ChatApplication.getContext())})
                                .into(250, 250)
                                .get();
                        // 通知栏推送提醒
                        NotificationUtil.showContactNotification(user.getUserName(), bitmap, "已收到你的关注信", user.getUserName() + ": " + "已通过你的好友请求");
                        // A conversation entry is created only when no LastMessage row exists yet
                        // for this hxKey, so repeated agreements add no duplicates; it has type 1,
                        // direct 1, one unread message and the current time as a string.
                        long count = DatabaseStore.getInstance().from("LastMessage").where("hxKey", user.getHxKey()).count();
                        if (count == 0) {
                            LastMessage lastMessage = new LastMessage();
                            lastMessage.setHxKey(user.getHxKey());
                            lastMessage.setType(1);
                            // The receiver is read from shared preferences under the lower-cased
                            // MD5 of a fixed string.
                            lastMessage.setReceiver(SharedPreferencesManager.getInstance().getString(MD5Util.MD5("yulinyl").toLowerCase()));
                            lastMessage.setUnreadCount(1);
                            lastMessage.setChatType(ChatManager.CHATTYPE_SINGLE);
                            lastMessage.setContent("对方已经知道你关注TA了，聊吗？");
                            lastMessage.setDirect(1);
                            lastMessage.setSender(user.getUserName());
                            lastMessage.setTime(System.currentTimeMillis() + "");
                            lastMessage.setUserImage(user.getUserImg());
                            lastMessage.save();
                        }
                    }

                } catch (Exception e) {
                    Logger.e(e.toString());
                }


            }

            @Override
            public void onContactRefused(String userName) {
                super.onContactRefused(userName);
            }
        });
        // Both run after the listeners are registered; saveFriends returns once its request is
        // queued with a callback, while saveGroups does all of its work before it returns.
        saveFriends();
        saveGroups();
    }

    @Override
    public void onError(int i, String s) {
        Logger.e(s);
    }

    @Override
    public void onProgress(int i, String s) {

    }

    /**
     * Sends the query map already placed in the manager field, stores the reply as an
     * InviteMessage and shows a follow notification; nothing is stored or shown when the result is
     * null.
     */
    public void getInviteMessage(final String userName) {
        try {
            JsonResult jsonResult = manager.create().getUserInfo(manager.getQueryMap());
            if (jsonResult != null) {
                InviteMessage inviteMessage = JsonUtil.parse(jsonResult.getData().toString(), InviteMessage.class);
                // isFriend is carried over from an existing invitation for the same user and is 0
                // otherwise; old rows for this hxKey are deleted first, so only the newest
                // invitation stays.
                InviteMessage firstInviteMessage = DatabaseStore.getInstance().from("InviteMessage").where("hxKey", userName).findFirst(InviteMessage.class);
                if (firstInviteMessage != null) {
                    inviteMessage.setIsFriend(firstInviteMessage.getIsFriend());
                    DatabaseStore.getInstance().from("InviteMessage").deleteAll("hxKey", userName);
                    inviteMessage.save();
                } else {
                    inviteMessage.setIsFriend(0);
                    inviteMessage.save();
                }
                Bitmap bitmap = Glide.with(ChatApplication.getContext())
                        .load(inviteMessage.getUserImg())
                        .asBitmap()
                        .transform(new BitmapTransformation[]{new BaseEventListener.GlideCircleTransform(ChatApplication.getContext())})
                        .into(250, 250)
                        .get();
                // 通知栏推送提醒
                NotificationUtil.showContactNotification(inviteMessage.getUserName(), bitmap, "添加你为关注", inviteMessage.getUserName() + ": " + "关注了你");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 保存好友信息
     */
    private void saveFriends() {
        try {
            List<String> contactUserNameList = ChatManager.getContactUserNameList();
            HttpManager manager = HttpManager.getInstance();
            StringBuilder stringBuilder = new StringBuilder();
            // An empty contact list gives an empty hxkeys string, and the request is still sent.
            final int size = contactUserNameList.size();
            // The comma is left off the last key only, so ["a", "b", "c"] becomes "a,b,c".
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    stringBuilder.append(contactUserNameList.get(i));
                } else {
                    stringBuilder.append(contactUserNameList.get(i) + ",");
                }
            }
            int timestamp = (int) System.currentTimeMillis();
            manager.clearParamMap();
            manager.addQueryParam("ts", timestamp);
            manager.addQueryParam("hxkeys", stringBuilder.toString());
            // Here the signed text is the timestamp, then the joined keys, then SIGN_KEY, in a
            // different order from the user-info requests.
            manager.addQueryParam("sign", MD5Util.MD5(timestamp + stringBuilder.toString() + SIGN_KEY));
            manager.create().getContactFriends(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                @Override
                public void success(JsonArrayResult jsonArrayResult, Response response) {
                    super.success(jsonArrayResult, response);
                    // Rows are written only when the reply code equals ErrorCode.SUCCESS_CODE; any
                    // other code is ignored without logging.
                    if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                        int longth = jsonArrayResult.getData().size();
                        for (int i = 0; i < longth; i++) {
                            // Each entry has its own try, so a bad entry, such as one whose
                            // getSelling result is empty and makes substring throw, is logged and
                            // skipped while the others are still saved.
                            try {
                                ContactUser user = JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), ContactUser.class);
                                String sortString = CharacterParser.getInstance().getSelling(user.getUserName()).substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    user.setSortLetters(sortString.toUpperCase());
                                } else {
                                    user.setSortLetters("#");
                                }
                                user.setIsFriend(1);
                                // Existing rows with this hxKey are deleted before the save, so
                                // one sync leaves no duplicate rows for a friend.
                                List<ContactUser> contactUserList = DatabaseStore.getInstance().from("ContactUser").where("hxKey", user.getHxKey()).find(ContactUser.class);
                                if (contactUserList == null) {
                                    user.save();
                                } else {
                                    DatabaseStore.getInstance().from("ContactUser").deleteAll("hxKey", user.getHxKey());
                                    user.save();
                                }
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                    Logger.e(retrofitError.toString());
                }
            });
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 保存群组
     */
    private void saveGroups() {
        List<EMGroup> emGroupList = EMGroupManager.getInstance().getAllGroups();
        try {
            // The server is asked for groups only when the SDK has none locally; each fetched
            // group is stored locally, and the list is read again so both cases go on with the
            // same local list.
            if (emGroupList.size() == 0) {
                List<EMGroup> groupList = EMGroupManager.getInstance().getGroupsFromServer();
                Iterator<EMGroup> groupIterator = groupList.iterator();
                while (groupIterator.hasNext()) {
                    EMGroup emGroup = groupIterator.next();
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
                }
            }
            emGroupList = EMGroupManager.getInstance().getAllGroups();
            Map<String, List<String>> groupsInfo = new HashMap<>();
            for (EMGroup emGroup : emGroupList) {
                List<String> userList;
                // Members come from a separate blocking server fetch for each group, not from the
                // local group object.
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(emGroup.getGroupId());
                userList = group.getMembers();
                Group g = new Group();
                g.setGroupName(emGroup.getGroupName());
                g.setGroupId(emGroup.getGroupId());
                g.setAdmin(emGroup.getOwner());
                // The GroupInfo row for this group id is replaced rather than duplicated.
                List<Group> gs = DatabaseStore.getInstance().from("GroupInfo").where("groupId", g.getGroupId()).find(Group.class);
                if (gs == null) {
                    g.save();
                } else {
                    DatabaseStore.getInstance().from("GroupInfo").deleteAll("groupId", g.getGroupId());
                    g.save();
                }
                // The map keys are group ids, so a repeated id keeps only the last member list.
                groupsInfo.put(emGroup.getGroupId(), userList);
            }
            // Because the keys come from a HashMap, the groups are processed in no fixed order.
            String[] keys = groupsInfo.keySet().toArray(new String[0]);
            int keysSize = keys.length;
            for (int i = 0; i < keysSize; i++) {
                final String id = keys[i];
                final List<String> memberList = groupsInfo.get(id);
                // The member rows are written before this callback returns: the messages that came
                // while offline are handed over right after it and look up their senders in them.
                new BackgroundCallback() {

                    // Invoked directly through doInBackground() below, so each group's members are
                    // finished on the calling thread before the next group begins.
                    @Override
                    public Object doInBackground() {
                        try {
                            Iterator<String> memberIterator = memberList.iterator();
                            while (memberIterator.hasNext()) {
                                String userName = memberIterator.next();
                                // A new GroupMessage is built for every member, keyed by the group
                                // id and the member's hxKey.
                                GroupMessage message = new GroupMessage();
                                message.setGroupId(id);
                                List<String> groupUser_key = new ArrayList<>();
                                List<Object> groupUser_value = new ArrayList<>();
                                groupUser_key.add("hxKey");
                                groupUser_key.add("groupId");
                                groupUser_value.add(userName);
                                groupUser_value.add(id);
                                // The lookup matches both hxKey and groupId, so a person in two
                                // groups has a separate GroupUser row for each.
                                GroupUser groupUser = DatabaseStore.getInstance().from("GroupUser").whereMulti(groupUser_key, groupUser_value).findFirstMulti(GroupUser.class);
                                // Only members with no stored GroupUser row cost a user-info
                                // request.
                                if (groupUser == null) {
                                    HttpManager manager = HttpManager.getInstance();
                                    int timestamp = (int) System.currentTimeMillis();
                                    manager.addQueryParam("ts", timestamp);
                                    manager.addQueryParam("id", -1);
                                    manager.addQueryParam("hxKey", userName);
                                    manager.addQueryParam("yulin", "");
                                    // The signature has the same form as in the contact handlers:
                                    // hxKey, timestamp, SIGN_KEY.
                                    manager.addQueryParam("sign", MD5Util.MD5(userName + timestamp + SIGN_KEY));
                                    JsonResult jsonResult = manager.create().getUserInfo(manager.getQueryMap());
                                    if (jsonResult != null) {
                                        try {
                                            GroupUser user = JsonUtil.parse(jsonResult.getData().toString(), GroupUser.class);
                                            String pinyin = CharacterParser.getInstance().getSelling(user.getUserName());
                                            String sortString = pinyin.substring(0, 1).toUpperCase();
                                            if (sortString.matches("[A-Z]")) {
                                                user.setSortLetters(sortString.toUpperCase());
                                            } else {
                                                user.setSortLetters("#");
                                            }
                                            user.setGroupId(id);
                                            // The GroupMessage takes the hxKey from the server
                                            // reply, and that same key is used in the check for an
                                            // existing row.
                                            message.setHxKey(user.getHxKey());
                                            List<String> groupUser_Key = new ArrayList<>();
                                            List<Object> groupUser_Value = new ArrayList<>();
                                            groupUser_Key.add("hxKey");
                                            groupUser_Key.add("groupId");
                                            groupUser_Value.add(user.getHxKey());
                                            groupUser_Value.add(id);
                                            GroupMessage m = DatabaseStore.getInstance().from("GroupMessage").whereMulti(groupUser_Key, groupUser_Value).findFirstMulti(GroupMessage.class);
                                            // An existing GroupMessage row for this member and
                                            // group is deleted before the save, leaving one row
                                            // per pair.
                                            if (m == null) {
                                                message.save();
                                            } else {
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("hxKey", user.getHxKey());
                                                map.put("groupId", id);
                                                DatabaseStore.getInstance().delete("GroupMessage", map);
                                                message.save();
                                            }
                                            // The GroupUser is saved after its GroupMessage; only
                                            // database exceptions are caught here, and any other
                                            // error reaches the outer catch and ends the loop for
                                            // the rest of this group's members.
                                            user.save();
                                        } catch (BaseSQLiteException e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                } else {
                                    // The member is already stored, so no request is made and only
                                    // the GroupMessage row is refreshed, matched by the member
                                    // name from the group list.
                                    message.setHxKey(groupUser.getHxKey());
                                    GroupMessage m = DatabaseStore.getInstance().from("GroupMessage").whereMulti(groupUser_key, groupUser_value).findFirstMulti(GroupMessage.class);
                                    if (m == null) {
                                        message.save();
                                    } else {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("hxKey", userName);
                                        map.put("groupId", id);
                                        DatabaseStore.getInstance().delete("GroupMessage", map);
                                        message.save();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Ends this group's member loop; returning null lets the outer loop go
                            // on with the next group.
                            Logger.e(e.toString());
                        }
                        return null;
                    }
                }.doInBackground();
            }
        } catch (EaseMobException e) {
            // An SDK error or any other failure in the group fetches ends saveGroups, and rows
            // already written for earlier groups stay.
            Logger.e(e.toString());
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }
}
