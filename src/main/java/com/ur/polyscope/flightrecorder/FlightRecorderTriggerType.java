package com.ur.polyscope.flightrecorder;

/**
 * What a report is written for. Probes name the types they apply to, and the reporter keeps a
 * separate number of reports of each type.
 */
public enum FlightRecorderTriggerType
{
    SOFTWARE_FAILURE,
    CONTROLLER_REPORTED_ERROR,
    SYSTEM_CONFIGURATION_REPORT
}
