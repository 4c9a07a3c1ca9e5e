/*
 * Stand-in for the IM SDK's (com.easemob) chat server, and for the local store that the SDK keeps
 * on each device. No chat service is reachable from this machine, so this process holds both: the
 * "server" (accounts with their passwords, contacts, black lists and pending invitations; groups
 * with owner, members and blocked users; files sent with messages, stored under the app's files
 * directory in easemob-server/) and, for every account, what its device keeps (its conversations
 * and its copy of its groups). One account at a time is logged in (EMChatManager.login).
 *
 * What reaches an account (messages, invitations, contact and group changes) is queued for it and
 * handed to the listeners of the logged-in session on the worker thread "EMChat-server": at once
 * when it is the logged-in account, otherwise after its next login (messages then arrive together
 * as one EventOfflineMessage). Written from the app's callers; not the maker's code.
 */
package com.easemob.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps all server and device state (accounts, groups, per-user devices, the current user) in
 * static maps guarded by LOCK, which callers of the lookup and delivery helpers must already hold.
 * notice and deliver only queue items on the Account, and schedule flush only when the recipient
 * is the logged-in user. flush runs on the single daemon worker thread: it moves queued items out
 * under the lock and calls the listeners outside it. Items stay queued while no listener of their
 * kind is registered. A RuntimeException from a listener is logged, not passed on. Tasks
 * dispatched between init and setAppInited are held, then submitted in order.
 */
final class EMServer {

    static final Object LOCK = new Object();

    /** The code ChatManager.register reads as "user exists". */
    static final int ERROR_USER_EXISTS = -1015;
    static final int ERROR_NOT_LOGGED_IN = -1100;
    static final int ERROR_NO_SUCH_USER = -1101;
    static final int ERROR_WRONG_PASSWORD = -1102;
    static final int ERROR_INVALID_ARGUMENT = -1103;
    static final int ERROR_NO_SUCH_GROUP = -1104;
    static final int ERROR_NOT_ALLOWED = -1105;
    static final int ERROR_GROUP_FULL = -1106;
    static final int ERROR_BLOCKED = -1107;
    static final int ERROR_FILE = -1108;
    static final int ERROR_NO_CALL = -1109;
    static final int ERROR_NO_CALL_SERVICE = -1110;

    static final int DEFAULT_MAX_GROUP_USERS = 200;
    private static final int REDUCED_IMAGE_SIDE = 960;
    private static final int THUMBNAIL_SIDE = 200;
    private static final String TAG = "EMChat";

    /** Server side of one account. */
    static final class Account {
        final String name;
        final String password;
        String nick;
        final Set<String> contacts = new LinkedHashSet<>();
        /** Blocked user name, and whether this account's messages are kept from them too. */
        final Map<String, Boolean> blackList = new LinkedHashMap<>();
        /** Inviter name and reason of invitations not yet answered. */
        final Map<String, String> invitationsFrom = new LinkedHashMap<>();
        final List<Notice> notices = new ArrayList<>();
        final List<Incoming> incoming = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** Server side of one group. */
    static final class Group {
        final String id;
        String name;
        final String description;
        final String owner;
        final boolean isPublic;
        /** Whether members other than the owner may add people. */
        final boolean membersMayInvite;
        final boolean needApproval;
        final int maxUsers;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        /** Members who do not take this group's messages. */
        final Set<String> messagesBlockedBy = new LinkedHashSet<>();
        final Map<String, String> applications = new LinkedHashMap<>();

        Group(String id, String name, String description, String owner, boolean isPublic,
              boolean membersMayInvite, boolean needApproval, int maxUsers) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.owner = owner;
            this.isPublic = isPublic;
            this.membersMayInvite = membersMayInvite;
            this.needApproval = needApproval;
            this.maxUsers = maxUsers;
        }

        EMGroup snapshot() {
            return new EMGroup(id, name, owner, members);
        }
    }

    /** What one account's device keeps. */
    static final class Device {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final Map<String, EMGroup> groups = new LinkedHashMap<>();

