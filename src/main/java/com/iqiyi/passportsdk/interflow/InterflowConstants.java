package com.iqiyi.passportsdk.interflow;

/**
 * Holds only constants; the private constructor keeps it from being instantiated.
 */
public final class InterflowConstants {

    /** The partner app that signs in for this one; none is named in this build. */
    public static final String PACKAGE_NAME = "";

    public static final String SERVICE_ACTION = "com.iqiyi.passportsdk.interflow.InterflowService";

    private InterflowConstants() {
    }
}
