/*
 * Stand-in for the app's backend, which can't be had: the social calls. Friends and friend
 * requests, remarks, black list, follows (ContactService), user info (v3), organisations with
 * their news and recommended teachers (their admins), groups with members, applications, joins
 * and shared files, talk groups (discussion groups), chat uploads (image / audio), the private
 * letters of settings/message (msg-2021), notices (new-notices) and the people / group searches.
 * Paths and parameter names are the app's (APIActions / APIConstant and the retrofit services);
 * list answers carry the keys the app's parsers read (friends, groups, members, messages, list,
 * havenext ...).
 */
package com.telratra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import static com.telratra.backend.Res.obj;

class SocialApi {
    final Api api;
    final Store store;

    SocialApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register(BackendServer.Router r) {
        // ---- friends (v3)
        r.add("/api/v3/user/friends/list", this::friends);
        r.add("/api/v3/un/group/friends/list", this::ungroupedFriends);
        r.add("/api/v3/user/friends/add", this::friendAdd);
        r.add("/api/v3/user/friends/add/list", this::friendRequests);
        r.add("/api/v3/user/friends/add/accept", this::friendAccept);
        r.add("/api/v3/user/friend/permit", this::friendPermit);
        r.add("/api/v3/user/friends/delete", this::friendDelete);
        r.add("/api/v3/user/friends/edit", this::friendEdit);
        r.add("/api/v3/user/friends/recommend", this::recommend);
        r.add("/api/v3/user/friends/recommend/new/version", this::recommend);
        r.add("/api/v3/user/relation", this::relation);
        r.add("/api/v3/user/contacts", this::contacts);
        r.add("/api/v3/black/list", this::blackList);
        r.add("/api/v3/black/list/add", q -> block(q, q.needNum("friendId"), true));
        r.add("/api/v3/black/list/delete", q -> {
            block(q, q.needNum("userId"), false);
            return obj("status", 1); // SettingBlacklistActivity removes the row on status 1
        });
        r.add("/api/v3/user/info", this::userInfo);
        r.add("/api/v3/user/info/v/2", this::userInfoV2);
        r.add("/api/v3/users/detail", this::userInfo);
        r.add("/api/v3/users/detail/2", this::userInfo);
        // ---- follows (ContactService v4)
        r.add("/api/v4/follow/mutuals", this::mutuals);
        r.add("/api/v4/contact/home", this::contactHome);
        r.add("/api/v4/follow/followings", q -> members(q, q.user().following));
        r.add("/api/v4/follow/followers", q -> members(q, followers(q.user())));
        r.add("/api/v4/follow/blocks", q -> members(q, q.user().blocks));
        r.add("/api/v4/follow/follow", q -> follow(q, true));
        r.add("/api/v4/follow/unfollow", q -> follow(q, false));
        r.add("/api/v4/follow/block", q -> block(q, userField(q), true));
        r.add("/api/v4/follow/unblock", q -> block(q, userField(q), false));
        // ---- home pages (MainPageService, UserHomeService), organisations
        r.add("/api/v4/users/{userId}/homepage", this::userHomePage);
        r.add("/api/v4/users/{userId}/apps", this::userApps);
        r.add("/api/v4/org/followings", this::orgFollowings);
        // v3 lists of followed official accounts: currentType / p1 1 public accounts (none are kept), 2 organisations
        r.add("/api/v3/user/follows", q -> q.num("currentType", 1) == 2 ? obj("follows", followedOrgs(q)) : obj("follows", new JsonObject()));
        // p1 1: the public accounts, the teachers of the user's school (its admins, kind 2 老师)
        r.add("/api/v3/get/public/user", q -> obj("users", q.num("p1", 1) == 2 ? followedOrgs(q) : publicUsers(q)));
        // the chat menus of the followed accounts (ApplicationInitData, after the sign-in's data load:
        // its answer makes the message and contact lists reload); the store keeps no account menus
        r.add("/api/v3/message/menu/update", q -> {
            q.user();
            return obj("list", new JsonArray());
        });
        r.add("/api/v4/orgs/follow", q -> orgFollow(q, true));
        r.add("/api/v4/orgs/unfollow", q -> orgFollow(q, false));
        r.add("/api/v4/orgs/{orgId}/homepage", this::orgHomePage);
        r.add("/api/v4/schools/{schoolid}/sub-orgs", this::subOrgs);
        r.add("/api/v4/orgs/{orgid}/sub-orgs", this::subOrgs);
        r.add("/api/v4/orgs/{orgid}/members", this::orgMembers);
        r.add("/api/v4/union-orgs/{unionOrgId}/homepage", this::unionHomePage);
        r.add("/api/v4/union-orgs/{unionOrgId}/members", this::unionMembers);
        r.add("/api/v4/orgs/{orgId}/news", this::orgNews);
        r.add("/orgnews/{id}", this::orgNewsPage);
        // v3 organisations (RecommendOrgListActivity, MoreRecommendOrgListActivity, OrganizationHomePageActivity): the schools
        r.add("/api/v3/orgs/recommend", q -> recommendOrgs(q, null));
        r.add("/api/v3/search/orgs/recommend", q -> recommendOrgs(q, q.need("keyWord")));
        r.add("/api/v3/organization/info", this::organizationInfo);
        r.add("/api/v3/organization/teacher/recommended/list", this::orgTeachers);
        r.add("/orgteachers/{id}", this::orgTeachersPage);
        // ---- groups (v3)
        r.add("/api/v3/groups/list", this::myGroups);
        r.add("/api/v3/join/groups", this::myGroups);
        r.add("/api/v3/groups/detail", this::groupDetail);
        r.add("/api/v3/groups/detail/2", this::groupDetail);
        r.add("/api/v3/get/group/from/talk/id", this::groupFromTalk);
        r.add("/api/v3/groups/member/list", this::groupMembers);
        r.add("/api/v3/public/members", this::groupMembers);
        r.add("/api/v3/colleges/classes", this::collegesClasses);
        r.add("/api/v3/groups/member/add", this::groupMemberAdd);
        r.add("/api/v3/groups/member/delete", this::groupMemberDelete);
        r.add("/api/v3/groups/member/delete/post", this::groupMemberDelete);
        r.add("/api/v3/groups/create", this::groupCreate);
        r.add("/api/v3/groups/modify", this::groupModify);
        r.add("/api/v3/group/avatar", this::groupAvatar);
        r.add("/api/v3/groups/delete", this::groupDelete);
        r.add("/api/v3/quit/group", this::groupQuit);
        r.add("/api/v3/groups/apply", this::groupApply);
        r.add("/api/v3/get/groups/accept", this::groupApplies);
        r.add("/api/v3/groups/apply/group/recordings", this::groupApplies);
        r.add("/api/v3/groups/apply/my/recordings", this::myApplies);
        r.add("/api/v3/accept/join/group", this::groupAccept);
        r.add("/api/v3/groups/accept", this::groupAccept);
        r.add("/api/v3/get/recommend/group/list", this::groupSearch);
        r.add("/api/v3/get/recommend/group/list/search", this::groupSearch);
        r.add("/api/v3/my/related/group/list", this::relatedGroups);
        r.add("/api/v3/user/friends/grouping/list", this::groupingList);
        r.add("/api/v3/friend/groups/list", this::friendGroups);
        r.add("/api/v3/add/member/to/groups", this::addMemberToGroups);
        r.add("/api/v3/grouping/member/list", this::groupingMembers);
        // group cloud files (ydfs): the files shared to a group, and the user's own disk
        r.add("/api/v3/ydfs/group/resource/list", this::groupFiles);
        r.add("/api/v3/ydfs/group/resource/add", this::shareFile);
        r.add("/api/v3/ydfs/share", this::groupFiles); // ShareFileListFragment: the files shared to all the user's groups
        r.add("/api/v3/ydfs/dump/file", this::dumpFile);
        r.add("/api/v3/ydfs/remove/file", this::removeFile);
        r.add("/api/v3/ydfs/dir", q -> diskFiles(q, ""));
        r.add("/api/v3/ydfs/dir/search", q -> diskFiles(q, q.str("keyword", "")));
        // ---- talk groups (v3)
        r.add("/api/v3/talks/create", this::talkCreate);
        r.add("/api/v3/talks/delete", this::talkDelete);
        r.add("/api/v3/talks/detail", this::talkDetail);
        r.add("/api/v3/talks/edit", this::talkEdit);
        r.add("/api/v3/talks/member/list", this::talkMembers);
        r.add("/api/v3/talks/members/add", this::talkMembersAdd);
        r.add("/api/v3/talks/members/delete", this::talkMembersDelete);
        r.add("/api/v3/user/talks/list", this::talkList);
        r.add("/api/v3/push/shield/for/group", this::pushShieldForGroup);
        r.add("/api/v3/push/shield/for/user", this::pushShieldForUser);
        // ---- chat uploads
        r.add("/api/v3/message/image/upload", q -> chatUpload(q, false));
        r.add("/api/v3/message/more/image/upload", q -> chatUpload(q, false));
        r.add("/api/v3/message/audio/upload", q -> chatUpload(q, true));
        // ---- private letters (settings/message, msg-2021)
        r.add("/api/v4/msg-2021/chat/last-list", this::letterSessions);
        r.add("/api/v4/msg-2021/chat/index", this::letterList);
        r.add("/api/v4/msg-2021/chat/send", this::letterSend);
        r.add("/api/v4/msg-2021/chat/mark", this::letterMark);
        r.add("/api/v4/msg-2021/msg/index", this::messageIndex);
        r.add("/api/v4/msg-2021/msg/list", this::messageSummary);
        r.add("/api/v4/msg-2021/msg/mark", this::messageMark);
        // ---- notices
        r.add("/api/v4/new-notices", this::notices);
        r.add("/api/v4/new-notices/set-reads", this::noticeRead);
        r.add("/api/v4/new-notices/{notice_id}/detail", this::noticeDetail);
        r.add("/api/v4/new-notices/checknew", this::noticeCheck);
        r.add("/api/v3/already/read", q -> {
            noticeRead(q);
            return obj("status", 1); // NoticeDetailActivity.AlreadyReadTask reads an int
        });
        r.add("/api/v3/notice/my/notice/list", this::myNotices);
        r.add("/api/v3/new/notification", this::newNotification);
        r.add("/api/v3/notices/send/status", this::noticeSendStatus);
        r.add("/api/v3/notice/send", this::noticeSend);
        r.add("/api/v3/get/yi/ban/message", this::yiBanMessages);
        // ---- search (SearchService v4)
        r.add("/api/v4/search/my-mutual", q -> searchPeople(q, q.user().friends));
        r.add("/api/v4/search/my-following", q -> searchPeople(q, q.user().following));
        r.add("/api/v4/search/my-follower", q -> searchPeople(q, followers(q.user())));
        r.add("/api/v4/search/org", this::searchOrg);
        r.add("/api/v4/search/union-org", this::searchOrg);
    }

