/*
 * Stand-in for the IM SDK's (com.easemob) group manager, written from ChatManager and
 * LoginCallBack. Groups live on the in-process chat server (EMServer); each member's device keeps
 * a copy of its groups (getAllGroups, getGroup), which the server keeps in step and
 * createOrUpdateLocalGroup can set. The rules of this stand-in:
 * - the creator owns the group and is a member; at most maxUsers members (200 when not given).
 * - the owner, and in a public group or a private group created with allowInvite any member, may
 *   add people (addUsersToGroup, inviteUser; invitations are accepted at once and the invited
 *   account is told through onInvitationReceived).
 * - only the owner renames, removes or blocks members; a blocked user cannot come back until
 *   unblocked.
 * - a public group without approval can be joined at once; applyJoinToGroup asks the owner
 *   (onApplicationReceived).
 * - when the owner leaves (exitFromGroup) or calls exitAndDeleteGroup, the group is dissolved and
 *   every other member is told (onGroupDestroy).
 * - blockGroupMessage keeps the group's messages away from the member who asks.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    List<EMGroupChangeListener> listeners() {
        return new ArrayList<>(listeners);
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (EMServer.currentUser() != null) {
                EMServer.scheduleFlush();
            }
        }
    }

    // ---- creating ----

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        return createPrivateGroup(groupName, desc, members, allowInvite, EMServer.DEFAULT_MAX_GROUP_USERS);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite,
                                      int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, false, allowInvite, false, maxUsers);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
            throws EaseMobException {
        return createPublicGroup(groupName, desc, members, needApprovalRequired, EMServer.DEFAULT_MAX_GROUP_USERS);
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
                                     int maxUsers) throws EaseMobException {
        return create(groupName, desc, members, true, true, needApprovalRequired, maxUsers);
    }

    private EMGroup create(String groupName, String desc, String[] members, boolean isPublic,
                           boolean membersMayInvite, boolean needApproval, int maxUsers) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            if (groupName == null) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "group name must not be null");
            }
            if (maxUsers < 1) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "maxUsers must be at least 1");
            }
            EMServer.Group group = new EMServer.Group(EMServer.newGroupId(), groupName, desc == null ? "" : desc,
                    user, isPublic, membersMayInvite, needApproval, maxUsers);
            group.members.add(user);
            if (members != null) {
                for (String member : members) {
                    EMServer.account(member);
                    group.members.add(member);
                }
            }
            if (group.members.size() > maxUsers) {
                throw new EaseMobException(EMServer.ERROR_GROUP_FULL,
                        group.members.size() + " members are more than the " + maxUsers + " allowed");
            }
            EMServer.groups.put(group.id, group);
            EMServer.pushGroup(group);
            return group.snapshot();
        }
    }

    // ---- members ----

    /** Adds members directly; members already in the group are left as they are. */
    public void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Group group = EMServer.group(groupId);
            checkMayAdd(group, user);
            List<String> added = addMembers(group, members);
            EMServer.pushGroup(group);
            EMServer.log("added to group " + groupId + ": " + added);
        }
    }

    /** Invitations are accepted at once; each invited account is told through onInvitationReceived. */
    public void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Group group = EMServer.group(groupId);
            checkMayAdd(group, user);
            List<String> added = addMembers(group, members);
            EMServer.pushGroup(group);
            for (String member : added) {
                EMServer.notice(member, new EMServer.Notice(EMServer.NoticeKind.GROUP_INVITED,
                        group.id, group.name, user, reason == null ? "" : reason));
            }
        }
    }

    private static void checkMayAdd(EMServer.Group group, String user) throws EaseMobException {
        if (!group.members.contains(user)) {
            throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, user + " is not a member of group " + group.id);
        }
        if (!group.owner.equals(user) && !group.membersMayInvite) {
            throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "only the owner may add members to group " + group.id);
        }
    }

    /** Adds the new ones among names; returns them. Caller holds the lock. */
    private static List<String> addMembers(EMServer.Group group, String[] names) throws EaseMobException {
        List<String> fresh = new ArrayList<>();
        if (names == null) {
            return fresh;
        }
        for (String name : names) {
            EMServer.account(name);
            if (group.blocked.contains(name)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, name + " is blocked in group " + group.id);
            }
            if (!group.members.contains(name) && !fresh.contains(name)) {
                fresh.add(name);
            }
        }
        if (group.members.size() + fresh.size() > group.maxUsers) {
            throw new EaseMobException(EMServer.ERROR_GROUP_FULL, "group " + group.id + " allows "
                    + group.maxUsers + " members");
        }
        group.members.addAll(fresh);
        for (String name : fresh) {
            group.applications.remove(name);
        }
        return fresh;
    }

    public void removeUserFromGroup(String groupId, String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.Group group = ownedGroup(groupId);
            if (group.owner.equals(userName)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "the owner cannot be removed");
            }
            removeMember(group, userName);
        }
    }

    /** Caller holds the lock. */
    private static void removeMember(EMServer.Group group, String userName) {
        if (group.members.remove(userName)) {
            group.messagesBlockedBy.remove(userName);
            EMServer.dropGroup(userName, group.id);
            EMServer.pushGroup(group);
            EMServer.notice(userName, new EMServer.Notice(EMServer.NoticeKind.GROUP_USER_REMOVED, group.id, group.name));
        }
    }

    public void joinGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Group group = EMServer.group(groupId);
            if (!group.isPublic || group.needApproval) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "group " + groupId + " cannot be joined without approval");
            }
            addMembers(group, new String[]{user});
            EMServer.pushGroup(group);
        }
    }

    /** Asks the owner to let this account in; the owner is told through onApplicationReceived. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Group group = EMServer.group(groupId);
            if (group.members.contains(user)) {
                return;
            }
            if (group.blocked.contains(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, user + " is blocked in group " + groupId);
            }
            group.applications.put(user, reason == null ? "" : reason);
            EMServer.notice(group.owner, new EMServer.Notice(EMServer.NoticeKind.GROUP_APPLICATION,
                    group.id, group.name, user, reason == null ? "" : reason));
        }
    }

    /** Leaves the group; when the owner leaves, the group is dissolved. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Group group = EMServer.group(groupId);
            if (!group.members.contains(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, user + " is not a member of group " + groupId);
            }
            if (group.owner.equals(user)) {
                destroy(group);
                return;
            }
            group.members.remove(user);
            group.messagesBlockedBy.remove(user);
            EMServer.dropGroup(user, groupId);
            EMServer.pushGroup(group);
        }
    }

    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            destroy(ownedGroup(groupId));
        }
    }

    /** Caller holds the lock. */
    private static void destroy(EMServer.Group group) {
        EMServer.groups.remove(group.id);
        for (String member : group.members) {
            EMServer.dropGroup(member, group.id);
            if (!member.equals(group.owner)) {
                EMServer.notice(member, new EMServer.Notice(EMServer.NoticeKind.GROUP_DESTROYED, group.id, group.name));
            }
        }
    }

    // ---- reading ----

    /** The groups the logged-in account is a member of, as the server has them. */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            List<EMGroup> list = new ArrayList<>();
            for (EMServer.Group group : EMServer.groups.values()) {
                if (group.members.contains(user)) {
                    list.add(group.snapshot());
                }
            }
            return list;
        }
    }

    /** This device's copy of the logged-in account's groups. */
    public List<EMGroup> getAllGroups() {
        synchronized (EMServer.LOCK) {
            return new ArrayList<>(EMServer.device(EMServer.currentUser()).groups.values());
        }
    }

    public List<EMGroupInfo> getAllPublicGroupsFromServer() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.requireUser();
            List<EMGroupInfo> list = new ArrayList<>();
            for (EMServer.Group group : EMServer.groups.values()) {
                if (group.isPublic) {
                    list.add(new EMGroupInfo(group.id, group.name));
                }
            }
            return list;
        }
    }

    /** This device's copy of the group, or null when it has none. */
    public EMGroup getGroup(String groupId) {
        synchronized (EMServer.LOCK) {
            return EMServer.device(EMServer.currentUser()).groups.get(groupId);
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.requireUser();
            return EMServer.group(groupId).snapshot();
        }
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        if (group == null) {
            return;
        }
        synchronized (EMServer.LOCK) {
            EMServer.device(EMServer.currentUser()).groups.put(group.getGroupId(), group);
        }
    }

    // ---- settings ----

    public void blockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            memberGroup(groupId).messagesBlockedBy.add(EMServer.currentUser());
        }
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            memberGroup(groupId).messagesBlockedBy.remove(EMServer.currentUser());
        }
    }

    public void changeGroupName(String groupId, String groupName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.Group group = ownedGroup(groupId);
            if (groupName == null || groupName.isEmpty()) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "group name must not be empty");
            }
            group.name = groupName;
            EMServer.pushGroup(group);
        }
    }

    /** Removes the user from the group and keeps them out until unblocked. */
    public void blockUser(String groupId, String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.Group group = ownedGroup(groupId);
            EMServer.account(userName);
            if (group.owner.equals(userName)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "the owner cannot be blocked");
            }
            group.blocked.add(userName);
            group.applications.remove(userName);
            removeMember(group, userName);
        }
    }

    public void unblockUser(String groupId, String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            ownedGroup(groupId).blocked.remove(userName);
        }
    }

    public List<String> getBlockedUsers(String groupId) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            return new ArrayList<>(ownedGroup(groupId).blocked);
        }
    }

    /** The group, when the logged-in account owns it. Caller holds the lock. */
    private static EMServer.Group ownedGroup(String groupId) throws EaseMobException {
        String user = EMServer.requireUser();
        EMServer.Group group = EMServer.group(groupId);
        if (!group.owner.equals(user)) {
            throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, "only the owner of group " + groupId + " may do this");
        }
        return group;
    }

    /** The group, when the logged-in account is a member. Caller holds the lock. */
    private static EMServer.Group memberGroup(String groupId) throws EaseMobException {
        String user = EMServer.requireUser();
        EMServer.Group group = EMServer.group(groupId);
        if (!group.members.contains(user)) {
            throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, user + " is not a member of group " + groupId);
        }
        return group;
    }
}
