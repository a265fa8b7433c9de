package stubs.backend;

final class AccountRoutes {
    private AccountRoutes() {}

    static void register(BackendServer b) {
    }
}
