/*
 * Holds one static start time in a public field that any code can read or set.
 */
package com.evrovan.toptennews.welcome.startup;

public class StartupState {
    public static long startTime;
}
