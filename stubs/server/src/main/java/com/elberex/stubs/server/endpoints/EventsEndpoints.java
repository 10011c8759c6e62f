package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the backend stand-in: the events module. Event types, events and their sessions and days
 * come from the seed (stubserver/events.json); the list is filtered by what the app sends (closed or
 * open, required, with or without a date, user statuses, types, text) and paged. Joining a session
 * and leaving change the user's status on the seed's event, so the next read gives it back.
 */
public class EventsEndpoints implements Endpoints {

    private static final int STATUS_AVAILABLE = 0;
    private static final int STATUS_REQUESTED = 1;
    private static final int STATUS_CONFIRMED = 2;

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("events");

        s.get("events/type/list", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("types_list", data.getAsJsonArray("types"));
            return result;
        });

        s.post("events/list", call -> {
            s.requireUser(call);
            JsonObject body = call.body != null && call.body.isJsonObject() ? call.body.getAsJsonObject() : new JsonObject();
            JsonObject filters = body.has("filters") && body.get("filters").isJsonObject()
                    ? body.getAsJsonObject("filters") : new JsonObject();
            Set<Integer> eventIds = ints(body.get("event_ids"));
            Set<Integer> statuses = ints(filters.get("user_status"));
            Set<Integer> types = ints(filters.get("event_type"));
            Integer isClosed = integer(filters.get("is_closed"));
            Integer required = integer(filters.get("required"));
            Integer planing = integer(filters.get("planing"));
            String text = body.has("text_query") && !body.get("text_query").isJsonNull()
                    ? body.get("text_query").getAsString().toLowerCase(Locale.ROOT) : null;
            JsonArray found = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                if (eventIds != null && !eventIds.contains(event.get("id").getAsInt())) continue;
                if (isClosed != null && event.get("is_closed").getAsInt() != isClosed) continue;
                if (required != null && required == 1 && event.get("visit_type").getAsInt() != 1) continue;
                // planing 1 asks for the events without a date (plans), 0 for the dated ones.
                if (planing != null && event.get("without_date").getAsInt() != planing) continue;
                if (statuses != null && !statuses.isEmpty() && !statuses.contains(event.get("user_status").getAsInt())) continue;
                if (types != null && !types.isEmpty()
                        && !types.contains(event.getAsJsonObject("type").get("id").getAsInt())) continue;
                if (text != null && !event.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) continue;
                found.add(listed(event));
            }
            return page(call, "course_list", found);
        });

        s.get("events/{event_id}", call -> {
            s.requireUser(call);
            // the seed's material path is answered as a link to this server
            return s.withFiles(wrapped(find(data, call.intParam("event_id"))));
        });

        s.get("events/{event_id}/sessions", call -> {
            s.requireUser(call);
            return page(call, "session_list", find(data, call.intParam("event_id")).getAsJsonArray("sessions"));
        });

        s.post("events/{event_id}/join", call -> {
            s.requireUser(call);
            JsonObject event = find(data, call.intParam("event_id"));
            JsonElement session = call.body != null && call.body.isJsonObject()
                    ? call.body.getAsJsonObject().get("session_id") : null;
            if (event.get("is_closed").getAsInt() == 1 || event.get("is_registration_available").getAsInt() != 1) {
                throw new StubServer.ApiError(400, "Registration is closed");
            }
            if (event.get("is_limit_reached").getAsInt() == 1) {
                throw new StubServer.ApiError(400, "The limit of participants is reached");
            }
            if (event.get("user_status").getAsInt() == STATUS_AVAILABLE) {
                event.addProperty("user_status", event.get("confirm_visit").getAsInt() == 1 ? STATUS_REQUESTED : STATUS_CONFIRMED);
            }
            if (session != null && !session.isJsonNull()) event.add("session_id", session);
            return wrapped(event);
        });

        s.post("events/{event_id}/leave", call -> {
            s.requireUser(call);
            JsonObject event = find(data, call.intParam("event_id"));
            int status = event.get("user_status").getAsInt();
            if (status != STATUS_REQUESTED && status != STATUS_CONFIRMED) {
                throw new StubServer.ApiError(400, "You do not take part in this event");
            }
            event.addProperty("user_status", STATUS_AVAILABLE);
            event.remove("session_id");
            return wrapped(event);
        });

        // The id is a day's id; the meeting data is the seed's, with the day's own link and host mark.
        s.get("events/{day_id}/zoom/configuration", call -> {
            s.requireUser(call);
            int dayId = call.intParam("day_id");
            for (JsonElement element : data.getAsJsonArray("events")) {
                for (JsonElement sessionElement : element.getAsJsonObject().getAsJsonArray("sessions")) {
                    for (JsonElement dayElement : sessionElement.getAsJsonObject().getAsJsonArray("day_list")) {
                        JsonObject day = dayElement.getAsJsonObject();
                        if (day.get("id").getAsInt() != dayId) continue;
                        JsonObject configuration = data.getAsJsonObject("zoom").deepCopy();
                        if (!day.get("url").isJsonNull()) configuration.add("url", day.get("url"));
                        configuration.add("is_host", day.get("is_host"));
                        JsonObject result = new JsonObject();
                        result.add("configuration", configuration);
                        return result;
                    }
                }
            }
            throw new StubServer.ApiError(404, "No such day");
        });
    }

    private static JsonObject find(JsonObject data, int id) {
        for (JsonElement element : data.getAsJsonArray("events")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        throw new StubServer.ApiError(404, "No such event");
    }

    /** The event as the list and the details answer it: without its sessions. */
    private static JsonObject listed(JsonObject event) {
        JsonObject copy = event.deepCopy();
        copy.remove("sessions");
        return copy;
    }

    private static JsonObject wrapped(JsonObject event) {
        JsonObject result = new JsonObject();
        result.add("event", listed(event));
        return result;
    }

    private static Set<Integer> ints(JsonElement element) {
        if (element == null || !element.isJsonArray()) return null;
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : element.getAsJsonArray()) ids.add(id.getAsInt());
        return ids;
    }

    private static Integer integer(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsInt();
    }

    /** One page (query page, per_page) of items under key, with the pagination meta. */
    private static JsonObject page(StubServer.Call call, String key, JsonArray items) {
        int page = Math.max(1, parse(call.query.get("page"), 1));
        int perPage = Math.max(1, parse(call.query.get("per_page"), 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) slice.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", (items.size() + perPage - 1) / perPage);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", items.size());
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.add("meta", meta);
        return result;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
