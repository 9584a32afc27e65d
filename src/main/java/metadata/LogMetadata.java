package metadata;

/**
 * Extra data that travels with a log record.
 */
public class LogMetadata {
}
