package org.velreren.basecore.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MacUtils {

    /** Addresses the system reports when it hides or lacks the real one. */
    public static final Set<String> invalidMacs = new HashSet<>(Arrays.asList(
            "02:00:00:00:00:00", "00:00:00:00:00:00", "0"));
}
