/*
 * Holds two boolean resource ids as constants; the constructor blocks instantiation.
 */
package com.alibaba.ha.alihacore;

public final class R$bool {
   public static final int alihacore_test = 2130903043;
   public static final int alihaprotocol_test = 2130903044;

   private R$bool() {}
}
