// Stand-in for the iData scan service's listener type (part of the vendor's system image): the
// service calls onScanResults with each decoded barcode.
package android.os;

public interface IScanListener {
    void onScanResults(String data);
}
