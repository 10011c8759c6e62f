/*
 * Registers the stub's profile, dashboard, password, image, discover-like and search calls. Each
 * handler reads seed JSON from the StubServer. User records are the objects in the "auth" seed,
 * changed in place, and the profile update and password change run while holding that seed
 * object's lock. Uploaded avatars go into the in-memory files map, which also holds the seeded
 * images that both file routes serve. The dashboard copies the seeded widgets, fills in discover
 * likes and views and learning-program counts, and appends a rating widget for each leaderboard
 * row of the user. A new password is checked with checkRules before it is stored.
 */
package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the calls of the profile and dashboard (the dashboard widgets, avatar upload,
 * checking and changing the password, the live check of a new password against the company's rules (a "regexp"
 * rule's pattern is its "value"), discover likes from the dashboard (kept as the Video channel's, whose likes and
 * views the discover widget and the month focus show), the global search, the avatar and branding images). The dashboard adds the user's place and points in the rating (a "rating" widget, as the leaderboard
 * counts them) and counts its results widget's learning programs from the user's program statuses, and a new
 * password that breaks one of the company's rules is refused (2004, with the checked rules). Seed:
 * stubserver/profile.json; the users themselves are the auth area's (stubserver/auth.json, "users"), so a changed
 * avatar or password is seen by the login and the profile calls alike.
 */
public class ProfileEndpoints implements Endpoints {

    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("profile");

        s.get("dashboard", call -> {
            JsonObject user = user(s, s.requireUser(call));
            JsonObject answer = new JsonObject();
            answer.add("profile", profile(user));
            JsonArray widgets = new JsonArray();
            for (JsonElement widget : data.getAsJsonArray("widgets")) {
                widgets.add(withResults(s, user, withDiscovers(s, user, widget.getAsJsonObject().deepCopy())));
            }
            // the user's place and points in the rating, as the leaderboard counts them
            for (JsonObject row : ResultsRatingEndpoints.leaderboard(s, s.seed("results_rating"))) {
                if (row.get("id").getAsInt() != user.get("id").getAsInt()) continue;
                JsonObject rating = new JsonObject();
                rating.addProperty("id", widgets.size() + 1);
                rating.addProperty("name", "Rating");
                rating.addProperty("order", widgets.size() + 1);
                rating.addProperty("type", "rating");
                for (JsonElement module : s.seed("start").getAsJsonArray("modules")) {
                    if ("achievements".equals(module.getAsJsonObject().get("type").getAsString())) rating.add("module_id", module.getAsJsonObject().get("id"));
                }
                rating.add("data", row);
                widgets.add(rating);
            }
            answer.add("widgets", widgets);
            return answer;
        });

        s.post("user", call -> {
            synchronized (s.seed("auth")) {
                JsonObject user = user(s, s.requireUser(call));
                String avatar = call.field("avatar");
                if (avatar != null && !avatar.isEmpty()) {
                    byte[] bytes = Base64.getMimeDecoder().decode(avatar);
                    String name = user.get("id").getAsString() + "-" + (files.size() + 1) + ".jpg";
                    synchronized (files) {
                        files.put(name, bytes);
                    }
                    JsonObject file = new JsonObject();
                    file.addProperty("url", s.url() + "/v1/files/avatars/" + name);
                    file.addProperty("size", bytes.length);
                    file.addProperty("name", name);
                    user.add("avatar", file);
                }
                String pass = call.field("pass");
                if (pass != null && !pass.isEmpty()) {
                    user.addProperty("password", pass);
                }
                JsonObject answer = new JsonObject();
                answer.add("profile", profile(user));
                return answer;
            }
        });

        for (Map.Entry<String, JsonElement> seeded : data.getAsJsonObject("files").entrySet()) {
            files.put(seeded.getKey(), Base64.getDecoder().decode(seeded.getValue().getAsString()));
        }
        StubServer.Handler file = call -> {
            byte[] bytes;
            synchronized (files) {
                bytes = files.get(call.param("name"));
            }
            if (bytes == null) throw new ApiError(404, 404, "Not found", null);
            return new StubServer.Raw(200, "image/jpeg", bytes);
        };
        s.get("files/avatars/{name}", file);
        s.get("files/branding/{name}", file);

