package com.elberex.stubs.server.endpoints;

import com.elberex.stubs.server.Endpoints;
import com.elberex.stubs.server.StubServer;
import com.elberex.stubs.server.StubServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the gift store (catalogue, product, cart, order, orders, conditions) of the messages,
 * shop and discover area. Seed: stubserver/messages_shop.json. Each user has a cart (seed "carts") and points
 * (seed "user_points"); placing an order checks each line: 7001 product gone, 7002 not enough in stock, 7003 not
 * enough points (log [{"id", "code"}], one entry a line), else stock and points are taken and the cart is emptied.
 * Order statuses, as the app reads them: 0 new, 1 in process, 2 received, 3 cancelled, 5 in delivery, 6 not received.
 * A product's pictures ("images") are files of materials (files/materials), their addresses made whole in the product's answer.
 */
public class MessagesShopEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        JsonObject data = s.seed("messages_shop");

        s.get("shop/products", call -> {
            int user = s.requireUser(call);
            JsonArray products = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("products")) {
                products.add(withFavorite(s, user, "shop_product", p.getAsJsonObject()));
            }
            String sort = call.query.get("sort");
            java.util.Comparator<JsonElement> byPrice =
                java.util.Comparator.comparingLong(p -> p.getAsJsonObject().get("price").getAsLong());
            java.util.Comparator<JsonElement> byId =
                java.util.Comparator.comparingInt(p -> p.getAsJsonObject().get("id").getAsInt());
            // default keeps the seed order; new and old go by id, the order products were added in
            java.util.Comparator<JsonElement> order = "expensive".equals(sort) ? byPrice.reversed()
                : "cheap".equals(sort) ? byPrice : "new".equals(sort) ? byId.reversed() : "old".equals(sort) ? byId : null;
            if (order != null) {
                java.util.List<JsonElement> list = new java.util.ArrayList<>();
                products.forEach(list::add);
                list.sort(order);
                products = new JsonArray();
                list.forEach(products::add);
            }
            int page = intQuery(call, "page", 1);
            int perPage = intQuery(call, "per_page", 20);
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(products.size(), page * perPage); i++) {
                pageItems.add(products.get(i));
            }
            JsonObject result = status(data, user);
            result.add("products", pageItems);
            JsonObject meta = new JsonObject();
            meta.addProperty("current_page", page);
            meta.addProperty("pages_count", Math.max(1, (products.size() + perPage - 1) / perPage));
            meta.addProperty("per_page", perPage);
            meta.addProperty("total_count", products.size());
            result.add("meta", meta);
            return result;
        });

        s.get("shop/products/{id}", call -> {
            int user = s.requireUser(call);
            JsonObject product = product(data, call.intParam("id"));
            if (product == null) {
                throw new ApiError(7001, "Product not found");
            }
            JsonObject result = status(data, user);
            result.add("product", withFavorite(s, user, "shop_product", product));
            // the pictures' addresses made whole (this server's)
            s.withFiles(result.getAsJsonObject("product"));
            return result;
        });

        s.get("shop/cart", call -> cartAnswer(data, s.requireUser(call)));

        s.post("shop/cart/product/{id}/add", call -> {
            int user = s.requireUser(call);
            int id = call.intParam("id");
            if (product(data, id) == null) {
                throw new ApiError(7001, "Product not found");
            }
            JsonObject cart = cart(data, user);
            int amount = cart.has("" + id) ? cart.get("" + id).getAsInt() : 0;
            cart.addProperty("" + id, amount + count(call));
            return cartAnswer(data, user);
        });

        s.post("shop/cart/product/{id}/edit", call -> {
            int user = s.requireUser(call);
            cart(data, user).addProperty(call.param("id"), count(call));
            return cartAnswer(data, user);
        });

        s.post("shop/cart/product/{id}/delete", call -> {
            int user = s.requireUser(call);
            cart(data, user).remove(call.param("id"));
            return cartAnswer(data, user);
        });

        s.get("shop/conditions", call -> {
            s.requireUser(call);
            JsonObject result = new JsonObject();
            result.add("conditions", data.get("conditions"));
            return result;
        });

        s.post("shop/order/create", call -> {
            int user = s.requireUser(call);
            JsonObject cart = cart(data, user);
            JsonArray errors = new JsonArray();
            long total = 0;
            JsonArray lines = new JsonArray();
            for (String key : cart.keySet()) {
                int amount = cart.get(key).getAsInt();
                JsonObject product = product(data, Integer.parseInt(key));
                if (product == null || product.get("is_available").getAsInt() == 0) {
                    errors.add(error(Integer.parseInt(key), 7001));
                    continue;
                }
                if (product.get("is_unlimited").getAsInt() == 0 && product.get("available_count").getAsLong() < amount) {
                    errors.add(error(Integer.parseInt(key), 7002));
                }
                total += product.get("price").getAsLong() * amount;
                JsonObject line = product.deepCopy();
                line.addProperty("amount", amount);
                lines.add(line);
            }
            if (errors.size() == 0 && total > points(data, user)) {
                for (JsonElement line : lines) {
                    errors.add(error(line.getAsJsonObject().get("id").getAsInt(), 7003));
                }
            }
            if (errors.size() > 0) {
                int code = errors.get(0).getAsJsonObject().get("code").getAsInt();
                throw new ApiError(code, "The order can't be placed", errors);
            }
            for (JsonElement line : lines) {
                JsonObject product = product(data, line.getAsJsonObject().get("id").getAsInt());
                if (product.get("is_unlimited").getAsInt() == 0) {
                    product.addProperty("available_count",
                        product.get("available_count").getAsLong() - line.getAsJsonObject().get("amount").getAsInt());
                }
            }
            data.getAsJsonObject("user_points").addProperty("" + user, points(data, user) - total);
            data.getAsJsonObject("carts").add("" + user, new JsonObject());
            int id = data.get("next_order_id").getAsInt();
            data.addProperty("next_order_id", id + 1);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("user_id", user);
            order.addProperty("created_at", System.currentTimeMillis() / 1000);
            order.addProperty("status", 0);
            order.addProperty("total_price", total);
            order.addProperty("comment", (String) null);
            order.addProperty("order", id);
            order.addProperty("is_changed", false);
            order.add("products", lines);
            data.getAsJsonArray("orders").add(order);
            return order;
        });

        s.get("shop/order/{order_id}/view", call -> {
            JsonObject order = order(data, s.requireUser(call), call.intParam("order_id"));
            order.addProperty("is_changed", false);
            return order;
        });

        s.get("shop/orders", call -> {
            int user = s.requireUser(call);
            JsonArray orders = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("user_id").getAsInt() == user) {
                    orders.add(o);
                }
            }
            int page = intQuery(call, "page", 1);
            int perPage = intQuery(call, "per_page", 20);
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(orders.size(), page * perPage); i++) {
                pageItems.add(orders.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("orders", pageItems);
            JsonObject meta = new JsonObject();
            meta.addProperty("current_page", page);
            meta.addProperty("page_count", Math.max(1, (orders.size() + perPage - 1) / perPage));
            meta.addProperty("per_page", perPage);
            meta.addProperty("total_count", orders.size());
            result.add("meta", meta);
            return result;
        });

        s.post("shop/order/{order_id}/reject", call -> {
            int user = s.requireUser(call);
            JsonObject order = order(data, user, call.intParam("order_id"));
            if (order.get("status").getAsInt() != 0) {
                throw new ApiError(7004, "The order can no longer be cancelled");
            }
            order.addProperty("status", 3);
            data.getAsJsonObject("user_points").addProperty("" + user,
                points(data, user) + order.get("total_price").getAsLong());
            return order.get("id").getAsInt();
        });

        s.post("shop/order/{id}/set-not-received", call -> {
            JsonObject order = order(data, s.requireUser(call), call.intParam("id"));
            order.addProperty("status", 6);
            return order.get("id").getAsInt();
        });
    }

    private static int intQuery(StubServer.Call call, String name, int fallback) {
        String value = call.query.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static int count(StubServer.Call call) {
        String value = call.field("count");
        return value == null ? 1 : Integer.parseInt(value);
    }

    private static JsonObject error(int id, int code) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("code", code);
        return e;
    }

    private static JsonObject product(JsonObject data, int id) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy of the item (a product, a task) with is_favorite as the user's favourites of that type (kept by the core calls) give it. */
    static JsonObject withFavorite(StubServer s, int user, String type, JsonObject item) {
        JsonObject copy = item.deepCopy();
        JsonElement favorites = s.seed("core_data").getAsJsonObject("favorites").get("" + user);
        if (favorites != null) {
            for (JsonElement f : favorites.getAsJsonArray()) {
                JsonObject favorite = f.getAsJsonObject();
                if (type.equals(favorite.get("entity_type").getAsString())
                    && favorite.get("entity_id").getAsInt() == item.get("id").getAsInt()) {
                    copy.addProperty("is_favorite", 1);
                }
            }
        }
        return copy;
    }

    private static JsonObject order(JsonObject data, int user, int id) {
        for (JsonElement o : data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (order.get("id").getAsInt() == id && order.get("user_id").getAsInt() == user) {
                return order;
            }
        }
        throw new ApiError(2004, "Order not found");
    }

    private static long points(JsonObject data, int user) {
        JsonElement points = data.getAsJsonObject("user_points").get("" + user);
        return points == null ? 0 : points.getAsLong();
    }

    private static JsonObject cart(JsonObject data, int user) {
        JsonObject carts = data.getAsJsonObject("carts");
        if (!carts.has("" + user)) {
            carts.add("" + user, new JsonObject());
        }
        return carts.getAsJsonObject("" + user);
    }

    /** The status every shop answer carries: the user's points, cart lines and whether an order changed. */
    private static JsonObject status(JsonObject data, int user) {
        JsonObject result = new JsonObject();
        result.addProperty("user_points", points(data, user));
        JsonArray lines = new JsonArray();
        JsonObject cart = cart(data, user);
        for (String key : cart.keySet()) {
            JsonObject product = product(data, Integer.parseInt(key));
            JsonObject line = product == null ? new JsonObject() : product.deepCopy();
            line.addProperty("id", Integer.parseInt(key));
            line.addProperty("amount", cart.get(key).getAsInt());
            lines.add(line);
        }
        result.add("cart", lines);
        result.addProperty("cart_count", lines.size());
        boolean changed = false;
        for (JsonElement o : data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            changed |= order.get("user_id").getAsInt() == user && order.get("is_changed").getAsBoolean();
        }
        result.addProperty("has_changed_orders", changed);
        return result;
    }

    private static JsonObject cartAnswer(JsonObject data, int user) {
        JsonObject result = status(data, user);
        result.add("products", result.get("cart"));
        return result;
    }
}
