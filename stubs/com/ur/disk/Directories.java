package com.ur.disk;

import java.io.File;

/**
 * Stand-in for the host application's Directories.
 */
public class Directories
{
    /**
     * The folder where the robot's programs are stored, {@code <user.home>/programs}.
     */
    public static File programs()
    {
        return new File(System.getProperty("user.home"), "programs");
    }
}
