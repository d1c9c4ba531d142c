/*
 * Stands in for the four form-POST servlets: ClosetQueryServlet (closet-server.example),
 * FriendQueryServlet and OutfitQueryServlet (backend.example), RunwayQueryServlet
 * (app-server.example). They keep the rows they are sent and answer JSON arrays from them.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Servlets {

    private static final List<Map<String, String>> CLOTHES = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> FRIENDS = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> OUTFITS = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> POSTS = new ArrayList<Map<String, String>>();
    private static final List<Map<String, String>> COMMENTS = new ArrayList<Map<String, String>>();

    private static final String[] CLOTH_KEYS = {"ItemId", "UserId", "OwnerId", "ItemType", "CreateTime", "ModifyTime", "ItemPhoto"};
    private static final String[] FRIEND_KEYS = {"UserId", "FriendId", "FriendState", "CreateTime"};
    private static final String[] OUTFIT_KEYS = {"OutfitId", "UserId", "OwnerId", "CreateTime", "ModifyTime", "ItemIdArray", "ItemOwnerIdArray", "ItemTypeArray"};
    private static final String[] POST_KEYS = {"RunwayId", "UserId", "CreateTime", "ModifyTime", "PhotoIds", "ClothesItemIds", "ClothesOwnerIds"};

    private Servlets() {
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = StubServers.form(new String(StubServers.body(ex), StandardCharsets.UTF_8));
        String action = String.valueOf(f.get("action"));
        JsonArray reply;
        synchronized (Servlets.class) {
            switch (ex.getRequestURI().getPath()) {
            case "/ClosetQueryServlet":
                reply = closet(action, f);
                break;
            case "/FriendQueryServlet":
                reply = friend(action, f);
                break;
            case "/OutfitQueryServlet":
                reply = outfit(action, f);
                break;
            case "/RunwayQueryServlet":
                reply = runway(action, f);
                break;
            default:
                StubServers.send(ex, 404, "text/plain", "no such servlet".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        StubServers.send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray closet(String action, Map<String, String> f) {
        String user = f.get("user");
        Map<String, String> row;
        switch (action) {
        case "newcloth":
            row = row(CLOTHES, "UserId", user, "ItemId", f.get("itemid"));
            row.put("OwnerId", f.get("owner"));
            row.put("ItemType", f.get("type"));
            row.put("CreateTime", f.get("createtime"));
            row.put("ModifyTime", f.get("createtime"));
            row.put("ItemPhoto", f.get("itemid"));
            row.remove("DeleteTime");
            return new JsonArray();
        case "updatecloth":
            row = row(CLOTHES, "UserId", user, "ItemId", f.get("itemid"));
            row.put("OwnerId", f.get("owner"));
            row.put("ItemType", f.get("type"));
            row.put("CreateTime", f.get("createtime"));
            row.put("ModifyTime", f.get("modifytime"));
            row.putIfAbsent("ItemPhoto", f.get("itemid"));
            return new JsonArray();
        case "deletecloth":
            row = row(CLOTHES, "UserId", user, "ItemId", f.get("itemid"));
            row.put("OwnerId", f.get("owner"));
            row.put("CreateTime", f.get("createtime"));
            row.put("ModifyTime", f.get("modifytime"));
            row.putIfAbsent("ItemPhoto", f.get("itemid"));
            row.put("DeleteTime", orNow(f.get("deletetime")));
            return new JsonArray();
        case "userclothescount":
            return count(live(CLOTHES, user, null, null).size());
        case "userclothestypecount":
            return count(live(CLOTHES, user, "ItemType", f.get("type")).size());
        case "newclothlist":
            return rows(later(live(CLOTHES, user, null, null), "CreateTime", f.get("createtime")), CLOTH_KEYS);
        case "modifyclothlist":
            return rows(later(live(CLOTHES, user, null, null), "ModifyTime", f.get("modifytime")), CLOTH_KEYS);
        case "deleteclothlist":
            return rows(later(deleted(CLOTHES, user), "DeleteTime", f.get("deletetime")), CLOTH_KEYS);
        }
        return new JsonArray();
    }

    private static JsonArray friend(String action, Map<String, String> f) {
        switch (action) {
        case "newfriend":
        case "updatefriend":
            Map<String, String> row = row(FRIENDS, "UserId", f.get("user"), "FriendId", f.get("friend"));
            row.put("FriendState", f.get("state"));
            row.put("CreateTime", f.get("createtime"));
            return new JsonArray();
        case "deletefriend":
            FRIENDS.remove(find(FRIENDS, "UserId", f.get("user"), "FriendId", f.get("friend")));
            return new JsonArray();
        case "userfriend":
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : FRIENDS)
                if (Objects.equals(r.get("UserId"), f.get("user")) && Objects.equals(r.get("FriendState"), f.get("state")))
                    found.add(r);
            return rows(found, FRIEND_KEYS);
        }
        return new JsonArray();
    }

    private static JsonArray outfit(String action, Map<String, String> f) {
        String user = f.get("user");
        switch (action) {
        case "newoutfit":
        case "updateoutfit":
        case "deleteoutfit":
            Map<String, String> row = row(OUTFITS, "UserId", user, "OutfitId", f.get("outfitID"));
            row.put("OwnerId", f.get("owner"));
            row.put("CreateTime", f.get("createtime"));
            row.put("ModifyTime", action.equals("newoutfit") ? f.get("createtime") : f.get("modifytime"));
            row.put("ItemIdArray", f.get("itmeids"));
            row.put("ItemOwnerIdArray", f.get("itemownerids"));
            row.put("ItemTypeArray", f.get("itemtypes"));
            if (action.equals("deleteoutfit"))
                row.put("DeleteTime", orNow(f.get("deletetime")));
            else if (action.equals("newoutfit"))
                row.remove("DeleteTime");
            return new JsonArray();
        case "useroutfitcount":
            return count(live(OUTFITS, user, null, null).size());
        case "newoutfitlist":
            return rows(later(live(OUTFITS, user, null, null), "CreateTime", f.get("createtime")), OUTFIT_KEYS);
        case "modifyoutfitlist":
            return rows(later(live(OUTFITS, user, null, null), "ModifyTime", f.get("modifytime")), OUTFIT_KEYS);
        case "deleteoutfitlist":
            return rows(later(deleted(OUTFITS, user), "DeleteTime", f.get("deletetime")), OUTFIT_KEYS);
        }
        return new JsonArray();
    }

    private static JsonArray runway(String action, Map<String, String> f) {
        switch (action) {
        case "deletepost":
            POSTS.remove(find(POSTS, "RunwayId", f.get("runway"), null, null));
            return new JsonArray();
        case "addpost":
        case "modifypost":
            Map<String, String> post = row(POSTS, "RunwayId", f.get("runway"), null, null);
            post.put("UserId", f.get("user"));
            post.put("CreateTime", f.get("createtime"));
            post.put("ModifyTime", action.equals("addpost") ? f.get("createtime") : f.get("modifytime"));
            post.put("PhotoIds", f.get("photoids"));
            post.put("ClothesItemIds", f.get("clothids"));
            post.put("ClothesOwnerIds", f.get("clothowner"));
            return new JsonArray();
        case "newpostlist":
        case "newuserpostlist":
            return rows(posts(f.get("user"), f.get("createtime"), true, 1, Integer.MAX_VALUE), POST_KEYS);
        case "oldpostlist":
        case "olduserpostlist":
            return rows(posts(f.get("user"), f.get("createtime"), false,
                    Integer.parseInt(f.get("start")), Integer.parseInt(f.get("end"))), POST_KEYS);
        case "addcomment":
            Map<String, String> comment = row(COMMENTS, "RunwayId", f.get("runway"), "CommendTime", f.get("createtime"));
            comment.put("UserId", f.get("user"));
            comment.put("CommendType", f.get("commenttype"));
            comment.put("CommentIndex", f.get("commentno"));
            return new JsonArray();
        case "deletepcomment":
            COMMENTS.remove(find(COMMENTS, "RunwayId", f.get("runway"), "CommendTime", f.get("createtime")));
            return new JsonArray();
        case "checkbon":
            String bon = "0";
            for (Map<String, String> c : comments(f.get("runway"), "0"))
                if (Objects.equals(c.get("UserId"), f.get("user")))
                    bon = c.get("CommendTime");
            JsonArray reply = new JsonArray();
            reply.add(bon);
            return reply;
        case "commentcount":
            return count(comments(f.get("runway"), f.get("commenttype")).size());
        case "commentlist":
            JsonArray list = new JsonArray();
            for (Map<String, String> c : comments(f.get("runway"), f.get("commenttype"))) {
                JsonObject o = pick(c, "RunwayId", "UserId", "CommendTime", "CommendType");
                if ("1".equals(c.get("CommendType")))
                    o.addProperty("CommentIndex", c.get("CommentIndex"));
                list.add(o);
            }
            return list;
        }
        return new JsonArray();
    }

    // Posts (of one user when user is given) newer than time, or else not newer, newest first;
    // positions start..end counted from 1.
    private static List<Map<String, String>> posts(String user, String time, boolean newer, int start, int end) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : POSTS)
            if ((user == null || Objects.equals(p.get("UserId"), user)) && (String.valueOf(p.get("CreateTime")).compareTo(String.valueOf(time)) > 0) == newer)
                found.add(p);
        found.sort(Comparator.comparing((Map<String, String> p) -> String.valueOf(p.get("CreateTime"))).reversed());
        return found.subList(Math.min(Math.max(start - 1, 0), found.size()), Math.min(end, found.size()));
    }

    private static List<Map<String, String>> comments(String runway, String type) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : COMMENTS)
            if (Objects.equals(c.get("RunwayId"), runway) && Objects.equals(c.get("CommendType"), type))
                found.add(c);
        found.sort(Comparator.comparing((Map<String, String> c) -> String.valueOf(c.get("CommendTime"))));
        return found;
    }

    /** The user's rows not deleted, optionally only those whose key has the value. */
    private static List<Map<String, String>> live(List<Map<String, String>> table, String user, String key, String value) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table)
            if (Objects.equals(r.get("UserId"), user) && !r.containsKey("DeleteTime") && (key == null || Objects.equals(r.get(key), value)))
                found.add(r);
        return found;
    }

    private static List<Map<String, String>> deleted(List<Map<String, String>> table, String user) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table)
            if (Objects.equals(r.get("UserId"), user) && r.containsKey("DeleteTime"))
                found.add(r);
        return found;
    }

    /** Rows whose time is later than the time sent. */
    private static List<Map<String, String>> later(List<Map<String, String>> rows, String key, String time) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : rows)
            if (time == null || String.valueOf(r.get(key)).compareTo(time) > 0)
                found.add(r);
        return found;
    }

    /** The live closet of a user, for the recommender. */
    static synchronized List<Map<String, String>> clothes(String user) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : live(CLOTHES, user, null, null))
            found.add(new LinkedHashMap<String, String>(r));
        return found;
    }

    private static Map<String, String> find(List<Map<String, String>> table, String k1, String v1, String k2, String v2) {
        for (Map<String, String> r : table)
            if (Objects.equals(r.get(k1), v1) && (k2 == null || Objects.equals(r.get(k2), v2)))
                return r;
        return null;
    }

    /** The row with these keys, added when missing. */
    private static Map<String, String> row(List<Map<String, String>> table, String k1, String v1, String k2, String v2) {
        Map<String, String> r = find(table, k1, v1, k2, v2);
        if (r == null) {
            r = new LinkedHashMap<String, String>();
            r.put(k1, v1);
            if (k2 != null)
                r.put(k2, v2);
            table.add(r);
        }
        return r;
    }

    private static String orNow(String time) {
        return time == null || time.isEmpty() ? StubServers.now() : time;
    }

    private static JsonArray count(int n) {
        JsonArray reply = new JsonArray();
        reply.add(String.valueOf(n));
        return reply;
    }

    private static JsonArray rows(List<Map<String, String>> rows, String[] keys) {
        JsonArray reply = new JsonArray();
        for (Map<String, String> r : rows)
            reply.add(pick(r, keys));
        return reply;
    }

    private static JsonObject pick(Map<String, String> row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys)
            o.addProperty(k, row.get(k));
        return o;
    }
}
