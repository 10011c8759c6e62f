package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: the tasks module (task pages by category, one task, field validation, sending and
 * improving answers, the user's answers and their details, the "needs improvement" count, server time, the seeded
 * answers' photos). Seed: stubserver/tasks.json ("tasks" with their fields, "answers" of each user, "files"). A sent answer is kept under
 * "answers" and read back by the answer list and details; a task that needs checking gets status "checking",
 * else "completed" (rating tasks then earn their max points). Task categories are served by POST categories
 * (LearningProgramsEndpoints; the app asks the same path for both modules).
 */
public class TasksEndpoints implements Endpoints {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ()-]{5,20}");

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("tasks");

        s.post("tasks", call -> {
            int user = s.requireUser(call);
            List<Integer> categories = ints(call.body, "categories");
            JsonArray found = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject();
                if (categories.isEmpty() || categories.contains(task.get("category_id").getAsInt())) {
                    found.add(MessagesShopEndpoints.withFavorite(s, user, "task", task));
                }
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("has_new", count(found, "is_new"));
            return page("tasks", found, call, meta);
        });

        s.get("tasks/refinement-count-widget", call -> {
            int user = s.requireUser(call);
            int count = 0;
            for (JsonObject answer : answersOf(data, user)) {
                if ("refinement".equals(answer.get("status").getAsString())) count++;
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", count);
            return result;
        });

        s.post("tasks/answers", call -> {
            int user = s.requireUser(call);
            List<Integer> categories = ints(call.body, "categories");
            List<String> statuses = new ArrayList<>();
            if (call.body != null && call.body.isJsonObject() && call.body.getAsJsonObject().has("statuses")) {
                for (JsonElement e : call.body.getAsJsonObject().getAsJsonArray("statuses")) statuses.add(e.getAsString());
            }
            JsonArray found = new JsonArray();
            int changed = 0;
            List<JsonObject> answers = answersOf(data, user);
            for (int i = answers.size() - 1; i >= 0; i--) {
                JsonObject answer = answers.get(i);
                JsonObject task = task(data, answer.get("task_id").getAsInt());
                if (!categories.isEmpty() && !categories.contains(task.get("category_id").getAsInt())) continue;
                if (!statuses.isEmpty() && !statuses.contains(answer.get("status").getAsString())) continue;
                JsonObject item = new JsonObject();
                item.add("id", answer.get("id"));
                item.add("status", answer.get("status"));
                item.add("created_at", answer.get("created_at"));
                item.addProperty("has_comment", hasText(answer, "status_comment") ? 1 : 0);
                item.add("new_status", answer.get("new_status"));
                item.add("points", answer.get("points"));
                JsonObject bean = new JsonObject();
                bean.add("id", task.get("id"));
                bean.add("category_id", task.get("category_id"));
                bean.add("name", task.get("name"));
                bean.add("is_rating", task.get("is_rating"));
                bean.add("max_points", task.get("max_points"));
                item.add("task", bean);
                changed += answer.get("new_status").getAsInt();
                found.add(item);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("has_changed_statuses", changed > 0 ? 1 : 0);
            return page("answers", found, call, meta);
        });

        s.post("tasks/answers/statuses/clear-is-new", call -> {
            int user = s.requireUser(call);
            List<Integer> ids = ints(call.body, "task_answers");
            for (JsonObject answer : answersOf(data, user)) {
                if (ids.contains(answer.get("id").getAsInt())) answer.addProperty("new_status", 0);
            }
            return ids.size();
        });

        s.get("tasks/answers/{answer_id}", call -> {
            int user = s.requireUser(call);
            JsonObject answer = answer(data, user, call.intParam("answer_id"));
            JsonObject task = task(data, answer.get("task_id").getAsInt());
            JsonObject details = new JsonObject();
            for (String key : new String[]{"id", "status", "created_at", "decided_at", "status_comment", "reviewer", "points"}) {
                details.add(key, answer.get(key));
            }
            details.add("task", task);
            JsonArray fields = new JsonArray();
            for (JsonElement e : answer.getAsJsonArray("answers")) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject field = field(task, sent.get("id").getAsInt());
                JsonObject item = new JsonObject();
                item.add("id", field.get("id"));
                item.add("type", field.get("type"));
                item.add("name", field.get("name"));
                item.add("options", field.get("options"));
                item.add("is_multiple_choice_allowed", field.get("is_multiple_choice_allowed"));
                for (String key : new String[]{"value", "file_size", "option_ids", "comment", "time", "reviewer_comments"}) {
                    item.add(key, sent.get(key));
                }
                item.add("location", sent.get("geolocation"));
                // A file is kept under the token it was sent with, which improving the answer sends back unchanged;
                // its value is the file's address on this server.
                String type = field.get("type").getAsString();
                if ("file".equals(type) || "image".equals(type)) {
                    item.add("path_token", sent.get("value"));
                    if (sent.get("value") != null && !sent.get("value").isJsonNull()) item.addProperty("value", fileUrl(s, sent.get("value").getAsString()));
                }
                fields.add(item);
            }
            details.add("fields", fields);
            JsonObject result = new JsonObject();
            result.add("answer", details);
            return result;
        });

        s.get("files/tasks/{name}", call -> {
            JsonElement file = data.getAsJsonObject("files").get(call.param("name"));
            if (file == null) throw new ApiError(404, 404, "Not found", null);
            return new StubServer.Raw(200, "image/png", java.util.Base64.getDecoder().decode(file.getAsString()));
        });

        s.get("tasks/{id}", call -> {
            int user = s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("task", MessagesShopEndpoints.withFavorite(s, user, "task", task(data, call.intParam("id"))));
            return result;
        });

        s.post("tasks/{task_id}/answers/{field_id}/validate", call -> {
            s.requireUser(call);
            JsonObject field = field(task(data, call.intParam("task_id")), call.intParam("field_id"));
            String value = call.field("value");
            boolean empty = value == null || value.trim().isEmpty();
            if (empty) {
                if (flag(field, "is_required")) throw new ApiError(19003, "The field is required");
                return 1;
            }
            String type = field.get("type").getAsString();
            if ("email".equals(type) && !EMAIL.matcher(value.trim()).matches()
                    || "phone".equals(type) && !PHONE.matcher(value.trim()).matches()) {
                throw new ApiError(19004, "The value has a wrong format");
            }
            if ("number".equals(type)) {
                try {
                    Double.parseDouble(value.trim().replace(',', '.'));
                } catch (NumberFormatException e) {
                    throw new ApiError(19004, "The value has a wrong format");
                }
            }
            return 1;
        });

        s.post("tasks/{task_id}/answers", call -> {
            int user = s.requireUser(call);
            JsonObject task = task(data, call.intParam("task_id"));
            if (flag(task, "is_answers_limit_reached")) {
                throw new ApiError(19009, "The answer limit is reached");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", data.get("next_answer_id").getAsInt());
            data.addProperty("next_answer_id", answer.get("id").getAsInt() + 1);
            answer.addProperty("user_id", user);
            answer.add("task_id", task.get("id"));
            answer.addProperty("created_at", System.currentTimeMillis() / 1000);
            answer.add("reviewer", null);
            answer.add("status_comment", null);
            answer.addProperty("new_status", 0);
            fillAnswer(answer, task, call.body);
            data.getAsJsonArray("answers").add(answer);

            int count = task.get("answers_count").getAsInt() + 1;
            task.addProperty("answers_count", count);
            int limit = task.get("answers_limit").getAsInt();
            task.addProperty("is_answers_limit_reached", limit > 0 && count >= limit ? 1 : 0);
            task.addProperty("is_new", 0);
            JsonObject result = new JsonObject();
            result.add("task", task);
            return result;
        });

        s.put("tasks/{task_id}/answers/{answer_id}", call -> {
            int user = s.requireUser(call);
            JsonObject task = task(data, call.intParam("task_id"));
            JsonObject answer = answer(data, user, call.intParam("answer_id"));
            if (!"refinement".equals(answer.get("status").getAsString())) {
                throw new ApiError(19005, "The answer cannot be improved");
            }
            fillAnswer(answer, task, call.body);
            JsonObject result = new JsonObject();
            result.add("task", task);
            return result;
        });

        s.get("time", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return result;
        });
    }

    /** The address of a sent file: a seeded one's token is its path here (files/tasks/...), an upload's its name. */
    private static String fileUrl(StubServer s, String token) {
        return s.url() + "/v1/" + (token.startsWith("files/") ? token : "files/uploads/" + token);
    }

    /** Stores the sent field answers; a task without checking is accepted at once. */
    private static void fillAnswer(JsonObject answer, JsonObject task, JsonElement body) {
        JsonObject sent = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        answer.add("answers", sent.has("answers") ? sent.get("answers") : new JsonArray());
        answer.add("start_geolocation", sent.get("start_geolocation"));
        answer.add("send_geolocation", sent.get("send_geolocation"));
        boolean check = flag(task, "is_check_required");
        answer.addProperty("status", check ? "checking" : "completed");
        answer.addProperty("decided_at", check ? 0 : System.currentTimeMillis() / 1000);
        answer.add("points", !check && flag(task, "is_rating") ? task.get("max_points") : null);
    }

    private static JsonObject task(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(19001, "Task unavailable");
    }

    private static JsonObject field(JsonObject task, int id) {
        for (JsonElement e : task.getAsJsonArray("fields")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(19002, "Field unavailable");
    }

    private static JsonObject answer(JsonObject data, int user, int id) {
        for (JsonObject answer : answersOf(data, user)) {
            if (answer.get("id").getAsInt() == id) return answer;
        }
        throw new ApiError(19006, "Answer not found");
    }

    private static List<JsonObject> answersOf(JsonObject data, int user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == user) result.add(e.getAsJsonObject());
        }
        return result;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == 1;
    }

    private static boolean hasText(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty();
    }

    private static int count(JsonArray items, String flagKey) {
        int n = 0;
        for (JsonElement e : items) if (flag(e.getAsJsonObject(), flagKey)) n++;
        return n;
    }

    private static List<Integer> ints(JsonElement body, String key) {
        List<Integer> result = new ArrayList<>();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has(key) && body.getAsJsonObject().get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray(key)) {
                if (!e.isJsonNull()) result.add(e.getAsInt());
            }
        }
        return result;
    }

    /** One page ("page", "per-page", default 20) of items, with the pagination put into meta. */
    private static JsonObject page(String key, JsonArray items, StubServer.Call call, JsonObject meta) {
        int page = call.query.containsKey("page") ? Integer.parseInt(call.query.get("page")) : 1;
        int perPage = call.query.containsKey("per-page") ? Integer.parseInt(call.query.get("per-page")) : 20;
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", Math.max(1, (items.size() + perPage - 1) / perPage));
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", items.size());
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.add("meta", meta);
        return result;
    }
}
