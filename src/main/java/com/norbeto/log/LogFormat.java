/*
 * Turns a LogInfo into text, separately for console and file output.
 */
package com.norbeto.log;

public interface LogFormat {

  /**
   * 输出到控制台的格式化格式
   */
  String formatConsole(LogInfo info);

  /**
   * 输出到文件的格式化格式
   */
  String formatOutput(LogInfo info);
}
