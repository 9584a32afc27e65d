package com.melnorix.service;

public interface IRfidListener {
    void onPacketIn(RfidPacket packet);
}
