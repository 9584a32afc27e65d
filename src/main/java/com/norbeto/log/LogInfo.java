package com.norbeto.log;

/**
 * One log entry, as a LogFormat renders it.
 */
public class LogInfo {
}
