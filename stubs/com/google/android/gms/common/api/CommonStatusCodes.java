// Stand-in for Google Play services: the status codes that a call of its APIs ends with.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int CANCELED = 16;
}
