package com.sellavik.tunnel;

/**
 * Static and mutable, so one assignment changes the value seen by every reader in the process.
 */
public class DebugSettings {
   public static boolean enabled = true;
}
