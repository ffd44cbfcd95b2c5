/*
 * Converts a Bitmap resource into a BitmapDrawable resource by passing the Resources kept at
 * construction, together with the incoming resource, to q.a; the options argument is not read.
 */
package com.bumptech.glide.load.resource.e;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.h.j;
import com.bumptech.glide.load.engine.u;
import com.bumptech.glide.load.resource.bitmap.q;

public class b
  implements e<Bitmap, BitmapDrawable>
{
  private final Resources a;
  
  public b(Resources resources)
  {
    a = j.a(resources);
  }
  
  @Override
  public u<BitmapDrawable> a(u<Bitmap> resource, com.bumptech.glide.load.e options)
  {
    return q.a(a, resource);
  }
}
