// Stand-in for Play services' OptionalModuleApi marker: an API whose module is installed on demand.
package com.google.android.gms.common.api;

public interface OptionalModuleApi {
}
