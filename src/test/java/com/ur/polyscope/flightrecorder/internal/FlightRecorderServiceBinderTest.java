/*
 * Checks how the bundle wires the recorder. The activator registers one ServicesBinder service on
 * start and withdraws it on stop. The binder picks the log probe from the software.platform
 * setting, and building an injector sets the default uncaught exception handler.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.ur.host.Host;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.PolyscopeLogProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5.LogRecorderProbe;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

public class FlightRecorderServiceBinderTest extends FlightRecorderTestCase
{
    @Test
    public void activatorRegistersOneBinderServiceAndStopWithdrawsIt() throws Exception
    {
        // A real OSGi framework is started and then stopped in finally. waitForStop(0) waits with
        // no time limit, so the framework has fully stopped before the next test runs.
        Framework framework = Host.startFramework();
        try
        {
            BundleContext context = framework.getBundleContext();
            Activator activator = new Activator();
            activator.start(context);
            assertEquals(1, context.getServiceReferences(ServicesBinder.class.getName(), null).length);
            activator.stop(context);
            // getServiceReferences returns null, not an empty array, when no service matches.
            assertNull(context.getServiceReferences(ServicesBinder.class.getName(), null));
        }
        finally
        {
            framework.stop();
            framework.waitForStop(0);
        }
    }

    @Test
    public void bindChoosesThePolyscopeLogProbeByPlatformAndLoadSetsTheExceptionHandler()
    {
        // The handler is cleared first, so the assertion below can only see a handler set while
        // the injector was being built.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Set<Class<?>> sw5Probes = probeClasses(inject(SoftwarePlatformType.SW5));
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(sw5Probes.contains(LogRecorderProbe.class));
        assertFalse(sw5Probes.contains(PolyscopeLogProbe.class));

        // inject sets the platform property before each build, so this second injector gets the
        // SW6 probe set.
        Set<Class<?>> sw6Probes = probeClasses(inject(SoftwarePlatformType.SW6));
        assertTrue(sw6Probes.contains(PolyscopeLogProbe.class));
        assertFalse(sw6Probes.contains(LogRecorderProbe.class));
    }

    private static Set<Class<?>> probeClasses(Injector injector)
    {
        Set<Class<?>> classes = new HashSet<>();
        for (FlightRecorderProbe probe : probes(injector))
        {
            classes.add(probe.getClass());
        }
        return classes;
    }
}
