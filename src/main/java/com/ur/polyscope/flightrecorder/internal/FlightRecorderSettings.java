package com.ur.polyscope.flightrecorder.internal;

/**
 * Where reports are stored, how many of a kind are kept and how much of a log file is attached.
 */
public interface FlightRecorderSettings
{
    String getFlightReportingFolder();

    int getMaximumNumberOfReportFiles();

    /**
     * In bytes.
     */
    int getDefaultFileSizeLimit();
}
