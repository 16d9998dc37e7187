package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift card the shopper applies to the order: its id, the balance used and its number. It
 * travels in a Bundle to the gift card rows, so it is Parcelable.
 */
public class GiftCardItem implements Parcelable {
    private final int id;
    private final double amount;
    private final String number;

    public GiftCardItem(int id, double amount, String number) {
        this.id = id;
        this.amount = amount;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public int getGiftCardId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getDisplayText() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeDouble(amount);
        out.writeString(number);
    }

    public static final Creator<GiftCardItem> CREATOR = new Creator<GiftCardItem>() {
        @Override
        public GiftCardItem createFromParcel(Parcel in) {
            return new GiftCardItem(in.readInt(), in.readDouble(), in.readString());
        }

        @Override
        public GiftCardItem[] newArray(int size) {
            return new GiftCardItem[size];
        }
    };
}
