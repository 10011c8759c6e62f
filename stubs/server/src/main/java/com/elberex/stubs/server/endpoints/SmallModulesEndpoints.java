package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the calls of the small modules. Feedback and complaints are kept
 * (POST feedback), the company's last app build is read (GET builds/last), the user's reminder
 * config is read (GET notifications/config) and push tokens are kept per user (POST push/token).
 * Seed: stubserver/small.json.
 */
public class SmallModulesEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("small");

        s.post("feedback", call -> {
            String body = call.field("body");
            if (body == null || body.isBlank()) {
                throw new ApiError(1001, "Message is empty");
            }
            JsonArray feedback = data.getAsJsonArray("feedback");
            JsonObject item = new JsonObject();
            item.addProperty("id", feedback.size() + 1);
            item.addProperty("user_id", s.userId(call));
            item.addProperty("subject", call.field("subject"));
            item.addProperty("body", body);
            item.addProperty("info", call.field("info"));
            feedback.add(item);
            return 1;
        });

        s.get("builds/last", call -> {
            String companyId = call.field("company_id");
            JsonObject builds = data.getAsJsonObject("builds");
            if (companyId == null || !builds.has(companyId)) {
                throw new ApiError(2002, "Company unavailable");
            }
            JsonObject build = builds.getAsJsonObject(companyId).deepCopy();
            JsonElement url = build.remove("1".equals(call.field("market")) ? "market_url" : "apk_url");
            build.remove("market_url");
            build.remove("apk_url");
            build.add("url", url);
            return build;
        });

        s.get("notifications/config", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("config", data.get("notification_config"));
            return result;
        });

        s.post("push/token", call -> {
            int user = s.requireUser(call);
            String token = call.field("token");
            if (token == null || token.isBlank()) {
                throw new ApiError(1001, "Token is empty");
            }
            JsonObject entry = call.body.getAsJsonObject().deepCopy();
            data.getAsJsonObject("push_tokens").add(String.valueOf(user), entry);
            return true;
        });
    }
}
