/*
 * Stands in for the plain web services: address, weather and fortune (service.example), the outfit
 * recommender (recommend.example, from the closets the Servlets and Dynamo stubs hold), street view
 * (maps.googleapis.com) and the Facebook picture (graph.facebook.com) as plain generated images,
 * and push / sync / notify (StubServers records what they are sent; notify also sets the switch in
 * User_Info.Notice). Answers follow from the request: place, date, user.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class Services {

    // lat, lng, city, district (zh-TW)
    private static final String[][] CITIES = {
        {"25.0330", "121.5654", "\u81fa\u5317\u5e02", "\u4fe1\u7fa9\u5340"},
        {"24.1631", "120.6469", "\u81fa\u4e2d\u5e02", "\u897f\u5c6f\u5340"},
        {"22.6063", "120.3006", "\u9ad8\u96c4\u5e02", "\u524d\u93ae\u5340"},
    };
    // lucky colour names, in the order of the app's colour indexes 1..13
    private static final String[] COLOURS = {"\u767d\u8272", "\u9ec3\u8272", "\u91d1\u8272", "\u7c89\u7d05\u8272",
        "\u6a58\u8272", "\u9280\u8272", "\u85cd\u8272", "\u68d5\u8272", "\u7d05\u8272", "\u7d2b\u8272",
        "\u7da0\u8272", "\u9ed1\u8272", "\u7070\u8272"};
    // weather codes: sunny, fair, partly cloudy, cloudy, showers, thunderstorms
    private static final int[] CODES = {32, 34, 30, 26, 11, 4};
    private static final List<String> NOTICES = Arrays.asList("Daily", "Weekly", "FRquest", "Msg", "Item", "Runwayn");
    private static final List<String> TYPES = Arrays.asList("tops", "pants", "dress");
    private static final long DAY = 24 * 3600 * 1000L;

    private Services() {
    }

    static void handle(HttpExchange ex, String host) throws Exception {
        String[] path = ex.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < path.length; i++)
            path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
        Map<String, String> query = StubServers.form(ex.getRequestURI().getRawQuery());
        switch (host + "/" + (path.length > 4 ? path[4] : path.length > 0 ? path[path.length - 1] : "")) {
        case "service.example/Address":
            json(ex, address(Double.parseDouble(path[5]), Double.parseDouble(path[6])));
            return;
        case "service.example/Weather":
            json(ex, weather(path[6]));
            return;
        case "service.example/Fortune":
            json(ex, fortune(path[5]));
            return;
        case "recommend.example/bonrack_recommend_outfit":
            json(ex, recommend(query.get("ruser"), query.get("colors")));
            return;
        case "maps.googleapis.com/streetview":
            // The Street View Static API caps size at 640x640; this stub draws any size it is
            // asked for.
            String[] size = query.get("size").split("x");
            png(ex, Integer.parseInt(size[0]), Integer.parseInt(size[1]), query.get("location"));
            return;
        case "graph.facebook.com/picture":
            // The type and redirect parameters are ignored. The Graph API answers redirect=false
            // with JSON and sizes the picture by type, while this stub always redirects to its own
            // generated picture.
            ex.getResponseHeaders().set("Location", "http://graph.facebook.com/" + path[1] + "/picture.png?" + ex.getRequestURI().getRawQuery());
            StubServers.send(ex, 302, null, new byte[0]);
            return;
        case "graph.facebook.com/picture.png":
            png(ex, Integer.parseInt(query.getOrDefault("width", "50")), Integer.parseInt(query.getOrDefault("height", "50")), path[1]);
            return;
        case "notify.example/notice":
            // /index.php/mock/upatedata/notice/<switch>/<uid>/<1|0>
            JsonObject user = Dynamo.item("User_Info", path[6], null);
            if (user != null && NOTICES.contains(path[5])) {
                char[] notice = (user.has("Notice") ? user.getAsJsonObject("Notice").get("S").getAsString() : "111111").toCharArray();
                notice[NOTICES.indexOf(path[5])] = path[7].charAt(0);
                Dynamo.set("User_Info", path[6], "Notice", new String(notice));
            }
            StubServers.send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (host.equals("push.example") || host.equals("sync.example"))
            StubServers.send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        else
            StubServers.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // [country, postcode, coordinates, district, city] of the nearest known city
    private static JsonArray address(double lat, double lng) {
        String[] nearest = CITIES[0];
        for (String[] city : CITIES)
            if (distance(city, lat, lng) < distance(nearest, lat, lng))
                nearest = city;
        JsonArray reply = new JsonArray();
        reply.add("\u81fa\u7063");
        reply.add("");
        reply.add(lat + "," + lng);
        reply.add(nearest[3]);
        reply.add(nearest[2]);
        return reply;
    }

    private static double distance(String[] city, double lat, double lng) {
        return Math.hypot(Double.parseDouble(city[0]) - lat, Double.parseDouble(city[1]) - lng);
    }

    // {"Now": {temp, code}, "<weekday>": {low, high, code} for today and the next six days}
    private static JsonObject weather(String city) {
        JsonObject reply = new JsonObject();
        Date today = new Date();
        for (int i = 0; i < 7; i++) {
            Date day = new Date(today.getTime() + i * DAY);
            Random seed = new Random((city + date(day)).hashCode());
            int low = 12 + seed.nextInt(12);
            JsonObject forecast = new JsonObject();
            forecast.addProperty("low", String.valueOf(low));
            forecast.addProperty("high", String.valueOf(low + 3 + seed.nextInt(8)));
            forecast.addProperty("code", String.valueOf(CODES[seed.nextInt(CODES.length)]));
            if (i == 0) {
                JsonObject now = new JsonObject();
                now.addProperty("temp", String.valueOf(low + 2));
                now.add("code", forecast.get("code"));
                reply.add("Now", now);
            }
            reply.add(day.toString().substring(0, 3), forecast);
        }
        return reply;
    }

    // the sign's lucky colour for today and the next six days
    private static JsonArray fortune(String sign) {
        JsonArray reply = new JsonArray();
        Date today = new Date();
        for (int i = 0; i < 7; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("LuckColor", COLOURS[new Random((sign + date(new Date(today.getTime() + i * DAY))).hashCode()).nextInt(COLOURS.length)]);
            reply.add(day);
        }
        return reply;
    }

    /**
     * From the user's closet (servlet rows, colours from DynamoDB Closet.ItemColor), newest first:
     * a top and a bottom, or a dress, preferring items of the colour asked for.
     */
    private static JsonArray recommend(String user, String colour) {
        JsonObject[] best = new JsonObject[3];
        boolean[] coloured = new boolean[3];
        List<Map<String, String>> clothes = Servlets.clothes(user);
        clothes.sort(Comparator.comparing((Map<String, String> c) -> String.valueOf(c.get("CreateTime"))).reversed());
        for (Map<String, String> cloth : clothes) {
            int type = TYPES.indexOf(cloth.get("ItemType"));
            if (type < 0 || coloured[type])
                continue;
            JsonObject item = Dynamo.item("Closet", user, cloth.get("ItemId"));
            boolean match = false;
            if (item != null && item.has("ItemColor"))
                for (JsonElement c : JsonParser.parseString(item.getAsJsonObject("ItemColor").get("S").getAsString()).getAsJsonArray())
                    match |= c.getAsString().equals(colour);
            if (best[type] == null || match) {
                best[type] = new JsonObject();
                best[type].addProperty("itemuid", cloth.get("ItemId"));
                best[type].addProperty("owneruid", cloth.get("OwnerId"));
                best[type].addProperty("type", String.valueOf(type + 1));
                coloured[type] = match;
            }
        }
        JsonObject outfit = new JsonObject();
        boolean pair = best[0] != null && best[1] != null;
        if (best[2] != null && (!pair || coloured[2] && !coloured[0] && !coloured[1])) {
            outfit.add("dress", best[2]);
        } else if (pair) {
            outfit.add("top", best[0]);
            outfit.add("bottom", best[1]);
        }
        JsonArray reply = new JsonArray();
        if (outfit.size() > 0)
            reply.add(outfit);
        return reply;
    }

    // a plain PNG whose colour follows from the seed (place or user)
    private static void png(HttpExchange ex, int width, int height, String seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 + (String.valueOf(seed).hashCode() & 0x7f7f7f);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubServers.send(ex, 200, "image/png", out.toByteArray());
    }

    private static void json(HttpExchange ex, JsonElement reply) throws IOException {
        StubServers.send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String date(Date day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(day);
    }
}
