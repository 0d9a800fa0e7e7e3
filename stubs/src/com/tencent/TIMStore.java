// Stand-in for the Tencent IM SDK 2.x server side (TIMStore): one in-process store shared by every logged-in user, no network.
package com.tencent;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts, profiles, friends and requests, conversations and messages, groups and files of every user of
 * the process; callbacks answer on the main looper.
 */
public final class TIMStore {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAM = 6017;
    public static final int ERR_NO_FILE = 6004;
    public static final int ERR_USER_SIG = 70001;
    public static final int ERR_PASSWORD = 70003;
    public static final int ERR_NO_ACCOUNT = 40002;
    public static final int ERR_NOT_FRIEND = 30001;
    public static final int ERR_FRIEND_GROUP = 30003;
    public static final int ERR_IN_PEER_BLACK_LIST = 20007;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_OWNER_CANNOT_QUIT = 10009;
    public static final int ERR_NO_GROUP = 10010;
    public static final int ERR_ALREADY_MEMBER = 10013;
    public static final int ERR_APPLY_FORBIDDEN = 10014;
    public static final int ERR_SILENCED = 10017;
    public static final int ERR_GROUP_EXISTS = 10021;
    public static final int ERR_HANDLED = 10024;

    static final int P_NICK = 1, P_FACE = 2, P_SIGN = 3;
    static final int G_NAME = 1, G_NOTICE = 2, G_INTRO = 3, G_FACE = 4;

    private static final TIMStore INSTANCE = new TIMStore();

    public static TIMStore get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- records

    static final class FriendRec {
        String remark = "";
        long addTime = now();
    }

    static final class FutureRec {
        long seq;
        String other;
        TIMFutureFriendType type;
        String wording = "";
        String source = "";
        String remark = "";
        String group = "";
        long addTime;
        boolean read;
    }

    static final class ConvRec {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> msgs = new ArrayList<>();

        ConvRec(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    static final class UserRec {
        final String id;
        String nick = "";
        String face = "";
        String sign = "";
        TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
        String password;
        String sig;
        final LinkedHashMap<String, FriendRec> friends = new LinkedHashMap<>();
        final LinkedHashMap<String, LinkedHashSet<String>> friendGroups = new LinkedHashMap<>();
        final LinkedHashSet<String> black = new LinkedHashSet<>();
        final List<FutureRec> futures = new ArrayList<>();
        final LinkedHashMap<String, ConvRec> convs = new LinkedHashMap<>();
        final List<TIMMessage> pendingSystem = new ArrayList<>();
        long groupReportTime;
        final TIMOfflinePushSettings push = new TIMOfflinePushSettings();

        UserRec(String id) {
            this.id = id;
        }
    }

    static final class MemberRec {
        TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
        String nameCard = "";
        long silenceUntil;
        long joinTime = now();
        TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    static final class GroupRec {
        String id;
        String name = "";
        String type = "Private";
        String owner = "";
        String notice = "";
        String intro = "";
        String face = "";
        long createTime = now();
        long lastInfoTime = now();
        long lastMsgTime;
        long maxMember = 200;
        TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        final LinkedHashMap<String, MemberRec> members = new LinkedHashMap<>();
    }

    /** The listeners the app registered; they hear about the logged-in user. */
    static final class Listeners {
        final List<TIMMessageListener> messages = new CopyOnWriteArrayList<>();
        volatile TIMFriendshipProxyListener friendship;
        volatile TIMGroupAssistantListener group;
        volatile TIMRefreshListener refresh;
        volatile TIMUserStatusListener userStatus;
        volatile TIMConnListener conn;
        volatile TIMOfflinePushListener offlinePush;

        void addMessageListener(TIMMessageListener l) {
            if (l != null && !messages.contains(l)) messages.add(l);
        }

        void removeMessageListener(TIMMessageListener l) {
            messages.remove(l);
        }
    }

    final Listeners listeners = new Listeners();
    TIMOfflinePushToken pushToken;

    /**
     * Every account, friend list, message and group lives only in these in-memory maps, so all of
     * it is gone when the process ends, whereas the IM service keeps such data on its servers
     * across sessions.
     */
    private final LinkedHashMap<String, UserRec> users = new LinkedHashMap<>();
    private final LinkedHashMap<String, GroupRec> groups = new LinkedHashMap<>();
    private final List<TIMGroupPendencyItem> groupReqs = new ArrayList<>();
    private final Map<String, File> blobs = new LinkedHashMap<>();
    private String current;
    private long seq;
    private long groupSeq = 10000;
    private Handler handler;

    private TIMStore() {
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long toSeconds(long t) {
        return t > 100000000000L ? t / 1000 : t;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- main looper answers

    /** Runs r on the main looper. */
    public void post(Runnable r) {
        Handler h;
        synchronized (this) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            h = handler;
        }
        h.post(r);
    }

    <T> void answer(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    void ok(final TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    private void toCurrent(final String user, final Runnable r) {
        post(() -> {
            String cur;
            synchronized (TIMStore.this) {
                cur = current;
            }
            if (user != null && user.equals(cur)) r.run();
        });
    }

    // ---------------------------------------------------------------- accounts (TLS) and login

    synchronized String current() {
        return current;
    }

    private UserRec user(String id) {
        UserRec u = users.get(id);
        if (u == null) {
            u = new UserRec(id);
            users.put(id, u);
        }
        return u;
    }

    /** Registers a string account; false when it already has a password. */
    public synchronized boolean tlsRegister(String id, String password) {
        if (empty(id) || password == null) return false;
        UserRec u = user(id);
        if (u.password != null) return false;
        u.password = password;
        return true;
    }

    /**
     * The admin side of the store (the IM server's REST account import and profile set), for a server
     * stand-in running in the same process: sets the profile fields given (null keeps a field).
     */
    public synchronized void adminSetProfile(String id, String nick, String faceUrl, String selfSignature,
                                             TIMFriendAllowType allowType) {
        if (empty(id)) return;
        UserRec u = user(id);
        if (nick != null) u.nick = nick;
        if (faceUrl != null) u.face = faceUrl;
        if (selfSignature != null) u.sign = selfSignature;
        if (allowType != null) u.allowType = allowType;
    }

    /** 0 when the password is right (a new sig is issued), else an error code. */
    public synchronized int tlsLogin(String id, String password) {
        UserRec u = empty(id) ? null : users.get(id);
        if (u == null || u.password == null) return ERR_NO_ACCOUNT;
        if (!u.password.equals(password)) return ERR_PASSWORD;
        // The sig is a random UUID with no expiry, unlike a real UserSig, which is a signed token
        // that lapses after its validity period.
        u.sig = UUID.randomUUID().toString();
        return 0;
    }

    public synchronized boolean tlsHasAccount(String id) {
        UserRec u = empty(id) ? null : users.get(id);
        return u != null && u.password != null;
    }

    /** The sig of the last TLS login of the user, or "". */
    public synchronized String userSig(String id) {
        UserRec u = empty(id) ? null : users.get(id);
        return u == null || u.sig == null ? "" : u.sig;
    }

    void login(TIMUser timUser, String sig, final TIMCallBack cb) {
        final String id = timUser == null ? null : timUser.getIdentifier();
        synchronized (this) {
            if (empty(id)) {
                fail(cb, ERR_INVALID_PARAM, "no identifier");
                return;
            }
            UserRec u = users.get(id);
            // Only the sig from the latest tlsLogin passes, so a second tlsLogin for the same id
            // makes an earlier sig fail; the IM service instead verifies the signature, so any
            // unexpired UserSig for the id is accepted.
            if (u == null || u.sig == null || !u.sig.equals(sig)) {
                fail(cb, ERR_USER_SIG, "user sig invalid");
                return;
            }
            current = id;
        }
        ok(cb);
        final TIMConnListener conn = listeners.conn;
        if (conn != null) post(conn::onConnected);
        toCurrent(id, () -> {
            TIMRefreshListener r = listeners.refresh;
            if (r != null) {
                r.onRefresh();
                r.onRefreshConversation(conversations());
            }
        });
        flush();
    }

    void logout(TIMCallBack cb) {
        synchronized (this) {
            current = null;
        }
        ok(cb);
    }

    // ---------------------------------------------------------------- profiles

    private TIMUserProfile profile(String viewer, String id) {
        UserRec u = users.get(id);
        if (u == null) return null;
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = id;
        p.nickName = u.nick;
        p.faceUrl = u.face;
        p.selfSignature = u.sign;
        p.allowType = u.allowType;
        UserRec v = viewer == null ? null : users.get(viewer);
        if (v != null) {
            FriendRec f = v.friends.get(id);
            if (f != null) p.remark = f.remark;
            for (Map.Entry<String, LinkedHashSet<String>> g : v.friendGroups.entrySet()) {
                if (g.getValue().contains(id)) p.friendGroups.add(g.getKey());
            }
        }
        return p;
    }

    synchronized void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        answer(cb, profile(current, current));
    }

    synchronized void getUsersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                TIMUserProfile p = profile(current, id);
                if (p != null) list.add(p);
            }
        }
        if (list.isEmpty() && ids != null && !ids.isEmpty()) {
            fail(cb, ERR_NO_ACCOUNT, "account not found");
            return;
        }
        answer(cb, list);
    }

    synchronized void searchUser(String id, TIMValueCallBack<TIMUserProfile> cb) {
        TIMUserProfile p = empty(id) ? null : profile(current, id);
        if (p == null) {
            fail(cb, ERR_NO_ACCOUNT, "account not found");
            return;
        }
        answer(cb, p);
    }

    synchronized void setProfile(int field, String value, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec u = user(current);
        if (field == P_NICK) u.nick = nz(value);
        else if (field == P_FACE) u.face = nz(value);
        else u.sign = nz(value);
        ok(cb);
        for (UserRec other : users.values()) {
            if (!other.friends.containsKey(current)) continue;
            TIMProfileSystemElem e = new TIMProfileSystemElem();
            e.subType = TIMProfileSystemType.TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE;
            e.fromUser = current;
            e.nickName = u.nick;
            systemMessage(other.id, current, e);
            final TIMUserProfile p = profile(other.id, current);
            toCurrent(other.id, () -> {
                TIMFriendshipProxyListener l = listeners.friendship;
                if (l != null) l.OnFriendProfileUpdate(Collections.singletonList(p));
            });
        }
        flush();
    }

    synchronized void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        user(current).allowType = type == null ? TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM : type;
        ok(cb);
    }

