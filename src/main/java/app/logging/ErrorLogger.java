/*
 * A LogHandler whose log method ignores every call, so nothing is ever recorded.
 */
package app.logging;

import logger.LogHandler;
import metadata.LogMetadata;

public class ErrorLogger implements LogHandler {

    @Override
    public void log(int priority, String message, Throwable throwable, LogMetadata metadata) {
    }
}
