/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the endpoints that only the
 * screens from the other version of the app call (snacks, snack streets and signature dishes, under
 * /api_v2/snack/... and /api_v2/zhaopai/...). Their seed tables come from stubs/data/other_version.json
 * and join the server's state; shops and members are the server's own. Likes (zan) and favourites
 * (like) go through ApiServer.mark, as the shops' do.
 */
package com.drabelio.stub;

import static com.drabelio.stub.ApiServer.fail;
import static com.drabelio.stub.ApiServer.obj;
import static com.drabelio.stub.ApiServer.s;
import static com.drabelio.stub.ApiServer.where;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class OtherVersionEndpoints {
    private OtherVersionEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(ApiServer server) throws IOException {
        server.data.putAll((Map<String, Object>) ApiServer.seed("other_version.json"));

        server.route("snack/snack_tag", q -> obj("status", 0, "list", names(server.table("snack_tags"))));
        server.route("snack/snack_sou", q -> {
            String k = q.p("keyword"), tag = q.p("tag_id"), type = q.p("type");
            List<Map<String, Object>> found = where(server.table("snacks"), r -> s(r, "city_id").equals(q.p("city_id"))
                    && (k.isEmpty() || s(r, "title").contains(k) || s(r, "discription").contains(k))
                    && (tag.isEmpty() || ((List<Object>) r.get("tags")).contains(tag)));
            if (type.equals("2")) {
                // 猜你喜欢: the most liked and collected first
                found.sort(Comparator.comparing(r -> -(ApiServer.parseInt(s(r, "zan_count")) + ApiServer.parseInt(s(r, "like_count")))));
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : found) out.add(item(r, snackTags(server, r)));
            return result(out, "没有找到相关小吃");
        });
        server.route("snack/snack_show", q -> detail(server, q, "snacks", q.p("snack_id"), "snack"));
        server.route("snack/zan", q -> server.mark(q, "snacks", "snack_id", "snack_zans", "zan_count", true));
        server.route("snack/like", q -> server.mark(q, "snacks", "snack_id", "snack_likes", "like_count", true));
        server.route("snack/street_show", q -> {
            Map<String, Object> st = server.byId("snack_streets", q.p("street_id"));
            if (st == null) return fail(1, "小吃街不存在");
            List<Object> snacks = new ArrayList<>();
            for (Map<String, Object> r : where(server.table("snacks"), r -> s(r, "street_id").equals(s(st, "id")))) {
                Map<String, Object> it = item(r, snackTags(server, r));
                it.put("zan_count", s(r, "zan_count"));
                it.put("like_count", s(r, "like_count"));
                snacks.add(it);
            }
            return obj("status", 0, "msg", "", "data", obj("street_name", s(st, "street_name"), "thumb", s(st, "thumb"),
                    "address", s(st, "address"), "tuijian", s(st, "tuijian"), "brief", s(st, "brief")), "snack_list", snacks);
        });

        server.route("zhaopai/tag_list", q -> obj("status", 0, "caixi", names(server.table("zhaopai_caixi")),
                "fenlei", names(server.table("zhaopai_fenlei")), "kouwei", names(server.table("zhaopai_kouwei"))));
        server.route("zhaopai/zhaopai_sou", q -> {
            String k = q.p("keyword"), cooking = q.p("cooking_id"), taste = q.p("taste_id"), tag = q.p("tag_id");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : where(server.table("zhaopais"), r -> s(r, "city_id").equals(q.p("city_id"))
                    && (k.isEmpty() || s(r, "title").contains(k) || s(r, "discription").contains(k))
                    && (cooking.isEmpty() || s(r, "caixi_id").equals(cooking))
                    && (tag.isEmpty() || s(r, "fenlei_id").equals(tag))
                    && (taste.isEmpty() || ((List<Object>) r.get("kouwei")).contains(taste)))) {
                List<String> tags = new ArrayList<>();
                tags.add(s(server.byId("zhaopai_caixi", s(r, "caixi_id")), "name"));
                tags.add(s(server.byId("zhaopai_fenlei", s(r, "fenlei_id")), "name"));
                for (Object id : (List<Object>) r.get("kouwei")) tags.add(s(server.byId("zhaopai_kouwei", id.toString()), "name"));
                out.add(item(r, tags));
            }
            return result(out, "没有找到相关招牌菜");
        });
        server.route("zhaopai/zhaopai_show", q -> detail(server, q, "zhaopais", q.p("zhaopai_id"), "zhaopai"));
        server.route("zhaopai/zan", q -> server.mark(q, "zhaopais", "zhaopai_id", "zhaopai_zans", "zan_count", true));
        server.route("zhaopai/like", q -> server.mark(q, "zhaopais", "zhaopai_id", "zhaopai_likes", "like_count", true));
    }

    private static List<Object> names(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> obj("id", s(r, "id"), "name", s(r, "name"))).collect(Collectors.toList());
    }

    /** The names of a snack's tags. */
    @SuppressWarnings("unchecked")
    private static List<String> snackTags(ApiServer server, Map<String, Object> snack) {
        List<String> tags = new ArrayList<>();
        for (Object id : (List<Object>) snack.get("tags")) tags.add(s(server.byId("snack_tags", id.toString()), "name"));
        return tags;
    }

    /** A search result row as SnackSouResult.ListEntity reads it. */
    private static Map<String, Object> item(Map<String, Object> r, List<String> tags) {
        return obj("id", s(r, "id"), "title", s(r, "title"), "discription", s(r, "discription"), "thumb", s(r, "thumb"), "taglist", tags);
    }

    private static Map<String, Object> result(List<Object> rows, String none) {
        return rows.isEmpty() ? obj("status", 1, "msg", none, "list", null) : obj("status", 0, "msg", "", "list", rows);
    }

    /** SnackDetail / ZhaopaiDetail: the item with this member's zan/like marks, who liked it, and the shops members recommend for it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> detail(ApiServer server, ApiServer.Req q, String table, String id, String kind) {
        Map<String, Object> r = server.byId(table, id);
        if (r == null) return fail(1, "内容不存在");
        Map<String, Object> m = server.member(q);
        String uid = m == null ? "" : s(m, "id");
        String key = kind + "_id";
        List<Map<String, Object>> zans = where(server.table(kind + "_zans"), z -> s(z, key).equals(id));
        boolean zanned = !uid.isEmpty() && ApiServer.first(zans, z -> s(z, "uid").equals(uid)) != null;
        boolean liked = !uid.isEmpty() && ApiServer.first(server.table(kind + "_likes"), z -> s(z, key).equals(id) && s(z, "uid").equals(uid)) != null;
        List<Object> heads = new ArrayList<>();
        for (Map<String, Object> z : zans) {
            Map<String, Object> who = server.byId("members", s(z, "uid"));
            if (who != null) heads.add(obj("id", s(who, "id"), "nickname", s(who, "nickname"), "avatars", s(who, "avatars")));
        }
        List<Object> shops = new ArrayList<>();
        for (Map<String, Object> rec : (List<Map<String, Object>>) r.get("shops")) {
            Map<String, Object> shop = server.byId("shops", s(rec, "shop_id"));
            if (shop == null) continue;
            Map<String, Object> who = server.byId("members", s(rec, "member_id"));
            shops.add(obj("id", s(shop, "id"), "shop_name", s(shop, "shop_name"), "thumb", s(shop, "thumb"),
                    "address", s(shop, "address"), "latitude", s(shop, "latitude"), "longitude", s(shop, "longitude"),
                    "member_id", s(who, "id"), "nickname", s(who, "nickname"), "avatars", s(who, "avatars"),
                    "area", who == null ? "" : server.areaName(s(who, "city_id")), "liyou", s(rec, "liyou")));
        }
        Map<String, Object> data = obj("id", id, "title", s(r, "title"), "discription", s(r, "discription"),
                "thumb", s(r, "thumb"), "share_pic", s(r, "share_pic"), "content", s(r, "content"),
                "is_zan", zanned ? 1 : 0, "is_like", liked ? 1 : 0,
                "zan_count", s(r, "zan_count"), "like_count", s(r, "like_count"));
        return obj("status", 0, "msg", "", "data", data, "member_list", heads, "shop_list", shops);
    }
}
