package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the backend stand-in: the knowledge base (info module). Catalogs, subcatalogs and
 * materials are read from the seed (stubserver/info.json), filtered by the ids and parents the app
 * sends and paged; view dates (POST info/views) and cleared "is new" marks (POST info/clear-is-new)
 * are stored on the seed's items and read back by the next request and by GET info/updates. An interactive
 * catalog's archive (GET files/info/{name}, its address made whole in the answers) holds a page made from the catalog.
 * A material's file given by a path (as /files/materials/agenda.pdf, which CoreScreensEndpoints serves) is answered at its full address.
 * The core search (GET search, LearningProgramsEndpoints) finds the materials by name through {@link #search}.
 */
public class InfoEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("info");

        s.get("info/updates", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("categories", updates(data.getAsJsonArray("categories")));
            result.add("subcategories", updates(data.getAsJsonArray("subcategories")));
            result.add("materials", updates(data.getAsJsonArray("materials")));
            return result;
        });

        s.get("info", call -> {
            s.requireUser(call);
            return withCatalogFiles(s, all(data, null));
        });

        s.post("info", call -> {
            s.requireUser(call);
            return withCatalogFiles(s, all(data, body(call)));
        });

        s.post("info/views", call -> {
            s.requireUser(call);
            JsonObject body = body(call);
            JsonObject result = new JsonObject();
            result.add("categories", storeViews(data.getAsJsonArray("categories"), body.get("categories")));
            result.add("materials", storeViews(data.getAsJsonArray("materials"), body.get("materials")));
            return result;
        });

        s.post("info/clear-is-new", call -> {
            s.requireUser(call);
            JsonObject body = body(call);
            int cleared = clearIsNew(data.getAsJsonArray("categories"), ids(body.get("categories")))
                    + clearIsNew(data.getAsJsonArray("materials"), ids(body.get("materials")));
            return cleared;
        });

        // With a parent_id other than 0 (the top level) the same path answers the subcatalogs of that catalog.
        s.post("info/catalogs", call -> {
            s.requireUser(call);
            JsonObject body = body(call);
            JsonArray found;
            if (body.has("parent_id") && body.get("parent_id").getAsInt() != 0) {
                found = filter(data.getAsJsonArray("subcategories"), ids(body.get("ids")), "parent_id",
                        Set.of(body.get("parent_id").getAsInt()));
            } else {
                found = filter(data.getAsJsonArray("categories"), ids(body.get("ids")), null, null);
                if (body.has("is_html")) {
                    int isHtml = body.get("is_html").getAsBoolean() ? 1 : 0;
                    JsonArray html = new JsonArray();
                    for (JsonElement item : found) {
                        if (item.getAsJsonObject().get("is_html").getAsInt() == isHtml) html.add(item);
                    }
                    found = html;
                }
            }
            return withCatalogFiles(s, page(call, "catalogs", found));
        });

        s.get("files/info/{name}", call -> {
            for (JsonElement category : data.getAsJsonArray("categories")) {
                if (category.getAsJsonObject().get("html").toString().contains("/files/info/" + call.param("name") + "\"")) {
                    return new StubServer.Raw(200, "application/zip", catalogArchive(category.getAsJsonObject()));
                }
            }
            throw new StubServer.ApiError(404, 404, "No such file", null);
        });

        s.post("info/subcatalogs", call -> {
            s.requireUser(call);
            JsonObject body = body(call);
            return page(call, "catalogs", filter(data.getAsJsonArray("subcategories"), ids(body.get("ids")), null, null));
        });

        s.post("info/materials", call -> {
            s.requireUser(call);
            JsonObject body = body(call);
            JsonArray found = filter(data.getAsJsonArray("materials"), ids(body.get("ids")),
                    "category_id", ids(body.get("category_ids")));
            found = filter(found, null, "subcategory_id", ids(body.get("subcategory_ids")));
            return page(call, "materials", withMaterialFiles(s, found));
        });
    }

    /** An interactive catalog's archive: its page (index.html) shows the catalog's name and description. */
    private static byte[] catalogArchive(JsonObject category) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write(("<html><body><h1>" + category.get("name").getAsString() + "</h1><p>"
                    + category.get("description").getAsString() + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The answer with each catalog's archive address made whole (this server's) and the archive's size, and its materials' files. */
    private static JsonObject withCatalogFiles(StubServer s, JsonObject answer) throws java.io.IOException {
        JsonObject result = answer.deepCopy();
        for (String key : new String[]{"categories", "catalogs"}) {
            if (!result.has(key)) continue;
            for (JsonElement item : result.getAsJsonArray(key)) {
                JsonElement html = item.getAsJsonObject().get("html");
                if (html == null || !html.isJsonObject()) continue;
                for (JsonElement file : html.getAsJsonObject().asMap().values()) {
                    if (!file.isJsonObject() || !file.getAsJsonObject().get("url").getAsString().startsWith("/")) continue;
                    file.getAsJsonObject().addProperty("url", s.url() + "/v1" + file.getAsJsonObject().get("url").getAsString());
                    file.getAsJsonObject().addProperty("size", catalogArchive(item.getAsJsonObject()).length);
                }
            }
        }
        if (result.has("materials")) result.add("materials", withMaterialFiles(s, result.getAsJsonArray("materials")));
        return result;
    }

    /** Copies of these materials, a file given by a path of the stand-in (as /files/materials/agenda.pdf) at its full address here. */
    private static JsonArray withMaterialFiles(StubServer s, JsonArray materials) {
        return s.withFiles(materials.deepCopy());
    }

    private static JsonObject body(StubServer.Call call) {
        return call.body != null && call.body.isJsonObject() ? call.body.getAsJsonObject() : new JsonObject();
    }

    /** The ids of a JSON array, or null (no filter) when absent. */
    private static Set<Integer> ids(JsonElement element) {
        if (element == null || !element.isJsonArray()) return null;
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : element.getAsJsonArray()) ids.add(id.getAsInt());
        return ids;
    }

    private static JsonArray filter(JsonArray items, Set<Integer> ids, String parentKey, Set<Integer> parents) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (ids != null && !ids.contains(item.get("id").getAsInt())) continue;
            if (parentKey != null && parents != null && !parents.contains(item.get(parentKey).getAsInt())) continue;
            result.add(item);
        }
        return result;
    }

    private static JsonObject all(JsonObject data, JsonObject body) {
        JsonObject result = new JsonObject();
        result.add("categories", filter(data.getAsJsonArray("categories"), body == null ? null : ids(body.get("categories")), null, null));
        result.add("subcategories", filter(data.getAsJsonArray("subcategories"), body == null ? null : ids(body.get("subcategories")), null, null));
        result.add("materials", filter(data.getAsJsonArray("materials"), body == null ? null : ids(body.get("materials")), null, null));
        return result;
    }

    private static JsonArray updates(JsonArray items) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject update = new JsonObject();
            update.add("id", item.get("id"));
            update.add("updated_at", item.get("updated_at"));
            for (String key : new String[]{"is_new", "view_date", "is_favorite"}) {
                update.addProperty(key, item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsInt() : 0);
            }
            result.add(update);
        }
        return result;
    }

    /** The materials whose name holds the query, as items of the core search (GET search, types[]=info). */
    static JsonArray search(StubServer s, JsonObject data, String query) {
        JsonArray result = new JsonArray();
        for (JsonElement element : withMaterialFiles(s, data.getAsJsonArray("materials"))) {
            JsonObject material = element.getAsJsonObject();
            if (!material.get("name").getAsString().toLowerCase().contains(query.toLowerCase())) continue;
            JsonObject additional = new JsonObject();
            for (String key : new String[]{"category_id", "subcategory_id", "description", "attachment", "attachment_name", "is_favorite", "is_new"}) {
                additional.add(key, material.get(key));
            }
            for (JsonElement subcategory : data.getAsJsonArray("subcategories")) {
                if (subcategory.getAsJsonObject().get("id").equals(material.get("subcategory_id"))) {
                    additional.add("subcategory_name", subcategory.getAsJsonObject().get("name"));
                }
            }
            JsonObject item = new JsonObject();
            item.add("id", material.get("id"));
            item.addProperty("type", "info");
            item.add("name", material.get("name"));
            item.add("image", material.get("image"));
            item.add("additional_data", additional);
            result.add(item);
        }
        return result;
    }

    /** Stores each sent {id, view_date} on its item; answers the stored ones. */
    private static JsonArray storeViews(JsonArray items, JsonElement sent) {
        JsonArray stored = new JsonArray();
        if (sent == null || !sent.isJsonArray()) return stored;
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject view = element.getAsJsonObject();
            for (JsonElement candidate : items) {
                JsonObject item = candidate.getAsJsonObject();
                if (item.get("id").getAsInt() == view.get("id").getAsInt()) {
                    item.add("view_date", view.get("view_date"));
                    stored.add(view);
                }
            }
        }
        return stored;
    }

    private static int clearIsNew(JsonArray items, Set<Integer> ids) {
        int cleared = 0;
        if (ids == null) return 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (ids.contains(item.get("id").getAsInt()) && item.get("is_new").getAsInt() != 0) {
                item.addProperty("is_new", 0);
                cleared++;
            }
        }
        return cleared;
    }

    /** One page (query page, per_page) of items under key, with the pagination meta. */
    private static JsonObject page(StubServer.Call call, String key, JsonArray items) {
        int page = Math.max(1, parse(call.query.get("page"), 1));
        int perPage = Math.max(1, parse(call.query.get("per_page"), 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", (items.size() + perPage - 1) / perPage);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", items.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.add("meta", meta);
        return result;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
