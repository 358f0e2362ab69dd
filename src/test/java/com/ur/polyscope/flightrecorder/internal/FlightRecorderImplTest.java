/*
 * Tests the whole recorder as the host builds it, with user.home in a temporary folder. A report's
 * zip must hold the summary, the probes' files and metadata that matches every other entry. Old
 * reports are erased separately for each type, and stored reports are listed and read back by id.
 * An uncaught exception in a thread must leave exactly one software failure report.
 */
package com.ur.polyscope.flightrecorder.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.ByteStreams;
import com.google.inject.Injector;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.internal.reporter.FileSystemReporter;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class FlightRecorderImplTest extends FlightRecorderTestCase
{
    @Test
    public void reportHoldsSummaryAttachmentsAndMetadataOfEveryEntry() throws Exception
    {
        String reportId = inject(SoftwarePlatformType.SW5).getInstance(FlightRecorder.class)
                .generateReport(FlightRecorderTriggerType.SYSTEM_CONFIGURATION_REPORT);

        Map<String, byte[]> entries = readZip(reportFile(reportId));
        String summary = new String(entries.get("summary.log"), StandardCharsets.UTF_8);
        // Each applying probe's name is printed on its own line just before its text, so "System
        // Probe" is followed directly by its first line.
        assertTrue(summary.contains("System Probe\nSystem Time: "));
        assertTrue(summary.contains("Hardware Configuration Files Probe"));
        assertTrue(entries.get("files/polyscope.log").length > 0);
        assertTrue(entries.get("files/system.environment.txt").length > 0);

        JsonNode metadata = new ObjectMapper().readTree(entries.get("metadata.json"));
        assertEquals(reportId, metadata.get("reportId").asText());
        assertEquals("SYSTEM_CONFIGURATION_REPORT", metadata.get("reportType").asText());
        // metadata.json lists every entry except itself, hence one fewer than the zip holds.
        assertEquals(entries.size() - 1, metadata.get("files").size());
        for (JsonNode file : metadata.get("files"))
        {
            // Each listed size must equal the entry's uncompressed length, and each MIME type must
            // have a type/subtype form.
            assertEquals(entries.get(file.get("path").asText()).length, file.get("size").asLong());
            assertTrue(file.get("mimeType").asText().contains("/"));
        }
    }

    @Test
    public void oldReportsAreErasedPerKind() throws Exception
    {
        // The folder is seeded with one old system report, ten old software failure reports and
        // one old controller report. The settings keep at most 10 reports of each type.
        File folder = new File(home.getRoot(), "flightreports");
        folder.mkdirs();
        new File(folder, "SYSTEM_CONFIGURATION_REPORT_20000101_000000.zip").createNewFile();
        for (int day = 10; day < 20; day++)
        {
            // day runs from 10 to 19, so every name has two digits and name order matches date
            // order; SOFTWARE_FAILURE_20000110_000000.zip is the oldest.
            new File(folder, "SOFTWARE_FAILURE_200001" + day + "_000000.zip").createNewFile();
        }
        new File(folder, "CONTROLLER_REPORTED_ERROR_20000101_000000.zip").createNewFile();
        FlightRecorder flightRecorder = inject(SoftwarePlatformType.SW5).getInstance(FlightRecorder.class);

        String system = flightRecorder.generateReport(FlightRecorderTriggerType.SYSTEM_CONFIGURATION_REPORT);
        String software = flightRecorder.generateReport(FlightRecorderTriggerType.SOFTWARE_FAILURE);
        String controller = flightRecorder.generateReport(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);

        Set<String> names = new HashSet<>(Arrays.asList(folder.list()));
        assertEquals(1 + 10 + 2, names.size());
        assertTrue(names.contains(system + ".zip"));
        assertTrue(names.contains(software + ".zip"));
        // The new report is the eleventh software failure report, so the oldest one of that type
        // is the one erased.
        assertFalse(names.contains("SOFTWARE_FAILURE_20000110_000000.zip"));
        assertTrue(names.contains("CONTROLLER_REPORTED_ERROR_20000101_000000.zip"));
        assertTrue(names.contains(controller + ".zip"));
    }

    @Test
    public void storedReportsAreListedAndServedById() throws Exception
    {
        Injector injector = inject(SoftwarePlatformType.SW5);
        String reportId = injector.getInstance(FlightRecorder.class)
                .generateReport(FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR);
        // The reporter comes from the same injector and is cast to FileSystemReporter, because
        // getAvailableReports is not part of the FlightRecorderReporter interface.
        FileSystemReporter reporter = (FileSystemReporter) injector.getInstance(FlightRecorderReporter.class);

        assertEquals(Collections.singletonList(reportId), reporter.getAvailableReports());
        try (InputStream report = reporter.getReport(reportId))
        {
            assertArrayEquals(Files.readAllBytes(reportFile(reportId).toPath()), ByteStreams.toByteArray(report));
        }
        // An id with no stored report gives null rather than an exception.
        assertNull(reporter.getReport("SOFTWARE_FAILURE_19990101_000000"));
    }

    @Test
    public void uncaughtExceptionWritesSoftwareFailureReport() throws Exception
    {
        // Building the injector sets the default uncaught exception handler, so the thread's
        // exception turns into a report without the test calling the recorder.
        inject(SoftwarePlatformType.SW5);
        Thread failing = new Thread(() -> { throw new IllegalStateException("test failure"); });
        failing.start();
        // The handler runs on the failing thread before it dies, and join waits for the thread to
        // die, so the report is already on disk when the folder is listed.
        failing.join();

        String[] reports = new File(home.getRoot(), "flightreports").list();
        assertEquals(1, reports.length);
        assertTrue(reports[0].startsWith("SOFTWARE_FAILURE_"));
    }
}
