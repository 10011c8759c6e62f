/*
 * Serves the stub's rating and KPI calls, recomputing them on every request from the
 * "results_rating" seed. kpi() derives one KPI's total, last amount and last update from the
 * seed's transactions, and totals() sums those over one KPI or all of them. The KPI and
 * transaction handlers build their answers from both, with transactions sorted newest first and
 * paged 20 at a time. leaderboard() adds the scores of badges awarded in the "core_screens"
 * assignments to the seeded points, sorts by points and then by name, and numbers the places.
 * ProfileEndpoints also calls it. Badge lookups hold the core_screens seed object's lock.
 */
package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the calls of the results and rating modules. KPI (IKpiRetrofitService):
 * the user's KPIs with their totals (GET kpi) and the pages of KPI transactions, newest first, of one
 * KPI or of all (GET kpi/transactions?kpi_id&page). Totals are summed from the seed's transactions, and the
 * info string lists each KPI's total with its unit ("17 pcs, 94 %").
 * Rating (RatingRetrofitApi): a page of the leaderboard (GET ratings/{rating_id}?offset&limit; without an
 * offset, the page around the signed-in user), a user's achievements in it (GET ratings/{rating_id}/users/{user_id})
 * and its rules (GET ratings/{rating_id}/conditions). A member's points are the seed's points plus the scores of the
 * badges awarded to them (core_screens "assignments", so an award made in the app counts at once); places follow
 * the points. The signed-in user's achievements carry the KPIs that count in the rating.
 * Seed: stubserver/results_rating.json ("kpi": KPI definitions, "transactions": {id, kpi_id, date, amount, comment},
 * "rating": {conditions, members: {user_id, name?, points}, achievements: {user id: materials, tasks, answers, events}}).
 */
public class ResultsRatingEndpoints implements Endpoints {

    private static final int PAGE_SIZE = 20;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("results_rating");