        s.post("user/validate-old-password", call -> {
            JsonObject user = user(s, s.requireUser(call));
            if (!user.get("password").getAsString().equals(call.field("password"))) {
                throw new ApiError(2015, "Wrong password");
            }
            return 1;
        });

        s.post("user/update-password", call -> {
            synchronized (s.seed("auth")) {
                int id = s.requireUser(call);
                JsonObject user = user(s, id);
                String password = call.field("new_password");
                if (!user.get("password").getAsString().equals(call.field("old_password"))) {
                    throw new ApiError(2015, "Wrong password");
                }
                // each refusal of the rules carries the rules as checked, which the app shows
                JsonArray checked = checkRules(s, user, password == null ? "" : password);
                JsonObject log = new JsonObject();
                log.addProperty("success", 0);
                log.add("password_validation_result", checked);
                if (password == null || password.length() < s.seed("auth").get("min_password_length").getAsInt()) {
                    throw new ApiError(2004, "The password does not meet the rules", log);
                }
                if (password.equals(user.get("password").getAsString())) {
                    throw new ApiError(2005, "Same as the previous password");
                }
                if (password.equalsIgnoreCase(user.get("login").getAsString())
                        || password.equalsIgnoreCase(user.get("email").getAsString())) {
                    throw new ApiError(2006, "Same as the login or e-mail");
                }
                for (JsonElement rule : checked) {
                    if (rule.getAsJsonObject().get("success").getAsInt() == 0) {
                        throw new ApiError(2004, "The password does not meet the rules", log);
                    }
                }
                user.addProperty("password", password);
                JsonObject tokens = s.login(id);
                tokens.addProperty("settings_updated_at", System.currentTimeMillis() / 1000);
                return tokens;
            }
        });

        s.post("password/validate", call -> {
            JsonObject user = user(s, s.requireUser(call));
            JsonObject answer = new JsonObject();
            answer.add("validation_result", checkRules(s, user, call.field("password") == null ? "" : call.field("password")));
            return answer;
        });

        s.post("discover/likes", call -> {
            return MessagesFeedEndpoints.like(s.seed("messages_feed"), s.requireUser(call), call.body);
        });

        s.get("global-search-types", call -> {
            s.requireUser(call);
            return data.get("search_types");
        });

