/*
 * Part of the stand-in for the maker's news service (see NewsServer): the news built from the seed
 * file and everything users send (comments, approvals, bans, guide choices, feedback, dead links,
 * phone codes), kept in memory while the server runs. Replies use the shapes the app's request
 * builders and parsers use (base/parse, net/loader, comment/model, profile/BindPhone, ...).
 */
package standin.newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NewsData {
    static final String CDN = "http://cdn.news.example/standin/";
    static final String WEB = "http://web.news.example/";

    static final class Category {
        String name, key, kind;
        int no, color, published;
        List<String> channels = new ArrayList<>(); // the video tab's channels that list its items
        final List<Item> items = new ArrayList<>(); // oldest first, index = position + 1
    }

    static final class Item {
        Category cat;
        int index, plays;
        long ts, groupId;
        String docid, title, source, summary, kind, subject, text = "", pkg = ""; // pkg: a commercial item's app
        List<String> tags = new ArrayList<>(); // a beauty item's buckets
        boolean sohu;

        String url() { // a commercial item's page names the ad (sgpv, sgacc) for its install report
            return WEB + "a/" + docid + ".html" + (kind.equals("ad") ? "?sgpv=" + docid + "&sgacc=" + adId() : "");
        }

        int adId() {
            return 9000 + index;
        }
    }

    static final class Cmt {
        String id, doc, docid, docurl, hid, content, replySid = "0";
        long time;
        List<String> images = new ArrayList<>();
        final Set<String> likers = new HashSet<>();
        final List<Cmt> replies = new ArrayList<>();
    }

    final JsonObject seed, settings;
    final List<Category> categories = new ArrayList<>();
    final Category beauty;
    final Map<String, Category> parts = new HashMap<>(); // channels and cities with news of their own, by key
    final Map<String, Item> byDoc = new HashMap<>();
    final long startTime = System.currentTimeMillis() / 1000;
    private final SecureRandom random = new SecureRandom();
    private int listSeq;
    private long nextCmtId = 1000;
    private final Map<String, List<Cmt>> comments = new HashMap<>(); // doc key -> comments, oldest first
    private final Map<String, Cmt> cmtById = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), unlikes = new HashMap<>();
    private final List<String> banned = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>(), boundMobiles = new HashMap<>();
    private final Map<String, List<String>> guideChoices = new HashMap<>();
    private final Map<String, Set<String>> pushed = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>(), deadLinks = new ArrayList<>();
    final Map<String, Integer> pings = new LinkedHashMap<>();
    final List<JsonObject> pingLog = new ArrayList<>();

    NewsData(Path dir) throws IOException {
        seed = read(dir.resolve("seed.json"));
        settings = read(dir.resolve("settings.json"));
        int reserve = seed.get("reserve").getAsInt();
        JsonArray all = seed.getAsJsonArray("categories").deepCopy();
        all.add(seed.get("beauty"));
        int own = all.size();
        JsonObject jokeSeed = new JsonObject();
        for (int i = 0; i < own; i++) { // a part has its category's fields but those it names
            JsonObject c = all.get(i).getAsJsonObject();
            jokeSeed = c.has("jokes") ? c : jokeSeed;
            if (!c.has("parts")) {
                continue;
            }
            for (Map.Entry<String, JsonElement> part : c.getAsJsonObject("parts").entrySet()) {
                JsonObject p = c.deepCopy();
                for (String k : new String[] {"parts", "extras", "sohusdk", "channels", "city"}) {
                    p.remove(k);
                }
                p.addProperty("name", part.getKey());
                p.addProperty("key", part.getKey());
                part.getValue().getAsJsonObject().entrySet().forEach(f -> p.add(f.getKey(), f.getValue()));
                all.add(p);
            }
        }
        for (JsonElement e : all) {
            JsonObject c = e.getAsJsonObject();
            Category cat = new Category();
            cat.no = categories.size() + 1;
            cat.name = c.get("name").getAsString();
            cat.key = c.get("key").getAsString();
            cat.kind = c.get("kind").getAsString();
            cat.channels = c.has("channels") ? strings(c.getAsJsonArray("channels")) : cat.channels;
            cat.color = Integer.parseInt(c.get("color").getAsString(), 16);
            List<String> sources = strings(c.getAsJsonArray("sources"));
            if (c.has("jokes")) {
                List<String> jokes = strings(c.getAsJsonArray("jokes")), gifs = strings(c.getAsJsonArray("gifs"));
                for (int j = 0, g = 0; j < jokes.size() || g < gifs.size(); ) {
                    extras(cat, c, sources, jokes.size() + gifs.size() - reserve);
                    boolean gif = g < gifs.size() && (j >= jokes.size() || (j + g) % 3 == 2);
                    String t = gif ? gifs.get(g++) : jokes.get(j++);
                    add(cat, gif ? "gif" : "joke", t, t, sources, t);
                }
            } else {
                List<String> subjects = strings(c.getAsJsonArray("subjects")), angles = strings(c.getAsJsonArray("angles"));
                String[] kinds = kindsOf(cat.kind);
                for (int k = 0; k < subjects.size() * angles.size(); k++) {
                    extras(cat, c, sources, subjects.size() * angles.size() - reserve);
                    if (kinds[k % kinds.length].equals("joke")) { // the mixed list's jokes are the seed's
                        String joke = jokeSeed.getAsJsonArray("jokes").get(k / kinds.length % jokeSeed.getAsJsonArray("jokes").size()).getAsString();
                        add(cat, "joke", joke, joke, strings(jokeSeed.getAsJsonArray("sources")), joke);
                        continue;
                    }
                    String subject = subjects.get(k % subjects.size());
                    add(cat, kinds[k % kinds.length], subject, subject + "：" + angles.get((k / subjects.size() + k) % angles.size()), sources, "")
                            .tags.add(subject);
                }
                // the seed names one video of the category that the Sohu player plays
                String sohu = c.has("sohusdk") ? c.get("sohusdk").getAsString() : "";
                cat.items.stream().filter(it -> it.title.equals(sohu)).forEach(it -> it.sohu = true);
            }
            cat.published = Math.max(1, cat.items.size() - reserve);
            categories.add(cat);
            if (c.has("city")) { // the city whose news the category holds
                parts.put(cat.key + "." + c.get("city").getAsString(), cat);
            }
        }
        while (categories.size() > own) {
            Category part = categories.remove(own);
            parts.put(part.key, part);
        }
        beauty = categories.remove(categories.size() - 1);
    }

    /** The category's extra items (one of each further kind), once it holds "at" items. */
    private void extras(Category cat, JsonObject c, List<String> sources, int at) {
        if (cat.items.size() != at || !c.has("extras")) {
            return;
        }
        List<String> subjects = c.has("subjects") ? strings(c.getAsJsonArray("subjects")) : List.of("");
        int n = 0;
        for (JsonElement e : c.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject();
            String subject = subjects.get(n++ % subjects.size());
            Item it = x.has("text") ? add(cat, x.get("kind").getAsString(), x.get("text").getAsString(), x.get("text").getAsString(), sources, x.get("text").getAsString())
                    : add(cat, x.get("kind").getAsString(), subject, subject + "：" + x.get("angle").getAsString(), sources, "");
            if (x.has("tags")) {
                it.tags = strings(x.getAsJsonArray("tags"));
            }
            it.pkg = x.has("pkg") ? x.get("pkg").getAsString() : "";
        }
    }

    private static String[] kindsOf(String categoryKind) {
        switch (categoryKind) {
            case "beauty": return new String[] {"beauty"};
            case "mixed": return new String[] {"pic", "three", "text", "big", "video", "pic", "tuji", "joke"};
            case "video": return new String[] {"video"};
            case "hot": return new String[] {"pic", "text", "three", "big"};
            default: return new String[] {"pic", "text", "three"};
        }
    }

    private Item add(Category cat, String kind, String subject, String title, List<String> sources, String text) {
        Item it = new Item();
        it.text = text;
        it.cat = cat;
        it.kind = kind;
        it.subject = subject;
        it.title = title;
        it.index = cat.items.size() + 1;
        it.docid = "d" + (cat.no * 1000 + it.index);
        it.groupId = 6600000000L + cat.no * 1000 + it.index;
        it.source = sources.get(it.index % sources.size());
        it.summary = paragraphs(it).get(0);
        it.plays = 1000 + (it.index * 7919) % 90000;
        cat.items.add(it);
        byDoc.put(it.docid, it);
        return it;
    }

    /** Items of a category are 15 minutes apart; the newest is dated when the server started. */
    private long ts(Item it) {
        return startTime - (it.cat.items.size() - it.index) * 900L;
    }

    static JsonObject read(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsString());
        }
        return l;
    }

    List<String> paragraphs(Item it) {
        List<String> l = new ArrayList<>();
        if (!it.text.isEmpty()) {
            l.add(it.text);
        } else {
            for (String s : strings(seed.getAsJsonArray("paragraphs"))) {
                l.add(s.replace("{subject}", it.subject));
            }
        }
        return l;
    }

    Category category(String key) {
        if (key.startsWith(beauty.name)) { // the beauty bucket, and its tags ("小呆萌.<tag>")
            return beauty;
        }
        if (parts.containsKey(key)) {
            return parts.get(key);
        }
        for (Category c : categories) {
            if (c.key.equals(key) || c.name.equals(key) || c.channels.contains(key)) {
                return c;
            }
        }
        // a local channel goes by its city name (or "本地.<city>"); a city the seed has no news of has none
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            String city = e.getAsJsonObject().get("name").getAsString();
            if (key.equals(city) || key.equals("本地." + city)) {
                Category none = new Category();
                none.name = none.key = "本地." + city;
                none.kind = "local";
                return parts.getOrDefault(none.key, none);
            }
        }
        return null;
    }

    Item findItem(String docid, String url) {
        Item it = byDoc.get(docid);
        if (it == null && url.startsWith(WEB + "a/")) {
            it = byDoc.get(url.substring((WEB + "a/").length()).replaceAll("\\.html.*", ""));
        }
        return it;
    }

    String picture(Item it, int n, int w, int h) {
        int rgb = it.cat.color ^ (n * 0x202020) ^ ((it.index % 4) * 0x0c0c0c);
        return CDN + "img/" + w + "x" + h + "/" + String.format("%06x", rgb & 0xffffff) + "-" + it.docid + "-" + n + ".png";
    }

    String download(Item it) {
        return CDN + "apk/" + it.pkg + ".apk";
    }

    String videoUrl(Item it) {
        return CDN + "video/" + it.docid + ".mp4";
    }

    // ---- news items in the list shape of base/parse/style and net/loader/personal ----

    synchronized JsonObject itemJson(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("index", it.index);
        o.addProperty("doc_id", it.docid);
        o.addProperty("sourceid", it.docid);
        o.addProperty("title", it.title);
        o.addProperty("url", it.url());
        o.addProperty("wapurl", it.url());
        o.addProperty("source", it.source);
        o.addProperty("summary", it.summary);
        o.addProperty("timestamp", ts(it));
        o.addProperty("publish_time", ts(it));
        o.addProperty("commentable", true);
        o.addProperty("ban", true);
        o.addProperty("comment_cnt", commentCount(it.docid));
        o.addProperty("like_count", count(likes, it.docid));
        JsonArray topic = new JsonArray();
        topic.add(it.cat.name);
        o.add("topic", topic);
        o.addProperty("type", "hot".equals(it.cat.kind) ? "hot" : "normal");
        JsonArray images = new JsonArray();
        switch (it.kind) {
            case "pic":
                images.add(image(it, 0, 240, 180));
                break;
            case "three":
                o.addProperty("style", "three");
                for (int n = 0; n < 3; n++) {
                    images.add(image(it, n, 240, 180));
                }
                break;
            case "tuji":
                o.addProperty("style", "tuji");
                for (int n = 0; n < 4; n++) {
                    images.add(image(it, n, 480, 320));
                }
                break;
            case "big":
                o.addProperty("style", "big");
                o.addProperty("image_aspect_ratio", 16 / 9.0);
                images.add(image(it, 0, 640, 360));
                break;
            case "video":
                o.addProperty("type", "video");
                o.addProperty("style", "big");
                o.addProperty("video_url", videoUrl(it));
                o.addProperty("visit", it.plays);
                o.addProperty("video_time", String.format("%02d:%02d", 1 + it.index % 4, (it.index * 13) % 60));
                o.addProperty("play_type", it.sohu ? "sohusdk" : "url");
                if (it.sohu) {
                    JsonObject sohu = new JsonObject();
                    sohu.addProperty("vid", it.groupId);
                    sohu.addProperty("url", videoUrl(it));
                    o.add("sohu_video", sohu);
                }
                images.add(image(it, 0, 640, 360));
                break;
            case "joke":
            case "gif":
            case "jokepic":
                o.addProperty("type", it.kind.equals("gif") ? "gif" : "duanzi");
                o.remove("wapurl"); // a joke has no article page: the app shows it on its own joke page
                o.addProperty("content", it.text);
                o.addProperty("good_count", count(likes, it.docid));
                if (!it.kind.equals("joke")) {
                    JsonObject img = image(it, 0, 240, 180);
                    img.addProperty("image", img.get("name").getAsString());
                    img.addProperty("mime_type", it.kind.equals("gif") ? "image/gif" : "image/png");
                    images.add(img);
                }
                break;
            case "special": // a special topic (TopicActivity)
                o.addProperty("type", "normal|special");
                o.addProperty("style", "big");
                images.add(image(it, 0, 640, 360));
                break;
            case "beauty": // pictures with tags that open their bucket (base/parse/style/BeautyNewsParser)
                o.addProperty("type", "beauty");
                JsonArray contents = new JsonArray(), tags = new JsonArray();
                for (int n = 0; n < 3; n++) {
                    JsonObject c = new JsonObject();
                    c.add("img", image(it, n, 480, 640));
                    contents.add(c);
                }
                o.add("contents", contents);
                for (String tag : it.tags) {
                    JsonObject t = new JsonObject();
                    JsonArray bucket = new JsonArray();
                    bucket.add("小呆萌." + tag);
                    t.add("topic", bucket);
                    t.addProperty("content", tag);
                    tags.add(t);
                }
                o.add("tags", tags);
                images.add(image(it, 0, 480, 640));
                break;
            case "ad": // a commercial item whose page opens as the feature page
                o.addProperty("type", "ad1");
                o.addProperty("id", it.adId());
                o.addProperty("surl", "http://m.ads.example/accpb?ev=show&id=" + it.docid);
                o.addProperty("curl", "http://m.ads.example/accpb?ev=click&id=" + it.docid);
                o.addProperty("pkg_name", it.pkg); // the app its page offers for download
                o.addProperty("durl", download(it));
                images.add(image(it, 0, 240, 180));
                break;
            case "aggregated":
                o.addProperty("style", "three");
                for (int n = 0; n < 3; n++) {
                    images.add(image(it, n, 240, 180));
                }
                break;
            default:
        }
        if (images.size() > 0) {
            o.add("images", images);
        }
        return o;
    }

    private JsonObject image(Item it, int n, int w, int h) {
        JsonObject i = new JsonObject();
        i.addProperty("name", picture(it, n, w, h));
        i.addProperty("width", w);
        i.addProperty("height", h);
        return i;
    }

    /** The published, not banned items of a category, newest first. */
    private List<Item> visible(Category c) {
        List<Item> l = new ArrayList<>();
        for (int i = c.published - 1; i >= 0; i--) {
            Item it = c.items.get(i);
            if (!banned.contains(it.url())) {
                l.add(it);
            }
        }
        return l;
    }

    /**
     * cmd=getnewslist: a refresh (mode=up) first publishes up to two items held back, then answers
     * the items newer than maxindex and than the publish time t, newest first; a load (mode=down)
     * answers the next page of items older than t, the publish time of the oldest item the client
     * shows (its lastindex, where its latest answer ended, may be a refresh's). A local list for a
     * city ("本地.<city>") gets that city's news, a beauty tag's bucket ("小呆萌.<tag>") the pictures
     * with that tag. A local list's first and last rows are its city selector and update-position
     * rows, so whatever t the client sends, lastindex, the index of its latest answer's last item,
     * pages it: a local list's items carry as index the list, the newest and the oldest position
     * the client has been given (no * 1000000 + newest * 1000 + oldest).
     */
    synchronized JsonObject newsList(Map<String, String> p, boolean refresh) {
        JsonObject r = new JsonObject();
        Category c = category(p.getOrDefault("b", "推荐"));
        JsonArray list = new JsonArray();
        r.add("url_infos", list);
        if (c == null) {
            r.addProperty("status", 1);
            return r;
        }
        int count = Math.max(1, Math.min(50, num(p.get("count"), 15)));
        long max = num(p.get("maxindex"), 0), t = num(p.get("t"), 0);
        if (refresh) {
            c.published = Math.min(c.items.size(), c.published + 2);
        }
        String b = p.getOrDefault("b", "");
        List<Item> items = visible(c), answered = new ArrayList<>();
        items.removeIf(it -> b.startsWith(beauty.name + ".") && !it.tags.contains(b.substring(beauty.name.length() + 1))); // a tag's pictures
        long from = num(p.get("lastindex"), 0);
        boolean local = c.kind.equals("local");
        int newest = local && from / 1000000 == c.no ? (int) (from / 1000 % 1000) : 0;
        int oldest = local && from / 1000000 == c.no ? (int) (from % 1000) : 0;
        int older = 0;
        for (Item it : items) {
            // a refresh's t is the publish time of the newest item the client shows
            // and a load's t the oldest's; lastindex only tells where the client's latest answer ended
            boolean fits = local ? (refresh ? it.index > newest : oldest == 0 || it.index < oldest)
                    : refresh ? (max <= 0 || it.index > max) && ts(it) > t : (t <= 0 || ts(it) < t);
            if (fits && answered.size() < count) {
                answered.add(it);
            } else if (fits) {
                older++;
            }
        }
        for (Item it : answered) {
            newest = Math.max(newest, it.index);
            oldest = oldest == 0 ? it.index : Math.min(oldest, it.index);
        }
        for (Item it : answered) {
            JsonObject o = itemJson(it);
            if (local) {
                o.addProperty("index", c.no * 1000000L + newest * 1000L + oldest);
            }
            list.add(o);
        }
        r.addProperty("status", 0);
        r.addProperty("list_id", "L" + c.no + "-" + (++listSeq));
        r.addProperty("list_index", listSeq);
        r.addProperty("list_trans", "");
        r.addProperty("timestamp", System.currentTimeMillis() / 1000);
        r.addProperty("ts1", System.currentTimeMillis() / 1000);
        r.addProperty("rc", older);
        return r;
    }

    /** cmd=getcontent: the article itself with its text, and related news. */
    synchronized JsonObject content(Item it) {
        JsonObject r = new JsonObject();
        JsonArray info = new JsonArray();
        r.add("url_info", info);
        if (it == null) {
            r.addProperty("status", 1);
            return r;
        }
        JsonObject a = itemJson(it);
        a.addProperty("source_url", it.url());
        if (!a.has("content")) { // a joke's content is its text
            a.addProperty("content", articleHtml(it, false));
        }
        a.add("similar_url", related(it)); // the video page lists these under its player
        info.add(a);
        if (it.kind.equals("special")) { // the topic's summary, picture and groups (TopicActivity)
            a.addProperty("content", String.join("", paragraphs(it)));
            JsonArray pics = new JsonArray();
            JsonObject pic = new JsonObject();
            pic.addProperty("url", picture(it, 0, 640, 360));
            pics.add(pic);
            a.add("image_info", pics);
        }
        r.addProperty("status", 0);
        r.addProperty("cont_trans", "ct-" + it.docid);
        JsonObject rel = new JsonObject();
        rel.addProperty("list_id", "R-" + it.docid);
        rel.add("url_infos", related(it));
        r.add("relative", rel);
        JsonObject similar = new JsonObject();
        similar.addProperty("title", "相关推荐");
        similar.add("url_info", related(it));
        JsonArray sims = new JsonArray();
        sims.add(similar);
        r.add("similar_url", sims);
        if (it.kind.equals("special")) {
            a.add("similar_url", sims);
        }
        return r;
    }

    List<Item> relatedItems(Item it) {
        List<Item> l = new ArrayList<>();
        for (Item o : visible(it.cat)) {
            if (o != it && l.size() < 4 && o.kind.equals("video") == it.kind.equals("video")) {
                l.add(o);
            }
        }
        return l;
    }

    private JsonArray related(Item it) {
        JsonArray a = new JsonArray();
        for (Item o : relatedItems(it)) {
            a.add(itemJson(o));
        }
        return a;
    }

    synchronized String articleHtml(Item it, boolean page) {
        StringBuilder b = new StringBuilder();
        if (page) {
            b.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(it.title))
                    .append("</title></head><body><h1>").append(esc(it.title)).append("</h1><p>")
                    .append(esc(it.source)).append("</p>");
        }
        int n = 0;
        for (String para : paragraphs(it)) {
            b.append("<p>").append(esc(para)).append("</p>");
            if (n++ == 0 && !it.kind.equals("text") && !it.kind.equals("joke")) {
                b.append("<p><img src=\"").append(picture(it, 0, 640, 360)).append("\"></p>");
            }
        }
        if (it.kind.equals("video")) {
            b.append("<video src=\"").append(videoUrl(it)).append("\" controls></video>");
        }
        if (!it.pkg.isEmpty()) {
            b.append("<p><a href=\"").append(download(it)).append("\">下载</a></p>");
        }
        if (page) {
            b.append("<h3>评论 ").append(commentCount(it.docid)).append("</h3>");
            for (Cmt c : comments.getOrDefault(it.docid, List.of())) {
                b.append("<p>").append(esc(authorName(c.hid))).append("：").append(esc(c.content)).append("</p>");
            }
            b.append("</body></html>");
        }
        return b.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** cmd=playvideo (and the partner's video/urls): the stream address, Base64 as the app decodes it. */
    static JsonObject videoAddress(String address) {
        JsonObject r = new JsonObject();
        if (address == null) {
            r.addProperty("code", 1);
            r.addProperty("message", "no such video");
            return r;
        }
        JsonObject v1 = new JsonObject();
        v1.addProperty("main_url", Base64.getEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8)));
        v1.addProperty("vtype", "mp4");
        v1.addProperty("vwidth", 640);
        v1.addProperty("vheight", 360);
        JsonObject vl = new JsonObject();
        vl.add("video_1", v1);
        JsonObject data = new JsonObject();
        data.add("video_list", vl);
        r.addProperty("code", 0);
        r.addProperty("message", "success");
        r.add("data", data);
        return r;
    }

    /** Offline feed: the newest items of the asked (or all) categories, each with its text. */
    synchronized JsonObject offline(String cats, int count) {
        JsonArray list = new JsonArray();
        for (Category c : categories) {
            if (!cats.isEmpty() && !("," + cats + ",").contains("," + c.name + ",")) {
                continue;
            }
            int n = 0;
            for (Item it : visible(c)) {
                if (n++ >= count) {
                    break;
                }
                JsonObject o = itemJson(it);
                o.addProperty("category", c.name);
                o.addProperty("content", articleHtml(it, false));
                list.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("timestamp", System.currentTimeMillis() / 1000);
        r.add("url_infos", list);
        return r;
    }

    /** The hot list (HotPointBeanTwo): hot items ranked by comments, then by recency. */
    synchronized JsonObject hotList() {
        List<Item> hot = visible(category("热点"));
        hot.sort((a, b) -> commentCount(b.docid) != commentCount(a.docid)
                ? commentCount(b.docid) - commentCount(a.docid) : b.index - a.index);
        JsonArray list = new JsonArray();
        for (Item it : hot.subList(0, Math.min(10, hot.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("title", it.title);
            o.addProperty("url", it.url());
            o.addProperty("docid", it.docid);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.add("list", list);
        return r;
    }

    /**
     * cmd=getpush: the newest recommended item not yet pulled by this device (also as a desktop
     * popup, numbered after the last one the device saw), and the hot items as messages.
     */
    synchronized JsonObject push(String hid, int windowIndex) {
        JsonObject r = new JsonObject();
        Set<String> seen = pushed.computeIfAbsent(hid, k -> new HashSet<>());
        for (Item it : visible(category("推荐"))) {
            if (!it.kind.equals("ad") && seen.add(it.docid)) { // a push is news: no commercial item
                JsonObject msg = new JsonObject();
                msg.addProperty("id", it.cat.no * 1000 + it.index);
                msg.addProperty("session", seen.size());
                msg.addProperty("docid", it.docid);
                msg.addProperty("title", it.title);
                msg.addProperty("summary", it.summary);
                msg.addProperty("url", it.url());
                msg.addProperty("url_detail", it.url());
                r.addProperty("push_news", msg.toString());
                JsonObject win = new JsonObject();
                win.addProperty("content", msg.toString());
                win.addProperty("index", windowIndex + 1);
                win.addProperty("url", WEB + "popup/" + it.docid + ".html");
                r.add("window_new", win);
                break;
            }
        }
        JsonArray top = new JsonArray();
        for (JsonElement e : hotList().getAsJsonArray("list")) {
            top.add(e);
        }
        r.add("top_news", top);
        r.addProperty("top_index", 0);
        return r;
    }

    synchronized JsonObject channels(boolean versionOnly) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("version", categories.size());
        if (!versionOnly) {
            JsonArray list = new JsonArray();
            for (Category c : categories) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.no);
                o.addProperty("name", c.name);
                o.addProperty("key", c.key);
                o.addProperty("title", c.name);
                o.addProperty("fixed", c.no == 1);
                list.add(o);
            }
            JsonObject bucket = new JsonObject(); // the beauty bucket: a channel a user adds in the category editor
            bucket.addProperty("id", 99);
            bucket.addProperty("name", beauty.name);
            bucket.addProperty("key", beauty.key);
            bucket.addProperty("title", beauty.name);
            bucket.addProperty("subscribed", false);
            list.add(bucket);
            for (Category c : categories) {
                for (String name : c.channels) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", 100 * c.no + c.channels.indexOf(name));
                    o.addProperty("name", name);
                    o.addProperty("key", name);
                    o.addProperty("title", name.substring(name.indexOf('_') + 1)); // 视频_推荐: 推荐
                    list.add(o);
                }
            }
            r.add("list", list);
        }
        return r;
    }

    JsonObject cities(String current) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        JsonArray cities = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) { // only the cities whose local news the seed holds
            if (parts.containsKey("本地." + e.getAsJsonObject().get("name").getAsString())) {
                cities.add(e);
            }
        }
        r.addProperty("city", current.isEmpty() ? cities.get(0).getAsJsonObject().get("name").getAsString() : current);
        r.add("list", cities);
        return r;
    }

    // ---- what users send ----

    private static int count(Map<String, Set<String>> m, String key) {
        Set<String> s = m.get(key);
        return s == null ? 0 : s.size();
    }

    /** cmd=docappraise: "like" or "undolike" by this device. */
    synchronized JsonObject appraise(String docid, String action, String hid) {
        JsonObject r = new JsonObject();
        if (!byDoc.containsKey(docid) || !(action.equals("like") || action.equals("undolike"))) {
            r.addProperty("status", 1);
            return r;
        }
        if (action.equals("like")) {
            likes.computeIfAbsent(docid, k -> new HashSet<>()).add(hid);
        } else {
            likes.computeIfAbsent(docid, k -> new HashSet<>()).remove(hid);
        }
        r.addProperty("status", 0);
        r.addProperty("like_count", count(likes, docid));
        return r;
    }

    /** cmd=bannews: the url leaves the lists and joins the blacklist. */
    synchronized JsonObject ban(String url, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("status", url.isEmpty() ? 1 : 0);
        if (!url.isEmpty() && !banned.contains(url)) {
            banned.add(url);
            System.out.println("[news stand-in] banned " + url + " (" + reason + ")");
        }
        return r;
    }

    /** cmd=blacklist: the banned urls after lastindex. */
    synchronized JsonObject blacklist(int lastIndex) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, lastIndex); i < banned.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("url", banned.get(i));
            a.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("lastindex", banned.size());
        r.add("url_infos", a);
        return r;
    }

    synchronized JsonObject guideList(String hid) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "ok");
        r.add("list", seed.getAsJsonArray("guide"));
        JsonArray sel = new JsonArray();
        guideChoices.getOrDefault(hid, List.of()).forEach(sel::add);
        r.add("selected", sel);
        return r;
    }

    synchronized JsonObject guideSubmit(String hid, String topics) {
        List<String> l = new ArrayList<>();
        for (String t : topics.split("[,|]")) {
            if (!t.trim().isEmpty()) {
                l.add(t.trim());
            }
        }
        guideChoices.put(hid, l);
        JsonObject r = new JsonObject();
        r.addProperty("status", l.isEmpty() ? "empty" : "ok");
        return r;
    }

    /** sendsms: a fresh six-digit code for the number, shown on the console as the SMS. */
    synchronized JsonObject sendSms(String mobile) {
        JsonObject r = new JsonObject();
        if (!mobile.matches("1\\d{10}")) {
            r.addProperty("status", 1);
            r.addProperty("statusText", "手机号码格式不正确");
            return r;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[news stand-in] SMS to " + mobile + ": verification code " + code);
        r.addProperty("status", 0);
        r.addProperty("statusText", "验证码已发送");
        return r;
    }

    /** bindmobile: only the last code sent to this number binds it, and only once. */
    synchronized JsonObject bindMobile(String mobile, String smsCode, String sgid) {
        JsonObject r = new JsonObject();
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(smsCode)) {
            r.addProperty("status", 2);
            r.addProperty("statusText", "验证码错误");
            return r;
        }
        smsCodes.remove(mobile);
        boundMobiles.put(mobile, sgid);
        r.addProperty("status", 0);
        r.addProperty("statusText", "绑定成功");
        return r;
    }

    synchronized JsonObject deadLink(Map<String, String> p) {
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        deadLinks.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("status", p.getOrDefault("url", "").isEmpty() ? 1 : 0);
        return r;
    }

    /** Counts a stats or ad ping and keeps the last hundred with their parameters. */
    synchronized void ping(String key, Map<String, String> params) {
        pings.merge(key, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("ping", key);
        params.forEach(o::addProperty);
        pingLog.add(o);
        if (pingLog.size() > 100) {
            pingLog.remove(0);
        }
    }

    // ---- comments (comment/CommentManager, comment/model) ----

    static String authorName(String hid) {
        return "网友" + (hid.length() > 4 ? hid.substring(hid.length() - 4) : hid);
    }

    synchronized int commentCount(String doc) {
        int n = 0;
        for (Cmt c : comments.getOrDefault(doc, List.of())) {
            n += 1 + c.replies.size();
        }
        return n;
    }

    private JsonObject cmtJson(Cmt c, String hid, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("cmtid", c.id);
        o.addProperty("docid", c.docid);
        o.addProperty("docurl", c.docurl);
        Item it = findItem(c.docid, c.docurl);
        if (it != null) {
            o.addProperty("doc_title", it.title);
            o.addProperty("doc_type", it.kind.equals("video") || it.kind.equals("tuji") ? it.kind : "article"); // as My comments opens it
            o.addProperty("doc_image", picture(it, 0, 240, 180));
        }
        o.addProperty("content", c.content);
        JsonArray imgs = new JsonArray();
        c.images.forEach(imgs::add);
        o.add("images", imgs);
        o.addProperty("like_count", c.likers.size());
        o.addProperty("unlike_count", 0);
        o.addProperty("reply_count", c.replies.size());
        o.addProperty("user_like", c.likers.contains(hid));
        o.addProperty("create_time", c.time);
        o.addProperty("reply_sid", c.replySid);
        o.addProperty("hot", c.likers.size() >= 3);
        o.addProperty("user_pub", c.hid.equals(hid));
        JsonObject a = new JsonObject();
        a.addProperty("authid", c.hid);
        a.addProperty("auth_name", authorName(c.hid));
        a.addProperty("auth_image", CDN + "img/64x64/" + String.format("%06x", (c.hid.hashCode() & 0x7f7f7f) + 0x404040) + "-avatar.png");
        o.add("author", a);
        if (withReplies) {
            JsonArray rl = new JsonArray();
            for (Cmt r : c.replies.subList(Math.max(0, c.replies.size() - 2), c.replies.size())) {
                rl.add(cmtJson(r, hid, false));
            }
            o.add("reply_list", rl);
        }
        return o;
    }

    private static String docKey(Map<String, String> p) {
        String id = p.getOrDefault("docid", "");
        return id.isEmpty() ? p.getOrDefault("docurl", "") : id;
    }

    private static JsonObject status(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    /** post_comment / post_reply (reply_sid names the comment answered). */
    synchronized JsonObject postComment(Map<String, String> p, List<String> images, String hid) {
        String doc = docKey(p), content = p.getOrDefault("content", "").trim();
        if (doc.isEmpty() || (content.isEmpty() && images.isEmpty())) {
            return status(1, "评论内容不能为空");
        }
        // The comment service sees the device, the bind the account: any bound phone lets posts through.
        if (settings.has("bindPhoneRequired") && settings.get("bindPhoneRequired").getAsBoolean() && boundMobiles.isEmpty()) {
            return status(-4, "请先绑定手机号");
        }
        Cmt parent = null;
        String replySid = p.getOrDefault("reply_sid", "");
        if (!replySid.isEmpty()) {
            parent = cmtById.get(replySid);
            if (parent == null) {
                return status(2, "评论不存在");
            }
        }
        Cmt c = new Cmt();
        c.id = String.valueOf(++nextCmtId);
        c.doc = doc;
        c.docid = p.getOrDefault("docid", "");
        c.docurl = p.getOrDefault("docurl", "");
        c.hid = hid;
        c.content = content;
        c.images.addAll(images);
        c.time = System.currentTimeMillis();
        cmtById.put(c.id, c);
        if (parent != null) {
            c.replySid = parent.id;
            parent.replies.add(c);
        } else {
            comments.computeIfAbsent(doc, k -> new ArrayList<>()).add(c);
        }
        JsonObject r = status(0, "ok");
        JsonArray data = new JsonArray();
        data.add(cmtJson(c, hid, false));
        r.add("data", data);
        return r;
    }

    /** get_comment / get_reply / user_cmts: newest first, count items from offset. */
    synchronized JsonObject commentPage(String kind, Map<String, String> p, String hid) {
        List<Cmt> all = new ArrayList<>();
        if (kind.equals("get_reply")) {
            Cmt parent = cmtById.get(p.getOrDefault("reply_sid", ""));
            if (parent == null) {
                return status(2, "评论不存在");
            }
            all.addAll(parent.replies);
        } else if (kind.equals("user_cmts")) {
            for (Cmt c : cmtById.values()) {
                if (c.hid.equals(hid)) {
                    all.add(c);
                }
            }
            all.sort((a, b) -> Long.compare(Long.parseLong(a.id), Long.parseLong(b.id)));
        } else {
            all.addAll(comments.getOrDefault(docKey(p), List.of()));
        }
        int count = Math.max(1, Math.min(50, num(p.get("count"), 10)));
        int offset = Math.max(0, num(p.get("offset"), 0));
        JsonArray data = new JsonArray();
        String lastId = "";
        for (int i = all.size() - 1 - offset; i >= 0 && data.size() < count; i--) {
            data.add(cmtJson(all.get(i), hid, !kind.equals("get_reply")));
            lastId = all.get(i).id;
        }
        JsonObject r = status(0, "ok");
        r.addProperty("offset", offset + data.size());
        r.addProperty("total_count", all.size());
        r.addProperty("lastcmtid", lastId);
        r.addProperty("hasmore", offset + data.size() < all.size());
        r.add("data", data);
        return r;
    }

    /** like: like=1 adds this device's like, any other value takes it back. */
    synchronized JsonObject like(String cmtid, String like, String hid) {
        Cmt c = cmtById.get(cmtid);
        if (c == null) {
            return status(2, "评论不存在");
        }
        if ("1".equals(like)) {
            c.likers.add(hid);
        } else {
            c.likers.remove(hid);
        }
        JsonObject r = status(0, "ok");
        r.addProperty("like_count", c.likers.size());
        return r;
    }

    /** delete: only the device that wrote a comment may delete it. */
    synchronized JsonObject delete(String cmtid, String hid) {
        Cmt c = cmtById.get(cmtid);
        if (c == null) {
            return status(2, "评论不存在");
        }
        if (!c.hid.equals(hid)) {
            return status(3, "只能删除自己的评论");
        }
        cmtById.remove(cmtid);
        c.replies.forEach(r -> cmtById.remove(r.id));
        if (c.replySid.equals("0")) {
            comments.get(c.doc).remove(c);
        } else if (cmtById.containsKey(c.replySid)) {
            cmtById.get(c.replySid).replies.remove(c);
        }
        return status(0, "ok");
    }

    /** The partner feed's tab_comments shape (net/comment/CommentListCallback). */
    synchronized JsonObject partnerComments(String docid, int offset, int count) {
        List<Cmt> all = comments.getOrDefault(docid, List.of());
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1 - offset; i >= 0 && data.size() < count; i--) {
            Cmt c = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", Long.parseLong(c.id));
            o.addProperty("text", c.content);
            o.addProperty("user_name", authorName(c.hid));
            o.addProperty("user_profile_image_url", CDN + "img/64x64/808080-avatar.png");
            o.addProperty("create_time", c.time / 1000);
            o.addProperty("digg_count", c.likers.size());
            o.addProperty("reply_count", c.replies.size());
            JsonObject w = new JsonObject();
            w.add("comment", o);
            data.add(w);
        }
        JsonObject r = new JsonObject();
        r.addProperty("message", "success");
        r.addProperty("total_number", all.size());
        r.addProperty("has_more", offset + data.size() < all.size());
        r.add("data", data);
        return r;
    }

    // ---- the partner feed on *.snssdk.com (base/feed/toutiao, net/feed/ArticleListTask) ----

    synchronized JsonObject partnerItem(Item it) {
        JsonObject o = new JsonObject();
        long ts = ts(it);
        o.addProperty("group_id", it.groupId);
        o.addProperty("item_id", it.groupId);
        o.addProperty("title", it.title);
        o.addProperty("abstract", it.summary);
        o.addProperty("source", it.source);
        o.addProperty("behot_time", ts);
        o.addProperty("publish_time", ts);
        o.addProperty("article_url", it.url());
        o.addProperty("share_url", it.url());
        o.addProperty("keywords", it.cat.name);
        o.addProperty("comment_count", commentCount(it.docid));
        o.addProperty("digg_count", count(likes, it.docid));
        if (it.kind.equals("joke") || it.kind.equals("gif") || it.kind.equals("jokepic")) {
            o.addProperty("content", it.text);
            o.addProperty("screen_name", it.source);
            o.addProperty("label", it.kind.equals("gif") ? "GIF" : "");
            if (!it.kind.equals("joke")) {
                JsonObject img = new JsonObject(), u = new JsonObject();
                JsonArray urls = new JsonArray();
                u.addProperty("url", picture(it, 0, 240, 180));
                urls.add(u);
                img.add("url_list", urls);
                img.addProperty("width", 240);
                img.addProperty("height", 180);
                o.add("middle_image", img);
                o.add("large_image", img);
            }
            return o;
        }
        boolean video = it.kind.equals("video");
        o.addProperty("has_video", video);
        o.addProperty("group_flags", video ? 0x8041 : it.kind.equals("aggregated") ? 0x20000 : 0);
        if (video) {
            o.addProperty("video_id", "v" + it.docid);
            o.addProperty("video_duration", 60 + it.index % 200);
            JsonObject d = new JsonObject();
            d.addProperty("video_id", "v" + it.docid);
            d.addProperty("video_watch_count", it.plays);
            o.add("video_detail_info", d);
        }
        if (!it.kind.equals("text")) {
            JsonObject mid = new JsonObject();
            mid.addProperty("url", picture(it, 0, 640, 360));
            mid.addProperty("width", 640);
            mid.addProperty("height", 360);
            o.add("middle_image", mid);
        }
        if (it.kind.equals("three") || it.kind.equals("tuji") || it.kind.equals("aggregated")) {
            JsonArray list = new JsonArray();
            for (int n = 0; n < 3; n++) {
                JsonObject i = new JsonObject();
                i.addProperty("url", picture(it, n, 240, 180));
                i.addProperty("width", 240);
                i.addProperty("height", 180);
                list.add(i);
            }
            o.add("image_list", list);
        }
        return o;
    }

    /** The partner's channel names (as the app's ChannelManager sends them) of the seed's categories. */
    static final Map<String, String> PARTNER_CHANNELS = Map.of("news_hot", "热点", "video", "视频",
            "essay_joke", "笑话", "news_local", "本地");

    /**
     * The partner's stream: newer than min_behot_time on a refresh, else older than max_behot_time;
     * the local channel's, of its user_city.
     */
    synchronized JsonObject partnerStream(Map<String, String> p) {
        String channel = p.getOrDefault("category", "推荐"), city = p.getOrDefault("user_city", "");
        Category c = category(PARTNER_CHANNELS.getOrDefault(channel, channel));
        if (c != null && c.kind.equals("local") && !city.isEmpty() && category(c.key + "." + city) != null) {
            c = category(c.key + "." + city);
        }
        if (c == null) {
            c = category("推荐");
        }
        int count = Math.max(1, Math.min(50, num(p.get("count"), 20)));
        long min = parseLong(p.getOrDefault("min_behot_time", "0")), max = parseLong(p.getOrDefault("max_behot_time", "0"));
        if (min > 0) {
            c.published = Math.min(c.items.size(), c.published + 2);
        }
        JsonArray data = new JsonArray();
        int more = 0;
        for (Item it : visible(c)) {
            long t = ts(it);
            boolean fits = min > 0 ? t > min : (max <= 0 || t < max);
            if (fits && data.size() < count) {
                JsonObject w = new JsonObject();
                w.addProperty("content", partnerItem(it).toString());
                w.addProperty("code", "");
                data.add(w);
            } else if (fits) {
                more++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("message", "success");
        r.addProperty("total_number", data.size());
        r.addProperty("has_more", more > 0);
        r.add("data", data);
        return r;
    }

    Item byGroup(String groupId) {
        long g = parseLong(groupId);
        for (Item it : byDoc.values()) {
            if (it.groupId == g) {
                return it;
            }
        }
        return null;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int num(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
