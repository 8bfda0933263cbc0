/*
 * Holds an image resource id, a text and a boolean flag array, and moves them through an Android
 * Parcel via writeToParcel and the CREATOR.
 */
package app.designs.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable data holder for tutorial items, containing an image resource,
 * descriptive text and an array of flags.
 */
public class TutorialItem implements Parcelable {
    private int imageResId;
    private String text;
    private boolean[] flags;

    public TutorialItem( int imageResId,
                         String text,
                         boolean[] flags ) {
        this.imageResId = imageResId;
        this.text = text;
        this.flags = flags;
    }

    /**
     * Fields are read in the order writeToParcel writes them, int then string then boolean array;
     * changing either order alone corrupts the read.
     */
    public TutorialItem( Parcel in ) {
        imageResId = in.readInt();
        text = in.readString();
        flags = in.createBooleanArray();
    }

    // getters
    public boolean[] getFlags() { return flags; }
    public int getImageResId() { return imageResId; }
    public String getText() { return text; }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<TutorialItem>() {
        @Override
        public TutorialItem createFromParcel(Parcel in) {
            try {
                return new TutorialItem(in);
            } catch( ParcelReadException ignored ) {
                return null;
            }
        }

        @Override
        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt( imageResId );
        dest.writeString( text );
        // this.flags is needed because the int parameter named flags shadows the field.
        dest.writeBooleanArray( this.flags );
    }
}
