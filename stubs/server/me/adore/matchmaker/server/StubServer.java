// The stand-in for the app's server (the real one cannot be had), written from the calls of
// ApiService, UserApi and AppApi. Its state lives in memory, seeded from stubs/server/data.json.
package me.adore.matchmaker.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Every answer is HTTP 200 with JSON: "status" 0 on success, otherwise another status and a
 * "message" the app shows. POST bodies are form-encoded UTF-8; GET parameters are in the query.
 * Except /sms/send, /login, /app/version and the QR images, a call needs the "token" header that
 * /login gave out.
 */
public class StubServer {

    /** The port of ApiService.baseUrl's default, http://127.0.0.1:8080/. */
    public static final int DEFAULT_PORT = 8080;
    static final File DATA_FILE = new File("stubs/server/data.json");
    static final long CODE_LIFETIME = 5 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;

    static class Member {
        long id;
        String phone;
        String groupName;
        String name;
        int balance;
        String wxOpenId;
        /** Id of the member whose invitation this one used; 0 for none. */
        long invitedBy;
        long createTime;
        /** Invitation code, given out on the first request for it. */
        int code;
    }

    static class Account {
        long id;
        long member;
        String title;
        int cash;
        long createTime;
    }

    static class Offer {
        int days;
        int cash;
    }

    static class VersionInfo {
        String version;
        String tips;
        String url;
    }

    /** The shape of data.json. */
    static class Data {
        Offer offer;
        String shareUrlBase;
        /** "{code}" and "{url}" are replaced by the invitation code and the share URL. */
        String smsTemplate;
        VersionInfo versionInfo;
        List<Member> members;
        List<Account> accounts;
    }

    private static class SentCode {
        final String code;
        final long expires;

        SentCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A broken rule: answered as status 1 with the message. */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Data data;
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final HttpServer server;

    /**
     * Loads data.json (relative to the working directory, the project root) and starts serving on
     * 127.0.0.1 at the port; 0 picks a free one, see port().
     */
    public StubServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(DATA_FILE.toPath()), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to the phone, or null when none is valid. */
    public synchronized String codeFor(String phone) {
        SentCode sent = codes.get(phone);
        return sent == null || sent.expires < System.currentTimeMillis() ? null : sent.code;
    }

