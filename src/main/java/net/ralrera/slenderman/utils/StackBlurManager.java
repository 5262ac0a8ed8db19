/*
 * Bitmaps are blurred in place with RenderScript's intrinsic blur. One RenderScript context is
 * created in the constructor and reused by every call. If creating it fails, blurring does nothing
 * and bitmaps come back unchanged.
 */
package net.ralrera.slenderman.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

@SuppressLint("NewApi")
public class StackBlurManager {

	private RenderScript rs = null;
	
	public StackBlurManager(Context context){
		try{
			rs = RenderScript.create(context);
		}catch(Throwable e ){
			Log.i("Blur" , e.toString());
		}
	}
	
	public Bitmap createBlurredImage(int radius, Bitmap bitmapOriginal, Context context){
	
		try{
			if (rs!=null){
				Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmapOriginal);
				Allocation blurredAPixel = Allocation.createTyped(rs, overlayAlloc.getType());
				ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				// The intrinsic blur accepts radii above 0 up to 25. Outside that range it throws,
				// and the catch returns the bitmap unblurred.
				blur.setRadius(radius);
				blur.setInput(overlayAlloc);
				blur.forEach(blurredAPixel);
				// The result overwrites the caller's bitmap, which is the same object returned.
				blurredAPixel.copyTo(bitmapOriginal);  
				// Only the per-call allocations and script are freed, and the shared context stays
				// open.
				overlayAlloc.destroy();
				blurredAPixel.destroy();
				blur.destroy();
			}
		}catch(Throwable tr){
			Log.i("Blur", ""+tr.toString());
		}
		
		return bitmapOriginal;
	}
	
}
