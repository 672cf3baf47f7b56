/*
 * Discovers the host bundle's test classes, runs them through a launcher that knows only the
 * Jupiter engine, prints each test's status and a summary, and then shuts the workbench down.
 * Control goes from earlyStartup to runTests, which builds class selectors, executes them with a
 * summary listener and a printing listener, and turns the counts into an exit code that
 * earlyStartup uses after closing the workbench.
 */
package de.vw.exam.client.application.search.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment with JUnit 5 inside the running workbench (on this
 * worker thread; tests reach the UI through the display), prints "N passed, N failed", closes the
 * workbench and ends the process with a non-zero code on any failure or when no test ran.
 */
public class TestRunner implements IStartup {

    @Override
    public void earlyStartup() {
        // Starts at 1 so that an exception from runTests, such as a class that fails to load,
        // still ends in a failing exit.
        int code = 1;
        try {
            code = runTests();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The workbench may only be closed on the UI thread, so this waits there, and it runs
        // before halt so a passing run ends through the normal workbench shutdown.
        Display.getDefault().syncExec(() -> PlatformUI.getWorkbench().close());
        if (code != 0) {
            // halt ends the process at once with the code and runs no shutdown hooks; on success
            // the closed workbench is left to end the process.
            Runtime.getRuntime().halt(code);
        }
    }

    private static int runTests() throws ClassNotFoundException {
        Bundle host = Platform.getBundle("de.vw.exam.client.application.search");
        List<DiscoverySelector> selectors = new ArrayList<>();
        // Recursive search over the bundle; the result is null when nothing matches, which leaves
        // selectors empty and later yields exit code 1 because nothing passed.
        Enumeration<URL> entries = host.findEntries("/", "*Test.class", true);
        while (entries != null && entries.hasMoreElements()) {
            String path = entries.nextElement().getPath();
            // An entry path "/a/b/FooTest.class" loses its leading slash and the six characters of
            // ".class", giving "a.b.FooTest", loaded through the host bundle's class loader.
            selectors.add(selectClass(host.loadClass(path.substring(1, path.length() - 6).replace('/', '.'))));
        }
        // With every auto-registration off, only the Jupiter engine added here runs, and no
        // engines or listeners found on the class path join in.
        Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
                .enableTestEngineAutoRegistration(false)
                .enableLauncherSessionListenerAutoRegistration(false)
                .enableLauncherDiscoveryListenerAutoRegistration(false)
                .enablePostDiscoveryFilterAutoRegistration(false)
                .enableTestExecutionListenerAutoRegistration(false)
                .addTestEngines(new JupiterTestEngine()).build());
        SummaryGeneratingListener summary = new SummaryGeneratingListener();
        TestExecutionListener printer = new TestExecutionListener() {
            @Override
            public void executionFinished(TestIdentifier test, TestExecutionResult result) {
                if (test.isTest()) {
                    // The greedy pattern drops everything through the last "class:" and every "]",
                    // so "[engine:junit-jupiter]/[class:a.BTest]/[method:x()]" prints as
                    // "a.BTest/[method:x()".
                    System.out.println(result.getStatus() + " " + test.getUniqueId().replaceAll(".*class:|\\]", "")
                            + result.getThrowable().map(t -> ": " + t).orElse(""));
                }
            }
        };
        launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, printer);
        TestExecutionSummary result = summary.getSummary();
        // Autoflushing writer; each failure's stack trace is cut to 25 frames.
        result.printFailuresTo(new PrintWriter(System.out, true), 25);
        long passed = result.getTestsSucceededCount();
        // Counts failed containers as well as tests, so a failing class-level setup also fails the
        // run.
        long failed = result.getTotalFailureCount();
        System.out.println(passed + " passed, " + failed + " failed");
        // Passes only with no failures and at least one success; aborted and skipped tests count
        // toward neither.
        return failed == 0 && passed > 0 ? 0 : 1;
    }
}
