/*
 * Turns what probes gather into report attachments: a text file described by a configuration from
 * getFileAttachmentConfiguration, bytes held in memory, or a shell command's output. Each is given
 * a target file name and, where the overload allows, a target folder.
 */
package com.ur.polyscope.flightrecorder.attachment;

/**
 * Creates the attachments that probes hand to a report.
 */
public interface FlightRecorderAttachmentFactory
{
    FileAttachmentConfiguration getFileAttachmentConfiguration();

    FlightRecorderAttachment getTextFileAttachment(FileAttachmentConfiguration attachmentCreationParams);

    FlightRecorderAttachment getByteArrayAttachment(byte[] attachment, String targetFileName, String mimeType);

    FlightRecorderAttachment getShellCommandAttachment(String command, String targetFileName, String mimeType);

    FlightRecorderAttachment getShellCommandAttachment(String command, String targetDirectory, String targetFileName, String mimeType);
}
