package com.telratra.app.utils;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

public class AutoRecycledBitmap {
	
	private static ArrayDeque<Bitmap> queue = new ArrayDeque<Bitmap>();
	
	// Keeps only the latest bitmap; the previously returned one is recycled.
	public static Bitmap getAutoRecycledBitmap(Bitmap pic){
		queue.addLast(pic);
		// Afterwards the queue holds only pic. Passing the same bitmap twice leaves it
		// unrecycled.
		if(queue.size()>1){
            try
            {
    			Bitmap b = queue.removeFirst();
    			if(b != pic && !b.isRecycled()){
    				b.recycle();
    			}
            }
            catch (Exception e)
            {
            }
		}
		return pic;
	}

}
