package app.player.sheets;

/** Injector taken from the generated component; injects {@link ReportBottomSheet}. */
public interface SheetInjector {
    /**
     * Called at most once per sheet, guarded by BaseHiltFragment's injected flag.
     */
    void inject(ReportBottomSheet sheet);
}
