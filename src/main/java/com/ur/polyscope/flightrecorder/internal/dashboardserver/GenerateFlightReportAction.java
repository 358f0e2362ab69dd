/*
 * Trims the argument text and looks the word up in a fixed table of trigger types. A known word
 * has the flight recorder write a report of that type and replies with the new id. An unknown or
 * empty word gets an error reply that names the accepted words, and no report is written.
 */
package com.ur.polyscope.flightrecorder.internal.dashboardserver;

import com.google.common.collect.ImmutableMap;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;

import java.util.Map;

import javax.inject.Inject;

/**
 * Dashboard command "generate flight report controller|software|system". It writes a report of
 * that kind and replies with the report's id.
 */
public class GenerateFlightReportAction implements DashBoardAction
{
    /**
     * ImmutableMap keeps insertion order, so the error reply lists the words as "controller,
     * software, system".
     */
    private static final Map<String, FlightRecorderTriggerType> REPORT_TYPES = ImmutableMap.of(
            "controller", FlightRecorderTriggerType.CONTROLLER_REPORTED_ERROR,
            "software", FlightRecorderTriggerType.SOFTWARE_FAILURE,
            "system", FlightRecorderTriggerType.SYSTEM_CONFIGURATION_REPORT);

    private final FlightRecorder flightRecorder;

    @Inject
    GenerateFlightReportAction(FlightRecorder flightRecorder)
    {
        this.flightRecorder = flightRecorder;
    }

    @Override
    public String getCommand()
    {
        return "generate flight report";
    }

    @Override
    public String execute(String arguments)
    {
        // Trimming lets " controller", with its leading space, match. An empty or unknown word
        // gives null here, and the method returns before any report is started.
        FlightRecorderTriggerType reportType = REPORT_TYPES.get(arguments.trim());
        if (reportType == null)
        {
            return "Error: the report type must be one of " + String.join(", ", REPORT_TYPES.keySet());
        }
        return flightRecorder.generateReport(reportType);
    }
}
