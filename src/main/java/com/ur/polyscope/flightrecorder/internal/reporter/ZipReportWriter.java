/*
 * Writes one flight report zip, named after the report id, into the configured folder. Calls must
 * go open, then the summary, attachment and metadata writers, then close. Each writer adds a zip
 * entry, and the summary and attachment writers also record each entry's path, byte size and media
 * type in the shared metadata, which writeMetadata then stores as pretty-printed JSON.
 */
package com.ur.polyscope.flightrecorder.internal.reporter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.io.CountingOutputStream;
import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderSettings;
import com.ur.util.logging.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipReportWriter
{
    private static final String ZIP_FILE_ATTACHMENTS_SUBFOLDER = "files";
    static final String ZIP_FILE_FILE_ENDING = ".zip";

    private static final String SUMMARY_FILE_NAME = "summary.log";
    private static final String METADATA_FILE_NAME = "metadata.json";
    /**
     * The zip stream sits on a buffered file stream of this size, so small entry writes are
     * batched before reaching disk.
     */
    private static final int ZIP_STREAM_BUFFER_SIZE = 1024 * 100; // 100k buffer size

    private final FlightRecorderSettings flightRecorderSettings;
    private final String reportIdentifier;
    /**
     * Stays null until open succeeds; every write method needs it set.
     */
    private ZipOutputStream zos;

    ZipReportWriter(String reportId, FlightRecorderSettings settings)
    {
        this.flightRecorderSettings = settings;
        this.reportIdentifier = reportId;
    }

    void open() throws FileNotFoundException
    {
        String flightRecordingFolderPath = flightRecorderSettings.getFlightReportingFolder();

        // The folder is created along with any missing parents. If that fails,
        // FileNotFoundException is raised, which FileSystemReporter logs as a failure to create
        // the zip.
        if (!new File(flightRecordingFolderPath).exists())
        {
            if (!new File(flightRecordingFolderPath).mkdirs())
            {
                throw new FileNotFoundException("Failed to create flight report directory at: " + flightRecordingFolderPath);
            }
        }

        // An existing file for the same report id is overwritten.
        FileOutputStream fos = new FileOutputStream(getReportPath(reportIdentifier, flightRecorderSettings.getFlightReportingFolder()));
        BufferedOutputStream bos = new BufferedOutputStream(fos, ZIP_STREAM_BUFFER_SIZE);
        zos =  new ZipOutputStream(bos);
    }

    /*
     * Writes summary to the zip file
     */
    void writeSummary(byte[] summary, MetadataModel metadata) throws IOException
    {
        if (summary == null)
        {
            return;
        }

        zos.putNextEntry(new ZipEntry(SUMMARY_FILE_NAME));
        zos.write(summary, 0, summary.length);

        // The recorded size is the uncompressed byte count of the summary.
        metadata.addFileInfo(new MetadataModel.FileInfo()
                .setPath(SUMMARY_FILE_NAME)
                .setSize(summary.length)
                .setMimeType(MediaType.PLAIN_TEXT_UTF_8.toString()));
    }

    /*
     * Writes the attachments to the zip file
     */
    void writeAttachments(Collection<FlightRecorderAttachment> files, MetadataModel metadata) throws IOException
    {
        if (files == null)
        {
            return;
        }

        // The counter wraps the zip stream, so the change in its count across one attachment gives
        // that entry's uncompressed size, e.g. 0 before and 4096 after gives 4096.
        CountingOutputStream osWithCounter = new CountingOutputStream(zos);
        for (FlightRecorderAttachment attachment : files)
        {
            // Attachments are placed in a sub folder of the zip
            String name = ZIP_FILE_ATTACHMENTS_SUBFOLDER + File.separator + attachment.getName();
            try
            {
                // putNextEntry closes the previous entry. A repeated entry name makes it throw
                // ZipException, which is logged so the remaining attachments are still written,
                // while other IOExceptions end the loop and reach the caller.
                zos.putNextEntry(new ZipEntry(name));
                long startCount = osWithCounter.getCount();
                attachment.write(osWithCounter);

                metadata.addFileInfo(new MetadataModel.FileInfo()
                        .setPath(name)
                        .setSize(osWithCounter.getCount() - startCount)
                        .setMimeType(attachment.getMimeType()));
            }
            catch (ZipException zipException)
            {
                Log.warning(zipException.getMessage(), zipException);
            }
        }
    }

    void close() throws IOException
    {
        // zos is null when open failed or never ran, so there is nothing to close; closing
        // finishes the zip and closes the buffered and file streams beneath it.
        if (zos != null)
        {
            zos.close();
        }
    }

    private static String getFlightRecordingName(String reportIdentifier)
    {
        return reportIdentifier + ZIP_FILE_FILE_ENDING;
    }

    /**
     * A folder and the id abc give the folder, the platform separator and abc.zip.
     */
    static String getReportPath(String reportIdentifier, String flightReportFolder)
    {
        return flightReportFolder + File.separator + getFlightRecordingName(reportIdentifier);
    }

    void writeMetadata(MetadataModel metadata) throws IOException
    {
        ByteArrayOutputStream metadataDataOutput = new ByteArrayOutputStream();
        // The metadata is serialized to memory first and then written as a single entry.
        ObjectWriter objectWriter = new ObjectMapper().writerWithDefaultPrettyPrinter();
        objectWriter.writeValue(metadataDataOutput, metadata);

        zos.putNextEntry(new ZipEntry(METADATA_FILE_NAME));
        zos.write(metadataDataOutput.toByteArray());
    }

}