    // ================================================================ shapes

    /** A user as the v3 parsers (Contact, Member, User entities) read it. */
    JsonObject user(Req q, Store.User u, Store.User me) {
        String a = api.avatar(q, u);
        Store.School s = store.school(u.schoolId);
        return obj("user_id", u.id, "id", u.id, "name", u.nick, "nick", u.nick, "nickname", u.nick,
                "user_name", u.name, "username", u.name, "realname", u.name, "remark",
                me == null ? "" : me.remarks.getOrDefault(u.id, ""), "avatar", a, "img", a,
                "small_avatar", a, "big_avatar", a, "sex", u.sex, "user_sex", u.sex, "signature", u.signature,
                "school", s == null ? "" : s.name, "school_id", u.schoolId, "isPublic", 0, "isOrganization", 0,
                "ispublic", 0, "isorganization", 0, "type", 1, "source", me != null && me.friends.contains(u.id) ? 1 : 0, "title", 5,
                "online", api.server.online(u.id) ? 1 : 0, "isFriend", me != null && me.friends.contains(u.id) ? 1 : 0,
                "isFollow", me != null && me.following.contains(u.id) ? 1 : 0,
                "pushShield", me != null && me.pushShielded.contains(u.id) ? 1 : 0);
    }

    JsonObject group(Req q, Store.Group g, Store.User me) {
        String a = api.url(q, g.avatar);
        return obj("group_id", g.id, "id", g.id, "talkid", g.talkId, "user_id", g.owner, "name", g.name,
                "brief", g.intro, "kind", g.kind, "qrCode", "yiban://groups/" + g.id, "createTime", g.created / 1000,
                "auth", g.joinCheck, "sort", 0, "count", g.members.size(), "isJoin", me != null && g.members.contains(me.id) ? 1 : 0,
                "visible", obj("visible", 1, "error", ""), "avatar", a, "img", a, "notice", g.notice,
                "isAdmin", me != null && (g.owner == me.id || g.admins.contains(me.id)) ? 1 : 0,
                "pushShield", me != null && g.mutedBy.contains(me.id) ? 1 : 0, "userkind", g.kind == 1 ? 1 : 2);
    }

    JsonObject talk(Req q, Store.TalkGroup t, Store.User me) {
        String a = api.url(q, t.avatar);
        Store.User owner = store.user(t.owner);
        return obj("group_id", t.id, "id", t.id, "name", t.name, "user_id", t.owner, "img", a, "avatar", a,
                "brief", "", "qrCode", "yiban://talks/" + t.id, "createTime", t.created / 1000,
                "count", t.members.size(), "userkind", 3, "isJoin", me != null && t.members.contains(me.id) ? 1 : 0,
                "user", owner == null ? null : user(q, owner, me), "creator", owner == null ? null : user(q, owner, me));
    }

