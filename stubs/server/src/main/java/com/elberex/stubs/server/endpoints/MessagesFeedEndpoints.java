/*
 * Registers HTTP handlers on a StubServer that answer admin messages, news posts and video-channel
 * materials out of two seed JSON objects: messages_feed holds the content, and core_data holds
 * message likes and read marks. Apart from the file download, every handler first resolves the
 * calling user with requireUser. Read handlers return deep copies decorated with that user's
 * likes, votes, views and comment flags, taken from per-user maps under the data's "state". Writes
 * change the seed objects in memory, mostly inside blocks synchronized on data, with ids drawn
 * from counters under "next_ids" that start at 1000. Lists are paged either by page and per_page
 * through slice and pagination, or by offset with a fixed limit of 20 through offsetComments.
 */
package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the admin messages (list with a tag filter, tags, one message, comments), the news
 * feed (posts with text, image, document and survey; likes, votes, watched flags, comments, uploads) and the video
 * channel "discovers" (categories with their materials, likes, views, comments). Seed: stubserver/messages_feed.json.
 * Message likes and read marks are the ones the core calls keep (message/likes, process/events in core_data); the
 * rest is kept per user under "state". Created posts, comments and uploads are kept for the server's life; a message's
 * or material's is_commented says whether the asking user wrote one of its comments.
 */
public class MessagesFeedEndpoints implements Endpoints {

    private static final int MESSAGES_PAGE = 20;
    private static final int COMMENTS_PAGE = 20;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("messages_feed");
        JsonObject core = s.seed("core_data");

