// Stand-in server routes for the wallet: balance, cards, pay password.
package stubserver;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(StubServer server) {
    }
}
