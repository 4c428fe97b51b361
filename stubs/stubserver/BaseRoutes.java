// Stand-in server routes for the base part: pingback collector, API test hosts, pictures.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class BaseRoutes {

    /** Pingback events the collector accepted, one entry per event (a query string or one JSON object). */
    static final List<String> PINGBACKS = Collections.synchronizedList(new ArrayList<String>());

    private static final String[] COLLECTORS = {"collector.example", "pingback-collector.example", "msg.tracker.example"};
    private static final String[] PICTURE_HOSTS = {"images.example", "m.images.example", "pic.cdn.example",
            "pic0.images.example", "pic1.images.example", "pic2.images.example", "pic.video.example"};

    private BaseRoutes() {
    }

    static void register(StubServer server) {
        for (String host : COLLECTORS) {
            server.register(host, "/", BaseRoutes::pingback);
        }
        server.register("sign.service.example", "/security/dfp/sign", BaseRoutes::sign);
        // DNS-over-HTTP look-up (DnsQuerier): every name resolves to the loopback address.
        server.register(null, "/d", request -> request.param("dn") == null
                ? StubServer.Response.status(400, "dn missing") : StubServer.Response.bytes("text/plain", "127.0.0.1;".getBytes(StandardCharsets.UTF_8)));
        for (String host : PICTURE_HOSTS) {
            server.register(host, "/", request -> StubServer.Response.bytes("image/png", png(request.path)));
        }
    }

    private static StubServer.Response pingback(StubServer.Request request) {
        String msg = request.param("msg");
        if ("POST".equals(request.method) && msg != null) {
            // Batched form: msg=[{...},{...}]; split on the top-level objects.
            int depth = 0;
            int start = -1;
            for (int i = 0; i < msg.length(); i++) {
                char c = msg.charAt(i);
                if (c == '{' && depth++ == 0) {
                    start = i;
                } else if (c == '}' && --depth == 0) {
                    PINGBACKS.add(msg.substring(start, i + 1));
                }
            }
        } else {
            PINGBACKS.add(request.path + "?" + request.params);
        }
        return StubServer.Response.status(200, "ok");
    }

    private static StubServer.Response sign(StubServer.Request request) throws IOException {
        String dim = request.param("dim");
        String sig = request.param("sig");
        if (dim == null || sig == null || sig.isEmpty()) {
            return StubServer.Response.json("{\"code\":\"A00001\",\"message\":\"dim or sig missing\"}");
        }
        // expireAt in epoch milliseconds, ttl in seconds: valid for a week.
        long ttl = 7L * 24 * 3600;
        return StubServer.Response.json("{\"code\":\"0\",\"result\":{\"dfp\":\"" + sha1(dim + sig) + "\",\"expireAt\":\""
                + (System.currentTimeMillis() + ttl * 1000) + "\",\"ttl\":\"" + ttl + "\"}}");
    }

    private static String sha1(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * A PNG of one colour taken from the path, so that different pictures differ: of the size that
     * the path names ("a/b_480_270.jpg", as the app asks for a size), else 48x48.
     */
    static byte[] png(String path) throws IOException {
        Matcher named = Pattern.compile("_(\\d{1,4})_(\\d{1,4})\\.\\w+$").matcher(path);
        boolean sized = named.find();
        int width = sized ? Integer.parseInt(named.group(1)) : 48;
        int height = sized ? Integer.parseInt(named.group(2)) : 48;
        int rgb = path.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
            out.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
