package com.ur.host;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.flightrecorder.internal.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the host application that loads the bundle: it starts an embedded Felix framework,
 * starts the bundle's Activator in it, builds the published ServicesBinder with Guice and then
 * serves as the dashboard server, running the typed lines from standard input until "quit".
 */
public class Host
{
    public static void main(String[] args) throws Exception
    {
        Framework framework = startFramework();
        BundleContext context = framework.getBundleContext();
        Activator activator = new Activator();
        activator.start(context);

        ServicesBinder servicesBinder = (ServicesBinder) context.getService(
                context.getServiceReference(ServicesBinder.class.getName()));
        Injector injector = createInjector(servicesBinder);
        Set<DashBoardAction> actions = injector.getInstance(Key.get(new TypeLiteral<Set<DashBoardAction>>() { }));

        serve(actions, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);

        activator.stop(context);
        framework.stop();
        framework.waitForStop(0);
    }

    public static Framework startFramework() throws Exception
    {
        Map<String, Object> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "flightrecorder-felix-cache").getPath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new Felix(config);
        framework.start();
        return framework;
    }

    /**
     * Binds the bundle's classes and then lets it build what it needs at load time.
     */
    public static Injector createInjector(ServicesBinder servicesBinder)
    {
        Injector injector = Guice.createInjector(binder -> servicesBinder.bind(new Binder(binder)));
        servicesBinder.load(new Builder(injector));
        return injector;
    }

    private static void serve(Set<DashBoardAction> actions, BufferedReader in, PrintStream out) throws Exception
    {
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine())
        {
            out.println(reply(actions, line.trim()));
        }
    }

    private static String reply(Set<DashBoardAction> actions, String line)
    {
        for (DashBoardAction action : actions)
        {
            String command = action.getCommand();
            if (line.equals(command) || line.startsWith(command + " "))
            {
                return action.execute(line.substring(command.length()));
            }
        }
        return "could not understand: " + line;
    }
}
