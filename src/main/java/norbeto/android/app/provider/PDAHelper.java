/*
 * Declares the secondary device calls that PDAProvider.getPDAHelper hands out. Each getter is
 * tagged with an @ApiMethod result key and each setter argument with an @ApiParams key, in the
 * same key style as PDAProvider.
 */
package norbeto.android.app.provider;

import norbeto.android.app.ApiMethod;
import norbeto.android.app.ApiParams;

/**
 * Extra device calls: battery voltage, hardware version and random touch events.
 */
public interface PDAHelper {

    @ApiMethod(resultName = "battery_voltage")
    int getBatteryVoltage();

    @ApiMethod(resultName = "hardware_version")
    int getHardWareVersion();

    void setBatteryAdjustValue(@ApiParams("battery_adjust_value") int value);

    void setBatterySampleOpen(@ApiParams("battery_sample_open") boolean open);

    void setRandomTsEventOn(@ApiParams("random_event_on") boolean on);

    void setRandomTsEventTimeOut(@ApiParams("random_event_timeout") int time);
}
