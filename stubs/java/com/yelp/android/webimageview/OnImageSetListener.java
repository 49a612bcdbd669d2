// Stand-in for the Yelp web image view: told the bitmap a WebImageView has just shown.
package com.yelp.android.webimageview;

import android.graphics.Bitmap;

public interface OnImageSetListener {
    void onImageSet(Bitmap bitmap);
}
