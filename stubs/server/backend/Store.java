// Stand-in for the app's backend server: its in-memory data (users, tokens, captchas, blogs, bars, follows,
// footprints, tip-offs, files, wallets). Seed data that only the business creates (bars, default tags, ads, stars) is read
// from the JSON files in the seed folder.
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** The data; handlers lock on this object. Public fields let tests look at what the app created. */
public class Store {
    public static final long CAPTCHA_VALID_MS = 5 * 60 * 1000L;
    public static final long CAPTCHA_RESEND_MS = 60 * 1000L;
    public static final long TOKEN_VALID_MS = 10 * 60 * 1000L;

    public static class User {
        public String id;
        public String userName;
        public String nickName;
        public String iconUrl;
        public String gender;
        public String province;
        public String city;
        public String mobile;
        public String password;
        public Long birthDate;
        public String signature;
        public String background;
        public List<String> tags = new ArrayList<>();
        public boolean thirdAccount;
        public boolean firstSetting = true;
        public int browseAmount;
        /** 0 boss, 1 singer; null for a plain user. */
        public Integer barStarRole;
        public String realName;
        public List<String> starBars = new ArrayList<>();
        /** Third-party accounts by type (wechat, qq, weibo). */
        public Map<String, Third> thirds = new LinkedHashMap<>();
        /** Ids of the users this user follows, in follow order. */
        public LinkedHashSet<String> following = new LinkedHashSet<>();
    }

    public static class Third {
        public String userId;
        public String nickName;
        public String iconUrl;
    }

    public static class Loc {
        public String address;
        public String city;
        public String cityCode;
        public double latitude;
        public double longitude;
    }

    public static class Bar {
        public String id;
        public String name;
        public String desc;
        public String mobile;
        public String shophours;
        public Integer avgConsumeAmount;
        public List<String> photos = new ArrayList<>();
        public Loc address;
        public String groupId;
        public String groupName;
        /** Ids of the users following this bar, in follow order. */
        public LinkedHashSet<String> followers = new LinkedHashSet<>();
    }

    public static class Blog {
        public String id;
        public String userId;
        public String content;
        public List<String> photos = new ArrayList<>();
        public Loc address;
        public String barId;
        public long createTime;
        /** Ids of the users who liked it, in like order. */
        public LinkedHashSet<String> likes = new LinkedHashSet<>();
    }

    public static class Footprint {
        public String userId;
        public String barId;
        public long time;
    }

    public static class Captcha {
        public String phone;
        public String type;
        public String code;
        public long time;
    }

    /** A short-lived token (find-password token, rebind token): the subject is a phone or a user id. */
    public static class Ticket {
        public String subject;
        public long expires;
    }

    public static class Ad {
        public String photo;
        public String title;
        public String url;
    }

    public static class StarApply {
        public String userId;
        public String realName;
        public List<String> barIds = new ArrayList<>();
    }

    public static class StoredFile {
        public String contentType;
        public byte[] data;
    }

    /** One movement of a user's wallet: a reward paid (negative) or received (positive), a withdrawal. */
    public static class Payment {
        public String userId;
        public String title;
        public int amount;
        public long createTime;
        public String rewardId;
        public String rewardType;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Bar> bars = new LinkedHashMap<>();
    public final Map<String, Blog> blogs = new LinkedHashMap<>();
    public final List<Footprint> footprints = new ArrayList<>();
    /** Tip-offs (reports) as the app sent them, with reporterId and time added. */
    public final List<Map<String, Object>> tipOffs = new ArrayList<>();
    public final List<StarApply> starApplies = new ArrayList<>();
    public final List<String> defaultTags = new ArrayList<>();
    public final List<Ad> ads = new ArrayList<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    /** Access token to user id; app tokens (client credentials) map to "". */
    public final Map<String, String> accessTokens = new HashMap<>();
    public final Map<String, String> refreshTokens = new HashMap<>();
    /** Last captcha per phone + "/" + type. */
    public final Map<String, Captcha> captchas = new HashMap<>();
    public final Map<String, Ticket> tickets = new HashMap<>();
    /** Wallet balances in fen by user id. No charge goes through here, so only a test puts money in. */
    public final Map<String, Integer> balances = new HashMap<>();
    /** Wallet movements, oldest first. */
    public final List<Payment> payments = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;

    Store(Path seedDir) {
        loadSeed(seedDir);
    }

    // ---------------------------------------------------------------- seed

    private static class SeedStar {
        String id;
        String nickName;
        String iconUrl;
        String gender;
        String signature;
        Integer barStarRole;
        String realName;
        List<String> bars = new ArrayList<>();
        int browseAmount;
    }

