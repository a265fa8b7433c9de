package stubs.backend;

final class ContentRoutes {
    private ContentRoutes() {}

    static void register(BackendServer b) {
    }
}
