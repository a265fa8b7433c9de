package app.report;

/** Injector taken from the fragment's component (as Hilt generates one a screen); sets {@link ReportFragment}'s fields. */
public interface ReportFragmentInjector {
    void injectReportFragment(ReportFragment fragment);
}