    private void loadSeed(Path dir) {
        for (Bar b : this.<List<Bar>>read(dir.resolve("bars.json"), new TypeToken<List<Bar>>() { })) {
            bars.put(b.id, b);
            for (String photo : b.photos) {
                seedImage(photo);
            }
        }
        defaultTags.addAll(this.<List<String>>read(dir.resolve("tags.json"), new TypeToken<List<String>>() { }));
        for (Ad ad : this.<List<Ad>>read(dir.resolve("ads.json"), new TypeToken<List<Ad>>() { })) {
            ads.add(ad);
            seedImage(ad.photo);
        }
        for (SeedStar s : this.<List<SeedStar>>read(dir.resolve("stars.json"), new TypeToken<List<SeedStar>>() { })) {
            User u = new User();
            u.id = s.id;
            u.userName = "u" + s.id;
            u.nickName = s.nickName;
            u.iconUrl = s.iconUrl;
            u.gender = s.gender;
            u.signature = s.signature;
            u.barStarRole = s.barStarRole;
            u.realName = s.realName;
            u.starBars.addAll(s.bars);
            u.browseAmount = s.browseAmount;
            u.firstSetting = false;
            users.put(u.id, u);
            seedImage(u.iconUrl);
        }
    }

    private <T> T read(Path file, TypeToken<T> type) {
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return BackendServer.GSON.fromJson(text, type.getType());
        } catch (IOException e) {
            throw new IllegalStateException("backend seed file missing: " + file, e);
        }
    }

    /** Seed pictures are plain solid squares, one colour per name, stored under the URL's /files/ id. */
    private void seedImage(String url) {
        String prefix = BackendServer.HOST + "/files/";
        if (url == null || !url.startsWith(prefix)) {
            return;
        }
        String id = url.substring(prefix.length());
        if (!files.containsKey(id)) {
            StoredFile f = new StoredFile();
            f.contentType = "image/png";
            f.data = solidPng(64, 64, 0x404040 | (id.hashCode() & 0xBFBFBF));
            files.put(id, f);
        }
    }

    static byte[] solidPng(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    // ---------------------------------------------------------------- ids, tokens, captchas

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new 6-digit code for the phone, logged so that a tester can type it. */
    Captcha sendCaptcha(String phone, String type) {
        Captcha c = new Captcha();
        c.phone = phone;
        c.type = type;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.time = System.currentTimeMillis();
        captchas.put(phone + "/" + type, c);
        System.out.println("[backend] SMS captcha for " + phone + " (" + type + "): " + c.code);
        return c;
    }

    /** The last captcha sent to the phone, whatever its type; null if none. */
    public synchronized String captchaFor(String phone) {
        Captcha last = null;
        for (Captcha c : captchas.values()) {
            if (c.phone.equals(phone) && (last == null || c.time >= last.time)) {
                last = c;
            }
        }
        return last == null ? null : last.code;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByThird(String type, String openId) {
        for (User u : users.values()) {
            Third t = u.thirds.get(type);
            if (t != null && t.userId.equals(openId)) {
                return u;
            }
        }
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = newId();
        u.userName = "u" + u.id;
        users.put(u.id, u);
        return u;
    }

    Ticket newTicket(String token, String subject) {
        Ticket t = new Ticket();
        t.subject = subject;
        t.expires = System.currentTimeMillis() + TOKEN_VALID_MS;
        tickets.put(token, t);
        return t;
    }

    /** Users who follow this user, in follow order. */
    /** Moves amount (fen, negative for money spent) into the user's wallet and records it. */
    void addPayment(String userId, String title, int amount, String rewardId, String rewardType) {
        balances.merge(userId, amount, Integer::sum);
        Payment p = new Payment();
        p.userId = userId;
        p.title = title;
        p.amount = amount;
        p.createTime = System.currentTimeMillis();
        p.rewardId = rewardId;
        p.rewardType = rewardType;
        payments.add(p);
    }

    public List<User> fansOf(String userId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.contains(userId)) {
                out.add(u);
            }
        }
        return out;
    }

    public List<Blog> blogsOf(String userId) {
        List<Blog> out = new ArrayList<>();
        for (Blog b : blogs.values()) {
            if (b.userId.equals(userId)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Users with a footprint in the bar, most recent first. */
    List<User> arrivals(String barId) {
        Set<String> ids = new LinkedHashSet<>();
        for (int i = footprints.size() - 1; i >= 0; i--) {
            if (footprints.get(i).barId.equals(barId)) {
                ids.add(footprints.get(i).userId);
            }
        }
        List<User> out = new ArrayList<>();
        for (String id : ids) {
            out.add(users.get(id));
        }
        return out;
    }

    int signCount(String userId, String barId) {
        int n = 0;
        for (Footprint f : footprints) {
            if (f.barId.equals(barId) && f.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }
}
