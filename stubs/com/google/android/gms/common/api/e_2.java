// Stand-in for Play services' HasApiKey marker: an API client for options of type O.
package com.google.android.gms.common.api;

public interface e_2<O extends a_2.d_2> {
}
