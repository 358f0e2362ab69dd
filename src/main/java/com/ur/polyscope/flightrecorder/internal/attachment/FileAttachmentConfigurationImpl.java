package com.ur.polyscope.flightrecorder.internal.attachment;

import com.ur.polyscope.flightrecorder.attachment.FileAttachmentConfiguration;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderSettings;

import java.io.File;

/**
 * Holds the values for one text file attachment. The size limit starts at the settings' default.
 */
public class FileAttachmentConfigurationImpl implements FileAttachmentConfiguration {
  private File file;
  private String targetDirectoryPath;
  private String targetFileName;
  private int maxTextFileSize;
  private String mimeType;

  FileAttachmentConfigurationImpl(FlightRecorderSettings settings) {
    maxTextFileSize = settings.getDefaultFileSizeLimit();
  }

  @Override
  public FileAttachmentConfiguration setFile(File file) {
    this.file = file;
    return this;
  }

  @Override
  public FileAttachmentConfiguration setTargetDirectoryPath(String targetDirectoryPath) {
    this.targetDirectoryPath = targetDirectoryPath;
    return this;
  }

  @Override
  public FileAttachmentConfiguration setTargetFileName(String targetFileName) {
    this.targetFileName = targetFileName;
    return this;
  }

  @Override
  public FileAttachmentConfiguration setMaxTextFileSize(int maxTextFileSize) {
    this.maxTextFileSize = maxTextFileSize;
    return this;
  }

  @Override
  public FileAttachmentConfiguration setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  @Override
  public File getFile() {
    return file;
  }

  /**
   * Ends with File.separator when a folder is set, e.g. "urcontrol/", and is "" when none is, so
   * the factory can put the file name right after it.
   */
  @Override
  public String getTargetDirectoryPath() {
    return targetDirectoryPath == null ? "" : targetDirectoryPath + File.separator;
  }

  @Override
  public String getTargetFileName() {
    return targetFileName;
  }

  @Override
  public int getMaxTextFileSize() {
    return maxTextFileSize;
  }

  @Override
  public String getMimeType() {
    return mimeType;
  }
}
