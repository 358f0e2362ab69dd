package com.ur.polyscope.flightrecorder;

/**
 * Writes flight reports.
 */
public interface FlightRecorder
{
    /**
     * Writes a report with every probe that applies to the trigger type and returns its id.
     */
    String generateReport(FlightRecorderTriggerType reportType);
}
