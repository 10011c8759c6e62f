package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the backend stand-in: the evaluations module (tests and surveys, paths of
 * AttestationRetrofitInterface) and the competency tests (paths of CompetenciesApi). Tests, surveys,
 * competency tests and levels come from the seed stubserver/evaluations.json; the statistics a user
 * sends are kept per user and read back by the statistic calls. Every answer of an update call
 * lists what the seed holds now. A test, survey or competency test the user opened (its clear-is-new call, kept by
 * the core calls) is no longer new. A question's or option's picture (its "url" in the seed a path, /files/evaluations/...)
 * is answered with this server's address and served from the seed's "files".
 */
public class EvaluationsEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("evaluations");
        registerKind(s, data, "tests", "levels");
        registerKind(s, data, "interviews", "interview_levels");
        registerCompetencies(s, data);
        s.get("files/evaluations/{name}", call -> {
            JsonElement file = data.getAsJsonObject("files").get(call.param("name"));
            if (file == null) throw new ApiError(404, 404, "Not found", null);
            return new StubServer.Raw(200, "image/png", java.util.Base64.getDecoder().decode(file.getAsString()));
        });
    }

    /**
     * Competency tests: listed without questions, each with the user's last completion (date and turn)
     * from the stored statistic; the questions are fetched when a test starts.
     */
    private void registerCompetencies(StubServer s, JsonObject data) {
        JsonArray tests = data.getAsJsonArray("competency_tests");

        s.get("competencies/tests", call -> {
            int user = s.requireUser(call);
            return wrap("tests", withoutQuestions(s, user, tests, statistics(data, "competencies", user)));
        });

        s.post("competencies/tests", call -> {
            int user = s.requireUser(call);
            JsonArray stored = statistics(data, "competencies", user);
            return wrap("tests", withoutQuestions(s, user, byIds(tests, body(call.body).get("ids")), stored));
        });

        s.get("competencies/tests/updates", call -> {
            return wrap("tests", updates(tests, statistics(data, "competencies", s.requireUser(call))));
        });

        s.get("competencies/tests/{id}/questions", call -> {
            s.requireUser(call);
            JsonObject test = find(tests, call.intParam("id"));
            if (test == null) {
                throw new ApiError(2002, "Test not found");
            }
            JsonObject result = wrap("questions", test.getAsJsonArray("questions").deepCopy());
            result.addProperty("timestamp", System.currentTimeMillis() / 1000);
            return result;
        });

        s.get("competencies/tests/statistic", call ->
                wrap("tests", everyItem(tests, statistics(data, "competencies", s.requireUser(call)), true)));

        s.post("competencies/tests/statistic", call ->
                wrap("tests", byIds(everyItem(tests, statistics(data, "competencies", s.requireUser(call)), true), body(call.body).get("ids"))));

        // Keeps the attempt as the user's statistic of the test: its turn count grows by one, each
        // sent answer is set beside its question from the seed, and the result is scored: the share
        // of questions answered right, overall and per competency (a question's "competency").
        s.post("competencies/tests/{id}/statistic", call -> {
            JsonArray stored = statistics(data, "competencies", s.requireUser(call));
            int id = call.intParam("id");
            JsonObject test = find(tests, id);
            if (test == null) {
                throw new ApiError(2002, "Test not found");
            }
            JsonObject sent = body(call.body);
            JsonObject old = find(stored, id);
            int turn = old != null && old.has("current_turn") ? old.get("current_turn").getAsInt() : 0;
            if (old != null) {
                stored.remove(old);
            }
            JsonArray results = new JsonArray();
            java.util.Map<String, int[]> byCompetency = new java.util.LinkedHashMap<>();
            int right = 0;
            JsonArray questions = test.getAsJsonArray("questions");
            for (JsonElement element : questions) {
                JsonObject question = element.getAsJsonObject();
                JsonObject answered = sent.has("user_results")
                        ? find(sent.getAsJsonArray("user_results"), question.get("id").getAsInt()) : null;
                Set<Integer> checked = new HashSet<>();
                if (answered != null && answered.has("answers")) {
                    for (JsonElement answer : answered.getAsJsonArray("answers")) {
                        JsonObject a = answer.getAsJsonObject();
                        if (a.has("correct") && a.get("correct").getAsInt() == 1) {
                            checked.add(a.get("id").getAsInt());
                        }
                    }
                }
                boolean correct = true;
                JsonArray answers = new JsonArray();
                for (JsonElement option : question.getAsJsonArray("options")) {
                    JsonObject o = option.getAsJsonObject();
                    int optionId = o.get("id").getAsInt();
                    int isRight = o.has("correct") ? o.get("correct").getAsInt() : 0;
                    int isChecked = checked.contains(optionId) ? 1 : 0;
                    correct &= isRight == isChecked;
                    JsonObject a = new JsonObject();
                    a.addProperty("id", optionId);
                    a.add("answer", o.has("mcq_answer") ? o.get("mcq_answer") : o.get("image_answer"));
                    a.addProperty("correct", isRight);
                    a.addProperty("checked", isChecked);
                    answers.add(a);
                }
                if (correct) {
                    right++;
                }
                String competency = question.has("competency") ? question.get("competency").getAsString() : test.get("name").getAsString();
                int[] counts = byCompetency.computeIfAbsent(competency, k -> new int[2]);
                counts[0] += correct ? 1 : 0;
                counts[1]++;
                JsonObject result = new JsonObject();
                result.add("id", question.get("id"));
                result.add("question", question.get("question"));
                result.add("recommendation", question.get("recommendation"));
                result.add("type", question.get("type"));
                result.add("answers", answers);
                results.add(result);
            }
            JsonArray competencies = new JsonArray();
            int index = 0;
            for (java.util.Map.Entry<String, int[]> entry : byCompetency.entrySet()) {
                JsonObject competency = new JsonObject();
                competency.addProperty("id", ++index);
                competency.addProperty("name", entry.getKey());
                competency.addProperty("percent", entry.getValue()[0] * 100 / entry.getValue()[1]);
                competencies.add(competency);
            }
            int percent = questions.size() == 0 ? 0 : right * 100 / questions.size();
            long now = System.currentTimeMillis() / 1000;
            JsonObject statistic = new JsonObject();
            statistic.addProperty("id", id);
            statistic.addProperty("timestamp", now);
            statistic.add("start_time", sent.get("timestamp"));
            statistic.add("completed_date", sent.get("completed_date"));
            statistic.addProperty("completed", 1);
            statistic.addProperty("current_turn", turn + 1);
            statistic.addProperty("completed_current_turns", turn + 1);
            statistic.addProperty("percent", percent);
            statistic.add("competencies", competencies);
            statistic.add("user_results", results);
            stored.add(statistic);
            JsonObject answer = new JsonObject();
            answer.addProperty("percent", percent);
            answer.add("competencies", competencies.deepCopy());
            return answer;
        });
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(key, value);
        return result;
    }

    /** The tests without their questions, with the user's last completion; one the user has opened is no longer new. */
    private static JsonArray withoutQuestions(StubServer s, int user, JsonArray items, JsonArray stored) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.remove("questions");
            if (CoreDataEndpoints.isCleared(s.seed("core_data"), user, "competencies/tests/clear-is-new", item.get("id").getAsInt())) {
                item.addProperty("is_new", 0);
            }
            JsonObject statistic = find(stored, item.get("id").getAsInt());
            if (statistic != null) {
                item.add("complete_date", statistic.get("completed_date"));
                item.add("current_turn", statistic.get("current_turn"));
            }
            result.add(item);
        }
        return result;
    }

    /** The item, no longer new once the user has opened it (evaluations/{kind}/clear-is-new, kept by the core calls). */
    private static JsonObject seen(StubServer s, int user, String kind, JsonObject item) {
        if (CoreDataEndpoints.isCleared(s.seed("core_data"), user, "evaluations/" + kind + "/clear-is-new", item.get("id").getAsInt())) {
            item.addProperty("is_new", 0);
        }
        return item;
    }

    /** The calls of one kind ("tests" or "interviews"), whose levels are kept under levelsKey. */
    private void registerKind(StubServer s, JsonObject data, String kind, String levelsKey) {
        String base = "evaluations/" + kind;

        // Every level with its items nested under the kind's name, as the full load reads them.
        s.get(base, call -> {
            int user = s.requireUser(call);
            JsonArray levels = data.getAsJsonArray(levelsKey).deepCopy();
            for (JsonElement level : levels) {
                JsonArray items = new JsonArray();
                int levelId = level.getAsJsonObject().get("id").getAsInt();
                for (JsonElement item : data.getAsJsonArray(kind)) {
                    JsonElement itemLevel = item.getAsJsonObject().get("level_id");
                    if (itemLevel != null && itemLevel.getAsInt() == levelId) {
                        items.add(s.withFiles(seen(s, user, kind, item.getAsJsonObject().deepCopy())));
                    }
                }
                level.getAsJsonObject().add(kind, items);
            }
            JsonObject result = new JsonObject();
            result.add("levels", levels);
            return result;
        });

        // The items (and levels) whose ids the body names.
        s.post(base, call -> {
            int user = s.requireUser(call);
            JsonObject body = body(call.body);
            JsonObject result = new JsonObject();
            result.add("levels", byIds(data.getAsJsonArray(levelsKey), body.get("levels")));
            JsonArray items = byIds(data.getAsJsonArray(kind), body.get(kind));
            items.forEach(item -> s.withFiles(seen(s, user, kind, item.getAsJsonObject())));
            result.add(kind, items);
            return result;
        });

        s.get(base + "/updates", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("levels", updates(data.getAsJsonArray(levelsKey), new JsonArray()));
            result.add(kind, updates(data.getAsJsonArray(kind), statistics(data, kind, s.requireUser(call))));
            return result;
        });

        s.get(base + "/statistic", call -> {
            JsonObject result = new JsonObject();
            result.add(kind, everyItem(data.getAsJsonArray(kind), statistics(data, kind, s.requireUser(call)), false));
            return result;
        });

        s.post(base + "/statistic", call -> {
            JsonObject result = new JsonObject();
            result.add(kind, byIds(everyItem(data.getAsJsonArray(kind), statistics(data, kind, s.requireUser(call)), false), body(call.body).get("items")));
            return result;
        });

        // Keeps each sent statistic (replacing the user's earlier one of the same item) and answers
        // with the server time it was stored at; an item the seed doesn't hold is refused.
        s.post(base + "/update-statistic", call -> {
            JsonArray stored = statistics(data, kind, s.requireUser(call));
            JsonElement sent = body(call.body).get(kind);
            if (sent == null || !sent.isJsonArray()) {
                throw new ApiError(1001, "No statistic sent");
            }
            JsonArray answer = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement element : sent.getAsJsonArray()) {
                JsonObject statistic = element.getAsJsonObject().deepCopy();
                int id = statistic.get("id").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                if (find(data.getAsJsonArray(kind), id) == null) {
                    item.addProperty("error", true);
                } else {
                    JsonObject old = find(stored, id);
                    if (old != null) {
                        stored.remove(old);
                    }
                    statistic.addProperty("timestamp", now);
                    stored.add(statistic);
                    JsonObject success = new JsonObject();
                    success.addProperty("timestamp", now);
                    item.addProperty("error", false);
                    item.add("success", success);
                }
                answer.add(item);
            }
            return answer;
        });
    }

    /**
     * A statistic for every item of the seed: the user's stored one, or an untouched one (no
     * attempt yet) for an item the user has not taken.
     */
    private static JsonArray everyItem(JsonArray items, JsonArray stored, boolean competency) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            int id = element.getAsJsonObject().get("id").getAsInt();
            JsonObject statistic = find(stored, id);
            if (statistic == null) {
                statistic = new JsonObject();
                statistic.addProperty("id", id);
                statistic.addProperty("completed", 0);
                statistic.addProperty("current_turn", 0);
                statistic.addProperty("timestamp", 0);
                statistic.addProperty("start_time", 0);
                statistic.add("user_results", new JsonArray());
                if (competency) {
                    statistic.addProperty("completed_date", 0);
                    statistic.addProperty("completed_current_turns", 0);
                    statistic.addProperty("percent", 0);
                    statistic.add("competencies", new JsonArray());
                } else {
                    statistic.addProperty("complete_date", 0);
                    statistic.addProperty("user_scores", 0);
                    statistic.addProperty("is_checking", 0);
                }
            }
            result.add(statistic.deepCopy());
        }
        return result;
    }

    private static JsonObject body(JsonElement body) {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** The user's stored statistics of a kind, created empty on first use. */
    private static JsonArray statistics(JsonObject data, String kind, int user) {
        JsonObject all = data.getAsJsonObject("statistic");
        JsonObject ofKind = all.has(kind) ? all.getAsJsonObject(kind) : new JsonObject();
        all.add(kind, ofKind);
        String key = String.valueOf(user);
        if (!ofKind.has(key)) {
            ofKind.add(key, new JsonArray());
        }
        return ofKind.getAsJsonArray(key);
    }

    private static JsonArray byIds(JsonArray items, JsonElement ids) {
        Set<Integer> wanted = new HashSet<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                wanted.add(id.getAsInt());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (wanted.contains(item.getAsJsonObject().get("id").getAsInt())) {
                result.add(item.deepCopy());
            }
        }
        return result;
    }

    /** The update marks of items: id, updated_at, availability and the time of the user's statistic of it. */
    private static JsonArray updates(JsonArray items, JsonArray stored) {
        JsonArray result = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject update = new JsonObject();
            update.add("id", item.get("id"));
            update.add("updated_at", item.get("updated_at"));
            JsonObject statistic = find(stored, item.get("id").getAsInt());
            update.addProperty("timestamp", statistic != null && statistic.has("timestamp") ? statistic.get("timestamp").getAsLong() : 0);
            update.addProperty("is_available", item.has("is_available") ? item.get("is_available").getAsInt() : 1);
            result.add(update);
        }
        return result;
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement element : items) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
