/*
 * Holds the advertising configuration parsed from the server response: a count, a code, a list of
 * ad entries, and the local path where the ad's file is stored. The getters read only the first
 * entry of the list and fall back to an empty string when the list is null or empty. The object is
 * Parcelable and is also turned to and from JSON by AdvertisingManager. That JSON is how it
 * persists between launches, with resourceSavePath included.
 */
package fox.app.startup.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class AdvertisingEntity implements Parcelable {

    int total;

    String code;

    ArrayList<AdvertisingEntity.Data> data;

    /**
     * Filled in locally by AdvertisingManager, as the cache directory plus the file name taken
     * from the ad URL, rather than read from the response.
     */
    String resourceSavePath;

    /**
     * Compared with Data.displayType. The fragment treats any value other than "1" as a video.
     */
    static final String DISPLAY_TYPE_BITMAP = "1", DISPLAY_TYPE_VIDEO = "2";

    /**
     * Compared with Data.jumpType. Only "1" opens the in-app web page, and every other value goes
     * to an external viewer.
     */
    static final String INNER_JUMP_TYPE = "1", OUTER_JUMP_TYPE = "2";

    /**
     * Like the three getters below, this uses only data.get(0), so any further entries are
     * ignored.
     */
    public String getDisplayType() {
        if (data != null && !data.isEmpty()) {
            return data.get(0).displayType;
        }
        return "";
    }

    public String getJumpType() {
        if (data != null && !data.isEmpty()) {
            return data.get(0).jumpType;
        }
        return "";
    }

    public String getJumpUrl() {

        if (data != null && !data.isEmpty()) {
            return data.get(0).jumpUrl;
        }
        return "";
    }

    public String getAdvertUrl() {

        if (data != null && !data.isEmpty()) {
            return data.get(0).advertUrl;
        }
        return "";
    }

    public AdvertisingEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor below. Adding a field on
     * one side only would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.total);
        parcel.writeString(this.code);
        // writeTypedList records a null list as a -1 length, so createTypedArrayList restores it
        // as null rather than as an empty list.
        parcel.writeTypedList(this.data);
        parcel.writeString(this.resourceSavePath);
    }

    protected AdvertisingEntity(Parcel in) {
        this.total = in.readInt();
        this.code = in.readString();
        this.data = in.createTypedArrayList(Data.CREATOR);
        this.resourceSavePath = in.readString();
    }

    public static final Creator<AdvertisingEntity> CREATOR = new Creator<AdvertisingEntity>() {
        @Override
        public AdvertisingEntity createFromParcel(Parcel source) {
            return new AdvertisingEntity(source);
        }

        @Override
        public AdvertisingEntity[] newArray(int size) {
            return new AdvertisingEntity[size];
        }
    };

    /**
     * One advertising entry. Every field is a string, including the ones that hold numbers such as
     * orderNum, pageNum and floorNum.
     */
    static class Data implements Parcelable {

        public Data() {
        }

        String advertUrl;
        String orderNum;
        String displayType;
        String jumpUrl;
        String jumpType;
        String pageNum;
        String floorNum;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The seven strings are written in the same order that Data(Parcel) reads them back.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(advertUrl);
            parcel.writeString(orderNum);
            parcel.writeString(displayType);
            parcel.writeString(jumpUrl);
            parcel.writeString(jumpType);
            parcel.writeString(pageNum);
            parcel.writeString(floorNum);
        }

        protected Data(Parcel in) {
            this.advertUrl = in.readString();
            this.orderNum = in.readString();
            this.displayType = in.readString();
            this.jumpUrl = in.readString();
            this.jumpType = in.readString();
            this.pageNum = in.readString();
            this.floorNum = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
