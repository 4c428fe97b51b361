// Stand-in server routes for app core and app screens: the content and app API hosts.
package stubserver;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(StubServer server) {
    }
}
