/*
 * Mutable width and height pair, serialized under the keys w and h and compared by value. Equality
 * holds for any DimensionsModel with the same two ints, and the hash is (height + 17) * 31 +
 * width, so 1280x720 hashes to 24127.
 */
package com.norratia.android.server.model.sdk;

import com.google.gson.annotations.SerializedName;

public class DimensionsModel {

    @SerializedName("w")
	public int width = 0;

    @SerializedName("h")
	public int height = 0;

	public DimensionsModel() { }

	public DimensionsModel(int newWidth, int newHeight) {
		width = newWidth;
		height = newHeight;
	}

    /**
     * Changing width and height also changes hashCode, so this should not run on an instance held
     * in a hash-based collection.
     */
    public void sync(DimensionsModel dimensions) {
        width = dimensions.width;
        height = dimensions.height;
    }

	public boolean equals(Object o) {

		if (o != null) {
			if (o == this) {
				return true;
			} else {
				if (o instanceof DimensionsModel) {

                    DimensionsModel other = (DimensionsModel) o;
                    return (this.width == other.width && this.height == other.height);
                }
			}
		}

		return false;
	}

	public int hashCode() {
		return (height + 17) * 31 + width;
	}
}
