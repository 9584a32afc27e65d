// Stand-in for Play services' HasApiKey marker: an API client for options of type O.
package com.google.android.gms.common.api;

public interface HasApiKey<O extends Api.ApiOptions> {
}
