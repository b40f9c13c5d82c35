// Stand-in for the Baidu Map SDK: makes BitmapDescriptors from drawable resources.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	/** Null when the resource is not a decodable image. */
	public static BitmapDescriptor fromResource(int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(),
				resourceId);
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}
}
