package com.norbeto.log;

/**
 * Declaration order fixes ordinal(): INFO is 0, DEBUG 1, ERROR 2.
 */
public enum Level {
  /** 信息 */
  INFO,
  /** 调试 */
  DEBUG,
  /** 错误 */
  ERROR
}
