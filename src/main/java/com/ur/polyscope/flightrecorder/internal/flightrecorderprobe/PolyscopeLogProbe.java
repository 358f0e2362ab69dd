/*
 * Adds the Polyscope service's journal for the last two hours to every kind of flight report, as a
 * shell command attachment named polyscope.log. The binder registers it only on SW6, and the
 * journal is read when the attachment is written, not when the list is built.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;

import java.io.PrintStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class PolyscopeLogProbe implements FlightRecorderProbe
{
    private static final String POLYSCOPE_LOG_NAME = "polyscope.log";
    private static final String POLYSCOPE_SERVICE_NAME = "polyscope";

    private final FlightRecorderAttachmentFactory attachmentFactory;

    @Inject
    public PolyscopeLogProbe(FlightRecorderAttachmentFactory flightRecorderAttachmentFactory)
    {
        attachmentFactory = flightRecorderAttachmentFactory;
    }

    @Override
    public String getName()
    {
        return "Polyscope Logging Probe";
    }

    @Override
    public void write(PrintStream out)
    {

    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments()
    {
        AttachmentCollector collector = new AttachmentCollector( attachmentFactory );
        // The three-argument overload is used, so polyscope.log has no target folder.
        collector.collect( attachmentFactory.getShellCommandAttachment(
                getPolyscopeLogBashCommand(),
                POLYSCOPE_LOG_NAME,
                MediaType.PLAIN_TEXT_UTF_8.toString() ) );
        return collector.asList();
    }

    private String getPolyscopeLogBashCommand()
    {
        // Without an --output option journalctl uses its default format, so each line keeps its
        // timestamp and host prefix, unlike the controller log command.
        return "journalctl -u " + POLYSCOPE_SERVICE_NAME + " --since '2 hours ago'";
    }

    @Override
    public void start()
    {

    }

    @Override
    public void stop()
    {

    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes()
    {
        return EnumSet.allOf(FlightRecorderTriggerType.class);
    }
}
