/*
 * Callbacks for scan results, failures and connection events; the multi-result callback defaults
 * to doing nothing.
 */
package app.scan;

public interface DecoderListener {
   void onDecodeTwoResultCallback(DecodeResult2 result);

   void onDecoderFailed(int failType, String failDetail);

   void onDecoderDisconnected();

   void onDecoderConnected();

   void onStartDecoderDisconnect();

   void onStartDecoderConnect();

   default void onDecodeMultiResultCallback() {
   }
}
