/*
 * Stand-in for the app's backend, which can't be had: what the server keeps, in memory. Users
 * (salted password hashes), sessions, SMS and image codes, friends / follows / blocks and friend
 * requests, groups and talk groups with their members, chat messages and offline queues, posts
 * (dynamics, discover, aim posts) with comments and likes, notices and group notice sendings,
 * uploads, red packets, check-ins, reports and the organisations' admins and news. The school
 * directory (provinces, schools, colleges, classes), the light-app catalogue and the report
 * categories are the server's reference data. All access goes through the store's lock.
 */
package com.telratra.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Store {
    final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    synchronized int id() {
        return ++nextId;
    }

    // ------------------------------------------------------------ users and sessions

    static class User {
        int id;
        String mobile;
        String salt;
        String pwHash;
        String nick = "";
        String name = "";
        String sex = "M";
        String signature = "";
        String avatar = "";
        String background = "";
        String email = "";
        String birthday = "";
        int schoolId;
        int collegeId;
        int classId;
        String joinYear = "";
        boolean schoolVerified;
        String studentKey = "";
        int money;
        long created = System.currentTimeMillis();
        final Map<String, String> settings = new LinkedHashMap<>();
        final Set<Integer> friends = new LinkedHashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<Integer> blocks = new LinkedHashSet<>();
        final Set<Integer> orgFollowing = new LinkedHashSet<>();
        /** Users whose new messages this user does not want pushed (push/shield/for/user). */
        final Set<Integer> pushShielded = new LinkedHashSet<>();
        final List<Integer> apps = new ArrayList<>();
        final Map<String, List<Integer>> friendGroups = new LinkedHashMap<>();
        long lastCheckin;
        int checkinDays;
        /** The reward of the last check-in (网薪), with the share reward once shared. */
        int lastReward;
        /** The day (epoch day) the user last shared a check-in to the dynamics. */
        long lastCheckinShare;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    synchronized User user(int id) {
        return users.get(id);
    }

    User userByToken(String token) {
        if (token == null) return null;
        Integer id = sessions.get(token);
        return id == null ? null : user(id);
    }

    synchronized User createUser(String mobile, String password) {
        User u = new User();
        u.id = id() + 100000;
        u.mobile = mobile;
        setPassword(u, password);
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.money = 100;
        users.put(u.id, u);
        return u;
    }

    void setPassword(User u, String password) {
        byte[] s = new byte[12];
        random.nextBytes(s);
        u.salt = java.util.Base64.getEncoder().encodeToString(s);
        u.pwHash = hash(u.salt, password);
    }

    boolean checkPassword(User u, String password) {
        return password != null && u.pwHash != null && u.pwHash.equals(hash(u.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newSession(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        sessions.put(token, u.id);
        return token;
    }

    void endSession(String token) {
        if (token != null) sessions.remove(token);
    }

    // ------------------------------------------------------------ codes (SMS, image)

    static class Code {
        String value;
        long expires;
        boolean checked;
    }

    /** purpose + ":" + mobile -> SMS code */
    final Map<String, Code> smsCodes = new ConcurrentHashMap<>();
    /** sign -> image code text */
    final Map<String, String> captchas = new ConcurrentHashMap<>();

    String newSmsCode(String purpose, String mobile) {
        Code c = new Code();
        c.value = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        smsCodes.put(purpose + ":" + mobile, c);
        System.out.println("backend SMS: to " + mobile + " (" + purpose + ") code " + c.value);
        return c.value;
    }

    /** True when the code matches and has not expired; marks it checked. */
    boolean checkSmsCode(String purpose, String mobile, String code) {
        Code c = smsCodes.get(purpose + ":" + mobile);
        if (c == null || code == null || c.expires < System.currentTimeMillis() || !c.value.equals(code.trim())) {
            return false;
        }
        c.checked = true;
        return true;
    }

    /** A code checked before (register-check-code) still valid for the last step. */
    boolean codeChecked(String purpose, String mobile) {
        Code c = smsCodes.get(purpose + ":" + mobile);
        return c != null && c.checked && c.expires >= System.currentTimeMillis();
    }

    void useCode(String purpose, String mobile) {
        smsCodes.remove(purpose + ":" + mobile);
    }

    // ------------------------------------------------------------ friend requests

    static class FriendRequest {
        int id;
        int from;
        int to;
        String message = "";
        int status; // 0 waiting, 1 accepted, 2 refused
        long time = System.currentTimeMillis();
    }

    final Map<Integer, FriendRequest> friendRequests = new LinkedHashMap<>();

    // ------------------------------------------------------------ groups and talk groups

    static class Group {
        int id;
        int talkId;
        String name;
        String intro = "";
        String avatar = "";
        int kind = 2; // 1 institution (official), 2 public group
        int owner;
        int schoolId;
        int joinCheck = 1; // 1 anyone may join, 2 owner approves
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        final Set<Integer> mutedBy = new LinkedHashSet<>();
        final Set<Integer> noticeMutedBy = new LinkedHashSet<>();
        final List<Integer> apps = new ArrayList<>();
        String notice = "";
        long created = System.currentTimeMillis();
    }

    static class GroupApply {
        int id;
        int groupId;
        int userId;
        int inviter;
        String message = "";
        int status; // 0 waiting, 1 accepted, 2 refused
        long time = System.currentTimeMillis();
    }

    static class TalkGroup {
        int id;
        String name;
        String avatar = "";
        int owner;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> mutedBy = new LinkedHashSet<>();
        long created = System.currentTimeMillis();
    }

    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, GroupApply> groupApplies = new LinkedHashMap<>();
    final Map<Integer, TalkGroup> talkGroups = new LinkedHashMap<>();

    /** A file of the cloud disk (ydfs): in its owner's disk (groupId 0) or shared to a group. */
    static class CloudFile {
        int fid;
        int owner;
        int groupId;
        String name;
        String path;
        String fileId = "";
        long size;
        int down;
        int view;
        String origin = "";
        long created = System.currentTimeMillis();
        long shared;
    }

    final Map<Integer, CloudFile> cloudFiles = new LinkedHashMap<>();

    synchronized Group groupByTalkId(int talkId) {
        for (Group g : groups.values()) if (g.talkId == talkId) return g;
        return null;
    }

    // ------------------------------------------------------------ chat

    static class ChatMsg {
        String messageId;
        int poster;
        int touser = -1;
        int togroup = -1;
        long time;
        /** The event as pushed to the receivers (order MSG ...). */
        com.google.gson.JsonObject event;
    }

    final Map<String, ChatMsg> chat = new LinkedHashMap<>();
    /** user -> message ids not yet acknowledged by that user. */
    final Map<Integer, List<String>> offline = new HashMap<>();

    synchronized void queue(int user, String messageId) {
        offline.computeIfAbsent(user, k -> new ArrayList<>()).add(messageId);
    }

    synchronized List<ChatMsg> pending(int user) {
        List<ChatMsg> out = new ArrayList<>();
        for (String id : offline.getOrDefault(user, new ArrayList<>())) {
            ChatMsg m = chat.get(id);
            if (m != null) out.add(m);
        }
        return out;
    }

    synchronized void ack(int user, Collection<String> messageIds) {
        List<String> q = offline.get(user);
        if (q != null) q.removeAll(messageIds);
    }

    // ------------------------------------------------------------ posts

    static class Comment {
        int id;
        int postId;
        int userId;
        int toUserId;
        int replyTo;
        String content;
        long time = System.currentTimeMillis();
    }

    static class Post {
        int id;
        String kind; // dynamic, discover, aim, checkin, forum
        int userId;
        int groupId;
        String title = "";
        String content = "";
        final List<String> images = new ArrayList<>();
        String video = "";
        int privacy;
        /** When set, only these users (and the author) see the post. */
        final Set<Integer> toUsers = new LinkedHashSet<>();
        String address = "";
        String lat = "";
        String lng = "";
        int topicId;
        String shareTitle = "";
        String shareUrl = "";
        String shareImage = "";
        long time = System.currentTimeMillis();
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> downs = new LinkedHashSet<>();
        final Set<Integer> bored = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int shares;
        int views;
        /** Forum posts: the boards (board ids) published to, first the post's own. */
        final List<Integer> boards = new ArrayList<>();
    }

    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();

    synchronized List<Post> posts(String kind) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (p.kind.equals(kind)) out.add(0, p);
        return out;
    }

    // ------------------------------------------------------------ notices

    static class Notice {
        int id;
        int userId;
        int fromUser;
        int groupId;
        String type; // system, group, public, comment, like
        String title = "";
        String content = "";
        final List<String> images = new ArrayList<>();
        boolean read;
        long time = System.currentTimeMillis();
        /** The aim post the notice is about (0: none); the aim inbox holds these. */
        int postId;
        /** The receiver has silenced the notices of this post. */
        boolean silenced;
        /** The group notice sending that brought it (0: none). */
        int sendId;
    }

    final Map<Integer, Notice> notices = new LinkedHashMap<>();

    /** A notice that a group's owner or admin sent to the members of the groups picked. */
    static class NoticeSending {
        int id;
        int from;
        final List<Integer> groups = new ArrayList<>();
        String content = "";
        String image = "";
        long time = System.currentTimeMillis();
    }

    final Map<Integer, NoticeSending> sendings = new LinkedHashMap<>();

    synchronized Notice notice(int userId, int fromUser, String type, String title, String content) {
        Notice n = new Notice();
        n.id = id();
        n.userId = userId;
        n.fromUser = fromUser;
        n.type = type;
        n.title = title;
        n.content = content;
        notices.put(n.id, n);
        return n;
    }

    // ------------------------------------------------------------ uploads

    static class Upload {
        String id;
        String type;
        byte[] data;
        int owner;
    }

    final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    String saveUpload(int owner, Req.Part part) {
        Upload u = new Upload();
        String ext = ".bin";
        String t = part.contentType == null ? "" : part.contentType.toLowerCase();
        String fn = part.fileName == null ? "" : part.fileName.toLowerCase();
        if (t.contains("jpeg") || fn.endsWith(".jpg") || fn.endsWith(".jpeg")) ext = ".jpg";
        else if (t.contains("png") || fn.endsWith(".png")) ext = ".png";
        else if (t.contains("gif") || fn.endsWith(".gif")) ext = ".gif";
        else if (t.contains("mp4") || fn.endsWith(".mp4")) ext = ".mp4";
        else if (fn.endsWith(".spx")) ext = ".spx";
        u.id = Integer.toString(id()) + ext;
        u.type = part.contentType == null || part.contentType.isEmpty() ? "application/octet-stream" : part.contentType;
        u.data = part.data;
        u.owner = owner;
        uploads.put(u.id, u);
        return u.id;
    }

    // ------------------------------------------------------------ red packets

    static class RedPacket {
        int id;
        int sender;
        int toUser;
        int toGroup;
        int total;
        int count;
        int kind; // 1 one person, 2 lucky (random shares), 3 equal shares
        String message = "";
        long time = System.currentTimeMillis();
        final LinkedHashMap<Integer, Integer> taken = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Long> takenTime = new LinkedHashMap<>();
        /** The receivers' answers to the packet's question. */
        final Map<Integer, String> answers = new HashMap<>();
    }

    static class Transfer {
        int id;
        int from;
        int to;
        int amount;
        String message = "";
        long time = System.currentTimeMillis();
    }

    final Map<Integer, RedPacket> redPackets = new LinkedHashMap<>();
    final Map<Integer, Transfer> transfers = new LinkedHashMap<>();

    // ------------------------------------------------------------ reference data

    static class School {
        int id;
        int provinceId;
        String name;
        final Map<Integer, String> colleges = new LinkedHashMap<>();
        /** college id -> class id -> class name */
        final Map<Integer, Map<Integer, String>> classes = new LinkedHashMap<>();
    }

    static class LightApp {
        int id;
        String name;
        String category;
        String intro;
        /** who made the app: the app square's company (企业) */
        String maker;
        int users;
        final List<String> comments = new ArrayList<>();
    }

    final Map<Integer, String> provinces = new LinkedHashMap<>();
    final Map<Integer, School> schools = new LinkedHashMap<>();
    final Map<Integer, LightApp> lightApps = new LinkedHashMap<>();

    /** A news item that an organisation's admin published; the organisation's home page lists it. */
    static class OrgNews {
        int id;
        int orgId;
        int author;
        String title;
        String summary;
        long time = System.currentTimeMillis();
    }

    /** organisation (school or college) id -> the users who administer it and publish its news */
    final Map<Integer, Set<Integer>> orgAdmins = new HashMap<>();
    final Map<Integer, OrgNews> orgNews = new LinkedHashMap<>();

    Store() {
        String[][] dir = {
                {"北京", "北京大学", "清华大学", "北京师范大学"},
                {"上海", "复旦大学", "上海交通大学", "华东师范大学"},
                {"广东", "中山大学", "华南理工大学"},
                {"江苏", "南京大学", "东南大学"},
        };
        String[] colleges = {"计算机学院", "数学学院", "外国语学院"};
        int p = 1;
        for (String[] row : dir) {
            provinces.put(p, row[0]);
            for (int i = 1; i < row.length; i++) {
                School s = new School();
                s.id = p * 100 + i;
                s.provinceId = p;
                s.name = row[i];
                int c = 1;
                for (String cn : colleges) {
                    int cid = s.id * 10 + c++;
                    s.colleges.put(cid, cn);
                    Map<Integer, String> cl = new LinkedHashMap<>();
                    for (int k = 1; k <= 2; k++) cl.put(cid * 10 + k, cn.substring(0, 2) + "20" + (20 + k) + "级" + k + "班");
                    s.classes.put(cid, cl);
                }
                schools.put(s.id, s);
            }
            p++;
        }
        // 东南大学's 外国语学院 has more classes than a page of the class list (20).
        Map<Integer, String> many = schools.get(402).classes.get(4023);
        for (int k = 3; k <= 25; k++) many.put(402300 + k, "外国2023级" + k + "班");
        String[][] apps = {
                {"课表", "学习", "查看本学期的课表", "教务处"},
                {"成绩查询", "学习", "查询各科成绩", "教务处"},
                {"校园地图", "生活", "校园地点与路线", "校园开发者"},
                {"失物招领", "生活", "发布与认领失物", "校园开发者"},
                {"投票", "工具", "发起与参加投票", "校园开发者"},
                {"问卷", "工具", "填写与统计问卷", "教务处"},
        };
        int a = 1;
        for (String[] row : apps) {
            LightApp la = new LightApp();
            la.id = a++;
            la.name = row[0];
            la.category = row[1];
            la.intro = row[2];
            la.maker = row[3];
            lightApps.put(la.id, la);
        }
    }

    synchronized School school(int id) {
        return schools.get(id);
    }

    synchronized School schoolOfCollege(int collegeId) {
        for (School s : schools.values()) if (s.colleges.containsKey(collegeId)) return s;
        return null;
    }

    // ------------------------------------------------------------ step count, classroom beacons

    /** user id -> day (epoch day) -> steps of that day (each upload adds to it) */
    final Map<Integer, Map<Long, Integer>> steps = new HashMap<>();

    // ------------------------------------------------------------ reports

    /** Report categories (reference data): kind 1 a page (url), kind 2 a user; id -> name. */
    final Map<Integer, Map<Integer, String>> reportCategories = new HashMap<>();

    /** A report a user made: of a page (url) or of a user (toUser), with its pictures. */
    static class Report {
        int id;
        int from;
        int category;
        String url = "";
        int toUser;
        String content = "";
        final List<String> images = new ArrayList<>();
        long time = System.currentTimeMillis();
    }

    final List<Report> reports = new ArrayList<>();

    {
        String[][] cats = {{"垃圾广告", "色情低俗", "违法信息", "谣言诈骗", "其他"},
                {"冒充他人", "骚扰谩骂", "色情低俗", "诈骗", "其他"}};
        for (int k = 0; k < cats.length; k++) {
            Map<Integer, String> m = new LinkedHashMap<>();
            for (int i = 0; i < cats[k].length; i++) m.put((k + 1) * 100 + i + 1, cats[k][i]);
            reportCategories.put(k + 1, m);
        }
    }

    /** A classroom's iBeacon and the course held there (reference data); a shake finds it. */
    static class Beacon {
        int id;
        String uuid;
        int major;
        int minor;
        String course;
        /** users who signed in to the course through its roll-call page */
        final Set<Integer> signedIn = new LinkedHashSet<>();
    }

    final Map<Integer, Beacon> beacons = new LinkedHashMap<>();

    /** user id -> light apps opened lately (ids, newest first) */
    final Map<Integer, List<Integer>> viewHistory = new HashMap<>();

    /** A recommended campus event (reference data): running from start to end. */
    static class Event {
        int id;
        String title;
        String intro;
        String organizer;
        long start;
        long end;
    }

    final Map<Integer, Event> events = new LinkedHashMap<>();

    {
        String[][] ev = {{"迎新晚会", "新生入学迎新文艺晚会", "校学生会", "-3", "4"},
                {"读书月", "读书月主题征文与分享", "图书馆", "-10", "20"},
                {"秋季运动会", "报名参加秋季运动会", "体育部", "5", "7"}};
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        for (int i = 0; i < ev.length; i++) {
            Event e = new Event();
            e.id = i + 1;
            e.title = ev[i][0];
            e.intro = ev[i][1];
            e.organizer = ev[i][2];
            e.start = now + Long.parseLong(ev[i][3]) * day;
            e.end = now + Long.parseLong(ev[i][4]) * day;
            events.put(e.id, e);
        }
    }

    {
        String[] courses = {"高等数学", "大学英语", "程序设计基础"};
        for (int i = 0; i < courses.length; i++) {
            Beacon b = new Beacon();
            b.id = i + 1;
            b.uuid = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
            b.major = 10001;
            b.minor = i + 1;
            b.course = courses[i];
            beacons.put(b.id, b);
        }
    }
}
