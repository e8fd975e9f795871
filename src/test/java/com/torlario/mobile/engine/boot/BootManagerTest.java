/*
 * Checks BootManager.load by using reflection to replace Platform's extension registry with one
 * whose fox.boot point lists boot elements built from short "name:Class:deps" strings. Each
 * element names a nested Module subclass. When that module is started it appends its name to
 * STARTED and returns a Status whose code comes from RESULTS, or 0 when absent. The tests then
 * compare the returned Status array and STARTED. Both are static and shared between tests, so
 * setUp clears them before each test.
 */
package com.torlario.mobile.engine.boot;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fox.core.Platform;
import fox.core.plugin.ExtensionRegistry;
import fox.core.plugin.IConfigElement;
import fox.core.plugin.IExtension;
import fox.core.plugin.IExtensionPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BootManager.load: start order from the "depend" elements of the fox.boot registry, and the
 * statuses that stop a boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {
    /**
     * Names in the order start was called, across every load in one test. It is static because the
     * modules are not created by the test, so they cannot be handed a list.
     */
    static final List<String> STARTED = new ArrayList<>();
    /**
     * Result code per module name; modules not listed return 0. The tests put 4 for a cancel and 1
     * for a failure.
     */
    static final Map<String, Integer> RESULTS = new HashMap<>();

    /**
     * isStarted is fixed at true and stop always returns code 0, so only start varies between
     * modules.
     */
    public static class Module implements IBoot {
        private final String name;

        Module(String name) {
            this.name = name;
        }

        @Override
        public Status start(Context context, IProgressMonitor monitor) {
            STARTED.add(name);
            // getOrDefault makes success the default, so a test sets only the module that should
            // stop the boot.
            return new Status(RESULTS.getOrDefault(name, 0));
        }

        @Override
        public Status stop(Context context, IProgressMonitor monitor) {
            return new Status(0);
        }

        @Override
        public boolean isStarted() {
            return true;
        }
    }

    /**
     * Each subclass has a public no-argument constructor and fixes its own name, so a class name
     * in the registry is enough to make a module.
     */
    public static class A extends Module {
        public A() {
            super("A");
        }
    }

    public static class B extends Module {
        public B() {
            super("B");
        }
    }

    public static class C extends Module {
        public C() {
            super("C");
        }
    }

    public static class D extends Module {
        public D() {
            super("D");
        }
    }

    @Before
    public void setUp() {
        STARTED.clear();
        RESULTS.clear();
    }

    /**
     * Registers boot elements "name:Class:dep,dep" under fox.boot.
     */
    private static void registry(String... modules) throws Exception {
        List<IConfigElement> elements = new ArrayList<>();
        for (String module : modules) {
            // The limit -1 keeps the empty third part of "A:A:", so parts[2] exists and maps to no
            // depends rather than one empty name. For "D:D:B,C" the element is D, class
            // BootManagerTest$D, depending on B and C.
            String[] parts = module.split(":", -1);
            // "$" forms the binary name of a nested class, as Class.forName expects.
            elements.add(element(parts[0], BootManagerTest.class.getName() + "$" + parts[1],
                    parts[2].isEmpty() ? new String[0] : parts[2].split(",")));
        }
        // A single extension that carries every element and reports its point as fox.boot.
        IExtension extension = new IExtension() {
            @Override
            public IConfigElement[] getConfigElements() {
                return elements.toArray(new IConfigElement[0]);
            }

            @Override
            public String getAttribute(String name) {
                return "point".equals(name) ? "fox.boot" : null;
            }
        };
        // IExtensionPoint is written here as a lambda returning that one extension.
        IExtensionPoint point = () -> new IExtension[]{extension};
        ExtensionRegistry registry = new ExtensionRegistry(RuntimeEnvironment.getApplication()) {
            @Override
            public IExtensionPoint getExtensionPoint(String id) {
                // Any other point id falls through to the real registry.
                return "fox.boot".equals(id) ? point : super.getExtensionPoint(id);
            }
        };
        // Each registry call overwrites the singleton's field, so a second call in one test fully
        // replaces the first set of modules.
        Field field = Platform.class.getDeclaredField("extensionRegistry");
        field.setAccessible(true);
        field.set(Platform.getInstance(), registry);
    }

    /**
     * With a class name this builds a "boot" element; the recursive call with null builds a
     * "depend" child that carries only a name.
     */
    private static IConfigElement element(String name, String className, String... depends) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("name", name);
        attributes.put("class", className);
        List<IConfigElement> children = new ArrayList<>();
        for (String depend : depends) {
            children.add(element(depend, null));
        }
        return new IConfigElement() {
            @Override
            public String getName() {
                return className == null ? "depend" : "boot";
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public String getAttribute(String key) {
                return attributes.get(key);
            }

            @Override
            public IConfigElement[] getChildren(String key) {
                // Only the "depend" key returns children; any other key gets an empty array.
                return "depend".equals(key) ? children.toArray(new IConfigElement[0]) : new IConfigElement[0];
            }
        };
    }

    private static Status[] load() {
        return BootManager.load(RuntimeEnvironment.getApplication(), new NullProgressMonitor());
    }

    @Test
    public void startsDependenciesFirstIncludingSharedOnes() throws Exception {
        // A diamond: D needs B and C, and both need A. A must start first and D last, but B and C
        // may come in either order, so the middle is checked only as the set of names.
        registry("D:D:B,C", "C:C:A", "B:B:A", "A:A:");

        Status[] statuses = load();

        assertEquals(4, statuses.length);
        assertEquals("A", STARTED.get(0));
        assertEquals("D", STARTED.get(3));
        assertEquals(Arrays.asList("A", "B", "C", "D"), new ArrayList<>(new java.util.TreeSet<>(STARTED)));
    }

    @Test
    public void aCycleOrAMissingDependencyFailsBeforeAnyModuleStarts() throws Exception {
        // A and B depend on each other, so no start order exists.
        registry("A:A:B", "B:B:A");
        Status[] cycle = load();
        // X names no registered module.
        registry("A:A:X");
        Status[] missing = load();

        assertEquals(1, cycle.length);
        assertEquals(1, cycle[0].getResultCode());
        assertEquals(1, missing[0].getResultCode());
        // Both loads return one status with code 1, and STARTED stays empty. The dependency check
        // therefore runs before any start call.
        assertEquals(0, STARTED.size());
    }

    @Test
    public void aFailedOrCancelledModuleStopsTheBootWithItsStatus() throws Exception {
        // B depends on A, so A starts first, and its non-zero result must keep B from starting.
        registry("B:B:A", "A:A:");
        RESULTS.put("A", 4);
        Status[] cancelled = load();

        RESULTS.put("A", 1);
        Status[] failed = load();

        assertEquals(1, cancelled.length);
        assertEquals(4, cancelled[0].getResultCode());
        assertEquals(1, failed[0].getResultCode());
        // A is started once per load and B never, in both the cancelled and the failed boot.
        assertEquals(Arrays.asList("A", "A"), STARTED);
    }
}
