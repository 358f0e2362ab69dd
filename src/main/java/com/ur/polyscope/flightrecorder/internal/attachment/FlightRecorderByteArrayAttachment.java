/*
 * Keeps a name, a byte array and a MIME type, and writes the whole array unchanged each time the
 * report asks for the content.
 */
package com.ur.polyscope.flightrecorder.internal.attachment;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Attachment whose content is held in memory, such as text that a probe has written.
 */
public class FlightRecorderByteArrayAttachment implements FlightRecorderAttachment
{
    private final String name;
    private final byte[] content;
    private final String mimeType;

    public FlightRecorderByteArrayAttachment(String name, byte[] content, String mimeType)
    {
        this.name = name;
        // The array is kept as passed, not copied, so changes the caller makes to it before the
        // report is written end up in the attachment.
        this.content = content;
        this.mimeType = mimeType;
    }

    @Override
    public void write(OutputStream out) throws IOException
    {
        out.write(content);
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
