/*
 * Reads float values from app resources by resource id, through a shared instance whose Context
 * comes from KrisinformationApplication.
 */
package se.welravel.krisinformation.util;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import se.welravel.krisinformation.KrisinformationApplication;

public class FloatHelper {


	private static Context assetContext;

	// Lazily created singleton, not synchronized.
	private static FloatHelper mInstance = null;

	public static FloatHelper getInstance(){
		if(mInstance == null){
			mInstance = new FloatHelper();
			Log.i("KrisinformationApp", "New Instance");
		}
		return mInstance;
	}

	public FloatHelper(){
		// Each construction overwrites the static assetContext, so the application Context must
		// already exist when an instance is made.
		assetContext = KrisinformationApplication.getContext();
	}
	
	public float getFloatFromId(int id) {
		TypedValue outValue = new TypedValue();
        // The true flag resolves resource references to their final value, and getFloat then reads
        // it, so the id must name a float-typed value.
        assetContext.getResources().getValue(id, outValue, true);
        return outValue.getFloat();
	}

}
