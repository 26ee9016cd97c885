// Stand-in for the Umeng social SDK's UMImage (sign-in and share services are not rebuilt): an image to share.
package com.umeng.socialize.media;

public class UMImage {
}
