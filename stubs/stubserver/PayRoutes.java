// Stand-in server routes for pay-base, the cashier and VIP: billing, orders (answers unpaid).
package stubserver;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(StubServer server) {
    }
}
