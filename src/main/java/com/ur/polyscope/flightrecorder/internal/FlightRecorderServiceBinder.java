/*
 * Declares the flight recorder's injection wiring: the probes that gather report data, the core
 * recorder, reporter, settings and attachment factory implementations, and a dashboard action that
 * generates a flight report. The log probe depends on the platform type read at bind time, so SW6
 * gets the journal-based Polyscope log probe while any other platform gets the log4j-based
 * recorder probe together with a provider for its RollingFileAppender. After binding, load asks
 * the builder for a FlightRecorderSetter.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.flightrecorder.internal.attachment.FlightRecorderAttachmentFactoryImpl;
import com.ur.polyscope.flightrecorder.internal.dashboardserver.GenerateFlightReportAction;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.ControllerFilesProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.HardwareConfigurationFilesProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.HeapDumpFilesProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.PolyscopeLogProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.ProgramsAndInstallationsProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.ScriptInterpreterModeProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.SystemProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5.LogRecorderProbe;
import com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5.RollingFileAppenderProvider;
import com.ur.polyscope.flightrecorder.internal.reporter.FileSystemReporter;
import com.ur.polyscope.platform.api.PlatformEnvironment;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import org.apache.logging.log4j.core.appender.RollingFileAppender;

public class FlightRecorderServiceBinder implements ServicesBinder
{
    @Override
    public void bind(Binder binder)
    {
        // Each call adds one more implementation to the FlightRecorderProbe extension point; these
        // six are bound on every platform type.
        binder.bindToExtensionPoint(FlightRecorderProbe.class, ControllerFilesProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, SystemProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, ProgramsAndInstallationsProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, ScriptInterpreterModeProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, HardwareConfigurationFilesProbe.class);
        binder.bindToExtensionPoint(FlightRecorderProbe.class, HeapDumpFilesProbe.class);
        // Read once per bind call; the branch decides which log probe is registered, so exactly
        // one of the two is bound.
        if( PlatformEnvironment.getSoftwarePlatFormType().equals( SoftwarePlatformType.SW6 ) )
        {
            binder.bindToExtensionPoint(FlightRecorderProbe.class, PolyscopeLogProbe.class);
        }
        else
        {
            binder.bindToExtensionPoint(FlightRecorderProbe.class, LogRecorderProbe.class);
            // Only this branch registers the appender provider, so on SW6 nothing here supplies a
            // RollingFileAppender.
            binder.bindProvider( RollingFileAppender.class, RollingFileAppenderProvider.class );
        }
        binder.bindClass(FlightRecorder.class, FlightRecorderImpl.class);
        binder.bindClass(FlightRecorderReporter.class, FileSystemReporter.class);
        binder.bindClass(FlightRecorderSettings.class, FlightRecorderSettingsImpl.class);
        binder.bindClass(FlightRecorderAttachmentFactory.class, FlightRecorderAttachmentFactoryImpl.class);
        // Registers the report action with the dashboard server's action extension point.
        binder.bindToExtensionPoint(DashBoardAction.class, GenerateFlightReportAction.class);
    }

    @Override
    public void load(Builder builder)
    {
        // The returned instance is discarded; the call only forces the setter to be built once the
        // bindings above exist.
        builder.get(FlightRecorderSetter.class);
    }
}
