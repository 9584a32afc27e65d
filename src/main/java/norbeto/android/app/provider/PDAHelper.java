package norbeto.android.app.provider;

/**
 * Extra device calls: battery voltage, hardware version and random touch events.
 */
public interface PDAHelper {

    int getBatteryVoltage();

    int getHardWareVersion();

    void setBatteryAdjustValue(int value);

    void setBatterySampleOpen(boolean open);

    void setRandomTsEventOn(boolean on);

    void setRandomTsEventTimeOut(int time);
}
