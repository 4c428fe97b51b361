// Stand-in server routes for the base part: pingback collector, API test hosts, pictures.
package stubserver;

final class BaseRoutes {

    private BaseRoutes() {
    }

    static void register(StubServer server) {
    }
}
