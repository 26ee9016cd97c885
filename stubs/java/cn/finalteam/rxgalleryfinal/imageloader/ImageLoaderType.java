// Stand-in for RxGalleryFinal's ImageLoaderType, which the project's copy of the library lacks. The app
// only asks for Glide, and the picker's screens load their pictures with Glide.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
