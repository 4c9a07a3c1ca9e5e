/*
 * Wraps the Easemob chat SDK in static methods, so the rest of the app can handle accounts,
 * messages, contacts, groups, notifications and voice calls without touching the SDK directly. The
 * class holds no state of its own, and methods reach the SDK through its getInstance() singletons.
 * init sets up the SDK and its options and should come before other calls. Each send method builds
 * a message, adds it to the local conversation for the target id and then hands it to the SDK with
 * a callback that reports the outcome. Registration and contact requests run on a new thread. Most
 * other methods run on the caller's thread and pass SDK exceptions up, while the call methods log
 * them instead.
 */
package com.dalreza.client.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;
import com.dalreza.client.im.callback.BaseChatCallBack;
import com.dalreza.client.im.callback.BaseLoginCallBack;
import com.dalreza.client.im.listener.BaseConnectionListener;
import com.dalreza.client.im.listener.BaseContactListener;
import com.dalreza.client.im.listener.BaseEventListener;
import com.dalreza.client.im.listener.BaseGroupChangeListener;
import com.dalreza.client.im.listener.BaseOnMessageNotifiListener;
import com.dalreza.client.im.listener.BaseOnNotificationClickListener;
import com.dalreza.client.im.listener.ContactListener;
import com.dalreza.client.utils.AppUtil;
import com.dalreza.client.utils.Logger;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatManager {
    /**
     * Changes the current user's nickname through the SDK and returns the SDK's boolean result
     * unchanged.
     */
    public static boolean setName(String name) {
        return EMChatManager.getInstance().updateCurrentUserNick(name);
    }

    /**
     * Returns the SDK's connection flag as it is, with no caching or extra checks here.
     */
    public static boolean isConnect() {
        return EMChatManager.getInstance().isConnected();
    }

    /**
     * Sets up the chat SDK once per app start. The SDK init runs only in the process named
     * com.dalreza.client, so a remote service process that runs this too returns early.
     */
    public static void init(Context context) {
        // These two options are set before the process check, so they apply in every process that
        // calls init, including the ones that return early below.
        EMChatManager.getInstance().getChatOptions().setUseRoster(true);
        EMChat.getInstance().setAutoLogin(true);
        
        
        // 只在应用主进程中初始化
        int pid = android.os.Process.myPid();
        // AppUtil.getAppName resolves the process name for this pid. A null result is treated the
        // same as a process with any other name, and setup stops.
        String processAppName = AppUtil.getAppName(context, pid);
        // 如果APP启用了远程的service，此应用可能会被调用多次
        if (processAppName == null || !processAppName.equalsIgnoreCase("com.dalreza.client")) {
            Logger.e("enter the service process!");
            return;
        }

        // 初始化环信SDK,一定要先调用init()
        EMChat.getInstance().init(context);
        EMChat.getInstance().setDebugMode(true);// 在做生产时，改成false，否则消耗内存

        // 设置不自动接受加好友申请
        setAcceptInvitationAlways(false);

        // 设置通知参数,后台属性
        setShowNotificationInBackground(true);
        // Sound and vibration are both turned on here; setNoticedByVibrate and setNoficeBySound
        // below can change each one on its own later.
        setNotifyBySoundAndVibrate(true);
        
        // Called last, so every option above is already applied when the SDK is marked inited. The
        // early return for non-main processes skips this call.
        EMChat.getInstance().setAppInited();
    }

    /**
     * Creates a server account on a new thread. The method returns at once, and success or failure
     * is only written to the log, so callers get no result or callback.
     */
    public static void register(String userName, String password) {
        // 注册在子线程中进行
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(userName, password);
                    Logger.e("注册成功");
                } catch (final EaseMobException e) {
                    // Each known error code gets its own log line, as the branches show. Any other
                    // code falls back to the exception's own message.
                    int errorCode = e.getErrorCode();
                    if (errorCode == -1001) {
                        Logger.e("网络异常，请检查网络！");
                    } else if (errorCode == -1015) {
                        Logger.e("用户已存在！");
                    } else if (errorCode == -1021) {
                        Logger.e("注册失败，无权限！");
                    } else {
                        Logger.e("注册失败: " + e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * The outcome of the login is reported through callBack rather than returned.
     */
    public static void login(String userName, String password, BaseLoginCallBack callBack) {
        EMChatManager.getInstance().login(userName, password, callBack);
    }

    /**
     * As with login, the result of logout arrives on callBack.
     */
    public static void logout(BaseChatCallBack callBack) {
        EMChatManager.getInstance().logout(callBack);
    }

    /**
     * The listener is subscribed to exactly four events: new messages, offline messages, delivery
     * acks and read acks. No other SDK event types are requested for it.
     */
    public static void registerEventListener(BaseEventListener listener) {
        EMChatManager.getInstance().registerEventListener(listener,
                new EMNotifierEvent.Event[] {
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck });
    }

    /**
     * Uses setContactListener, the same setter that registerContactInviteListener calls.
     */
    public static void registerContactChangedListener(ContactListener listener) {
        EMContactManager.getInstance().setContactListener(listener);
    }

    private static void registerConnectionListener(BaseConnectionListener listener) {
        EMChatManager.getInstance().addConnectionListener(listener);
    }

    private static void registerGroupChangedListener(BaseGroupChangeListener listener) {
        EMGroupManager.getInstance().addGroupChangeListener(listener);
    }

    public final static int CHATTYPE_SINGLE = 0;
    public final static int CHATTYPE_GROUP = 1;

    /**
     * id is a user name for a one-to-one chat, or a group id when isGroup is true. The message is
     * built, attached to the local conversation and then sent, and callBack reports how the send
     * went.
     */
    public static void sendText(boolean isGroup, String id, String content, BaseChatCallBack callBack) {
        // The same conversation object receives the message before the network send, so the
        // message is part of local history even if sending later fails.
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        EMMessage message = EMMessage.createSendMessage(Type.TXT);
        /** 如果是群聊，设置chattype为GroupChat **/
        if (isGroup) {
            message.setChatType(ChatType.GroupChat);
        } else {
            message.setChatType(ChatType.Chat);
        }
        TextMessageBody txtBody = new TextMessageBody(content);
        // 设置消息body
        message.addBody(txtBody);
        // 设置接收人
        message.setReceipt(id);
        // 把消息加入到此会话对象中
        conversation.addMessage(message);
        // Sending comes after the local add. callBack is the only way the caller learns whether
        // the send succeeded.
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * Same flow as sendText, with a voice body. filePath is wrapped in a File, and length is
     * passed to VoiceMessageBody unchanged.
     */
    public static void sendVoice(boolean isGroup, String id, String filePath, int length, BaseChatCallBack callBack) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        EMMessage message = EMMessage.createSendMessage(Type.VOICE);
        /** 如果是群聊，设置chattype为GroupChat **/
        if (isGroup) {
            message.setChatType(ChatType.GroupChat);
        } else {
            message.setChatType(ChatType.Chat);
        }
        VoiceMessageBody body = new VoiceMessageBody(new File(filePath), length);
        message.addBody(body);
        // 设置接收人
        message.setReceipt(id);
        // 把消息加入到此会话对象中
        conversation.addMessage(message);
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * Same flow as sendText, with an image body built from the file at filePath.
     */
    public static void sendImage(boolean isGroup, String id, String filePath, BaseChatCallBack callBack) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
        /** 如果是群聊，设置chattype为GroupChat **/
        if (isGroup) {
            message.setChatType(ChatType.GroupChat);
        } else {
            message.setChatType(ChatType.Chat);
        }
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        // The send-original flag is turned off for every image sent through this method, and there
        // is no parameter to change it.
        body.setSendOriginalImage(false);
        message.addBody(body);
        // 设置接收人
        message.setReceipt(id);
        // 把消息加入到此会话对象中
        conversation.addMessage(message);

        // 发送消息
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * Same flow with a location body that carries the address text and the coordinates exactly as
     * given. No range check is done on latitude or longitude here.
     */
    public static void sendLocation(boolean isGroup, String id, String locationAddress, double latitude,double longitude, BaseChatCallBack callBack) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        EMMessage message = EMMessage.createSendMessage(Type.LOCATION);
        /** 如果是群聊，设置chattype为GroupChat **/
        if (isGroup) {
            message.setChatType(ChatType.GroupChat);
        } else {
            message.setChatType(ChatType.Chat);
        }
        LocationMessageBody body = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(body);
        // 设置接收人
        message.setReceipt(id);
        // 把消息加入到此会话对象中
        conversation.addMessage(message);
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * Same flow with a generic file body that wraps filePath.
     */
    public static void sendFile(boolean isGroup, String id, String filePath, BaseChatCallBack callBack) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        EMMessage message = EMMessage.createSendMessage(Type.FILE);
        /** 如果是群聊，设置chattype为GroupChat **/
        if (isGroup) {
            message.setChatType(ChatType.GroupChat);
        } else {
            message.setChatType(ChatType.Chat);
        }
        // add message body
        NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
        message.addBody(body);
        // 设置接收人
        message.setReceipt(id);
        // 把消息加入到此会话对象中
        conversation.addMessage(message);

        // 发送消息
        EMChatManager.getInstance().sendMessage(message, callBack);
    }

    /**
     * 获取更多消息
     * 
     * @param isGroup
     *            是否为群聊
     * @param id
     *            接收人, 群聊为群ID
     * @param startMsgId
     *            获取更多消息的消息id,从这条消息之前开始取指定条数的消息
     * @param pageSize
     *            需要的消息条数
     */
    public static List<EMMessage> getMoreMesssages(boolean isGroup, String id, String startMsgId, int pageSize) {
        // isGroup alone chooses between loadMoreGroupMsgFromDB and loadMoreMsgFromDB. The
        // conversation is looked up by id in both cases.
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        // 获取更多消息
        return isGroup ? conversation.loadMoreGroupMsgFromDB(startMsgId, pageSize) : conversation.loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /**
     * Unread count for the single conversation looked up by id.
     */
    public static int getUnreadMsgCount(String id) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        return conversation.getUnreadMsgCount();
    }

    /**
     * Resets the unread counter of the conversation for id only; other conversations keep their
     * counts.
     */
    public static void resetUnreadMsgCount(String id) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        conversation.resetUnreadMsgCount();
    }

    /**
     * Resets the unread counters of all conversations in one SDK call.
     */
    public static void resetAllUnreadMsgCount() {
        EMChatManager.getInstance().resetAllUnreadMsgCount();
    }

    /**
     * Message count for the conversation found by id.
     */
    public static int getMsgCount(String id) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        return conversation.getMsgCount();
    }

    /**
     * Goes through clearConversation, while removeUserMessage below uses deleteConversation for
     * the same id.
     */
    public static void clearMsg(String id) {
        EMChatManager.getInstance().clearConversation(id);
    }

    /**
     * 删除会话和消息记录
     * 
     * @param id
     *            要删除的用户或群聊的id
     */
    public static void removeUserMessage(String id) {
        EMChatManager.getInstance().deleteConversation(id);
    }

    /**
     * 删除消息(不删除会话)
     * 
     * @param id
     *            要删除的用户或群聊的id
     * @param msgId
     *            要删除的messageId
     */
    public static void removeMessage(String id, String msgId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(id);
        // Removes one message, given by msgId, from the conversation found by id.
        conversation.removeMessage(msgId);
    }

    public static void deleteAllMessage() {
        // Deletes all conversations through the SDK, not only the one for a particular id.
        EMChatManager.getInstance().deleteAllConversation();
    }

    public static void setNotificationContent(BaseOnMessageNotifiListener listener) {
        // This setter and the ones below each fetch the SDK's chat options and change one setting
        // on them; nothing is stored in this class.
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotifyText(listener);
    }

    /**
     * 设置通知栏点击监听
     * 
     * @param listener
     *            点击通知时的回调
     */
    public static void setNotificationIntent(BaseOnNotificationClickListener listener) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setOnNotificationClickListener(listener);
    }

    /**
     * Switches sound and vibration for notifications together. init calls this with true.
     */
    public static void setNotifyBySoundAndVibrate(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotifyBySoundAndVibrate(isOpen);
    }

    /**
     * Vibration-only setting, kept apart from setNotifyBySoundAndVibrate.
     */
    public static void setNoticedByVibrate(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNoticedByVibrate(isOpen);
    }

    /**
     * Sound-only setting, the counterpart of setNoticedByVibrate.
     */
    public static void setNoficeBySound(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNoticeBySound(isOpen);
    }

    public static void setUseSpeaker(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setUseSpeaker(isOpen);
    }

    /**
     * init calls this with true, so background notifications are enabled from startup.
     */
    public static void setShowNotificationInBackground(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setShowNotificationInBackgroud(isOpen);
    }

    /**
     * init calls this with false, so friend requests wait for acceptInvitation instead of being
     * accepted automatically.
     */
    public static void setAcceptInvitationAlways(boolean isOpen) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setAcceptInvitationAlways(isOpen);
    }

    /**
     * Sends a friend request with a fixed greeting on a new thread. context must be an Activity,
     * because both outcomes cast it to post a Toast on the UI thread.
     */
    public static void addContact(final Context context, final String userName) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Any exception thrown here, not only SDK errors, leads to the failure toast
                    // below.
                    EMContactManager.getInstance().addContact(userName, "我希望添加你为好友");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "好友请求已发送", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "好友请求发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Failures are thrown to the caller as EaseMobException.
     */
    public static void deleteContact(String userName) throws EaseMobException {
        EMContactManager.getInstance().deleteContact(userName);
    }

    /**
     * isAccept decides between accepting and refusing the request from userName. SDK errors are
     * passed up to the caller.
     */
    public static void acceptInvitation(boolean isAccept, String userName) throws EaseMobException {
        if (isAccept) {
            EMChatManager.getInstance().acceptInvitation(userName);
        } else {
            EMChatManager.getInstance().refuseInvitation(userName);
        }
    }

    /**
     * Sets the contact listener through the same setter as registerContactChangedListener, then
     * calls setAppInited again, as init does at its end.
     */
    public static void registerContactInviteListener(Context context,BaseContactListener listener) {
        // 设置联系人变化监听
        EMContactManager.getInstance().setContactListener(listener);
        EMChat.getInstance().setAppInited();
    }

    /**
     * User names currently on the contact blacklist, as the SDK returns them.
     */
    public static List<String> getBlackListUserName() {
        return EMContactManager.getInstance().getBlackListUsernames();
    }

    /**
     * isReceiver is passed straight through to the SDK's addUserToBlackList.
     */
    public static void addUserToBlackList(String userName, boolean isReceiver) throws EaseMobException {
        EMContactManager.getInstance().addUserToBlackList(userName, isReceiver);
    }

    public static void deleteUserFromBlackList(String userName) throws EaseMobException {
        EMContactManager.getInstance().deleteUserFromBlackList(userName);
    }

    /** 创建私有群组 **/
    public static void createPriateGroup(String groupName, String desc, String[] members, boolean allowInvite) throws EaseMobException {
        // Creates a private group without returning its id, unlike the four-argument
        // createPublicGroup.
        EMGroupManager.getInstance().createPrivateGroup(groupName, desc, members, allowInvite);
    }

    public static void createPriateGroup(String groupName, String desc,
            String[] members, boolean allowInvite, int maxUsers) throws EaseMobException {
        if (maxUsers > 2000) {
        } else {
            EMGroupManager.getInstance().createPrivateGroup(groupName, desc,
                    members, allowInvite, maxUsers);
        }

    }

    /**
     * Creates a public group and returns the id read from the EMGroup that the SDK hands back.
     */
    public static String createPublicGroup(String groupName, String desc,
            String[] members, boolean needApprovalRequired) throws EaseMobException {
        return EMGroupManager.getInstance().createPublicGroup(groupName, desc,
                members, needApprovalRequired).getGroupId();
    }

    public static void createPublicGroup(String groupName, String desc,
            String[] members, boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        if (maxUsers > 2000) {
        } else {
            EMGroupManager.getInstance().createPublicGroup(groupName, desc,
                    members, needApprovalRequired, maxUsers);
        }
    }

    /**
     * Private groups go through inviteUser with a null reason, and public groups go through
     * addUsersToGroup. Both paths throw on SDK failure.
     */
    public static void addUsersToGroup(boolean isPrivate, String groupId, String[] members) throws EaseMobException {
        if (isPrivate) {
            EMGroupManager.getInstance().inviteUser(groupId, members, null);
        } else {
            EMGroupManager.getInstance().addUsersToGroup(groupId, members);
        }
    }

    /**
     * Contact names come from the SDK, and any SDK failure is passed up.
     */
    public static List<String> getContactUserNameList() throws EaseMobException {
        return EMContactManager.getInstance().getContactUserNames();
    }

    /**
     * 删除群成员
     */
    public static void removeUserFromGroup(String groupId, String userName) throws EaseMobException {
        EMGroupManager.getInstance().removeUserFromGroup(groupId, userName);
    }

    /**
     * Members-only groups get a join application with a fixed reason text; any other group is
     * joined directly.
     */
    public static void joinGroup(boolean isMembersOnly, String groupId) throws EaseMobException {
        if (isMembersOnly) {
            EMGroupManager.getInstance().applyJoinToGroup(groupId, "求加入");
        } else {
            EMGroupManager.getInstance().joinGroup(groupId);
        }
    }

    /**
     * Leaves the group; exitAndDeleteGroup below is the call that dissolves it.
     */
    public static void exitFromGroup(String groupId) throws EaseMobException {
        EMGroupManager.getInstance().exitFromGroup(groupId);
    }

    /**
     * 解散群
     * 
     * @param groupId
     * @throws EaseMobException
     */
    public static void exitAndDeleteGroup(String groupId) throws EaseMobException {
        EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
    }

    /**
     * 从服务器获取群组列表
     * 
     * **/
    public static List<EMGroup> getGroupList() throws EaseMobException {
        // Unlike getLocalGroupList, this goes through getGroupsFromServer and can throw
        // EaseMobException.
        return EMGroupManager.getInstance().getGroupsFromServer();
    }

    /**
     * 获取本地的群组列表
     */
    public static List<EMGroup> getLocalGroupList() {
        // Reads the groups already held locally, with no exception path.
        return EMGroupManager.getInstance().getAllGroups();
    }

    /**
     * 从服务器获取所有公开群组
     */
    public static List<EMGroupInfo> getAllPublicGroupList() throws EaseMobException {
        return EMGroupManager.getInstance().getAllPublicGroupsFromServer();
    }

    /**
     * 获取群组详情
     * 
     * @param groupId
     *            要获取详情的群聊ID
     * @return EMGroup要获取的群组
     */
    public static EMGroup getLocalGroup(String groupId) {
        // Local lookup only; getGroupFromServer below fetches the group from the server instead.
        return EMGroupManager.getInstance().getGroup(groupId);
    }

    /**
     * 查询该群信息
     * 
     * @param groupId
     *            要查询的群id
     * @throws EaseMobException
     */
    public static EMGroup getGroupFromServer(String groupId)
            throws EaseMobException {
        return EMGroupManager.getInstance().getGroupFromServer(groupId);
    }

    /**
     * 手动保存群组至本地
     * 
     * @param group
     *            要保存的群组
     */
    public static void saveGroup(EMGroup group) {
        // Uses createOrUpdateLocalGroup, so saving a group that already exists locally updates
        // that entry.
        EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
    }

    /**
     * 设置群组消息免打扰
     * 
     * @param groupId
     *            要设置为免打扰的群组id
     * @throws EaseMobException
     */
    public static void blockGroupMessage(String groupId) throws EaseMobException {
        // Both block and unblock pass SDK failures up to the caller.
        EMGroupManager.getInstance().blockGroupMessage(groupId);
    }

    /**
     * 解除群组消息免打扰
     * 
     * @param groupId
     *            要解除免打扰的群聊id
     * @throws EaseMobException
     */
    public static void unblockGroupMessage(String groupId) throws EaseMobException {
        EMGroupManager.getInstance().unblockGroupMessage(groupId);
    }

    /**
     * 修改群名
     * 
     * @param groupName
     *            群新名
     */
    public static void changeGroupName(String groupId, String groupName) throws EaseMobException {
        // The rename is done by the SDK, and any failure is thrown to the caller.
        EMGroupManager.getInstance().changeGroupName(groupId, groupName);
    }

    /**
     * 设置只接收消息、不提醒的群组
     * 
     * @param groupList
     *            不提醒的群组id列表
     */
    public static void onlyShowNumber(List<String> groupList) {
        // Hands the whole list to setReceiveNotNoifyGroup in a single call.
        EMChatManager.getInstance().getChatOptions()
                .setReceiveNotNoifyGroup(groupList);
    }

    /**
     * 将用户加入群黑名单
     * 
     * @param groupId
     * @param userName
     */
    public static void blockUser(String groupId, String userName) throws EaseMobException {
        // Adding a user to the group blacklist, removing them and listing them all throw
        // EaseMobException on SDK failure.
        EMGroupManager.getInstance().blockUser(groupId, userName);
    }

    public static void unblockUser(String groupId, String userName) throws EaseMobException {
        EMGroupManager.getInstance().unblockUser(groupId, userName);
    }

    public static List<String> getBlockerUsers(String groupId) throws EaseMobException {
        return EMGroupManager.getInstance().getBlockedUsers(groupId);
    }

    public static void registerGroupChangeListener(BaseGroupChangeListener listener) {
        // Adds the listener through addGroupChangeListener.
        EMGroupManager.getInstance().addGroupChangeListener(listener);
    }

    /**
     * Writes a message into local storage as a received message, without sending anything. content
     * holds the text for TXT and a file path for VOICE, IMAGE and FILE. length is used only for
     * VOICE, and the location fields only for LOCATION. For example, type VOICE with content
     * "/sdcard/a.amr" and length 5 builds a VoiceMessageBody on that file with length 5.
     */
    public static void insertMessage(Type type, boolean isGroup, String content, String receiver, String sender
            , int length,    String locationAddress,
             double latitude,  double longitude) {
        EMMessage msg = EMMessage.createReceiveMessage(type);
        MessageBody body = null;
        if(type.equals(Type.TXT)){
            body = new TextMessageBody(content);
        }else if(type.equals(Type.VOICE)){
            body = new VoiceMessageBody(new File(content), length);
        }else if(type.equals(Type.IMAGE)){
            body = new ImageMessageBody(new File(content));
        }else if(type.equals(Type.FILE)){
            body = new NormalFileMessageBody(new File(content));
        }else if(type.equals(Type.LOCATION)){
            body = new LocationMessageBody(locationAddress, latitude, longitude);
        }
        if(isGroup)
            msg.setChatType(ChatType.GroupChat);  //群聊
        msg.addBody(body);
        msg.setTo(receiver);  //接收方
        msg.setFrom(sender);  //发送方
        // The timestamp is the moment of import, not a time taken from the sender or the content.
        msg.setMsgTime(System.currentTimeMillis()); //消息接收时间
        String info = EMChatManager.getInstance().importMessage(msg, false);    //消息导入到数据库，注意第二个参数，决定是否为未读状态
        // The string that importMessage returns is only logged.
        Logger.e(info);
    }

    /**
     * Each call registers a new CallReceiver on context for the SDK's incoming-call broadcast
     * action.
     */
    public static void registerCallerListener(Context context) {
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().
                getIncomingCallBroadcastAction());
        context.registerReceiver(new CallReceiver(), callFilter);
    }

    private static class CallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");//拨打方username
            String type = intent.getStringExtra("type");//call_offline 离线电话
        }

    }

    // 拨打语音电话
    public static void makeCall(String id) {
        // A service-not-ready failure is logged and swallowed, so the caller gets no signal that
        // the call was not placed.
        try {
            EMChatManager.getInstance().makeVoiceCall(id);
        } catch (EMServiceNotReadyException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Both failure kinds, no active call and no network, are only logged, and nothing is returned
     * to the caller.
     */
    public static void answerCall() {
        try {
            EMChatManager.getInstance().answerCall();
        } catch (EMNoActiveCallException e) {
            Logger.e(e.toString());
        } catch (EMNetworkUnconnectedException e) {
            Logger.e(e.toString());
        }
    }

    // 拒绝通话
    public static void rejectCall() {
        // A missing active call is logged and otherwise ignored.
        try {
            EMChatManager.getInstance().rejectCall();
        } catch (EMNoActiveCallException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * No exception is caught here, unlike the other call methods.
     */
    public static void endCall() {
        EMChatManager.getInstance().endCall();
    }

    /**
     * Dispatches on the runtime type of value to the matching typed setAttribute overload,
     * unboxing Integer and Boolean. Long, Double, any other type, and null match no branch, so the
     * attribute is not set and no error is raised. For example, an Integer value of 3 calls
     * setAttribute(attribute, 3).
     */
    public static void setAttribute(EMMessage message, String attribute, Object value) {
        if (value instanceof Integer) {
            message.setAttribute(attribute, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            message.setAttribute(attribute, ((Boolean) value).booleanValue());
        } else if (value instanceof JSONArray) {
            message.setAttribute(attribute, (JSONArray) value);
        } else if (value instanceof JSONObject) {
            message.setAttribute(attribute, (JSONObject) value);
        } else if (value instanceof String) {
            message.setAttribute(attribute, (String) value);
        }
    }
    
    /**
     * Returns the SDK's conversation table as a raw Hashtable, so callers have to cast keys and
     * values themselves.
     */
    public static Hashtable getAllConversations() {
        return EMChatManager.getInstance().getAllConversations();
    }
}
