package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5;

import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.PrintStream;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Class used for adding the current Polyscope log file as an attachment to the flight recorder.
 */
public class LogRecorderProbe implements FlightRecorderProbe
{

    private final ApplicationLogAttachment logAttachment;

    @Inject
    public LogRecorderProbe(ApplicationLogAttachment logAttachment)
    {
        this.logAttachment = logAttachment;
    }

    @Override
    public String getName()
    {
        return "Logging Probe";
    }

    @Override
    public void write(PrintStream printStream)
    {
        // No summary output needed
    }

    /**
     * The same attachment instance is returned on every call. Its content is read only when it is
     * written, so each report gets the log as it is at that moment.
     */
    @Override
    public List<FlightRecorderAttachment> getFileAttachments()
    {
        return Collections.singletonList(logAttachment);
    }

    @Override
    public void start()
    {
        // no need to start the attachment
    }

    @Override
    public void stop()
    {
        // no need to stop the attachment
    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes()
    {
        // The log is wanted whatever triggered the report, so every trigger type applies.
        return EnumSet.allOf(FlightRecorderTriggerType.class);
    }
}
