package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the backend stand-in: the calls of the core data layer. Favourites per user
 * (GET favorites?type, POST favorites; a new one is named by the item it marks, from that item's seed, a knowledge-base
 * material's with its category and subcategory), likes of messages (POST message/likes), the counts of new
 * entities per module (POST is-new) and the calls that clear them (POST .../clear-is-new,
 * .../clear-is-checked, PUT process/events), blocking messages (GET messages?scope=block&page,
 * POST messages/{id}/unblock; each message goes to its "user_ids", and the login and token refresh tell whether the
 * user has one left to acknowledge), the one-time external token (GET external-token), and file uploads (GET file/token,
 * POST file/upload with a multipart "file", the file then served at files/uploads/{name}, the name keeping the
 * sent file's extension).
 * Seed: stubserver/core_data.json.
 */
public class CoreDataEndpoints implements Endpoints {

    private final java.util.Map<String, byte[]> uploads = new java.util.HashMap<>();

    private static final String[] CLEAR_PATHS = {
            "competencies/tests/clear-is-new", "tasks/clear-is-new",
            "messages/clear-is-new", "myteam/clear-is-new", "achievements/badges/clear-is-new",
            "materials/stat/clear-is-checked", "evaluations/interviews/clear-is-new", "evaluations/tests/clear-is-new",
            "evaluations/tests/clear-is-checked", "events/clear-is-new"
    };

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("core_data");

        s.get("favorites", call -> {
            int user = s.requireUser(call);
            String type = call.field("type");
            JsonArray result = new JsonArray();
            for (JsonElement e : favorites(data, user)) {
                if (type == null || type.equals(e.getAsJsonObject().get("entity_type").getAsString())) {
                    result.add(e);
                }
            }
            JsonObject success = new JsonObject();
            success.add("favorites", result);
            return success;
        });

        s.post("favorites", call -> {
            int user = s.requireUser(call);
            JsonObject body = call.body.getAsJsonObject();
            String type = body.get("type").getAsString();
            synchronized (this) {
                JsonArray list = favorites(data, user);
                for (JsonElement item : body.getAsJsonArray("items")) {
                    JsonObject change = item.getAsJsonObject();
                    int id = change.get("id").getAsInt();
                    removeFavorite(list, type, id);
                    if (change.get("is_favorite").getAsBoolean()) {
                        JsonObject favorite = new JsonObject();
                        favorite.addProperty("entity_id", id);
                        favorite.addProperty("entity_type", type);
                        describe(s, favorite, type, id);
                        favorite.addProperty("created_at", change.get("created_at").getAsInt());
                        list.add(favorite);
                    }
                }
            }
            return true;
        });

        s.post("message/likes", call -> {
            int user = s.requireUser(call);
            JsonObject userLikes = child(data.getAsJsonObject("likes"), String.valueOf(user));
            int count = 0;
            for (JsonElement like : call.body.getAsJsonObject().getAsJsonArray("likes")) {
                JsonObject entry = like.getAsJsonObject();
                userLikes.addProperty(entry.get("id").getAsString(), entry.get("like").getAsInt());
                count++;
            }
            return count;
        });

        s.post("is-new", call -> {
            int user = s.requireUser(call);
            JsonObject body = call.body.isJsonObject() ? call.body.getAsJsonObject() : new JsonObject();
            JsonArray modules = body.has("module_ids") && body.get("module_ids").isJsonArray() ? body.getAsJsonArray("module_ids") : null;
            JsonArray result = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("is_new")) {
                JsonObject entry = e.getAsJsonObject();
                if (modules != null && !modules.contains(entry.get("module_id"))) continue;
                int count = 0;
                for (JsonElement id : entry.getAsJsonArray("ids")) {
                    if (!isCleared(data, user, entry.get("type").getAsString(), id.getAsInt())) count++;
                }
                JsonObject dto = new JsonObject();
                dto.add("module_id", entry.get("module_id"));
                dto.add("name", entry.get("name"));
                dto.addProperty("count", count);
                result.add(dto);
            }
            return result;
        });

        for (String path : CLEAR_PATHS) {
            s.post(path, call -> {
                int user = s.requireUser(call);
                String type = path.startsWith("messages") ? "message" : path.startsWith("info") ? null : path;
                for (java.util.Map.Entry<String, JsonElement> field : call.body.getAsJsonObject().entrySet()) {
                    String entityType = type != null ? type : "html_categories".equals(field.getKey()) ? "info" : "info_material";
                    for (JsonElement id : field.getValue().getAsJsonArray()) {
                        clear(data, user, entityType, id.getAsInt());
                    }
                }
                return null;
            });
        }

        s.put("process/events", call -> {
            int user = s.requireUser(call);
            for (JsonElement event : call.body.getAsJsonObject().getAsJsonArray("events")) {
                JsonObject e = event.getAsJsonObject();
                clear(data, user, e.get("entity_type").getAsString(), e.get("entity_id").getAsInt());
            }
            return null;
        });

        s.get("messages", call -> {
            int user = s.requireUser(call);
            if (!"block".equals(call.field("scope"))) {
                throw new ApiError(1002, "Unknown scope");
            }
            String pageParam = call.field("page");
            int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
            int size = data.get("blocking_page_size").getAsInt();
            JsonArray blocked = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("blocking_messages")) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                if (!blocks(data, user, message)) continue;
                message.remove("user_ids");
                blocked.add(message);
            }
            int pages = Math.max(1, (blocked.size() + size - 1) / size);
            JsonArray messages = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(blocked.size(), page * size); i++) {
                messages.add(blocked.get(i));
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("pages_count", pages);
            pagination.addProperty("per_page", size);
            pagination.addProperty("total_count", blocked.size());
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            JsonObject success = new JsonObject();
            success.add("messages", messages);
            success.add("meta", meta);
            return success;
        });

        s.post("messages/{message_id}/unblock", call -> {
            int user = s.requireUser(call);
            int id = call.intParam("message_id");
            for (JsonElement e : data.getAsJsonArray("blocking_messages")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("id").getAsInt() == id) {
                    synchronized (this) {
                        child(data.getAsJsonObject("unblocked"), String.valueOf(user)).addProperty(String.valueOf(id), true);
                    }
                    JsonObject unblocked = message.deepCopy();
                    unblocked.addProperty("is_blocked", 0);
                    unblocked.addProperty("is_new", 0);
                    JsonObject success = new JsonObject();
                    success.add("message", unblocked);
                    return success;
                }
            }
            throw new ApiError(2016, "The message is not available");
        });

        s.get("external-token", call -> {
            s.requireUser(call);
            JsonObject success = new JsonObject();
            success.addProperty("token", UUID.randomUUID().toString());
            return success;
        });

        s.get("file/token", call -> {
            s.requireUser(call);
            JsonObject success = new JsonObject();
            success.addProperty("token", UUID.randomUUID().toString());
            return success;
        });

        s.post("file/upload", call -> {
            s.requireUser(call);
            byte[] file = part(call, "file");
            if (file == null) throw new ApiError(1001, "No file");
            // the file is kept under a new name with the sent file's extension
            java.util.regex.Matcher sentName = java.util.regex.Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"")
                    .matcher(new String(call.rawBody, java.nio.charset.StandardCharsets.ISO_8859_1));
            String name = UUID.randomUUID() + (sentName.find() && sentName.group(1) != null ? sentName.group(1) : "");
            synchronized (uploads) {
                uploads.put(name, file);
            }
            JsonObject success = new JsonObject();
            success.addProperty("token", name);
            success.addProperty("url", s.url() + "/v1/files/uploads/" + name);
            return success;
        });

        s.get("files/uploads/{name}", call -> {
            byte[] file;
            synchronized (uploads) {
                file = uploads.get(call.param("name"));
            }
            if (file == null) throw new ApiError(404, 404, "File not found", null);
            return new StubServer.Raw(200, "application/octet-stream", file);
        });
    }

    /** The content of the multipart part with this name, or null. */
    static byte[] part(StubServer.Call call, String name) {
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        String body = new String(call.rawBody, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String piece : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = piece.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = piece.substring(0, headersEnd);
            if (!headers.contains("name=\"" + name + "\"")) continue;
            String content = piece.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    /** Where each favourite type is kept: its seed, the list there and the type of its module in the start seed. */
    private static final String[][] FAVORITE_SOURCES = {
            {"test", "evaluations", "tests", "evaluations"}, {"interview", "evaluations", "interviews", "evaluations"},
            {"competency_test", "evaluations", "competency_tests", "competencies"}, {"task", "tasks", "tasks", "tasks"},
            {"learning_program", "learningprograms", "learning_items", "learning_materials"},
            {"learning_track", "learningprograms", "learning_items", "learning_materials"},
            {"info", "info", "materials", "infos"}, {"info_category", "info", "categories", "infos"},
            {"discover", "messages_feed", "discovers", "discovers"}, {"event", "events", "events", "events"},
            {"shop_product", "messages_shop", "products", "shop"}, {"team", "myteam", "employees", "team"}
    };

    /** Names a new favourite by the item it marks, with the module that holds it. */
    private static void describe(StubServer s, JsonObject favorite, String type, int id) {
        favorite.addProperty("module_id", 0);
        for (String[] source : FAVORITE_SOURCES) {
            if (!source[0].equals(type)) continue;
            for (JsonElement e : s.seed(source[1]).getAsJsonArray(source[2])) {
                JsonObject item = e.getAsJsonObject();
                boolean match = item.has("entity_type")
                        ? type.equals(item.get("entity_type").getAsString()) && item.get("entity_id").getAsInt() == id
                        : item.get("id").getAsInt() == id;
                if (!match) continue;
                favorite.add("name", item.get("name"));
                // a knowledge-base material is opened within its category (and subcategory), as the info seed holds them
                if (!"info".equals(type)) continue;
                for (String[] level : new String[][]{{"category", "categories"}, {"subcategory", "subcategories"}}) {
                    favorite.add(level[0] + "_id", item.get(level[0] + "_id"));
                    for (JsonElement c : s.seed("info").getAsJsonArray(level[1])) {
                        if (c.getAsJsonObject().get("id").equals(item.get(level[0] + "_id"))) favorite.add(level[0] + "_name", c.getAsJsonObject().get("name"));
                    }
                }
            }
            for (JsonElement e : s.seed("start").getAsJsonArray("modules")) {
                JsonObject module = e.getAsJsonObject();
                if (source[3].equals(module.get("type").getAsString())) {
                    favorite.add("module_id", module.get("id"));
                    favorite.add("module_name", module.get("title"));
                }
            }
        }
    }

    private static synchronized JsonArray favorites(JsonObject data, int user) {
        JsonObject all = data.getAsJsonObject("favorites");
        String key = String.valueOf(user);
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }

    private static void removeFavorite(JsonArray list, String type, int id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject f = list.get(i).getAsJsonObject();
            if (f.get("entity_id").getAsInt() == id && f.get("entity_type").getAsString().equals(type)) list.remove(i);
        }
    }

    private static synchronized void clear(JsonObject data, int user, String type, int id) {
        child(child(data.getAsJsonObject("cleared"), String.valueOf(user)), type).addProperty(String.valueOf(id), true);
    }

    static synchronized boolean isCleared(JsonObject data, int user, String type, int id) {
        JsonObject cleared = data.getAsJsonObject("cleared");
        String key = String.valueOf(user);
        return cleared.has(key) && cleared.getAsJsonObject(key).has(type)
                && cleared.getAsJsonObject(key).getAsJsonObject(type).has(String.valueOf(id));
    }

    /** The message is sent to the user (its "user_ids") and not yet acknowledged by them. */
    private static boolean blocks(JsonObject data, int user, JsonObject message) {
        return message.getAsJsonArray("user_ids").contains(new com.google.gson.JsonPrimitive(user))
                && !isUnblocked(data, user, message.get("id").getAsInt());
    }

    /** The login's and token refresh's user_state: whether the user has blocking messages to acknowledge. */
    public static int hasBlockedMessages(StubServer s, int user) {
        JsonObject data = s.seed("core_data");
        for (JsonElement e : data.getAsJsonArray("blocking_messages")) {
            if (blocks(data, user, e.getAsJsonObject())) return 1;
        }
        return 0;
    }

    private static synchronized boolean isUnblocked(JsonObject data, int user, int id) {
        JsonObject unblocked = data.getAsJsonObject("unblocked");
        String key = String.valueOf(user);
        return unblocked.has(key) && unblocked.getAsJsonObject(key).has(String.valueOf(id));
    }
}
