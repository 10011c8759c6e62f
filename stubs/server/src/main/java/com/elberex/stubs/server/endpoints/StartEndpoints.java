package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: the calls of the start (configuration by company id, company id by domain, the
 * module list, token refresh, last activity and the company access code). Seed: stubserver/start.json.
 * A user listed under "access_codes" gets error 4009 on the configuration call until the code is entered; a wrong
 * code costs an attempt (4010), the last one locks entry for "access_code_lock_seconds" (4011).
 * An app older than "min_app_version" (its version is in the User-Agent, "Elberex/1.2 ...") gets error 1009 on every call
 * but the one for its last build.
 */
public class StartEndpoints implements Endpoints {

    private final Map<Integer, Integer> attemptsLeft = new HashMap<>();
    private final Map<Integer, Long> lockedUntil = new HashMap<>();
    private final Map<Integer, Boolean> codeEntered = new HashMap<>();

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("start");

        s.filter(call -> {
            if (call.path.equals("builds/last")) return null; // an outdated app still learns of its update
            String agent = call.header("User-Agent");
            Matcher version = Pattern.compile("/([0-9][0-9.]*)").matcher(agent == null ? "" : agent);
            if (version.find() && compareVersions(version.group(1), data.get("min_app_version").getAsString()) < 0) {
                throw new ApiError(1009, "Version not supported");
            }
            return null;
        });

        s.get("configuration", call -> {
            String companyId = call.field("company_id");
            JsonObject companies = data.getAsJsonObject("companies");
            if (companyId == null || !companies.has(companyId)) {
                throw new ApiError(2002, "Company unavailable");
            }
            Integer user = s.userId(call);
            if (user != null && needsAccessCode(data, user)) {
                throw new ApiError(4009, "Access code required", accessLog(data, user));
            }
            return companies.get(companyId);
        });

        s.get("branding", call -> {
            JsonObject domains = data.getAsJsonObject("domains");
            String domain = call.field("domain");
            if (domain == null || !domains.has(domain)) {
                throw new ApiError(2002, "Company unavailable");
            }
            JsonObject result = new JsonObject();
            result.add("company_id", domains.get(domain));
            return result;
        });

        s.get("modules", call -> data.get("modules"));

        s.post("auth/refresh-token", call -> {
            String refreshToken = call.field("refresh_token");
            JsonObject tokens = refreshToken == null ? null : s.refresh(refreshToken);
            if (tokens == null) {
                throw new ApiError(3009, "Token invalid");
            }
            JsonObject userState = new JsonObject();
            userState.addProperty("has_blocked_messages",
                    CoreDataEndpoints.hasBlockedMessages(s, s.userOf(tokens.get("access_token").getAsString())));
            tokens.add("user_state", userState);
            return tokens;
        });

        s.post("user/last-active", call -> {
            int user = s.requireUser(call);
            data.getAsJsonObject("last_active").addProperty(String.valueOf(user), call.field("last_active"));
            return true;
        });

        s.post("access-code", call -> {
            int user = s.requireUser(call);
            synchronized (this) {
                if (!needsAccessCode(data, user)) {
                    return true;
                }
                long now = System.currentTimeMillis();
                if (lockedUntil.getOrDefault(user, 0L) > now) {
                    throw new ApiError(4011, "No attempts left", accessLog(data, user));
                }
                String expected = data.getAsJsonObject("access_codes").get(String.valueOf(user)).getAsString();
                if (expected.equals(call.field("code"))) {
                    codeEntered.put(user, true);
                    attemptsLeft.remove(user);
                    return true;
                }
                int left = attempts(data, user) - 1;
                if (left > 0) {
                    attemptsLeft.put(user, left);
                    throw new ApiError(4010, "Wrong access code", accessLog(data, user));
                }
                attemptsLeft.remove(user);
                lockedUntil.put(user, now + data.get("access_code_lock_seconds").getAsLong() * 1000);
                throw new ApiError(4011, "No attempts left", accessLog(data, user));
            }
        });
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int x = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int y = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private synchronized boolean needsAccessCode(JsonObject data, int user) {
        return data.getAsJsonObject("access_codes").has(String.valueOf(user)) && !codeEntered.getOrDefault(user, false);
    }

    private int attempts(JsonObject data, int user) {
        return attemptsLeft.getOrDefault(user, data.get("access_code_attempts").getAsInt());
    }

    private synchronized JsonObject accessLog(JsonObject data, int user) {
        long lockLeft = Math.max(0, lockedUntil.getOrDefault(user, 0L) - System.currentTimeMillis());
        JsonObject log = new JsonObject();
        log.addProperty("attempts", lockLeft > 0 ? 0 : attempts(data, user));
        log.addProperty("expires_in", (int) Math.ceil(lockLeft / 1000.0));
        return log;
    }
}
