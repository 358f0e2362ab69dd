/*
 * Attachment whose content is the standard output of a shell command, produced only when write is
 * called, so the command runs at report time.
 */
package com.ur.polyscope.flightrecorder.internal.attachment;

import com.google.common.io.ByteStreams;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlightRecorderCommandAttachment implements FlightRecorderAttachment
{

    private final String name;
    private final String command;
    private final String mimeType;

    public FlightRecorderCommandAttachment( String name, String command, String mimeType)
    {
        this.name = name;
        this.command = command;
        this.mimeType = mimeType;
    }


    @Override
    public void write(OutputStream out) throws IOException
    {
        ProcessBuilder processBuilder = new ProcessBuilder();
        // The command string goes to bash -c as one argument, so pipes, quotes and other shell
        // syntax in it are interpreted by the shell.
        processBuilder.command("/bin/bash", "-c", command );
        InputStream commandResult = null;
        try {
            Process process = processBuilder.start();
            commandResult = process.getInputStream();
            // Only standard output is copied, until that stream ends; standard error is not read.
            ByteStreams.copy(commandResult, out);
        }
        catch (IOException e) {
            // A failure to start the process or to copy is logged and not rethrown, so the output
            // keeps whatever bytes were already written.
            Log.error( e.getMessage(), e );
        }
        finally {
            if( commandResult != null ) commandResult.close();
        }
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }
}
