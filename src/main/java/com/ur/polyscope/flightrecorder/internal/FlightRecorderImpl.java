package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;

import java.io.PrintStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Writes a report with every bound probe that applies to its trigger type. A single instance
 * writes one report at a time, since the reporter holds the report being written.
 */
@Singleton
public class FlightRecorderImpl implements FlightRecorder
{
    /**
     * The trigger type and the UTC time to the second, e.g. "SOFTWARE_FAILURE_20261217_224934".
     * Within one type, name order is age order.
     */
    public static final Pattern flightReportIdentifierPattern = Pattern.compile(
            "(" + Arrays.stream(FlightRecorderTriggerType.values()).map(Enum::name).collect(Collectors.joining("|"))
            + ")_\\d{8}_\\d{6}");

    private static final DateTimeFormatter REPORT_TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneOffset.UTC);

    private final FlightRecorderReporter reporter;
    private final Set<FlightRecorderProbe> probes;

    @Inject
    FlightRecorderImpl(FlightRecorderReporter reporter, Set<FlightRecorderProbe> probes)
    {
        this.reporter = reporter;
        this.probes = probes;
    }

    @Override
    public synchronized String generateReport(FlightRecorderTriggerType reportType)
    {
        String reportId = reportType.name() + "_" + REPORT_TIME_FORMAT.format(Instant.now());
        reporter.open(reportId, reportType);
        PrintStream writer = reporter.getWriter();
        for (FlightRecorderProbe probe : probes)
        {
            if (probe.getApplicableReportTypes().contains(reportType))
            {
                writer.println(probe.getName());
                probe.write(writer);
                reporter.addAttachments(probe.getFileAttachments());
            }
        }
        reporter.close();
        return reportId;
    }
}
