// Stand-in for the app's backend server: the sunbar API (sunbar/...): users and profiles, blogs with photos
// and likes, follows and fans, bars with followers, blogs, stars and footprints, tags, ads, recommendations,
// tip-offs, file upload (served back under /files/), user batches and groups. Rewards are paid from the wallet.
package backend;

import backend.BackendServer.Part;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Bar;
import backend.Store.Blog;
import backend.Store.Footprint;
import backend.Store.Loc;
import backend.Store.StarApply;
import backend.Store.StoredFile;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.BackendServer.fail;

/**
 * Registers the sunbar HTTP routes on the BackendServer; every route except files/{id} first
 * resolves the caller with Uac.user, then reads and changes the shared Store's maps and lists
 * directly. A handler rejects input by throwing the result of fail(code, message), and returns a
 * map, a list or null for no payload. Lists come out newest first by reversing the Store's
 * insertion order, are cut by page and pageOf, and each item becomes a map through userView,
 * barView or blogView. Those views recount fans, blogs and sign-ins by scanning the Store on every
 * call, and add flags that depend on the viewer.
 */
final class Sunbar {
    private Sunbar() {
    }

    /** A JSON object from key/value pairs (null values are left out of the JSON). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** A Spring-style page (PageData) of the request's pageNo (from 1) and pageSize. */
    static <T> Map<String, Object> page(List<T> all, Req r, Function<T, Object> view) {
        int pageNo = Math.max(1, r.pInt("pageNo", 1));
        int size = r.pInt("pageSize", 20);
        return pageOf(all, pageNo, size <= 0 ? 20 : size, view);
    }

    static Map<String, Object> page(List<?> all, Req r) {
        return page(all, r, x -> x);
    }

    static <T> Map<String, Object> pageOf(List<T> all, int pageNo, int size, Function<T, Object> view) {
        int from = Math.min(all.size(), (pageNo - 1) * size);
        List<Object> content = new ArrayList<>();
        for (T item : all.subList(from, Math.min(all.size(), from + size))) {
            content.add(view.apply(item));
        }
        int totalPages = (all.size() + size - 1) / size;
        return m("content", content, "totalElements", all.size(), "totalPages", totalPages, "number", pageNo,
                "size", size, "numberOfElements", content.size(), "first", pageNo == 1, "last", pageNo >= totalPages);
    }

