/*
 * Parses and runs debug commands written as "key" or "key,value", where the key starts with
 * "dbg:". execute turns the text into a CommandInfo and copies in the enabled flag of the matching
 * key. dispatchCommand then checks the value against that key's list of allowed values before it
 * calls the matching BackDoorUtil switch. Unknown keys, disabled keys and values outside the list
 * do nothing.
 */
package com.iqiyi.vr.utils;

public class BackDoorCommand {

    /**
     * Result of parsing; an empty key marks text that matched no known command.
     */
    private static class CommandInfo {
        String key = "";
        String value = "";
        boolean enabled = false;
    }

    /**
     * The enabled flags are copied into CommandInfo and dispatchCommand ignores keys whose
     * flag is false.
     */
    public static class DebugKeys {
        static String serverModeKey     = "dbg:srv.mode";
        static boolean serverModeEnabled = false;

        static String logLevelKey       = "dbg:cfg.loglevel";
        static boolean logLevelEnabled   = true;

        static String stateModeKey      = "dbg:sta.mode";
        static boolean stateModeEnabled  = true;

        static String powerStageKey     = "dbg:power.stage";
        static boolean powerStageEnabled = false;
    }

    /**
     * Checks only the "dbg:" prefix; whether the key is a known command is decided later, in
     * parseCommand.
     */
    public static boolean isDebugCommand(String key) {
        return key.isEmpty() ? false : key.startsWith("dbg:");
    }

    public static void execute(String key) {
        CommandInfo info = parseCommand(key);
        dispatchCommand(info);
    }

    private static CommandInfo parseCommand(String key) {
        String originKey = key;
        String realKey = "";
        String value = "";

        // The text before the first comma is the key and the text between the first and second
        // commas is the value. For example, "dbg:cfg.loglevel,3" gives the key "dbg:cfg.loglevel"
        // and the value "3".
        boolean hasValue = originKey.contains(",");
        if (hasValue) {
            realKey = originKey.split(",")[0];
            // A trailing comma such as "dbg:sta.mode," keeps an empty trailing element, so the
            // value is empty.
            value = originKey.split(",", -1)[1];
        } else {
            // Without a comma the whole text is the key and the value stays empty, which no
            // command's allowed-value list accepts.
            realKey = originKey;
        }

        CommandInfo info = new CommandInfo();

        if (realKey.equals(DebugKeys.serverModeKey)) {
            info.key = realKey;
            info.value = value;
            info.enabled = DebugKeys.serverModeEnabled;

        } else if (realKey.equals(DebugKeys.logLevelKey)) {
            info.key = realKey;
            info.value = value;
            info.enabled = DebugKeys.logLevelEnabled;

        } else if (realKey.equals(DebugKeys.stateModeKey)) {
            info.key = realKey;
            info.value = value;
            info.enabled = DebugKeys.stateModeEnabled;

        } else if (realKey.equals(DebugKeys.powerStageKey)) {
            info.key = realKey;
            info.value = value;
            info.enabled = DebugKeys.powerStageEnabled;
        }
        return info;
    }

    private static void dispatchCommand(CommandInfo info) {
        // This return covers both unknown text, whose key parseCommand left empty, and known keys
        // that are switched off in DebugKeys.
        if (info.key.isEmpty() || !info.enabled) {
            return;
        }

        if (info.key.equals(DebugKeys.serverModeKey)) {
            // The value is checked against the list before parsing, so Integer.parseInt below only
            // ever sees one of these digits and cannot throw; "3" is not in this list.
            if ("0".equals(info.value)
                    || "1".equals(info.value)
                    || "2".equals(info.value)
                    || "4".equals(info.value)) {
                BackDoorUtil.switchDebugMode(Integer.parseInt(info.value));
            }

        } else if (info.key.equals(DebugKeys.logLevelKey)) {
            String value = info.value;
            if ("0".equals(value)
                    || "1".equals(value)
                    || "2".equals(value)
                    || "3".equals(value)
                    || "4".equals(value)
                    || "5".equals(value)
                    || "6".equals(value)
                    ) {
                BackDoorUtil.switchLogLevel(Integer.parseInt(value));
            }

        } else if (info.key.equals(DebugKeys.stateModeKey)) {
            // Passed on as a string, unlike the other commands, which parse their value to an int.
            String mode = info.value;
            if ("1".equals(mode)
                    || "2".equals(mode)
                    || "3".equals(mode)
                    || "4".equals(mode)) {
                BackDoorUtil.switchPingbackMode(mode);
            }

        } else if (info.key.equals(DebugKeys.powerStageKey)) {
            String mode = info.value;
            if ("1".equals(mode)
                    || "2".equals(mode)
                    || "3".equals(mode)) {
                BackDoorUtil.switchPowerMode(Integer.parseInt(mode));
            }
        }
    }
}