    /** The version /app/version answers from now on. */
    public synchronized void setVersion(String version) {
        data.versionInfo.version = version;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/qr/") && path.endsWith(".png")) {
                Member member = byCode(path.substring(4, path.length() - 4));
                if (member == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", qrPng(shareUrl(member)));
                }
                return;
            }
            JsonObject answer;
            try {
                answer = answer(exchange.getRequestMethod() + " " + path, exchange);
            } catch (Refusal refusal) {
                answer = new JsonObject();
                answer.addProperty("status", 1);
                answer.addProperty("message", refusal.getMessage());
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer to the call, or null for a call the app never makes. */
    private JsonObject answer(String call, HttpExchange exchange) throws IOException, Refusal {
        Map<String, String> params = params(exchange);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        switch (call) {
            case "POST /sms/send": {
                String phone = params.get("phone");
                boolean voice = Boolean.parseBoolean(params.get("voice"));
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, new SentCode(code, System.currentTimeMillis() + CODE_LIFETIME));
                // No SMS or voice call is placed here: the code only goes to standard output,
                // where a tester or codeFor can read it.
                System.out.println((voice ? "Voice call to " : "SMS to ") + phone + ": code " + code);
                answer.addProperty("message", "验证码已发送");
                return answer;
            }
            case "POST /login": {
                String phone = params.get("phone");
                String code = codeFor(phone);
                if (code == null || !code.equals(params.get("code"))) {
                    throw new Refusal("验证码错误");
                }
                codes.remove(phone);
                Member member = data.members.stream().filter(m -> m.phone.equals(phone)).findFirst()
                        .orElseGet(() -> newMember(phone));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, member);
                answer.addProperty("message", "ok");
                answer.addProperty("token", token);
                answer.add("user", user(member));
                return answer;
            }
            case "GET /app/version":
                answer.add("versionInfo", gson.toJsonTree(data.versionInfo));
                return answer;
            case "GET /user":
            case "POST /user":
            case "GET /accounts":
            case "POST /withdraw":
            case "GET /invitation-code":
            case "GET /invited":
                break;
            default:
                return null;
        }
        Member member = tokens.get(exchange.getRequestHeaders().getFirst("token"));
        if (member == null) {
            throw new Refusal("请先登录");
        }
        switch (call) {
            case "POST /user":
                member.groupName = params.get("groupName");
                member.name = params.get("name");
                // fall through: both answer the member
            case "GET /user":
                answer.add("user", user(member));
                return answer;
            case "GET /accounts":
                return page(answer, params, data.accounts.stream()
                        .filter(a -> a.member == member.id)
                        .sorted(Comparator.comparingLong((Account a) -> a.createTime).thenComparingLong(a -> a.id).reversed())
                        .map(a -> {
                            JsonObject row = new JsonObject();
                            row.addProperty("id", a.id);
                            row.addProperty("title", a.title);
                            row.addProperty("cash", a.cash);
                            row.addProperty("createTime", a.createTime);
                            return row;
                        })
                        .collect(Collectors.toList()));
            case "GET /invited":
                return page(answer, params, data.members.stream()
                        .filter(m -> m.invitedBy == member.id)
                        .sorted(Comparator.comparingLong((Member m) -> m.createTime).thenComparingLong(m -> m.id).reversed())
                        .map(m -> {
                            JsonObject row = new JsonObject();
                            row.addProperty("id", m.id);
                            row.addProperty("name", m.name);
                            row.addProperty("phone", m.phone);
                            row.addProperty("createTime", m.createTime);
                            return row;
                        })
                        .collect(Collectors.toList()));
            case "POST /withdraw": {
                int cash = number(params, "cash");
                if (cash <= 0) {
                    throw new Refusal("提现金额错误");
                }
                if (member.wxOpenId == null || member.wxOpenId.isEmpty()) {
                    throw new Refusal("请先绑定微信");
                }
                if (cash > member.balance) {
                    throw new Refusal("余额不足");
                }
                member.balance -= cash;
                Account account = new Account();
                account.id = data.accounts.stream().mapToLong(a -> a.id).max().orElse(0) + 1;
                account.member = member.id;
                account.title = "提现";
                account.cash = -cash;
                account.createTime = System.currentTimeMillis();
                data.accounts.add(account);
                answer.addProperty("cash", cash);
                return answer;
            }
            default: { // GET /invitation-code
                if (member.code == 0) {
                    do {
                        member.code = 100000 + random.nextInt(900000);
                    } while (data.members.stream().anyMatch(m -> m != member && m.code == member.code));
                }
                String url = shareUrl(member);
                JsonObject code = new JsonObject();
                code.addProperty("code", member.code);
                code.addProperty("expirationTime", System.currentTimeMillis() + data.offer.days * DAY);
                code.addProperty("sendMemberDay", data.offer.days);
                code.addProperty("cash", data.offer.cash);
                code.addProperty("qrCode", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/qr/" + member.code + ".png");
                code.addProperty("shareUrl", url);
                code.addProperty("smsContent", data.smsTemplate.replace("{code}", String.valueOf(member.code)).replace("{url}", url));
                answer.add("invitationCode", code);
                return answer;
            }
        }
    }

    private Member newMember(String phone) {
        Member member = new Member();
        member.id = data.members.stream().mapToLong(m -> m.id).max().orElse(0) + 1;
        member.phone = phone;
        member.groupName = "";
        member.name = "";
        member.wxOpenId = "";
        member.createTime = System.currentTimeMillis();
        data.members.add(member);
        return member;
    }

    private static JsonObject user(Member member) {
        JsonObject user = new JsonObject();
        user.addProperty("groupName", member.groupName);
        user.addProperty("name", member.name);
        user.addProperty("balance", member.balance);
        user.addProperty("wxOpenId", member.wxOpenId);
        return user;
    }

    /** Page "page" (from 1) of "size" rows of the whole list, with the whole list's total. */
    private static JsonObject page(JsonObject answer, Map<String, String> params, List<JsonObject> rows) throws Refusal {
        int page = number(params, "page");
        int size = number(params, "size");
        JsonArray list = new JsonArray();
        rows.stream().skip((long) (page - 1) * size).limit(size).forEach(list::add);
        answer.addProperty("total", rows.size());
        answer.add("list", list);
        return answer;
    }

    private static int number(Map<String, String> params, String name) throws Refusal {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误");
        }
    }

    /** The member whose invitation code this is, or null. */
    private Member byCode(String code) {
        return data.members.stream().filter(m -> m.code != 0 && String.valueOf(m.code).equals(code))
                .findFirst().orElse(null);
    }

    private String shareUrl(Member member) {
        return data.shareUrlBase + member.code;
    }

    private static byte[] qrPng(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The query's parameters, and a form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        List<String> parts = new ArrayList<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            parts.add(exchange.getRequestURI().getRawQuery());
        }
        parts.add(new String(readAll(exchange), StandardCharsets.UTF_8));
        for (String part : parts) {
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves on 127.0.0.1 at args[0], or at ApiService.baseUrl's port, until killed. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/ (data " + DATA_FILE + ")");
    }
}
