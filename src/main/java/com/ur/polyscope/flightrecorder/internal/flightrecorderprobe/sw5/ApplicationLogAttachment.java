/*
 * Supplies the current application log file as a flight recorder attachment named polyscope.log
 * with a UTF-8 plain-text type. On each write it asks the injected provider for the rolling file
 * appender, opens the file that appender writes to, and streams its raw bytes into the caller's
 * output.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5;

import com.google.common.io.ByteStreams;
import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.logging.log4j.core.appender.RollingFileAppender;

public class ApplicationLogAttachment implements FlightRecorderAttachment
{

    private final Provider<RollingFileAppender> rollingFileAppenderProvider;

    @Inject
    public ApplicationLogAttachment(Provider<RollingFileAppender> rollingFileAppenderProvider)
    {
        this.rollingFileAppenderProvider = rollingFileAppenderProvider;
    }

    @Override
    public void write(OutputStream out) throws IOException
    {
        // The provider is asked on every write, so each report gets the appender and file name
        // current at that moment; when it yields null nothing is written and the attachment stays
        // empty.
        RollingFileAppender rollingFileAppender = rollingFileAppenderProvider.get();
        if (rollingFileAppender != null)
        {
            try (InputStream in = Files.newInputStream(Paths.get(rollingFileAppender.getFileName())))
            {
                ByteStreams.copy(in, out);
            }
        }
    }

    @Override
    public String getName()
    {
        return "polyscope.log";
    }

    @Override
    public String getMimeType()
    {
        return MediaType.PLAIN_TEXT_UTF_8.toString();
    }
}
