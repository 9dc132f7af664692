/*
 * Stand-in for the app's backend, which can't be had: the home page (banner, hot apps, news tabs
 * built from the users' posts, check-in card), the user's apps, light apps and the app square
 * (catalogue, categories, topics, companies (the apps' makers), search, detail, comments and
 * ratings, add / remove), red packets and transfers of 网薪 (the users' money, kept in the Store),
 * reports, feedback, the old (v3) config, version and personal-config calls, and the news search. Light apps open a small page that this
 * server serves at /lightapp/<id>.
 */
package com.telratra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telratra.backend.Res.arr;
import static com.telratra.backend.Res.obj;

class AppApi {
    final Api api;
    final Store store;

    AppApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register(BackendServer.Router r) {
        // ---- home (HomeService, AppManageService)
        r.add("/api/v4/home", this::home);
        r.add("/api/v4/home/news", this::homeNews);
        r.add("/api/v4/home/my-apps", q -> hotApps(q, q.user().apps));
        r.add("/api/v4/home/province-apps", q -> hotApps(q, allAppIds()));
        r.add("/api/v4/home/school-apps", q -> hotApps(q, allAppIds()));
        r.add("/api/v4/home/refresh-apps", this::refreshApps);
        // ---- light apps (v3)
        r.add("/api/v3/light/app/list", this::appList);
        r.add("/api/v3/app/list", this::appList);
        r.add("/api/v3/home/app", this::homeApp);
        r.add("/api/v3/light/app/recommend", this::recommend);
        r.add("/api/v3/light/app/recommend/list", this::appList);
        r.add("/api/v3/light/app/topic/apps", this::topicApps);
        r.add("/api/v3/light/app/application/user", q -> apps(q, q.user().apps));
        r.add("/api/v3/user/light/app/list", q -> apps(q, q.user().apps));
        r.add("/api/v3/user/applications", q -> apps(q, userOf(q).apps));
        r.add("/api/v3/organization/app/list", this::appList);
        r.add("/api/v3/add/light/app", q -> addApp(q, q.needNum("id"), true));
        r.add("/api/v3/add/user/light/app/list", q -> addApp(q, q.needNum("appId"), true));
        r.add("/api/v3/light/app/delet/app", q -> addApp(q, q.needNum("id"), false));
        r.add("/api/v3/delete/user/light/app/list", this::removeApps);
        r.add("/api/v3/light/app/detail", q -> app(q, appOf(q, q.needNum("id"))));
        r.add("/api/v3/light/app/search", this::appSearchV3);
        r.add("/api/v3/light/app/search/dev/app", this::appSearchV3);
        r.add("/api/v3/light/app/category", this::categories);
        r.add("/api/v3/light/app/banner", q -> obj("list", new JsonArray(), "banners", new JsonArray()));
        r.add("/api/v3/group/light/app/list", this::groupApps);
        r.add("/api/v3/light/app/group/add", this::groupAppAdd);
        r.add("/api/v3/delete/group/light/app/list", this::groupAppRemove);
        r.add("/lightapp/{id}", this::appPage);
        r.add("/api/v3/light/app/group/list", this::appGroups);
        r.add("/api/v3/view/history", this::viewHistory);
        r.add("/api/v3/all/kind", this::allKind);
        r.add("/event/{id}", this::eventPage);
        r.add("/api/v3/get/user/qr/code/info", this::myQrCode);
        // ---- messages of my light apps: on (app_set 1) or off (0), per app
        r.add("/api/v3/thin/app/msg/list/getting", q -> {
            Store.User me = q.user();
            JsonArray apps = appArray(q, new ArrayList<>(me.apps));
            for (com.google.gson.JsonElement e : apps) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("app_set", Integer.parseInt(me.settings.getOrDefault("appMsg." + o.get("app_id").getAsString(), "1")));
            }
            return obj("apps", apps);
        });
        r.add("/api/v3/thin/app/msg/setting", q -> {
            Store.User me = q.user();
            Store.LightApp a = appOf(q, q.needNum("id"));
            synchronized (store) {
                me.settings.put("appMsg." + a.id, q.num("set", 1) == 0 ? "0" : "1");
            }
            return obj("result", "true");
        });
        // ---- shared data (group files): all groups, my groups, most viewed
        r.add("/api/v3/out/of/all", q -> sharedFiles(q, false, false));
        r.add("/api/v3/out/of/my/group", q -> sharedFiles(q, true, false));
        r.add("/api/v3/out/of/edit/recommend", q -> sharedFiles(q, false, true));
        // ---- step count (v3) and shake roll-call (v4)
        r.add("/api/v3/step/upload", this::stepUpload);
        r.add("/api/v3/step/download", this::stepDownload);
        r.add("/api/v3/step/setting", this::stepSetting);
        r.add("/api/v3/steps/list", this::stepLadder);
        r.add("/api/v4/xiaozi/roll-call/student/app/devices", this::rollCallDevices);
        r.add("/rollcall/{id}", this::rollCallPage);
        // ---- online search (v3): people and organisations, an organisation's education page
        r.add("/api/v3/get/all/user", this::allUserSearch);
        r.add("/api/v3/groups/friend/list", this::groupMates);
        r.add("/api/v3/edu/organization/status", q -> {
            q.user();
            return obj("status", 0, "url", "");
        });
        // ---- app square (AppSquareService v4)
        r.add("/api/v4/app-square/index", this::squareIndex);
        r.add("/api/v4/app-square/app-list", q -> squareList(q, null));
        r.add("/api/v4/app-square/daily-star", q -> squareList(q, null));
        r.add("/api/v4/app-square/hot-rank", q -> squareList(q, null));
        r.add("/api/v4/app-square/used-app", q -> squareList(q, q.user().apps));
        r.add("/api/v4/app-square/topic-list", this::squareTopics);
        r.add("/api/v4/app-square/topic-app", this::squareTopicApp);
        r.add("/api/v4/app-square/company-show", this::companies);
        r.add("/api/v4/app-square/company-app", this::companyApps);
        r.add("/api/v4/app-square/search", this::squareSearch);
        r.add("/api/v4/app-square/app-info", this::squareInfo);
        r.add("/api/v4/app-square/app-comment", this::squareComments);
        r.add("/api/v4/app-square/pub-comment", this::squareComment);
        r.add("/api/v4/app-square/pub-complaint", q -> {
            q.user();
            appOf(q, q.needNum("appID"));
            return "ok";
        });
        r.add("/api/v4/app-square/user-add-app", q -> {
            addApp(q, q.needNum("appID"), true);
            return "ok";
        });
        r.add("/api/v4/app-square/user-del-app", q -> {
            addApp(q, q.needNum("appID"), false);
            return "ok";
        });
        // ---- red packets and transfers (v3)
        r.add("/api/v3/send/for/one/red/packet", this::sendOne);
        r.add("/api/v3/send/for/more/red/packet", this::sendMore);
        r.add("/api/v3/click/red/packet", this::packetInfo);
        r.add("/api/v3/receipts/red/packet", this::takePacket);
        r.add("/api/v3/get/red/packet/detail", this::packetInfo);
        r.add("/api/v3/get/red/packet/config", this::packetConfig);
        r.add("/api/v3/get/packet/send/condition", q -> packetRecords(q, true));
        r.add("/api/v3/get/packet/received/condition", q -> packetRecords(q, false));
        r.add("/api/v3/get/packet/range/user/top", q -> packetRank(q, 0, 0));
        r.add("/api/v3/get/packet/range/user/luck", q -> packetRank(q, 1, 0));
        r.add("/api/v3/get/packet/group/rich", q -> packetRank(q, 0, q.num("groupID", 0)));
        r.add("/api/v3/get/packet/group/stingy", q -> packetRank(q, 2, q.num("groupID", 0)));
        r.add("/api/v3/get/transfer/config", this::transferConfig);
        r.add("/api/v3/get/transfer/authority", this::transferAuthority);
        r.add("/api/v3/post/transfer/commit", this::transfer);
        r.add("/api/v3/transfer/detail", this::transferDetail);
        r.add("/api/v3/get/transfer/mine/assets", q -> obj("money", q.user().money, "list", new JsonArray()));
        // ---- misc (v3 / v4)
        r.add("/api/v3/config", q -> Api.appConfig());
        r.add("/api/v3/check/version", q -> obj("exist_update", 0, "version", "5.0.4", "url", "", "content", ""));
        r.add("/api/v3/v/3/personal/config", this::personalConfig);
        r.add("/api/v3/user/setting", this::userSetting);
        r.add("/api/v3/get/advertisement", q -> obj("list", new JsonArray()));
        r.add("/api/v3/feed/back", this::feedback);
        r.add("/api/v3/web/news/search", this::newsSearch);
        r.add("/api/v4/web-salary/logs", this::salaryLogs);
        r.add("/api/v4/search/forum", this::searchForum);
        r.add("/api/v4/report/category", this::reportCategories);
        r.add("/api/v4/report/url", q -> report(q, 1));
        r.add("/api/v4/report/user", q -> report(q, 2));
        for (String p : new String[]{"/api/v3/logs/position", "/api/v3/logs/reg", "/api/v3/logs/share", "/api/v3/logs/share/third"}) {
            r.add(p, q -> obj("status", 1));
        }
    }

    // ================================================================ apps

    List<Integer> allAppIds() {
        synchronized (store) {
            return new ArrayList<>(store.lightApps.keySet());
        }
    }

    Store.User userOf(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(q.num("userId", me.id));
        if (u == null) throw new ApiError(101, "用户不存在");
        return u;
    }

    Store.LightApp appOf(Req q, int id) throws ApiError {
        Store.LightApp a = store.lightApps.get(id);
        if (a == null) throw new ApiError(101, "应用不存在");
        return a;
    }

    String appUrl(Req q, Store.LightApp a) {
        return q.base() + "/lightapp/" + a.id;
    }

    /** A light app with every key the app's parsers read (ThinApp, HotAppBean, ListItemBean...). */
    JsonObject app(Req q, Store.LightApp a) {
        Store.User me = q.userOrNull();
        boolean added = me != null && me.apps.contains(a.id);
        String url = appUrl(q, a);
        return obj("app_id", a.id, "appID", String.valueOf(a.id), "id", a.id, "unique_id", "app" + a.id,
                "app_name", a.name, "appName", a.name, "name", a.name, "app_icon", "", "appLogo", "", "icon", "",
                "app_url", url, "url", url, "appUrl", url, "appLogoB", "", "app_brief", a.intro, "appIntro", a.intro, "brief", a.intro,
                "category", a.category, "label", a.category, "appLabel", a.category, "labelType", "1", "app_type", 1, "type", 1,
                "source", "1", "count", a.users, "usedNum", a.users, "isUsed", added, "is_added", added ? 1 : 0,
                "hyaline", false, "userID", "0", "organize", a.maker);
    }

    JsonArray appArray(Req q, List<Integer> ids) {
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (int id : ids) {
                Store.LightApp la = store.lightApps.get(id);
                if (la != null) a.add(app(q, la));
            }
        }
        return a;
    }

    Object hotApps(Req q, List<Integer> ids) throws ApiError {
        q.user();
        JsonArray a = new JsonArray();
        for (com.google.gson.JsonElement e : appArray(q, new ArrayList<>(ids))) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("app_id", o.get("app_id").getAsString());
            o.addProperty("app_type", "1");
            a.add(o);
        }
        return a;
    }

    Object refreshApps(Req q) throws ApiError {
        q.user();
        List<Integer> ids = new ArrayList<>();
        for (String s : q.str("uniqueIds", "").split(",")) {
            try {
                if (!s.trim().isEmpty()) ids.add(Integer.parseInt(s.trim().replace("app", "")));
            } catch (NumberFormatException ignored) {
            }
        }
        return appArray(q, ids);
    }

    Object apps(Req q, List<Integer> ids) throws ApiError {
        q.user();
        JsonArray list = appArray(q, new ArrayList<>(ids));
        return obj("applications", list, "apps", list, "list", list, "havenext", 0, "count", list.size());
    }

    /** The apps of one category; categoryId 0, or the rank tab's -1, lists them all. */
    Object appList(Req q) throws ApiError {
        q.user();
        int category = q.num("categoryId", 0);
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            int c = 0;
            List<String> cats = categoryNames();
            for (Store.LightApp a : store.lightApps.values()) {
                c = cats.indexOf(a.category) + 1;
                if (category <= 0 || category == c) ids.add(a.id);
            }
        }
        return apps(q, ids);
    }

    /**
     * The light app store's lists (appsListKind 1 hot, 2 new, 3 campus, 4 topics): the apps and,
     * for all lists but campus, the app square's topics (a page of item_count of them, nextPage
     * when more follow), which the hot and new lists' banner row and the topics tab read.
     */
    Object recommend(Req q) throws ApiError {
        JsonObject o = (JsonObject) appList(q);
        if (q.num("appsListKind", 1) != 3) {
            JsonArray all = squareTopics(q), topics = new JsonArray();
            int count = Math.max(1, q.num("item_count", 15)), skip = (Math.max(1, q.num("page", 1)) - 1) * count;
            for (int i = skip; i < Math.min(all.size(), skip + count); i++) topics.add(all.get(i));
            o.add("topics", topics);
            o.addProperty("nextPage", skip + count < all.size() ? 1 : 0);
        }
        return o;
    }

    /**
     * The light app store's topic page (TopicDetailActivity): the topic (as in topic-list) as
     * topicInfo and a page of count of its apps, nextPage when more follow; an unknown topic is
     * refused.
     */
    Object topicApps(Req q) throws ApiError {
        JsonObject topic = topic(q, "topicId");
        List<Integer> ids = new ArrayList<>();
        for (Store.LightApp a : appsOf(topic)) ids.add(a.id);
        int count = Math.max(1, q.num("count", 10)), skip = (Math.max(1, q.num("page", 1)) - 1) * count;
        JsonObject o = (JsonObject) apps(q, ids.subList(Math.min(ids.size(), skip), Math.min(ids.size(), skip + count)));
        o.add("topicInfo", topic);
        o.addProperty("nextPage", skip + count < ids.size() ? 1 : 0);
        return o;
    }

    /**
     * The old home's aggregation page (AggregationFragment, AggregationNewFragment): the hot apps,
     * the banners (none booked, as light/app/banner), the school as title and the user's avatar.
     */
    Object homeApp(Req q) throws ApiError {
        Store.User u = q.user();
        JsonObject o = (JsonObject) appList(q);
        Store.School s = store.school(u.schoolId);
        o.add("banner", new JsonArray());
        o.addProperty("title", s == null ? "" : s.name);
        o.add("user", obj("avatar", api.avatar(q, u)));
        o.add("checkin", checkin(u));
        return o;
    }

    List<String> categoryNames() {
        List<String> out = new ArrayList<>();
        for (Store.LightApp a : store.lightApps.values()) if (!out.contains(a.category)) out.add(a.category);
        return out;
    }

    Object categories(Req q) throws ApiError {
        q.user();
        JsonArray list = new JsonArray();
        synchronized (store) {
            List<String> cats = categoryNames();
            for (int i = 0; i < cats.size(); i++) list.add(obj("id", i + 1, "name", cats.get(i)));
        }
        return obj("list", list, "categories", list);
    }

    Object addApp(Req q, int id, boolean add) throws ApiError {
        Store.User me = q.user();
        Store.LightApp a = appOf(q, id);
        synchronized (store) {
            if (add && !me.apps.contains(a.id)) {
                me.apps.add(a.id);
                a.users++;
            } else if (!add && me.apps.remove(Integer.valueOf(a.id))) {
                a.users--;
            }
        }
        return obj("status", 1, "result", 1);
    }

    Object removeApps(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            for (int id : q.ids("lightAppIds")) {
                if (me.apps.remove(Integer.valueOf(id)) && store.lightApps.containsKey(id)) store.lightApps.get(id).users--;
            }
        }
        return obj("status", 1, "result", 1);
    }

    Object appSearchV3(Req q) throws ApiError {
        q.user();
        String kw = q.str("keyword", q.str("input", q.str("p2", ""))).trim();
        List<Integer> ids = new ArrayList<>();
        synchronized (store) {
            for (Store.LightApp a : store.lightApps.values()) if (kw.isEmpty() || a.name.contains(kw) || a.intro.contains(kw)) ids.add(a.id);
        }
        return apps(q, ids);
    }

    Object groupApps(Req q) throws ApiError {
        q.user();
        Store.Group g = store.groups.get(q.needNum("groupId"));
        if (g == null) throw new ApiError(101, "群不存在");
        return apps(q, g.apps);
    }

    Object groupAppAdd(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groups.get(q.needNum("groupId"));
        if (g == null) throw new ApiError(101, "群不存在");
        Store.LightApp a = appOf(q, q.needNum("appId"));
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "没有权限");
            if (!g.apps.contains(a.id)) g.apps.add(a.id);
        }
        return obj("status", 1, "result", 1);
    }

    Object groupAppRemove(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Group g = store.groups.get(q.needNum("groupId"));
        if (g == null) throw new ApiError(101, "群不存在");
        synchronized (store) {
            if (g.owner != me.id && !g.admins.contains(me.id)) throw new ApiError(101, "没有权限");
            g.apps.remove(Integer.valueOf(q.needNum("appId")));
        }
        return obj("status", 1, "result", 1);
    }

    Object appPage(Req q) throws ApiError {
        Store.LightApp a = appOf(q, q.num("id", 0));
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.name + "</title></head>"
                + "<body><h3>" + a.name + "</h3><p>" + a.intro + "</p></body></html>");
    }

    /** The groups I own or manage, each telling whether the app is in it already. */
    Object appGroups(Req q) throws ApiError {
        Store.User me = q.user();
        Store.LightApp a = appOf(q, q.needNum("appId"));
        SocialApi social = new SocialApi(api);
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) {
                if (g.owner != me.id && !g.admins.contains(me.id)) continue;
                JsonObject o = social.group(q, g, me);
                o.addProperty("beenAdded", g.apps.contains(a.id) ? 1 : 0);
                o.addProperty("app_url", appUrl(q, a));
                list.add(o);
            }
        }
        return obj("groups", list, "havenext", 0);
    }

    /** POST App_id: I opened that app (kept first, at most 10); GET: the apps I opened lately. */
    Object viewHistory(Req q) throws ApiError {
        Store.User me = q.user();
        List<Integer> ids;
        synchronized (store) {
            ids = store.viewHistory.computeIfAbsent(me.id, k -> new ArrayList<>());
            if (q.str("App_id") != null) {
                Store.LightApp a = appOf(q, q.needNum("App_id"));
                ids.remove(Integer.valueOf(a.id));
                ids.add(0, a.id);
                while (ids.size() > 10) ids.remove(ids.size() - 1);
            }
            ids = new ArrayList<>(ids);
        }
        return obj("list", appArray(q, ids));
    }

    /** Recommended events: index 1 all, 3 running now, 2 not begun yet; keyWords in the title. */
    Object allKind(Req q) throws ApiError {
        q.user();
        int index = q.num("index", 1);
        String kw = q.str("keyWords", "").trim();
        int count = Math.max(1, q.num("count", 10)), skip = (Math.max(1, q.num("page", 1)) - 1) * count;
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Event e : store.events.values()) {
                if (index == 3 && !(e.start <= now && now < e.end)) continue;
                if (index == 2 && e.start <= now) continue;
                if (!kw.isEmpty() && !e.title.contains(kw)) continue;
                found.add(obj("id", String.valueOf(e.id), "logo", "", "title", e.title, "userName", e.organizer,
                        "intro", e.intro, "startTime", Api.date(e.start), "endTime", Api.date(e.end),
                        "url", q.base() + "/event/" + e.id));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = skip; i < Math.min(found.size(), skip + count); i++) list.add(found.get(i));
        return obj("list", list, "nextpage", skip + count < found.size() ? "1" : "0");
    }

    Object eventPage(Req q) throws ApiError {
        Store.Event e = store.events.get(q.num("id", 0));
        if (e == null) throw new ApiError(101, "活动不存在");
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + e.title + "</title></head>"
                + "<body><h3>" + e.title + "</h3><p>" + e.intro + "</p><p>" + e.organizer + "</p></body></html>");
    }

    /** My card for my QR code: qrIndex is "index:<user id>" in Base64, which the scan opens as my home page. */
    Object myQrCode(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(me.schoolId);
        return obj("id", String.valueOf(me.id), "name", me.name, "nick", me.nick, "avatar", api.avatar(q, me),
                "qrIndex", java.util.Base64.getEncoder().encodeToString(("index:" + me.id).getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                "schoolName", s == null ? "" : s.name);
    }

    /** Files shared to groups (mine only, or all), newest first; or the most viewed five. */
    Object sharedFiles(Req q, boolean mine, boolean top) throws ApiError {
        Store.User me = q.user();
        List<Store.CloudFile> files = new ArrayList<>();
        synchronized (store) {
            for (Store.CloudFile f : store.cloudFiles.values()) {
                Store.Group g = store.groups.get(f.groupId);
                if (g == null || (mine && !g.members.contains(me.id))) continue;
                files.add(f);
            }
        }
        if (top) files.sort((a, b) -> b.view - a.view);
        else files.sort((a, b) -> Long.compare(b.shared, a.shared));
        List<JsonObject> all = new ArrayList<>();
        for (Store.CloudFile f : top ? files.subList(0, Math.min(5, files.size())) : files) {
            String name = f.name;
            all.add(obj("title", name, "size", String.valueOf(f.size), "type", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "",
                    "viewNum", String.valueOf(f.view), "time", Api.date(f.shared), "urlDownload", api.url(q, f.fileId),
                    "groupName", store.groups.get(f.groupId).name, "path", f.path, "ownerid", String.valueOf(f.owner)));
        }
        return obj("list", top ? new com.google.gson.Gson().toJsonTree(all) : SocialApi.page(q, all), "havenext", 0);
    }

    // ================================================================ step count, shake

    long today() {
        return java.time.LocalDate.now().toEpochDay();
    }

    /** Adds the steps walked since the last upload to today's count. */
    Object stepUpload(Req q) throws ApiError {
        Store.User me = q.user();
        int add = q.num("stepCount", q.num("param", -1));
        if (add < 0) throw ApiError.param("步数不正确");
        int total;
        synchronized (store) {
            Map<Long, Integer> days = store.steps.computeIfAbsent(me.id, k -> new HashMap<>());
            total = days.merge(today(), add, Integer::sum);
        }
        return obj("step_count", total, "status", 1);
    }

    /** The last param days (7 by default), today first. */
    Object stepDownload(Req q) throws ApiError {
        Store.User me = q.user();
        int n = Math.max(1, Math.min(31, q.num("param", 7)));
        JsonArray a = new JsonArray();
        synchronized (store) {
            Map<Long, Integer> days = store.steps.getOrDefault(me.id, new HashMap<>());
            for (int i = 0; i < n; i++) {
                long d = today() - i;
                a.add(obj("step_count", String.valueOf(days.getOrDefault(d, 0)), "date", java.time.LocalDate.ofEpochDay(d).toString()));
            }
        }
        return a;
    }

    /** saveDataStatus (count steps) and showLadderStatus (show me in the ladder): set those sent, answer both. */
    Object stepSetting(Req q) throws ApiError {
        Store.User me = q.user();
        synchronized (store) {
            for (String k : new String[]{"saveDataStatus", "showLadderStatus"}) {
                String v = q.str(k);
                if (v != null) me.settings.put(k, "1".equals(v.trim()) ? "1" : "0");
            }
        }
        return obj("saveDataStatus", me.settings.getOrDefault("saveDataStatus", "0"),
                "showLadderStatus", me.settings.getOrDefault("showLadderStatus", "1"));
    }

    /** Today's ladder: requestUrl .../ladder/global, /school (my school) or /friend (my friends and me). */
    Object stepLadder(Req q) throws ApiError {
        Store.User me = q.user();
        String scope = q.str("requestUrl", "global");
        List<Object[]> rows = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users.values()) {
                if (scope.endsWith("school") && (me.schoolId == 0 || u.schoolId != me.schoolId)) continue;
                if (scope.endsWith("friend") && u.id != me.id && !me.friends.contains(u.id)) continue;
                if ("0".equals(u.settings.get("showLadderStatus"))) continue;
                Integer n = store.steps.getOrDefault(u.id, new HashMap<>()).get(today());
                if (n != null) rows.add(new Object[]{u, n});
            }
        }
        rows.sort((x, y) -> (Integer) y[1] - (Integer) x[1]);
        JsonArray a = new JsonArray();
        for (Object[] r : rows) {
            Store.User u = (Store.User) r[0];
            a.add(obj("user_id", String.valueOf(u.id), "nick", u.nick, "avator", api.avatar(q, u), "step_count", String.valueOf(r[1])));
        }
        return a;
    }

    /**
     * The beacons a shake found (list[i][uuid], [major], [minor]): each known classroom beacon
     * signs me in to its course and answers the course with its roll-call page.
     */
    Object rollCallDevices(Req q) throws ApiError {
        Store.User me = q.user();
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (int i = 0; q.str("list[" + i + "][uuid]") != null; i++) {
                String uuid = q.str("list[" + i + "][uuid]");
                int major = q.num("list[" + i + "][major]", -1), minor = q.num("list[" + i + "][minor]", -1);
                for (Store.Beacon b : store.beacons.values()) {
                    if (b.uuid.equalsIgnoreCase(uuid) && b.major == major && b.minor == minor) {
                        b.signedIn.add(me.id);
                        a.add(obj("courseName", b.course, "url", q.base() + "/rollcall/" + b.id));
                    }
                }
            }
        }
        return a;
    }

    Object rollCallPage(Req q) throws ApiError {
        Store.Beacon b = store.beacons.get(q.num("id", 0));
        if (b == null) throw new ApiError(101, "课程不存在");
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.course + "</title></head>"
                + "<body><h3>" + b.course + "</h3><p>已签到 " + b.signedIn.size() + " 人</p></body></html>");
    }

    // ================================================================ online search (v3)

    /**
     * search 3: organisations (schools) by name; 2: public accounts (the store keeps none, every
     * user is an ordinary one); other kinds: people by nick or name.
     */
    Object allUserSearch(Req q) throws ApiError {
        Store.User me = q.user();
        String kw = q.str("keywords", "").trim();
        int kind = q.num("search", 1);
        int count = Math.max(1, q.num("count", 10)), skip = (Math.max(1, q.num("page", 1)) - 1) * count;
        SocialApi social = new SocialApi(api);
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            if (kind == 3) {
                for (Store.School s : store.schools.values()) {
                    if (kw.isEmpty() || !s.name.contains(kw)) continue;
                    found.add(obj("user_id", s.id, "name", s.name, "nick", s.name, "isOrganization", 1, "isPublic", 0,
                            "brief", store.provinces.getOrDefault(s.provinceId, ""), "isFriend", 0));
                }
            } else if (kind != 2) {
                for (Store.User u : store.users.values()) {
                    if (kw.isEmpty() || !(u.nick.contains(kw) || u.name.contains(kw) || kw.equals(u.mobile))) continue;
                    JsonObject o = social.user(q, u, me);
                    o.addProperty("type", 13); // the user kind of a person (Contact.getuserkind): the result opens UserHomePageActivity
                    found.add(o);
                }
            }
        }
        JsonArray users = new JsonArray();
        for (int i = skip; i < Math.min(found.size(), skip + count); i++) users.add(found.get(i));
        return obj("users", users, "list", users, "havenext", skip + count < found.size() ? 1 : 0, "count", found.size());
    }

    /** The members of the groups I am in (群友), keyWords in the nick or name, a page of them. */
    Object groupMates(Req q) throws ApiError {
        Store.User me = q.user();
        String kw = q.str("keyWords", "").trim();
        SocialApi social = new SocialApi(api);
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Group g : store.groups.values()) if (g.members.contains(me.id)) ids.addAll(g.members);
            ids.remove(me.id);
            for (int id : ids) {
                Store.User u = store.user(id);
                if (u == null || !(kw.isEmpty() || u.nick.contains(kw) || u.name.contains(kw))) continue;
                JsonObject o = social.user(q, u, me);
                o.addProperty("userName", u.name);
                found.add(o);
            }
        }
        int count = Math.max(1, q.num("count", 20)), skip = (Math.max(1, q.num("page", 1)) - 1) * count;
        return obj("list", SocialApi.page(q, found), "count", String.valueOf(found.size()),
                "havenext", skip + count < found.size() ? 1 : 0);
    }

    // ================================================================ app square

    JsonObject squareItem(Req q, Store.LightApp a) {
        return obj("appID", String.valueOf(a.id), "appName", a.name, "appLogo", "", "appIntro", a.intro,
                "label", a.category, "labelType", "1", "source", "1");
    }

    Object squareIndex(Req q) throws ApiError {
        q.user();
        JsonArray top = new JsonArray();
        synchronized (store) {
            for (Store.LightApp a : store.lightApps.values()) top.add(squareItem(q, a));
        }
        JsonArray banners = new JsonArray();
        if (top.size() > 0) banners.add(obj("bgPic", "", "objType", "app", "objID", top.get(0).getAsJsonObject().get("appID").getAsString()));
        return obj("bannerList", banners, "topApp", top, "appListLike", top);
    }

    JsonArray squareList(Req q, List<Integer> only) throws ApiError {
        q.user();
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (Store.LightApp la : store.lightApps.values()) if (only == null || only.contains(la.id)) a.add(squareItem(q, la));
        }
        return a;
    }

    /** The topics are the apps' categories, numbered from 1, each introduced by its name. */
    JsonArray squareTopics(Req q) throws ApiError {
        q.user();
        JsonArray a = new JsonArray();
        List<String> cats = categoryNames();
        for (int i = 0; i < cats.size(); i++) {
            a.add(obj("topicID", String.valueOf(i + 1), "topicName", cats.get(i), "topicIntro", cats.get(i) + "类的轻应用",
                    "topicLogoL", "", "topicLogoS", "", "topicLogoB", ""));
        }
        return a;
    }

    /** The topic (as in topic-list) whose number the call gives under param; an unknown one is refused. */
    JsonObject topic(Req q, String param) throws ApiError {
        JsonArray topics = squareTopics(q);
        int t = q.needNum(param);
        if (t < 1 || t > topics.size()) throw new ApiError(101, "专题不存在");
        return topics.get(t - 1).getAsJsonObject();
    }

    /** The stored apps of a topic's category. */
    List<Store.LightApp> appsOf(JsonObject topic) {
        List<Store.LightApp> all = new ArrayList<>();
        synchronized (store) {
            for (Store.LightApp a : store.lightApps.values()) {
                if (a.category.equals(topic.get("topicName").getAsString())) all.add(a);
            }
        }
        return all;
    }

    /** A topic and its apps. */
    Object squareTopicApp(Req q) throws ApiError {
        JsonObject topic = topic(q, "topicID");
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (Store.LightApp la : appsOf(topic)) a.add(squareItem(q, la));
        }
        return obj("topic", topic, "appList", a);
    }

    /** The companies are the apps' makers, numbered from 1, each with its apps. */
    Object companies(Req q) throws ApiError {
        q.user();
        Map<String, JsonArray> makers = new java.util.LinkedHashMap<>();
        synchronized (store) {
            for (Store.LightApp la : store.lightApps.values()) makers.computeIfAbsent(la.maker, k -> new JsonArray()).add(squareItem(q, la));
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> m : makers.entrySet()) {
            a.add(obj("companyID", String.valueOf(a.size() + 1), "companyName", m.getKey(), "companyIntro", "",
                    "companyLogo", "", "appCount", String.valueOf(m.getValue().size()), "appList", m.getValue()));
        }
        return a;
    }

    /** A company (as in company-show) and its apps; an unknown company is refused. */
    Object companyApps(Req q) throws ApiError {
        JsonArray all = (JsonArray) companies(q);
        int c = q.needNum("companyID");
        if (c < 1 || c > all.size()) throw new ApiError(101, "企业不存在");
        JsonObject company = all.get(c - 1).getAsJsonObject();
        return obj("company", company, "appList", company.remove("appList"));
    }

    Object squareSearch(Req q) throws ApiError {
        q.user();
        String kw = q.str("words", q.str("keyword", q.str("keyWord", ""))).trim();
        JsonArray a = new JsonArray(), topics = new JsonArray();
        synchronized (store) {
            for (Store.LightApp la : store.lightApps.values()) if (kw.isEmpty() || la.name.contains(kw)) a.add(squareItem(q, la));
        }
        // the square's search page asks for topics with item 2
        if ("2".equals(q.str("item"))) {
            for (com.google.gson.JsonElement t : squareTopics(q)) if (t.getAsJsonObject().get("topicName").getAsString().contains(kw)) topics.add(t);
        }
        return obj("app", a, "topic", topics);
    }

    Object squareInfo(Req q) throws ApiError {
        q.user();
        Store.LightApp a = appOf(q, q.needNum("appID"));
        int[] stars = new int[6];
        for (String c : a.comments) stars[Integer.parseInt(c.split("\u0001")[2])]++;
        JsonObject grade = obj("commentNum", a.comments.size());
        for (int s = 1; s <= 5; s++) {
            int pct = a.comments.isEmpty() ? 0 : stars[s] * 100 / a.comments.size();
            grade.add("star" + s, obj("num", stars[s], "percent", pct + "%", "littleNum", stars[s], "preInt", pct));
        }
        JsonObject app = squareItem(q, a);
        app.addProperty("userID", "0");
        app.addProperty("organize", a.maker);
        app.addProperty("appUrl", appUrl(q, a));
        return obj("app", app, "grade", grade);
    }

    Object squareComments(Req q) throws ApiError {
        q.user();
        Store.LightApp a = appOf(q, q.needNum("appID"));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (int i = a.comments.size() - 1; i >= 0; i--) {
                String[] c = a.comments.get(i).split("\u0001", 5);
                Store.User u = store.user(Integer.parseInt(c[0]));
                list.add(obj("userNick", u == null ? "" : u.nick, "userHead", api.avatar(q, u),
                        "timeEncode", Api.date(Long.parseLong(c[1])), "starScore", c[2], "content", c[3]));
            }
        }
        return list;
    }

    Object squareComment(Req q) throws ApiError {
        Store.User me = q.user();
        Store.LightApp a = appOf(q, q.needNum("appID"));
        String content = q.need("content");
        int star = Math.max(1, Math.min(5, q.num("starScore", q.num("star", 5))));
        long now = System.currentTimeMillis();
        synchronized (store) {
            a.comments.add(me.id + "\u0001" + now + "\u0001" + star + "\u0001" + content.replace("\u0001", " "));
        }
        return obj("userNick", me.nick, "userHead", api.avatar(q, me), "timeEncode", Api.date(now),
                "starScore", String.valueOf(star), "content", content);
    }

    // ================================================================ home

    Object home(Req q) throws ApiError {
        Store.User me = q.user();
        Store.School s = store.school(me.schoolId);
        JsonArray tabs = arr(obj("name", "动态", "apiUrl", q.base() + "/api/v4/home/news?tab=feed"),
                obj("name", "报料", "apiUrl", q.base() + "/api/v4/home/news?tab=aim"));
        return obj("title", s == null ? "本应用" : s.name, "banner", new JsonArray(),
                "hotApps", hotApps(q, me.apps.isEmpty() ? allAppIds().subList(0, Math.min(4, allAppIds().size())) : me.apps),
                "news", obj("tabs", tabs, "list", newsList(q, "feed", 1)), "checkin", checkin(me), "coming", null);
    }

    /** The home pages' check-in block: no activity booked, the normal check-in with the user's state today. */
    JsonObject checkin(Store.User me) {
        return obj("activity", null, "normal", obj("intro", me.lastCheckin == java.time.LocalDate.now().toEpochDay()
                ? "今日已签到，连续 " + me.checkinDays + " 天" : "每日签到领网薪"));
    }

    /** A page of news: the latest public posts (tab feed) or aim posts (tab aim). */
    JsonObject newsList(Req q, String tab, int page) throws ApiError {
        Store.User me = q.user();
        JsonArray data = new JsonArray();
        int per = 10, skip = (page - 1) * per, seen = 0;
        boolean more = false;
        synchronized (store) {
            for (Store.Post p : store.posts(tab.equals("aim") ? "aim" : "dynamic")) {
                if (p.privacy != 0 && p.userId != me.id) continue;
                if (seen++ < skip) continue;
                if (data.size() >= per) {
                    more = true;
                    break;
                }
                Store.User u = store.user(p.userId);
                JsonArray images = new JsonArray();
                for (String id : p.images) images.add(api.url(q, id));
                String text = p.title.isEmpty() ? p.content : p.title;
                data.add(obj("type", images.size() == 0 ? 1 : images.size() >= 3 ? 3 : 2,
                        "title", text.length() > 30 ? text.substring(0, 30) : text, "summary", p.content,
                        "url", tab.equals("aim") ? q.base() + "/news/h5/" + p.id : "yiban://users/" + p.userId,
                        "from", u == null ? "" : u.nick, "fromIcon", api.avatar(q, u), "publishedAt", Api.date(p.time),
                        "images", images));
            }
        }
        return obj("head", null, "data", data, "pagination", obj("currentPage", String.valueOf(page),
                "nextPageUrl", more ? q.base() + "/api/v4/home/news?tab=" + tab + "&page=" + (page + 1) : ""));
    }

    Object homeNews(Req q) throws ApiError {
        return obj("list", newsList(q, q.str("tab", "feed"), Math.max(1, q.num("page", 1))));
    }

    // ================================================================ red packets

    Object sendOne(Req q) throws ApiError {
        Store.User me = q.user();
        int amount = q.needNum("amount");
        Store.User to = store.user(q.needNum("toUserId"));
        if (to == null) throw new ApiError(101, "用户不存在");
        if (amount <= 0 || amount > 200) throw ApiError.param("红包金额应为1-200网薪");
        Store.RedPacket p = new Store.RedPacket();
        synchronized (store) {
            if (me.money < amount) throw new ApiError(101, "网薪余额不足");
            me.money -= amount;
            p.id = store.id();
            p.sender = me.id;
            p.toUser = to.id;
            p.total = amount;
            p.count = 1;
            p.kind = 1;
            p.message = q.str("message", "");
            store.redPackets.put(p.id, p);
        }
        return p.id;
    }

    Object sendMore(Req q) throws ApiError {
        Store.User me = q.user();
        int amount = q.needNum("amount");
        int count = q.needNum("dividend");
        int kind = q.num("type", 2);
        if (count <= 0 || count > 100) throw ApiError.param("红包个数应为1-100");
        int total = kind == 3 ? amount * count : amount;
        if (total < count) throw ApiError.param("每个红包至少1网薪");
        Store.RedPacket p = new Store.RedPacket();
        synchronized (store) {
            if (me.money < total) throw new ApiError(101, "网薪余额不足");
            me.money -= total;
            p.id = store.id();
            p.sender = me.id;
            p.toGroup = q.num("groupId", 0);
            p.total = total;
            p.count = count;
            p.kind = kind == 3 ? 3 : 2;
            p.message = q.str("message", "");
            store.redPackets.put(p.id, p);
        }
        return p.id;
    }

    /** The limits sendOne / sendMore keep, as RedPacket.parseRedPacketJsonObj reads them; type 1 group, 2 talk group, 3 one to one. */
    Object packetConfig(Req q) throws ApiError {
        Store.User me = q.user();
        int type = q.num("type", 3);
        int id = q.num("groupId", 0);
        int members = 0;
        synchronized (store) {
            if (type == 1 && store.groups.get(id) != null) members = store.groups.get(id).members.size();
            if (type == 2 && store.talkGroups.get(id) != null) members = store.talkGroups.get(id).members.size();
        }
        return obj("maxAmount", 200, "maxDividend", 100, "wealth", me.money, "groupMemberCount", members);
    }

    Store.RedPacket packet(Req q, String name) throws ApiError {
        Store.RedPacket p = store.redPackets.get(q.needNum(name));
        if (p == null) throw new ApiError(101, "红包不存在");
        return p;
    }

    int left(Store.RedPacket p) {
        int sum = 0;
        for (int v : p.taken.values()) sum += v;
        return p.total - sum;
    }

    /** Whether the packet, not all taken, was sent more than 24 hours ago. */
    static boolean expired(Store.RedPacket p) {
        return p.taken.size() < p.count && System.currentTimeMillis() - p.time > 24L * 3600 * 1000;
    }

    /**
     * A packet as RedPacket.parseRedPacketDetailJson reads it (the chat's tap on a packet, the
     * group packet's detail page): remain (shares left), isExpired, hasOpen (taken by me), the
     * owner, amount (the total), dividend (the shares), the receipts with their answers (the
     * luckiest marked once a lucky packet is all taken) and the user's own receipt.
     */
    JsonObject packetJson(Req q, Store.RedPacket p, Store.User me) {
        Store.User owner = store.user(p.sender);
        JsonArray receipts = new JsonArray();
        JsonObject mine = new JsonObject();
        synchronized (store) {
            int best = 0;
            if (p.kind == 2 && p.taken.size() >= p.count) for (int v : p.taken.values()) best = Math.max(best, v);
            for (Map.Entry<Integer, Integer> e : p.taken.entrySet()) {
                Store.User u = store.user(e.getKey());
                JsonObject r = obj("userId", e.getKey(), "amount", e.getValue(), "userName", Api.display(u),
                        "answer", p.answers.getOrDefault(e.getKey(), ""), "isLuckiest", best > 0 && e.getValue() == best,
                        "userAvatar", api.avatar(q, u));
                receipts.add(r);
                if (e.getKey() == me.id) mine = r;
            }
        }
        return obj("type", p.kind, "remain", p.count - p.taken.size(), "isExpired", expired(p),
                "statusDesc", "已领取" + p.taken.size() + "/" + p.count + "个，共" + (p.total - left(p)) + "/" + p.total + "网薪",
                "message", p.message, "hasOpen", p.taken.containsKey(me.id), "isOwner", p.sender == me.id,
                "ownerId", p.sender, "ownerName", Api.display(owner), "ownerNick", owner == null ? "" : owner.nick,
                "ownerAvatar", api.avatar(q, owner), "amount", p.total, "dividend", p.count,
                "receivedCnt", p.taken.size(), "currUserReceipt", mine, "receipts", receipts);
    }

    Object packetInfo(Req q) throws ApiError {
        Store.User me = q.user();
        return packetJson(q, packet(q, "redpacketId"), me);
    }

    Object takePacket(Req q) throws ApiError {
        Store.User me = q.user();
        Store.RedPacket p = packet(q, "id");
        int amount;
        synchronized (store) {
            if (p.taken.containsKey(me.id)) throw new ApiError(101, "你已经领过这个红包了");
            if (p.kind == 1 && p.toUser != me.id) throw new ApiError(101, "这个红包不是发给你的");
            if (p.kind != 1 && p.toGroup > 0) {
                Store.Group g = store.groups.get(p.toGroup);
                Store.TalkGroup t = store.talkGroups.get(p.toGroup);
                boolean member = (g != null && g.members.contains(me.id)) || (t != null && t.members.contains(me.id));
                if (!member) throw new ApiError(101, "你不在这个群里");
            }
            if (expired(p)) throw new ApiError(101, "红包超过24小时已失效");
            int remainingCount = p.count - p.taken.size();
            if (remainingCount <= 0) return obj("amount", 0, "type", p.kind);
            int rest = left(p);
            if (p.kind == 3 || p.kind == 1) amount = p.kind == 1 ? rest : p.total / p.count;
            else if (remainingCount == 1) amount = rest;
            else amount = 1 + store.random.nextInt(Math.max(1, rest - remainingCount + 1) * 2 / remainingCount + 1);
            amount = Math.min(amount, rest - (remainingCount - 1));
            p.taken.put(me.id, amount);
            p.takenTime.put(me.id, System.currentTimeMillis());
            p.answers.put(me.id, q.str("answer", ""));
            me.money += amount;
        }
        return obj("amount", amount, "type", p.kind);
    }

    /**
     * The user's sent (or received) packets of the year as PacketRangeMineActivity reads them:
     * data [{type, amount, createdAt, condition, from}], years, pagination (one page, no next
     * page), and the user's receivedAmount / packedAmount.
     */
    Object packetRecords(Req q, boolean sent) throws ApiError {
        Store.User me = q.user();
        String year = q.str("year", "");
        String thisYear = Api.date(System.currentTimeMillis()).substring(0, 4);
        JsonArray list = new JsonArray();
        int got = 0, gave = 0;
        synchronized (store) {
            for (Store.RedPacket p : store.redPackets.values()) {
                if (p.sender == me.id) gave += p.total;
                if (p.taken.containsKey(me.id)) got += p.taken.get(me.id);
                if (sent ? p.sender != me.id : !p.taken.containsKey(me.id)) continue;
                String when = Api.date(sent ? p.time : p.takenTime.get(me.id));
                if (!year.isEmpty() && !when.startsWith(year)) continue;
                Store.User s = store.user(p.sender);
                list.add(obj("id", p.id, "type", p.kind == 2 ? "拼手气红包" : p.kind == 3 ? "普通红包" : "个人红包",
                        "amount", sent ? p.total : p.taken.get(me.id), "createdAt", when,
                        "condition", "已领取" + p.taken.size() + "/" + p.count, "from", s == null ? "" : s.nick));
            }
        }
        return obj("data", list, "pagination", new JsonObject(), "years", arr(thisYear),
                "receivedAmount", got, "packedAmount", gave);
    }

    /**
     * The rankings as PacketRangeBean reads them: data [{index, userId, name, avatar, school,
     * amount, count}] (the first 20), currUserData (the user's own row; absent outside them) and
     * the user's receivedAmount / packedAmount. mode 0: sent most, 1: received most, 2: received
     * more than sent (stingy); groupId > 0 counts that group's packets only.
     */
    Object packetRank(Req q, int mode, int groupId) throws ApiError {
        Store.User me = q.user();
        Map<Integer, int[]> sums = new HashMap<>(); // user -> {sent, received, packets}
        int got = 0, gave = 0;
        synchronized (store) {
            for (Store.RedPacket p : store.redPackets.values()) {
                if (p.sender == me.id) gave += p.total;
                if (p.taken.containsKey(me.id)) got += p.taken.get(me.id);
                if (groupId > 0 && p.toGroup != groupId) continue;
                int[] s = sums.computeIfAbsent(p.sender, k -> new int[3]);
                s[0] += p.total;
                if (mode == 0) s[2]++;
                for (Map.Entry<Integer, Integer> e : p.taken.entrySet()) {
                    int[] t = sums.computeIfAbsent(e.getKey(), k -> new int[3]);
                    t[1] += e.getValue();
                    if (mode != 0) t[2]++;
                }
            }
        }
        java.util.function.ToIntFunction<int[]> value = v -> mode == 0 ? v[0] : mode == 1 ? v[1] : v[1] - v[0];
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : sums.entrySet()) if (value.applyAsInt(e.getValue()) > 0) ids.add(e.getKey());
        ids.sort((a, b) -> value.applyAsInt(sums.get(b)) - value.applyAsInt(sums.get(a)));
        JsonArray data = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < Math.min(20, ids.size()); i++) {
            Store.User u = store.user(ids.get(i));
            if (u == null) continue;
            Store.School school = store.school(u.schoolId);
            JsonObject o = obj("index", i + 1, "userId", u.id, "name", u.nick, "avatar", api.avatar(q, u),
                    "school", school == null ? "" : school.name, "amount", value.applyAsInt(sums.get(u.id)),
                    "count", sums.get(u.id)[2]);
            data.add(o);
            if (u.id == me.id) mine = o;
        }
        JsonObject r = obj("data", data, "receivedAmount", got, "packedAmount", gave);
        if (mine != null) r.add("currUserData", mine);
        return r;
    }

    Object transferAuthority(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(q.needNum("otherUserId"));
        boolean ok = u != null && me.friends.contains(u.id) && !u.blocks.contains(me.id);
        // ChatActivity.TransferAuthorityTask: canTransfer, else code 1 (this user) or 2 (the other) with message
        return obj("canTransfer", ok, "code", ok ? 0 : 2, "message", ok ? "" : "对方不是你的好友，不能转账", "money", me.money);
    }

    /** InternetAssetsTransferActivity.TransferConfigTask: no fee, the single-transfer limit, balance, recipient. */
    Object transferConfig(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User u = store.user(q.needNum("requestOtherId"));
        if (u == null) throw ApiError.param("收款人不存在");
        return obj("feeRate", 0, "transferLimit", 10000, "moneyLeft", me.money, "objName", u.nick, "objAvatar", api.avatar(q, u));
    }

    Object transfer(Req q) throws ApiError {
        Store.User me = q.user();
        Store.User to = store.user(q.needNum("requestOtherId"));
        int amount = q.needNum("amountEditText");
        if (to == null || to.id == me.id) throw ApiError.param("收款人不存在");
        if (amount <= 0) throw ApiError.param("转账金额应大于0");
        Store.Transfer t = new Store.Transfer();
        synchronized (store) {
            if (me.money < amount) throw new ApiError(101, "网薪余额不足");
            me.money -= amount;
            to.money += amount;
            t.id = store.id();
            t.from = me.id;
            t.to = to.id;
            t.amount = amount;
            t.message = q.str("messageEditText", "");
            store.transfers.put(t.id, t);
        }
        return obj("id", String.valueOf(t.id), "bill_id", String.valueOf(t.id), "money", String.valueOf(amount), "remark", t.message, "status", 1);
    }

    Object transferDetail(Req q) throws ApiError {
        Store.User me = q.user();
        Store.Transfer t = store.transfers.get(q.needNum("bill_id"));
        if (t == null || (t.from != me.id && t.to != me.id)) throw new ApiError(101, "账单不存在");
        Store.User f = store.user(t.from), to = store.user(t.to);
        // TransferDetailPageActivity reads id, from, to (user ids), amount, desc, source, createAt
        return obj("id", t.id, "from", t.from, "to", t.to, "amount", String.valueOf(t.amount), "desc", t.message,
                "source", (f == null ? "" : f.nick) + " 转账给 " + (to == null ? "" : to.nick), "createAt", Api.date(t.time), "status", 1);
    }

    // ================================================================ misc

    Object personalConfig(Req q) throws ApiError {
        Store.User me = q.user();
        return obj("findingMeByName", me.settings.getOrDefault("findByName", "1"),
                "findingMeByPhone", me.settings.getOrDefault("findByPhone", "1"),
                "recommend", me.settings.getOrDefault("recommend", "1"), "money", me.money);
    }

    Object userSetting(Req q) throws ApiError {
        Store.User me = q.user();
        if (q.str("findingMeByNameFlag") != null) me.settings.put("findByName", q.str("findingMeByNameFlag"));
        return obj("status", 1);
    }

    private final List<String> feedback = new ArrayList<>();

    Object feedback(Req q) throws ApiError {
        Store.User me = q.user();
        String text = q.need("input");
        synchronized (feedback) {
            feedback.add(me.id + ": " + text);
        }
        System.out.println("backend feedback from " + me.id + ": " + text);
        // SettingSuggestionAndFeedbackActivity reads state 1: the feedback is kept
        return obj("state", 1);
    }

    /** ReportCategoryActivity: kind 1 a page's, 2 a user's report categories, as ReportCategoryBean's id -> name map. */
    Object reportCategories(Req q) throws ApiError {
        q.user();
        JsonObject categories = new JsonObject();
        for (Map.Entry<Integer, String> c : store.reportCategories.getOrDefault(q.num("kind", 0), Map.of()).entrySet()) {
            categories.addProperty(String.valueOf(c.getKey()), c.getValue());
        }
        return obj("categories", categories);
    }

    /**
     * A report of a page (kind 1: category_id, url, content) or of a user (kind 2: category_id,
     * to_uid, content, pictures as image parts), kept; ReportBean reads success.
     */
    Object report(Req q, int kind) throws ApiError {
        Store.User me = q.user();
        Store.Report r = new Store.Report();
        r.from = me.id;
        r.category = q.needNum("category_id");
        if (!store.reportCategories.get(kind).containsKey(r.category)) throw ApiError.param("没有这个举报类别");
        r.content = q.str("content", "");
        if (kind == 1) {
            r.url = q.need("url");
        } else {
            r.toUser = q.needNum("to_uid");
            if (store.user(r.toUser) == null) throw new ApiError(101, "用户不存在");
            for (Req.Part p : q.files) r.images.add(store.saveUpload(me.id, p));
        }
        synchronized (store) {
            r.id = store.id();
            store.reports.add(r);
        }
        System.out.println("backend report from " + me.id + ": " + store.reportCategories.get(kind).get(r.category) + " "
                + (kind == 1 ? r.url : "user " + r.toUser));
        return obj("success", true);
    }

    /** The money records: check-in rewards, red packets and transfers, newest first. */
    Object salaryLogs(Req q) throws ApiError {
        Store.User me = q.user();
        List<Object[]> rows = new ArrayList<>();
        synchronized (store) {
            for (Store.RedPacket p : store.redPackets.values()) {
                if (p.sender == me.id) rows.add(new Object[]{p.time, "发红包", -p.total});
                if (p.taken.containsKey(me.id)) rows.add(new Object[]{p.takenTime.get(me.id), "领红包", p.taken.get(me.id)});
            }
            for (Store.Transfer t : store.transfers.values()) {
                if (t.from == me.id) rows.add(new Object[]{t.time, "转账", -t.amount});
                if (t.to == me.id) rows.add(new Object[]{t.time, "收到转账", t.amount});
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        JsonArray a = new JsonArray();
        int page = Math.max(1, q.num("page", 1));
        for (Object[] r : rows.subList(Math.min(rows.size(), (page - 1) * 20), Math.min(rows.size(), page * 20))) {
            a.add(obj("title", r[1], "money", r[2], "time", Api.date((Long) r[0])));
        }
        return a;
    }

    Object searchForum(Req q) throws ApiError {
        q.user();
        String kw = q.str("keyword", "").trim();
        JsonArray a = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("forum")) {
                if (kw.isEmpty() || p.title.contains(kw) || p.content.contains(kw)) {
                    a.add(obj("id", p.id, "title", p.title, "content", p.content, "createTime", Api.date(p.time)));
                }
            }
        }
        return a;
    }

    Object newsSearch(Req q) throws ApiError {
        Store.User me = q.user();
        String kw = q.str("keywords", "").trim();
        int count = Math.max(1, q.num("count", 20));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Store.Post p : store.posts("aim")) {
                if (list.size() >= count) break;
                if (!kw.isEmpty() && !(p.title.contains(kw) || p.content.contains(kw))) continue;
                list.add(obj("id", p.id, "title", p.title.isEmpty() ? p.content : p.title, "content", p.content,
                        "url", q.base() + "/news/h5/" + p.id, "time", Api.date(p.time)));
            }
        }
        return obj("list", list, "news", list);
    }
}
