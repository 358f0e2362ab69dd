/*
 * Builds the attachment objects that probes add to a flight report: file configurations carrying
 * the shared settings, text-file attachments from a filled configuration, in-memory byte arrays,
 * and shell command output. Target paths are formed here, so the name an attachment gets inside
 * the report is fixed when it is created.
 */
package com.ur.polyscope.flightrecorder.internal.attachment;

import com.ur.polyscope.flightrecorder.attachment.FileAttachmentConfiguration;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderSettings;

import java.io.File;

import javax.inject.Inject;

public class FlightRecorderAttachmentFactoryImpl implements FlightRecorderAttachmentFactory {
  /**
   * Handed to every file configuration this factory creates.
   */
  private final FlightRecorderSettings settings;

  @Inject
  FlightRecorderAttachmentFactoryImpl(
      FlightRecorderSettings flightRecorderSettings) {
    settings = flightRecorderSettings;
  }

  @Override
  public FileAttachmentConfiguration getFileAttachmentConfiguration() {
    return new FileAttachmentConfigurationImpl(settings);
  }

  @Override
  public FlightRecorderAttachment getTextFileAttachment(FileAttachmentConfiguration attachmentCreationParams) {
    // Source file and MIME type are mandatory; a null in either throws IllegalArgumentException
    // before any attachment is made.
    if (attachmentCreationParams.getFile() == null)
      throw new IllegalArgumentException("Source file is required");
    if (attachmentCreationParams.getMimeType() == null)
      throw new IllegalArgumentException("MIME type is required");

    // With no explicit target name, the source file's own name is used, e.g. source
    // /x/URControl.log gives URControl.log.
    String targetFileName = attachmentCreationParams.getTargetFileName();
    if (targetFileName == null)
      targetFileName = attachmentCreationParams.getFile().getName();

    // Directory path and name are joined by plain concatenation with no separator added, so
    // directory "logs/" and name "a.txt" give "logs/a.txt"; the overloads below insert
    // File.separator instead. Values are read from the configuration now, so the caller may reuse
    // and change it afterwards.
    return new FlightRecorderTextFileAttachment(
        attachmentCreationParams.getFile(),
        attachmentCreationParams.getTargetDirectoryPath() + targetFileName,
        attachmentCreationParams.getMaxTextFileSize(),
        attachmentCreationParams.getMimeType());
  }

  @Override
  public FlightRecorderAttachment getByteArrayAttachment(byte[] attachment, String targetFileName, String mimeType) {
    return new FlightRecorderByteArrayAttachment(targetFileName, attachment, mimeType);
  }

  public FlightRecorderAttachment getByteArrayAttachment(byte[] attachment, String targetDirectory, String targetFileName, String mimeType) {
    return new FlightRecorderByteArrayAttachment(targetDirectory + File.separator + targetFileName, attachment, mimeType);
  }

  @Override
  public FlightRecorderAttachment getShellCommandAttachment(String command, String targetFileName, String mimeType) {
    return new FlightRecorderCommandAttachment( targetFileName, command, mimeType);
  }

  @Override
  public FlightRecorderAttachment getShellCommandAttachment(String command, String targetDirectory, String targetFileName, String mimeType) {
    return new FlightRecorderCommandAttachment( targetDirectory + File.separator + targetFileName, command, mimeType);
  }
}
