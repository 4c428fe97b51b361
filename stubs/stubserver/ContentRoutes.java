// Stand-in server routes for app core and app screens: the content and app API hosts.
package stubserver;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(StubServer server) {
        // Start pictures and game pictures named by the catalogue: a picture made from the path.
        server.register("pic.video.example", "/", request -> StubServer.Response.bytes("image/png", BaseRoutes.png(request.path)));
    }
}