        s.post("global-search", call -> {
            s.requireUser(call);
            String type = call.field("types");
            String query = call.field("search") == null ? "" : call.field("search").toLowerCase(Locale.ROOT);
            int page = call.field("page") == null ? 1 : Integer.parseInt(call.field("page"));
            int perPage = call.field("per_page") == null ? 20 : Integer.parseInt(call.field("per_page"));
            JsonArray found = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("search_items")) {
                JsonObject item = element.getAsJsonObject();
                boolean ofType = type == null || type.equals("all") || type.equals(item.get("module").getAsString());
                String text = (item.get("title").getAsString() + " " + item.get("snippet").getAsString()).toLowerCase(Locale.ROOT);
                if (ofType && text.contains(query)) {
                    JsonObject hit = item.deepCopy();
                    hit.remove("module");
                    found.add(hit);
                }
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
                items.add(found.get(i));
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("current_page", page);
            pagination.addProperty("pages_count", (found.size() + perPage - 1) / perPage);
            pagination.addProperty("per_page", perPage);
            pagination.addProperty("total_count", found.size());
            JsonObject meta = new JsonObject();
            meta.add("pagination", pagination);
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            answer.add("meta", meta);
            return answer;
        });
    }

    /** The company's password rules, each with "success" 1 when the password keeps it. */
    static JsonArray checkRules(StubServer s, JsonObject user, String password) {
        JsonArray rules = s.seed("start").getAsJsonObject("companies")
            .getAsJsonObject(user.get("company_id").getAsString()).getAsJsonArray("password_policy_collection");
        JsonArray checked = new JsonArray();
        for (JsonElement element : rules) {
            JsonObject rule = element.getAsJsonObject().deepCopy();
            boolean passed = true;
            if ("regexp".equals(rule.get("type").getAsString())) {
                passed = password.matches(rule.get("value").getAsString());
            } else {
                for (String field : new String[]{"login", "first_name", "last_name", "email", "phone"}) {
                    String value = user.has(field) && !user.get(field).isJsonNull() ? user.get(field).getAsString() : "";
                    if (rule.has("use_" + field) && rule.get("use_" + field).getAsInt() == 1 && !value.isEmpty()
                            && password.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))) {
                        passed = false;
                    }
                }
            }
            rule.addProperty("success", passed ? 1 : 0);
            checked.add(rule);
        }
        return checked;
    }

    /** The auth area's record of the user. */
    private static JsonObject user(StubServer s, int id) {
        return s.seed("auth").getAsJsonObject("users").getAsJsonObject(String.valueOf(id));
    }

    /** The user as the app's ProfileBean reads it. */
    private static JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"id", "login", "email", "phone", "first_name", "last_name", "user_type", "verified"}) {
            profile.add(key, user.get(key));
        }
        profile.add("avatar", user.get("avatar"));
        profile.addProperty("last_active", System.currentTimeMillis() / 1000);
        profile.addProperty("is_need_license_agree", 0);
        profile.addProperty("require_access_code", 0);
        profile.addProperty("allow_skip_material", 0);
        profile.add("groups", new JsonArray());
        return profile;
    }

    /**
     * A results widget with its learning programs counted from this user's program statuses, as the learning items'
     * statistics recount them: completed ones passed, failed ones failed, the rest not yet passed.
     */
    private static JsonObject withResults(StubServer s, JsonObject user, JsonObject widget) {
        if (!"results".equals(widget.get("type").getAsString())) return widget;
        for (JsonElement element : widget.getAsJsonArray("data")) {
            if (!"learning_program".equals(element.getAsJsonObject().get("type").getAsString())) continue;
            int success = 0, fail = 0, notStarted = 0;
            for (JsonElement stat : LearningProgramsEndpoints.statistics(s.seed("learningprograms"), user.get("id").getAsInt())) {
                if (!"learning_program".equals(stat.getAsJsonObject().get("learning_item_entity_type").getAsString())) continue;
                String status = stat.getAsJsonObject().get("status").getAsString();
                if (status.equals("completed")) success++;
                else if (status.equals("fail")) fail++;
                else notStarted++;
            }
            JsonObject amount = element.getAsJsonObject().getAsJsonObject("amount");
            amount.addProperty("success", success);
            amount.addProperty("fail", fail);
            amount.addProperty("not_started", notStarted);
        }
        return widget;
    }

    /**
     * A discover widget (or the month focus's discover materials) whose materials have the likes, views and this
     * user's marks of the Video channel's list.
     */
    private static JsonObject withDiscovers(StubServer s, JsonObject user, JsonObject widget) {
        JsonElement body = widget.get("data");
        boolean focus = "month_focus".equals(widget.get("type").getAsString());
        if (!focus && (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("discovers"))) return widget;
        JsonObject feed = s.seed("messages_feed");
        for (JsonElement element : focus ? body.getAsJsonArray() : body.getAsJsonObject().getAsJsonArray("discovers")) {
            JsonObject discover = element.getAsJsonObject();
            if (focus && !"discover".equals(discover.get("entity_type").getAsString())) continue;
            JsonObject listed = MessagesFeedEndpoints.discover(s, feed, user.get("id").getAsInt(),
                    MessagesFeedEndpoints.find(feed.getAsJsonArray("discovers"), discover.get(focus ? "entity_id" : "id").getAsInt()));
            discover.add("likes", listed.get("likes"));
            discover.add("liked", listed.get("is_liked"));
            discover.add("views", listed.get("views"));
            discover.add("viewed", listed.get("is_viewed"));
        }
        return widget;
    }
}
