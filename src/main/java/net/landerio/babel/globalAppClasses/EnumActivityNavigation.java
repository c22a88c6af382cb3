/*
 * Navigation targets that travel in a Parcel as their ordinal int, so reading one back maps that
 * int through values().
 */
package net.landerio.babel.globalAppClasses;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumActivityNavigation implements Parcelable {

    ABOUT,
    CONTACT,
    DOWNLOAD,
    FAVORITES,
    HOME,
    LANGUAGES,
    LOCATIONS,
    PLAY,
    RECENT,
    SEARCH,
    SHARE,
    DELETE;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }

    public static final Parcelable.Creator<EnumActivityNavigation> CREATOR =
            new Parcelable.Creator<EnumActivityNavigation>() {

                public EnumActivityNavigation createFromParcel(Parcel in) {
                    // Both ends must share the same constant order; reordering or inserting
                    // constants changes which value a written ordinal decodes to.
                    return EnumActivityNavigation.values()[in.readInt()];
                }

                public EnumActivityNavigation[] newArray(int size) {
                    return new EnumActivityNavigation[size];
                }
            };


}
