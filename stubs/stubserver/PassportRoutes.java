// Stand-in server routes for the passport part: sign-in, user info, devices.
package stubserver;

final class PassportRoutes {

    private PassportRoutes() {
    }

    static void register(StubServer server) {
    }
}
