package device;

/** The device's identity as the app knows it: its serial and the app's flavor. */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private volatile String sn;
    private volatile String flavor;

    private DeviceInfo() {}

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }
}
