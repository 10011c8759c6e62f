package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the backend stand-in: the calls of the learning items (tracks and programs) and of the older learning
 * programs part that syncs programs and materials for offline use. Lists come as one page. What the app sends is
 * kept: reviews (learning-items/{id}/feedback/current-user-feedback, learning-programs/feedback), from which the
 * items' and programs' ratings are counted, material statistics of each user (materials/stat/update, which also raise
 * the statistic's updated_at so the next sync reads it back, and from which that user's program statistics, points
 * and status, and a track's status and current node are worked out),
 * comments (add-comment, with the answered comment as parent_comment; clear-is-new; a comment raises its item's
 * updated_at, is counted in its count_comments, and the item's is_commented says whether the asking user wrote one). The core search calls (search-grouped, search) look through the names of
 * the learning items and materials; search also finds the knowledge base's materials (InfoEndpoints). The files of long read pages (GET files/longreads/{name}) are served from the
 * seed's longread_files, the SCORM courses' zips (GET files/scorm/{name}) are built from the small plain packages of the
 * seed's scorm_packages (stubserver/scorm/). Seed: stubserver/learningprograms.json.
 */
public class LearningProgramsEndpoints implements Endpoints {

    private long clock = System.currentTimeMillis() / 1000;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("learningprograms");

        // ----- learning items -----
        s.get("learning-items/updates", call -> page("learning_items", updates(rated(data, "learning_items", "learning_item_id", s.userId(call)), "learning_item_id")));
        s.get("learning-items/stat/updates", call -> page("learning_items", updates(statistics(data, s.requireUser(call)), "learning_item_id")));
        s.post("learning-items", call -> page("learning_items", byIds(rated(data, "learning_items", "learning_item_id", s.userId(call)), "learning_item_id", ids(call.body, "ids"))));
        s.post("learning-items/stat", call -> {
            int user = s.requireUser(call);
            JsonElement filter = call.body.isJsonObject() ? call.body.getAsJsonObject().get("filter") : null;
            return page("learning_items", byIds(statistics(data, user), "learning_item_id", ids(filter, "ids")));
        });
        s.get("learning-items/tags", call -> page("tags", data.getAsJsonArray("tags")));
        s.post("categories", call -> page("categories", data.getAsJsonArray("categories")));
        s.get("learning-items/{id}/nodes", call -> {
            JsonArray nodes = data.getAsJsonObject("nodes").getAsJsonArray(call.param("id"));
            if (nodes == null) throw new ApiError(2002, "Track not found");
            return page("nodes", nodes);
        });
        s.get("learning-items/tracks/{id}/status", call -> {
            int user = s.requireUser(call);
            String id = call.param("id");
            JsonArray nodes = data.getAsJsonObject("nodes").getAsJsonArray(id);
            if (nodes == null) throw new ApiError(2002, "Track not found");
            // the current node is the first whose program is not completed
            JsonArray statistics = statistics(data, user);
            JsonObject current = null;
            for (JsonElement node : nodes) {
                current = node.getAsJsonObject();
                JsonObject stat = find(statistics, "learning_item_id", current.get("learning_item_id").getAsString());
                if (stat == null || !"completed".equals(stat.get("status").getAsString())) break;
            }
            JsonObject trackStat = find(statistics, "learning_item_id", id);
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
            if (call.query.getOrDefault("types[]", "info").equals("info")) found.addAll(InfoEndpoints.search(s, s.seed("info"), call.query.getOrDefault("search", "")));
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
        s.get("learning-programs/updates", call -> meta("updated_at_dto", updatedAt(rated(data, "programs", "id", s.userId(call)), "id")));
        s.get("learning-programs/stat/updates", call -> meta("updated_at_dto", updatedAt(programStatistics(data, s.requireUser(call)), "id")));
        s.post("learning-programs", call -> meta("learning_programs", byIntIds(rated(data, "programs", "id", s.userId(call)), ids(call.body, "learning_programs"))));
        s.post("learning-programs/stat", call -> meta("learning_programs", byIntIds(programStatistics(data, s.requireUser(call)), ids(call.body, "learning_programs"))));
        s.get("materials/updates", call -> meta("updated_at_dto", updatedAt(data.getAsJsonArray("materials"), "id")));
        s.post("materials/updates", call -> meta("updated_at_dto", updatedAt(byIntIds(data.getAsJsonArray("materials"), ids(call.body, "materials")), "id")));
        s.post("materials", call -> meta("materials", served(s, data, byIntIds(data.getAsJsonArray("materials"), ids(call.body, "materials")))));
        s.get("materials/stat/updates", call -> meta("updated_at_dto", updatedAt(materialStatistics(data, s.requireUser(call)), "id")));
        s.post("materials/stat", call -> meta("materials", byIntIds(materialStatistics(data, s.requireUser(call)), ids(call.body, "materials"))));
        s.post("materials/stat/update", call -> {
            int user = s.requireUser(call);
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
                statistic.addProperty("user_id", user);
                JsonObject old = find(materialStatistics(data, user), "id", id);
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
        s.get("files/scorm/{name}", call -> new StubServer.Raw(200, "application/zip", scormZip(data, call.param("name"))));
        s.post("materials/scorm/list", call -> meta("items", byIntIds(data.getAsJsonArray("scorm"), ids(call.body, "materials"))));
    }

    /** The statistics of the materials that this user sent (one seeded without a user_id counts for every user). */
    private static JsonArray materialStatistics(JsonObject data, int user) {
        JsonArray own = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("material_statistics")) {
            JsonElement owner = element.getAsJsonObject().get("user_id");
            if (owner == null || owner.getAsInt() == user) own.add(element);
        }
        return own;
    }

    /** The older part's program statistics, each recounted for this user. */
    private static JsonArray programStatistics(JsonObject data, int user) {
        JsonArray result = new JsonArray();
        for (JsonElement stat : data.getAsJsonArray("program_statistics")) {
            result.add(recount(data, stat.getAsJsonObject(), stat.getAsJsonObject().get("id").getAsString(), user));
        }
        return result;
    }

    /**
     * The learning items' statistics for this user: a program's recounted from its materials' statistics, a track's
     * from its nodes' programs (completed with all of them, in progress with one begun, its points their sum), each
     * with whether the user has reviewed it.
     */
    static JsonArray statistics(JsonObject data, int user) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("statistics")) {
            JsonObject stat = element.getAsJsonObject();
            String id = stat.get("learning_item_id").getAsString();
            if ("learning_program".equals(stat.get("learning_item_entity_type").getAsString())) {
                stat = recount(data, stat, stat.get("learning_item_entity_id").getAsString(), user);
            } else {
                stat = stat.deepCopy();
            }
            stat.addProperty("user_has_feedback", ownFeedback(data.getAsJsonArray("feedback"), id, user) == null ? 0 : 1);
            result.add(stat);
        }
        for (JsonElement element : result) {
            JsonObject stat = element.getAsJsonObject();
            JsonArray nodes = data.getAsJsonObject("nodes").getAsJsonArray(stat.get("learning_item_id").getAsString());
            if (nodes == null || "completed".equals(stat.get("status").getAsString())) continue;
            int passed = 0, begun = 0, points = 0;
            long updated = stat.get("updated_at").getAsLong();
            for (JsonElement node : nodes) {
                JsonObject program = find(result, "learning_item_id", node.getAsJsonObject().get("learning_item_id").getAsString());
                if (program == null) continue;
                String status = program.get("status").getAsString();
                if (status.equals("completed")) passed++;
                if (!status.equals("appointed")) begun++;
                points += program.get("points").getAsInt();
                updated = Math.max(updated, program.get("updated_at").getAsLong());
            }
            if (begun == 0) continue;
            stat.addProperty("status", passed == nodes.size() ? "completed" : "in_progress");
            stat.addProperty("points", points);
            stat.addProperty("percent", passed * 100 / nodes.size());
            stat.addProperty("updated_at", updated);
        }
        return result;
    }

    /**
     * A copy of a program's statistic recounted from the statistics of its materials that the user sent, by the
     * app's rule: completed with every required material done (every material, when none is required), failed with
     * a failed one, else in progress once one is done; its points are theirs, its percent the share done, and it is
     * updated with the latest of them. A seeded completed one stays.
     */
    private static JsonObject recount(JsonObject data, JsonObject seeded, String programId, int user) {
        JsonObject stat = seeded.deepCopy();
        JsonObject program = find(data.getAsJsonArray("programs"), "id", programId);
        if ("completed".equals(stat.get("status").getAsString()) || program == null) return stat;
        JsonArray own = materialStatistics(data, user);
        int all = 0, done = 0, required = 0, requiredDone = 0, points = 0, sent = 0;
        long updated = stat.get("updated_at").getAsLong();
        boolean failed = false;
        for (JsonElement section : program.getAsJsonArray("sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("materials")) {
                JsonObject material = element.getAsJsonObject();
                boolean isRequired = material.get("is_required").getAsInt() == 1;
                JsonObject statistic = find(own, "id", material.get("id").getAsString());
                String status = materialStatus(statistic);
                all++;
                if (isRequired) required++;
                if (statistic != null) {
                    sent++;
                    JsonElement earned = statistic.get("points");
                    if (earned != null && !earned.isJsonNull()) points += earned.getAsInt();
                    updated = Math.max(updated, statistic.get("updated_at").getAsLong());
                }
                if (status.equals("completed")) {
                    done++;
                    if (isRequired) requiredDone++;
                } else if (status.equals("fail") || status.equals("failure")) {
                    failed = true;
                }
            }
        }
        if (sent == 0) return stat;
        boolean completed = all > 0 && (required > 0 ? requiredDone == required : done == all);
        stat.addProperty("status", completed ? "completed" : failed ? "fail" : done > 0 ? "in_progress" : stat.get("status").getAsString());
        stat.addProperty("points", points);
        stat.addProperty("percent", all == 0 ? 0 : done * 100 / all);
        stat.addProperty("updated_at", updated);
        return stat;
    }

    /**
     * Copies of the learning items (or the older part's programs) with their ratings counted from the reviews kept, their
     * comments counted and whether this user commented, updated with the latest review or comment.
     */
    private static JsonArray rated(JsonObject data, String key, String idKey, Integer user) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String entity = key.equals("programs") ? "learning_program_" + item.get("id").getAsString() : item.get(idKey).getAsString();
            JsonArray comments = key.equals("programs") ? comments(data, "learning_program", item.get("id").getAsString())
                : comments(data, item.get("entity_type").getAsString(), item.get("entity_id").getAsString());
            int count = 0, sum = 0;
            long updated = item.get("updated_at").getAsLong();
            for (JsonElement review : data.getAsJsonArray("feedback")) {
                if (!review.getAsJsonObject().get("entity").getAsString().equals(entity)) continue;
                count++;
                sum += review.getAsJsonObject().get("mark").getAsInt();
                updated = Math.max(updated, review.getAsJsonObject().get("updated_at").getAsLong());
            }
            for (JsonElement comment : comments) updated = Math.max(updated, comment.getAsJsonObject().get("created_at").getAsLong());
            float average = count == 0 ? 0f : Math.round(sum * 10f / count) / 10f;
            item.addProperty("feedback_count", count);
            // the learning items give the average as a text, the older part as a number
            if (item.get("feedback_average_mark").getAsJsonPrimitive().isString()) item.addProperty("feedback_average_mark", String.valueOf(average));
            else item.addProperty("feedback_average_mark", average);
            item.addProperty("count_comments", comments.size());
            item.addProperty("is_commented", MessagesFeedEndpoints.commented(comments, user));
            item.addProperty("updated_at", updated);
            result.add(item);
        }
        return result;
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

    /**
     * Copies of these materials, a SCORM course given as one of the seed's scorm_packages ("file") as that zip's url and size here,
     * a video's file given by a path of the stand-in (as /files/clip.mp4, which MessagesFeedEndpoints serves) as its full address here.
     */
    private JsonArray served(StubServer s, JsonObject data, JsonArray materials) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : materials) {
            JsonObject material = element.getAsJsonObject();
            JsonObject scorm = material.getAsJsonObject("scorm");
            if (scorm != null && scorm.has("file")) {
                material = material.deepCopy();
                String name = scorm.get("file").getAsString();
                JsonObject file = new JsonObject();
                file.addProperty("url", s.url() + "/v1/files/scorm/" + name);
                file.addProperty("size", scormZip(data, name).length);
                material.add("scorm", file);
            }
            JsonElement video = material.get("video");
            if (video != null && video.isJsonObject()) material = s.withFiles(material.deepCopy());
            result.add(material);
        }
        return result;
    }

    private final Map<String, byte[]> zips = new HashMap<>();

    /**
     * The zip of a SCORM course of the seed's scorm_packages: the files listed under its name, read from the folder
     * stubserver/scorm/{name without .zip}, at the zip's root (imsmanifest.xml first), as the app unpacks it for the player.
     */
    private synchronized byte[] scormZip(JsonObject data, String name) throws IOException {
        JsonArray files = data.getAsJsonObject("scorm_packages").getAsJsonArray(name);
        if (files == null) throw new ApiError(404, 404, "File not found", null);
        if (zips.containsKey(name)) return zips.get(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement file : files) {
                String path = "/stubserver/scorm/" + name.substring(0, name.lastIndexOf('.')) + "/" + file.getAsString();
                try (InputStream in = StubServer.class.getResourceAsStream(path)) {
                    if (in == null) throw new IOException("no " + path);
                    zip.putNextEntry(new ZipEntry(file.getAsString()));
                    in.transferTo(zip);
                    zip.closeEntry();
                }
            }
        }
        zips.put(name, bytes.toByteArray());
        return zips.get(name);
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