        // Admin messages
        s.post("messages", call -> {
            int user = s.requireUser(call);
            JsonArray tags = new JsonArray();
            if (call.body.isJsonObject() && call.body.getAsJsonObject().has("filters")) {
                JsonObject filters = call.body.getAsJsonObject().getAsJsonObject("filters");
                if (filters.has("tags") && filters.get("tags").isJsonArray()) tags = filters.getAsJsonArray("tags");
            }
            JsonArray matching = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject message = e.getAsJsonObject();
                if (tags.size() == 0 || hasTag(message, tags)) matching.add(message(data, core, user, message));
            }
            int page = intQuery(call, "page", 1);
            JsonObject result = new JsonObject();
            result.add("messages", slice(matching, page, MESSAGES_PAGE));
            result.add("meta", pageMeta(page, MESSAGES_PAGE, matching.size()));
            return result;
        });

        s.get("messages/tags", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("tags", data.getAsJsonArray("tags").deepCopy());
            result.add("meta", pageMeta(1, 100, data.getAsJsonArray("tags").size()));
            return result;
        });

        s.get("messages/{message_id}", call -> {
            int user = s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("message", message(data, core, user, find(data.getAsJsonArray("messages"), call.intParam("message_id"))));
            return result;
        });

        s.get("message/{message_id}/comments", call -> {
            s.requireUser(call);
            return offsetComments(list(data.getAsJsonObject("message_comments"), call.param("message_id")), call);
        });

        s.post("messages/{message_id}/add-comment", call -> {
            int user = s.requireUser(call);
            find(data.getAsJsonArray("messages"), call.intParam("message_id"));
            return addComment(s, data, list(data.getAsJsonObject("message_comments"), call.param("message_id")), user, call);
        });

        s.post("messages/{message_id}/comments/clear-is-new", call -> {
            s.requireUser(call);
            clearNewComments(list(data.getAsJsonObject("message_comments"), call.param("message_id")), call);
            return null;
        });

        // News feed
        s.get("news", call -> {
            int user = s.requireUser(call);
            JsonArray all = new JsonArray();
            JsonArray news = data.getAsJsonArray("news");
            for (int i = news.size() - 1; i >= 0; i--) all.add(newsItem(data, user, news.get(i).getAsJsonObject()));
            int page = intQuery(call, "page", 1);
            int perPage = intQuery(call, "per_page", 20);
            JsonObject result = new JsonObject();
            result.add("meta", pagination(page, perPage, all.size()));
            result.add("news", slice(all, page, perPage));
            return result;
        });

        s.get("news/{id}", call -> {
            int user = s.requireUser(call);
            return newsItem(data, user, find(data.getAsJsonArray("news"), call.intParam("id")));
        });

        s.post("news", call -> {
            int user = s.requireUser(call);
            JsonObject post = new JsonObject();
            synchronized (data) {
                post.addProperty("id", nextId(data, "news"));
                post.add("owner", owner(s, user));
                post.addProperty("created_at", System.currentTimeMillis() / 1000);
                post.add("updated_at", JsonNull.INSTANCE);
                post.add("edited_at", JsonNull.INSTANCE);
                post.addProperty("views", 0);
                post.addProperty("likes", 0);
                post.addProperty("comments", 0);
                post.add("body", newsBody(call.body, null));
                data.getAsJsonArray("news").add(post);
            }
            return newsItem(data, user, post);
        });

        s.post("news/{id}/delete", call -> {
            int user = s.requireUser(call);
            JsonObject post = find(data.getAsJsonArray("news"), call.intParam("id"));
            if (post.getAsJsonObject("owner").get("id").getAsInt() != user) throw new ApiError(1003, "Not your post");
            synchronized (data) {
                data.getAsJsonArray("news").remove(post);
            }
            return 1;
        });

        s.post("news/{id}/survey", call -> {
            int user = s.requireUser(call);
            JsonObject post = find(data.getAsJsonArray("news"), call.intParam("id"));
            JsonElement survey = post.getAsJsonObject("body").get("survey");
            if (survey == null || survey.isJsonNull() || !call.body.isJsonArray() || call.body.getAsJsonArray().size() == 0) {
                throw new ApiError(1001, "No survey answer");
            }
            JsonObject votes = state(data, user, "votes");
            String key = call.param("id");
            synchronized (data) {
                if (votes.has(key)) throw new ApiError(1004, "Already voted");
                int answer = call.body.getAsJsonArray().get(0).getAsInt();
                for (JsonElement a : survey.getAsJsonObject().getAsJsonArray("answers")) {
                    JsonObject option = a.getAsJsonObject();
                    if (option.get("id").getAsInt() == answer) {
                        option.addProperty("count", option.get("count").getAsInt() + 1);
                        votes.addProperty(key, answer);
                    }
                }
                if (!votes.has(key)) throw new ApiError(1001, "Unknown answer");
            }
            return newsItem(data, user, post);
        });

        s.post("news/watched", call -> {
            int user = s.requireUser(call);
            JsonObject watched = state(data, user, "watched");
            int count = 0;
            if (call.body.isJsonArray()) {
                for (JsonElement id : call.body.getAsJsonArray()) {
                    watched.addProperty(id.getAsString(), true);
                    count++;
                }
            }
            return count;
        });

        s.post("news/likes", call -> {
            int user = s.requireUser(call);
            JsonObject likes = state(data, user, "news_likes");
            int count = 0;
            if (call.body.isJsonArray()) {
                for (JsonElement id : call.body.getAsJsonArray()) {
                    find(data.getAsJsonArray("news"), id.getAsInt());
                    if (likes.has(id.getAsString())) likes.remove(id.getAsString());
                    else likes.addProperty(id.getAsString(), true);
                    count++;
                }
            }
            return count;
        });

        // Registered after news/watched and news/likes, which the pattern would match too.
        s.post("news/{id}", call -> {
            int user = s.requireUser(call);
            JsonObject post = find(data.getAsJsonArray("news"), call.intParam("id"));
            if (post.getAsJsonObject("owner").get("id").getAsInt() != user) throw new ApiError(1003, "Not your post");
            synchronized (data) {
                post.add("body", newsBody(call.body, post.getAsJsonObject("body")));
                post.addProperty("edited_at", System.currentTimeMillis() / 1000);
            }
            return newsItem(data, user, post);
        });

        s.get("news/{id}/comments", call -> {
            s.requireUser(call);
            find(data.getAsJsonArray("news"), call.intParam("id"));
            JsonArray comments = list(data.getAsJsonObject("news_comments"), call.param("id"));
            int perPage = intQuery(call, "per_page", COMMENTS_PAGE);
            int page = Math.max(1, intQuery(call, "page", 1));
            JsonObject result = new JsonObject();
            result.add("meta", pagination(page, perPage, comments.size()));
            result.add("comments", slice(comments, page, perPage));
            return result;
        });

        s.post("news/{id}/comments", call -> {
            int user = s.requireUser(call);
            JsonObject post = find(data.getAsJsonArray("news"), call.intParam("id"));
            String message = call.field("message");
            if (message == null || message.isBlank()) throw new ApiError(1001, "Message is empty");
            JsonObject comment = new JsonObject();
            synchronized (data) {
                comment.addProperty("id", nextId(data, "comment"));
                comment.addProperty("created_at", System.currentTimeMillis() / 1000);
                comment.add("owner", owner(s, user));
                JsonObject body = new JsonObject();
                body.addProperty("message", message);
                comment.add("body", body);
                list(data.getAsJsonObject("news_comments"), call.param("id")).add(comment);
                post.addProperty("comments", post.get("comments").getAsInt() + 1);
            }
            return comment;
        });

        s.post("news/upload/image", call -> upload(s, data, call));
        s.post("news/upload/file", call -> upload(s, data, call));

        s.get("files/{name}", call -> {
            JsonObject files = child(data, "files");
            if (!files.has(call.param("name"))) throw new ApiError(404, 404, "No such file", null);
            return new StubServer.Raw(200, "application/octet-stream",
                java.util.Base64.getDecoder().decode(files.get(call.param("name")).getAsString()));
        });

        // Video channel
        s.get("discovers", call -> {
            int user = s.requireUser(call);
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("discover_categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                JsonArray discovers = new JsonArray();
                for (JsonElement d : data.getAsJsonArray("discovers")) {
                    if (d.getAsJsonObject().get("category_id").getAsInt() == category.get("id").getAsInt()) {
                        discovers.add(discover(s, data, user, d.getAsJsonObject()));
                    }
                }
                category.add("discovers", discovers);
                categories.add(category);
            }
            JsonObject result = new JsonObject();
            result.add("categories", categories);
            return result;
        });

        s.get("discovers/{id}", call -> {
            int user = s.requireUser(call);
            JsonObject discover = find(data.getAsJsonArray("discovers"), call.intParam("id"));
            JsonArray discovers = new JsonArray();
            discovers.add(discover(s, data, user, discover));
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("discover_categories")) {
                if (c.getAsJsonObject().get("id").getAsInt() == discover.get("category_id").getAsInt()) categories.add(c.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("discovers", discovers);
            result.add("categories", categories);
            return result;
        });

        s.post("discovers/likes", call -> {
            return like(data, s.requireUser(call), call.body);
        });

        s.post("discovers/views", call -> {
            int user = s.requireUser(call);
            JsonObject views = state(data, user, "discover_views");
            int count = 0;
            for (JsonElement id : call.body.getAsJsonObject().getAsJsonArray("ids")) {
                find(data.getAsJsonArray("discovers"), id.getAsInt());
                views.addProperty(id.getAsString(), true);
                count++;
            }
            return count;
        });

        s.get("discovers/{id}/comments", call -> {
            s.requireUser(call);
            find(data.getAsJsonArray("discovers"), call.intParam("id"));
            return offsetComments(list(data.getAsJsonObject("discover_comments"), call.param("id")), call);
        });

        s.post("discovers/{id}/add-comment", call -> {
            int user = s.requireUser(call);
            JsonObject discover = find(data.getAsJsonArray("discovers"), call.intParam("id"));
            if (discover.get("allow_commenting").getAsInt() == 0) throw new ApiError(1003, "Commenting is off");
            return addComment(s, data, list(data.getAsJsonObject("discover_comments"), call.param("id")), user, call);
        });

        s.post("discovers/{id}/comments/clear-is-new", call -> {
            s.requireUser(call);
            clearNewComments(list(data.getAsJsonObject("discover_comments"), call.param("id")), call);
            return null;
        });
    }

    /** A message as this user sees it: the like and read mark kept by the core calls, its comments counted, whether the user commented. */
    private static JsonObject message(JsonObject data, JsonObject core, int user, JsonObject seed) {
        JsonObject message = seed.deepCopy();
        String id = message.get("id").getAsString();
        JsonArray comments = list(data.getAsJsonObject("message_comments"), id);
        message.addProperty("count_comments", comments.size());
        message.addProperty("is_commented", commented(comments, user));
        synchronized (core) {
            JsonObject likes = core.getAsJsonObject("likes").getAsJsonObject(String.valueOf(user));
            if (likes != null && likes.has(id) && likes.get(id).getAsInt() == 1) {
                message.addProperty("is_liked", 1);
                message.addProperty("count_likes", message.get("count_likes").getAsInt() + 1);
            }
            JsonObject cleared = core.getAsJsonObject("cleared").getAsJsonObject(String.valueOf(user));
            if (cleared != null && cleared.has("message") && cleared.getAsJsonObject("message").has(id)) {
                message.addProperty("is_new", 0);
            }
        }
        return message;
    }

    private static boolean hasTag(JsonObject message, JsonArray tags) {
        for (JsonElement t : message.getAsJsonArray("tags")) {
            for (JsonElement wanted : tags) {
                if (t.getAsJsonObject().get("id").getAsInt() == wanted.getAsInt()) return true;
            }
        }
        return false;
    }

    /** A post as this user sees it: own like, vote and watched flag. */
    private static JsonObject newsItem(JsonObject data, int user, JsonObject post) {
        JsonObject item = post.deepCopy();
        String id = item.get("id").getAsString();
        boolean liked = state(data, user, "news_likes").has(id);
        item.addProperty("is_liked", liked);
        item.addProperty("likes", item.get("likes").getAsInt() + (liked ? 1 : 0));
        item.addProperty("is_new", !state(data, user, "watched").has(id) && item.getAsJsonObject("owner").get("id").getAsInt() != user);
        item.addProperty("new_comments", 0);
        JsonElement survey = item.getAsJsonObject("body").get("survey");
        if (survey != null && survey.isJsonObject()) {
            JsonObject votes = state(data, user, "votes");
            for (JsonElement a : survey.getAsJsonObject().getAsJsonArray("answers")) {
                JsonObject option = a.getAsJsonObject();
                option.addProperty("is_choosen", votes.has(id) && votes.get(id).getAsInt() == option.get("id").getAsInt());
            }
        }
        return item;
    }

    /** The body of a new or changed post; an existing survey stays as it is, new answers get ids and zero votes. */
    private static JsonObject newsBody(JsonElement sent, JsonObject before) {
        if (!sent.isJsonObject()) throw new ApiError(1001, "No post body");
        JsonObject body = sent.getAsJsonObject().deepCopy();
        if (before != null && before.has("survey") && !before.get("survey").isJsonNull()) {
            body.add("survey", before.get("survey"));
        } else if (body.has("survey") && body.get("survey").isJsonObject()) {
            int id = 1;
            for (JsonElement a : body.getAsJsonObject("survey").getAsJsonArray("answers")) {
                a.getAsJsonObject().addProperty("id", id++);
                a.getAsJsonObject().addProperty("count", 0);
                a.getAsJsonObject().remove("is_choosen");
            }
        }
        boolean empty = (!body.has("text") || body.get("text").isJsonNull() || body.get("text").getAsString().isBlank())
            && isEmpty(body, "images") && isEmpty(body, "files") && (!body.has("survey") || body.get("survey").isJsonNull());
        if (empty) throw new ApiError(1001, "The post is empty");
        return body;
    }

    private static boolean isEmpty(JsonObject body, String key) {
        return !body.has(key) || body.get(key).isJsonNull() || body.getAsJsonArray(key).size() == 0;
    }

    /** Keeps the user's likes of materials ({"likes": [{"id", "like"}]}), as the list and the dashboard send them; answers their count. */
    static int like(JsonObject data, int user, JsonElement body) {
        JsonObject likes = state(data, user, "discover_likes");
        int count = 0;
        for (JsonElement e : body.getAsJsonObject().getAsJsonArray("likes")) {
            JsonObject like = e.getAsJsonObject();
            find(data.getAsJsonArray("discovers"), like.get("id").getAsInt());
            likes.addProperty(like.get("id").getAsString(), like.get("like").getAsInt());
            count++;
        }
        return count;
    }

    /** A material as this user sees it: own like, view, favourite (the core favourites) and whether the user commented. */
    static JsonObject discover(StubServer s, JsonObject data, int user, JsonObject seed) {
        JsonObject discover = MessagesShopEndpoints.withFavorite(s, user, "discover", seed);
        String id = discover.get("id").getAsString();
        JsonObject likes = state(data, user, "discover_likes");
        int liked = likes.has(id) ? likes.get(id).getAsInt() : 0;
        discover.addProperty("is_liked", liked);
        discover.addProperty("likes", discover.get("likes").getAsInt() + liked);
        boolean viewed = state(data, user, "discover_views").has(id);
        discover.addProperty("is_viewed", viewed ? 1 : 0);
        discover.addProperty("views", discover.get("views").getAsInt() + (viewed ? 1 : 0));
        if (viewed) discover.addProperty("is_new", 0);
        JsonArray comments = list(data.getAsJsonObject("discover_comments"), id);
        discover.addProperty("count_comments", comments.size());
        discover.addProperty("is_commented", commented(comments, user));
        // its video's and picture's files at their full addresses
        return s.withFiles(discover);
    }

    /** 1 when one of these comments (each with its "user") is the user's own, else 0: the item's is_commented. */
    static int commented(JsonArray comments, Integer user) {
        for (JsonElement e : comments) {
            if (user != null && e.getAsJsonObject().getAsJsonObject("user").get("id").getAsInt() == user) return 1;
        }
        return 0;
    }

    /** Comments in the offset form of the core comments screens: newest last, offset and limit in the meta. */
    static JsonObject offsetComments(JsonArray comments, StubServer.Call call) {
        int offset = intQuery(call, "offset", 0);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(comments.size(), offset + COMMENTS_PAGE); i++) page.add(comments.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", offset);
        pagination.addProperty("limit", COMMENTS_PAGE);
        pagination.addProperty("total_count", comments.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        meta.addProperty("total_count", comments.size());
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.add("meta", meta);
        return result;
    }

    private static int addComment(StubServer s, JsonObject data, JsonArray comments, int user, StubServer.Call call) {
        String message = call.field("message");
        if (message == null || message.isBlank()) throw new ApiError(1001, "Message is empty");
        JsonObject author = owner(s, user);
        JsonObject comment = new JsonObject();
        synchronized (data) {
            int id = nextId(data, "comment");
            comment.addProperty("id", id);
            comment.addProperty("text", message);
            JsonObject commentUser = new JsonObject();
            commentUser.addProperty("id", user);
            commentUser.add("name", author.get("name"));
            commentUser.add("avatar", JsonNull.INSTANCE);
            commentUser.addProperty("type", "user");
            comment.add("user", commentUser);
            long now = System.currentTimeMillis() / 1000;
            comment.addProperty("send_time", now);
            comment.addProperty("created_at", now);
            comment.addProperty("is_new", 0);
            String parent = call.field("parent_id");
            JsonObject parentComment = null;
            if (parent != null) {
                for (JsonElement e : comments) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(parent)) {
                        parentComment = new JsonObject();
                        parentComment.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                        parentComment.add("text", e.getAsJsonObject().get("text"));
                        parentComment.addProperty("type", "user");
                        parentComment.add("username", e.getAsJsonObject().getAsJsonObject("user").get("name"));
                    }
                }
            }
            comment.add("parent_comment", parentComment == null ? JsonNull.INSTANCE : parentComment);
            comments.add(comment);
            return id;
        }
    }

    private static void clearNewComments(JsonArray comments, StubServer.Call call) {
        if (!call.body.isJsonObject() || !call.body.getAsJsonObject().has("ids")) return;
        JsonArray ids = call.body.getAsJsonObject().getAsJsonArray("ids");
        synchronized (comments) {
            for (JsonElement e : comments) {
                if (ids.contains(e.getAsJsonObject().get("id"))) e.getAsJsonObject().addProperty("is_new", 0);
            }
        }
    }

    /** Keeps an uploaded part (multipart "file") and answers with its address and size. */
    private static JsonObject upload(StubServer s, JsonObject data, StubServer.Call call) {
        s.requireUser(call);
        byte[] content = CoreDataEndpoints.part(call, "file");
        if (content == null) throw new ApiError(1001, "No file");
        String name;
        synchronized (data) {
            name = "upload" + nextId(data, "file");
            child(data, "files").addProperty(name, java.util.Base64.getEncoder().encodeToString(content));
        }
        JsonObject file = new JsonObject();
        file.addProperty("url", s.url() + "/v1/files/" + name);
        file.addProperty("size", content.length);
        return file;
    }

    private static JsonObject owner(StubServer s, int user) {
        JsonObject owner = new JsonObject();
        owner.addProperty("id", user);
        owner.addProperty("name", userName(s, user));
        owner.add("avatar", JsonNull.INSTANCE);
        return owner;
    }

    /** The user's name as the seed's users (the auth area's) hold it: first and last name. */
    public static String userName(StubServer s, int user) {
        JsonObject record = s.seed("auth").getAsJsonObject("users").getAsJsonObject(String.valueOf(user));
        return (record.get("first_name").getAsString() + " " + record.get("last_name").getAsString()).trim();
    }

    static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(404, 1002, "Not found", null);
    }

    private static synchronized JsonObject state(JsonObject data, int user, String key) {
        return child(child(data.getAsJsonObject("state"), String.valueOf(user)), key);
    }

    private static synchronized JsonArray list(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static synchronized JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static int nextId(JsonObject data, String kind) {
        JsonObject ids = child(data, "next_ids");
        int next = ids.has(kind) ? ids.get(kind).getAsInt() : 1000;
        ids.addProperty(kind, next + 1);
        return next;
    }

    private static JsonArray slice(JsonArray all, int page, int perPage) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(all.size(), page * perPage); i++) result.add(all.get(i));
        return result;
    }

    private static JsonObject pagination(int page, int perPage, int total) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", Math.max(1, (total + perPage - 1) / perPage));
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", total);
        return pagination;
    }

    private static JsonObject pageMeta(int page, int perPage, int total) {
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination(page, perPage, total));
        return meta;
    }

    private static int intQuery(StubServer.Call call, String name, int fallback) {
        String value = call.query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
