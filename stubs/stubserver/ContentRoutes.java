// Stand-in server routes for app core and app screens: the content and app API hosts.
package stubserver;

import java.util.Arrays;

final class ContentRoutes {
    static final String DOWNLOAD_HOST = "download.video.example";
    // the app's statistics collector and its QoS host; the requests are kept by the server
    private static final String[] STATISTICS_HOSTS = {"pingback.example", "msg.stats.example"};

    private ContentRoutes() {
    }

    static void register(StubServer server) {
        server.register(DOWNLOAD_HOST, "/", ContentRoutes::download);
        for (String host : STATISTICS_HOSTS) {
            server.register(host, "/", request -> StubServer.Response.status(200, "ok"));
        }
    }

    // the file's bytes follow from its path; "size" gives its length; a Range header gets that part
    static byte[] fileBytes(String path, int size) {
        byte[] body = new byte[size];
        int seed = path.hashCode();
        for (int i = 0; i < size; i++) {
            body[i] = (byte) (i * 31 + seed);
        }
        return body;
    }

    private static StubServer.Response download(StubServer.Request request) {
        String size = request.param("size");
        if (size == null || !size.matches("\\d+")) {
            return StubServer.Response.status(404, "no such file");
        }
        byte[] body = fileBytes(request.path, Integer.parseInt(size));
        String range = request.headers.get("range");
        // A suffix range such as bytes=-500, which HTTP reads as the last 500 bytes, does not
        // match here and gets the whole file with 200.
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            return StubServer.Response.bytes("application/octet-stream", body);
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
        if (start > end) {
            return new StubServer.Response(416, "text/plain", new byte[0]);
        }
        return new StubServer.Response(206, "application/octet-stream", Arrays.copyOfRange(body, start, end + 1));
    }
}
