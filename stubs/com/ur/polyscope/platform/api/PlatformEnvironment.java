package com.ur.polyscope.platform.api;

/**
 * Stand-in for the host application's PlatformEnvironment. The platform is read from the system
 * property software.platform (e.g. -Dsoftware.platform=SW6), and is SW5 when it is unset.
 */
public class PlatformEnvironment
{
    public static SoftwarePlatformType getSoftwarePlatFormType()
    {
        return SoftwarePlatformType.valueOf(System.getProperty("software.platform", SoftwarePlatformType.SW5.name()));
    }
}
