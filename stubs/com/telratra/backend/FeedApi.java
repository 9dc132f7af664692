/*
 * Stand-in for the app's backend, which can't be had: the feed calls. Dynamics / discover posts
 * (publish with text, photos, place and range; lists, detail, comments, likes and "sad faces",
 * delete), aim posts of the MM domain (list, video list, like, publish with photo or video, own
 * posts, topics, user info, "not interested", share and log records, inbox), the daily check-in
 * (question, answer with its reward, feeds, bonus) and the BBS side of senior publish (areas,
 * blocks, upload, post, own and joined posts). Posts, comments and likes are kept in the Store.
 */
package com.telratra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static com.telratra.backend.Res.arr;
import static com.telratra.backend.Res.obj;

/**
 * Serves the feed, check-in, aim-post, inbox and forum calls by reading and changing posts,
 * comments, likes and notices in the shared Store; register maps each path, often several aliases
 * with different parameter names, to one handler. Handlers take the caller from q.user(), check
 * visible (the author always sees a post, a blocked user never does, privacy 2 hides it from
 * others, then chosen users, then friends), change the Store inside synchronized(store), and build
 * Gson replies with postJson, aim or commentJson. Check-in state lives on the user: grantCheckin
 * keeps a day streak worth 5 plus at most 7 money, and shareCheckin adds 10 once a day.
 */
class FeedApi {
    final Api api;
    final Store store;

    FeedApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register(BackendServer.Router r) {
        // ---- dynamics / discover (v3)
        r.add("/api/v3/publish/dynamic", q -> publish(q, "dynamic", "releaseDynamicEt", "visibleScope"));
        r.add("/api/v3/add/discover", q -> publish(q, "dynamic", "releaseContent", "privacy"));
        r.add("/api/v3/add/share/discover", q -> publish(q, "dynamic", "releaseContent", "privacy"));
        r.add("/api/v3/discover/list", q -> list(q, 0));
        r.add("/api/v3/discover/list/new/version", q -> list(q, 0));
        r.add("/api/v3/my/discover/list", q -> list(q, q.num("userId", q.user().id)));
        r.add("/v3/feeds/user", q -> list(q, q.num("userId", 0) > 0 ? q.num("userId", 0) : q.user().id));
        r.add("/v3/feeds/topic", q -> list(q, 0));
        r.add("/v3/feeds/checkin", q -> list(q, -1));
        r.add("/api/v3/organizat/dynamic", q -> list(q, q.num("userId", q.user().id)));
        r.add("/api/v3/dynamic/about/me", this::aboutMe);
        r.add("/api/v3/comment/about/me", this::aboutMe);
        r.add("/api/v3/comment/message/list", this::aboutMe);
        r.add("/api/v3/groups/dynamic", this::groupDynamic);
        r.add("/api/v3/discover/detail", q -> {
            Store.Post p = post(q, "discoverId");
            if (!visible(p, q.user())) throw new ApiError(101, "没有权限");
            JsonObject o = postJson(q, p, q.user());
            o.add("data", o.deepCopy()); // DiscoverDetailActivity reads the post under "data"
            return o;
        });
        r.add("/api/v3/add/comments", q -> comment(q, "pageDiscoverydetailEt", "toUserId", "commentId", "id"));
        r.add("/api/v3/discover/comments", q -> comment(q, "pageDiscoverydetailEt", "otherUserId", "otherReviewId", "id"));
        r.add("/api/v3/delete/comments", q -> deleteComment(q, "id", "commentId"));
        r.add("/api/v3/discover/re/view/delete", q -> deleteComment(q, "feedsId", "reviewid"));
        r.add("/api/v3/add/ups", q -> mark(q, true));
        r.add("/api/v3/discover/up", q -> mark(q, true));
        r.add("/api/v3/add/downs", q -> mark(q, false));
        r.add("/api/v3/discover/sad/face", q -> mark(q, false));
        r.add("/api/v3/delete/dynamic", this::deletePost);
        r.add("/api/v3/discover/delete", this::deletePost);
        // ---- check-in
        r.add("/api/v4/checkin/question", this::checkinQuestion);
        r.add("/api/v4/checkin/callback", this::checkinQuestion);
        r.add("/api/v4/checkin/answer", this::checkinAnswer);
        r.add("/api/v3/get/checkin/question/new", this::checkinQuestion);
        r.add("/api/v3/get/checkin/bonus", this::checkinBonus);
        r.add("/api/v3/get/checkin/feeds", q -> list(q, -1));
        // ---- aim posts (MM domain)
        r.add("/news/index/index", this::aimList);
        r.add("/news/index/index2", this::aimList);
        r.add("/news/index/index3", this::aimList);
        r.add("/news/index/history", this::aimList);
        r.add("/news/list/news", this::aimList);
        r.add("/article/index/index", this::aimOwn);
        r.add("/article/index/add", this::aimPublish);
        r.add("/article/index/del", this::aimDelete);
        r.add("/news/like/click", this::aimLike);
        r.add("/news/bore/add", this::aimBore);
        r.add("/news/share/record", this::aimShare);
        r.add("/system/log/add", q -> obj("status", true));
        r.add("/user/info2", this::aimUser);
        r.add("/topic/index/index", this::topics);
        r.add("/topic/index/show", this::topic);
        r.add("/message/inbox/unreadCount", q -> unread(q.user())); // AimFragment reads the number as "data"
        r.add("/message/inbox/isNew", q -> obj("isNew", unread(q.user()) > 0 ? 1 : 0));
        r.add("/message/inbox/list", this::inbox);
        r.add("/message/inbox/index", this::inbox);
        r.add("/message/inbox/del", this::inboxDelete);
        r.add("/message/inbox/clearAll", this::inboxClear);
        r.add("/message/inbox/setSilence", this::inboxSilence);
        // ---- BBS (senior publish, interaction tab)
        r.add("/api/forum/config", q -> arr(obj("title", "校园", "url", q.base() + "/forum/school"),
                obj("title", "话题", "url", q.base() + "/forum/topic")));
        r.add("/api/org/getMyOrgs", this::myOrgs);
        r.add("/api/board/list", this::boards);
        r.add("/tools/upload/getToken", q -> obj("token", q.user() == null ? "" : q.token()));
        r.add("/tools/upload/index", this::bbsUpload);
        r.add("/api/post/advanced", this::bbsPost);
        r.add("/api/my/postList", q -> bbsList(q, q.user().id, false));
        r.add("/api/user/postList", q -> bbsList(q, q.num("userId", q.num("user_id", q.user().id)), false));
        r.add("/api/my/joinedList", q -> bbsList(q, q.user().id, true));
        r.add("/api/my/delPost", this::bbsDelete);
        r.add("/news/h5/{id}", this::aimPage);
        r.add("/forum/{page}", q -> Res.html("<html><body><h3>" + q.str("page") + "</h3></body></html>"));
    }

