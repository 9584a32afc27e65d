package logger;

import metadata.LogMetadata;

/**
 * Receives each log record: its priority, message, error and metadata.
 */
public interface LogHandler {
    void log(int priority, String message, Throwable throwable, LogMetadata metadata);
}
