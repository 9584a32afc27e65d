package norbeto.android.app;

/**
 * The scan engine of a PDA, by the type code that the device reports. A code that no engine here
 * has is UNKNOWN; an API server may describe one more engine in EXTENDED_TYPE.
 */
public enum ScannerModel {
    UNKNOWN(-1, "unknown", false),
    SE955(0, "SE955", false),
    HN5600(1, "HN5600", true),
    SE4710(2, "SE4710", true),
    _6603(3, "6603", true),
    ME5600(4, "ME5600", true),
    EM1350(5, "EM1350", true),
    K9(6, "K9", true),
    W170(7, "W170", true),
    EXTENDED_TYPE(-2, "extended", false);

    private int type;
    private String description;
    private boolean is2D;

    ScannerModel(int type, String description, boolean is2D) {
        this.type = type;
        this.description = description;
        this.is2D = is2D;
    }

    public static ScannerModel of(int type) {
        for (ScannerModel model : values()) {
            if (model.type == type && model != EXTENDED_TYPE) return model;
        }
        return UNKNOWN;
    }

    public static ScannerModel ofUnknown() {
        return UNKNOWN;
    }

    public int type() {
        return type;
    }

    public boolean is2D() {
        return is2D;
    }

    public String description() {
        return description;
    }

    /**
     * Describes an engine that has no constant of its own; only EXTENDED_TYPE is meant to change.
     */
    public void extendedType(String name, int type, boolean is2D) {
        this.description = name;
        this.type = type;
        this.is2D = is2D;
    }
}
