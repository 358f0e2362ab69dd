package com.ur.polyscope.flightrecorder.internal;

import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.util.logging.Log;

import javax.inject.Inject;

/**
 * Makes the flight recorder the handler of uncaught exceptions, so that a software failure in any
 * thread is logged and written as a SOFTWARE_FAILURE report.
 */
public class FlightRecorderSetter
{
    @Inject
    FlightRecorderSetter(final FlightRecorder flightRecorder)
    {
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) ->
        {
            Log.error("Uncaught exception in thread " + thread.getName(), exception);
            flightRecorder.generateReport(FlightRecorderTriggerType.SOFTWARE_FAILURE);
        });
    }
}