    synchronized void setFriendRemark(String id, String remark, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        FriendRec f = user(current).friends.get(id);
        if (f == null) {
            fail(cb, ERR_NOT_FRIEND, "not a friend");
            return;
        }
        f.remark = nz(remark);
        ok(cb);
    }

    // ---------------------------------------------------------------- friends

    synchronized List<TIMUserProfile> friends() {
        List<TIMUserProfile> list = new ArrayList<>();
        if (current == null) return list;
        for (String id : user(current).friends.keySet()) list.add(profile(current, id));
        return list;
    }

    synchronized List<TIMUserProfile> friendsById(List<String> ids) {
        List<TIMUserProfile> list = new ArrayList<>();
        if (current == null || ids == null) return list;
        UserRec me = user(current);
        for (String id : ids) if (me.friends.containsKey(id)) list.add(profile(current, id));
        return list;
    }

    synchronized List<TIMFriendGroup> friendGroups(List<String> names) {
        List<TIMFriendGroup> list = new ArrayList<>();
        if (current == null) return list;
        UserRec me = user(current);
        if (names == null) {
            List<String> loose = new ArrayList<>();
            for (String id : me.friends.keySet()) {
                boolean grouped = false;
                for (LinkedHashSet<String> g : me.friendGroups.values()) grouped |= g.contains(id);
                if (!grouped) loose.add(id);
            }
            if (!loose.isEmpty()) list.add(friendGroup("", loose));
        }
        for (Map.Entry<String, LinkedHashSet<String>> g : me.friendGroups.entrySet()) {
            if (names == null || names.contains(g.getKey())) list.add(friendGroup(g.getKey(), new ArrayList<>(g.getValue())));
        }
        return list;
    }

