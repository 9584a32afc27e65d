/*
 * Implements PDAHelper by sending each operation by name to a RemoteApiCaller, with the fixed
 * target "callApiServerHelper", and reading any result from the returned Bundle. Each setter packs
 * its single argument under a key specific to that method. Each getter reads one int key from the
 * reply and falls back to 0 when the key is absent.
 */
package com.norbeto.sdk.pdacompat;

import android.os.Bundle;

import norbeto.android.app.provider.PDAHelper;

/**
 * PDA Helper implementation that forwards every call through a RemoteApiCaller.
 */

public class ServerPDAHelper implements PDAHelper {

    private final RemoteApiCaller remoteApiCaller;

    public ServerPDAHelper(RemoteApiCaller remoteApiCaller){

        this.remoteApiCaller = remoteApiCaller;

    }

    /**
     * Calls without arguments still send an empty Bundle rather than null.
     */
    private Bundle call(String methodName){

        return call(methodName,new Bundle());
    }

    private Bundle call(String methodName, Bundle params){

        return remoteApiCaller.call(methodName,"callApiServerHelper",params);
    }

    @Override
    public int getBatteryVoltage() {

        return call("getBatteryVoltage").getInt("battery_voltage",0);
    }

    @Override
    public int getHardWareVersion() {

        return call("getHardWareVersion").getInt("hardware_version",0);
    }

    @Override
    public void setBatteryAdjustValue(int value) {

        Bundle params = new Bundle();

        params.putInt("battery_adjust_value",value);

        call("setBatteryAdjustValue",params);

    }

    @Override
    public void setBatterySampleOpen(boolean isOpen) {

        Bundle params = new Bundle();

        params.putBoolean("battery_sample_open",isOpen);

        call("setBatterySampleOpen",params);
    }

    @Override
    public void setRandomTsEventOn(boolean randomTsEventOn) {

        Bundle params = new Bundle();

        params.putBoolean("random_event_on",randomTsEventOn);

        call("setRandomTsEventOn",params);

    }

    /**
     * The pointCount argument is sent under the random_event_timeout key.
     */
    @Override
    public void setRandomTsEventTimeOut(int pointCount) {

        Bundle params = new Bundle();

        params.putInt("random_event_timeout",pointCount);

        call("setRandomTsEventTimeOut",params);

    }
}
