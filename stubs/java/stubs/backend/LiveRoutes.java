package stubs.backend;

final class LiveRoutes {
    private LiveRoutes() {}

    static void register(BackendServer b) {
    }
}