    private TIMFriendGroup friendGroup(String name, List<String> ids) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String id : ids) profiles.add(profile(current, id));
        return new TIMFriendGroup(name, ids, profiles);
    }

    private void makeFriends(String a, String b, String aRemark, String aGroup, String bRemark, String bGroup) {
        befriend(a, b, aRemark, aGroup);
        befriend(b, a, bRemark, bGroup);
        removeFutures(a, b, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
        removeFutures(b, a, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
        notifyFriendAdded(a, b);
        notifyFriendAdded(b, a);
    }

    private void befriend(String owner, String friend, String remark, String group) {
        UserRec u = user(owner);
        FriendRec f = u.friends.get(friend);
        if (f == null) {
            f = new FriendRec();
            u.friends.put(friend, f);
        }
        if (!empty(remark)) f.remark = remark;
        if (!empty(group)) {
            LinkedHashSet<String> g = u.friendGroups.get(group);
            if (g == null) {
                g = new LinkedHashSet<>();
                u.friendGroups.put(group, g);
            }
            g.add(friend);
        }
    }

    private void unfriend(String owner, String friend) {
        UserRec u = user(owner);
        u.friends.remove(friend);
        for (LinkedHashSet<String> g : u.friendGroups.values()) g.remove(friend);
    }

    private void notifyFriendAdded(String owner, String friend) {
        final TIMUserProfile p = profile(owner, friend);
        toCurrent(owner, () -> {
            TIMFriendshipProxyListener l = listeners.friendship;
            if (l != null) l.OnAddFriends(Collections.singletonList(p));
        });
    }

    private void notifyFriendDeleted(String owner, final String friend) {
        toCurrent(owner, () -> {
            TIMFriendshipProxyListener l = listeners.friendship;
            if (l != null) l.OnDelFriends(Collections.singletonList(friend));
        });
    }

    private FutureRec future(String owner, String other, TIMFutureFriendType type) {
        for (FutureRec f : user(owner).futures) if (f.other.equals(other) && f.type == type) return f;
        return null;
    }

    private void removeFutures(String owner, String other, TIMFutureFriendType... types) {
        Iterator<FutureRec> it = user(owner).futures.iterator();
        while (it.hasNext()) {
            FutureRec f = it.next();
            if (!f.other.equals(other)) continue;
            for (TIMFutureFriendType t : types) {
                if (f.type == t) {
                    it.remove();
                    break;
                }
            }
        }
    }

    private FutureRec addFuture(String owner, String other, TIMFutureFriendType type, boolean read) {
        removeFutures(owner, other, type);
        FutureRec f = new FutureRec();
        f.seq = ++seq;
        f.other = other;
        f.type = type;
        f.addTime = now();
        f.read = read;
        user(owner).futures.add(f);
        return f;
    }

    synchronized void addFriend(List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (reqs == null || reqs.isEmpty()) {
            fail(cb, ERR_INVALID_PARAM, "no request");
            return;
        }
        String me = current;
        UserRec mine = user(me);
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest r : reqs) {
            String to = r.getIdentifier();
            TIMFriendStatus st;
            if (empty(to) || to.equals(me)) {
                st = TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
            } else if (mine.friends.containsKey(to)) {
                st = TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST;
            } else if (mine.black.contains(to)) {
                st = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
            } else {
                UserRec peer = user(to);
                if (peer.black.contains(me)) {
                    st = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
                } else if (peer.allowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
                    st = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
                } else if (peer.allowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY
                        || future(me, to, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) != null) {
                    // allowed by anyone, or the peer already asked me: both become friends now
                    FutureRec theirs = future(to, me, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
                    makeFriends(me, to, r.getRemark(), r.getFriendGroup(),
                            theirs == null ? "" : theirs.remark, theirs == null ? "" : theirs.group);
                    st = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
                } else {
                    FutureRec out = addFuture(me, to, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, true);
                    out.wording = r.getAddWording();
                    out.source = r.getAddSource();
                    out.remark = r.getRemark();
                    out.group = r.getFriendGroup();
                    FutureRec in = addFuture(to, me, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, false);
                    in.wording = r.getAddWording();
                    in.source = r.getAddSource();
                    TIMSNSSystemElem e = new TIMSNSSystemElem();
                    e.subType = TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ;
                    e.changeInfoList.add(new TIMSNSChangeInfo(me, mine.nick, in.wording, in.source));
                    systemMessage(to, me, e);
                    final List<TIMSNSChangeInfo> infos = new ArrayList<>(e.changeInfoList);
                    toCurrent(to, () -> {
                        TIMFriendshipProxyListener l = listeners.friendship;
                        if (l != null) l.OnAddFriendReqs(infos);
                    });
                    st = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
                }
            }
            results.add(new TIMFriendResult(to, st));
        }
        answer(cb, results);
        flush();
    }

    synchronized void addFriendResponse(TIMFriendAddResponse resp, TIMValueCallBack<TIMFriendResult> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String me = current;
        String from = resp == null ? null : resp.getIdentifier();
        if (empty(from)) {
            fail(cb, ERR_INVALID_PARAM, "no identifier");
            return;
        }
        FutureRec in = future(me, from, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
        if (in == null) {
            if (user(me).friends.containsKey(from)) {
                answer(cb, new TIMFriendResult(from, TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST));
            } else {
                fail(cb, ERR_NOT_FRIEND, "no friend request from " + from);
            }
            return;
        }
        if (resp.getType() == TIMFriendResponseType.Reject) {
            removeFutures(me, from, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
            removeFutures(from, me, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
        } else {
            FutureRec out = future(from, me, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
            makeFriends(me, from, resp.getRemark(), "", out == null ? "" : out.remark, out == null ? "" : out.group);
            addFuture(me, from, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, true).wording = in.wording;
            addFuture(from, me, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, false);
        }
        answer(cb, new TIMFriendResult(from, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
    }

    synchronized void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> list, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String me = current;
        List<TIMFriendResult> results = new ArrayList<>();
        if (list != null) {
            for (TIMAddFriendRequest r : list) {
                String id = r.getIdentifier();
                if (!user(me).friends.containsKey(id)) {
                    results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
                    continue;
                }
                unfriend(me, id);
                notifyFriendDeleted(me, id);
                if (type != TIMDelFriendType.TIM_FRIEND_DEL_SINGLE && user(id).friends.containsKey(me)) {
                    unfriend(id, me);
                    notifyFriendDeleted(id, me);
                }
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
        }
        answer(cb, results);
    }

    private static long flagOf(TIMFutureFriendType t) {
        switch (t) {
            case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE: return 0x1;
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE: return 0x2;
            case TIM_FUTURE_FRIEND_RECOMMEND_TYPE: return 0x4;
            default: return 0x8;
        }
    }

    synchronized void getFutureFriends(long futureFlags, TIMFriendFutureMeta in, TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (in == null) in = new TIMFriendFutureMeta();
        String me = current;
        List<FutureRec> all = new ArrayList<>(user(me).futures);
        Collections.sort(all, (a, b) -> Long.compare(b.seq, a.seq));
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.reqNum = in.reqNum;
        meta.directionType = in.directionType;
        meta.pendencySeq = in.pendencySeq;
        meta.decideSeq = in.decideSeq;
        meta.recommendSeq = in.recommendSeq;
        long max = in.reqNum <= 0 ? 20 : in.reqNum;
        List<TIMFriendFutureItem> items = new ArrayList<>();
        for (FutureRec f : all) {
            if (!f.read) {
                if (f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) meta.pendencyUnReadCnt++;
                else if (f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) meta.decideUnReadCnt++;
                else if (f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_RECOMMEND_TYPE) meta.recommendUnReadCnt++;
            }
            if ((futureFlags & flagOf(f.type)) == 0) continue;
            long cursor = f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE ? in.decideSeq
                    : f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_RECOMMEND_TYPE ? in.recommendSeq : in.pendencySeq;
            if (cursor > 0 && f.seq >= cursor) continue;
            if (items.size() >= max) {
                meta.more = true;
                continue;
            }
            if (meta.timestamp == 0) meta.timestamp = f.addTime;
            if (f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE) meta.decideSeq = f.seq;
            else if (f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_RECOMMEND_TYPE) meta.recommendSeq = f.seq;
            else meta.pendencySeq = f.seq;
            TIMUserProfile p = profile(me, f.other);
            items.add(new TIMFriendFutureItem(f.other, p, f.type, f.wording, f.source, f.addTime));
        }
        answer(cb, new TIMGetFriendFutureListSucc(items, meta));
    }

    synchronized void deleteDecide(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                removeFutures(current, id, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
        }
        answer(cb, results);
    }

    synchronized void deletePendency(TIMPendencyGetType type, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (type != TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT) {
                    removeFutures(current, id, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
                    removeFutures(id, current, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
                }
                if (type != TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN) {
                    removeFutures(current, id, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
                    removeFutures(id, current, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
                }
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
        }
        answer(cb, results);
    }

    /** Marks the current user's request items of a kind read up to the time (recommend also covers decided ones). */
    synchronized void futureReport(TIMFutureFriendType kind, long timestamp, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        long t = toSeconds(timestamp);
        for (FutureRec f : user(current).futures) {
            boolean match = f.type == kind || (kind == TIMFutureFriendType.TIM_FUTURE_FRIEND_RECOMMEND_TYPE
                    && f.type == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
            if (match && f.addTime <= t) f.read = true;
        }
        ok(cb);
    }

    synchronized void createFriendGroup(List<String> names, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        if (names == null || names.isEmpty()) {
            fail(cb, ERR_INVALID_PARAM, "no group name");
            return;
        }
        for (String n : names) {
            if (empty(n) || me.friendGroups.containsKey(n)) {
                fail(cb, ERR_FRIEND_GROUP, "friend group exists or has no name: " + n);
                return;
            }
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String n : names) me.friendGroups.put(n, new LinkedHashSet<>());
        if (ids != null) {
            for (String id : ids) {
                boolean friend = me.friends.containsKey(id);
                if (friend) for (String n : names) me.friendGroups.get(n).add(id);
                results.add(new TIMFriendResult(id, friend ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
            }
        }
        answer(cb, results);
    }

    synchronized void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        if (names != null) for (String n : names) me.friendGroups.remove(n);
        ok(cb);
    }

    synchronized void renameFriendGroup(String oldName, String newName, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        if (!me.friendGroups.containsKey(oldName) || empty(newName)
                || (!newName.equals(oldName) && me.friendGroups.containsKey(newName))) {
            fail(cb, ERR_FRIEND_GROUP, "cannot rename friend group " + oldName);
            return;
        }
        LinkedHashMap<String, LinkedHashSet<String>> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : me.friendGroups.entrySet()) {
            renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        me.friendGroups.clear();
        me.friendGroups.putAll(renamed);
        ok(cb);
    }

    synchronized void moveFriends(String name, List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        LinkedHashSet<String> g = me.friendGroups.get(name);
        if (g == null) {
            fail(cb, ERR_FRIEND_GROUP, "no friend group " + name);
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                boolean done;
                if (add) {
                    done = me.friends.containsKey(id);
                    if (done) g.add(id);
                } else {
                    done = g.remove(id);
                }
                results.add(new TIMFriendResult(id, done ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
            }
        }
        answer(cb, results);
    }

    synchronized void blackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String me = current;
        List<TIMFriendResult> results = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (add) {
                    user(me).black.add(id);
                    if (user(me).friends.containsKey(id)) {
                        unfriend(me, id);
                        notifyFriendDeleted(me, id);
                    }
                    if (user(id).friends.containsKey(me)) {
                        unfriend(id, me);
                        notifyFriendDeleted(id, me);
                    }
                } else {
                    user(me).black.remove(id);
                }
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            }
        }
        answer(cb, results);
    }

    synchronized List<String> blackList() {
        return current == null ? new ArrayList<>() : new ArrayList<>(user(current).black);
    }

    // ---------------------------------------------------------------- conversations and messages

    private static String convKey(TIMConversationType type, String peer) {
        return type + "|" + peer;
    }

    private ConvRec conv(String owner, TIMConversationType type, String peer, boolean create) {
        UserRec u = user(owner);
        String key = convKey(type, peer);
        ConvRec c = u.convs.get(key);
        if (c == null && create) {
            c = new ConvRec(type, peer);
            u.convs.put(key, c);
        }
        return c;
    }

    private String ownerOf(TIMConversation c) {
        return c.owner != null ? c.owner : current;
    }

    synchronized List<TIMConversation> conversations() {
        List<TIMConversation> list = new ArrayList<>();
        if (current == null) return list;
        List<ConvRec> convs = new ArrayList<>();
        for (ConvRec c : user(current).convs.values()) if (!c.msgs.isEmpty()) convs.add(c);
        Collections.sort(convs, (a, b) -> Long.compare(b.msgs.get(b.msgs.size() - 1).seq, a.msgs.get(a.msgs.size() - 1).seq));
        for (ConvRec c : convs) list.add(new TIMConversation(current, c.type, c.peer));
        return list;
    }

    synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        if (current == null) return false;
        return user(current).convs.remove(convKey(type, peer)) != null;
    }

    synchronized List<TIMMessage> messages(TIMConversation c, int count, TIMMessage last) {
        List<TIMMessage> out = new ArrayList<>();
        String owner = ownerOf(c);
        if (owner == null) return out;
        ConvRec rec = conv(owner, c.getType(), c.getPeer(), false);
        if (rec == null) return out;
        int end = rec.msgs.size();
        if (last != null) {
            end = 0;
            for (int i = rec.msgs.size() - 1; i >= 0; i--) {
                if (rec.msgs.get(i).seq < last.seq || rec.msgs.get(i) == last) {
                    end = rec.msgs.get(i) == last ? i : i + 1;
                    break;
                }
            }
        }
        int n = count <= 0 ? 20 : count;
        for (int i = end - 1; i >= 0 && out.size() < n; i--) out.add(rec.msgs.get(i));
        return out;
    }

    synchronized void setRead(TIMConversation c, TIMMessage upTo) {
        String owner = ownerOf(c);
        if (owner == null) return;
        ConvRec rec = conv(owner, c.getType(), c.getPeer(), false);
        if (rec == null) return;
        for (TIMMessage m : rec.msgs) if (upTo == null || m.seq <= upTo.seq) m.read = true;
    }

    synchronized long unread(TIMConversation c) {
        String owner = ownerOf(c);
        if (owner == null) return 0;
        ConvRec rec = conv(owner, c.getType(), c.getPeer(), false);
        if (rec == null) return 0;
        long n = 0;
        for (TIMMessage m : rec.msgs) if (!m.isSelf() && m.countsUnread && !m.read) n++;
        return n;
    }

    synchronized boolean removeMessage(TIMMessage msg) {
        if (msg.owner == null || msg.conversation == null) return false;
        ConvRec rec = conv(msg.owner, msg.conversation.getType(), msg.conversation.getPeer(), false);
        if (rec == null) return false;
        for (Iterator<TIMMessage> it = rec.msgs.iterator(); it.hasNext(); ) {
            TIMMessage m = it.next();
            if (m == msg || m.uniqueId == msg.uniqueId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    synchronized TIMGroupReceiveMessageOpt recvFlag(TIMMessage msg) {
        if (msg.conversation == null || msg.conversation.getType() != TIMConversationType.Group) {
            return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        }
        GroupRec g = groups.get(msg.conversation.getPeer());
        MemberRec m = g == null || msg.owner == null ? null : g.members.get(msg.owner);
        return m == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : m.recvOpt;
    }

    synchronized TIMUserProfile senderProfile(TIMMessage msg) {
        return empty(msg.sender) ? null : profile(msg.owner != null ? msg.owner : current, msg.sender);
    }

    synchronized TIMGroupMemberInfo senderMemberInfo(TIMMessage msg) {
        if (msg.conversation == null || msg.conversation.getType() != TIMConversationType.Group) return null;
        GroupRec g = groups.get(msg.conversation.getPeer());
        return g == null ? null : memberInfo(g, msg.sender);
    }

    void send(TIMConversation c, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        synchronized (this) {
            String me = current;
            if (msg == null || (msg.seq > 0 && msg.status == TIMMessageStatus.SendSucc)) {
                fail(cb, ERR_INVALID_PARAM, "no message, or sent already");
                return;
            }
            // like the SDK, the message belongs to the conversation from the call on, sent or not
            msg.owner = me;
            msg.sender = me == null ? "" : me;
            msg.conversation = new TIMConversation(me, c.getType(), c.getPeer());
            msg.status = TIMMessageStatus.SendFail;
            if (me == null || (c.owner != null && !c.owner.equals(me))) {
                fail(cb, ERR_NOT_LOGGED_IN, me == null ? "not logged in" : "the conversation belongs to another login");
                return;
            }
            if (msg.elems.isEmpty() || empty(c.getPeer())) {
                fail(cb, ERR_INVALID_PARAM, "empty message or no peer");
                return;
            }
            List<String> receivers = new ArrayList<>();
            if (c.getType() == TIMConversationType.C2C) {
                if (user(c.getPeer()).black.contains(me)) {
                    fail(cb, ERR_IN_PEER_BLACK_LIST, "in the peer's black list");
                    return;
                }
                if (!c.getPeer().equals(me)) receivers.add(c.getPeer());
            } else if (c.getType() == TIMConversationType.Group) {
                GroupRec g = groups.get(c.getPeer());
                MemberRec mr = g == null ? null : g.members.get(me);
                if (mr == null) {
                    fail(cb, g == null ? ERR_NO_GROUP : ERR_NO_PERMISSION, "not a member of the group");
                    return;
                }
                if (mr.silenceUntil > now()) {
                    fail(cb, ERR_SILENCED, "silenced in the group");
                    return;
                }
                g.lastMsgTime = now();
                for (String m : g.members.keySet()) if (!m.equals(me)) receivers.add(m);
            } else {
                fail(cb, ERR_INVALID_PARAM, "cannot send to this conversation");
                return;
            }
            for (TIMElem e : msg.elems) e.upload();
            msg.countsUnread = true;
            place(msg, me, c.getType(), c.getPeer(), receivers);
        }
        answer(cb, msg);
        flush();
    }

    /** Stamps msg as sent by msg.sender, stores it for its owner and a copy for every receiver. */
    private void place(TIMMessage msg, String owner, TIMConversationType type, String peer, List<String> receivers) {
        msg.seq = ++seq;
        msg.uniqueId = (System.currentTimeMillis() << 12) + (msg.seq & 0xfff);
        msg.msgId = "msg-" + msg.seq;
        msg.timestamp = now();
        msg.status = TIMMessageStatus.SendSucc;
        if (owner != null) {
            msg.owner = owner;
            msg.conversation = new TIMConversation(owner, type, peer);
            msg.read = true;
            msg.delivered = owner.equals(msg.sender);
            conv(owner, type, peer, true).msgs.add(msg);
        }
        for (String r : receivers) {
            String rPeer = type == TIMConversationType.C2C ? msg.sender : peer;
            TIMMessage copy = msg.copyFor(r, new TIMConversation(r, type, rPeer));
            copy.delivered = false;
            conv(r, type, rPeer, true).msgs.add(copy);
        }
    }

    /** A group tip, stored in every member's group conversation (it counts as no unread message). */
    private void groupTip(GroupRec g, String opUser, TIMGroupTipsType type, List<String> users, List<String> extraReceivers) {
        TIMGroupTipsElem e = new TIMGroupTipsElem();
        e.tipsType = type;
        e.groupId = g.id;
        e.groupName = g.name;
        e.opUser = opUser;
        e.opUserInfo = profile(null, opUser);
        e.memberNum = g.members.size();
        if (users != null) {
            for (String u : users) {
                e.userList.add(u);
                TIMGroupMemberInfo mi = memberInfo(g, u);
                if (mi == null) {
                    mi = new TIMGroupMemberInfo();
                    mi.setUser(u);
                    mi.role = TIMGroupMemberRoleType.NotMember;
                }
                e.changedGroupMemberInfo.put(u, mi);
                TIMUserProfile p = profile(null, u);
                if (p != null) e.changedUserInfo.put(u, p);
            }
        }
        TIMMessage m = new TIMMessage();
        m.addElement(e);
        m.sender = opUser;
        m.countsUnread = false;
        List<String> receivers = new ArrayList<>(g.members.keySet());
        if (extraReceivers != null) for (String r : extraReceivers) if (!receivers.contains(r)) receivers.add(r);
        place(m, null, TIMConversationType.Group, g.id, receivers);
    }

    /** A message outside the conversations (friend, group and profile notices), kept until the user is online. */
    private void systemMessage(String to, String from, TIMElem e) {
        TIMMessage m = new TIMMessage();
        m.addElement(e);
        m.sender = from;
        m.owner = to;
        m.seq = ++seq;
        m.uniqueId = (System.currentTimeMillis() << 12) + (m.seq & 0xfff);
        m.msgId = "sys-" + m.seq;
        m.status = TIMMessageStatus.SendSucc;
        m.countsUnread = false;
        m.read = true;
        m.conversation = new TIMConversation(to, TIMConversationType.System, "");
        user(to).pendingSystem.add(m);
    }

    /** The server hands the logged-in user a one-to-one text that another user sent from their own device. */
    public void sendFrom(String from, String text) {
        sendFrom(from, current(), text);
    }

    /** The server hands user to a one-to-one text that user from sent (kept until to is online). */
    public void sendFrom(String from, String to, String text) {
        synchronized (this) {
            if (to == null || !tlsHasAccount(from)) throw new IllegalStateException("no login, or no account " + from);
            TIMTextElem e = new TIMTextElem();
            e.setText(text);
            TIMMessage m = new TIMMessage();
            m.addElement(e);
            m.sender = from;
            m.countsUnread = true;
            place(m, from, TIMConversationType.C2C, to, Collections.singletonList(to));
        }
        flush();
    }

    /** Hands the messages the logged-in user has not had yet to the message listeners. */
    void flush() {
        final List<TIMMessage> fresh = new ArrayList<>();
        synchronized (this) {
            if (current == null) return;
            UserRec u = user(current);
            for (ConvRec c : u.convs.values()) {
                for (TIMMessage m : c.msgs) {
                    if (!m.delivered) {
                        m.delivered = true;
                        fresh.add(m);
                    }
                }
            }
            fresh.addAll(u.pendingSystem);
            u.pendingSystem.clear();
            Collections.sort(fresh, (a, b) -> Long.compare(a.seq, b.seq));
        }
        if (fresh.isEmpty()) return;
        final String to = current();
        toCurrent(to, () -> {
            for (TIMMessageListener l : listeners.messages) {
                if (l.onNewMessages(new ArrayList<>(fresh))) break;
            }
        });
    }

    // ---------------------------------------------------------------- groups

    private TIMGroupMemberInfo memberInfo(GroupRec g, String user) {
        MemberRec m = g.members.get(user);
        if (m == null) return null;
        TIMGroupMemberInfo i = new TIMGroupMemberInfo();
        i.setUser(user);
        i.role = m.role;
        i.nameCard = m.nameCard;
        i.silenceSeconds = Math.max(0, m.silenceUntil - now());
        i.joinTime = m.joinTime;
        return i;
    }

    private TIMGroupBasicSelfInfo selfInfo(GroupRec g, String user) {
        MemberRec m = g.members.get(user);
        if (m == null) {
            return new TIMGroupBasicSelfInfo(TIMGroupMemberRoleType.NotMember, TIMGroupReceiveMessageOpt.ReceiveAndNotify, 0, 0);
        }
        ConvRec c = conv(user, TIMConversationType.Group, g.id, false);
        long unread = 0;
        if (c != null) for (TIMMessage msg : c.msgs) if (!msg.isSelf() && msg.countsUnread && !msg.read) unread++;
        return new TIMGroupBasicSelfInfo(m.role, m.recvOpt, m.joinTime, unread);
    }

    private TIMGroupDetailInfo detail(GroupRec g) {
        TIMGroupDetailInfo d = new TIMGroupDetailInfo();
        d.groupId = g.id;
        d.groupName = g.name;
        d.groupType = g.type;
        d.groupOwner = g.owner;
        d.groupNotification = g.notice;
        d.groupIntroduction = g.intro;
        d.faceUrl = g.face;
        d.createTime = g.createTime;
        d.lastInfoTime = g.lastInfoTime;
        d.lastMsgTime = g.lastMsgTime;
        d.maxMemberNum = g.maxMember;
        d.memberNum = g.members.size();
        d.groupAddOpt = g.addOpt;
        return d;
    }

    private TIMGroupCacheInfo cacheInfo(GroupRec g, String user) {
        return new TIMGroupCacheInfo(detail(g), selfInfo(g, user));
    }

    private static boolean isPrivate(GroupRec g) {
        return "Private".equals(g.type);
    }

    private static boolean manager(GroupRec g, String user) {
        MemberRec m = g.members.get(user);
        return m != null && (m.role == TIMGroupMemberRoleType.Owner || m.role == TIMGroupMemberRoleType.Admin);
    }

    private void notifyGroupAdd(GroupRec g, String user) {
        final TIMGroupCacheInfo info = cacheInfo(g, user);
        toCurrent(user, () -> {
            TIMGroupAssistantListener l = listeners.group;
            if (l != null) l.onGroupAdd(info);
        });
    }

    private void notifyGroupDelete(final String groupId, String user) {
        toCurrent(user, () -> {
            TIMGroupAssistantListener l = listeners.group;
            if (l != null) l.onGroupDelete(groupId);
        });
    }

    private void notifyGroupUpdate(GroupRec g) {
        for (String u : g.members.keySet()) {
            final TIMGroupCacheInfo info = cacheInfo(g, u);
            toCurrent(u, () -> {
                TIMGroupAssistantListener l = listeners.group;
                if (l != null) l.onGroupUpdate(info);
            });
        }
    }

    private void notifyMemberJoin(GroupRec g, final List<String> joined) {
        final List<TIMGroupMemberInfo> infos = new ArrayList<>();
        for (String u : joined) infos.add(memberInfo(g, u));
        final String gid = g.id;
        for (String u : g.members.keySet()) {
            toCurrent(u, () -> {
                TIMGroupAssistantListener l = listeners.group;
                if (l != null) l.onMemberJoin(gid, infos);
            });
        }
    }

    private void notifyMemberQuit(GroupRec g, final List<String> gone) {
        final String gid = g.id;
        for (String u : g.members.keySet()) {
            toCurrent(u, () -> {
                TIMGroupAssistantListener l = listeners.group;
                if (l != null) l.onMemberQuit(gid, new ArrayList<>(gone));
            });
        }
    }

    private void notifyMemberUpdate(GroupRec g, String changed) {
        final List<TIMGroupMemberInfo> infos = Collections.singletonList(memberInfo(g, changed));
        final String gid = g.id;
        for (String u : g.members.keySet()) {
            toCurrent(u, () -> {
                TIMGroupAssistantListener l = listeners.group;
                if (l != null) l.onMemberUpdate(gid, infos);
            });
        }
    }

    private void groupSystem(GroupRec g, String to, String opUser, TIMGroupSystemElemType type, String reason) {
        TIMGroupSystemElem e = new TIMGroupSystemElem();
        e.subtype = type;
        e.groupId = g.id;
        e.opUser = opUser;
        e.opReason = nz(reason);
        e.opUserInfo = profile(to, opUser);
        e.opGroupMemberInfo = memberInfo(g, opUser);
        systemMessage(to, opUser, e);
    }

    /** Checks login and the group; answers the error itself and returns null on failure. */
    private GroupRec groupFor(String groupId, boolean mustBeMember, Object cb) {
        if (current == null) {
            failAny(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        GroupRec g = empty(groupId) ? null : groups.get(groupId);
        if (g == null) {
            failAny(cb, ERR_NO_GROUP, "no such group");
            return null;
        }
        if (mustBeMember && !g.members.containsKey(current)) {
            failAny(cb, ERR_NO_PERMISSION, "not a member of the group");
            return null;
        }
        return g;
    }

    private void failAny(Object cb, int code, String desc) {
        if (cb instanceof TIMCallBack) fail((TIMCallBack) cb, code, desc);
        else if (cb instanceof TIMValueCallBack) fail((TIMValueCallBack<?>) cb, code, desc);
    }

    synchronized void createGroup(TIMGroupManager.CreateGroupParam p, TIMValueCallBack<String> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (p == null) {
            fail(cb, ERR_INVALID_PARAM, "no parameters");
            return;
        }
        String id = empty(p.groupId) ? "@TGS#" + (++groupSeq) : p.groupId;
        if (groups.containsKey(id)) {
            fail(cb, ERR_GROUP_EXISTS, "group id in use");
            return;
        }
        GroupRec g = new GroupRec();
        g.id = id;
        g.type = empty(p.groupType) ? "Private" : p.groupType;
        g.name = nz(p.groupName);
        g.notice = nz(p.notification);
        g.intro = nz(p.introduction);
        g.face = nz(p.faceUrl);
        g.owner = current;
        g.addOpt = p.addOption != null ? p.addOption
                : isPrivate(g) ? TIMGroupAddOpt.TIM_GROUP_ADD_FORBID : TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        g.maxMember = p.maxMemberNum > 0 ? p.maxMemberNum : isPrivate(g) ? 200 : 2000;
        MemberRec owner = new MemberRec();
        owner.role = TIMGroupMemberRoleType.Owner;
        g.members.put(current, owner);
        for (TIMGroupMemberInfo mi : p.members) {
            String u = mi.getUser();
            if (empty(u) || g.members.containsKey(u) || g.members.size() >= g.maxMember) continue;
            user(u);
            g.members.put(u, new MemberRec());
        }
        groups.put(id, g);
        for (String u : g.members.keySet()) notifyGroupAdd(g, u);
        answer(cb, id);
    }

    private void join(GroupRec g, String u) {
        user(u);
        g.members.put(u, new MemberRec());
    }

    synchronized void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, false, cb);
        if (g == null) return;
        String me = current;
        if (g.members.containsKey(me)) {
            fail(cb, ERR_ALREADY_MEMBER, "already a member");
            return;
        }
        if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID || g.members.size() >= g.maxMember) {
            fail(cb, ERR_APPLY_FORBIDDEN, "the group takes no applications");
            return;
        }
        if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            join(g, me);
            groupTip(g, me, TIMGroupTipsType.Join, Collections.singletonList(me), null);
            notifyGroupAdd(g, me);
            notifyMemberJoin(g, Collections.singletonList(me));
        } else {
            for (Iterator<TIMGroupPendencyItem> it = groupReqs.iterator(); it.hasNext(); ) {
                TIMGroupPendencyItem i = it.next();
                if (i.getGroupId().equals(g.id) && i.getFromUser().equals(me)
                        && i.handledStatus == TIMGroupPendencyHandledStatus.NOT_HANDLED) it.remove();
            }
            groupReqs.add(new TIMGroupPendencyItem(++seq, g.id, me, g.owner, now(), nz(reason)));
            for (String m : g.members.keySet()) {
                if (manager(g, m)) groupSystem(g, m, me, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE, reason);
            }
        }
        ok(cb);
        flush();
    }

    synchronized void handleGroupPendency(TIMGroupPendencyItem item, boolean accept, String msg, TIMCallBack cb) {
        GroupRec g = groupFor(item.getGroupId(), true, cb);
        if (g == null) return;
        if (!manager(g, current)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner or an admin handles requests");
            return;
        }
        TIMGroupPendencyItem stored = null;
        for (TIMGroupPendencyItem i : groupReqs) if (i.seq == item.seq) stored = i;
        if (stored == null || stored.handledStatus != TIMGroupPendencyHandledStatus.NOT_HANDLED) {
            fail(cb, ERR_HANDLED, "the request was handled already");
            return;
        }
        stored.handledStatus = TIMGroupPendencyHandledStatus.HANDLED_BY_SELF;
        stored.handledResult = accept ? TIMGroupPendencyHandledResult.AGREED : TIMGroupPendencyHandledResult.REFUSED;
        item.handledStatus = stored.handledStatus;
        item.handledResult = stored.handledResult;
        String from = stored.getFromUser();
        if (accept && !g.members.containsKey(from)) {
            join(g, from);
            groupTip(g, current, TIMGroupTipsType.Join, Collections.singletonList(from), null);
            notifyGroupAdd(g, from);
            notifyMemberJoin(g, Collections.singletonList(from));
        }
        groupSystem(g, from, current, accept ? TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE
                : TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE, msg);
        ok(cb);
        flush();
    }

    synchronized void quitGroup(String groupId, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        String me = current;
        if (g.members.get(me).role == TIMGroupMemberRoleType.Owner) {
            fail(cb, ERR_OWNER_CANNOT_QUIT, "the owner cannot quit the group");
            return;
        }
        g.members.remove(me);
        groupTip(g, me, TIMGroupTipsType.Quit, Collections.singletonList(me), null);
        notifyGroupDelete(g.id, me);
        notifyMemberQuit(g, Collections.singletonList(me));
        ok(cb);
        flush();
    }

    synchronized void deleteGroup(String groupId, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (g.members.get(current).role != TIMGroupMemberRoleType.Owner) {
            fail(cb, ERR_NO_PERMISSION, "only the owner dismisses the group");
            return;
        }
        groups.remove(g.id);
        for (Iterator<TIMGroupPendencyItem> it = groupReqs.iterator(); it.hasNext(); ) {
            if (it.next().getGroupId().equals(g.id)) it.remove();
        }
        for (String u : g.members.keySet()) {
            if (!u.equals(current)) groupSystem(g, u, current, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, "");
            notifyGroupDelete(g.id, u);
        }
        ok(cb);
        flush();
    }

    synchronized void inviteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (!isPrivate(g) && !manager(g, current)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner or an admin invites");
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        if (ids != null) {
            for (String u : ids) {
                if (empty(u)) {
                    results.add(new TIMGroupMemberResult(u, 0));
                } else if (g.members.containsKey(u)) {
                    results.add(new TIMGroupMemberResult(u, 2));
                } else if (g.members.size() >= g.maxMember) {
                    results.add(new TIMGroupMemberResult(u, 0));
                } else {
                    join(g, u);
                    added.add(u);
                    results.add(new TIMGroupMemberResult(u, 1));
                }
            }
        }
        if (!added.isEmpty()) {
            groupTip(g, current, TIMGroupTipsType.Join, added, null);
            for (String u : added) {
                groupSystem(g, u, current, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, "");
                notifyGroupAdd(g, u);
            }
            notifyMemberJoin(g, added);
        }
        answer(cb, results);
        flush();
    }

    /** Whether operator may act on target's membership (kick, silence, others' name card). */
    private static boolean outranks(GroupRec g, String operator, String target) {
        MemberRec op = g.members.get(operator);
        MemberRec t = g.members.get(target);
        if (op == null || t == null || operator.equals(target)) return false;
        if (op.role == TIMGroupMemberRoleType.Owner) return true;
        return op.role == TIMGroupMemberRoleType.Admin && t.role == TIMGroupMemberRoleType.Normal;
    }

    synchronized void deleteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (!manager(g, current)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner or an admin removes members");
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        boolean refused = false;
        if (ids != null) {
            for (String u : ids) {
                if (!g.members.containsKey(u)) {
                    results.add(new TIMGroupMemberResult(u, 2));
                } else if (!outranks(g, current, u)) {
                    refused = true;
                    results.add(new TIMGroupMemberResult(u, 0));
                } else {
                    kicked.add(u);
                    results.add(new TIMGroupMemberResult(u, 1));
                }
            }
        }
        if (kicked.isEmpty() && refused) {
            fail(cb, ERR_NO_PERMISSION, "no permission to remove these members");
            return;
        }
        for (String u : kicked) g.members.remove(u);
        if (!kicked.isEmpty()) {
            groupTip(g, current, TIMGroupTipsType.Kick, kicked, kicked);
            for (String u : kicked) {
                groupSystem(g, u, current, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, "");
                notifyGroupDelete(g.id, u);
            }
            notifyMemberQuit(g, kicked);
        }
        answer(cb, results);
        flush();
    }

    synchronized void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (GroupRec g : groups.values()) {
            if (g.members.containsKey(current)) list.add(new TIMGroupBaseInfo(g.id, g.name, g.type, g.face, selfInfo(g, current)));
        }
        answer(cb, list);
    }

    synchronized List<TIMGroupCacheInfo> groupCache(List<String> ids) {
        List<TIMGroupCacheInfo> list = new ArrayList<>();
        if (current == null) return list;
        for (GroupRec g : groups.values()) {
            if (g.members.containsKey(current) && (ids == null || ids.contains(g.id))) list.add(cacheInfo(g, current));
        }
        return list;
    }

    synchronized void getGroupInfo(List<String> ids, boolean memberOnly, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        boolean notMember = false;
        if (ids != null) {
            for (String id : ids) {
                GroupRec g = groups.get(id);
                if (g == null) continue;
                if (memberOnly && !g.members.containsKey(current)) {
                    notMember = true;
                    continue;
                }
                list.add(detail(g));
            }
        }
        if (list.isEmpty() && ids != null && !ids.isEmpty()) {
            fail(cb, notMember ? ERR_NO_PERMISSION : ERR_NO_GROUP, notMember ? "not a member of the group" : "no such group");
            return;
        }
        answer(cb, list);
    }

    synchronized void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        GroupRec g = groupFor(groupId, false, cb);
        if (g == null) return;
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (String u : g.members.keySet()) list.add(memberInfo(g, u));
        answer(cb, list);
    }

    synchronized void searchGroup(String keyword, int pageIndex, int pageSize, TIMValueCallBack<TIMGroupSearchSucc> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String k = nz(keyword).trim().toLowerCase(Locale.ROOT);
        List<TIMGroupDetailInfo> hits = new ArrayList<>();
        if (!k.isEmpty()) {
            for (GroupRec g : groups.values()) {
                if (isPrivate(g)) continue;
                if (g.id.toLowerCase(Locale.ROOT).equals(k) || g.name.toLowerCase(Locale.ROOT).contains(k)) hits.add(detail(g));
            }
        }
        int size = pageSize <= 0 ? 30 : pageSize;
        int from = Math.max(0, pageIndex) * size;
        List<TIMGroupDetailInfo> page = from >= hits.size() ? new ArrayList<>()
                : new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size)));
        answer(cb, new TIMGroupSearchSucc(hits.size(), page));
    }

    private boolean mayEditInfo(GroupRec g) {
        return isPrivate(g) ? g.members.containsKey(current) : manager(g, current);
    }

    synchronized void modifyGroup(String groupId, int field, String value, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (!mayEditInfo(g)) {
            fail(cb, ERR_NO_PERMISSION, "no permission to change the group");
            return;
        }
        if (field == G_NAME) g.name = nz(value);
        else if (field == G_NOTICE) g.notice = nz(value);
        else if (field == G_INTRO) g.intro = nz(value);
        else g.face = nz(value);
        g.lastInfoTime = now();
        groupTip(g, current, TIMGroupTipsType.ModifyGroupInfo, null, null);
        notifyGroupUpdate(g);
        ok(cb);
        flush();
    }

    synchronized void modifyGroupAddOpt(String groupId, TIMGroupAddOpt opt, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (!manager(g, current) || opt == null) {
            fail(cb, opt == null ? ERR_INVALID_PARAM : ERR_NO_PERMISSION, "no permission to change the join option");
            return;
        }
        g.addOpt = opt;
        g.lastInfoTime = now();
        notifyGroupUpdate(g);
        ok(cb);
    }

    synchronized void modifyReceiveOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        g.members.get(current).recvOpt = opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt;
        ok(cb);
    }

    synchronized void setRole(String groupId, String user, TIMGroupMemberRoleType role, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        MemberRec t = g.members.get(user);
        if (g.members.get(current).role != TIMGroupMemberRoleType.Owner || t == null
                || t.role == TIMGroupMemberRoleType.Owner
                || (role != TIMGroupMemberRoleType.Admin && role != TIMGroupMemberRoleType.Normal)) {
            fail(cb, ERR_NO_PERMISSION, "only the owner sets admins among the members");
            return;
        }
        if (t.role != role) {
            t.role = role;
            groupTip(g, current, role == TIMGroupMemberRoleType.Admin ? TIMGroupTipsType.SetAdmin : TIMGroupTipsType.CancelAdmin,
                    Collections.singletonList(user), null);
            notifyMemberUpdate(g, user);
        }
        ok(cb);
        flush();
    }

    synchronized void setSilence(String groupId, String user, long seconds, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        if (!outranks(g, current, user)) {
            fail(cb, ERR_NO_PERMISSION, "no permission to silence this member");
            return;
        }
        g.members.get(user).silenceUntil = seconds <= 0 ? 0 : now() + seconds;
        groupTip(g, current, TIMGroupTipsType.ModifyMemberInfo, Collections.singletonList(user), null);
        notifyMemberUpdate(g, user);
        ok(cb);
        flush();
    }

    synchronized void setNameCard(String groupId, String user, String nameCard, TIMCallBack cb) {
        GroupRec g = groupFor(groupId, true, cb);
        if (g == null) return;
        MemberRec t = g.members.get(user);
        if (t == null || (!current.equals(user) && !outranks(g, current, user))) {
            fail(cb, ERR_NO_PERMISSION, "no permission to change this name card");
            return;
        }
        t.nameCard = nz(nameCard);
        groupTip(g, current, TIMGroupTipsType.ModifyMemberInfo, Collections.singletonList(user), null);
        notifyMemberUpdate(g, user);
        ok(cb);
        flush();
    }

    synchronized void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        List<TIMGroupPendencyItem> mine = new ArrayList<>();
        long unread = 0;
        for (TIMGroupPendencyItem i : groupReqs) {
            GroupRec g = groups.get(i.getGroupId());
            if (g == null || !manager(g, current)) continue;
            mine.add(i);
            if (i.getAddTime() > me.groupReportTime) unread++;
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.seq, a.seq));
        long start = param == null ? 0 : param.timestamp;
        long max = param == null || param.numPerPage <= 0 ? 20 : param.numPerPage;
        List<TIMGroupPendencyItem> page = new ArrayList<>();
        long next = 0;
        for (int k = 0; k < mine.size(); k++) {
            TIMGroupPendencyItem i = mine.get(k);
            if (start > 0 && i.getAddTime() >= start) continue;
            if (page.size() >= max && i.getAddTime() != page.get(page.size() - 1).getAddTime()) {
                next = page.get(page.size() - 1).getAddTime();
                break;
            }
            page.add(i);
        }
        answer(cb, new TIMGroupPendencyListGetSucc(new TIMGroupPendencyMeta(next, me.groupReportTime, unread), page));
    }

    synchronized void reportGroupPendency(long timestamp, TIMCallBack cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        UserRec me = user(current);
        me.groupReportTime = Math.max(me.groupReportTime, toSeconds(timestamp));
        ok(cb);
    }

    // ---------------------------------------------------------------- offline push settings

    synchronized void getPushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        if (current == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        TIMOfflinePushSettings mine = user(current).push;
        TIMOfflinePushSettings s = new TIMOfflinePushSettings();
        s.setEnabled(mine.isEnabled());
        s.setC2cMsgRemindSound(mine.getC2cMsgRemindSound());
        s.setGroupMsgRemindSound(mine.getGroupMsgRemindSound());
        answer(cb, s);
    }

    synchronized void setPushSettings(TIMOfflinePushSettings s) {
        // The settings are only kept; nothing in this class sends an offline push, unlike the IM
        // service, which pushes messages to devices that are offline.
        if (current == null || s == null) return;
        TIMOfflinePushSettings mine = user(current).push;
        mine.setEnabled(s.isEnabled());
        if (s.getC2cMsgRemindSound() != null) mine.setC2cMsgRemindSound(s.getC2cMsgRemindSound());
        if (s.getGroupMsgRemindSound() != null) mine.setGroupMsgRemindSound(s.getGroupMsgRemindSound());
    }

    // ---------------------------------------------------------------- files

    private File blobDir() {
        android.content.Context ctx = TIMManager.getInstance().getContext();
        File base = ctx != null ? ctx.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "tim-store");
        dir.mkdirs();
        return dir;
    }

    /** Copies the file into the store; null when there is no such file. */
    synchronized String storeFile(String path) {
        if (empty(path)) return null;
        File src = new File(path.startsWith("file://") ? path.substring(7) : path);
        if (!src.isFile()) return null;
        String uuid = "tim" + (++seq) + "_" + Long.toHexString(System.nanoTime());
        // The copy goes to the app's cache folder, or the system temp folder when there is no
        // context, and stays on the device, where the SDK uploads files to its cloud storage.
        File dst = new File(blobDir(), uuid);
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return null;
        }
        blobs.put(uuid, dst);
        return uuid;
    }

    synchronized String storeBytes(byte[] data) {
        String uuid = "tim" + (++seq) + "_" + Long.toHexString(System.nanoTime());
        File dst = new File(blobDir(), uuid);
        try {
            Files.write(dst.toPath(), data);
        } catch (IOException e) {
            return null;
        }
        blobs.put(uuid, dst);
        return uuid;
    }

    synchronized long blobSize(String uuid) {
        File f = uuid == null ? null : blobs.get(uuid);
        return f == null ? 0 : f.length();
    }

    synchronized String blobUrl(String uuid) {
        File f = uuid == null ? null : blobs.get(uuid);
        return f == null ? "" : "file://" + f.getAbsolutePath();
    }

    void download(String uuid, String path, TIMCallBack cb) {
        File f;
        synchronized (this) {
            f = uuid == null ? null : blobs.get(uuid);
        }
        if (f == null || !f.isFile() || empty(path)) {
            fail(cb, ERR_NO_FILE, "no such file");
            return;
        }
        try {
            File dst = new File(path);
            if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
            Files.copy(f.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            fail(cb, ERR_NO_FILE, e.getMessage());
            return;
        }
        ok(cb);
    }

    void download(String uuid, TIMValueCallBack<byte[]> cb) {
        File f;
        synchronized (this) {
            f = uuid == null ? null : blobs.get(uuid);
        }
        if (f == null || !f.isFile()) {
            fail(cb, ERR_NO_FILE, "no such file");
            return;
        }
        try {
            answer(cb, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            fail(cb, ERR_NO_FILE, e.getMessage());
        }
    }

    static int[] imageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, o);
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
        return new int[]{Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }
}
