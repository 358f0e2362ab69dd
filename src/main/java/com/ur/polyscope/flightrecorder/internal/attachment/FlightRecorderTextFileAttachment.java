package com.ur.polyscope.flightrecorder.internal.attachment;

import com.google.common.io.ByteStreams;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Attachment whose content is a file, read when the attachment is written. Of a file longer than
 * the size limit only the last bytes are written, the newest end of a log.
 */
public class FlightRecorderTextFileAttachment implements FlightRecorderAttachment
{
    private final File file;
    private final String name;
    private final int maxSize;
    private final String mimeType;

    public FlightRecorderTextFileAttachment(File file, String name, int maxSize, String mimeType)
    {
        this.file = file;
        this.name = name;
        this.maxSize = maxSize;
        this.mimeType = mimeType;
    }

    @Override
    public void write(OutputStream out) throws IOException
    {
        // A missing or unreadable file leaves the entry empty, so the rest of the report is still
        // written.
        try (InputStream in = new FileInputStream(file))
        {
            long length = file.length();
            if (length > maxSize)
            {
                ByteStreams.skipFully(in, length - maxSize);
            }
            ByteStreams.copy(ByteStreams.limit(in, maxSize), out);
        }
        catch (FileNotFoundException e)
        {
            Log.warning("Could not attach file: " + e.getMessage());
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