    JsonArray users(Req q, Collection<Integer> ids, Store.User me) {
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (int id : ids) {
                Store.User u = store.user(id);
                if (u != null) a.add(user(q, u, me));
            }
        }
        return a;
    }

    static JsonObject ok() {
        return obj("status", 1, "result", 1);
    }

    Collection<Integer> followers(Store.User me) {
        List<Integer> out = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) if (u.following.contains(me.id)) out.add(u.id);
        }
        return out;
    }

    Store.User other(Req q, String name) throws ApiError {
        Store.User u = store.user(q.needNum(name));
        if (u == null) throw new ApiError(101, "用户不存在");
        return u;
    }

    // ================================================================ friends

    Object friends(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = users(q, me.friends, me);
        return obj("friends", list, "list", list, "count", list.size());
    }

    /** DefaultGroupManageActivity: the friends in none of the user's friend groups, as "members". */
    Object ungroupedFriends(Req q) throws ApiError {
        Store.User me = q.user();
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            for (int id : me.friends) {
                boolean grouped = false;
                for (List<Integer> g : me.friendGroups.values()) grouped |= g.contains(id);
                if (!grouped) ids.add(id);
            }
        }
        JsonArray list = users(q, ids, me);
        return obj("members", list, "friends", list, "list", list, "count", list.size());
    }

    Object friendAdd(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = other(q, "userId");
        if (u.id == me.id) throw ApiError.param("不能添加自己为好友");
        synchronized (store) {
            if (u.blocks.contains(me.id)) throw new ApiError(101, "对方拒绝添加");
            String permit = u.settings.getOrDefault("addFriend", "1");
            if ("5".equals(permit)) throw new ApiError(101, "对方不允许任何人加其为好友");
            if ("3".equals(permit) && u.schoolId != me.schoolId) throw new ApiError(101, "对方仅允许同校的人加其为好友");
            if (me.friends.contains(u.id)) return obj("status", 1, "result", 1, "isFriend", 1);
            Store.FriendRequest fr = new Store.FriendRequest();
            fr.id = store.id();
            fr.from = me.id;
            fr.to = u.id;
            fr.message = q.str("p2", "");
            store.friendRequests.put(fr.id, fr);
            store.notice(u.id, me.id, "friend", "好友请求", me.nick + " 请求添加你为好友");
        }
        return ok();
    }

    Object friendRequests(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            List<Store.FriendRequest> all = new ArrayList<>(store.friendRequests.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Store.FriendRequest fr = all.get(i);
                if (fr.to != me.id && fr.from != me.id) continue;
                boolean mine = fr.from == me.id;
                Store.User from = store.user(mine ? fr.to : fr.from);
                if (from == null) continue;
                JsonObject o = user(q, from, me);
                o.addProperty("mid", fr.id);
                o.addProperty("id", fr.id);
                o.add("user", user(q, from, me));
                o.addProperty("message", fr.message);
                o.addProperty("content", fr.message);
                o.addProperty("reason", fr.message);
                o.addProperty("isMeSend", mine ? "1" : "0");
                o.addProperty("status", String.valueOf(fr.status + 1)); // the app: 1 waiting, 2 agreed, 3 ignored
                o.addProperty("time", fr.time / 1000);
                o.addProperty("createTime", String.valueOf(fr.time / 1000)); // FindApplyAdapter reads seconds
                list.add(o);
            }
        }
        return obj("messages", list, "list", list, "groups", new JsonArray(), "havenext", 0, "count", list.size());
    }

    /**
     * Who may add the user as a friend (FriendAuthorityActivity): 1 with verification, 2 anyone,
     * 3 the same school only, 4 the same school without verification, 5 nobody. GET reads it
     * (addFriend), POST sets it (permit); friendAdd refuses for 5 and, across schools, for 3.
     */
    Object friendPermit(Req q) throws ApiError {
        Store.User me = q.user();
        if (q.method.equals("POST")) {
            int permit = q.needNum("permit");
            if (permit < 1 || permit > 5) throw ApiError.param("参数错误");
            synchronized (store) {
                me.settings.put("addFriend", String.valueOf(permit));
            }
            return ok();
        }
        return obj("addFriend", Integer.parseInt(me.settings.getOrDefault("addFriend", "1")));
    }

    /** status 2 accepts, 3 ignores (FindApplyAdapter). */
    Object friendAccept(Req q) throws ApiError {
        Store.User me = q.user();
        int status = q.num("status", 2);
        synchronized (store) {
            Store.FriendRequest fr = store.friendRequests.get(q.needNum("mid"));
            if (fr == null || fr.to != me.id) throw ApiError.param("请求不存在");
            fr.status = status == 2 ? 1 : 2;
            if (fr.status == 1) {
                Store.User from = store.user(fr.from);
                if (from != null) {
                    me.friends.add(from.id);
                    from.friends.add(me.id);
                    store.notice(from.id, me.id, "friend", "好友请求", me.nick + " 通过了你的好友请求");
                }
            }
        }
        return ok();
    }

    Object friendDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = other(q, "friendId");
        synchronized (store) {
            me.friends.remove(u.id);
            u.friends.remove(me.id);
        }
        return ok();
    }

    Object friendEdit(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = other(q, "friendId");
        synchronized (store) {
            if (!me.friends.contains(u.id)) throw new ApiError(101, "对方不是你的好友");
            me.remarks.put(u.id, q.str("remarks", ""));
        }
        return ok();
    }

    /** People of the same school that are not yet friends. */
    Object recommend(Req q) throws ApiError {
        Store.User me = q.user();
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (u.id != me.id && !me.friends.contains(u.id) && !me.blocks.contains(u.id)
                        && !"0".equals(u.settings.get("recommend")) && (me.schoolId == 0 || u.schoolId == me.schoolId)) {
                    ids.add(u.id);
                }
            }
        }
        JsonArray list = users(q, ids, me);
        // the recommend lists read userId, nickName and userName (Contact.getRecommendContactFromJsonObj)
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            o.add("userId", o.get("user_id"));
            o.add("nickName", o.get("nick"));
            o.add("userName", o.get("user_name"));
        }
        return obj("list", list, "friends", list, "users", list, "havenext", 0);
    }

    Object relation(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = other(q, "otherUserId");
        return obj("isFriend", me.friends.contains(u.id) ? 1 : 0, "isFollow", me.following.contains(u.id) ? 1 : 0,
                "isBlack", me.blocks.contains(u.id) ? 1 : 0, "relation", me.friends.contains(u.id) ? 1 : 0);
    }

    Object contacts(Req q) throws ApiError {
        Store.User me = q.user();
        return obj("friends", users(q, me.friends, me), "organizations", new JsonArray(), "publics", new JsonObject());
    }

    Object blackList(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = users(q, me.blocks, me);
        // SettingBlacklistActivity shows user_name only: the display name (real name, else nick)
        for (com.google.gson.JsonElement e : list) {
            e.getAsJsonObject().addProperty("user_name", Api.display(store.user(e.getAsJsonObject().get("user_id").getAsInt())));
        }
        return obj("list", list, "users", list, "blacklist", list);
    }

    int userField(Req q) throws ApiError {
        for (String k : new String[]{"to_user_id", "user_id", "userId", "uid", "id"}) {
            if (q.num(k, 0) > 0) return q.num(k, 0);
        }
        throw ApiError.param("缺少参数 user_id");
    }

    Object block(Req q, int id, boolean on) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(id);
        if (u == null || u.id == me.id) throw ApiError.param("用户不存在");
        synchronized (store) {
            if (on) {
                me.blocks.add(u.id);
                me.friends.remove(u.id);
                u.friends.remove(me.id);
                me.following.remove(u.id);
            } else {
                me.blocks.remove(u.id);
            }
        }
        return obj("status", true, "result", 1, "isSuccess", true);
    }

    /** UserInfoActivity, UserHomePageActivity, PublicUserHomePageActivity read "user" as a list of one. */
    Object userInfoV2(Req q) throws ApiError {
        Object o = userInfo(q);
        if (o instanceof JsonObject && ((JsonObject) o).has("user")) {
            JsonObject u = ((JsonObject) o).getAsJsonObject("user");
            // school, college and class as SchoolInfo / GroupInfo / ClassInfo read them
            JsonObject sc = ((JsonObject) o).getAsJsonObject("school");
            if (sc.get("schoolId").getAsInt() != 0) {
                u.add("schoolInfo", obj("school_id", sc.get("schoolId"), "school_name", sc.get("schoolName")));
            }
            if (sc.get("collegeId").getAsInt() != 0) u.add("groupInfo", obj("id", sc.get("collegeId"), "name", sc.get("collegeName")));
            if (sc.get("classId").getAsInt() != 0) u.add("classInfo", obj("id", sc.get("classId"), "name", sc.get("className")));
            JsonArray one = new JsonArray();
            one.add(u);
            ((JsonObject) o).add("user", one);
        }
        return o;
    }

    Object userInfo(Req q) throws ApiError {
        Store.User me = q.user();
        int id = q.num("userId", me.id);
        Store.User u = store.user(id);
        if (u == null) throw new ApiError(101, "用户不存在");
        if (u.id == me.id && (q.str("modifyNickName") != null || q.str("modifySign") != null || q.str("sex") != null)) {
            synchronized (store) {
                if (q.str("modifyNickName") != null && !q.str("modifyNickName").isEmpty()) me.nick = q.str("modifyNickName");
                if (q.str("modifySign") != null) me.signature = q.str("modifySign");
                if (q.str("birthday") != null) me.birthday = q.str("birthday");
                if (q.str("sex") != null && !q.str("sex").isEmpty()) me.sex = q.str("sex");
            }
            return ok();
        }
        JsonObject o = user(q, u, me);
        o.add("profile", api.profileJson(q, u));
        o.add("school", api.schoolJson(u));
        o.addProperty("schoolName", store.school(u.schoolId) == null ? "" : store.school(u.schoolId).name);
        o.addProperty("birthday", u.birthday);
        o.addProperty("phone", u.id == me.id ? u.mobile : "");
        o.addProperty("isSchoolVerify", u.schoolVerified ? 1 : 0);
        JsonArray groups = new JsonArray();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) if (g.members.contains(u.id)) groups.add(group(q, g, me));
        }
        o.add("groups", groups);
        o.add("user", user(q, u, me));
        // Member.parseJSONFromUserInfo reads the home page background as background.b
        o.getAsJsonObject("user").add("background", obj("b", api.url(q, u.background)));
        return o;
    }

    // ================================================================ follows (v4)

    JsonObject memberItem(Req q, Store.User u, Store.User me) {
        JsonObject o = user(q, u, me);
        o.addProperty("userId", u.id);
        o.addProperty("isMutual", me.following.contains(u.id) && u.following.contains(me.id));
        o.addProperty("isFollowing", me.following.contains(u.id));
        o.addProperty("isFollower", u.following.contains(me.id));
        o.addProperty("firstLetter", u.nick.isEmpty() ? "#" : u.nick.substring(0, 1).toUpperCase());
        return o;
    }

    Object members(Req q, Collection<Integer> ids) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (int id : new ArrayList<>(ids)) {
                Store.User u = store.user(id);
                if (u != null) list.add(memberItem(q, u, me));
            }
        }
        return obj("list", list, "members", list, "total", list.size(), "hasMore", false, "page", q.num("page", 1));
    }

    Object mutuals(Req q) throws ApiError {
        Store.User me = q.user();
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            for (int id : me.following) {
                Store.User u = store.user(id);
                if (u != null && u.following.contains(me.id)) ids.add(id);
            }
            for (int id : me.friends) if (!ids.contains(id)) ids.add(id);
        }
        JsonObject m = (JsonObject) members(q, ids);
        m.add("mutual_follows", m.get("list")); // MutualFollowListBean
        return m;
    }

    Object contactHome(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(me.schoolId);
        JsonObject m = (JsonObject) mutuals(q);
        return obj("mutuals", m.get("list"), "list", m.get("list"), "followingCount", me.following.size(),
                "followerCount", followers(me).size(), "blockCount", me.blocks.size(),
                // ContactActivity keeps the school row at index 0: an account without a school gets an empty one
                "school", s == null ? obj("id", 0, "name", "") : obj("id", s.id, "name", s.name, "schoolId", s.id, "schoolName", s.name),
                "orgs", new JsonArray());
    }

    Object follow(Req q, boolean on) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(userField(q));
        if (u == null || u.id == me.id) throw ApiError.param("用户不存在");
        synchronized (store) {
            if (on) {
                if (u.blocks.contains(me.id)) throw new ApiError(101, "对方已将你拉黑");
                if ("0".equals(u.settings.get("followMe"))) throw new ApiError(101, "对方不允许被关注");
                me.following.add(u.id);
            } else {
                me.following.remove(u.id);
            }
        }
        return obj("status", true, "result", true, "isMutual", on && u.following.contains(me.id));
    }

    // ================================================================ home pages, organisations

    Object userHomePage(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = api.userParam(q, "userId");
        boolean hidden = u.id != me.id && (u.blocks.contains(me.id)
                || ("0".equals(u.settings.get("profileToStranger")) && !u.friends.contains(me.id)));
        return obj("basic", api.profileJson(q, u), "school", api.schoolJson(u), "adminNodesCount", 0,
                // PersonalMainPageBean: isFollowing = the viewer follows this user, isFollower = this user follows the viewer
                "enableDisplay", !hidden, "isFollowing", me.following.contains(u.id), "isFollower", u.following.contains(me.id));
    }

    Object userApps(Req q) throws ApiError {
        q.user();
        Store.User u = api.userParam(q, "userId");
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (int id : u.apps) {
                Store.LightApp la = store.lightApps.get(id);
                if (la != null) a.add(obj("name", la.name, "url", q.base() + "/lightapp/" + la.id, "icon", "",
                        "app_id", la.id, "app_type", 1, "unique_id", "app" + la.id));
            }
        }
        return a;
    }

    /** An organisation: a school (its id) or a college (its id); orgType 1 school, 2 college. */
    JsonObject org(int id, String name, int type) {
        return obj("id", id, "name", name, "orgType", type, "pic", obj("s", "", "b", ""), "unionOrg", false);
    }

    /** OrgFollowingActivity: the organisations the user follows, a page of them (page, count). */
    Object orgFollowings(Req q) throws ApiError {
        Store.User me = q.user();
        List<JsonObject> a = new ArrayList<>();
        synchronized (store) {
            for (int id : me.orgFollowing) {
                Store.School s = store.school(id);
                if (s != null) a.add(org(s.id, s.name, 1));
            }
        }
        return obj("orgs", page(q, a));
    }

    /** The public accounts of PublicAcctountListActivity: the teachers of the user's school. */
    JsonArray publicUsers(Req q) throws ApiError {
        JsonArray a = new JsonArray();
        for (Store.User u : teachersOf(q.user().schoolId)) {
            a.add(obj("user_id", u.id, "name", Api.display(u), "type", 1, "source", 1, "kind", 2, "pic_s", api.avatar(q, u), "pic_b", api.avatar(q, u)));
        }
        return a;
    }

    /** The schools the user follows as v3 organisation accounts (PublicListActivity, PublicAcctountListActivity). */
    JsonArray followedOrgs(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (int id : me.orgFollowing) {
                Store.School s = store.school(id);
                if (s != null) a.add(obj("user_id", s.id, "name", s.name, "real_name", s.name, "brief", store.provinces.get(s.provinceId),
                        "type", 1, "source", 1, "kind", 12, "pic_s", "", "pic_b", ""));
            }
        }
        return a;
    }

    Object orgFollow(Req q, boolean on) throws ApiError {
        Store.User me = q.user();
        int id = q.num("org_id", q.num("orgId", q.num("id", 0)));
        if (store.school(id) == null) throw ApiError.param("组织不存在");
        synchronized (store) {
            if (on) me.orgFollowing.add(id);
            else me.orgFollowing.remove(id);
        }
        return obj("status", true, "result", true);
    }

    Object orgHomePage(Req q) throws ApiError {
        Store.User me = q.user();
        int id = q.needNum("orgId");
        Store.School s = store.school(id);
        Store.School owner = s != null ? s : store.schoolOfCollege(id);
        if (owner == null) throw ApiError.param("组织不存在");
        String name = s != null ? s.name : owner.colleges.get(id);
        int members = 0;
        synchronized (store) {
            for (Store.User u : store.users.values()) if (s != null ? u.schoolId == id : u.collegeId == id) members++;
        }
        // basic: bean.Org.OrgProfile (pic is the avatar MainPageDetailView shows)
        return obj("basic", obj("id", id, "name", name, "description", "", "qrIndex", "yiban://orgindex/" + id,
                        "avatar", obj("m", "", "s", "", "b", ""), "pic", obj("m", "", "s", "", "b", ""),
                        "orgType", s != null ? 1 : 2, "imgBackground", ""),
                "schoolName", owner.name, "subOrgCount", s != null ? s.colleges.size() : 0, "memberCount", members,
                "hasFollow", me.orgFollowing.contains(id), "apps", new JsonArray());
    }

    /** A school's or a college's name, or null for no organisation. */
    String orgName(int id) {
        Store.School s = store.school(id);
        Store.School owner = s != null ? s : store.schoolOfCollege(id);
        return owner == null ? null : s != null ? s.name : owner.name + owner.colleges.get(id);
    }

    /**
     * An organisation's news. GET: a page of them (10), newest first, in OrgNewBean's shape (list
     * {head, data [NewsDataBean], pagination}); POST title and summary: the organisation's admin
     * publishes one.
     */
    Object orgNews(Req q) throws ApiError {
        Store.User me = q.user();
        int id = q.needNum("orgId");
        String name = orgName(id);
        if (name == null) throw ApiError.param("组织不存在");
        if (q.method.equals("POST")) {
            Store.OrgNews n = new Store.OrgNews();
            n.title = q.need("title");
            n.summary = q.str("summary", "");
            synchronized (store) {
                if (!store.orgAdmins.getOrDefault(id, java.util.Collections.emptySet()).contains(me.id)) {
                    throw new ApiError(101, "只有组织的管理员可以发布新闻");
                }
                n.id = store.id();
                n.orgId = id;
                n.author = me.id;
                store.orgNews.put(n.id, n);
            }
            return obj("id", n.id);
        }
        int page = Math.max(1, q.num("page", 1)), per = 10;
        List<Store.OrgNews> all = new ArrayList<>();
        synchronized (store) {
            for (Store.OrgNews n : store.orgNews.values()) if (n.orgId == id) all.add(0, n);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            Store.OrgNews n = all.get(i);
            data.add(obj("type", 1, "title", n.title, "summary", n.summary, "url", q.base() + "/orgnews/" + n.id,
                    "from", name, "fromIcon", "", "publishedAt", Api.date(n.time), "images", new JsonArray()));
        }
        boolean more = all.size() > page * per;
        return obj("list", obj("head", null, "data", data, "pagination", obj("currentPage", String.valueOf(page),
                "nextPageUrl", more ? q.base() + "/api/v4/orgs/" + id + "/news?page=" + (page + 1) : "")));
    }

    /** The page a news row opens. */
    Object orgNewsPage(Req q) {
        Store.OrgNews n = store.orgNews.get(q.num("id", 0));
        if (n == null) return new Res.Raw(404, "text/plain", "not found".getBytes());
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + FeedApi.esc(n.title) + "</title></head><body><h3>"
                + FeedApi.esc(n.title) + "</h3><p>" + FeedApi.esc(orgName(n.orgId)) + " " + Api.date(n.time) + "</p><p>"
                + FeedApi.esc(n.summary) + "</p></body></html>");
    }

    Object subOrgs(Req q) throws ApiError {
        q.user();
        int id = q.num("schoolid", q.num("orgid", 0));
        Store.School s = store.school(id);
        JsonArray a = new JsonArray();
        if (s != null) for (java.util.Map.Entry<Integer, String> c : s.colleges.entrySet()) a.add(org(c.getKey(), c.getValue(), 2));
        return obj("orgs", a);
    }

    Object orgMembers(Req q) throws ApiError {
        q.user();
        int id = q.needNum("orgid");
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) if (u.schoolId == id || u.collegeId == id) ids.add(u.id);
        }
        return members(q, ids);
    }

    int schoolMembers(int schoolId) {
        int n = 0;
        synchronized (store) {
            for (Store.User u : store.users.values()) if (u.schoolId == schoolId) n++;
        }
        return n;
    }

    /** v3 orgs/recommend and search/orgs/recommend: schools the user does not follow (by name), a page of "list". */
    Object recommendOrgs(Req q, String keyWord) throws ApiError {
        Store.User me = q.user();
        if (keyWord != null && keyWord.contains("%")) {
            try { keyWord = java.net.URLDecoder.decode(keyWord, "UTF-8"); } catch (Exception e) { throw ApiError.param("keyWord"); }
        }
        int page = Math.max(1, q.num("page", 1)), count = Math.max(1, q.num("count", 10));
        List<Store.School> found = new ArrayList<>();
        synchronized (store) {
            for (Store.School s : store.schools.values()) {
                if (keyWord != null ? s.name.contains(keyWord) : !me.orgFollowing.contains(s.id) && s.id != me.schoolId) found.add(s);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            Store.School s = found.get(i);
            list.add(obj("user_id", s.id, "name", s.name, "publicName", s.name, "nick", s.name, "userName", s.name,
                    "brief", store.provinces.get(s.provinceId), "isPublic", 1, "isOrganization", 1,
                    "count", String.valueOf(schoolMembers(s.id)), "pic_s", "", "pic_b", ""));
        }
        return obj("list", list, "havenext", found.size() > page * count ? 1 : 0, "count", list.size());
    }

    /** v3 organization/info?userId=: a school as the v3 organisation page reads it (entity.OrganizationInfo). */
    Object organizationInfo(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(q.needNum("userId"));
        if (s == null) throw ApiError.param("组织不存在");
        int groups = 0;
        synchronized (store) {
            for (Store.Group g : store.groups.values()) if (g.schoolId == s.id) groups++;
        }
        return obj("user", obj("user_id", s.id, "publicName", s.name, "brief", store.provinces.get(s.provinceId) + " " + s.name,
                "school_id", s.id, "Region_id", s.provinceId, "qrIndex", "yiban://orgindex/" + s.id, "groupCount", groups,
                "avatar", obj("s", "", "m", "", "b", ""), "isFriend", me.orgFollowing.contains(s.id) ? 1 : 0,
                "schoolInfo", Res.arr(obj("id", String.valueOf(s.id), "name", s.name,
                        "provinceId", String.valueOf(s.provinceId), "cityId", ""))));
    }

    /** An organisation's recommended teachers: the accounts that administer it. */
    List<Store.User> teachersOf(int id) {
        List<Store.User> all = new ArrayList<>();
        synchronized (store) {
            for (int u : store.orgAdmins.getOrDefault(id, java.util.Collections.emptySet())) all.add(store.user(u));
        }
        return all;
    }

    /**
     * v3 organization/teacher/recommended/list?userId=&p2=&p3=: page p2 of p3 teachers in "users"
     * (Member.parseJsonForOrgTeacherList), "url" the page that the teachers row opens.
     */
    Object orgTeachers(Req q) throws ApiError {
        q.user();
        int id = q.needNum("userId");
        if (orgName(id) == null) throw ApiError.param("组织不存在");
        List<Store.User> all = teachersOf(id);
        int page = Math.max(1, q.num("p2", 1)), count = Math.max(1, q.num("p3", 20));
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            Store.User u = all.get(i);
            users.add(obj("user_id", u.id, "name", u.name, "nick", u.nick, "is_top", 0, "isPublic", 0, "isOrganization", 0));
        }
        return obj("users", users, "url", q.base() + "/orgteachers/" + id);
    }

    Object orgTeachersPage(Req q) {
        StringBuilder li = new StringBuilder();
        for (Store.User u : teachersOf(q.num("id", 0))) li.append("<li>").append(FeedApi.esc(Api.display(u))).append("</li>");
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>推荐老师</title></head><body><ul>" + li + "</ul></body></html>");
    }

    Object unionHomePage(Req q) throws ApiError {
        Store.User me = q.user();
        int id = q.needNum("unionOrgId");
        Store.School s = store.schoolOfCollege(id);
        if (s == null) throw ApiError.param("组织不存在");
        int members = ((JsonArray) unionMembers(q)).size();
        return obj("basic", obj("id", id, "name", s.name + s.colleges.get(id), "description", "",
                "qrIndex", "yiban://uorgindex/" + id), "hasFollow", me.orgFollowing.contains(id), "memberCount", members);
    }

    Object unionMembers(Req q) throws ApiError {
        q.user();
        int id = q.needNum("unionOrgId");
        // the member schools (BelongSchoolBean): each school that a user of this union belongs to
        JsonArray a = new JsonArray();
        Set<Integer> seen = new java.util.HashSet<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                Store.School s = store.school(u.schoolId);
                if (u.collegeId != id || s == null || !seen.add(s.id)) continue;
                a.add(obj("id", s.id, "name", s.name, "avatar", obj("m", "", "s", "", "b", "")));
            }
        }
        return a;
    }

    // ================================================================ groups

    Store.Group groupOf(Req q, String name) throws ApiError {
        Store.Group g = store.groups.get(q.needNum(name));
        if (g == null) throw new ApiError(101, "群不存在");
        return g;
    }

    Object myGroups(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            // kind 2 (groups/list): the groups the user created or manages (MyCreateGroupActivity, ManagedGroupListActivity)
            boolean managed = "2".equals(q.str("kind"));
            for (Store.Group g : store.groups.values()) {
                if (managed ? g.owner == me.id || g.admins.contains(me.id) : g.members.contains(me.id)) list.add(group(q, g, me));
            }
        }
        return obj("groups", list, "list", list, "havenext", 0, "count", list.size());
    }

    Object groupDetail(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        JsonObject o = group(q, g, me);
        Store.User owner = store.user(g.owner);
        o.add("user", owner == null ? null : user(q, owner, me));
        o.add("members", users(q, new ArrayList<>(g.members), me));
        // the group home pages read the owner inside "group" (PublicGroupHomePageActivity.showResult)
        JsonObject inner = group(q, g, me);
        inner.add("user", o.get("user"));
        o.add("group", inner);
        return o;
    }

    Object groupFromTalk(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groupByTalkId(q.needNum("groupId"));
        if (g == null) throw new ApiError(101, "群不存在");
        return group(q, g, me);
    }

    Object groupMembers(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        JsonArray list = users(q, new ArrayList<>(g.members), me);
        return obj("members", list, "list", list, "havenext", 0, "count", list.size());
    }

    Object groupMemberAdd(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id) && !g.members.contains(me.id)) throw new ApiError(101, "没有权限");
            for (int id : q.ids("memberIds")) if (store.user(id) != null) g.members.add(id);
        }
        return ok();
    }

    /** p1 group, p2 operator (owner), p3 the member removed. */
    Object groupMemberDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groups.get(q.num("p1", q.num("groupId", 0)));
        if (g == null) throw new ApiError(101, "群不存在");
        int member = q.num("p3", q.num("userId", 0));
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "没有权限");
            if (member == g.owner) throw ApiError.param("不能移除群主");
            g.members.remove(member);
            g.admins.remove(member);
        }
        return ok();
    }

    /** p1 name, p2 brief, p3 category, p4 join check, p5 school. */
    Object groupCreate(Req q) throws ApiError {
        Store.User me = q.user();
        String name = q.need(q.str("p1") != null ? "p1" : "groupName");
        Store.Group g = new Store.Group();
        synchronized (store) {
            g.id = store.id();
            g.talkId = store.id();
            g.name = name;
            g.intro = q.str("p2", "");
            g.kind = 2;
            g.joinCheck = q.num("p4", 1);
            g.owner = me.id;
            g.schoolId = me.schoolId;
            g.members.add(me.id);
            store.groups.put(g.id, g);
        }
        JsonObject o = group(q, g, me);
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        return o;
    }

    /** v3 group/avatar?groupId= (GroupSettingActivity, PublicGroupSettingActivity): the owner or an admin uploads the group's picture. */
    Object groupAvatar(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "没有权限");
            g.avatar = store.saveUpload(me.id, q.files.get(0));
        }
        return obj("status", 1);
    }

    /**
     * v3 colleges/classes (PublicGroupListManagedByPublicUserFromInstitutionGroupActivity): the public groups of an
     * institution group's school; isAdministrative true those that the institution group's owner or admins run,
     * false the others. "classes" in Group.parsePublicGroupManageByPublicUserJson's keys, a page of them.
     */
    Object collegesClasses(Req q) throws ApiError {
        q.user();
        Store.Group inst = groupOf(q, "groupId");
        boolean administrative = Boolean.parseBoolean(q.str("isAdministrative", "false"));
        int page = Math.max(1, q.num("page", 1)), count = Math.max(1, q.num("count", 20));
        List<Store.Group> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (g.kind != 2 || g.schoolId != inst.schoolId) continue;
                boolean run = g.owner == inst.owner || inst.admins.contains(g.owner);
                if (run == administrative) found.add(g);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            Store.Group g = found.get(i);
            Store.User owner = store.user(g.owner);
            list.add(obj("id", g.id, "name", g.name, "user_id", g.owner, "kind", g.kind, "img", api.url(q, g.avatar),
                    "userInfo", owner == null ? null : obj("id", owner.id, "name", owner.name, "nick", owner.nick)));
        }
        return obj("classes", list, "havenext", found.size() > page * count ? 1 : 0);
    }

    Object groupModify(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "没有权限");
            if (q.str("groupName") != null && !q.str("groupName").isEmpty()) g.name = q.str("groupName");
            if (q.str("brief") != null) g.intro = q.str("brief");
            if (q.str("auth") != null) g.joinCheck = q.num("auth", g.joinCheck);
        }
        return ok();
    }

    Object groupDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groups.get(q.num("p1", q.num("groupId", 0)));
        if (g == null) throw new ApiError(101, "群不存在");
        synchronized (store) {
            if (g.owner != me.id) throw new ApiError(101, "只有群主可以解散群");
            store.groups.remove(g.id);
        }
        return ok();
    }

    Object groupQuit(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        synchronized (store) {
            if (g.owner == me.id) throw new ApiError(101, "群主不能退出群");
            g.members.remove(me.id);
            g.admins.remove(me.id);
        }
        return ok();
    }

    /** Join a group: straight in when it takes anyone, else an application the owner accepts. */
    Object groupApply(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        synchronized (store) {
            if (g.members.contains(me.id)) return obj("status", 1, "result", 1, "isJoin", 1);
            if (g.joinCheck != 2) {
                g.members.add(me.id);
                return obj("status", 1, "result", 1, "isJoin", 1);
            }
            Store.GroupApply a = new Store.GroupApply();
            a.id = store.id();
            a.groupId = g.id;
            a.userId = me.id;
            a.message = q.str("p3", "");
            store.groupApplies.put(a.id, a);
            store.notice(g.owner, me.id, "group", "入群申请", me.nick + " 申请加入 " + g.name);
        }
        // status 1: the application is made (the group page shows 申请成功); isJoin 0 until the owner agrees
        return obj("status", 1, "result", 1, "isJoin", 0);
    }

    JsonObject apply(Req q, Store.GroupApply a, Store.User me) {
        Store.Group g = store.groups.get(a.groupId);
        Store.User u = store.user(a.userId);
        // GroupMessage reads status 1 pending, 2 agreed, 3 ignored (the store keeps 0/1/2)
        String img = g == null ? "" : api.url(q, g.avatar);
        String pic = u == null ? "" : api.avatar(q, u);
        return obj("id", a.id, "mid", a.id, "status", a.status + 1, "message", a.message, "time", a.time / 1000,
                "group", g == null ? null : group(q, g, me), "user", u == null ? null : user(q, u, me),
                "group_id", a.groupId, "user_id", a.userId, "name", u == null ? "" : u.nick,
                "groupName", g == null ? "" : g.name, "group_name", g == null ? "" : g.name,
                "g_user_id", g == null ? 0 : g.owner, "reason", a.message, "createTime", a.time / 1000,
                "group_img", img, "nick", u == null ? "" : u.nick, "user_name", Api.display(u),
                "school_name", u == null || store.school(u.schoolId) == null ? "" : store.school(u.schoolId).name, "isPublic", g != null && g.kind == 2 ? "1" : "0",
                "isOrganization", g != null && g.kind == 1 ? "1" : "0", "pic_b", pic, "pic_m", pic, "pic_s", pic);
    }

    /** page and count: the applications to the groups that the user runs, a page at a time. */
    Object groupApplies(Req q) throws ApiError {
        Store.User me = q.user();
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            for (Store.GroupApply a : store.groupApplies.values()) {
                Store.Group g = store.groups.get(a.groupId);
                if (g != null && (g.owner == me.id || g.admins.contains(me.id))) all.add(apply(q, a, me));
            }
        }
        JsonArray list = page(q, all);
        return obj("list", list, "groups", list, "messages", list, "havenext", haveNext(q, all));
    }

    /** The user's own applications, a page of them (page, count). */
    Object myApplies(Req q) throws ApiError {
        Store.User me = q.user();
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            for (Store.GroupApply a : store.groupApplies.values()) if (a.userId == me.id) all.add(apply(q, a, me));
        }
        JsonArray list = page(q, all);
        return obj("list", list, "groups", list, "havenext", haveNext(q, all));
    }

    Object groupAccept(Req q) throws ApiError {
        Store.User me = q.user();
        int id = q.num("id", q.num("p1", 0));
        int status = q.num("status", q.num("p2", 1));
        synchronized (store) {
            Store.GroupApply a = store.groupApplies.get(id);
            if (a == null) throw ApiError.param("申请不存在");
            Store.Group g = store.groups.get(a.groupId);
            if (g == null || (g.owner != me.id && !g.admins.contains(me.id))) throw new ApiError(101, "没有权限");
            // the app sends 2 agree, 3 ignore
            a.status = status == 2 ? 1 : 2;
            if (a.status == 1) g.members.add(a.userId);
        }
        return ok();
    }

    Object groupSearch(Req q) throws ApiError {
        Store.User me = q.user();
        String kw = q.str("keyword", q.str("keywords", q.str("p1", ""))).trim();
        // kind (list) or type (search): 0 public groups, 1 institution groups; none: both
        String k = q.str("kind", q.str("type"));
        int want = k == null ? 0 : "1".equals(k) ? 1 : 2;
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (want != 0 && g.kind != want) continue;
                if (kw.isEmpty() ? !g.members.contains(me.id) : g.name.contains(kw)) list.add(group(q, g, me));
            }
        }
        return obj("list", list, "groups", list, "havenext", 0);
    }

    /**
     * GroupMergeActivity / MoreMergeGroupListActivity: the user's public (is_org_group 0) or
     * institution (1) groups in sections; my_group_type 0 all, 1 created, 2 managed, 3 joined;
     * num rows a section (0 all).
     */
    Object relatedGroups(Req q) throws ApiError {
        Store.User me = q.user();
        int type = q.num("my_group_type", 0);
        int num = q.num("num", 0);
        int kind = q.num("is_org_group", 0) == 1 ? 1 : 2;
        List<List<Store.Group>> sections = new ArrayList<>();
        for (int i = 0; i < 3; i++) sections.add(new ArrayList<>());
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (g.kind != kind || !g.members.contains(me.id)) continue;
                sections.get(g.owner == me.id ? 0 : g.admins.contains(me.id) ? 1 : 2).add(g);
            }
        }
        String[] names = {"myCreateGroups", "myManageableGroups", "myJoinGroups"};
        JsonObject out = new JsonObject();
        for (int i = 0; i < 3; i++) {
            if (type != 0 && type != i + 1) continue;
            List<Store.Group> all = sections.get(i);
            JsonArray list = new JsonArray();
            for (int j = 0; j < all.size() && (num <= 0 || j < num); j++) list.add(group(q, all.get(j), me));
            out.add(names[i], obj("list", list, "havemore", num > 0 && all.size() > num ? 1 : 0));
        }
        return out;
    }

    /** GroupingActivity: the user's groups, kind 1 public (stored kind 2) or 2 institution (stored kind 1), page / page_num. */
    Object groupingList(Req q) throws ApiError {
        Store.User me = q.user();
        int kind = q.num("kind", 1) == 2 ? 1 : 2;
        int size = Math.max(1, q.num("page_num", 20));
        int from = (Math.max(1, q.num("page", 1)) - 1) * size;
        List<Store.Group> all = new ArrayList<>();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) if (g.kind == kind && g.members.contains(me.id)) all.add(g);
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) list.add(group(q, all.get(i), me));
        return obj("groups", list, "havenext", all.size() > from + size ? 1 : 0);
    }

    /** FriendGroupListActivity / PublicGroupListManagedByPublicUserActivity: userId's groups; p5 true those the user owns or manages, false the others; page / count. */
    Object friendGroups(Req q) throws ApiError {
        Store.User me = q.user();
        int uid = q.needNum("userId");
        String p5 = q.str("p5", "");
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (!g.members.contains(uid)) continue;
                boolean manages = g.owner == uid || g.admins.contains(uid);
                if (!p5.isEmpty() && manages != "true".equals(p5)) continue;
                all.add(group(q, g, me));
            }
        }
        return obj("groups", page(q, all), "havenext", haveNext(q, all));
    }

    /** SelectGroupAddMemberActivity: adds friendId (a friend of the user) to each of groupIds that the user is in. */
    Object addMemberToGroups(Req q) throws ApiError {
        Store.User me = q.user();
        int friend = q.needNum("friendId");
        List<Integer> ids = q.ids("groupIds");
        if (ids.isEmpty()) throw ApiError.param("groupIds");
        synchronized (store) {
            if (!me.friends.contains(friend) || store.user(friend) == null) throw new ApiError(101, "对方不是你的好友");
            for (int id : ids) {
                Store.Group g = store.groups.get(id);
                if (g == null) throw new ApiError(101, "群不存在");
                if (!g.members.contains(me.id)) throw new ApiError(101, "你不是该群成员");
            }
            for (int id : ids) store.groups.get(id).members.add(friend);
        }
        return ok();
    }

    /** GroupingMemberActivity: the group's members after the row index lastid (rows numbered from 1), num_page a page. */
    Object groupingMembers(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        int last = q.num("lastid", 0);
        int size = Math.max(1, q.num("num_page", 20));
        List<Integer> ids;
        synchronized (store) {
            ids = new ArrayList<>(g.members);
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, last); i < ids.size() && list.size() < size; i++) {
            Store.User u = store.user(ids.get(i));
            if (u == null) continue;
            JsonObject o = user(q, u, me);
            o.addProperty("id", i + 1);
            list.add(o);
        }
        int next = Math.max(0, last) + size;
        return obj("friends", list, "havenext", ids.size() > next ? 1 : 0);
    }

    // ================================================================ cloud files (ydfs)

    /** entity.CloudFile */
    JsonObject cloudFile(Req q, Store.CloudFile f) {
        Store.User u = store.user(f.owner);
        return obj("fid", f.fid, "name", f.name, "path", f.path, "isdir", "false", "url", api.url(q, f.fileId),
                "size", f.size, "down", f.down, "view", f.view, "origin", f.origin, "createdTime", f.created / 1000,
                "shareTime", f.shared / 1000, "user", obj("user_id", f.owner, "nick", u == null ? "" : u.nick,
                        "name", Api.display(u)));
    }

    static JsonArray page(Req q, List<JsonObject> all) {
        int count = Math.max(1, q.num("count", 20));
        int from = (Math.max(1, q.num("page", 1)) - 1) * count;
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) list.add(all.get(i));
        return list;
    }

    /** 1 when more is left after the page that page() gives, else 0. */
    static int haveNext(Req q, List<JsonObject> all) {
        return all.size() > Math.max(1, q.num("page", 1)) * Math.max(1, q.num("count", 20)) ? 1 : 0;
    }

    /** groupId (none: all the user's groups), keyword: the files shared to the group, newest first. */
    Object groupFiles(Req q) throws ApiError {
        Store.User me = q.user();
        String gid = q.str("groupId", "");
        String kw = q.str("keyword", "").trim();
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            if (!gid.isEmpty() && !groupOf(q, "groupId").members.contains(me.id)) throw new ApiError(101, "你不是该群成员");
            for (Store.CloudFile f : store.cloudFiles.values()) {
                Store.Group g = store.groups.get(f.groupId);
                if (g == null || !g.members.contains(me.id) || (!gid.isEmpty() && !gid.equals(String.valueOf(g.id)))) continue;
                if (kw.isEmpty() || f.name.contains(kw)) all.add(0, cloudFile(q, f));
            }
        }
        return obj("list", page(q, all), "havenext", 0);
    }

    /**
     * groupId + a file (multipart): a member uploads the file and shares it into the group's files,
     * as the group's file page on the web does (the app only lists, opens and saves them).
     */
    Object shareFile(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = groupOf(q, "groupId");
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        Req.Part part = q.files.get(0);
        String name = q.str("name", part.fileName == null ? "" : part.fileName).trim();
        if (name.isEmpty() || name.contains("/")) throw ApiError.param("文件名不正确");
        Store.CloudFile f = new Store.CloudFile();
        synchronized (store) {
            if (!g.members.contains(me.id)) throw new ApiError(101, "你不是该群成员");
            f.fid = store.id();
            f.owner = me.id;
            f.groupId = g.id;
            f.name = name;
            f.path = "/" + name;
            f.fileId = store.saveUpload(me.id, part);
            f.size = part.data.length;
            f.shared = f.created;
            store.cloudFiles.put(f.fid, f);
        }
        return cloudFile(q, f);
    }

    /** filePath + uid (or remoteFileId): copies a file shared to one of the user's groups into the user's disk. */
    Object dumpFile(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            Store.CloudFile src = null;
            for (Store.CloudFile f : store.cloudFiles.values()) {
                Store.Group g = store.groups.get(f.groupId);
                if (g == null || !g.members.contains(me.id)) continue;
                if (String.valueOf(f.fid).equals(q.str("remoteFileId"))
                        || (f.path.equals(q.str("filePath")) && f.owner == q.num("uid", -1))) src = f;
            }
            if (src == null) throw new ApiError(101, "文件不存在");
            for (Store.CloudFile f : store.cloudFiles.values()) {
                if (f.groupId == 0 && f.owner == me.id && f.path.equals("/" + src.name)) throw new ApiError(101, "网盘中已有同名文件");
            }
            Store.CloudFile copy = new Store.CloudFile();
            copy.fid = store.id();
            copy.owner = me.id;
            copy.name = src.name;
            copy.path = "/" + src.name;
            copy.fileId = src.fileId;
            copy.size = src.size;
            copy.origin = src.origin;
            store.cloudFiles.put(copy.fid, copy);
            src.down++;
        }
        return ok();
    }

    /** path: removes the user's own file at that path (from the disk, or a share the user made). */
    Object removeFile(Req q) throws ApiError {
        Store.User me = q.user();
        String path = q.need("path");
        synchronized (store) {
            if (!store.cloudFiles.values().removeIf(f -> f.owner == me.id && f.path.equals(path))) {
                throw new ApiError(101, "文件不存在");
            }
        }
        return ok();
    }

    /** path (a folder of the user's disk), keyword: the files in it. */
    Object diskFiles(Req q, String kw) throws ApiError {
        Store.User me = q.user();
        String dir = q.str("path", "/");
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        List<JsonObject> all = new ArrayList<>();
        synchronized (store) {
            for (Store.CloudFile f : store.cloudFiles.values()) {
                if (f.groupId == 0 && f.owner == me.id && f.path.startsWith(prefix) && f.name.contains(kw)) all.add(cloudFile(q, f));
            }
        }
        return obj("list", page(q, all), "havenext", 0);
    }

    // ================================================================ talk groups

    Store.TalkGroup talkOf(Req q) throws ApiError {
        Store.TalkGroup t = store.talkGroups.get(q.num("talkGroupId", q.num("p1", 0)));
        if (t == null) throw new ApiError(101, "讨论组不存在");
        return t;
    }

    /** p1 name, p2 member ids. */
    Object talkCreate(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = new Store.TalkGroup();
        List<String> names = new ArrayList<>();
        synchronized (store) {
            t.id = store.id();
            t.owner = me.id;
            t.members.add(me.id);
            names.add(me.nick);
            for (int id : q.ids("p2")) {
                Store.User u = store.user(id);
                if (u != null) {
                    t.members.add(id);
                    names.add(u.nick);
                }
            }
            if (t.members.size() < 2) throw ApiError.param("请选择讨论组成员");
            String n = q.str("p1", "");
            t.name = n.isEmpty() ? String.join("、", names) : n;
            store.talkGroups.put(t.id, t);
        }
        JsonObject o = talk(q, t, me);
        o.addProperty("result", 1);
        o.addProperty("status", 1);
        return o;
    }

    Object talkDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        synchronized (store) {
            if (t.owner == me.id) store.talkGroups.remove(t.id);
            else t.members.remove(me.id);
        }
        return ok();
    }

    Object talkDetail(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        JsonObject o = talk(q, t, me);
        o.add("members", users(q, new ArrayList<>(t.members), me));
        return o;
    }

    Object talkEdit(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        if (!t.members.contains(me.id)) throw new ApiError(101, "没有权限");
        t.name = q.need("name");
        return 1; // DiscussionGroupHomePageActivity takes the new name on data 1
    }

    /**
     * A member mutes (shield 1) or unmutes (0) a group chat (talkGroupId is the group's talk id) or
     * a talk group: p2 2 new messages, 3 the group's notices. state 1 muted, 2 receiving.
     */
    Object pushShieldForGroup(Req q) throws ApiError {
        Store.User me = q.user();
        boolean on = q.num("shield", 0) == 1;
        int kind = q.num("p2", 2);
        synchronized (store) {
            Store.Group g = store.groupByTalkId(q.needNum("talkGroupId"));
            Set<Integer> muted;
            if (g != null) {
                if (!g.members.contains(me.id)) throw new ApiError(101, "你不是群成员");
                muted = kind == 3 ? g.noticeMutedBy : g.mutedBy;
            } else {
                Store.TalkGroup t = talkOf(q);
                if (!t.members.contains(me.id) || kind != 2) throw new ApiError(101, "你不是讨论组成员");
                muted = t.mutedBy;
            }
            if (on) muted.add(me.id);
            else muted.remove(me.id);
        }
        return obj("state", on ? 1 : 2);
    }

    /** v3 push/shield/for/user (UserHomePageSettingActivity): isCheck 1 receives the user's new messages (state 1), 0 shields them (state 2). */
    Object pushShieldForUser(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(q.needNum("userId"));
        if (u == null) throw ApiError.param("用户不存在");
        boolean receive = q.num("isCheck", 1) == 1;
        synchronized (store) {
            if (receive) me.pushShielded.remove(u.id);
            else me.pushShielded.add(u.id);
        }
        return obj("state", receive ? 1 : 2);
    }

    Object talkMembers(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        JsonArray list = users(q, new ArrayList<>(t.members), me);
        return obj("members", list, "list", list, "havenext", 0, "count", list.size());
    }

    Object talkMembersAdd(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        synchronized (store) {
            if (!t.members.contains(me.id)) throw new ApiError(101, "没有权限");
            for (int id : q.ids("memberIds")) if (store.user(id) != null) t.members.add(id);
        }
        return ok();
    }

    Object talkMembersDelete(Req q) throws ApiError {
        Store.User me = q.user();
        Store.TalkGroup t = talkOf(q);
        int id = q.needNum("userId");
        synchronized (store) {
            if (t.owner != me.id && id != me.id) throw new ApiError(101, "没有权限");
            t.members.remove(id);
        }
        return ok();
    }

    Object talkList(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.TalkGroup t : store.talkGroups.values()) if (t.members.contains(me.id)) list.add(talk(q, t, me));
        }
        return obj("groups", list, "list", list, "havenext", "false", "count", list.size());
    }

    // ================================================================ chat uploads

    /** Image: {"b","m","o"} urls (ChatMessage reads the image url as that JSON); audio: downurl. */
    Object chatUpload(Req q, boolean audio) throws ApiError {
        Store.User me = q.user();
        if (q.files.isEmpty()) throw ApiError.param("没有上传文件");
        JsonArray images = new JsonArray();
        String first = null;
        for (Req.Part p : q.files) {
            String u = api.url(q, store.saveUpload(me.id, p));
            if (first == null) first = u;
            images.add(obj("b", u, "m", u, "o", u, "url", u));
        }
        if (audio) {
            // ChatActivity.UploadAudioTask reads audio (the url) and time (the length)
            return obj("audio", first, "time", q.num("audioLength", 0), "downurl", first, "url", first, "audio_length", q.num("audioLength", 0));
        }
        JsonObject img = images.get(0).getAsJsonObject();
        return obj("image", Res.GSON.toJson(img), "b", first, "m", first, "o", first, "url", first, "images", images);
    }

    // ================================================================ private letters (msg-2021)

    static class Letter {
        int id;
        int from;
        int to;
        String content;
        String title;
        String thumb;
        int msgType;
        long time = System.currentTimeMillis();
        boolean read;
    }

    private final List<Letter> letters = new ArrayList<>();

    private static String room(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }

    JsonObject letter(Req q, Letter l, Store.User me) {
        Store.User s = store.user(l.from);
        Store.User r = store.user(l.to);
        return obj("id", l.id, "lastId", l.id, "msgTextId", l.id, "sendUserId", l.from, "recUserId", l.to,
                "sendUserInfo", obj("name", Api.display(s), "img", api.avatar(q, s)),
                "recUserInfo", obj("name", Api.display(r), "img", api.avatar(q, r)),
                "isToMe", l.to == me.id ? 1 : 0, "content", l.content, "msgType", String.valueOf(l.msgType),
                "title", l.title, "thumb", l.thumb, "createTime", l.time / 1000, "status", l.read ? 1 : 0,
                "chatRoomId", room(l.from, l.to));
    }

    Object letterSessions(Req q) throws ApiError {
        Store.User me = q.user();
        int limit = Math.max(1, q.num("limit", 20));
        int lastId = q.num("lastId", 0);
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        synchronized (letters) {
            for (int i = letters.size() - 1; i >= 0 && list.size() < limit; i--) {
                Letter l = letters.get(i);
                if (l.from != me.id && l.to != me.id) continue;
                // MessageActivity / MessageChatActivity send the largest lastId they hold: the letters after it
                if (lastId > 0 && l.id <= lastId) continue;
                String room = room(l.from, l.to);
                if (seen.contains(room)) continue;
                seen.add(room);
                list.add(letter(q, l, me));
            }
        }
        return list;
    }

    Object letterList(Req q) throws ApiError {
        Store.User me = q.user();
        int other = q.needNum("otherUserId");
        int limit = Math.max(1, q.num("limit", 20));
        int lastId = q.num("lastId", 0);
        JsonArray list = new JsonArray();
        synchronized (letters) {
            for (int i = letters.size() - 1; i >= 0 && list.size() < limit; i--) {
                Letter l = letters.get(i);
                boolean mine = (l.from == me.id && l.to == other) || (l.from == other && l.to == me.id);
                if (!mine || (lastId > 0 && l.id >= lastId)) continue;
                list.add(letter(q, l, me));
            }
        }
        Store.User o = store.user(other);
        return obj("list", list, "lastId", list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt(),
                "otherUserInfo", o == null ? null : obj("name", Api.display(o), "img", api.avatar(q, o)));
    }

    Object letterSend(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User to = store.user(q.needNum("recUserId"));
        if (to == null) throw new ApiError(101, "用户不存在");
        if (to.blocks.contains(me.id)) throw new ApiError(101, "对方已将你拉黑");
        Letter l = new Letter();
        l.id = store.id();
        l.from = me.id;
        l.to = to.id;
        l.content = q.str("content", "");
        l.title = q.str("title", "");
        l.thumb = q.str("thumb", "");
        l.msgType = q.num("msgType", 1);
        if (l.content.isEmpty() && l.thumb.isEmpty()) throw ApiError.param("消息内容为空");
        synchronized (letters) {
            letters.add(l);
        }
        return String.valueOf(l.id);
    }

    Object letterMark(Req q) throws ApiError {
        Store.User me = q.user();
        int other = q.num("otherUserId", q.num("sendUserId", 0));
        synchronized (letters) {
            for (Letter l : letters) if (l.to == me.id && (other == 0 || l.from == other)) l.read = true;
        }
        return obj("status", true);
    }

    Object messageIndex(Req q) throws ApiError {
        Store.User me = q.user();
        int unread = 0;
        synchronized (letters) {
            for (Letter l : letters) if (l.to == me.id && !l.read) unread++;
        }
        int comments = 0, likes = 0;
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) {
                if (n.userId != me.id || n.read) continue;
                if (n.type.equals("comment")) comments++;
                if (n.type.equals("like")) likes++;
            }
        }
        return obj("UnReadCounts", obj("comment", comments, "like", likes, "reward", 0, "ybmsg", unread),
                "chatList", letterSessions(q));
    }

    /** type 2 comments, 3 likes, 4 rewards, other: system (MessageActivity's headers 1 to 4 send 2 to 5). */
    Object messageSummary(Req q) throws ApiError {
        Store.User me = q.user();
        int type = q.num("type", 2);
        String kind = type == 2 ? "comment" : type == 3 ? "like" : type == 4 ? "reward" : "system";
        int lastId = q.num("lastId", 0);
        int limit = Math.max(1, q.num("limit", 20));
        JsonArray list = new JsonArray();
        int last = 0;
        synchronized (store) {
            List<Store.Notice> all = new ArrayList<>(store.notices.values());
            for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
                Store.Notice n = all.get(i);
                if (n.userId != me.id || !n.type.equals(kind) || (lastId > 0 && n.id >= lastId)) continue;
                list.add(obj("msgId", String.valueOf(n.id), "title", n.title, "content", n.content, "url", "",
                        "status", n.read ? 1 : 0, "createTime", n.time / 1000));
                last = n.id;
            }
        }
        return obj("list", list, "lastId", last);
    }

    Object messageMark(Req q) throws ApiError {
        Store.User me = q.user();
        boolean all = q.num("isAll", 0) == 1;
        int id = q.num("msgId", 0);
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) if (n.userId == me.id && (all || n.id == id)) n.read = true;
        }
        return obj("status", true);
    }

    // ================================================================ notices

    JsonObject notice(Req q, Store.Notice n) {
        Store.User from = store.user(n.fromUser);
        JsonArray att = new JsonArray();
        for (String img : n.images) att.add(obj("name", img, "url", api.url(q, img)));
        return obj("id", n.id, "type", n.type.equals("group") ? 2 : n.type.equals("public") ? 3 : 1,
                "senderType", from == null ? 0 : 1, "User_id", String.valueOf(n.fromUser),
                "User_name", from == null ? "小助手" : Api.display(from), "User_type", senderType(n), "User_url", "",
                "User_avatar", api.avatar(q, from), "School_id", from == null ? 0 : from.schoolId,
                "has_read", n.read, "unique_id", "n" + n.id, "title", n.title, "content", n.content,
                "picture", n.images.isEmpty() ? "" : api.url(q, n.images.get(0)),
                "personal_update_time", n.time / 1000, "createTime", Api.date(n.time), "attachments", att);
    }

    /**
     * The label of the notice's sender that NotificationViewHolder shows (ShapeHelper): a group's
     * kind (机构群, 公共群) for a group's notice; an ordinary user and the system carry none.
     */
    String senderType(Store.Notice n) {
        Store.Group g = store.groups.get(n.groupId);
        return g == null ? "" : g.kind == 1 ? "机构群" : "公共群";
    }

    Object notices(Req q) throws ApiError {
        Store.User me = q.user();
        long min = 0;
        try {
            min = Long.parseLong(q.str("min_personal_update_time", "0"));
        } catch (NumberFormatException ignored) {
        }
        JsonArray list = new JsonArray();
        long lo = 0, hi = 0;
        synchronized (store) {
            List<Store.Notice> all = new ArrayList<>(store.notices.values());
            for (int i = all.size() - 1; i >= 0 && list.size() < 20; i--) {
                Store.Notice n = all.get(i);
                if (n.userId != me.id || n.type.equals("comment") || n.type.equals("like")) continue;
                if (min > 0 && n.time / 1000 >= min) continue;
                list.add(notice(q, n));
                hi = Math.max(hi, n.time / 1000);
                lo = lo == 0 ? n.time / 1000 : Math.min(lo, n.time / 1000);
            }
        }
        return obj("has_next", false, "personal_update_time_min", lo, "personal_update_time_max", hi, "notices", list);
    }

    Object noticeRead(Req q) throws ApiError {
        Store.User me = q.user();
        List<Integer> ids = q.ids("notice_ids");
        ids.addAll(q.ids("noticeId"));
        synchronized (store) {
            for (int id : ids) {
                Store.Notice n = store.notices.get(id);
                if (n != null && n.userId == me.id) n.read = true;
            }
        }
        return obj("status", true);
    }

    Object noticeDetail(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Notice n = store.notices.get(q.needNum("notice_id"));
        if (n == null || n.userId != me.id) throw new ApiError(101, "通知不存在");
        n.read = true;
        return notice(q, n);
    }

    Object noticeCheck(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) {
                if (n.userId == me.id && !n.read && !n.type.equals("comment") && !n.type.equals("like")) return true;
            }
        }
        return false;
    }

    /**
     * MyPostNotifyActivity: a group's owner or admin sends a notice (p1 the text, p2 the groups as
     * "[id,id]", an optional picture as the upload) to the members of the groups picked; each
     * member gets it once, in the list of the first picked group they are in. notice_id is the
     * sending, which the sender's list and its counts name.
     */
    Object noticeSend(Req q) throws ApiError {
        Store.User me = q.user();
        Store.NoticeSending s = new Store.NoticeSending();
        s.from = me.id;
        s.content = q.need("p1");
        synchronized (store) {
            for (int id : q.ids("p2")) {
                Store.Group g = store.groups.get(id);
                if (g == null) throw new ApiError(101, "群不存在");
                if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "你不是 " + g.name + " 的管理员");
                if (!s.groups.contains(id)) s.groups.add(id);
            }
            if (s.groups.isEmpty()) throw ApiError.param("请选择通知的范围");
            if (!q.files.isEmpty()) s.image = store.saveUpload(me.id, q.files.get(0));
            s.id = store.id();
            store.sendings.put(s.id, s);
            Set<Integer> told = new java.util.HashSet<>();
            for (int id : s.groups) {
                Store.Group g = store.groups.get(id);
                for (int member : g.members) {
                    if (member == me.id || !told.add(member)) continue;
                    Store.Notice n = store.notice(member, me.id, "group", g.name, s.content);
                    n.groupId = g.id;
                    n.sendId = s.id;
                    if (!s.image.isEmpty()) n.images.add(s.image);
                }
            }
        }
        return obj("notice_id", s.id);
    }

    /** MySendNotifyListActivity: the notices the user sent (Notices' keys), newest first, count before lastId. */
    Object myNotices(Req q) throws ApiError {
        Store.User me = q.user();
        int lastId = q.num("lastId", 0), count = Math.max(1, q.num("count", 20));
        List<Store.NoticeSending> mine = new ArrayList<>();
        synchronized (store) {
            for (Store.NoticeSending s : store.sendings.values()) {
                if (s.from == me.id && (lastId <= 0 || s.id < lastId)) mine.add(0, s);
            }
            JsonArray list = new JsonArray();
            for (Store.NoticeSending s : mine.subList(0, Math.min(count, mine.size()))) {
                int received = 0, read = 0;
                for (Store.Notice n : store.notices.values()) {
                    if (n.sendId != s.id) continue;
                    received++;
                    if (n.read) read++;
                }
                JsonArray groups = new JsonArray();
                for (int id : s.groups) {
                    Store.Group g = store.groups.get(id);
                    groups.add(obj("group_id", id, "name", g.name, "count", g.members.size()));
                }
                String img = api.url(q, s.image);
                list.add(obj("notice_id", s.id, "user_id", String.valueOf(me.id), "content", s.content,
                        "createtime", s.time / 1000, "recieved_count", received, "unrecieved_count", 0,
                        "read_count", read, "completed", s.groups.size(), "groups", groups,
                        "images", obj("b", img, "s", img, "o", img)));
            }
            return obj("notices", list, "havenext", mine.size() > count ? 1 : 0);
        }
    }

    /**
     * NoticesCountListActivity: the receivers of a notice the user sent (notice_id the sending).
     * kind 1 delivered (every receiver: a notice is stored for its receiver when sent), 3 not
     * delivered (none), 2 read, 4 unread.
     */
    Object noticeSendStatus(Req q) throws ApiError {
        Store.User me = q.user();
        int kind = q.num("kind", 1);
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            Store.NoticeSending sent = store.sendings.get(q.needNum("notice_id"));
            if (sent == null || sent.from != me.id) throw new ApiError(101, "通知不存在");
            for (Store.Notice n : store.notices.values()) {
                if (n.sendId != sent.id) continue;
                if (kind == 1 || (kind == 2 && n.read) || (kind == 4 && !n.read)) ids.add(n.userId);
            }
        }
        return obj("users", users(q, ids, me));
    }

    /** YiBanMessageActivity: the user's system, friend and group notices as the assistant's messages, newest page first (page / num). */
    Object yiBanMessages(Req q) throws ApiError {
        Store.User me = q.user();
        List<Store.Notice> all = new ArrayList<>();
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) if (n.userId == me.id && ("system".equals(n.type) || "friend".equals(n.type) || "group".equals(n.type))) all.add(n);
        }
        all.sort((x, y) -> Long.compare(y.time, x.time));
        int num = Math.max(1, q.num("num", 20));
        int from = (Math.max(1, q.num("page", 1)) - 1) * num;
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + num; i++) {
            Store.Notice n = all.get(i);
            String text = n.title.isEmpty() ? n.content : n.content.isEmpty() ? n.title : n.title + "\n" + n.content;
            list.add(obj("id", n.id, "from", n.fromUser, "type", 1, "time", n.time / 1000, "delete", 0,
                    "read", n.read ? 1 : 0, "contentInfo", text,
                    "content", obj("kind", 1, "type", 1, "content", text, "link", "", "linkTitle", "")));
        }
        return obj("list", list, "havenext", all.size() > from + num ? 1 : 0);
    }

    Object newNotification(Req q) throws ApiError {
        Store.User me = q.user();
        int count = 0;
        synchronized (store) {
            for (Store.Notice n : store.notices.values()) if (n.userId == me.id && !n.read) count++;
        }
        // ChatListFragment.hasNewNotification reads "data" as a boolean.
        return count > 0;
    }

    // ================================================================ search

    Object searchPeople(Req q, Collection<Integer> among) throws ApiError {
        Store.User me = q.user();
        String kw = q.str("keyword", "").trim();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (int id : new ArrayList<>(among)) {
                Store.User u = store.user(id);
                if (u == null) continue;
                if (!(kw.isEmpty() || u.nick.contains(kw) || u.name.contains(kw) || kw.equals(u.mobile))) continue;
                JsonObject o = memberItem(q, u, me);
                o.add("avatar", obj("m", o.get("avatar"))); // search beans (MyFollowingBean): AvatarBean {m}
                list.add(o);
            }
        }
        return list;
    }

    Object searchOrg(Req q) throws ApiError {
        q.user();
        String kw = q.str("keyword", "").trim();
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.School s : store.schools.values()) {
                if (kw.isEmpty() || s.name.contains(kw)) list.add(obj("id", s.id, "name", s.name, "avatar", "", "type", "school"));
                for (java.util.Map.Entry<Integer, String> c : s.colleges.entrySet()) {
                    String n = s.name + c.getValue();
                    if (!kw.isEmpty() && n.contains(kw)) list.add(obj("id", c.getKey(), "name", n, "avatar", "", "type", "college"));
                }
            }
        }
        return list;
    }

}
