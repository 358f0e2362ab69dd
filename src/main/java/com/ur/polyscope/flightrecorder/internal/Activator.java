/*
 * On bundle start, publishes a FlightRecorderServiceBinder as an OSGi service under the
 * ServicesBinder interface name, and on stop withdraws it through the registration kept from
 * start.
 */
package com.ur.polyscope.flightrecorder.internal;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator
{
    /**
     * Set by start and read by stop, so stop relies on start having run first.
     */
    private ServiceRegistration registration;

    @Override
    public void start(BundleContext bundleContext)
    {
        registration = bundleContext.registerService(
                ServicesBinder.class.getName(),
                new FlightRecorderServiceBinder(),
                null);
    }

    @Override
    public void stop(BundleContext bundleContext)
    {
        registration.unregister();
    }
}
