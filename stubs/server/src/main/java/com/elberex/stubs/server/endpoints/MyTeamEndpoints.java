package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in: the "my team" calls of a manager (the team and its sub-teams, an employee's details,
 * materials and answers, the materials tab with statuses (counted from the attempts) and attempts, the manager's
 * review of task answers, the people filter with groups and saved filters, and the team reports). Seed:
 * stubserver/myteam.json.
 * Employees carry "manager_id" (whose team they are in) and "group_ids"; the manager is the logged-in user unless
 * a manager_id is asked for. Reviews, removed comments and saved filters are kept in the seed and read back. An
 * employee's chief is the manager (a user of the auth seed), the favourite flag the viewer's favourites (core_data).
 */
public class MyTeamEndpoints implements Endpoints {

    private static final int PER_PAGE = 20;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("myteam");
        // the seed tells how many days ago each employee was last seen, stamped here on the clock
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            employee.addProperty("last_active", now - employee.get("last_active_days_ago").getAsLong() * 86400);
        }

        s.get("myteam/employees", call -> {
            int managerId = managerId(s, call);
            synchronized (data) {
                return team(data, managerId, null);
            }
        });
        s.get("myteam/employees/{id}/info", call -> {
            int viewer = s.requireUser(call);
            synchronized (data) {
                // the chief is the employee's manager, as the auth seed holds that user
                JsonObject manager = s.seed("auth").getAsJsonObject("users")
                        .getAsJsonObject(employee(data, call.intParam("id")).get("manager_id").getAsString());
                JsonObject info = byKey(data, "employee_info", call.param("id")).deepCopy();
                JsonObject chief = new JsonObject();
                chief.addProperty("name", manager.get("first_name").getAsString() + " " + manager.get("last_name").getAsString());
                chief.add("email", manager.get("email"));
                chief.add("phone", manager.get("phone"));
                info.getAsJsonObject("profile").add("chief", chief);
                // a favourite is one the viewer keeps through the favourites calls (seed core_data)
                JsonElement favorites = s.seed("core_data").getAsJsonObject("favorites").get(String.valueOf(viewer));
                boolean favorite = false;
                for (JsonElement f : favorites == null ? new JsonArray() : favorites.getAsJsonArray()) {
                    favorite |= "team".equals(f.getAsJsonObject().get("entity_type").getAsString())
                            && f.getAsJsonObject().get("entity_id").getAsInt() == call.intParam("id");
                }
                info.addProperty("is_favorite", favorite ? 1 : 0);
                // the badges are the awards the badge calls keep (seed core_screens), with their categories
                JsonObject badges = CoreScreensEndpoints.userBadges(s.seed("core_screens"), call.intParam("id"), viewer);
                info.add("badges", badges.get("badges"));
                info.add("categories", badges.get("categories"));
                return info;
            }
        });
        s.get("myteam/employees/{id}/materials", call -> {
            s.requireUser(call);
            synchronized (data) {
                JsonObject answer = new JsonObject();
                answer.add("user", employee(data, call.intParam("id")));
                answer.add("materials", data.getAsJsonObject("employee_materials").has(call.param("id"))
                        ? data.getAsJsonObject("employee_materials").get(call.param("id")) : new JsonArray());
                return answer;
            }
        });
        s.get("myteam/employees/assigned", call -> {
            int managerId = managerId(s, call);
            synchronized (data) {
                JsonObject answer = new JsonObject();
                answer.add("users", team(data, managerId, null));
                answer.add("meta", meta(1));
                return answer;
            }
        });
        s.get("myteam/modules", call -> {
            s.requireUser(call);
            return data.get("modules");
        });
        s.get("myteam/materials", call -> {
            int userId = s.requireUser(call);
            String search = call.query.getOrDefault("search", "").toLowerCase();
            JsonArray found = new JsonArray();
            synchronized (data) {
                // the filter the manager saved for this type of material narrows the list by category and assigned user
                JsonObject filter = savedFilter(data, userId, "team_materials_" + call.query.getOrDefault("type", ""));
                for (JsonElement e : data.getAsJsonArray("materials")) {
                    JsonObject m = e.getAsJsonObject();
                    if (!chosen(filter, "category_ids", m.get("category_id")) || !chosen(filter, "user_ids", m.get("user_ids"))) continue;
                    if (call.query.containsKey("module_id")
                            && m.get("moduleId").getAsInt() != Integer.parseInt(call.query.get("module_id"))) continue;
                    if (call.query.containsKey("type") && !call.query.get("type").isEmpty()
                            && !call.query.get("type").contains(m.get("type").getAsString())) continue;
                    if (!m.get("name").getAsString().toLowerCase().contains(search)) continue;
                    // the progress of each status is its users, as the material's statuses count them
                    JsonObject material = m.deepCopy();
                    for (Map.Entry<String, JsonElement> status : statuses(data, m.get("type").getAsString(), m.get("id").getAsInt(), filter).entrySet()) {
                        material.getAsJsonObject("progress").add(status.getKey(), status.getValue().getAsJsonObject().get("users"));
                    }
                    found.add(material);
                }
            }
            return page(found, call.query.containsKey("page") ? Integer.parseInt(call.query.get("page")) : 1);
        });
        s.get("myteam/materials/categories", call -> {
            s.requireUser(call);
            JsonObject answer = new JsonObject();
            answer.add("categories", data.get("categories"));
            answer.add("meta", meta(1));
            return answer;
        });
        s.get("myteam/{type}/{id}/statuses", call -> {
            int userId = s.requireUser(call);
            synchronized (data) {
                JsonObject answer = new JsonObject();
                answer.add("statuses", statuses(data, call.param("type"), call.intParam("id"), savedFilter(data, userId, "team_materials_" + call.param("type"))));
                return answer;
            }
        });
        s.get("myteam/{type}/{id}/employees", call -> {
            s.requireUser(call);
            synchronized (data) {
                return employees(data, call.param("type") + "/" + call.param("id"), call.query.get("status"));
            }
        });
        s.get("myteam/{type}/attempts", call -> {
            int userId = s.requireUser(call);
            JsonArray found = new JsonArray();
            synchronized (data) {
                // the filter saved for this type of material narrows the attempts by the task's category and the user
                JsonObject filter = savedFilter(data, userId, "team_materials_" + call.param("type"));
                for (JsonElement e : data.getAsJsonArray("attempts")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("type").getAsString().equals(call.param("type"))) continue;
                    if (!chosen(filter, "user_ids", a.getAsJsonObject("user").get("id"))
                            || !chosen(filter, "category_ids", material(data, a.get("type").getAsString(), a.get("task_id").getAsInt()).get("category_id"))) continue;
                    if (call.query.containsKey("material_id")
                            && a.get("task_id").getAsInt() != Integer.parseInt(call.query.get("material_id"))) continue;
                    String status = call.query.getOrDefault("status", "");
                    if (!status.isEmpty() && !status.equals(a.get("status").getAsString())) continue;
                    if ("1".equals(call.query.get("check_required_by_manager"))
                            && !"checking".equals(a.get("status").getAsString())) continue;
                    String search = call.query.getOrDefault("search", "").toLowerCase();
                    if (!a.getAsJsonObject("user").get("first_name").getAsString().toLowerCase().contains(search)
                            && !a.get("task_name").getAsString().toLowerCase().contains(search)) continue;
                    found.add(a);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("attempts", found);
            answer.add("meta", meta(1));
            answer.getAsJsonObject("meta").getAsJsonObject("pagination").addProperty("total_count", found.size());
            return answer;
        });
        s.get("myteam/widgets/tasks/review-required-widget", call -> {
            s.requireUser(call);
            int count = 0;
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("attempts")) {
                    if ("checking".equals(e.getAsJsonObject().get("status").getAsString())) count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("answers_check_required_count", count);
            return answer;
        });
        s.get("myteam/{type}/{id}/employees/{user}/answers", call -> {
            s.requireUser(call);
            synchronized (data) {
                if (call.param("type").equals("tasks")) {
                    // a task's answers are the employee's attempts at it, with their fields and comments
                    JsonArray answers = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("attempts")) {
                        JsonObject a = e.getAsJsonObject();
                        if (a.get("task_id").getAsInt() == call.intParam("id")
                                && a.getAsJsonObject("user").get("id").getAsInt() == call.intParam("user")) answers.add(a);
                    }
                    return answers;
                }
                String key = call.param("type") + "/" + call.param("id") + "/" + call.param("user");
                if (!data.getAsJsonObject("answers").has(key)) throw new ApiError(5410, "No answers");
                return data.getAsJsonObject("answers").get(key);
            }
        });
        s.post("myteam/{type}/answer/{id}/update", call -> {
            int managerId = s.requireUser(call);
            JsonObject review = call.body.getAsJsonObject();
            synchronized (data) {
                JsonObject attempt = attempt(data, call.intParam("id"));
                // the attempt is kept under the regular name of the task's status the review names (accepted: completed)
                JsonObject statuses = byKey(data, "statuses", call.param("type") + "/" + attempt.get("task_id").getAsString()).getAsJsonObject("statuses");
                String word = review.get("status").getAsString();
                attempt.add("status", statuses.has(word) ? statuses.getAsJsonObject(word).get("regular_name") : review.get("status"));
                attempt.add("comment", review.get("comment"));
                attempt.addProperty("checked_by_user_id", managerId);
                attempt.add("reviewer", reviewer(s, managerId));
                // each field's new comment is kept under the field, with the reviewer and a new id
                for (JsonElement f : review.getAsJsonArray("fields")) {
                    JsonObject field = field(attempt, f.getAsJsonObject().get("id").getAsInt());
                    for (JsonElement c : f.getAsJsonObject().getAsJsonArray("reviewer_comments")) {
                        JsonElement text = c.getAsJsonObject().get("text");
                        if (text == null || text.isJsonNull() || text.getAsString().isEmpty()) continue;
                        JsonObject comment = new JsonObject();
                        comment.addProperty("id", data.get("next_comment_id").getAsInt());
                        data.addProperty("next_comment_id", comment.get("id").getAsInt() + 1);
                        comment.add("user", reviewer(s, managerId));
                        comment.add("text", text);
                        comment.addProperty("send_time", System.currentTimeMillis() / 1000);
                        field.getAsJsonArray("reviewer_comments").add(comment);
                    }
                }
            }
            return true;
        });
        s.delete("myteam/{type}/answer/{id}/delete-comment/{comment}", call -> {
            s.requireUser(call);
            synchronized (data) {
                JsonObject attempt = attempt(data, call.intParam("id"));
                for (JsonElement f : attempt.getAsJsonArray("fields")) {
                    JsonArray comments = f.getAsJsonObject().getAsJsonArray("reviewer_comments");
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getAsJsonObject().get("id").getAsInt() == call.intParam("comment")) {
                            comments.remove(i);
                            return true;
                        }
                    }
                }
            }
            throw new ApiError(2002, "Comment not found");
        });
        s.get("myteam/employee/{user}/progress/learning_track/{id}", call -> {
            s.requireUser(call);
            synchronized (data) {
                return byKey(data, "tracks", call.param("user") + "/" + call.param("id"));
            }
        });
        s.get("myteam/employee/{user}/progress/learning_program/{id}", call -> {
            s.requireUser(call);
            synchronized (data) {
                return byKey(data, "programs", call.param("user") + "/" + call.param("id"));
            }
        });
        s.get("myteam/employee/{user}/progress/learning_program/{id}/material/{material}", call -> {
            s.requireUser(call);
            synchronized (data) {
                return byKey(data, "program_materials",
                        call.param("user") + "/" + call.param("id") + "/" + call.param("material"));
            }
        });

        // the people filter
        s.get("myteam/filters", call -> {
            s.requireUser(call);
            return data.get("filters");
        });
        s.get("groups/root-groups", call -> {
            s.requireUser(call);
            JsonObject answer = new JsonObject();
            answer.add("groups", children(data, null));
            answer.add("meta", meta(1));
            return answer;
        });
        s.post("myteam/groups", call -> {
            s.requireUser(call);
            JsonElement root = call.body.getAsJsonObject().get("root_id");
            Integer rootId = root == null || root.isJsonNull() ? null : root.getAsInt();
            JsonObject answer = new JsonObject();
            answer.add("groups", children(data, rootId));
            answer.add("root_group", rootId == null ? null : group(data, rootId));
            answer.add("meta", meta(1));
            return answer;
        });
        s.get("myteam/employees/groups", call -> {
            s.requireUser(call);
            String parent = call.query.get("group_id");
            JsonArray groups = children(data, parent == null ? null : Integer.parseInt(parent));
            JsonObject answer = new JsonObject();
            answer.add("groups", groups);
            answer.add("meta", meta(1));
            return answer;
        });
        s.post("myteam/employees/form-answers", call -> {
            // the answers the team gave to the questions asked for, each once, those holding the search
            int managerId = managerId(s, call);
            JsonObject body = call.body.getAsJsonObject();
            String search = body.has("search") ? body.get("search").getAsString().toLowerCase() : "";
            JsonArray answers = new JsonArray();
            synchronized (data) {
                for (JsonElement e : team(data, managerId, null)) {
                    for (JsonElement a : e.getAsJsonObject().getAsJsonArray("form_answers")) {
                        JsonObject given = a.getAsJsonObject();
                        if (body.has("question_ids") && !body.getAsJsonArray("question_ids").contains(given.get("form_question_id"))) continue;
                        if (given.get("value").getAsString().toLowerCase().contains(search) && !answers.contains(given)) answers.add(given);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("answers", answers);
            answer.add("meta", meta(1));
            return answer;
        });
        s.post("myteam/employees/filter", call -> {
            int managerId = managerId(s, call);
            JsonObject answer = new JsonObject();
            synchronized (data) {
                answer.add("users", team(data, managerId, call.body));
            }
            answer.add("meta", meta(1));
            return answer;
        });
        s.post("myteam/employees/filter/count", call -> {
            int managerId = managerId(s, call);
            JsonObject answer = new JsonObject();
            synchronized (data) {
                answer.addProperty("users_count", team(data, managerId, call.body).size());
            }
            return answer;
        });
        s.get("myteam/user-filters", call -> {
            int userId = s.requireUser(call);
            JsonArray items = new JsonArray();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("user_filters")) {
                    JsonObject f = e.getAsJsonObject();
                    String name = call.query.get("name");
                    if (f.get("user_id").getAsInt() == userId && (name == null || f.get("name").getAsString().equals(name))) {
                        items.add(f);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        s.post("myteam/user-filters/save", call -> {
            int userId = s.requireUser(call);
            JsonObject filter = call.body.getAsJsonObject().deepCopy();
            filter.addProperty("user_id", userId);
            // an employee's materials show the module their list was opened for, so that filter keeps no module choice
            if (filter.has("value") && filter.get("value").isJsonObject() && "team_user_materials".equals(filter.get("name").getAsString())) {
                filter.getAsJsonObject("value").remove("types");
                filter.getAsJsonObject("value").remove("module_ids");
            }
            synchronized (data) {
                JsonArray filters = data.getAsJsonArray("user_filters");
                for (int i = filters.size() - 1; i >= 0; i--) {
                    JsonObject f = filters.get(i).getAsJsonObject();
                    if (f.get("user_id").getAsInt() == userId && f.get("name").equals(filter.get("name"))) filters.remove(i);
                }
                filters.add(filter);
            }
            JsonObject answer = new JsonObject();
            answer.add("filter", filter);
            return answer;
        });

        // reports
        // the widgets, each with the share its report works out
        s.get("myteam/reports", call -> {
            int viewer = s.requireUser(call);
            synchronized (data) {
                JsonObject answer = data.getAsJsonObject("reports").getAsJsonObject("list").deepCopy();
                JsonObject materials = materialsPassing(data, null, null, savedFilter(data, viewer, "team_report_materials_passing")).getAsJsonObject("materials");
                for (JsonElement e : answer.getAsJsonArray("reports")) {
                    JsonObject report = e.getAsJsonObject();
                    if (report.get("type").getAsString().equals("materials_passing")) report.add("percent", materials.get("success_percent"));
                    if (report.get("type").getAsString().equals("tests_average_passing")) report.add("percent", averagePassing(data, savedFilter(data, viewer, "team_report_tests_average_passing")).get("percent"));
                    if (report.get("type").getAsString().equals("users_activity")) {
                        JsonObject activity = usersActivity(s, data, managerId(s, call), viewer);
                        int active = activity.getAsJsonArray("active_users").size();
                        int all = active + activity.getAsJsonArray("not_active_users").size();
                        report.addProperty("percent", all == 0 ? 0 : Math.round(100f * active / all));
                    }
                }
                return answer;
            }
        });
        s.get("myteam/reports/materials_passing", call -> {
            int viewer = s.requireUser(call);
            synchronized (data) {
                return materialsPassing(data, call.query.get("material_type"), call.query.get("module_id"), savedFilter(data, viewer, "team_report_materials_passing"));
            }
        });
        s.get("myteam/reports/tests_average_passing", call -> {
            int viewer = s.requireUser(call);
            synchronized (data) {
                return averagePassing(data, savedFilter(data, viewer, "team_report_tests_average_passing"));
            }
        });
        s.get("myteam/reports/users_activity", call -> {
            int managerId = managerId(s, call);
            synchronized (data) {
                return usersActivity(s, data, managerId, s.requireUser(call));
            }
        });
        s.get("myteam/reports/tests_scores", call -> {
            s.requireUser(call);
            return data.getAsJsonObject("reports").get("tests_scores");
        });
    }

    /** The manager whose team is asked for: the manager_id query, else the logged-in user. */
    private static int managerId(StubServer s, StubServer.Call call) {
        int userId = s.requireUser(call);
        String managerId = call.query.get("manager_id");
        return managerId == null || managerId.isEmpty() || managerId.equals("-1") ? userId : Integer.parseInt(managerId);
    }

    /** The value of a user's saved filter with this name, or null. */
    private static JsonObject savedFilter(JsonObject data, int userId, String name) {
        for (JsonElement e : data.getAsJsonArray("user_filters")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsInt() == userId && f.get("name").getAsString().equals(name) && f.has("value")
                    && f.get("value").isJsonObject()) {
                return f.getAsJsonObject("value");
            }
        }
        return null;
    }

    /** Whether a value (an id or a list of ids) has an id the filter's list chose; a filter choosing none lets all through. */
    private static boolean chosen(JsonObject filter, String list, JsonElement value) {
        if (filter == null || !filter.has(list) || filter.getAsJsonArray(list).size() == 0) return true;
        if (value == null || value.isJsonNull()) return false;
        JsonArray ids = value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
        if (!value.isJsonArray()) ids.add(value);
        for (JsonElement id : ids) {
            if (filter.getAsJsonArray(list).contains(id)) return true;
        }
        return false;
    }

    /** Whether a material is in a module a report filter chose, by its id or (tests, events, interviews) by its type; choosing none lets all through. */
    private static boolean inModules(JsonObject filter, JsonObject m) {
        boolean anyId = chosen(filter, "module_ids", null), anyType = chosen(filter, "types", null);
        return anyId && anyType || !anyId && chosen(filter, "module_ids", m.get("moduleId")) || !anyType && chosen(filter, "types", m.get("type"));
    }

    /** The employees of a manager; with a filter body, only those in one of its groups who gave one of its answers to each of its questions. */
    private static JsonArray team(JsonObject data, int managerId, JsonElement filterBody) {
        Set<Integer> groups = selectedGroups(filterBody);
        JsonArray team = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (employee.get("manager_id").getAsInt() != managerId || !answered(employee, filterBody)) continue;
            if (groups != null && !groups.isEmpty()) {
                boolean inGroup = false;
                for (JsonElement g : employee.getAsJsonArray("group_ids")) inGroup |= groups.contains(g.getAsInt());
                if (!inGroup) continue;
            }
            team.add(employee);
        }
        return team;
    }

    /** Whether the employee gave one of the ticked answers to each question of a filter body: {"filter": {"forms": [{"id", "answers": [..]}]}}. */
    private static boolean answered(JsonObject employee, JsonElement body) {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("filter")) return true;
        JsonObject filter = body.getAsJsonObject().getAsJsonObject("filter");
        if (!filter.has("forms")) return true;
        for (JsonElement f : filter.getAsJsonArray("forms")) {
            JsonObject form = f.getAsJsonObject();
            boolean found = false;
            for (JsonElement a : employee.getAsJsonArray("form_answers")) {
                JsonObject answer = a.getAsJsonObject();
                found |= answer.get("form_question_id").equals(form.get("id")) && form.getAsJsonArray("answers").contains(answer.get("value"));
            }
            if (!found) return false;
        }
        return true;
    }

    /** The group ids checked in a filter body: {"filter": {"groups": [{"root_id", "ids": [..]}]}}. */
    private static Set<Integer> selectedGroups(JsonElement body) {
        Set<Integer> ids = new HashSet<>();
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("filter")) return ids;
        JsonObject filter = body.getAsJsonObject().getAsJsonObject("filter");
        if (!filter.has("groups")) return ids;
        for (JsonElement g : filter.getAsJsonArray("groups")) {
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("ids")) ids.add(id.getAsInt());
        }
        return ids;
    }

    /**
     * A material's statuses (seed "statuses"), each with the users and attempts of the list it opens: not started the
     * employees not started, the others the stored attempts under the status' regular name; of the users a saved filter chose.
     */
    private static JsonObject statuses(JsonObject data, String type, int id, JsonObject filter) {
        JsonObject statuses = byKey(data, "statuses", type + "/" + id).getAsJsonObject("statuses").deepCopy();
        for (JsonElement e : statuses.asMap().values()) {
            JsonObject status = e.getAsJsonObject();
            Set<Integer> users = new HashSet<>();
            int attempts = 0;
            if (status.get("regular_name").getAsString().equals("not_started")) {
                for (JsonElement u : employees(data, type + "/" + id, "not_started").getAsJsonArray("users")) {
                    if (chosen(filter, "user_ids", u.getAsJsonObject().get("id"))) users.add(u.getAsJsonObject().get("id").getAsInt());
                }
            }
            for (JsonElement a : data.getAsJsonArray("attempts")) {
                JsonObject attempt = a.getAsJsonObject();
                if (!attempt.get("type").getAsString().equals(type) || attempt.get("task_id").getAsInt() != id
                        || !attempt.get("status").equals(status.get("regular_name"))
                        || !chosen(filter, "user_ids", attempt.getAsJsonObject("user").get("id"))) continue;
                attempts++;
                users.add(attempt.getAsJsonObject("user").get("id").getAsInt());
            }
            status.addProperty("users", users.size());
            status.addProperty("attempts", attempts);
        }
        return statuses;
    }

    /** A material's employees (seed "material_employees"), with a status only those whose progress is in it. */
    private static JsonObject employees(JsonObject data, String key, String status) {
        JsonObject details = byKey(data, "material_employees", key);
        if (status == null) return details;
        JsonArray users = new JsonArray();
        for (JsonElement u : details.getAsJsonArray("users")) {
            JsonObject progress = u.getAsJsonObject().getAsJsonObject("progress");
            if (progress != null && status.equals(progress.get("status").getAsString())) users.add(u);
        }
        JsonObject answer = details.deepCopy();
        answer.add("users", users);
        return answer;
    }

    private static JsonObject employee(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(13001, "User not found");
    }

    private static JsonObject attempt(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("attempts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(2002, "Answer not found");
    }

    /** The material of the materials list with this type and id, or an empty one. */
    private static JsonObject material(JsonObject data, String type, int id) {
        for (JsonElement e : data.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsString().equals(type) && m.get("id").getAsInt() == id) return m;
        }
        return new JsonObject();
    }

    private static JsonObject field(JsonObject attempt, int id) {
        for (JsonElement e : attempt.getAsJsonArray("fields")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(2002, "Field not found");
    }

    /** The reviewer of an answer or a comment: the manager who writes it, named as the auth seed holds that user. */
    private static JsonObject reviewer(StubServer s, int userId) {
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("type", "manager");
        user.addProperty("is_deleted", 0);
        user.addProperty("name", MessagesFeedEndpoints.userName(s, userId));
        return user;
    }

    private static JsonArray children(JsonObject data, Integer parentId) {
        JsonArray children = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonElement parent = e.getAsJsonObject().get("parent_id");
            Integer p = parent == null || parent.isJsonNull() ? null : parent.getAsInt();
            if (parentId == null ? p == null : parentId.equals(p)) children.add(e);
        }
        return children;
    }

    private static JsonObject group(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(2002, "Group not found");
    }

    private static JsonObject byKey(JsonObject data, String table, String key) {
        if (!data.getAsJsonObject(table).has(key)) throw new ApiError(2002, "Not found");
        return data.getAsJsonObject(table).getAsJsonObject(key);
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray part = new JsonArray();
        int from = Math.max(page - 1, 0) * PER_PAGE;
        for (int i = from; i < Math.min(all.size(), from + PER_PAGE); i++) part.add(all.get(i));
        return part;
    }

    /** The materials passing report: each material of the saved filter's modules under every status its team members have, with that status' share. */
    private static JsonObject materialsPassing(JsonObject data, String type, String module, JsonObject filter) {
        String[] statuses = {"success", "fail", "not_started"};
        JsonObject materials = new JsonObject();
        int[] totals = new int[3];
        for (String status : statuses) materials.add(status, new JsonArray());
        for (JsonElement e : data.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(m.get("type").getAsString())) continue;
            if (module != null && !module.isEmpty() && m.get("moduleId").getAsInt() != Integer.parseInt(module)) continue;
            if (!inModules(filter, m)) continue;
            JsonObject progress = m.getAsJsonObject("progress");
            int all = 0;
            for (String status : statuses) all += progress.get(status).getAsInt();
            for (int i = 0; i < statuses.length; i++) {
                int count = progress.get(statuses[i]).getAsInt();
                totals[i] += count;
                if (count == 0) continue;
                JsonObject dto = reportMaterial(m);
                JsonObject amount = new JsonObject();
                for (String status : statuses) amount.add(status, progress.get(status));
                dto.add("progress", amount);
                dto.addProperty("percent", 100f * count / all);
                materials.getAsJsonArray(statuses[i]).add(dto);
            }
        }
        int sum = totals[0] + totals[1] + totals[2];
        for (int i = 0; i < statuses.length; i++) {
            materials.addProperty(statuses[i] + "_percent", sum == 0 ? 0f : 100f * totals[i] / sum);
        }
        JsonObject answer = new JsonObject();
        answer.add("materials", materials);
        return answer;
    }

    /** The tests average passing report: each test of the saved filter's modules with its average result over the team members who took it, and their mean. */
    private static JsonObject averagePassing(JsonObject data, JsonObject filter) {
        JsonArray tests = new JsonArray();
        float sum = 0;
        for (JsonElement e : data.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            String key = "tests/" + m.get("id").getAsInt();
            if (!data.getAsJsonObject("material_employees").has(key) || !inModules(filter, m)) continue;
            float points = 0;
            int taken = 0;
            for (JsonElement u : data.getAsJsonObject("material_employees").getAsJsonObject(key).getAsJsonArray("users")) {
                JsonObject progress = u.getAsJsonObject().getAsJsonObject("progress");
                if (progress.get("status").getAsString().equals("not_started")) continue;
                points += progress.get("percent").getAsFloat();
                taken++;
            }
            if (taken == 0) continue;
            JsonObject dto = reportMaterial(m);
            dto.addProperty("percent", points / taken);
            tests.add(dto);
            sum += points / taken;
        }
        JsonObject answer = new JsonObject();
        answer.add("materials", tests);
        answer.addProperty("percent", tests.size() == 0 ? 0f : sum / tests.size());
        return answer;
    }

    /**
     * The users activity report: everyone in the manager's team and its sub-teams, active when last seen (the time the
     * app last sent for that user, else the seed's) within the days of the viewer's saved report filter, else 30.
     */
    private static JsonObject usersActivity(StubServer s, JsonObject data, int managerId, int viewer) {
        JsonObject filter = savedFilter(data, viewer, "team_report_user_activity");
        int days = filter != null && filter.has("count_days") ? filter.get("count_days").getAsInt() : 30;
        long since = System.currentTimeMillis() / 1000 - days * 86400L;
        JsonObject seen = s.seed("start").getAsJsonObject("last_active");
        JsonArray active = new JsonArray();
        JsonArray notActive = new JsonArray();
        for (JsonElement e : team(data, managerId, null)) {
            JsonObject employee = e.getAsJsonObject();
            JsonObject user = new JsonObject();
            for (String field : new String[]{"id", "name", "image", "last_active"}) user.add(field, employee.get(field));
            String id = employee.get("id").getAsString();
            // the app sends its time in milliseconds
            if (seen.has(id)) user.addProperty("last_active", seen.get(id).getAsLong() / 1000);
            (user.get("last_active").getAsLong() >= since ? active : notActive).add(user);
            JsonObject subTeam = usersActivity(s, data, employee.get("id").getAsInt(), viewer);
            active.addAll(subTeam.getAsJsonArray("active_users"));
            notActive.addAll(subTeam.getAsJsonArray("not_active_users"));
        }
        JsonObject answer = new JsonObject();
        answer.add("active_users", active);
        answer.add("not_active_users", notActive);
        return answer;
    }

    /** A material as the reports list it. */
    private static JsonObject reportMaterial(JsonObject m) {
        JsonObject dto = new JsonObject();
        for (String field : new String[]{"id", "name", "type", "image", "image_wide"}) dto.add(field, m.get(field));
        dto.add("module_id", m.get("moduleId"));
        dto.add("module_name", m.get("moduleName"));
        return dto;
    }

    private static JsonObject meta(int pagesCount) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("pages_count", pagesCount);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        return meta;
    }
}
