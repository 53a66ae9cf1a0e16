// Stand-in for Appnext's BannerAdRequest: carries nothing.
package com.appnext.banners;

public class BannerAdRequest {
}