    private static <T> List<T> reversed(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        Collections.reverse(list);
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- views

    static Map<String, Object> userView(Store store, User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        return m("id", u.id, "userName", u.userName, "nickName", u.nickName, "iconUrl", u.iconUrl,
                "gender", u.gender, "province", u.province, "city", u.city, "mobile", self ? u.mobile : null,
                "birthDate", u.birthDate, "signature", u.signature, "tags", u.tags, "thirdAccount", u.thirdAccount,
                "firstSetting", self ? u.firstSetting : null, "background", u.background,
                "followersAmount", u.following.size(), "fansAmount", store.fansOf(u.id).size(),
                "blogAmount", store.blogsOf(u.id).size(), "browseAmount", u.browseAmount,
                "followed", viewer != null && viewer.following.contains(u.id),
                "beFollowed", viewer != null && u.following.contains(viewer.id),
                "barStarRole", u.barStarRole, "barRole", u.barStarRole, "barStar", singerInfo(store, u, viewer));
    }

    private static Map<String, Object> userInBar(Store store, User u, User viewer, String barId) {
        Map<String, Object> view = userView(store, u, viewer);
        view.put("signCount", store.signCount(u.id, barId));
        return view;
    }

    private static Map<String, Object> singerInfo(Store store, User u, User viewer) {
        if (u.barStarRole == null) {
            return null;
        }
        return m("realName", u.realName, "role", u.barStarRole, "barList", barList(store, u.starBars, viewer));
    }

    private static List<Object> barList(Store store, List<String> ids, User viewer) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            if (store.bars.containsKey(id)) {
                out.add(barView(store, store.bars.get(id), viewer, null, null));
            }
        }
        return out;
    }

    static Map<String, Object> barView(Store store, Bar b, User viewer, Double lat, Double lng) {
        Map<String, Object> view = m("id", b.id, "name", b.name, "desc", b.desc, "mobile", b.mobile,
                "shophours", b.shophours, "avgConsumeAmount", b.avgConsumeAmount, "photos", b.photos,
                "address", b.address, "fans", b.followers.size(),
                "followed", viewer != null && b.followers.contains(viewer.id),
                "group", b.groupId == null ? null : m("groupId", b.groupId, "name", b.groupName));
        if (hasLocation(lat, lng) && b.address != null) {
            double km = Math.round(distance(lat, lng, b.address)) / 1000.0;
            view.put("distance", m("value", km, "metric", "KILOMETERS", "normalizedValue", km / 6378.137, "unit", "km"));
        }
        return view;
    }

    private static Map<String, Object> blogBean(Blog b) {
        return m("id", b.id, "content", b.content, "photos", b.photos, "address", b.address, "barId", b.barId,
                "createTime", b.createTime);
    }

    /** A feed item (BlogWrapper2): the blog, its author, the viewer's like and the first likers. */
    static Map<String, Object> blogView(Store store, Blog b, User viewer) {
        User author = store.users.get(b.userId);
        List<User> likers = new ArrayList<>();
        for (String id : reversed(b.likes)) {
            likers.add(store.users.get(id));
        }
        return m("blog", blogBean(b), "user", userView(store, author, viewer), "liked", b.likes.contains(viewer.id),
                "likeUsers", pageOf(likers, 1, 4, u -> userView(store, u, viewer)), "rewardAmount", 0);
    }

    private static boolean hasLocation(Double lat, Double lng) {
        return lat != null && lng != null && (lat != 0 || lng != 0);
    }

    /** Metres between a point and a bar's address (haversine). */
    private static double distance(double lat, double lng, Loc to) {
        double dLat = Math.toRadians(to.latitude - lat);
        double dLng = Math.toRadians(to.longitude - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The ids in a request body: a JSON array, or the first array member of an object (ids or objects with "id"). */
    private static List<String> ids(JsonElement json) {
        List<String> out = new ArrayList<>();
        JsonElement array = json;
        if (json != null && json.isJsonObject()) {
            array = null;
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    array = e.getValue();
                    break;
                }
            }
        }
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    out.add(e.getAsString());
                } else if (e.isJsonObject() && e.getAsJsonObject().has("id")) {
                    out.add(e.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return out;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static User userOr(Store store, String id, User me) {
        if (empty(id)) {
            return me;
        }
        User u = store.users.get(id);
        if (u == null) {
            throw fail("USER_NO_FOUND", "用户不存在");
        }
        return u;
    }

    private static Bar bar(Store store, Req r) {
        Bar b = store.bars.get(r.var("barId"));
        if (b == null) {
            throw fail("BAR_NOT_FOUND", "酒吧不存在");
        }
        return b;
    }

    private static Blog blog(Store store, Req r) {
        Blog b = store.blogs.get(r.var("blogId"));
        if (b == null) {
            throw fail("BLOG_NOT_FOUND", "动态不存在");
        }
        return b;
    }

    private static List<User> stars(Store store, String barId, String sort) {
        List<User> out = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.barStarRole != null && (barId == null || u.starBars.contains(barId))) {
                out.add(u);
            }
        }
        Comparator<User> byBrowse = Comparator.comparingInt((User u) -> u.browseAmount).reversed();
        out.sort("browseAmount".equals(sort) ? byBrowse : Comparator.comparingInt((User u) -> u.barStarRole).thenComparing(byBrowse));
        return out;
    }

    /** Blog publish body (BlogBean). */
    private static final class BlogIn {
        String content;
        List<String> photos;
        Loc address;
        String barId;
        boolean followBar;
    }

    // ---------------------------------------------------------------- routes

    static void register(BackendServer s, Store store) {
        s.route("GET", "files/{id}", r -> {
            StoredFile f = store.files.get(r.var("id"));
            if (f == null) {
                return Reply.json(404, m("code", "NOT_FOUND", "msg", r.path));
            }
            return new Reply(200, f.contentType, f.data);
        });

        s.route("POST", "sunbar/callback/logout", r -> {
            User me = Uac.user(store, r);
            if (!me.id.equals(r.p("userId"))) {
                throw fail("ILLEGAL_USER", "用户不匹配");
            }
            store.accessTokens.values().removeIf(me.id::equals);
            store.refreshTokens.values().removeIf(me.id::equals);
            return null;
        });

        // upload: type "icon" sets the avatar, "background" the home page background; anything else is a blog photo
        s.route("POST", "sunbar/fileupload", r -> {
            User me = Uac.user(store, r);
            Part photo = r.parts.get("photo");
            if (photo == null || photo.data.length == 0) {
                throw fail("FILE_IS_REQUIRED", "文件不能为空");
            }
            String name = photo.filename == null ? "file" : photo.filename;
            String id = store.newId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            StoredFile f = new StoredFile();
            f.contentType = photo.contentType == null ? "application/octet-stream" : photo.contentType;
            f.data = photo.data;
            store.files.put(id, f);
            String url = BackendServer.HOST + "/files/" + id;
            String type = String.valueOf(r.p("type")).toLowerCase();
            if (type.contains("icon") || type.contains("avatar")) {
                me.iconUrl = url;
            } else if (type.contains("background") || type.contains("bg")) {
                me.background = url;
            }
            return m("photoUrl", url);
        });

        s.route("GET", "sunbar/user/me", r -> {
            User me = Uac.user(store, r);
            return userView(store, me, me);
        });

        s.route("POST", "sunbar/user", r -> {
            User me = Uac.user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String gender = str(in, "gender");
            if (gender != null && !gender.equals("0") && !gender.equals("1")) {
                throw fail("ILLEGAL_GENDER_VALUE", "非法性别类型");
            }
            Long birthDate = null;
            if (str(in, "birthDate") != null) {
                try {
                    birthDate = Long.valueOf(str(in, "birthDate"));
                } catch (NumberFormatException e) {
                    throw fail("ILLEGAL_DATE_FORMATTER", "不正确的日期格式");
                }
            }
            String nickName = str(in, "nickName");
            if (nickName != null && nickName.trim().isEmpty()) {
                throw fail("USER_NICKNAME_EMPTY", "用户昵称不能为空");
            }
            me.nickName = nickName != null ? nickName.trim() : me.nickName;
            me.gender = gender != null ? gender : me.gender;
            me.birthDate = birthDate != null ? birthDate : me.birthDate;
            me.province = str(in, "province") != null ? str(in, "province") : me.province;
            me.city = str(in, "city") != null ? str(in, "city") : me.city;
            me.signature = str(in, "signature") != null ? str(in, "signature") : me.signature;
            me.iconUrl = str(in, "iconUrl") != null ? str(in, "iconUrl") : me.iconUrl;
            me.background = str(in, "background") != null ? str(in, "background") : me.background;
            if (in.has("tags") && in.get("tags").isJsonArray()) {
                me.tags = ids(in.get("tags"));
            }
            me.firstSetting = false;
            return userView(store, me, me);
        });

        s.route("POST", "sunbar/user/batch", r -> {
            User me = Uac.user(store, r);
            List<Object> out = new ArrayList<>();
            for (String id : ids(r.json)) {
                if (store.users.containsKey(id)) {
                    out.add(userView(store, store.users.get(id), me));
                }
            }
            return out;
        });

        // another user's profile; each visit by someone else counts as a browse
        s.route("GET", "sunbar/user/{userId}", r -> {
            User me = Uac.user(store, r);
            User u = userOr(store, r.var("userId"), me);
            if (u != me) {
                u.browseAmount++;
            }
            return userView(store, u, me);
        });

        s.route("POST", "sunbar/follow/{userId}", r -> {
            User me = Uac.user(store, r);
            String id = r.var("userId");
            if (id.equals(me.id) || !store.users.containsKey(id)) {
                throw fail("ILLEGAL_FOLLOW_USER", "非法关注用户");
            }
            if (!me.following.add(id)) {
                throw fail("USER_HAS_FOLLOWED", "该用户已经关注");
            }
            return null;
        });
        s.route("DELETE", "sunbar/follow/{userId}", r -> {
            if (!Uac.user(store, r).following.remove(r.var("userId"))) {
                throw fail("USER_HAS_NOT_FOLLOWED", "该用户未关注");
            }
            return null;
        });
        s.route("GET", "sunbar/follow", r -> {
            User me = Uac.user(store, r);
            List<User> list = new ArrayList<>();
            for (String id : reversed(userOr(store, r.p("userId"), me).following)) {
                list.add(store.users.get(id));
            }
            return page(list, r, u -> userView(store, u, me));
        });
        s.route("GET", "sunbar/follow/fans", r -> {
            User me = Uac.user(store, r);
            return page(reversed(store.fansOf(userOr(store, r.p("userId"), me).id)), r, u -> userView(store, u, me));
        });

        s.route("GET", "sunbar/tag/default", r -> {
            Uac.user(store, r);
            return m("tags", store.defaultTags);
        });
        s.route("GET", "sunbar/tag/user", r -> m("tags", Uac.user(store, r).tags));
        s.route("POST", "sunbar/tag/user", r -> {
            User me = Uac.user(store, r);
            me.tags = ids(r.json);
            return null;
        });

        s.route("GET", "sunbar/ad", r -> {
            Uac.user(store, r);
            return m("items", store.ads);
        });

        // bars
        s.route("GET", "sunbar/bar/myfollowed", r -> {
            User me = Uac.user(store, r);
            List<Bar> list = new ArrayList<>();
            for (Bar b : store.bars.values()) {
                if (b.followers.contains(me.id)) {
                    list.add(b);
                }
            }
            return page(list, r, b -> barView(store, b, me, r.pDouble("latitude"), r.pDouble("longitude")));
        });
        s.route("GET", "sunbar/bar", r -> {
            User me = Uac.user(store, r);
            String city = r.p("city");
            String search = r.p("search");
            Double lat = r.pDouble("latitude");
            Double lng = r.pDouble("longitude");
            List<Bar> list = new ArrayList<>();
            for (Bar b : store.bars.values()) {
                Loc a = b.address;
                boolean inCity = empty(city) || a != null && (city.equals(a.cityCode)
                        || a.city != null && (a.city.startsWith(city) || city.startsWith(a.city)));
                boolean found = empty(search) || b.name.contains(search.trim())
                        || a != null && a.address != null && a.address.contains(search.trim());
                if (inCity && found) {
                    list.add(b);
                }
            }
            if (hasLocation(lat, lng)) {
                list.sort(Comparator.comparingDouble(b -> b.address == null ? Double.MAX_VALUE : distance(lat, lng, b.address)));
            }
            return page(list, r, b -> barView(store, b, me, lat, lng));
        });
        s.route("GET", "sunbar/bar/{barId}", r -> barView(store, bar(store, r), Uac.user(store, r), null, null));
        s.route("POST", "sunbar/bar/{barId}/follow", r -> {
            if (!bar(store, r).followers.add(Uac.user(store, r).id)) {
                throw fail("HAS_FOLLOWED", "您已经关注过该酒吧了!");
            }
            return null;
        });
        s.route("DELETE", "sunbar/bar/{barId}/follow", r -> {
            if (!bar(store, r).followers.remove(Uac.user(store, r).id)) {
                throw fail("HAS_UNFOLLOWED", "您已经取消关注过该酒吧了!");
            }
            return null;
        });
        s.route("GET", "sunbar/bar/{barId}/blogs", r -> {
            User me = Uac.user(store, r);
            Bar bar = bar(store, r);
            List<Blog> list = new ArrayList<>();
            for (Blog b : reversed(store.blogs.values())) {
                if (bar.id.equals(b.barId)) {
                    list.add(b);
                }
            }
            return m("signCount", store.arrivals(bar.id).size(), "blogPage", page(list, r, b -> blogView(store, b, me)));
        });
        s.route("GET", "sunbar/bar/{barId}/fans", r -> {
            User me = Uac.user(store, r);
            Bar bar = bar(store, r);
            List<User> list = new ArrayList<>();
            for (String id : reversed(bar.followers)) {
                list.add(store.users.get(id));
            }
            list.sort(Comparator.comparingInt((User u) -> store.signCount(u.id, bar.id)).reversed());
            return page(list, r, u -> userInBar(store, u, me, bar.id));
        });
        // arrivals: the users who posted at the bar, most recent first, optionally one gender
        s.route("GET", "sunbar/bar/{barId}/footprint", r -> {
            User me = Uac.user(store, r);
            Bar bar = bar(store, r);
            String gender = r.p("gender");
            List<User> list = new ArrayList<>();
            for (User u : store.arrivals(bar.id)) {
                if (empty(gender) || gender.equals(u.gender)) {
                    list.add(u);
                }
            }
            return page(list, r, u -> userInBar(store, u, me, bar.id));
        });
        s.route("GET", "sunbar/bar/{barId}/star", r -> {
            User me = Uac.user(store, r);
            return page(stars(store, bar(store, r).id, r.p("sort")), r, u -> userView(store, u, me));
        });
        s.route("GET", "sunbar/star", r -> {
            User me = Uac.user(store, r);
            return page(stars(store, null, r.p("sort")), r, u -> userView(store, u, me));
        });

        // star / singer verification: an application waits for the business to confirm it
        s.route("POST", "sunbar/bar/star/apply", r -> {
            User me = Uac.user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String realName = str(in, "realName");
            if (empty(realName)) {
                throw fail("REALNAME_IS_REQUIED", "真实姓名必须填写！");
            }
            StarApply apply = new StarApply();
            apply.userId = me.id;
            apply.realName = realName.trim();
            for (String id : ids(in)) {
                if (store.bars.containsKey(id)) {
                    apply.barIds.add(id);
                }
            }
            store.starApplies.removeIf(a -> a.userId.equals(me.id));
            store.starApplies.add(apply);
            return null;
        });
        s.route("GET", "sunbar/star/joined/bar", r -> {
            User me = Uac.user(store, r);
            User u = userOr(store, r.p("userId"), me);
            if (u.barStarRole != null) {
                return singerInfo(store, u, me);
            }
            for (StarApply a : store.starApplies) {
                if (a.userId.equals(u.id)) {
                    return m("realName", a.realName, "barList", barList(store, a.barIds, me));
                }
            }
            return null;
        });

        s.route("POST", "sunbar/group/withmembers", r -> {
            Uac.user(store, r);
            List<String> ids = ids(r.json);
            List<Object> out = new ArrayList<>();
            for (Bar b : store.bars.values()) {
                if (b.groupId != null && ids.contains(b.groupId)) {
                    out.add(m("groupId", b.groupId, "name", b.groupName));
                }
            }
            return out;
        });

        // blogs
        s.route("POST", "sunbar/blog", r -> {
            User me = Uac.user(store, r);
            BlogIn in = r.json == null ? new BlogIn() : BackendServer.GSON.fromJson(r.json, BlogIn.class);
            Blog b = new Blog();
            b.id = store.newId();
            b.userId = me.id;
            b.content = in.content;
            b.photos = in.photos == null ? new ArrayList<>() : in.photos;
            b.address = in.address;
            b.createTime = System.currentTimeMillis();
            Bar bar = in.barId == null ? null : store.bars.get(in.barId);
            if (bar != null) {
                b.barId = bar.id;
                Footprint f = new Footprint();
                f.userId = me.id;
                f.barId = bar.id;
                f.time = b.createTime;
                store.footprints.add(f);
                if (in.followBar) {
                    bar.followers.add(me.id);
                }
            }
            store.blogs.put(b.id, b);
            return blogView(store, b, me);
        });
        s.route("GET", "sunbar/recommend/blog", r -> {
            User me = Uac.user(store, r);
            return page(reversed(store.blogs.values()), r, b -> blogView(store, b, me));
        });
        // the following feed: blogs of the users I follow, and mine
        s.route("GET", "sunbar/blog", r -> {
            User me = Uac.user(store, r);
            List<Blog> list = new ArrayList<>();
            for (Blog b : reversed(store.blogs.values())) {
                if (b.userId.equals(me.id) || me.following.contains(b.userId)) {
                    list.add(b);
                }
            }
            return page(list, r, b -> blogView(store, b, me));
        });
        s.route("GET", "sunbar/blog/user/{userId}", r -> {
            User me = Uac.user(store, r);
            User u = userOr(store, r.var("userId"), me);
            return page(reversed(store.blogsOf(u.id)), r, b -> blogView(store, b, me));
        });
        // a deleted or unknown blog answers with no payload
        s.route("GET", "sunbar/blog/{blogId}", r -> {
            User me = Uac.user(store, r);
            Blog b = store.blogs.get(r.var("blogId"));
            return b == null ? null : blogView(store, b, me);
        });
        s.route("DELETE", "sunbar/blog/{blogId}", r -> {
            User me = Uac.user(store, r);
            Blog b = blog(store, r);
            if (!b.userId.equals(me.id)) {
                throw fail("BLOG_NO_BELONG_TO_USER", "该动态不属于该用户，无法删除");
            }
            store.blogs.remove(b.id);
            return null;
        });
        s.route("POST", "sunbar/blog/{blogId}/like", r -> {
            if (!blog(store, r).likes.add(Uac.user(store, r).id)) {
                throw fail("YOU_HAVE_LIKED_IT", "对不起，您已经点过赞了");
            }
            return null;
        });
        s.route("DELETE", "sunbar/blog/{blogId}/like", r -> {
            if (!blog(store, r).likes.remove(Uac.user(store, r).id)) {
                throw fail("YOU_HAVE_NOT_LIKED_IT", "您还没有点过赞");
            }
            return null;
        });
        s.route("GET", "sunbar/blog/{blogId}/like", r -> {
            User me = Uac.user(store, r);
            List<User> list = new ArrayList<>();
            for (String id : reversed(blog(store, r).likes)) {
                list.add(store.users.get(id));
            }
            return page(list, r, u -> userView(store, u, me));
        });

        // recommended users: people I do not follow yet, most fans first, with their latest blogs
        s.route("GET", "sunbar/recommend/user", r -> {
            User me = Uac.user(store, r);
            List<User> list = new ArrayList<>();
            for (User u : store.users.values()) {
                if (!u.id.equals(me.id) && !me.following.contains(u.id)
                        && (u.barStarRole != null || !store.blogsOf(u.id).isEmpty())) {
                    list.add(u);
                }
            }
            list.sort(Comparator.comparingInt((User u) -> store.fansOf(u.id).size()).reversed());
            return page(list, r, u -> {
                List<Object> blogs = new ArrayList<>();
                for (Blog b : reversed(store.blogsOf(u.id))) {
                    if (blogs.size() < 3) {
                        blogs.add(blogBean(b));
                    }
                }
                String desc = u.barStarRole != null ? "吧星" : store.fansOf(u.id).size() + "位粉丝";
                return m("recDesc", desc, "userInfo", userView(store, u, me), "blogList", blogs);
            });
        });

        s.route("POST", "sunbar/tipoff", r -> {
            User me = Uac.user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String contentType = str(in, "contentType");
            String tipOffType = str(in, "tipOffType");
            if (contentType == null) {
                throw fail("CONTENT_TYPE_IS_REQUIRED", "举报内容类型不能为空");
            }
            if (!contentType.equals("1") && !contentType.equals("2")) {
                throw fail("CONTENT_TYPE_ILLEGAL", "举报内容类型不正确");
            }
            if (contentType.equals("1") && empty(str(in, "targetId"))) {
                throw fail("TARGET_ID_IS_REQUIRED", "被举报内容ID不能为空");
            }
            if (empty(str(in, "targetUserId"))) {
                throw fail("TARGET_USER_ID_IS_REQUIRED", "被举报用户ID不能为空");
            }
            if (tipOffType == null) {
                throw fail("TIPOFF_TYPE_IS_REQUIRED", "举报类型不能为空");
            }
            if (!Arrays.asList("-1", "0", "1", "2").contains(tipOffType)) {
                throw fail("TIPOFF_TYPE_ILLEGAL", "举报类型不正确");
            }
            Map<String, Object> report = BackendServer.GSON.fromJson(in, new TypeToken<Map<String, Object>>() { }.getType());
            report.put("reporterId", me.id);
            report.put("time", System.currentTimeMillis());
            store.tipOffs.add(report);
            return null;
        });

        // rewards and transactions: a reward is paid from the wallet, which only a test fills
        s.route("POST", "sunbar/reward", r -> {
            User me = Uac.user(store, r);
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            Blog blog = "blog".equals(str(in, "rewardType")) ? store.blogs.get(str(in, "rewardId")) : null;
            int amount = in.has("amount") ? in.get("amount").getAsInt() : 0;
            if (blog == null) {
                throw fail("REWARD_TARGET_NOT_FOUND", "打赏对象不存在");
            }
            if (amount <= 0 || amount > store.balances.getOrDefault(me.id, 0)) {
                throw fail("BALANCE_NOT_ENOUGH", "余额不足");
            }
            store.addPayment(me.id, "打赏", -amount, blog.id, "blog");
            store.addPayment(blog.userId, me.nickName, amount, blog.id, "blog");
            return null;
        });
        s.route("GET", "sunbar/reward", r -> {
            Uac.user(store, r);
            List<Store.Payment> received = new ArrayList<>();
            for (Store.Payment p : reversed(store.payments)) {
                if (p.amount > 0 && p.rewardId != null && p.rewardId.equals(r.p("rewardId"))
                        && p.rewardType.equals(r.p("rewardType"))) {
                    received.add(p);
                }
            }
            return page(received, r);
        });
        s.route("GET", "sunbar/pay/transaction", r -> {
            User me = Uac.user(store, r);
            List<Store.Payment> mine = new ArrayList<>();
            for (Store.Payment p : reversed(store.payments)) {
                if (p.userId.equals(me.id)) {
                    mine.add(p);
                }
            }
            return page(mine, r);
        });
    }
}
