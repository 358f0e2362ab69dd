/*
 * Attaches the robot's hardware configuration files from the user's .urcontrol directory: the
 * joint information file and every joint motor calibration file, all as UTF-8 text in the
 * urcontrol folder. It contributes only to system configuration reports, and its write, start and
 * stop do nothing.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class HardwareConfigurationFilesProbe implements FlightRecorderProbe {
  private static final String JOINT_CONFIGURATION_FILE_NAME = "joint_info.txt";
  private static final String HARDWARE_CONFIGURATION_TARGET_FOLDER_NAME = "urcontrol";

  private final FlightRecorderAttachmentFactory attachmentFactory;

  @Inject
  public HardwareConfigurationFilesProbe(FlightRecorderAttachmentFactory attachmentFactory) {
    this.attachmentFactory = attachmentFactory;
  }

  private static String getDotUrcontrolDirectory() {
    return System.getProperty("user.home") + "/.urcontrol";
  }

  private static File getFile(String directory, String file) {
    return new File(directory + File.separator + file);
  }

  private static File getDotFile(String file) {
    return getFile(getDotUrcontrolDirectory(), file);
  }

  @Override
  public String getName() {
    return "Hardware Configuration Files Probe";
  }

  @Override
  public void write(PrintStream out) {
  }

  @Override
  public List<FlightRecorderAttachment> getFileAttachments() {
    AttachmentCollector collector = new AttachmentCollector(attachmentFactory);
    // joint_info.txt is passed to the collector without first checking that it exists.
    collector.collect(getDotFile(JOINT_CONFIGURATION_FILE_NAME),
    		HARDWARE_CONFIGURATION_TARGET_FOLDER_NAME,
    		MediaType.PLAIN_TEXT_UTF_8.toString());
    addMotorCalibrationFiles(collector);
    return collector.asList();
  }

  private void addMotorCalibrationFiles(AttachmentCollector collector) {
    // A null listing, from a missing or unreadable directory, skips the calibration files; the
    // joint info file is already collected by then.
    File[] f = new File(getDotUrcontrolDirectory()).listFiles();

    if (f != null) {
      // Iterables.filter returns a lazy view, so the predicate runs while the loop below iterates;
      // only regular files whose names start with joint_motor_calibration pass, the same files
      // ControllerFilesProbe leaves out.
      Iterable<File> matchedCalibrationFiles = Iterables.filter(Arrays.asList(f), new Predicate<File>() {
        @Override
        public boolean apply(File file) {
          return file.isFile() && file.getName().startsWith("joint_motor_calibration");
        }
      });

      for (File eachFile : matchedCalibrationFiles) {
          collector.collect(eachFile, HARDWARE_CONFIGURATION_TARGET_FOLDER_NAME, MediaType.PLAIN_TEXT_UTF_8.toString());
        }
      }
  }


  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public Set<FlightRecorderTriggerType> getApplicableReportTypes() {
    // Unlike the other probes here, which cover all trigger types, this one is limited to system
    // configuration reports.
    return EnumSet.of(FlightRecorderTriggerType.SYSTEM_CONFIGURATION_REPORT);
  }
}
