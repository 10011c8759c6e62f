package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the backend stand-in: the calls of the learning items (tracks and programs) and of the older learning
 * programs part that syncs programs and materials for offline use. Lists come as one page. What the app sends is
 * kept: reviews (learning-items/{id}/feedback/current-user-feedback, learning-programs/feedback), material
 * statistics (materials/stat/update, which also raise the statistic's updated_at so the next sync reads it back, and
 * from which a track's status and current node are worked out),
 * comments (add-comment, with the answered comment as parent_comment; clear-is-new). The core search calls (search-grouped, search) look through the names of
 * the learning items and materials; search also finds the knowledge base's materials (InfoEndpoints). The files of long read pages (GET files/longreads/{name}) are served from the
 * seed's longread_files. Seed: stubserver/learningprograms.json.
 */
public class LearningProgramsEndpoints implements Endpoints {

    private long clock = System.currentTimeMillis() / 1000;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("learningprograms");

        // ----- learning items -----
        s.get("learning-items/updates", call -> page("learning_items", updates(data.getAsJsonArray("learning_items"), "learning_item_id")));
        s.get("learning-items/stat/updates", call -> {
            s.requireUser(call);
            return page("learning_items", updates(data.getAsJsonArray("statistics"), "learning_item_id"));
        });
        s.post("learning-items", call -> page("learning_items", byIds(data.getAsJsonArray("learning_items"), "learning_item_id", ids(call.body, "ids"))));
        s.post("learning-items/stat", call -> {
            s.requireUser(call);
            JsonElement filter = call.body.isJsonObject() ? call.body.getAsJsonObject().get("filter") : null;
            return page("learning_items", byIds(data.getAsJsonArray("statistics"), "learning_item_id", ids(filter, "ids")));
        });
        s.get("learning-items/tags", call -> page("tags", data.getAsJsonArray("tags")));
        s.post("categories", call -> page("categories", data.getAsJsonArray("categories")));
        s.get("learning-items/{id}/nodes", call -> {
            JsonArray nodes = data.getAsJsonObject("nodes").getAsJsonArray(call.param("id"));
            if (nodes == null) throw new ApiError(2002, "Track not found");
            return page("nodes", nodes);
        });
        s.get("learning-items/tracks/{id}/status", call -> {
            s.requireUser(call);
            String id = call.param("id");
            JsonArray nodes = data.getAsJsonObject("nodes").getAsJsonArray(id);
            if (nodes == null) throw new ApiError(2002, "Track not found");
            // the current node is the first whose program is not completed; the track is completed with all of them
            JsonObject current = null;
            int passed = 0;
            for (JsonElement node : nodes) {
                current = node.getAsJsonObject();
                if (!"completed".equals(programStatus(data, current))) break;
                passed++;
            }
            JsonObject trackStat = find(data.getAsJsonArray("statistics"), "learning_item_id", id);
            if (trackStat != null && passed > 0 && !"completed".equals(trackStat.get("status").getAsString())) {
                trackStat = trackStat.deepCopy();
                trackStat.addProperty("status", passed == nodes.size() ? "completed" : "in_progress");
            }
            JsonObject result = new JsonObject();
            result.add("track_stat", trackStat);
            result.add("current_node", current);
            JsonObject availability = new JsonObject();
            availability.addProperty("available", true);
            availability.addProperty("availability_date", 0);
            result.add("next_node_availability", availability);
            return result;
        });

        // ----- search in the learning items and program materials (core search calls) -----
        s.get("search-grouped", call -> {
            JsonArray groups = new JsonArray();
            for (String type : new String[]{"learning_track", "learning_program", "material"}) {
                JsonArray found = search(data, type, call.query.getOrDefault("search", ""));
                if (found.size() == 0) continue;
                JsonObject group = new JsonObject();
                group.addProperty("type", type);
                group.addProperty("module_id", 2);
                group.addProperty("count", found.size());
                group.add("items", found);
                groups.add(group);
            }
            return meta("data", groups);
        });
        s.get("search", call -> {
            JsonArray found = new JsonArray();
            for (String type : new String[]{"learning_track", "learning_program", "material"}) {
                if (call.query.getOrDefault("types[]", type).equals(type)) found.addAll(search(data, type, call.query.getOrDefault("search", "")));
            }
            if (call.query.getOrDefault("types[]", "info").equals("info")) found.addAll(InfoEndpoints.search(s.seed("info"), call.query.getOrDefault("search", "")));
            return meta("items", found);
        });

        // ----- reviews of learning items -----
        s.get("learning-items/{id}/feedback/current-user-feedback", call -> {
            int user = s.requireUser(call);
            JsonObject own = ownFeedback(data.getAsJsonArray("feedback"), call.param("id"), user);
            if (own == null) throw new ApiError(2002, "No review yet");
            JsonObject result = new JsonObject();
            result.add("feedback", own);
            return result;
        });
        s.post("learning-items/{id}/feedback/current-user-feedback", call -> {
            int user = s.requireUser(call);
            JsonObject sent = call.body.getAsJsonObject().getAsJsonObject("feedback");
            if (sent == null || !sent.has("mark")) throw new ApiError(1001, "Mark is required");
            return saveFeedback(s, data.getAsJsonArray("feedback"), call.param("id"), user, sent).get("id").getAsInt();
        });
        s.get("learning-items/{id}/feedback", call -> feedbackList(data.getAsJsonArray("feedback"), call.param("id"), s.userId(call)));

        // ----- reviews of learning programs (older part) -----
        s.get("learning-programs/{id}/feedback", call -> feedbackList(data.getAsJsonArray("feedback"), "learning_program_" + call.param("id"), s.userId(call)));
        s.get("learning-programs/{id}/feedback/current-user-feedback", call -> {
            int user = s.requireUser(call);
            JsonObject own = ownFeedback(data.getAsJsonArray("feedback"), "learning_program_" + call.param("id"), user);
            if (own == null) throw new ApiError(2002, "No review yet");
            JsonObject result = new JsonObject();
            result.add("feedback", own);
            return result;
        });
        s.post("learning-programs/feedback", call -> {
            int user = s.requireUser(call);
            JsonArray list = call.body.getAsJsonObject().getAsJsonArray("feedback");
            if (list == null) throw new ApiError(1001, "Feedback is required");
            for (JsonElement item : list) {
                JsonObject review = item.getAsJsonObject();
                saveFeedback(s, data.getAsJsonArray("feedback"), "learning_program_" + review.get("learning_program_id").getAsInt(), user, review);
            }
            return list.size();
        });

        // ----- comments -----
        for (String type : new String[]{"learning_program", "learning_track"}) {
            s.get(type + "/{id}/comments", call -> MessagesFeedEndpoints.offsetComments(comments(data, type, call.param("id")), call));
            s.post(type + "/{id}/add-comment", call -> {
                int user = s.requireUser(call);
                String text = call.field("text");
                if (text == null || text.isBlank()) throw new ApiError(1001, "Message is empty");
                JsonArray list = comments(data, type, call.param("id"));
                JsonObject comment = new JsonObject();
                comment.addProperty("id", list.size() + 1);
                JsonObject author = new JsonObject();
                author.addProperty("id", user);
                author.addProperty("name", MessagesFeedEndpoints.userName(s, user));
                author.addProperty("type", "user");
                comment.add("user", author);
                comment.addProperty("text", text);
                comment.add("parent_id", call.body.getAsJsonObject().get("parent_id"));
                // the answered comment as the app reads it (parent_comment), as the messages' comments keep it
                JsonObject parent = call.field("parent_id") == null ? null : find(list, "id", call.field("parent_id"));
                if (parent != null) {
                    JsonObject parentComment = new JsonObject();
                    parentComment.add("id", parent.get("id"));
                    parentComment.add("text", parent.get("text"));
                    parentComment.addProperty("type", "user");
                    parentComment.add("username", parent.getAsJsonObject("user").get("name"));
                    comment.add("parent_comment", parentComment);
                }
                comment.addProperty("created_at", clock);
                comment.addProperty("send_time", clock++);
                comment.addProperty("is_new", 0);
                list.add(comment);
                return comment.get("id").getAsInt();
            });
            s.post(type + "/{id}/comments/clear-is-new", call -> {
                s.requireUser(call);
                Set<Integer> read = new HashSet<>();
                JsonArray ids = call.body.getAsJsonObject().getAsJsonArray("comments");
                if (ids != null) for (JsonElement id : ids) read.add(id.getAsInt());
                for (JsonElement comment : comments(data, type, call.param("id"))) {
                    if (read.contains(comment.getAsJsonObject().get("id").getAsInt())) comment.getAsJsonObject().addProperty("is_new", 0);
                }
                return true;
            });
        }

        // ----- older part: programs and materials synced for offline use -----
        s.get("learning-programs/updates", call -> meta("updated_at_dto", updatedAt(data.getAsJsonArray("programs"), "id")));
        s.get("learning-programs/stat/updates", call -> {
            s.requireUser(call);
            return meta("updated_at_dto", updatedAt(data.getAsJsonArray("program_statistics"), "id"));
        });
        s.post("learning-programs", call -> meta("learning_programs", byIntIds(data.getAsJsonArray("programs"), ids(call.body, "learning_programs"))));
        s.post("learning-programs/stat", call -> {
            s.requireUser(call);
            return meta("learning_programs", byIntIds(data.getAsJsonArray("program_statistics"), ids(call.body, "learning_programs")));
        });
        s.get("materials/updates", call -> meta("updated_at_dto", updatedAt(data.getAsJsonArray("materials"), "id")));
        s.post("materials/updates", call -> meta("updated_at_dto", updatedAt(byIntIds(data.getAsJsonArray("materials"), ids(call.body, "materials")), "id")));
        s.post("materials", call -> meta("materials", byIntIds(data.getAsJsonArray("materials"), ids(call.body, "materials"))));
        s.get("materials/stat/updates", call -> {
            s.requireUser(call);
            return meta("updated_at_dto", updatedAt(data.getAsJsonArray("material_statistics"), "id"));
        });
        s.post("materials/stat", call -> {
            s.requireUser(call);
            return meta("materials", byIntIds(data.getAsJsonArray("material_statistics"), ids(call.body, "materials")));
        });
        s.post("materials/stat/update", call -> {
            s.requireUser(call);
            JsonArray sent = call.body.getAsJsonObject().getAsJsonArray("materials");
            if (sent == null) throw new ApiError(1001, "Materials are required");
            JsonArray stored = data.getAsJsonArray("material_statistics");
            JsonArray answered = new JsonArray();
            JsonArray refused = new JsonArray();
            for (JsonElement element : sent) {
                JsonObject statistic = element.getAsJsonObject().deepCopy();
                int id = statistic.get("id").getAsInt();
                JsonObject material = find(data.getAsJsonArray("materials"), "id", id);
                if (material == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("id", id);
                    error.addProperty("message", "Material not found");
                    refused.add(error);
                    continue;
                }
                statistic.addProperty("type", material.get("type").getAsString());
                statistic.addProperty("updated_at", clock++);
                JsonObject old = find(stored, "id", id);
                if (old != null) stored.remove(old);
                stored.add(statistic);
                answered.add(statistic);
            }
            if (refused.size() > 0) throw new ApiError(4001, "Some materials were refused", refused);
            return meta("materials", answered);
        });
        s.post("materials/tests/questions", call -> meta("questions", byField(data.getAsJsonArray("test_questions"), "test_id", ids(call.body, "tests"))));
        s.post("materials/tests/sections", call -> meta("sections", byField(data.getAsJsonArray("test_sections"), "test_id", ids(call.body, "tests"))));
        s.post("materials/longreads/pages/stat", call -> meta("pages_stat", byField(data.getAsJsonArray("longread_page_statistics"), "longread_id", ids(call.body, "longreads"))));
        s.post("materials/longreads/pages/stat/updates", call -> meta("pages_stat", byField(data.getAsJsonArray("longread_page_statistics"), "longread_id", ids(call.body, "longreads"))));
        s.post("materials/longreads/pages/files", call -> meta("pages", pages(s, data, ids(call.body, "longreads"))));
        s.post("materials/longreads/pages/updates", call -> meta("pages", byField(data.getAsJsonArray("longread_page_files"), "longread_id", ids(call.body, "longreads"))));
        s.get("files/longreads/{name}", call -> {
            JsonElement text = data.getAsJsonObject("longread_files").get(call.param("name"));
            if (text == null) throw new ApiError(404, 404, "File not found", null);
            return new StubServer.Raw(200, "text/markdown", text.getAsString().getBytes(StandardCharsets.UTF_8));
        });
        s.post("materials/scorm/list", call -> meta("items", byIntIds(data.getAsJsonArray("scorm"), ids(call.body, "materials"))));
    }

    /**
     * A track node's program status: completed once its learning item's statistic says so, else what the statistics
     * of its materials that the app sent (materials/stat/update) make of it, by the app's rule: completed with every
     * required material done (every material, when none is required), failed with a failed one, else in progress once
     * one is done.
     */
    private static String programStatus(JsonObject data, JsonObject node) {
        JsonObject stat = find(data.getAsJsonArray("statistics"), "learning_item_id", node.get("learning_item_id").getAsString());
        String seeded = stat == null ? "appointed" : stat.get("status").getAsString();
        JsonObject program = find(data.getAsJsonArray("programs"), "id", node.get("entity_id").getAsString());
        if ("completed".equals(seeded) || program == null) return seeded;
        int all = 0, done = 0, required = 0, requiredDone = 0;
        boolean failed = false;
        for (JsonElement section : program.getAsJsonArray("sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("materials")) {
                JsonObject material = element.getAsJsonObject();
                boolean isRequired = material.get("is_required").getAsInt() == 1;
                String status = materialStatus(find(data.getAsJsonArray("material_statistics"), "id", material.get("id").getAsString()));
                all++;
                if (isRequired) required++;
                if (status.equals("completed")) {
                    done++;
                    if (isRequired) requiredDone++;
                } else if (status.equals("fail") || status.equals("failure")) {
                    failed = true;
                }
            }
        }
        if (all > 0 && (required > 0 ? requiredDone == required : done == all)) return "completed";
        return failed ? "fail" : done > 0 ? "in_progress" : seeded;
    }

    /** A material's status by its statistic: a page, file or link is done once opened (its start time), the others by their status. */
    private static String materialStatus(JsonObject statistic) {
        if (statistic == null) return "appointed";
        switch (statistic.get("type").getAsString()) {
            case "html": case "image": case "pdf": case "presentation": case "table": case "link": case "document":
                JsonElement start = statistic.get("start_time");
                return start != null && !start.isJsonNull() && start.getAsLong() != 0 ? "completed" : "appointed";
            default:
                return statistic.has("status") && !statistic.get("status").isJsonNull() ? statistic.get("status").getAsString() : "appointed";
        }
    }

    /** The pages of these long reads, each page's "file" (a name in longread_files) as that file's url and size here. */
    private static JsonArray pages(StubServer s, JsonObject data, Set<String> ids) {
        JsonArray result = new JsonArray();
        for (JsonElement element : byField(data.getAsJsonArray("longread_page_files"), "longread_id", ids)) {
            JsonObject page = element.getAsJsonObject().deepCopy();
            String name = page.get("file").getAsString();
            JsonObject file = new JsonObject();
            file.addProperty("url", s.url() + "/v1/files/longreads/" + name);
            file.addProperty("size", data.getAsJsonObject("longread_files").get(name).getAsString().getBytes(StandardCharsets.UTF_8).length);
            page.add("file", file);
            result.add(page);
        }
        return result;
    }

    /** The learning items of this type (or the program materials) whose name holds the query, as search results. */
    private static JsonArray search(JsonObject data, String type, String query) {
        JsonArray result = new JsonArray();
        boolean material = type.equals("material");
        for (JsonElement element : data.getAsJsonArray(material ? "materials" : "learning_items")) {
            JsonObject item = element.getAsJsonObject();
            if (!material && !item.get("entity_type").getAsString().equals(type)) continue;
            if (!item.get("name").getAsString().toLowerCase().contains(query.toLowerCase())) continue;
            JsonObject found = new JsonObject();
            found.add("id", item.get(material ? "id" : "entity_id"));
            found.addProperty("type", type);
            found.add("name", item.get("name"));
            found.addProperty("module_id", 2);
            JsonObject additional = new JsonObject();
            additional.addProperty("is_new", 0);
            additional.addProperty("status", "appointed");
            if (material) {
                // the program that holds the material, through which the app opens it
                for (JsonElement program : data.getAsJsonArray("programs")) {
                    for (JsonElement section : program.getAsJsonObject().getAsJsonArray("sections")) {
                        for (JsonElement held : section.getAsJsonObject().getAsJsonArray("materials")) {
                            if (held.getAsJsonObject().get("id").equals(item.get("id"))) {
                                additional.add("learning_program_id", program.getAsJsonObject().get("id"));
                                additional.add("learning_program_name", program.getAsJsonObject().get("name"));
                            }
                        }
                    }
                }
            }
            found.add("additional_data", additional);
            result.add(found);
        }
        return result;
    }

    /** A one-page list in the learning-items form: {key: [...], meta: {pagination}}. */
    private static JsonObject page(String key, JsonArray items) {
        return meta(key, items);
    }

    private static JsonObject meta(String key, JsonArray items) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", 1);
        pagination.addProperty("pages_count", 1);
        pagination.addProperty("per_page", Math.max(items.size(), 1));
        pagination.addProperty("total_count", items.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(key, items);
        result.add("meta", meta);
        return result;
    }

    private static JsonArray updates(JsonArray items, String idKey) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject update = new JsonObject();
            update.add("learning_item_id", element.getAsJsonObject().get(idKey));
            update.add("updated_at", element.getAsJsonObject().get("updated_at"));
            result.add(update);
        }
        return result;
    }

    private static JsonArray updatedAt(JsonArray items, String idKey) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject update = new JsonObject();
            update.add("id", element.getAsJsonObject().get(idKey));
            update.add("updated_at", element.getAsJsonObject().get("updated_at"));
            result.add(update);
        }
        return result;
    }

    /** The ids listed under key in a JSON body; null when the body lists none (then every item is meant). */
    private static Set<String> ids(JsonElement body, String key) {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has(key) || !body.getAsJsonObject().get(key).isJsonArray()) return null;
        Set<String> ids = new HashSet<>();
        for (JsonElement id : body.getAsJsonObject().getAsJsonArray(key)) ids.add(id.getAsString());
        return ids;
    }

    private static JsonArray byIds(JsonArray items, String idKey, Set<String> ids) {
        return byField(items, idKey, ids);
    }

    private static JsonArray byIntIds(JsonArray items, Set<String> ids) {
        return byField(items, "id", ids);
    }

    private static JsonArray byField(JsonArray items, String key, Set<String> values) {
        if (values == null) return items;
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonElement value = element.getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull() && values.contains(value.getAsString())) result.add(element);
        }
        return result;
    }

    private static JsonObject find(JsonArray items, String key, Object value) {
        for (JsonElement element : items) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value))) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject ownFeedback(JsonArray feedback, String entity, int user) {
        for (JsonElement element : feedback) {
            JsonObject review = element.getAsJsonObject();
            if (review.get("entity").getAsString().equals(entity) && review.get("user_id").getAsInt() == user) return review;
        }
        return null;
    }

    private JsonObject saveFeedback(StubServer s, JsonArray feedback, String entity, int user, JsonObject sent) {
        int mark = sent.get("mark").getAsInt();
        if (mark < 1 || mark > 5) throw new ApiError(1001, "Mark must be from 1 to 5");
        JsonObject review = ownFeedback(feedback, entity, user);
        if (review == null) {
            review = new JsonObject();
            review.addProperty("id", feedback.size() + 1);
            review.addProperty("entity", entity);
            review.addProperty("learning_program_id", Integer.parseInt(entity.substring(entity.lastIndexOf('_') + 1)));
            review.addProperty("user_id", user);
            review.addProperty("user_name", MessagesFeedEndpoints.userName(s, user));
            review.add("image", new JsonObject());
            review.addProperty("status", "active");
            review.addProperty("created_at", clock);
            feedback.add(review);
        }
        review.addProperty("mark", mark);
        review.addProperty("comment", sent.has("comment") && !sent.get("comment").isJsonNull() ? sent.get("comment").getAsString() : null);
        review.addProperty("updated_at", clock++);
        return review;
    }

    private static JsonObject feedbackList(JsonArray feedback, String entity, Integer user) {
        JsonArray list = new JsonArray();
        int sum = 0;
        int[] counts = new int[6];
        boolean own = false;
        for (JsonElement element : feedback) {
            JsonObject review = element.getAsJsonObject();
            if (!review.get("entity").getAsString().equals(entity)) continue;
            list.add(review);
            int mark = review.get("mark").getAsInt();
            sum += mark;
            counts[mark]++;
            if (user != null && review.get("user_id").getAsInt() == user) own = true;
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("count", list.size());
        meta.addProperty("average", list.size() == 0 ? 0f : (float) sum / list.size());
        meta.addProperty("user_has_feedback", own ? 1 : 0);
        JsonArray allocation = new JsonArray();
        for (int mark = 5; mark >= 1; mark--) {
            JsonObject entry = new JsonObject();
            entry.addProperty("mark", mark);
            entry.addProperty("count", counts[mark]);
            allocation.add(entry);
        }
        meta.add("allocation", allocation);
        JsonObject result = meta("feedback_list", list);
        result.add("feedback_meta", meta);
        return result;
    }

    private static JsonArray comments(JsonObject data, String type, String id) {
        JsonObject all = data.getAsJsonObject("comments");
        String key = type + "/" + id;
        if (!all.has(key)) all.add(key, new JsonArray());
        return all.getAsJsonArray(key);
    }
}
