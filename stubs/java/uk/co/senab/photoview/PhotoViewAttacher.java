// Stand-in for chrisbanes PhotoView 1.3's PhotoViewAttacher (Central holds only 1.2.x, whose listener lacks
// onOutsidePhotoTap): only the tap listener type that the app implements and hands to the preview pager.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's place as fractions (0..1) of the picture's width and height.
         */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
