// Stand-in for RxGalleryFinal's Configuration, which the project's copy of the library lacks: the picker's
// settings as the RxGalleryFinal builder sets them, Parcelable so that they reach the picker's screens.
package cn.finalteam.rxgalleryfinal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Single choice (radio) or several pictures up to maxSize; in single choice, crop asks for a
 * cropped copy, with the aspect ratio aspectRatioX:aspectRatioY when both are above 0.
 */
public class Configuration implements Parcelable {
    boolean radio = true;
    int maxSize = 1;
    boolean crop;
    float aspectRatioX;
    float aspectRatioY;

    public Configuration() {
    }

    public boolean isRadio() {
        return radio;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isCrop() {
        return crop;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.radio ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxSize);
        dest.writeByte(this.crop ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.aspectRatioX);
        dest.writeFloat(this.aspectRatioY);
    }

    protected Configuration(Parcel in) {
        this.radio = in.readByte() != 0;
        this.maxSize = in.readInt();
        this.crop = in.readByte() != 0;
        this.aspectRatioX = in.readFloat();
        this.aspectRatioY = in.readFloat();
    }

    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
