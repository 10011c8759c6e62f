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
 * KPI or of all (GET kpi/transactions?kpi_id&page). Totals are summed from the seed's transactions.
 * Seed: stubserver/results_rating.json ("kpi": KPI definitions, "transactions": {id, kpi_id, date, amount, comment}).
 */
public class ResultsRatingEndpoints implements Endpoints {

    private static final int PAGE_SIZE = 20;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("results_rating");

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

    /** total_amount, total_rating_amount and info of all KPIs (id null) or of one. */
    private static JsonObject totals(JsonObject data, Integer id) {
        float total = 0;
        int rating = 0;
        long lastTransaction = 0;
        JsonArray kpis = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("kpi")) {
            JsonObject kpi = kpi(data, e.getAsJsonObject());
            if (id != null && kpi.get("id").getAsInt() != id) continue;
            kpis.add(kpi);
            total += kpi.get("total_amount").getAsFloat();
            if (kpi.get("is_rating").getAsInt() == 1) {
                rating += Math.round(kpi.get("total_amount").getAsFloat());
            }
            lastTransaction = Math.max(lastTransaction, kpi.get("last_update").getAsLong());
        }
        if (id != null && kpis.isEmpty()) {
            throw new ApiError(2002, "KPI not found");
        }
        JsonObject info = new JsonObject();
        info.addProperty("info_string", data.get("info_string").getAsString());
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
