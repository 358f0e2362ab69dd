/*
 * Attaches every regular file ending in .hprof from the user's home directory to each kind of
 * flight report. Files are found when attachments are requested, so dumps written after startup
 * are included; write, start and stop do nothing.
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

public class HeapDumpFilesProbe implements FlightRecorderProbe {

  private final FlightRecorderAttachmentFactory attachmentFactory;

  @Inject
  public HeapDumpFilesProbe(FlightRecorderAttachmentFactory attachmentFactory) {
	    this.attachmentFactory = attachmentFactory;
 }

  @Override
  public String getName() {
    return "Heap Dump Files Probe";
  }

  @Override
  public void write(PrintStream out) {
  }

  @Override
  public List<FlightRecorderAttachment> getFileAttachments() {
	  AttachmentCollector collector = new AttachmentCollector(attachmentFactory);
	  addHeapDumpFiles(collector);
	  return collector.asList();
  }

  private void addHeapDumpFiles(AttachmentCollector collector) {
    // Only the top level of the home directory is listed, not subfolders; a null listing adds
    // nothing.
    File[] f = new File(System.getProperty("user.home")).listFiles();

    if (f != null) {
      Iterable<File> matchedHeapDumpFiles = Iterables.filter(Arrays.asList(f), new Predicate<File>() {
        @Override
        public boolean apply(File file) {
          // The suffix match is case-sensitive, so a.hprof is taken but a.HPROF is not.
          return file.isFile() && file.getName().endsWith(".hprof");
        }
      });

      for (File eachFile : matchedHeapDumpFiles) {
          // No target folder is given, unlike the other file probes, and the MIME type is plain
          // text.
          collector.collect(eachFile, MediaType.PLAIN_TEXT_UTF_8.toString());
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
    return EnumSet.allOf(FlightRecorderTriggerType.class);
  }
}
