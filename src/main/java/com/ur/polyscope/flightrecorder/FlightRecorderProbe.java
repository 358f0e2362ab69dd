package com.ur.polyscope.flightrecorder;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

/**
 * Collects one part of a report: text for the summary and files to attach. Probes are bound to an
 * extension point, so the flight recorder asks every one of them.
 */
public interface FlightRecorderProbe
{
    String getName();

    void write(PrintStream out);

    List<FlightRecorderAttachment> getFileAttachments();

    void start();

    void stop();

    Set<FlightRecorderTriggerType> getApplicableReportTypes();
}
