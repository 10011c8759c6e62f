/*
 * Stands in for the backend's sign-in and profile calls, keeping all state in the auth seed
 * object, which every route shares. Routes that change that state hold its lock. Pending codes,
 * failed-login counts and lock-out times live in maps that are reset when the routes are
 * registered, so they start empty on each server start and are never written to the seed file.
 */
package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the auth calls (login by password, SMS, OAuth and registration, the lock-out after
 * wrong passwords, password recovery, the licence and the verification steps after login) and the current user's
 * profile. Seed: stubserver/auth.json.
 * Its "companies" and "domains" join the start seed's, so company 2 offers several login types.
 * Codes sent by SMS or e-mail are random; the stand-in keeps them under "sent_codes" (key: phone, e-mail or login)
 * and, standing in for the SMS and e-mail gateway too, delivers each one as a line on the console.
 * A user who has not accepted the licence gets error 3001 on every call but the licence's own, the sign-in steps
 * (auth/..., verification/...) and the company's configuration.
 */
public class AuthEndpoints implements Endpoints {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("auth");
        JsonObject start = s.seed("start");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("companies").entrySet()) {
            start.getAsJsonObject("companies").add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("domains").entrySet()) {
            start.getAsJsonObject("domains").add(e.getKey(), e.getValue());
        }
        data.add("sent_codes", new JsonObject());
        data.add("failed_logins", new JsonObject());
        data.add("locked_until", new JsonObject());

        // A user who has not accepted the licence is refused (3001) everything but the licence and the sign-in steps.
        s.filter(call -> {
            String path = call.path;
            if (path.equals("license") || path.startsWith("license/") || path.startsWith("auth/")
                    || path.startsWith("verification/") || path.equals("configuration") || path.equals("branding")) {
                return null;
            }
            Integer id = s.userId(call);
            if (id != null && !user(data, id).get("license_accepted").getAsBoolean()) {
                throw new ApiError(3001, "The licence is not accepted");
            }
            return null;
        });

        s.post("auth/login", call -> {
            synchronized (data) {
                JsonObject user = userByLogin(data, call.field("login"), call.field("company_id"));
                if (user == null) throw new ApiError(3004, "Invalid login or password");
                String id = user.get("id").getAsString();
                long lockLeft = data.getAsJsonObject("locked_until").has(id)
                        ? data.getAsJsonObject("locked_until").get(id).getAsLong() - System.currentTimeMillis() : 0;
                if (lockLeft > 0) throw new ApiError(3017, "Login locked", expiresIn(lockLeft));
                if (!user.get("password").getAsString().equals(call.field("password"))) {
                    int failed = data.getAsJsonObject("failed_logins").has(id)
                            ? data.getAsJsonObject("failed_logins").get(id).getAsInt() + 1 : 1;
                    if (failed >= data.get("login_attempts").getAsInt()) {
                        data.getAsJsonObject("failed_logins").remove(id);
                        long lock = data.get("lock_seconds").getAsLong() * 1000;
                        data.getAsJsonObject("locked_until").addProperty(id, System.currentTimeMillis() + lock);
                        throw new ApiError(3017, "Login locked", expiresIn(lock));
                    }
                    data.getAsJsonObject("failed_logins").addProperty(id, failed);
                    throw new ApiError(3004, "Invalid login or password");
                }
                data.getAsJsonObject("failed_logins").remove(id);
                return loginAnswer(s, user);
            }
        });

        s.post("auth/registration", call -> {
            synchronized (data) {
                String company = call.field("company_id");
                JsonObject config = start.getAsJsonObject("companies").getAsJsonObject(String.valueOf(company));
                if (config == null || config.get("registration_settings").isJsonNull()) {
                    throw new ApiError(3014, "Registration is off");
                }
                String login = call.field("login");
                if (login == null || login.isBlank()) throw new ApiError(50014, "Login is required");
                if (userByLogin(data, login, company) != null) throw new ApiError(2007, "Login in use");
                JsonObject users = data.getAsJsonObject("users");
                int id = users.size() + 1;
                while (users.has(String.valueOf(id))) id++;
                JsonObject user = new JsonObject();
                user.addProperty("id", id);
                user.addProperty("company_id", Integer.parseInt(company));
                user.addProperty("login", login);
                user.addProperty("password", "");
                user.addProperty("email", "");
                user.addProperty("phone", "");
                user.addProperty("first_name", "");
                user.addProperty("last_name", "");
                user.addProperty("user_type", 0);
                user.addProperty("verified", 0);
                user.addProperty("license_accepted", false);
                JsonObject needVerify = new JsonObject();
                JsonArray fields = new JsonArray();
                fields.add("first_name");
                fields.add("last_name");
                fields.add("password");
                needVerify.add("user_fields", fields);
                needVerify.add("groups", new JsonArray());
                user.add("need_verify", needVerify);
                users.add(String.valueOf(id), user);
                return loginAnswer(s, user);
            }
        });

        s.post("auth/sms/request", call -> {
            synchronized (data) {
                if (userByPhone(data, call.field("phone"), call.field("company_id")) == null) {
                    throw new ApiError(5003, "Phone not found");
                }
                boolean isNew = sendCode(data, call.field("phone"), call.field("phone"));
                JsonObject answer = codeAnswer(data, isNew);
                answer.addProperty("is_new_code", isNew ? 1 : 0);
                return answer;
            }
        });

        s.post("auth/sms/login", call -> {
            synchronized (data) {
                JsonObject user = userByPhone(data, call.field("phone"), call.field("company_id"));
                if (user == null) throw new ApiError(5003, "Phone not found");
                checkCode(data, call.field("phone"), call.field("code"), 4005);
                return loginAnswer(s, user);
            }
        });

        s.get("auth/oauth/uri", call -> {
            if (!data.getAsJsonObject("oauth_providers").has(call.field("profile_id"))) {
                throw new ApiError(3014, "Unknown identity provider");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("uri", s.url() + "/v1/oauth/authorize?provider=" + call.field("profile_id")
                    + "&redirect_uri=" + URLEncoder.encode(call.field("redirect_uri"), StandardCharsets.UTF_8));
            return answer;
        });

        // The identity provider's page stand-in: it signs the provider's user in at once and goes to the redirect.
        s.get("oauth/authorize", call -> {
            String code;
            synchronized (data) {
                code = newCode();
                data.getAsJsonObject("sent_codes").addProperty("oauth:" + code, call.field("provider"));
            }
            String target = call.field("redirect_uri") + "?code=" + code;
            String page = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target + "\"></head>"
                    + "<body><a href=\"" + target + "\">Continue</a></body></html>";
            return new StubServer.Raw(200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        });

        s.post("auth/oauth", call -> {
            synchronized (data) {
                JsonObject codes = data.getAsJsonObject("sent_codes");
                String key = "oauth:" + call.field("code");
                if (!codes.has(key) || !codes.get(key).getAsString().equals(call.field("id"))) {
                    throw new ApiError(3014, "Sign-in was not confirmed");
                }
                codes.remove(key);
                int userId = data.getAsJsonObject("oauth_providers").getAsJsonObject(call.field("id")).get("user_id").getAsInt();
                return loginAnswer(s, data.getAsJsonObject("users").getAsJsonObject(String.valueOf(userId)));
            }
        });

        s.get("profile", call -> {
            synchronized (data) {
                return profile(user(data, s.requireUser(call)), "1".equals(call.field("withGroups")), data);
            }
        });

        s.get("license", call -> {
            s.requireUser(call);
            JsonObject answer = new JsonObject();
            answer.add("license", data.get("license"));
            return answer;
        });

        s.post("license/accept", call -> {
            synchronized (data) {
                user(data, s.requireUser(call)).addProperty("license_accepted", true);
                return 1;
            }
        });

        s.post("auth/recovery/code", call -> {
            synchronized (data) {
                JsonObject user = userByAny(data, call.field("login"), call.field("company_id"));
                if (user == null) throw new ApiError(3002, "User not found");
                boolean isNew = sendCode(data, "recovery:" + user.get("id").getAsString(), call.field("login"));
                JsonObject answer = codeAnswer(data, isNew);
                answer.addProperty("is_new_code", isNew);
                return answer;
            }
        });

        s.post("auth/recovery/validate", call -> {
            synchronized (data) {
                JsonObject user = userByAny(data, call.field("login"), call.field("company_id"));
                if (user == null) throw new ApiError(3002, "User not found");
                checkRecoveryCode(data, user, call.field("code"));
                return 1;
            }
        });

        s.post("auth/recovery/password", call -> {
            synchronized (data) {
                JsonObject user = userByAny(data, call.field("login"), call.field("company_id"));
                if (user == null) throw new ApiError(3002, "User not found");
                checkRecoveryCode(data, user, call.field("code"));
                String password = checkPassword(s, data, user, call.field("password"));
                user.addProperty("password", password);
                data.getAsJsonObject("sent_codes").remove("recovery:" + user.get("id").getAsString());
                return 1;
            }
        });

        // the live check of the recovery step's new password: the login comes under the key its "type" names
        s.post("recovery/password/validate", call -> {
            synchronized (data) {
                String type = call.field("type");
                JsonObject user = userByAny(data, call.field(type == null ? "login" : type), call.field("company_id"));
                if (user == null) throw new ApiError(3002, "User not found");
                checkRecoveryCode(data, user, call.field("code"));
                JsonObject answer = new JsonObject();
                String password = call.field("password");
                answer.add("validation_result", ProfileEndpoints.checkRules(s, user, password == null ? "" : password));
                return answer;
            }
        });

        s.post("verification/phone", call -> verificationCode(s, data, call, "phone"));
        s.post("verification/email", call -> verificationCode(s, data, call, "email"));
        s.post("verification/phone/code", call -> confirmCode(s, data, call, "phone"));
        s.post("verification/email/code", call -> confirmCode(s, data, call, "email"));

        s.get("verification/groups", call -> {
            s.requireUser(call);
            JsonArray roots = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("groups")) {
                if (g.getAsJsonObject().get("parent_id").isJsonNull()) roots.add(group(data, g.getAsJsonObject(), false));
            }
            return groupsAnswer(roots, null);
        });

        s.get("verification/groups/{id}/children", call -> {
            s.requireUser(call);
            JsonObject parent = groupById(data, call.intParam("id"));
            if (parent == null) throw new ApiError(1007, "Unknown group");
            JsonArray children = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("groups")) {
                JsonElement parentId = g.getAsJsonObject().get("parent_id");
                if (!parentId.isJsonNull() && parentId.getAsInt() == call.intParam("id")) {
                    children.add(group(data, g.getAsJsonObject(), false));
                }
            }
            return groupsAnswer(children, group(data, parent, false));
        });

        s.get("verification/groups/search", call -> {
            s.requireUser(call);
            String query = call.field("query") == null ? "" : call.field("query").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (group.get("root_id").getAsString().equals(call.field("root_id")) && !group.get("parent_id").isJsonNull()
                        && group.get("name").getAsString().toLowerCase().contains(query)) {
                    found.add(group(data, group, true));
                }
            }
            return groupsAnswer(found, null);
        });

        s.get("verification/groups/{id}/route", call -> {
            s.requireUser(call);
            JsonArray route = new JsonArray();
            JsonObject group = groupById(data, call.intParam("id"));
            while (group != null) {
                route.add(group(data, group, false));
                group = group.get("parent_id").isJsonNull() ? null : groupById(data, group.get("parent_id").getAsInt());
            }
            JsonArray ordered = new JsonArray();
            for (int i = route.size() - 1; i >= 0; i--) ordered.add(route.get(i));
            JsonObject answer = new JsonObject();
            answer.add("route", ordered);
            return answer;
        });

        s.post("verification/user-info", call -> {
            synchronized (data) {
                JsonObject user = user(data, s.requireUser(call));
                JsonObject body = call.body.getAsJsonObject();
                JsonObject errors = new JsonObject();
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (e.getKey().equals("groups")) continue;
                    if (e.getValue().getAsString().trim().isEmpty()) errors.addProperty(e.getKey(), "Fill in this field");
                }
                if (errors.size() > 0) throw new ApiError(1007, "Invalid data", errors);
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("groups")) user.addProperty(e.getKey(), e.getValue().getAsString().trim());
                    satisfied(user, "user_fields", new JsonPrimitive(e.getKey()));
                }
                if (body.has("groups")) {
                    user.add("chosen_groups", body.get("groups"));
                    for (String root : body.getAsJsonObject("groups").keySet()) {
                        satisfied(user, "groups", new JsonPrimitive(Integer.parseInt(root)));
                    }
                }
                return 1;
            }
        });

        s.get("verification/form", call -> {
            synchronized (data) {
                JsonObject values = formValues(data, s.requireUser(call));
                JsonObject form = data.getAsJsonObject("form").deepCopy();
                for (JsonObject question : questions(form)) {
                    String id = question.get("id").getAsString();
                    if (values.has(id)) question.add("value", values.get(id));
                }
                return form;
            }
        });

        s.post("verification/form", call -> {
            synchronized (data) {
                JsonObject values = formValues(data, s.requireUser(call));
                JsonObject answers = call.body.getAsJsonObject().getAsJsonObject("answers");
                JsonArray errors = new JsonArray();
                for (JsonObject question : questions(data.getAsJsonObject("form"))) {
                    String id = question.get("id").getAsString();
                    if (answers == null || !answers.has(id) || answers.get(id).getAsString().isBlank()) {
                        JsonObject error = new JsonObject();
                        error.addProperty("id", Integer.parseInt(id));
                        error.addProperty("code", 1007);
                        error.addProperty("message", "Answer this question");
                        errors.add(error);
                    }
                }
                if (errors.size() > 0) throw new ApiError(1007, "Invalid data", errors);
                for (Map.Entry<String, JsonElement> e : answers.entrySet()) values.add(e.getKey(), e.getValue());
                satisfied(user(data, s.requireUser(call)), "user_fields", new JsonPrimitive("form"));
                return 1;
            }
        });

        s.get("verification/form/{id}/answers", call -> {
            s.requireUser(call);
            JsonArray all = data.getAsJsonObject("form_answers").getAsJsonArray(call.param("id"));
            if (all == null) throw new ApiError(1007, "Unknown question");
            String query = call.field("query") == null ? "" : call.field("query").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement a : all) {
                if (a.getAsJsonObject().get("value").getAsString().toLowerCase().contains(query)) found.add(a);
            }
            JsonObject answer = new JsonObject();
            answer.add("available_answers", found);
            answer.add("meta", meta(1, 1));
            return answer;
        });

        s.post("verification/password", call -> {
            synchronized (data) {
                JsonObject user = user(data, s.requireUser(call));
                user.addProperty("password", checkPassword(s, data, user, call.field("password")));
                satisfied(user, "user_fields", new JsonPrimitive("password"));
                return 1;
            }
        });
    }

    private Object verificationCode(StubServer s, JsonObject data, StubServer.Call call, String type) {
        synchronized (data) {
            int userId = s.requireUser(call);
            String address = call.field(type);
            if (address == null || address.isBlank()) throw new ApiError(type.equals("phone") ? 5001 : 5002, "Invalid " + type);
            for (JsonElement u : data.getAsJsonObject("users").asMap().values()) {
                JsonObject other = u.getAsJsonObject();
                if (other.get("id").getAsInt() != userId && address.equalsIgnoreCase(other.get(type).getAsString())) {
                    throw new ApiError(type.equals("phone") ? 4007 : 4008, type + " is in use");
                }
            }
            user(data, userId).addProperty("pending_" + type, address);
            boolean isNew = sendCode(data, address, address);
            JsonObject answer = codeAnswer(data, isNew);
            answer.addProperty("is_new_code", isNew);
            return answer;
        }
    }

    private Object confirmCode(StubServer s, JsonObject data, StubServer.Call call, String type) {
        synchronized (data) {
            JsonObject user = user(data, s.requireUser(call));
            if (!user.has("pending_" + type)) throw new ApiError(4006, "No code was sent");
            String address = user.get("pending_" + type).getAsString();
            checkCode(data, address, call.field("code"), 4005);
            user.addProperty(type, address);
            user.remove("pending_" + type);
            satisfied(user, "user_fields", new JsonPrimitive(type));
            return 1;
        }
    }

    private JsonObject loginAnswer(StubServer s, JsonObject user) {
        JsonObject answer = s.login(user.get("id").getAsInt());
        answer.add("profile", profile(user, false, s.seed("auth")));
        JsonObject state = new JsonObject();
        state.addProperty("has_blocked_messages", CoreDataEndpoints.hasBlockedMessages(s, user.get("id").getAsInt()));
        answer.add("user_state", state);
        return answer;
    }

    /**
     * The user as the login answer and the profile call send it; with groups, the chosen group chains; with the answers
     * the user gave at the questionnaire step (verification/form), each under its question's id, name and order.
     */
    private static JsonObject profile(JsonObject user, boolean withGroups, JsonObject data) {
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"id", "login", "email", "phone", "first_name", "last_name", "user_type", "verified"}) {
            profile.add(key, user.get(key));
        }
        profile.add("avatar", user.has("avatar") ? user.get("avatar") : null);
        profile.addProperty("is_need_license_agree", user.get("license_accepted").getAsBoolean() ? 0 : 1);
        profile.add("need_verify", user.get("need_verify"));
        JsonArray groups = new JsonArray();
        if (withGroups && user.has("chosen_groups")) {
            for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("chosen_groups").entrySet()) {
                JsonObject chain = null;
                JsonObject group = groupById(data, e.getValue().getAsInt());
                while (group != null) {
                    JsonObject link = new JsonObject();
                    link.add("id", group.get("id"));
                    link.add("name", group.get("name"));
                    link.add("child", chain);
                    chain = link;
                    group = group.get("parent_id").isJsonNull() ? null : groupById(data, group.get("parent_id").getAsInt());
                }
                groups.add(chain);
            }
        }
        profile.add("groups", groups);
        JsonObject values = formValues(data, user.get("id").getAsInt());
        JsonArray answers = new JsonArray();
        for (JsonObject question : questions(data.getAsJsonObject("form"))) {
            if (!values.has(question.get("id").getAsString())) continue;
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"id", "name", "order"}) answer.add(key, question.get(key));
            answer.add("answer", values.get(question.get("id").getAsString()));
            answers.add(answer);
        }
        profile.add("form_answers", answers);
        profile.addProperty("require_access_code", 0);
        profile.addProperty("allow_skip_material", 0);
        profile.add("chief", null);
        return profile;
    }

    /** Takes what a verification step satisfied out of the user's need_verify, so a later sign-in asks only what is still needed. */
    private static void satisfied(JsonObject user, String list, JsonPrimitive item) {
        if (user.get("need_verify").isJsonObject()) user.getAsJsonObject("need_verify").getAsJsonArray(list).remove(item);
    }

    private static JsonObject user(JsonObject data, int id) {
        return data.getAsJsonObject("users").getAsJsonObject(String.valueOf(id));
    }

    private static JsonObject find(JsonObject data, String key, String value, String company) {
        if (value == null || value.isBlank()) return null;
        for (JsonElement u : data.getAsJsonObject("users").asMap().values()) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("company_id").getAsString().equals(company) && value.trim().equalsIgnoreCase(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject userByLogin(JsonObject data, String login, String company) {
        return find(data, "login", login, company);
    }

    private static JsonObject userByPhone(JsonObject data, String phone, String company) {
        return find(data, "phone", phone, company);
    }

    private static JsonObject userByAny(JsonObject data, String input, String company) {
        JsonObject user = find(data, "login", input, company);
        if (user == null) user = find(data, "email", input, company);
        return user != null ? user : find(data, "phone", input, company);
    }

    private String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** Sends a code to the address (kept under key) unless one sent earlier is still in the resend pause; true when it is new. */
    private boolean sendCode(JsonObject data, String key, String address) {
        JsonObject codes = data.getAsJsonObject("sent_codes");
        long now = System.currentTimeMillis();
        if (codes.has(key) && codes.getAsJsonObject(key).get("resend_at").getAsLong() > now) return false;
        JsonObject code = new JsonObject();
        code.addProperty("code", newCode());
        code.addProperty("resend_at", now + data.get("resend_seconds").getAsLong() * 1000);
        code.addProperty("expires_at", now + data.get("code_lifetime_seconds").getAsLong() * 1000);
        code.addProperty("attempts", data.get("recovery_attempts").getAsInt());
        codes.add(key, code);
        System.out.println("stand-in: code " + code.get("code").getAsString() + " sent to " + address);
        return true;
    }

    private static JsonObject codeAnswer(JsonObject data, boolean isNew) {
        JsonObject answer = new JsonObject();
        answer.add("resend_time", data.get("resend_seconds"));
        answer.add("expire_time", data.get("code_lifetime_seconds"));
        return answer;
    }

    private static void checkCode(JsonObject data, String address, String given, int wrongCode) {
        JsonObject code = data.getAsJsonObject("sent_codes").getAsJsonObject(address);
        if (code == null || code.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(4004, "The code has expired");
        }
        if (!code.get("code").getAsString().equals(given)) throw new ApiError(wrongCode, "Wrong code");
        data.getAsJsonObject("sent_codes").remove(address);
    }

    private static void checkRecoveryCode(JsonObject data, JsonObject user, String given) {
        JsonObject code = data.getAsJsonObject("sent_codes").getAsJsonObject("recovery:" + user.get("id").getAsString());
        if (code == null || code.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(5007, "The code has expired");
        }
        if (code.get("attempts").getAsInt() <= 0) throw new ApiError(5008, "No attempts left");
        if (!code.get("code").getAsString().equals(given)) {
            code.addProperty("attempts", code.get("attempts").getAsInt() - 1);
            throw new ApiError(5005, "Wrong code");
        }
    }

    /** As the profile's change: each refusal of the rules carries the rules as checked, which the app shows. */
    private static String checkPassword(StubServer s, JsonObject data, JsonObject user, String password) {
        JsonArray checked = ProfileEndpoints.checkRules(s, user, password == null ? "" : password);
        JsonObject log = new JsonObject();
        log.addProperty("success", 0);
        log.add("password_validation_result", checked);
        if (password == null || password.length() < data.get("min_password_length").getAsInt()) {
            throw new ApiError(2004, "The password does not meet the rules", log);
        }
        if (password.equals(user.get("password").getAsString())) throw new ApiError(2005, "Same as the previous password");
        if (password.equalsIgnoreCase(user.get("login").getAsString())) throw new ApiError(2006, "Same as the login");
        for (JsonElement rule : checked) {
            if (rule.getAsJsonObject().get("success").getAsInt() == 0) {
                throw new ApiError(2004, "The password does not meet the rules", log);
            }
        }
        return password;
    }

    private static JsonObject groupById(JsonObject data, int id) {
        for (JsonElement g : data.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject group(JsonObject data, JsonObject group, boolean withPath) {
        JsonObject dto = group.deepCopy();
        boolean hasChildren = false;
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonElement parent = g.getAsJsonObject().get("parent_id");
            if (!parent.isJsonNull() && parent.getAsInt() == group.get("id").getAsInt()) hasChildren = true;
        }
        dto.addProperty("has_children", hasChildren ? 1 : 0);
        if (withPath) {
            java.util.LinkedList<JsonElement> path = new java.util.LinkedList<>();
            JsonElement parent = group.get("parent_id");
            while (!parent.isJsonNull()) {
                JsonObject p = groupById(data, parent.getAsInt());
                path.addFirst(group(data, p, false));
                parent = p.get("parent_id");
            }
            JsonArray rootFirst = new JsonArray();
            path.forEach(rootFirst::add);
            dto.add("path", rootFirst);
        }
        return dto;
    }

    private static JsonObject groupsAnswer(JsonArray groups, JsonObject parent) {
        JsonObject answer = new JsonObject();
        answer.add("groups", groups);
        answer.add("parent", parent);
        answer.add("meta", meta(1, 1));
        return answer;
    }

    private static JsonObject meta(int page, int pages) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", pages);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        return meta;
    }

    private static JsonObject formValues(JsonObject data, int userId) {
        JsonObject all = data.getAsJsonObject("form_values");
        if (!all.has(String.valueOf(userId))) all.add(String.valueOf(userId), new JsonObject());
        return all.getAsJsonObject(String.valueOf(userId));
    }

    /** The questionnaire's questions, section by section. */
    private static List<JsonObject> questions(JsonObject form) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement section : form.getAsJsonArray("sections")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("questions")) questions.add(q.getAsJsonObject());
        }
        return questions;
    }

    private static JsonObject expiresIn(long millis) {
        JsonObject log = new JsonObject();
        log.addProperty("expires_in", (int) Math.ceil(millis / 1000.0));
        return log;
    }
}
