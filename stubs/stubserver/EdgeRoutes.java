// Stand-in server routes for share, push, live chat and voice.
package stubserver;

final class EdgeRoutes {

    private EdgeRoutes() {
    }

    static void register(StubServer server) {
    }
}
