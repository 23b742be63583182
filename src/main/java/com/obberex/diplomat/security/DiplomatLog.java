/*
 * Logging facade whose methods discard their arguments, although callers still build the message
 * strings before each call.
 */
package com.obberex.diplomat.security;

/**
 * Logging facade; every method is a no-op.
 */
public class DiplomatLog
{
    public static void logError(String tag, String msg)
    {
    }

    public static void logWarning(String tag, String msg)
    {
    }

    public static void logDebug(String tag, String msg)
    {
    }

    public static void logInfo(String tag, String msg)
    {
    }

    public static void logWtf(String tag, String msg)
    {
    }

    public static void logVerbose(String tag, String msg)
    {
    }

    public static void logException(String tag, String msg, Exception e)
    {
    }
}
