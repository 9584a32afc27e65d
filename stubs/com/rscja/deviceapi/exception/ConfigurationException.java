// Stand-in for the Chainway device SDK's configuration error (thrown when an engine can't be set up).
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
}
