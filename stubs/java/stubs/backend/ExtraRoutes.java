package stubs.backend;

final class ExtraRoutes {
    private ExtraRoutes() {}

    static void register(BackendServer b) {
    }
}
