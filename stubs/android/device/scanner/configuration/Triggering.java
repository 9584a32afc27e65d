// Stand-in for the Urovo scanner SDK's trigger modes (part of the vendor's system image).
package android.device.scanner.configuration;

public enum Triggering {
    HOST, CONTINUOUS
}
