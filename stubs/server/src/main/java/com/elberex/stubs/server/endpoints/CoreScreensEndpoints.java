package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.elberex.stubs.server.StubServer.Raw;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the backend stand-in: the calls of the core screens. Badges (rewards): the catalogue
 * (GET badges, GET badges/{badge_id}), the badges a manager may award (GET badges/for-assign), the
 * badges of an employee (GET badges/user, GET ratings/{rating_id}/users/{user_id}/badges) and of the user
 * (GET badges/received),
 * awarding one (POST badges/assign, which spends a limited badge) and revoking an award
 * (POST badges/revoke). Files of materials (GET files/materials/{name}) are served as small PDFs, or PNG images where
 * the name ends in .png (the certificates, which the certificate viewer shows as images, and the gift store's product pictures).
 * Certificates: the user's certificates grouped by module (GET certificates, each file's url pointing at
 * files/materials), and the file of one test's or one program's certificate (GET certificates/tests/{id},
 * GET certificates/trainings/{id}). Seed: stubserver/core_screens.json.
 */
public class CoreScreensEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("core_screens");

        s.get("badges", call -> {
            s.requireUser(call);
            return catalogue(data, null);
        });

        s.get("badges/for-assign", call -> {
            s.requireUser(call);
            return catalogue(data, null);
        });

        s.get("badges/user", call -> {
            int viewer = s.requireUser(call);
            return userBadges(data, Integer.parseInt(call.field("user_id")), viewer);
        });

        s.get("badges/received", call -> {
            int viewer = s.requireUser(call);
            return userBadges(data, viewer, viewer);
        });

        s.get("badges/{badge_id}", call -> {
            s.requireUser(call);
            JsonObject badge = badge(data, call.intParam("badge_id"));
            if (badge == null) {
                throw new ApiError(404, 4004, "Badge not found", null);
            }
            return catalogue(data, call.intParam("badge_id"));
        });

        s.get("ratings", call -> {
            s.requireUser(call);
            JsonObject rating = new JsonObject();
            rating.addProperty("id", 1);
            JsonArray ratings = new JsonArray();
            ratings.add(rating);
            JsonObject result = new JsonObject();
            result.add("ratings", ratings);
            return result;
        });

        s.get("ratings/{rating_id}/users/{user_id}/badges", call -> {
            int viewer = s.requireUser(call);
            return userBadges(data, call.intParam("user_id"), viewer);
        });

        s.post("badges/assign", call -> {
            int manager = s.requireUser(call);
            String badgeId = call.field("badge_id");
            String userId = call.field("user_id");
            JsonObject badge = badgeId == null ? null : badge(data, Integer.parseInt(badgeId));
            if (badge == null || userId == null) {
                throw new ApiError(4004, "Badge not found");
            }
            synchronized (data) {
                if (badge.get("is_limited").getAsInt() == 1) {
                    int remain = badge.get("remain_count").getAsInt();
                    if (remain <= 0) {
                        throw new ApiError(8003, "The badge limit is reached");
                    }
                    badge.addProperty("remain_count", remain - 1);
                }
                JsonArray assignments = data.getAsJsonArray("assignments");
                int id = 500;
                for (JsonElement e : assignments) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                }
                JsonObject assignment = new JsonObject();
                assignment.addProperty("id", id + 1);
                assignment.addProperty("badge_id", badge.get("id").getAsInt());
                assignment.addProperty("user_id", Integer.parseInt(userId));
                assignment.addProperty("assigner_id", manager);
                assignment.addProperty("comment", call.field("comment"));
                assignment.addProperty("award_date", System.currentTimeMillis() / 1000);
                assignments.add(assignment);
                return id + 1;
            }
        });

        s.post("badges/revoke", call -> {
            s.requireUser(call);
            String id = call.field("badge_assignment_id");
            synchronized (data) {
                JsonArray assignments = data.getAsJsonArray("assignments");
                for (int i = 0; i < assignments.size(); i++) {
                    if (id != null && assignments.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                        assignments.remove(i);
                        return Integer.parseInt(id);
                    }
                }
            }
            throw new ApiError(4006, "The award is not found");
        });

        s.get("certificates", call -> {
            String user = String.valueOf(s.requireUser(call));
            JsonArray groups = new JsonArray();
            JsonObject all = data.getAsJsonObject("certificates");
            if (!all.has(user)) return groups;
            for (JsonElement group : all.getAsJsonArray(user)) {
                JsonObject dto = group.getAsJsonObject().deepCopy();
                for (JsonElement item : dto.getAsJsonArray("items")) {
                    withUrl(s, item.getAsJsonObject());
                    if (item.getAsJsonObject().has("certificate_list")) {
                        for (JsonElement file : item.getAsJsonObject().getAsJsonArray("certificate_list")) {
                            withUrl(s, file.getAsJsonObject());
                        }
                    }
                }
                groups.add(dto);
            }
            return groups;
        });

        s.get("certificates/tests/{id}", call -> certificateFile(s, data, call, "tests"));
        s.get("certificates/trainings/{id}", call -> certificateFile(s, data, call, "learning_programs"));

        s.get("files/materials/{name}", call -> {
            JsonObject files = data.getAsJsonObject("files");
            String name = call.param("name");
            if (!files.has(name)) {
                throw new ApiError(404, 404, "File not found", null);
            }
            return file(name, files.get(name).getAsString());
        });
    }

    /** The "file" of a certificate entry becomes the "url" of that file on this server. */
    private static void withUrl(StubServer s, JsonObject entry) {
        if (entry.has("file")) {
            entry.addProperty("url", s.url() + "/v1/files/materials/" + entry.remove("file").getAsString());
        }
    }

    /** The PDF of the user's certificate for one test or one program of the given group type. */
    private static Raw certificateFile(StubServer s, JsonObject data, StubServer.Call call, String type) throws java.io.IOException {
        String user = String.valueOf(s.requireUser(call));
        int id = call.intParam("id");
        JsonObject all = data.getAsJsonObject("certificates");
        if (all.has(user)) {
            for (JsonElement group : all.getAsJsonArray(user)) {
                if (!type.equals(group.getAsJsonObject().get("entity_type").getAsString())) continue;
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject entry = item.getAsJsonObject();
                    if (entry.get("id").getAsInt() != id) continue;
                    String file = entry.has("file") ? entry.get("file").getAsString()
                            : entry.getAsJsonArray("certificate_list").get(0).getAsJsonObject().get("file").getAsString();
                    return file(file, data.getAsJsonObject("files").get(file).getAsString());
                }
            }
        }
        throw new ApiError(404, 404, "Certificate not found", null);
    }

    private static JsonObject badge(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("badges")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Badges as the app reads them (badge_id, is_available, ...), with their categories; one badge when only is set. */
    private static JsonObject catalogue(JsonObject data, Integer only) {
        JsonArray badges = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("badges")) {
            JsonObject badge = e.getAsJsonObject();
            if (only != null && badge.get("id").getAsInt() != only) continue;
            JsonObject dto = badge.deepCopy();
            dto.addProperty("badge_id", badge.get("id").getAsInt());
            dto.addProperty("is_available", 1);
            badges.add(dto);
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", data.getAsJsonArray("badge_categories").deepCopy());
        return result;
    }

    /** The badges awarded to a user; the viewer may revoke the ones they awarded. */
    static JsonObject userBadges(JsonObject data, int userId, int viewer) {
        JsonArray badges = new JsonArray();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("assignments")) {
                JsonObject assignment = e.getAsJsonObject();
                if (assignment.get("user_id").getAsInt() != userId) continue;
                JsonObject dto = badge(data, assignment.get("badge_id").getAsInt()).deepCopy();
                dto.addProperty("badge_id", assignment.get("badge_id").getAsInt());
                dto.addProperty("assignment_id", assignment.get("id").getAsInt());
                dto.add("comment", assignment.get("comment"));
                dto.add("award_date", assignment.get("award_date"));
                dto.addProperty("can_reject", assignment.get("assigner_id").getAsInt() == viewer ? 1 : 0);
                dto.addProperty("is_available", 1);
                badges.add(dto);
            }
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", data.getAsJsonArray("badge_categories").deepCopy());
        return result;
    }

    /** The file of that name: a PNG image (a certificate: a plain light page) or a PDF that shows the text. */
    private static Raw file(String name, String text) throws java.io.IOException {
        if (!name.endsWith(".png")) return new Raw(200, "application/pdf", pdf(text));
        int width = 300, height = 200;
        byte[] rows = new byte[height * (1 + width * 3)];
        for (int i = 0; i < rows.length; i++) rows[i] = (byte) (i % (1 + width * 3) == 0 ? 0 : 0xF4);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream deflate = new java.util.zip.DeflaterOutputStream(packed)) {
            deflate.write(rows);
        }
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Raw(200, "image/png", out.toByteArray());
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF that shows the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + text.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
