/*
 * Selects, from a reports folder, the files whose name is a report id of one given trigger type
 * followed by the zip ending. Other files, and reports of other types, are left out.
 */
package com.ur.polyscope.flightrecorder.internal.reporter;

import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;

/**
 * Accepts the report files of one trigger type: a report id of that type followed by the zip
 * ending.
 */
class ReportFilesFilter implements FilenameFilter
{
    private final FlightRecorderTriggerType reportType;

    ReportFilesFilter(FlightRecorderTriggerType reportType)
    {
        this.reportType = reportType;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        if (!name.endsWith(ZipReportWriter.ZIP_FILE_FILE_ENDING))
        {
            return false;
        }
        // Strips the ending so that the whole remaining name must match the id pattern. Group 1
        // then holds the type name, which is compared in full against the wanted type.
        String reportId = name.substring(0, name.length() - ZipReportWriter.ZIP_FILE_FILE_ENDING.length());
        Matcher reportIdMatcher = FlightRecorderImpl.flightReportIdentifierPattern.matcher(reportId);
        return reportIdMatcher.matches() && reportIdMatcher.group(1).equals(reportType.name());
    }
}
