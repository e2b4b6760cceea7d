/*
 * Stands in for the dog-training app's backend: the HTTP API that data.ApiService calls, the host of
 * the images and videos its data names, the object store the app uploads images to (OssUploader), and
 * the report address of the consent library and the ad feedback (POST /report). It runs on the JDK's
 * HTTP server with Gson. State lives in memory, seeded from server/seed.json (stubs/server/data), and
 * every reply is computed from that state and the request. Orders are never paid here: only a test's
 * own markOrderPaid call pays one. Images are generated one-colour PNGs; videos are placeholder bytes.
 *
 * Start: main (port 18080, for a device or emulator) or ensureStarted (tests, once per JVM).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStandIn {

    public static final int PORT = 18080;
    private static final int PAGE = 10;
    /** Videos per group on one channel page. */
    private static final int CHANNEL_PAGE = 2;
    private static final String BUCKET = "dogtraining";
    /** The card ids that open every channel video; the live course opens with card5 or h5_vip. */
    private static final Set<String> ALL_VIDEOS = Set.of("card4", "h5_vip", "h5_vipexp");

    private static BackendStandIn instance;
    private static boolean portBusy;

    private final HttpServer server;
    private final String base;
    private final JsonObject seed;
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> topics = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> cdks = new HashMap<>();
    private final Set<String> reserved = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private int nextId = 1;

    private BackendStandIn(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/server/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        seed.getAsJsonArray("videos").forEach(v -> videos.add(v.getAsJsonObject()));
        seed.getAsJsonArray("topics").forEach(t -> topics.add(t.getAsJsonObject()));
        seed.getAsJsonArray("comments").forEach(c -> comments.add(c.getAsJsonObject()));
        seed.getAsJsonArray("users").forEach(u -> users.put(s(u, "userId"), u.getAsJsonObject()));
        seed.getAsJsonObject("cdks").entrySet().forEach(e -> cdks.put(e.getKey(), e.getValue().getAsString()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/");
    }

    // Test-facing. Robolectric loads test classes again in each sandbox's class loader, so every
    // call is handed to the copy of this class in the JVM's system class loader: one server per JVM.

    /** Starts the stand-in on PORT unless it runs already, with the state seed.json gives. */
    public static void ensureStarted() {
        if (systemCopy() != null) {
            call("ensureStarted");
            return;
        }
        synchronized (BackendStandIn.class) {
            // Another process may hold the port for a while (a second test run): wait up to 1 min,
            // once per JVM.
            long giveUp = System.currentTimeMillis() + (portBusy ? 0 : 60_000);
            while (instance == null) {
                try {
                    instance = new BackendStandIn(PORT);
                } catch (BindException e) {
                    portBusy = System.currentTimeMillis() > giveUp;
                    if (portBusy) throw new IllegalStateException("port " + PORT + " stays in use", e);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException stop) {
                        throw new IllegalStateException(stop);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("backend stand-in cannot start on " + PORT, e);
                }
            }
        }
    }

    /** Stops the server; the next ensureStarted starts a fresh one. */
    public static void stop() {
        if (systemCopy() != null) {
            call("stop");
            return;
        }
        synchronized (BackendStandIn.class) {
            if (instance != null) {
                instance.server.stop(0);
                instance = null;
            }
        }
    }

    /** Pays an order as its payment service would, granting what it bought; false for no such order. */
    public static boolean markOrderPaid(String orderNo) {
        if (systemCopy() != null) return (Boolean) call("markOrderPaid", orderNo);
        BackendStandIn b = running();
        synchronized (b) {
            JsonObject order = b.orders.get(orderNo);
            if (order == null) return false;
            order.addProperty("status", "paid");
            String buyId = s(order, "buyid");
            b.grant(s(order, "userid"), "single".equals(buyId) ? "single:" + s(order, "workid") : buyId);
            if (b.addon(s(order, "addbuyid")) != null) b.grant(s(order, "userid"), s(order, "addbuyid"));
            return true;
        }
    }

    /** The parameters (query and form) of the latest request to an API path such as "user/info". */
    public static Map<String, String> lastParams(String path) {
        if (systemCopy() != null) return cast(call("lastParams", path));
        BackendStandIn b = running();
        synchronized (b) {
            return b.lastParams.get(path);
        }
    }

    /** Events, user data, buy and watch records received, each "kind userid key value". */
    public static List<String> events() {
        if (systemCopy() != null) return cast(call("events"));
        BackendStandIn b = running();
        synchronized (b) {
            return new ArrayList<>(b.events);
        }
    }

    /** Reports received on /report, each "path?query body". */
    public static List<String> reports() {
        if (systemCopy() != null) return cast(call("reports"));
        BackendStandIn b = running();
        synchronized (b) {
            return new ArrayList<>(b.reports);
        }
    }

    /** The bytes uploaded under an object name, or null. */
    public static byte[] upload(String name) {
        if (systemCopy() != null) return (byte[]) call("upload", name);
        BackendStandIn b = running();
        synchronized (b) {
            return b.uploads.get(name);
        }
    }

    private static BackendStandIn running() {
        ensureStarted();
        synchronized (BackendStandIn.class) {
            return instance;
        }
    }

    /** The copy of this class in the system class loader, or null when this is that copy. */
    private static Class<?> systemCopy() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (BackendStandIn.class.getClassLoader() == system) return null;
        try {
            return Class.forName(BackendStandIn.class.getName(), true, system);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object call(String name, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return systemCopy().getMethod(name, types).invoke(null, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (path.startsWith("media/")) {
                byte[] bytes = mediaBytes(path.substring(6));
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", bytes);
            } else if (path.startsWith("oss/" + BUCKET + "/")) {
                String name = path.substring(5 + BUCKET.length());
                byte[] bytes;
                synchronized (this) {
                    // Any method other than GET stores the body with no check of the Authorization
                    // header. OSS requires that header on every write to a bucket that is not
                    // public-write.
                    if (!method.equals("GET")) uploads.put(name, body);
                    bytes = uploads.get(name);
                }
                // A missing object gets a 404 with no body, unlike OSS, which sends an XML error
                // naming NoSuchKey. A stored object always comes back as image/jpeg, and a PUT
                // gets no ETag header, unlike OSS, which returns the stored Content-Type and the
                // object's ETag.
                if (method.equals("GET") && bytes == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "image/jpeg", method.equals("GET") ? bytes : new byte[0]);
            } else if (path.startsWith("report")) {
                synchronized (this) {
                    reports.add(path + (query == null ? "" : "?" + query) + " " + new String(body, StandardCharsets.UTF_8));
                }
                sendJson(ex, ok());
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                decode(query, p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    decode(new String(body, StandardCharsets.UTF_8), p);
                }
                JsonObject reply;
                synchronized (this) {
                    lastParams.put(path, p);
                    reply = route(path, p);
                }
                if (reply == null) send(ex, 404, "text/plain", new byte[0]);
                else sendJson(ex, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        String uid = p.getOrDefault("userid", "");
        return switch (path) {
            case "video/recommend" -> recommend(uid);
            case "video/channel" -> channel(p.get("name"), page(p));
            case "video/search" -> list(pageOf(filter(v -> s(v, "title").contains(p.getOrDefault("kw", ""))), page(p), PAGE), this::home);
            case "video/searchrec" -> searchRecommend();
            case "video/detail" -> videoDetail(uid, p.get("workid"));
            case "video/comments" -> videoComments(p.get("workid"));
            case "video/live" -> live(uid);
            case "video/filter" -> filterList(uid);
            case "social/videotopics" -> videoTopics(p.get("workid"));
            case "social/topics" -> topicList(uid, p.get("href"), page(p));
            case "social/topic" -> topicDetail(uid, p.get("topicid"));
            case "social/comments" -> commentList(uid, p.get("topicid"), page(p));
            case "social/records" -> records(uid, Integer.parseInt(p.getOrDefault("type", "0")), page(p));
            case "social/labels" -> with(ok(), "list", seed.get("labels"));
            case "social/talks" -> talks();
            case "social/talktopics" -> talkTopics(uid, p.get("talkid"), page(p), p.get("type"));
            case "social/prepublish" -> prepublish(p.get("type"), Integer.parseInt(p.getOrDefault("imgnum", "0")));
            case "social/publish" -> publishTopic(uid, p);
            case "social/comment" -> publishComment(uid, p);
            case "social/reply" -> publishReply(uid, p);
            case "social/like" -> toggle(uid, topic(p.get("topicid")), "likedBy", p.get("islike"));
            case "social/likecomment" -> toggle(uid, comment(p.get("commentid")), "likedBy", p.get("islike"));
            case "social/collect" -> toggle(uid, topic(p.get("topicid")), "collectedBy", p.get("iscollect"));
            case "card/info" -> cardInfo(uid);
            case "card/cdk" -> activateCdk(uid, p.getOrDefault("code", "").trim());
            case "card/channels" -> buyChannels(uid);
            case "card/channeldetail" -> buyChannelDetail(uid, p.get("type"));
            case "pay/wx", "pay/ali" -> createOrder(uid, path.substring(4), p);
            case "pay/order" -> queryOrder(p.get("orderno"));
            case "user/qqlogin" -> login(uid, p);
            case "user/destroy" -> users.remove(uid) == null ? fail("no_user") : ok();
            case "user/info" -> updateUser(uid, p, "phone", "sex", "age", "dogtype");
            case "user/interest" -> interest(uid, p);
            case "user/device" -> updateUser(uid, p, "oaid", "imei");
            case "user/apps" -> record("apps", uid, "programtype", p.get("programtype"));
            case "user/data" -> record("data", uid, p.get("key"), p.get("value"));
            case "user/buyrecord" -> record("buy", uid, p.get("key"), p.get("value"));
            case "user/watch" -> watch(uid, p.get("state"), p.get("workname"));
            case "user/event" -> record("event", uid, p.get("eventid"), p.get("value"));
            default -> null;
        };
    }

    // Videos

    private JsonObject recommend(String uid) {
        JsonObject user = users.get(uid);
        List<String> tags = user == null || !user.has("tags") ? List.of() : List.of(s(user, "tags").split(","));
        JsonObject reply = list(filter(v -> "1".equals(s(v, "isFree"))), this::home);
        reply.add("datas", reply.remove("list"));
        return with(reply, "interest", array(matching(tags).stream().limit(4).collect(Collectors.toList()), this::home));
    }

    private List<JsonObject> matching(List<String> tags) {
        return filter(v -> tags.stream().anyMatch(t -> !t.isEmpty()
                && (s(v, "title").contains(t) || s(v, "type1").equals(t) || s(v, "type2").equals(t))));
    }

    private JsonObject channel(String name, int page) {
        List<String> labels = videos.stream().filter(v -> s(v, "type1").equals(name))
                .map(v -> s(v, "type2")).distinct().collect(Collectors.toList());
        JsonObject reply = ok();
        for (int i = 0; i < 2; i++) {
            String label = i < labels.size() ? labels.get(i) : "";
            JsonObject group = new JsonObject();
            group.addProperty("label", label);
            group.add("list", array(pageOf(filter(v -> s(v, "type1").equals(name) && s(v, "type2").equals(label)), page, CHANNEL_PAGE), this::home));
            reply.add("list" + (i + 1), group);
        }
        return reply;
    }

    private JsonObject searchRecommend() {
        List<JsonObject> latest = new ArrayList<>(videos);
        latest.sort(Comparator.comparing((JsonObject v) -> s(v, "update_time")).reversed());
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        groups.put("最新课程", latest.subList(0, Math.min(6, latest.size())));
        groups.put("免费试看", filter(v -> "1".equals(s(v, "isFree"))));
        groups.put("社区热议", filter(v -> topics.stream().anyMatch(t -> s(v, "workId").equals(s(t, "workId")))));
        JsonArray list = new JsonArray();
        groups.forEach((title, vs) -> {
            JsonObject group = new JsonObject();
            group.addProperty("title", title);
            group.add("videos", array(vs, this::home));
            list.add(group);
        });
        return with(ok(), "list", list);
    }

    private JsonObject videoDetail(String uid, String workId) {
        JsonObject v = video(workId);
        if (v == null) return fail("no_video");
        JsonObject reply = with(ok(), "videoinfo", videoInfo(uid, v));
        reply.add("typeinfo", array(filter(o -> s(o, "type1").equals(s(v, "type1")) && o != v), o -> {
            JsonObject t = home(o);
            copy(o, t, "update_time", "duration");
            return t;
        }));
        reply.add("butyinfo", cards(uid));
        reply.add("popinfo", array(filter(o -> !s(o, "type1").equals(s(v, "type1")) && "1".equals(s(o, "isFree"))), o -> {
            JsonObject t = home(o);
            t.remove("isFree");
            copy(o, t, "duration");
            return t;
        }));
        reply.add("shopinfo", addons(uid));
        reply.add("vipinfo", vips(uid));
        return reply;
    }

    private JsonObject videoInfo(String uid, JsonObject v) {
        JsonObject info = home(v);
        copy(v, info, "type1", "type2", "duration", "info", "update_time");
        info.addProperty("type1id", String.valueOf(Math.abs(s(v, "type1").hashCode() % 1000)));
        info.addProperty("type2id", String.valueOf(Math.abs(s(v, "type2").hashCode() % 1000)));
        info.addProperty("isBuy", bought(uid, v) ? "1" : "0");
        info.addProperty("isAd", "0");
        info.addProperty("videoUrl", media(s(v, "workId") + ".mp4"));
        info.addProperty("umeng_tag", s(v, "title"));
        info.addProperty("freeMax", 40);
        JsonObject teacher = seed.getAsJsonObject("teachers").getAsJsonObject(s(v, "teacher")).deepCopy();
        teacher.addProperty("qrcode", media(s(teacher, "qrcode")));
        teacher.addProperty("image", media(s(teacher, "image")));
        info.add("teacher", teacher);
        return info;
    }

    private JsonObject videoComments(String workId) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray("videoComments").forEach(c -> {
            if (s(c, "workId").equals(workId)) list.add(c.getAsJsonObject());
        });
        return list(list, c -> {
            JsonObject o = author(s(c, "userId"));
            copy(c, o, "content");
            o.add("time", c.getAsJsonObject().get("insert_time"));
            return o;
        });
    }

    private JsonObject live(String uid) {
        JsonObject live = seed.getAsJsonObject("live");
        return with(with(ok(), "videoinfo", videoInfo(uid, live)), "buyinfo", cards(uid));
    }

    private JsonObject filterList(String uid) {
        JsonObject user = users.get(uid);
        return list(filter(v -> !"1".equals(s(v, "isFree")) && (user == null || !s(user, "watched").contains(s(v, "workId") + ",")))
                .stream().limit(6).collect(Collectors.toList()), this::home);
    }

    private JsonObject home(JsonObject v) {
        JsonObject h = new JsonObject();
        copy(v, h, "workId", "title");
        h.addProperty("imgUrl", media(s(v, "workId") + ".png"));
        copy(v, h, "isFree");
        return h;
    }

    // Social

    private JsonObject videoTopics(String workId) {
        JsonObject reply = ok();
        reply.add("listTopic", array(topics.stream().filter(t -> s(t, "workId").equals(workId)).collect(Collectors.toList()), t -> {
            JsonObject o = new JsonObject();
            copy(t, o, "topicId", "content");
            return o;
        }));
        return reply;
    }

    private JsonObject topicList(String uid, String href, int page) {
        return list(pageOf(newest(t -> "none".equals(href) || s(t, "href").equals(href)), page, PAGE), t -> topicBean(uid, t));
    }

    private JsonObject topicDetail(String uid, String topicId) {
        JsonObject t = topic(topicId);
        return t == null ? fail("no_topic") : with(ok(), "topicdetail", topicBean(uid, t));
    }

    private JsonObject commentList(String uid, String topicId, int page) {
        List<JsonObject> list = comments.stream().filter(c -> s(c, "topicId").equals(topicId)).collect(Collectors.toList());
        Collections.reverse(list);
        return list(pageOf(list, page, PAGE), c -> {
            JsonObject o = author(s(c, "userId"));
            copy(c, o, "commentId", "topicId", "content");
            o.addProperty("imgs", urls(c.getAsJsonArray("imgs")));
            o.addProperty("isLike", has(c, "likedBy", uid) ? "1" : "0");
            o.addProperty("likeNum", c.getAsJsonArray("likedBy").size());
            o.add("replyList", array(all(c.getAsJsonArray("replies")), r -> {
                JsonObject a = author(s(r, "userId"));
                a.add("headimg", a.remove("headimgurl"));
                copy(r, a, "content");
                return a;
            }));
            return o;
        });
    }

    private JsonObject records(String uid, int type, int page) {
        Predicate<JsonObject> which = switch (type) {
            case 0 -> t -> has(t, "likedBy", uid);
            case 1 -> t -> has(t, "collectedBy", uid);
            case 2 -> t -> comments.stream().anyMatch(c -> s(c, "topicId").equals(s(t, "topicId"))
                    && (s(c, "userId").equals(uid) || all(c.getAsJsonArray("replies")).stream().anyMatch(r -> s(r, "userId").equals(uid))));
            default -> t -> s(t, "userId").equals(uid);
        };
        return list(pageOf(newest(which), page, PAGE), t -> topicBean(uid, t));
    }

    private JsonObject talks() {
        JsonArray list = new JsonArray();
        seed.getAsJsonArray("talks").forEach(k -> {
            JsonObject o = k.getAsJsonObject().deepCopy();
            o.addProperty("img", media(s(o, "img")));
            o.addProperty("topic_num", String.valueOf(topics.stream().filter(t -> s(t, "talkid").equals(s(k, "talkid"))).count()));
            list.add(o);
        });
        return with(ok(), "list", list);
    }

    private JsonObject talkTopics(String uid, String talkId, int page, String type) {
        List<JsonObject> list = newest(t -> s(t, "talkid").equals(talkId));
        if ("2".equals(type)) list.sort(Comparator.comparing((JsonObject t) -> t.getAsJsonArray("likedBy").size()).reversed());
        JsonObject reply = list(pageOf(list, page, PAGE), t -> topicBean(uid, t));
        reply.addProperty("sum", String.valueOf(list.size()));
        return reply;
    }

    private JsonObject topicBean(String uid, JsonObject t) {
        JsonObject o = author(s(t, "userId"));
        copy(t, o, "topicId", "content", "insert_time");
        o.addProperty("imgs", urls(t.getAsJsonArray("imgs")));
        o.addProperty("isLike", has(t, "likedBy", uid) ? "1" : "0");
        o.addProperty("isCollect", has(t, "collectedBy", uid) ? "1" : "0");
        o.addProperty("likeNum", t.getAsJsonArray("likedBy").size());
        o.addProperty("collectNum", t.getAsJsonArray("collectedBy").size());
        o.addProperty("commentNum", comments.stream().filter(c -> s(c, "topicId").equals(s(t, "topicId"))).count());
        return o;
    }

    private JsonObject prepublish(String type, int imgNum) {
        String key = "0".equals(type) ? "topicid" : "1".equals(type) ? "commentid" : "replyid";
        String id = key.substring(0, 1) + "n" + nextId++;
        reserved.add(id);
        JsonObject reply = ok();
        reply.addProperty(key, id);
        JsonArray names = new JsonArray();
        for (int i = 0; i < imgNum; i++) names.add(id + "_" + i + ".jpg");
        reply.add("listImgName", names);
        JsonObject aliyun = new JsonObject();
        aliyun.addProperty("endpoint", base + "oss/");
        aliyun.addProperty("bucket", BUCKET);
        reply.add("aliyun", aliyun);
        return reply;
    }

    private JsonObject publishTopic(String uid, Map<String, String> p) {
        String id = p.get("topicid");
        String content = p.getOrDefault("content", "");
        if (!users.containsKey(uid)) return fail("no_user");
        if (!reserved.remove(id)) return fail("bad_id");
        if (content.trim().isEmpty()) return fail("empty_content");
        JsonObject t = post(uid, content, p.get("imgs"));
        t.addProperty("topicId", id);
        t.addProperty("href", users.get(uid).has("dogtype") ? s(users.get(uid), "dogtype") : "");
        seed.getAsJsonArray("talks").forEach(k -> {
            if (content.contains("#" + s(k, "title") + "#")) t.addProperty("talkid", s(k, "talkid"));
        });
        t.add("collectedBy", new JsonArray());
        topics.add(t);
        return with(ok(), "topicid", new JsonPrimitive(id));
    }

    private JsonObject publishComment(String uid, Map<String, String> p) {
        String id = p.get("commentid");
        if (!users.containsKey(uid)) return fail("no_user");
        if (topic(p.get("topicid")) == null) return fail("no_topic");
        if (!reserved.remove(id)) return fail("bad_id");
        JsonObject c = post(uid, p.getOrDefault("content", ""), p.get("imgs"));
        c.addProperty("commentId", id);
        c.addProperty("topicId", p.get("topicid"));
        c.add("replies", new JsonArray());
        comments.add(c);
        return ok();
    }

    private JsonObject publishReply(String uid, Map<String, String> p) {
        JsonObject c = comment(p.get("commentid"));
        if (!users.containsKey(uid)) return fail("no_user");
        if (c == null || !s(c, "topicId").equals(p.get("topicid"))) return fail("no_comment");
        if (!reserved.remove(p.get("replyid"))) return fail("bad_id");
        JsonObject r = new JsonObject();
        r.addProperty("replyId", p.get("replyid"));
        r.addProperty("userId", uid);
        r.addProperty("content", p.getOrDefault("content", ""));
        r.addProperty("insert_time", now(0));
        c.getAsJsonArray("replies").add(r);
        return ok();
    }

    private JsonObject post(String uid, String content, String imgs) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("content", content);
        JsonArray images = new JsonArray();
        if (imgs != null && !imgs.isEmpty()) {
            for (String name : imgs.split("\\|")) images.add("oss/" + BUCKET + "/" + name);
        }
        o.add("imgs", images);
        o.addProperty("insert_time", now(0));
        o.add("likedBy", new JsonArray());
        return o;
    }

    /** Adds or removes the user in a like or collect list; the reply carries the new count. */
    private JsonObject toggle(String uid, JsonObject target, String key, String on) {
        if (!users.containsKey(uid)) return fail("no_user");
        if (target == null) return fail("not_found");
        JsonArray who = target.getAsJsonArray(key);
        who.remove(new JsonPrimitive(uid));
        if ("1".equals(on)) who.add(uid);
        JsonObject reply = ok();
        reply.addProperty("num", who.size());
        return reply;
    }

    // Cards and orders

    private JsonObject cardInfo(String uid) {
        JsonObject reply = with(ok(), "list", cards(uid));
        reply.add("vipList", vips(uid));
        return with(reply, "addList", addons(uid));
    }

    private JsonArray cards(String uid) {
        return offers("cards", uid, true);
    }

    private JsonArray vips(String uid) {
        return offers("vips", uid, false);
    }

    private JsonArray addons(String uid) {
        JsonArray list = new JsonArray();
        seed.getAsJsonArray("addons").forEach(a -> list.add(a.deepCopy()));
        return list;
    }

    private JsonArray offers(String kind, String uid, boolean countdown) {
        JsonObject owned = owned(uid);
        JsonArray list = new JsonArray();
        seed.getAsJsonArray(kind).forEach(c -> {
            JsonObject o = c.getAsJsonObject().deepCopy();
            o.remove("days");
            if (!countdown) o.remove("countdown");
            String end = owned.has(s(c, "buyid")) ? s(owned, s(c, "buyid")) : null;
            o.addProperty("isBuy", end != null ? "1" : "0");
            o.addProperty("end_time", end != null ? end : "");
            list.add(o);
        });
        return list;
    }

    private JsonObject activateCdk(String uid, String code) {
        if (!users.containsKey(uid)) return fail("no_user");
        String buyId = cdks.remove(code);
        if (buyId == null) return fail("invalid_code");
        grant(uid, buyId);
        return ok();
    }

    private JsonObject buyChannels(String uid) {
        JsonObject reply = ok();
        JsonArray list = new JsonArray();
        seed.getAsJsonArray("channels").forEach(ch -> {
            if (filter(v -> s(v, "type1").equals(s(ch, "name")) && bought(uid, v)).isEmpty()) return;
            JsonObject o = new JsonObject();
            o.addProperty("type", s(ch, "name"));
            o.addProperty("image", media(s(ch, "image")));
            list.add(o);
        });
        reply.add("list", list);
        JsonArray adds = new JsonArray();
        owned(uid).keySet().stream().filter(id -> addon(id) != null).forEach(id -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            adds.add(o);
        });
        return with(reply, "buyaddlist", adds);
    }

    private JsonObject buyChannelDetail(String uid, String channel) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject v : filter(v -> s(v, "type1").equals(channel) && bought(uid, v))) {
            JsonObject o = home(v);
            o.remove("isFree");
            o.addProperty("end_time", endOf(uid, v));
            groups.computeIfAbsent(s(v, "type2"), k -> new JsonArray()).add(o);
        }
        JsonArray list = new JsonArray();
        groups.forEach((label, items) -> {
            JsonObject g = new JsonObject();
            g.addProperty("label", label);
            g.add("list", items);
            list.add(g);
        });
        return with(ok(), "list", list);
    }

    private JsonObject createOrder(String uid, String channel, Map<String, String> p) {
        if (!users.containsKey(uid)) return fail("no_user");
        JsonObject offer = null;
        for (String kind : new String[]{"cards", "vips"}) {
            for (JsonElement c : seed.getAsJsonArray(kind)) if (s(c, "buyid").equals(p.get("buyid"))) offer = c.getAsJsonObject();
        }
        if (offer == null) return fail("no_card");
        JsonObject addon = addon(p.get("addbuyid"));
        String amount = new BigDecimal(s(offer, "cost"))
                .add(new BigDecimal(addon == null ? "0" : s(addon, "cost"))).toPlainString();
        String orderNo = "NO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
        JsonObject order = new JsonObject();
        p.forEach(order::addProperty);
        order.addProperty("amount", amount);
        order.addProperty("channel", channel);
        order.addProperty("status", "unpaid");
        orders.put(orderNo, order);
        JsonObject reply = ok();
        reply.addProperty("orderNo", orderNo);
        if (channel.equals("wx")) {
            reply.addProperty("appid", "wx0000000000000000");
            reply.addProperty("partnerid", "1900000109");
            reply.addProperty("prepayid", "wx" + orderNo);
            reply.addProperty("package", "Sign=WXPay");
            reply.addProperty("noncestr", md5(orderNo).substring(0, 16));
            reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an upper-case MD5 of this reply's JSON so far. WeChat Pay instead hashes
            // the sorted key=value pairs together with the merchant key.
            reply.addProperty("sign", md5(reply.toString()).toUpperCase());
        } else {
            String info = "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + amount + "&subject=" + s(offer, "buyid");
            // The order string is signed with a bare MD5 of itself. Alipay's app payment instead
            // carries sign_type and an RSA2 signature, and puts out_trade_no, total_amount and
            // subject inside biz_content.
            reply.addProperty("orderInfo", info + "&sign=" + md5(info));
        }
        return reply;
    }

    private JsonObject queryOrder(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null) return fail("no_order");
        JsonObject reply = ok();
        reply.addProperty("orderNo", orderNo);
        copy(order, reply, "status", "buyid", "amount");
        return reply;
    }

    // Users

    private JsonObject login(String uid, Map<String, String> p) {
        if (uid.isEmpty()) return fail("no_user");
        JsonObject user = users.get(uid);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("userId", uid);
            users.put(uid, user);
        }
        user.addProperty("nickname", p.getOrDefault("nickname", ""));
        user.addProperty("iconUrl", p.getOrDefault("iconurl", ""));
        user.addProperty("openId", p.getOrDefault("openid", ""));
        JsonObject reply = ok();
        reply.addProperty("isnew", isNew ? "1" : "0");
        return reply;
    }

    private JsonObject updateUser(String uid, Map<String, String> p, String... keys) {
        JsonObject user = users.get(uid);
        if (user == null) return fail("no_user");
        for (String k : keys) user.addProperty(k, p.getOrDefault(k, ""));
        return ok();
    }

    private JsonObject interest(String uid, Map<String, String> p) {
        JsonObject user = users.get(uid);
        if (user == null) return fail("no_user");
        user.addProperty("tags", p.getOrDefault("tags", ""));
        user.addProperty("time", p.getOrDefault("time", ""));
        List<JsonObject> found = matching(List.of(s(user, "tags").split(",")));
        return list(found.isEmpty() ? pageOf(videos, 1, PAGE) : found, this::home);
    }

    private JsonObject watch(String uid, String state, String workName) {
        JsonObject user = users.get(uid);
        JsonObject v = videos.stream().filter(o -> s(o, "title").equals(workName)).findFirst().orElse(null);
        if (user != null && v != null) user.addProperty("watched", s(user, "watched") + s(v, "workId") + ",");
        return record("watch", uid, state, workName);
    }

    private JsonObject record(String kind, String uid, String key, String value) {
        events.add(kind + " " + uid + " " + key + " " + value);
        return ok();
    }

    private void grant(String uid, String buyId) {
        JsonObject user = users.get(uid);
        if (user == null) return;
        int days = 3650;
        for (String kind : new String[]{"cards", "vips"}) {
            for (JsonElement c : seed.getAsJsonArray(kind)) if (s(c, "buyid").equals(buyId)) days = c.getAsJsonObject().get("days").getAsInt();
        }
        if (!user.has("owned")) user.add("owned", new JsonObject());
        user.getAsJsonObject("owned").addProperty(buyId, now(days));
    }

    private JsonObject owned(String uid) {
        JsonObject user = users.get(uid);
        return user != null && user.has("owned") ? user.getAsJsonObject("owned") : new JsonObject();
    }

    /** Whether the user bought the video: alone, or with a card that opens it. */
    private boolean bought(String uid, JsonObject v) {
        return !endOf(uid, v).isEmpty();
    }

    /** When the user's right to the video ends, or "" without one. */
    private String endOf(String uid, JsonObject v) {
        JsonObject owned = owned(uid);
        boolean live = s(v, "workId").equals(s(seed.getAsJsonObject("live"), "workId"));
        for (String id : owned.keySet()) {
            if (id.equals("single:" + s(v, "workId")) || (live ? id.equals("card5") || id.equals("h5_vip") : ALL_VIDEOS.contains(id))) {
                return s(owned, id);
            }
        }
        return "";
    }

    private JsonObject author(String uid) {
        JsonObject user = users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("nickname", user == null ? "已注销用户" : s(user, "nickname"));
        String icon = user == null ? "" : s(user, "iconUrl");
        o.addProperty("headimgurl", icon.startsWith("http") || icon.isEmpty() ? icon : media(icon));
        return o;
    }

    // State helpers

    private JsonObject video(String workId) {
        return videos.stream().filter(v -> s(v, "workId").equals(workId)).findFirst().orElse(null);
    }

    private JsonObject topic(String topicId) {
        return topics.stream().filter(t -> s(t, "topicId").equals(topicId)).findFirst().orElse(null);
    }

    private JsonObject comment(String commentId) {
        return comments.stream().filter(c -> s(c, "commentId").equals(commentId)).findFirst().orElse(null);
    }

    private JsonObject addon(String buyId) {
        for (JsonElement a : seed.getAsJsonArray("addons")) if (s(a, "buyid").equals(buyId)) return a.getAsJsonObject();
        return null;
    }

    private List<JsonObject> filter(Predicate<JsonObject> which) {
        return videos.stream().filter(which).collect(Collectors.toList());
    }

    private List<JsonObject> newest(Predicate<JsonObject> which) {
        List<JsonObject> list = topics.stream().filter(which).collect(Collectors.toList());
        list.sort(Comparator.comparing((JsonObject t) -> s(t, "insert_time")).reversed());
        return list;
    }

    private static <T> List<T> pageOf(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int page(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("page", "1"));
    }

    private static boolean has(JsonObject o, String key, String uid) {
        return o.getAsJsonArray(key).contains(new JsonPrimitive(uid));
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private String urls(JsonArray names) {
        List<String> list = new ArrayList<>();
        names.forEach(n -> list.add(n.getAsString().startsWith("oss/") ? base + n.getAsString() : media(n.getAsString())));
        return String.join("|", list);
    }

    private String media(String name) {
        return base + "media/" + name;
    }

    private static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.get(k));
    }

    private JsonObject list(List<JsonObject> items, Function<JsonObject, JsonObject> bean) {
        return with(ok(), "list", array(items, bean));
    }

    private static JsonArray array(List<JsonObject> items, Function<JsonObject, JsonObject> bean) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(bean.apply(i)));
        return array;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("errorcode", "");
        return o;
    }

    private static JsonObject fail(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "fail");
        o.addProperty("errorcode", code);
        return o;
    }

    private static String now(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Media: a one-colour PNG per image name (colour from the name), placeholder bytes per video.

    private synchronized byte[] mediaBytes(String name) throws IOException {
        byte[] bytes = media.get(name);
        if (bytes == null) {
            bytes = name.endsWith(".mp4") ? ("placeholder video " + name).getBytes(StandardCharsets.UTF_8)
                    : png(name.matches("w\\d+\\.png|live1\\.png|p\\d+\\.png") ? 320 : 120,
                    name.matches("w\\d+\\.png|live1\\.png|p\\d+\\.png") ? 180 : 120, 0x404040 | (name.hashCode() & 0xbfbfbf));
            media.put(name, bytes);
        }
        return bytes;
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
