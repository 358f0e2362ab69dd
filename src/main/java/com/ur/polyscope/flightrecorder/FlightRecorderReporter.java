package com.ur.polyscope.flightrecorder;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Stores reports. A report is collected between open and close, and a stored one is read back by
 * its id.
 */
public interface FlightRecorderReporter
{
    PrintStream getWriter();

    void addAttachments(List<FlightRecorderAttachment> files);

    void open(String reportId, FlightRecorderTriggerType reportType);

    void close();

    InputStream getReport(String reportId);
}
