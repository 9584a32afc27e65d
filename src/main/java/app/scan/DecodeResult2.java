/*
 * Holds one scan result; the constructor keeps only the data and codeId and drops its other
 * arguments.
 */
package app.scan;

public class DecodeResult2 {
   public String data;
   public byte codeId;

   public DecodeResult2(String data, byte aimId, byte codeId, int length, byte aimModifier, long decodeTime) {
      this.data = data;
      this.codeId = codeId;
   }
}
