/*
 * Base class for the flight recorder tests. Each test gets its own temporary folder as user.home,
 * so reports land in a fresh flightreports folder there, and the real home and the platform
 * setting are put back afterwards. Helpers build an injector for a chosen platform, fetch the
 * bound probe set or a single probe, write an attachment out as text, locate a report's zip, and
 * read every entry of a zip into memory.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.google.common.io.ByteStreams;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.host.Host;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each test in a temporary user.home, with the bundle built as the host builds it.
 */
public abstract class FlightRecorderTestCase
{
    /**
     * Read once when the class loads, before any test moves user.home, so restoreHome can put back
     * the real value.
     */
    private static final String USER_HOME = System.getProperty("user.home");

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Before
    public void moveHome()
    {
        // The settings read user.home on every call, so setting it here is enough to send every
        // report written during the test into the temporary folder.
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @After
    public void restoreHome()
    {
        System.setProperty("user.home", USER_HOME);
        // Cleared so that the next test's platform comes only from its own inject call.
        System.clearProperty("software.platform");
    }

    protected static Injector inject(SoftwarePlatformType platform)
    {
        System.setProperty("software.platform", platform.name());
        return Host.createInjector(new FlightRecorderServiceBinder());
    }

    protected static Set<FlightRecorderProbe> probes(Injector injector)
    {
        // The TypeLiteral keeps the generic type, so Guice looks up the bound
        // Set<FlightRecorderProbe> rather than a raw Set.
        return injector.getInstance(Key.get(new TypeLiteral<Set<FlightRecorderProbe>>() { }));
    }

    protected static <T extends FlightRecorderProbe> T probe(Injector injector, Class<T> type)
    {
        for (FlightRecorderProbe probe : probes(injector))
        {
            if (type.isInstance(probe))
            {
                return type.cast(probe);
            }
        }
        throw new AssertionError("No probe " + type.getSimpleName());
    }

    protected static String written(FlightRecorderAttachment attachment) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attachment.write(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    protected File reportFile(String reportId)
    {
        return new File(home.getRoot(), "flightreports/" + reportId + ".zip");
    }

    protected static Map<String, byte[]> readZip(File zip) throws IOException
    {
        // LinkedHashMap keeps the entries in the order the zip lists them.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zipFile = new ZipFile(zip))
        {
            for (ZipEntry entry : Collections.list(zipFile.entries()))
            {
                entries.put(entry.getName(), ByteStreams.toByteArray(zipFile.getInputStream(entry)));
            }
        }
        return entries;
    }
}
