package com.ur.polyscope.platform.api;

/**
 * Stand-in for the host application's software platform types.
 */
public enum SoftwarePlatformType
{
    SW5,
    SW6
}
