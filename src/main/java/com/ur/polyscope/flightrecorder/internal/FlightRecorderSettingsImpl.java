package com.ur.polyscope.flightrecorder.internal;

import java.io.File;

/**
 * Fixed settings. The reports folder is read from the user's home directory on every call.
 */
public class FlightRecorderSettingsImpl implements FlightRecorderSettings
{
    private static final String FLIGHT_REPORTING_FOLDER_NAME = "flightreports";
    private static final int MAXIMUM_NUMBER_OF_REPORT_FILES = 10;
    private static final int DEFAULT_FILE_SIZE_LIMIT = 1024 * 1024; // 1 MiB

    @Override
    public String getFlightReportingFolder()
    {
        return System.getProperty("user.home") + File.separator + FLIGHT_REPORTING_FOLDER_NAME;
    }

    @Override
    public int getMaximumNumberOfReportFiles()
    {
        return MAXIMUM_NUMBER_OF_REPORT_FILES;
    }

    @Override
    public int getDefaultFileSizeLimit()
    {
        return DEFAULT_FILE_SIZE_LIMIT;
    }
}