    // ================================================================ shapes

    JsonObject userBrief(Req q, int id) {
        Store.User u = store.user(id);
        return obj("user_id", id, "nick", u == null ? "" : u.nick, "name", u == null ? "" : u.nick,
                "avatar", api.avatar(q, u));
    }

    JsonObject commentJson(Req q, Store.Comment c) {
        Store.User u = store.user(c.userId);
        Store.User to = store.user(c.toUserId);
        return obj("id", c.id, "content", c.content, "create_time", c.time / 1000, "nick", u == null ? "" : u.nick,
                "user_id", c.userId, "avatar", api.avatar(q, u), "to_userid", c.toUserId,
                "toNick", to == null ? null : to.nick, "commentId", String.valueOf(c.id), "userId", String.valueOf(c.userId),
                "userName", u == null ? "" : u.nick, "toUserId", to == null ? null : String.valueOf(c.toUserId),
                "toUserName", to == null ? null : to.nick);
    }

    JsonObject postJson(Req q, Store.Post p, Store.User me) {
        Store.User u = store.user(p.userId);
        JsonArray images = new JsonArray();
        for (String id : p.images) {
            String url = api.url(q, id);
            images.add(obj("o", url, "s", url, "b", url));
        }
        JsonArray up = new JsonArray(), uplist = new JsonArray(), down = new JsonArray(), downlist = new JsonArray();
        for (int id : p.likes) {
            up.add(String.valueOf(id));
            uplist.add(userBrief(q, id));
        }
        for (int id : p.downs) {
            down.add(String.valueOf(id));
            downlist.add(userBrief(q, id));
        }
        JsonArray comments = new JsonArray();
        for (Store.Comment c : p.comments) comments.add(commentJson(q, c));
        JsonArray upList = new JsonArray(), downList = new JsonArray();
        for (int id : p.likes) upList.add(obj("userId", String.valueOf(id), "userName", nick(id)));
        for (int id : p.downs) downList.add(obj("userId", String.valueOf(id), "userName", nick(id), "toUserId", String.valueOf(id)));
        JsonObject circle = obj("userId", p.userId, "name", u == null ? "" : u.nick, "userAvatar", api.avatar(q, u),
                "createAt", Api.date(p.time), "visibleScope", !p.toUsers.isEmpty() ? 1 : p.privacy == 0 ? 2 : p.privacy == 2 ? 3 : 0,
                "hiddenAddress", 0, "toUserIds", p.toUsers.toString().replaceAll("[\\[\\] ]", ""),
                "shareObj", obj("shareTitle", p.shareTitle, "shareContent", "", "shareUrl", p.shareUrl,
                        "shareImage", p.shareImage, "shareSource", ""),
                "upCount", p.likes.size(), "downCount", p.downs.size(), "hasMoreComments", false,
                "upList", upList, "downList", downList, "commentUserList", comments, "toUserList", new JsonArray());
        JsonObject o = obj("_id", p.id, "id", p.id, "kind", 1, "privacy", p.privacy, "lng", num(p.lng), "lat", num(p.lat),
                "content", p.content, "source", 0, "user_id", p.userId, "nick", u == null ? "" : u.nick,
                "avatar", api.avatar(q, u), "address", p.address, "create_time", p.time / 1000,
                "share", p.shareUrl.isEmpty() ? 0 : 1,
                "shareObject", obj("shareTitle", p.shareTitle, "shareContent", "", "shareUrl", p.shareUrl,
                        "shareImage", p.shareImage, "shareSource", ""),
                "images", images, "up", up, "uplist", uplist, "down", down, "downlist", downlist,
                "comments", comments, "to_userids", new JsonArray(),
                "isUp", me != null && p.likes.contains(me.id) ? 1 : 0);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : circle.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    String nick(int id) {
        Store.User u = store.user(id);
        return u == null ? "" : u.nick;
    }

    static double num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Store.Post post(Req q, String name) throws ApiError {
        Store.Post p = store.posts.get(q.needNum(name));
        if (p == null) throw new ApiError(101, "内容不存在或已删除");
        return p;
    }

    /** Whether me may see p: public (0), friends (1: friends of the author), private (2). */
    boolean visible(Store.Post p, Store.User me) {
        if (p.userId == me.id) return true;
        Store.User u = store.user(p.userId);
        if (u != null && u.blocks.contains(me.id)) return false;
        if (p.privacy == 2) return false;
        if (!p.toUsers.isEmpty()) return p.toUsers.contains(me.id);
        if (p.privacy == 1) return u != null && u.friends.contains(me.id);
        return true;
    }

    // ================================================================ dynamics

    Object publish(Req q, String kind, String textField, String privacyField) throws ApiError {
        Store.User me = q.user();
        Store.Post p = new Store.Post();
        p.kind = q.num("kind", 1) == 2 ? "checkin" : kind;
        p.userId = me.id;
        p.content = q.str(textField, "");
        p.privacy = q.num(privacyField, 0);
        for (String id : q.str("toUserIds", "").split(",")) if (id.trim().matches("\\d+")) p.toUsers.add(Integer.parseInt(id.trim()));
        if (privacyField.equals("visibleScope")) {
            // ReleaseDynamicActivity's scopes: 0 friends, 1 chosen friends, 2 the whole site, 3 only me
            int scope = p.privacy;
            p.privacy = scope == 2 ? 0 : scope == 3 ? 2 : 1;
            if (scope != 1) p.toUsers.clear();
        } else if (p.privacy == 1 && p.toUsers.isEmpty()) {
            p.privacy = 0;
        }
        if (p.toUsers.size() == 1 && p.toUsers.contains(me.id)) {
            p.toUsers.clear();
            p.privacy = 2;
        }
        p.address = q.str("address", q.str("releaseCity", ""));
        p.lat = q.str("lat", "");
        p.lng = q.str("lng", "");
        p.shareTitle = q.str("shareTitle", "");
        p.shareUrl = q.str("shareUrl", "");
        p.shareImage = q.str("shareImage", "");
        for (Req.Part part : q.files) p.images.add(store.saveUpload(me.id, part));
        if (p.content.trim().isEmpty() && p.images.isEmpty() && p.shareUrl.isEmpty()) throw ApiError.param("发布内容不能为空");
        synchronized (store) {
            p.id = store.id();
            store.posts.put(p.id, p);
            if (p.kind.equals("checkin") && me.lastCheckin != today()) p.title = "获得" + grantCheckin(me) + "网薪";
            else if (p.kind.equals("checkin") && me.lastCheckinShare != today()) p.title = "分享获得" + shareCheckin(me) + "网薪";
        }
        JsonObject o = postJson(q, p, me);
        o.addProperty("feedId", p.id);
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        return o;
    }

    /** userId 0: the feed (own and visible posts of others); -1: check-in posts; else that user's posts. */
    Object list(Req q, int userId) throws ApiError {
        Store.User me = q.user();
        int limit = Math.max(1, q.num("page_num", q.num("p3", q.num("limit", 20))));
        int before = q.num("lastItem", q.num("comparedId", q.num("compareId", q.num("since_id", 0))));
        String topic = q.path.startsWith("/v3/feeds/topic") ? "#" + q.str("content", "") + "#" : "";
        boolean newer = "1".equals(q.str("direction"));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts(userId == -1 ? "checkin" : "dynamic")) {
                if (userId > 0 && p.userId != userId) continue;
                if (!topic.isEmpty() && !p.content.contains(topic)) continue;
                if (!visible(p, me)) continue;
                if (before > 0 && (newer ? p.id <= before : p.id >= before)) continue;
                list.add(postJson(q, p, me));
                if (list.size() >= limit) break;
            }
        }
        return obj("list", list, "imageServer", "", "bgImgUrl", "", "msgCount", String.valueOf(store.notices.values().stream()
                .filter(n -> n.userId == me.id && n.postId == 0 && !n.read && (n.type.equals("like") || n.type.equals("comment"))).count()), "havenext", list.size() >= limit ? 1 : 0,
                "lastItem", list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("_id").getAsInt());
    }

    Object aboutMe(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("dynamic")) {
                if (p.userId != me.id) continue;
                for (Store.Comment c : p.comments) {
                    if (c.userId == me.id) continue;
                    JsonObject o = commentJson(q, c);
                    o.add("feed", postJson(q, p, me));
                    o.addProperty("feedsId", p.id);
                    list.add(o);
                }
            }
        }
        return obj("list", list, "havenext", 0);
    }

    Object groupDynamic(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groups.get(q.needNum("groupId"));
        if (g == null) throw new ApiError(101, "群不存在");
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("dynamic")) if (g.members.contains(p.userId) && visible(p, me)) list.add(postJson(q, p, me));
        }
        return obj("list", list, "havenext", 0);
    }

    Object comment(Req q, String text, String toUser, String replyTo, String postId) throws ApiError {
        Store.User me = q.user();
        Store.Post p = post(q, postId);
        if (!visible(p, me)) throw new ApiError(101, "没有权限");
        String content = q.need(text);
        Store.Comment c = new Store.Comment();
        synchronized (store) {
            c.id = store.id();
            c.postId = p.id;
            c.userId = me.id;
            c.toUserId = q.num(toUser, 0);
            c.replyTo = q.num(replyTo, 0);
            c.content = content;
            p.comments.add(c);
            store.comments.put(c.id, c);
            if (p.userId != me.id) store.notice(p.userId, me.id, "comment", "评论", me.nick + "：" + content);
            if (c.toUserId > 0 && c.toUserId != p.userId && c.toUserId != me.id) {
                store.notice(c.toUserId, me.id, "comment", "回复", me.nick + "：" + content);
            }
        }
        JsonObject o = commentJson(q, c);
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        return o;
    }

    Object deleteComment(Req q, String postField, String commentField) throws ApiError {
        Store.User me = q.user();
        Store.Post p = post(q, postField);
        synchronized (store) {
            Store.Comment c = store.comments.get(q.needNum(commentField));
            if (c == null || c.postId != p.id) throw ApiError.param("评论不存在");
            if (c.userId != me.id && p.userId != me.id) throw new ApiError(101, "没有权限");
            p.comments.remove(c);
            store.comments.remove(c.id);
        }
        return obj("status", 1, "result", 1);
    }

    /** Toggles a like (up) or a sad face (down). */
    Object mark(Req q, boolean up) throws ApiError {
        Store.User me = q.user();
        Store.Post p = post(q, "feedsId");
        if (!visible(p, me)) throw new ApiError(101, "没有权限");
        boolean on;
        synchronized (store) {
            java.util.Set<Integer> set = up ? p.likes : p.downs;
            on = set.add(me.id);
            if (!on) set.remove(me.id);
            if (on && up && p.userId != me.id) store.notice(p.userId, me.id, "like", "赞", me.nick + " 赞了你的动态");
        }
        return obj("status", up || on ? 1 : 2, "result", 1, "insert", on, "isUp", on ? 1 : 0, "count", up ? p.likes.size() : p.downs.size());
    }

    Object deletePost(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = post(q, "feedsId");
        if (p.userId != me.id) throw new ApiError(101, "只能删除自己的动态");
        synchronized (store) {
            store.posts.remove(p.id);
        }
        return obj("status", 1, "result", 1);
    }

    // ================================================================ check-in

    private static final String[][] QUESTIONS = {
            {"你今天的心情如何？", "1", "开心", "平静", "有点累"},
            {"你最常用的学习方式是？", "1", "看书", "上网课", "小组讨论"},
            {"你每天运动多久？", "1", "不运动", "半小时以内", "一小时以上"},
    };

    private static long today() {
        return LocalDate.now(ZoneId.systemDefault()).toEpochDay();
    }

    Object checkinQuestion(Req q) throws ApiError {
        Store.User me = q.user();
        int n = (int) (today() % QUESTIONS.length);
        String[] qq = QUESTIONS[n];
        JsonArray options = new JsonArray();
        for (int i = 2; i < qq.length; i++) options.add(obj("id", String.valueOf(n * 10 + i - 1), "questionId", String.valueOf(n + 1), "content", qq[i]));
        JsonArray records = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("checkin")) {
                if (LocalDate.ofEpochDay(today()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() > p.time) continue;
                Store.User u = store.user(p.userId);
                records.add(obj("id", String.valueOf(p.id), "nick", u == null ? "" : u.nick, "avatar", api.avatar(q, u), "reward", p.title));
            }
        }
        return obj("isChecked", me.lastCheckin == today(), "has_survey", me.lastCheckin != today(), "records", records,
                "survey", obj("question", obj("id", String.valueOf(n + 1), "title", qq[0], "type", qq[1], "option", options)));
    }

    /** What sharing the day's check-in to the dynamics earns (网薪), once a day; the answer's reward dialog promises it. */
    static final int SHARE_REWARD = 10;

    /** One check-in a day: its reward goes to the user's money. */
    Object checkinAnswer(Req q) throws ApiError {
        Store.User me = q.user();
        int n = (int) (today() % QUESTIONS.length);
        String option = q.str("optionId", q.str("option_id", q.str("answer", q.str("id", ""))));
        if (option == null || option.isEmpty()) throw ApiError.param("请选择答案");
        int money;
        synchronized (store) {
            if (me.lastCheckin == today()) throw new ApiError(101, "今天已经签到过了");
            money = grantCheckin(me);
            Store.Post p = new Store.Post();
            p.id = store.id();
            p.kind = "checkin";
            p.userId = me.id;
            p.content = QUESTIONS[n][0] + " " + option;
            p.title = "获得" + money + "网薪";
            store.posts.put(p.id, p);
        }
        // CheckinQuestionActivity shows experience as the share reward (分享到动态奖励网薪)
        return obj("money", money, "experience", SHARE_REWARD);
    }

    /** Checks the user in for today: the day's reward (5 + days in a row, at most 12) goes to the user's money. */
    int grantCheckin(Store.User me) {
        me.checkinDays = me.lastCheckin == today() - 1 ? me.checkinDays + 1 : 1;
        me.lastCheckin = today();
        me.lastReward = 5 + Math.min(me.checkinDays, 7);
        me.money += me.lastReward;
        return me.lastReward;
    }

    /** A check-in post after the day's check-in shares it: its reward joins the day's reward and the user's money. */
    int shareCheckin(Store.User me) {
        me.lastCheckinShare = today();
        me.lastReward += SHARE_REWARD;
        me.money += SHARE_REWARD;
        return SHARE_REWARD;
    }

    /** Today's check-in reward: status 1 with days, money and experience once checked in today, else 2 (no bonus). */
    Object checkinBonus(Req q) throws ApiError {
        Store.User me = q.user();
        boolean checked = me.lastCheckin == today();
        return obj("status", checked ? 1 : 2, "days", me.checkinDays, "money", checked ? me.lastReward : 0,
                "experience", checked ? 10 : 0, "isChecked", checked ? 1 : 0);
    }

    // ================================================================ aim posts

    JsonObject aim(Req q, Store.Post p, Store.User me) {
        Store.User u = store.user(p.userId);
        Store.School s = u == null ? null : store.school(u.schoolId);
        JsonArray images = new JsonArray(), videos = new JsonArray();
        for (String id : p.images) {
            String url = api.url(q, id);
            images.add(obj("raw", url, "thumbnail", url, "thumbnail_fullsize", url, "time", ""));
        }
        if (!p.video.isEmpty()) {
            String url = api.url(q, p.video);
            videos.add(obj("raw", url, "thumbnail", url, "thumbnail_fullsize", url, "time", ""));
        }
        return obj("id", String.valueOf(p.id), "article_id", String.valueOf(p.id), "user_id", String.valueOf(p.userId),
                "usernick", u == null ? "" : u.nick, "avatar", api.avatar(q, u), "school_name", s == null ? "" : s.name,
                "title", p.title, "content", p.content, "createTimeF", Api.date(p.time),
                "commentNum", String.valueOf(p.comments.size()), "likeNum", String.valueOf(p.likes.size()),
                "rewardNum", "0", "shareNum", String.valueOf(p.shares), "isLike", me != null && p.likes.contains(me.id) ? "1" : "0",
                "isVideo", p.video.isEmpty() ? "0" : "1", "status", "1", "tag", "", "type", p.video.isEmpty() ? "1" : "2",
                "device", "android", "h5Url", q.base() + "/news/h5/" + p.id, "addMoney", "0", "addMoneyMsg", "",
                "artWork", 0, "showDelete", me != null && p.userId == me.id, "imageList", images, "videoList", videos);
    }

    /** The page an aim post's h5Url opens. */
    Object aimPage(Req q) throws ApiError {
        Store.Post p = store.posts.get(q.num("id", 0));
        if (p == null) return new Res.Raw(404, "text/plain", "not found".getBytes());
        StringBuilder img = new StringBuilder();
        for (String id : p.images) img.append("<img src=\"").append(api.url(q, id)).append("\"/>");
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(p.title) + "</title></head><body><h3>"
                + esc(p.title) + "</h3><p>" + esc(p.content) + "</p>" + img + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    Object aimList(Req q) throws ApiError {
        Store.User me = q.user();
        int offset = Math.max(0, q.num("offset", 0));
        int size = Math.max(1, q.num("size", q.num("limit", 20)));
        boolean videoOnly = q.path.startsWith("/news/list/news") && "2".equals(q.str("type"));
        JsonArray list = new JsonArray();
        int skipped = 0;
        synchronized (store) {
            for (Store.Post p : store.posts("aim")) {
                if (p.bored.contains(me.id) || (videoOnly && p.video.isEmpty())) continue;
                Store.User u = store.user(p.userId);
                if (u != null && u.blocks.contains(me.id)) continue;
                if (skipped++ < offset) continue;
                list.add(aim(q, p, me));
                if (list.size() >= size) break;
            }
        }
        return obj("list", list, "topNews", new JsonArray(), "topic", topicList(), "newNum", 0);
    }

    Object aimOwn(Req q) throws ApiError {
        Store.User me = q.user();
        int uid = q.num("userid", q.num("user_id", me.id));
        int page = Math.max(1, q.num("page", 1)), size = Math.max(1, q.num("size", 10)), skipped = 0;
        // AimSelfFragment reads the page as a plain array
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("aim")) {
                if (p.userId != uid || skipped++ < (page - 1) * size) continue;
                if (list.size() < size) list.add(aim(q, p, me));
            }
        }
        return list;
    }

    Object aimPublish(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = new Store.Post();
        p.kind = "aim";
        p.userId = me.id;
        p.content = q.str("content", "");
        // ReleaseAimActivity sends its text as content alone: the list shows it as the title
        p.title = q.str("title", p.content);
        p.topicId = q.num("topic_id", q.num("topicId", 0));
        for (Req.Part part : q.files) {
            String id = store.saveUpload(me.id, part);
            if (id.endsWith(".mp4")) p.video = id;
            else p.images.add(id);
        }
        if (p.content.trim().isEmpty() && p.title.trim().isEmpty() && p.images.isEmpty() && p.video.isEmpty()) {
            throw ApiError.param("发布内容不能为空");
        }
        synchronized (store) {
            p.id = store.id();
            store.posts.put(p.id, p);
        }
        return aim(q, p, me);
    }

    Object aimDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = store.posts.get(q.num("id", q.num("article_id", 0)));
        if (p == null || !p.kind.equals("aim")) throw new ApiError(101, "内容不存在或已删除");
        if (p.userId != me.id) throw new ApiError(101, "只能删除自己的报料");
        synchronized (store) {
            store.posts.remove(p.id);
        }
        return obj("status", true);
    }

    Object aimLike(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = store.posts.get(q.needNum("id"));
        if (p == null) throw new ApiError(101, "内容不存在或已删除");
        boolean on;
        synchronized (store) {
            on = p.likes.add(me.id);
            if (!on) p.likes.remove(me.id);
            if (on && p.userId != me.id) store.notice(p.userId, me.id, "like", "赞", me.nick + " 赞了你的报料").postId = p.id;
        }
        return obj("isLike", on, "likenum", String.valueOf(p.likes.size()), "addMoney", false, "addMoneyMsg", "");
    }

    Object aimBore(Req q) throws ApiError {
        Store.User me = q.user();
        int author = q.num("userid", 0);
        synchronized (store) {
            for (Store.Post p : store.posts.values()) if (p.kind.equals("aim") && p.userId == author) p.bored.add(me.id);
        }
        return obj("status", true);
    }

    Object aimShare(Req q) throws ApiError {
        q.user();
        Store.Post p = store.posts.get(q.needNum("id"));
        if (p == null) throw new ApiError(101, "内容不存在或已删除");
        synchronized (store) {
            p.shares++;
        }
        return obj("shareNum", p.shares);
    }

    Object aimUser(Req q) throws ApiError {
        q.user();
        Store.User u = store.user(q.num("userid", q.user().id));
        if (u == null) throw new ApiError(101, "用户不存在");
        Store.School s = store.school(u.schoolId);
        String cls = "";
        if (s != null && s.classes.containsKey(u.collegeId)) cls = s.classes.get(u.collegeId).getOrDefault(u.classId, "");
        return obj("nickName", u.nick, "avatar", api.avatar(q, u), "sex", u.sex, "age", "",
                "provinceName", s == null ? "" : store.provinces.get(s.provinceId), "constellation", "",
                "schoolName", s == null ? "" : s.name, "groupName", s == null ? "" : s.colleges.getOrDefault(u.collegeId, ""),
                "className", cls, "canPublishTopic", 1);
    }

    private static final String[][] TOPICS = {{"1", "校园生活", "分享你的校园日常"}, {"2", "学习打卡", "记录每天的学习"}};

    JsonArray topicList() {
        JsonArray a = new JsonArray();
        for (String[] t : TOPICS) {
            int n = 0;
            synchronized (store) {
                for (Store.Post p : store.posts.values()) if (p.kind.equals("aim") && String.valueOf(p.topicId).equals(t[0])) n++;
            }
            a.add(obj("id", t[0], "title", t[1], "info", t[2], "image", "", "type", "1", "participation", String.valueOf(n),
                    "commentNum", "0", "status", "1"));
        }
        return a;
    }

    Object topics(Req q) throws ApiError {
        q.user();
        return obj("list", topicList());
    }

    Object topic(Req q) throws ApiError {
        Store.User me = q.user();
        String id = q.str("id", q.str("topic_id", "1"));
        for (com.google.gson.JsonElement e : topicList()) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(id)) {
                JsonArray list = new JsonArray();
                synchronized (store) {
                    for (Store.Post p : store.posts("aim")) if (String.valueOf(p.topicId).equals(id)) list.add(aim(q, p, me));
                }
                t.add("list", list);
                return t;
            }
        }
        throw new ApiError(101, "话题不存在");
    }

    int unread(Store.User me) {
        int n = 0;
        synchronized (store) {
            for (Store.Notice x : store.notices.values()) if (inInbox(x, me, null) && !x.read) n++;
        }
        return n;
    }

    /** A notice of the user's aim inbox (likes and comments on aim posts), of the type asked for (null: any). */
    static boolean inInbox(Store.Notice n, Store.User me, String type) {
        return n.userId == me.id && n.postId > 0 && (type == null || type.isEmpty() ? n.type.equals("like") || n.type.equals("comment") : n.type.equals(type));
    }

    /** The inbox page (an array of MessageInfo entries, newest first); the entries sent are read. */
    Object inbox(Req q) throws ApiError {
        Store.User me = q.user();
        String type = q.str("type", "");
        int page = Math.max(1, q.num("page", 1)), size = Math.max(1, q.num("size", 10)), skipped = 0;
        JsonArray list = new JsonArray();
        synchronized (store) {
            List<Store.Notice> all = new ArrayList<>(store.notices.values());
            for (int i = all.size() - 1; i >= 0 && list.size() < size; i--) {
                Store.Notice n = all.get(i);
                if (!inInbox(n, me, type) || skipped++ < (page - 1) * size) continue;
                Store.User from = store.user(n.fromUser);
                Store.Post p = store.posts.get(n.postId);
                list.add(obj("id", String.valueOf(n.id), "type", n.type, "kind", n.type, "status", n.read ? "1" : "0",
                        "createTime", String.valueOf(n.time / 1000), "updateTime", String.valueOf(n.time / 1000),
                        "from_User_id", String.valueOf(n.fromUser), "to_User_id", String.valueOf(me.id),
                        "data", obj("kindDesc", n.title, "username", from == null ? "" : from.nick, "userid", String.valueOf(n.fromUser),
                                "avater", api.avatar(q, from), "comment", n.content, "newsid", String.valueOf(n.postId),
                                "articleId", String.valueOf(n.postId), "newsTitle", p == null ? "" : p.title.isEmpty() ? p.content : p.title,
                                "h5Url", q.base() + "/news/h5/" + n.postId, "silence", String.valueOf(n.silenced),
                                "createTimeF", Api.date(n.time), "newsStauts", p == null ? "0" : "1")));
                n.read = true;
            }
        }
        return list;
    }

    Object inboxDelete(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            Store.Notice n = store.notices.get(q.num("inboxid", q.num("id", 0)));
            if (n == null || n.userId != me.id) throw new ApiError(101, "消息不存在");
            store.notices.remove(n.id);
        }
        return inbox(q);
    }

    Object inboxClear(Req q) throws ApiError {
        Store.User me = q.user();
        String type = q.str("type", "");
        synchronized (store) {
            store.notices.values().removeIf(n -> inInbox(n, me, type));
        }
        return new JsonArray();
    }

    /** Silences (or un-silences) the notices of one aim post. */
    Object inboxSilence(Req q) throws ApiError {
        Store.User me = q.user();
        int post = q.needNum("newsid");
        JsonArray changed = new JsonArray();
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) {
                if (n.userId == me.id && n.postId == post) {
                    n.silenced = !n.silenced;
                    changed.add(String.valueOf(n.id));
                }
            }
        }
        return changed;
    }

    // ================================================================ BBS

    Object myOrgs(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(me.schoolId);
        JsonArray a = new JsonArray();
        // grouped by kind of organisation, as SelectAreaBean reads them
        if (s != null) a.add(obj("orgTypeId", 1, "orgTypeName", "学校", "orgId", s.id, "id", s.id, "orgName", s.name, "name", s.name,
                "list", arr(obj("orgId", s.id, "name", s.name, "selected", false))));
        return a;
    }

    Object boards(Req q) throws ApiError {
        q.user();
        int org = q.num("orgId", 0);
        return arr(obj("id", org * 10 + 1, "boardId", org * 10 + 1, "name", "综合讨论"),
                obj("id", org * 10 + 2, "boardId", org * 10 + 2, "name", "学习交流"));
    }

    Object bbsUpload(Req q) throws ApiError {
        Store.User me = q.user();
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        JsonArray a = new JsonArray();
        for (Req.Part p : q.files) {
            String url = api.url(q, store.saveUpload(me.id, p));
            a.add(obj("url", url, "path", url, "name", p.fileName));
        }
        return a;
    }

    Object bbsPost(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = new Store.Post();
        p.kind = "forum";
        p.userId = me.id;
        p.title = q.str("title", "");
        p.content = q.str("content", "");
        p.groupId = q.num("boardId", q.num("board_id", 0));
        // SeniorPublishNextActivity sends the areas and blocks picked as channel [{orgId, boardId}]
        if (q.json != null && q.json.has("channel") && q.json.get("channel").isJsonArray()) {
            for (com.google.gson.JsonElement e : q.json.getAsJsonArray("channel")) {
                JsonObject c = e.getAsJsonObject();
                int org = c.has("orgId") ? c.get("orgId").getAsInt() : 0;
                int board = c.has("boardId") ? (int) num(c.get("boardId").getAsString()) : 0;
                if (board % 10 < 1 || board % 10 > 2 || (org != 0 && board / 10 != org)) throw ApiError.param("版块不存在");
                if (!p.boards.contains(board)) p.boards.add(board);
            }
        }
        if (!p.boards.isEmpty()) p.groupId = p.boards.get(0);
        if (p.title.trim().isEmpty() && p.content.trim().isEmpty()) throw ApiError.param("标题和内容不能为空");
        synchronized (store) {
            p.id = store.id();
            store.posts.put(p.id, p);
        }
        return String.valueOf(p.id);
    }

    Object bbsList(Req q, int userId, boolean joined) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        int offset = Math.max(0, q.num("offset", 0)), count = Math.max(1, q.num("count", 20)), skipped = 0;
        synchronized (store) {
            for (Store.Post p : store.posts("forum")) {
                boolean mine = p.userId == userId;
                boolean commented = false;
                for (Store.Comment c : p.comments) if (c.userId == userId) commented = true;
                if (joined ? !commented : !mine) continue;
                if (skipped++ < offset || list.size() >= count) continue;
                Store.User u = store.user(p.userId);
                Store.School org = store.school(p.groupId / 10);
                String board = p.groupId % 10 == 1 ? "综合讨论" : p.groupId % 10 == 2 ? "学习交流" : "";
                String text = p.content.replaceAll("<[^>]*>", "");
                // the fields of MinePublishListBean (createTime in ms)
                list.add(obj("id", p.id, "postId", p.id, "title", p.title, "content", p.content,
                        "createTime", p.time, "updateTime", p.time, "fromNewTime", Api.date(p.time),
                        "platform", 0, "thumbType", 1, "status", 0, "isDel", "0", "User_id", p.userId,
                        "summary", text.length() > 60 ? text.substring(0, 60) : text, "thumbList", new JsonArray(),
                        "url", q.base() + "/forum/post-" + p.id,
                        "extInfo", obj("orgName", org == null ? "" : org.name, "name", u == null ? "" : u.nick, "boardName", board),
                        "userName", u == null ? "" : u.nick, "avatar", api.avatar(q, u),
                        "replyCount", p.comments.size(), "likeCount", p.likes.size(), "canDelete", p.userId == me.id));
            }
        }
        return obj("list", list, "total", skipped, "next", offset + list.size(), "page", q.num("page", 1));
    }

    Object bbsDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Post p = store.posts.get(q.num("postId", q.num("id", 0)));
        if (p == null || !p.kind.equals("forum")) throw new ApiError(101, "帖子不存在");
        if (p.userId != me.id) throw new ApiError(101, "只能删除自己的帖子");
        synchronized (store) {
            store.posts.remove(p.id);
        }
        return true;
    }
}
