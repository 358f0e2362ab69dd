/*
 * Collects the attachments of one probe in a list, in the order they are collected. Ready-made
 * attachments go in as they are. Files go through a fresh configuration from the factory: the
 * overloads set the file and MIME type plus either a target folder or a size limit, and the
 * factory turns that configuration into a text file attachment. asList hands the collected list on
 * to the report.
 */
package com.ur.polyscope.flightrecorder.attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers a probe's attachments. Files are made into text file attachments through the factory.
 */
public class AttachmentCollector
{
    private final FlightRecorderAttachmentFactory attachmentFactory;
    /**
     * asList returns this list itself, not a copy, so anything collected after asList was called
     * still shows up in the list the caller holds.
     */
    private final List<FlightRecorderAttachment> attachments = new ArrayList<>();

    public AttachmentCollector(FlightRecorderAttachmentFactory attachmentFactory)
    {
        this.attachmentFactory = attachmentFactory;
    }

    public void collect(FlightRecorderAttachment attachment)
    {
        attachments.add(attachment);
    }

    /**
     * Sets neither a target folder nor a size limit, so both stay as the factory's new
     * configuration holds them.
     */
    public void collect(File file, String mimeType)
    {
        collectTextFile(attachmentFactory.getFileAttachmentConfiguration()
                .setFile(file)
                .setMimeType(mimeType));
    }

    public void collect(File file, String targetDirectory, String mimeType)
    {
        collectTextFile(attachmentFactory.getFileAttachmentConfiguration()
                .setFile(file)
                .setTargetDirectoryPath(targetDirectory)
                .setMimeType(mimeType));
    }

    public void collect(File file, int maxSize, String mimeType)
    {
        collectTextFile(attachmentFactory.getFileAttachmentConfiguration()
                .setFile(file)
                .setMaxTextFileSize(maxSize)
                .setMimeType(mimeType));
    }

    private void collectTextFile(FileAttachmentConfiguration configuration)
    {
        attachments.add(attachmentFactory.getTextFileAttachment(configuration));
    }

    public List<FlightRecorderAttachment> asList()
    {
        return attachments;
    }
}
