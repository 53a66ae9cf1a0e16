/*
 * Ad loader for the in-app offer-wall placement. The constructor passes that placement to its base
 * class, and a(Ad) passes each AdDetails of the received offer wall to a list handler. b() adds a
 * value from b_2.a() to the base request.
 */
package com.startapp.android.publish.ads.c.b;

import android.content.Context;

import com.startapp.android.publish.ads.list3d.e;
import com.startapp.android.publish.ads.list3d.f;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.b_2;
import com.startapp.android.publish.common.model.AdDetails;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.common.model.GetAdRequest;

import java.util.List;

public class a_2 extends com.startapp.android.publish.a.a_2{
	public a_2(Context context, b offerWall, AdPreferences adPreferences,
							 com.startapp.android.publish.adsCommon.adListeners.a_2 adListener){
		super(context, offerWall, adPreferences, adListener, AdPreferences.Placement.INAPP_OFFER_WALL);
	}
	
	@Override
	protected void a(Ad ad) {
		b offerWall = (b)ad;
		List<AdDetails> fullList = offerWall.b();
		
		e listHandler = f.a().a(offerWall.a());
		// Runs on the handler before any details are added, even when the list is null.
		listHandler.a();
		if (fullList != null) {
			
			// Add the received list
			for (AdDetails adDetailsNext : fullList){
				listHandler.a(adDetailsNext);
			}
		}
 	}

	@Override
	protected GetAdRequest b() {
		GetAdRequest request = super.b();
		// When the base returns null, the null is passed on unchanged.
		if(request != null){
			b_2 metaData = b_2.a();
			request.e(metaData.g());
		}
		return request;
	}
}
