package com.melnorix.service;

public interface IBarcodeListener {
    void onPacketIn(BarcodePacket packet);
}