        EMConversation conversation(String id) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    enum NoticeKind {
        CONTACT_INVITED, CONTACT_AGREED, CONTACT_REFUSED, CONTACT_ADDED, CONTACT_DELETED,
        GROUP_INVITED, GROUP_APPLICATION, GROUP_USER_REMOVED, GROUP_DESTROYED;

        boolean isContact() {
            return ordinal() <= CONTACT_DELETED.ordinal();
        }
    }

    /** A change that an account is told about through its contact or group listeners. */
    static final class Notice {
        final NoticeKind kind;
        final String[] args;

        Notice(NoticeKind kind, String... args) {
            this.kind = kind;
            this.args = args;
        }
    }

    /** A message that reached an account; offline when the account was not logged in then. */
    static final class Incoming {
        final EMMessage message;
        final boolean offline;

        Incoming(EMMessage message, boolean offline) {
            this.message = message;
            this.offline = offline;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, Device> devices = new HashMap<>();
    private static final AtomicLong GROUP_IDS = new AtomicLong(System.currentTimeMillis() * 10);

    private static volatile String currentUser;
    private static Context appContext;
    private static boolean initCalled;
    private static boolean appInited;
    private static volatile boolean debugMode;
    private static final List<Runnable> held = new ArrayList<>();

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EMChat-server");
            thread.setDaemon(true);
            return thread;
        }
    });

    private EMServer() {
    }