        s.get("ratings/{rating_id}", call -> {
            int viewer = s.requireUser(call);
            java.util.List<JsonObject> rows = leaderboard(s, data);
            String limitText = call.field("limit");
            int limit = limitText == null ? rows.size() : Integer.parseInt(limitText);
            String offsetText = call.field("offset");
            int offset;
            if (offsetText == null) {
                int index = 0;
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).get("id").getAsInt() == viewer) index = i;
                }
                offset = Math.max(0, Math.min(index - limit / 2, rows.size() - limit));
            } else {
                offset = Integer.parseInt(offsetText);
            }
            if (offset < 0 || limit < 0) {
                throw new ApiError(2001, "Wrong page");
            }
            JsonArray users = new JsonArray();
            for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) {
                users.add(rows.get(i));
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("offset", offset);
            meta.addProperty("limit", limit);
            meta.addProperty("total", rows.size());
            JsonObject page = new JsonObject();
            page.add("users", users);
            page.add("meta", meta);
            return page;
        });

        s.get("ratings/{rating_id}/conditions", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("conditions", data.getAsJsonObject("rating").get("conditions"));
            return result;
        });

        s.get("ratings/{rating_id}/users/{user_id}", call -> {
            int viewer = s.requireUser(call);
            int userId = call.intParam("user_id");
            JsonObject row = null;
            for (JsonObject r : leaderboard(s, data)) {
                if (r.get("id").getAsInt() == userId) row = r;
            }
            if (row == null) {
                throw new ApiError(404, 4004, "The user is not in the rating", null);
            }
            JsonObject user = new JsonObject();
            user.add("id", row.get("id"));
            user.add("place", row.get("place"));
            user.add("points", row.get("points"));
            user.add("name", row.get("name"));
            user.addProperty("avatar", "");
            JsonObject badges = s.seed("core_screens");
            JsonObject achievements = data.getAsJsonObject("rating").getAsJsonObject("achievements")
                    .getAsJsonObject(String.valueOf(userId));
            JsonObject result = new JsonObject();
            result.add("user", user);
            result.add("badges", userBadges(badges, s.seed("auth").getAsJsonObject("users"), userId));
            result.add("categories", badges.getAsJsonArray("badge_categories").deepCopy());
            for (String key : new String[]{"materials", "tasks", "answers", "events"}) {
                result.add(key, achievements == null ? new JsonArray() : achievements.getAsJsonArray(key).deepCopy());
            }
            JsonArray kpis = new JsonArray();
            if (userId == viewer) {
                for (JsonElement e : data.getAsJsonArray("kpi")) {
                    JsonObject kpi = kpi(data, e.getAsJsonObject());
                    if (kpi.get("is_rating").getAsInt() != 1) continue;
                    JsonObject dto = new JsonObject();
                    dto.add("id", kpi.get("id"));
                    dto.add("name", kpi.get("name"));
                    dto.addProperty("is_available", 1);
                    dto.add("date", kpi.get("last_update"));
                    dto.addProperty("rating_points", Math.round(kpi.get("total_amount").getAsFloat()));
                    kpis.add(dto);
                }
            }
            result.add("kpi", kpis);
            return result;
        });

        s.get("kpi", call -> {
            s.requireUser(call);
            JsonObject list = totals(data, null);
            long start = Long.MAX_VALUE;
            long last = 0;
            JsonArray kpis = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("kpi")) {
                JsonObject kpi = kpi(data, e.getAsJsonObject());
                kpis.add(kpi);
                last = Math.max(last, kpi.get("last_update").getAsLong());
            }
            for (JsonElement e : data.getAsJsonArray("transactions")) {
                start = Math.min(start, e.getAsJsonObject().get("date").getAsLong());
            }
            list.addProperty("start_date", start == Long.MAX_VALUE ? 0 : start);
            list.addProperty("last_update", last);
            list.add("kpi", kpis);
            return list;
        });

        s.get("kpi/transactions", call -> {
            s.requireUser(call);
            String kpiId = call.field("kpi_id");
            String pageText = call.field("page");
            int page = pageText == null ? 1 : Integer.parseInt(pageText);
            if (page < 1) {
                throw new ApiError(2001, "Wrong page");
            }
            Integer id = kpiId == null || kpiId.isEmpty() ? null : Integer.parseInt(kpiId);
            JsonObject list = totals(data, id);
            java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (id == null || t.get("kpi_id").getAsInt() == id) {
                    sorted.add(t);
                }
            }
            sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("date").getAsLong(),
                    a.getAsJsonObject().get("date").getAsLong()));
            JsonArray transactions = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(sorted.size(), page * PAGE_SIZE); i++) {
                JsonObject t = sorted.get(i).getAsJsonObject();
                JsonObject definition = definition(data, t.get("kpi_id").getAsInt());
                JsonObject out = new JsonObject();
                out.add("id", t.get("id"));
                out.add("date", t.get("date"));
                out.add("amount", t.get("amount"));
                out.add("comment", t.get("comment"));
                out.add("kpi_name", definition.get("name"));
                out.add("unit", definition.get("unit"));
                transactions.add(out);
            }
            list.add("transactions", transactions);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("pages_count", Math.max(1, (sorted.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            pagination.addProperty("per_page", PAGE_SIZE);
            pagination.addProperty("total_count", sorted.size());
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            list.add("meta", meta);
            return list;
        });
    }

    /** The leaderboard, best first: {id, name, avatar, place, points}; ties go by name. */
    static java.util.List<JsonObject> leaderboard(StubServer s, JsonObject data) {
        JsonObject users = s.seed("auth").getAsJsonObject("users");
        JsonObject badges = s.seed("core_screens");
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("rating").getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            int id = member.get("user_id").getAsInt();
            JsonObject user = users.getAsJsonObject(String.valueOf(id));
            String name = member.has("name") ? member.get("name").getAsString()
                    : user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", name);
            row.add("avatar", com.google.gson.JsonNull.INSTANCE);
            row.addProperty("points", member.get("points").getAsInt() + badgePoints(badges, id));
            rows.add(row);
        }
        rows.sort((a, b) -> a.get("points").getAsInt() != b.get("points").getAsInt()
                ? Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt())
                : a.get("name").getAsString().compareTo(b.get("name").getAsString()));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("place", i + 1);
        }
        return rows;
    }

    /** The scores of the badges awarded to the user. */
    private static int badgePoints(JsonObject badges, int userId) {
        int points = 0;
        synchronized (badges) {
            for (JsonElement e : badges.getAsJsonArray("assignments")) {
                JsonObject assignment = e.getAsJsonObject();
                if (assignment.get("user_id").getAsInt() != userId) continue;
                for (JsonElement b : badges.getAsJsonArray("badges")) {
                    if (b.getAsJsonObject().get("id").getAsInt() == assignment.get("badge_id").getAsInt()) {
                        points += b.getAsJsonObject().get("scores").getAsInt();
                    }
                }
            }
        }
        return points;
    }

    /** The user's badges as the badge endpoints give them (badge_id, scores, ...), with who awarded them. */
    private static JsonArray userBadges(JsonObject badges, JsonObject users, int userId) {
        JsonArray result = new JsonArray();
        synchronized (badges) {
            for (JsonElement e : badges.getAsJsonArray("assignments")) {
                JsonObject assignment = e.getAsJsonObject();
                if (assignment.get("user_id").getAsInt() != userId) continue;
                for (JsonElement b : badges.getAsJsonArray("badges")) {
                    JsonObject badge = b.getAsJsonObject();
                    if (badge.get("id").getAsInt() != assignment.get("badge_id").getAsInt()) continue;
                    JsonObject dto = badge.deepCopy();
                    dto.addProperty("badge_id", badge.get("id").getAsInt());
                    dto.addProperty("assignment_id", assignment.get("id").getAsInt());
                    dto.add("comment", assignment.get("comment"));
                    dto.add("award_date", assignment.get("award_date"));
                    JsonObject assigner = users.getAsJsonObject(assignment.get("assigner_id").getAsString());
                    if (assigner != null) {
                        dto.addProperty("assigner_name", assigner.get("first_name").getAsString() + " " + assigner.get("last_name").getAsString());
                    }
                    dto.addProperty("is_available", 1);
                    result.add(dto);
                }
            }
        }
        return result;
    }

    /** total_amount, total_rating_amount and info of all KPIs (id null) or of one. */
    private static JsonObject totals(JsonObject data, Integer id) {
        float total = 0;
        int rating = 0;
        long lastTransaction = 0;
        JsonArray kpis = new JsonArray();
        StringBuilder infoString = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("kpi")) {
            JsonObject kpi = kpi(data, e.getAsJsonObject());
            if (id != null && kpi.get("id").getAsInt() != id) continue;
            kpis.add(kpi);
            total += kpi.get("total_amount").getAsFloat();
            infoString.append(infoString.length() == 0 ? "" : ", ")
                    .append(new java.math.BigDecimal(kpi.get("total_amount").getAsString()).stripTrailingZeros().toPlainString())
                    .append(' ').append(kpi.get("total_amount_unit").getAsString());
            if (kpi.get("is_rating").getAsInt() == 1) {
                rating += Math.round(kpi.get("total_amount").getAsFloat());
            }
            lastTransaction = Math.max(lastTransaction, kpi.get("last_update").getAsLong());
        }
        if (id != null && kpis.isEmpty()) {
            throw new ApiError(2002, "KPI not found");
        }
        JsonObject info = new JsonObject();
        info.addProperty("info_string", infoString.toString());
        info.add("kpis", kpis);
        info.addProperty("last_transaction_date", lastTransaction);
        JsonObject list = new JsonObject();
        list.addProperty("total_amount", total);
        list.addProperty("total_rating_amount", rating);
        list.add("info", info);
        return list;
    }

    /** The seed's definition of a KPI. */
    private static JsonObject definition(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("kpi")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(2002, "KPI not found");
    }

    /** A KPI definition with its total, last amount and last update summed from the transactions. */
    private static JsonObject kpi(JsonObject data, JsonObject definition) {
        JsonObject kpi = definition.deepCopy();
        int id = kpi.get("id").getAsInt();
        float total = 0;
        float lastAmount = 0;
        long lastUpdate = 0;
        for (JsonElement e : data.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("kpi_id").getAsInt() != id) continue;
            total += t.get("amount").getAsFloat();
            long date = t.get("date").getAsLong();
            if (date >= lastUpdate) {
                lastUpdate = date;
                lastAmount = t.get("amount").getAsFloat();
            }
        }
        kpi.addProperty("total_amount", total);
        kpi.addProperty("last_amount", lastAmount);
        kpi.addProperty("last_update", lastUpdate);
        return kpi;
    }
}
