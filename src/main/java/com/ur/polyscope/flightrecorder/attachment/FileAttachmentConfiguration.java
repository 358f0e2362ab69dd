package com.ur.polyscope.flightrecorder.attachment;

import java.io.File;

/**
 * What a text file attachment is made from: the source file, where it goes in the report, how much
 * of it is kept and its MIME type. The setters return the configuration so they can be chained.
 */
public interface FileAttachmentConfiguration
{
    FileAttachmentConfiguration setFile(File file);

    FileAttachmentConfiguration setTargetDirectoryPath(String targetDirectoryPath);

    FileAttachmentConfiguration setTargetFileName(String targetFileName);

    FileAttachmentConfiguration setMaxTextFileSize(int maxTextFileSize);

    FileAttachmentConfiguration setMimeType(String mimeType);

    File getFile();

    String getTargetDirectoryPath();

    String getTargetFileName();

    int getMaxTextFileSize();

    String getMimeType();
}
