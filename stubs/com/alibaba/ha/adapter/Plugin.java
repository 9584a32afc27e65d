// Stand-in for the HA analytics SDK's plugin names (a cloud service that can't be had here).
package com.alibaba.ha.adapter;

public enum Plugin {
    tlog
}