    static void init(Context context) {
        synchronized (LOCK) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            initCalled = true;
        }
    }

    static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static void setAppInited() {
        List<Runnable> waiting;
        synchronized (LOCK) {
            appInited = true;
            waiting = new ArrayList<>(held);
            held.clear();
        }
        for (Runnable runnable : waiting) {
            WORKER.execute(runnable);
        }
    }

    static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    static String currentUser() {
        return currentUser;
    }

    /** Runs a server task (sending, login, logout) on the worker thread. */
    static void execute(Runnable task) {
        WORKER.execute(task);
    }

    /** Runs a delivery to the listeners; between EMChat.init and setAppInited it waits. */
    static void dispatch(Runnable task) {
        synchronized (LOCK) {
            if (initCalled && !appInited) {
                held.add(task);
                return;
            }
        }
        WORKER.execute(task);
    }

    static void scheduleFlush() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    // ---- lookups; callers hold LOCK ----

    static String requireUser() throws EaseMobException {
        String user = currentUser;
        if (user == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    static Account account(String name) throws EaseMobException {
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            throw new EaseMobException(ERROR_NO_SUCH_USER, "no such user: " + name);
        }
        return account;
    }

    static Group group(String groupId) throws EaseMobException {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(ERROR_NO_SUCH_GROUP, "no such group: " + groupId);
        }
        return group;
    }

    /** The device store of the account, or of "nobody logged in" for null. */
    static Device device(String user) {
        String key = user == null ? "" : user;
        Device device = devices.get(key);
        if (device == null) {
            device = new Device();
            devices.put(key, device);
        }
        return device;
    }

    static String newGroupId() {
        return String.valueOf(GROUP_IDS.incrementAndGet());
    }

    // ---- accounts and sessions ----

    static void createAccount(String name, String password) throws EaseMobException {
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new EaseMobException(ERROR_INVALID_ARGUMENT, "user name and password must not be empty");
        }
        synchronized (LOCK) {
            if (accounts.containsKey(name)) {
                throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + name);
            }
            accounts.put(name, new Account(name, password));
        }
    }

    /** Checks the password and starts a session; a new session has no event listeners yet. */
    static void startSession(String name, String password) throws EaseMobException {
        synchronized (LOCK) {
            Account account = account(name);
            if (!account.password.equals(password)) {
                throw new EaseMobException(ERROR_WRONG_PASSWORD, "wrong password for " + name);
            }
            EMChatManager.getInstance().clearSessionListeners();
            currentUser = name;
        }
        log("logged in: " + name);
    }

    static void endSession() {
        synchronized (LOCK) {
            EMChatManager.getInstance().clearSessionListeners();
            log("logged out: " + currentUser);
            currentUser = null;
        }
    }

    // ---- what reaches an account; callers hold LOCK ----

    static void notice(String user, Notice notice) {
        Account account = accounts.get(user);
        if (account == null) {
            return;
        }
        account.notices.add(notice);
        if (user.equals(currentUser)) {
            scheduleFlush();
        }
    }

    /** Puts a received message into the account's conversation and queues it for its listeners. */
    static void deliver(String user, EMMessage received) {
        Account account = accounts.get(user);
        if (account == null) {
            return;
        }
        device(user).conversation(received.conversationId()).addMessage(received);
        boolean online = user.equals(currentUser);
        account.incoming.add(new Incoming(received, !online));
        if (online) {
            scheduleFlush();
        }
    }

    /** Keeps each member's copy of the group in step with the server. */
    static void pushGroup(Group group) {
        EMGroup snapshot = group.snapshot();
        for (String member : group.members) {
            device(member).groups.put(group.id, snapshot);
        }
    }

    static void dropGroup(String user, String groupId) {
        device(user).groups.remove(groupId);
    }

    /** Makes two accounts contacts of each other and drops their invitations to each other. */
    static void makeContacts(Account a, Account b) {
        a.contacts.add(b.name);
        b.contacts.add(a.name);
        a.invitationsFrom.remove(b.name);
        b.invitationsFrom.remove(a.name);
    }

    // ---- handing things to the listeners (on the worker thread) ----

    static void flush() {
        EMContactListener contactListener = EMContactManager.getInstance().listener();
        List<EMGroupChangeListener> groupListeners = EMGroupManager.getInstance().listeners();
        List<EMChatManager.Registration> registrations = EMChatManager.getInstance().registrations();
        List<Notice> contactNotices = new ArrayList<>();
        List<Notice> groupNotices = new ArrayList<>();
        List<EMMessage> online = new ArrayList<>();
        List<EMMessage> offline = new ArrayList<>();
        synchronized (LOCK) {
            String user = currentUser;
            Account account = user == null ? null : accounts.get(user);
            if (account == null) {
                return;
            }
            boolean acceptAlways = EMChatManager.getInstance().getChatOptions().isAcceptInvitationAlways();
            Iterator<Notice> notices = account.notices.iterator();
            while (notices.hasNext()) {
                Notice notice = notices.next();
                if (notice.kind.isContact()) {
                    if (contactListener == null) {
                        continue;
                    }
                    notices.remove();
                    if (notice.kind == NoticeKind.CONTACT_INVITED && acceptAlways) {
                        Account inviter = accounts.get(notice.args[0]);
                        if (inviter == null) {
                            continue;
                        }
                        makeContacts(account, inviter);
                        notice(inviter.name, new Notice(NoticeKind.CONTACT_AGREED, account.name));
                        contactNotices.add(new Notice(NoticeKind.CONTACT_ADDED, inviter.name));
                    } else {
                        contactNotices.add(notice);
                    }
                } else if (!groupListeners.isEmpty()) {
                    notices.remove();
                    groupNotices.add(notice);
                }
            }
            if (!registrations.isEmpty()) {
                for (Incoming incoming : account.incoming) {
                    (incoming.offline ? offline : online).add(incoming.message);
                }
                account.incoming.clear();
            }
        }
        for (Notice notice : contactNotices) {
            tellContactListener(contactListener, notice);
        }
        for (Notice notice : groupNotices) {
            for (EMGroupChangeListener listener : groupListeners) {
                tellGroupListener(listener, notice);
            }
        }
        for (EMChatManager.Registration registration : registrations) {
            if (!offline.isEmpty()) {
                if (registration.wants(EMNotifierEvent.Event.EventOfflineMessage)) {
                    tell(registration.listener, new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage,
                            new ArrayList<>(offline)));
                } else if (registration.wants(EMNotifierEvent.Event.EventNewMessage)) {
                    for (EMMessage message : offline) {
                        tell(registration.listener, new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
                    }
                }
            }
            if (registration.wants(EMNotifierEvent.Event.EventNewMessage)) {
                for (EMMessage message : online) {
                    tell(registration.listener, new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
                }
            }
        }
    }

    private static void tell(EMEventListener listener, EMNotifierEvent event) {
        try {
            listener.onEvent(event);
        } catch (RuntimeException e) {
            Log.e(TAG, "event listener failed on " + event.getEvent(), e);
        }
    }

    private static void tellContactListener(EMContactListener listener, Notice notice) {
        try {
            switch (notice.kind) {
                case CONTACT_INVITED:
                    listener.onContactInvited(notice.args[0], notice.args[1]);
                    break;
                case CONTACT_AGREED:
                    listener.onContactAgreed(notice.args[0]);
                    break;
                case CONTACT_REFUSED:
                    listener.onContactRefused(notice.args[0]);
                    break;
                case CONTACT_ADDED:
                    listener.onContactAdded(Collections.singletonList(notice.args[0]));
                    break;
                case CONTACT_DELETED:
                    listener.onContactDeleted(Collections.singletonList(notice.args[0]));
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "contact listener failed on " + notice.kind, e);
        }
    }

    private static void tellGroupListener(EMGroupChangeListener listener, Notice notice) {
        try {
            switch (notice.kind) {
                case GROUP_INVITED:
                    listener.onInvitationReceived(notice.args[0], notice.args[1], notice.args[2], notice.args[3]);
                    break;
                case GROUP_APPLICATION:
                    listener.onApplicationReceived(notice.args[0], notice.args[1], notice.args[2], notice.args[3]);
                    break;
                case GROUP_USER_REMOVED:
                    listener.onUserRemoved(notice.args[0], notice.args[1]);
                    break;
                case GROUP_DESTROYED:
                    listener.onGroupDestroy(notice.args[0], notice.args[1]);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "group listener failed on " + notice.kind, e);
        }
    }

    // ---- files sent with messages ----

    /**
     * Stores the server's copy of the body's file and sets its remote URL (a file:// URI of the
     * copy). An image sent without its original is stored reduced; every image gets a thumbnail.
     */
    static void storeFile(FileMessageBody body, String msgId, EMCallBack callBack) throws EaseMobException {
        if (body.localUrl == null) {
            throw new EaseMobException(ERROR_FILE, "no file to send");
        }
        File source = new File(body.localUrl);
        if (!source.isFile()) {
            throw new EaseMobException(ERROR_FILE, "file not found: " + body.localUrl);
        }
        File dir = serverDir();
        File stored = new File(dir, msgId + "_" + source.getName());
        try {
            if (body instanceof ImageMessageBody) {
                ImageMessageBody image = (ImageMessageBody) body;
                if (image.sendOriginalImage || !writeScaled(source, stored, REDUCED_IMAGE_SIDE, 80)) {
                    copy(source, stored, callBack);
                }
                File thumbnail = new File(dir, msgId + "_thumb.jpg");
                image.thumbnailUrl = writeScaled(stored, thumbnail, THUMBNAIL_SIDE, 70)
                        ? Uri.fromFile(thumbnail).toString() : Uri.fromFile(stored).toString();
            } else {
                copy(source, stored, callBack);
            }
        } catch (IOException e) {
            throw new EaseMobException(ERROR_FILE, "could not store " + source + ": " + e.getMessage());
        }
        body.remoteUrl = Uri.fromFile(stored).toString();
    }

    /** The file path of a file:// URI (other strings are returned as they are). */
    static String pathOf(String url) {
        if (url != null && url.startsWith("file:")) {
            return Uri.parse(url).getPath();
        }
        return url;
    }

    private static File serverDir() {
        File base;
        synchronized (LOCK) {
            base = appContext != null ? appContext.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, "easemob-server");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void copy(File source, File target, EMCallBack callBack) throws IOException {
        long total = source.length();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[64 * 1024];
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total == 0 ? 100 : (int) (done * 100 / total);
                    if (callBack != null && percent != lastPercent) {
                        callBack.onProgress(percent, "");
                        lastPercent = percent;
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (callBack != null && lastPercent != 100) {
            callBack.onProgress(100, "");
        }
    }

    /** Writes a JPEG of the image that fits in maxSide; false when the file is not an image. */
    private static boolean writeScaled(File source, File target, int maxSide, int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, maxSide / (float) Math.max(width, height));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true)
                : bitmap;
        OutputStream out = new FileOutputStream(target);
        try {
            return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
