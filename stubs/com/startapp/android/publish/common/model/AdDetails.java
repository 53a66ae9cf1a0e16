// Stand-in for StartApp's AdDetails: one ad of a list.
package com.startapp.android.publish.common.model;

public class AdDetails {
}
