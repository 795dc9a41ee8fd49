package com.telvinex.OSMPPlayerImpl;

import android.os.Parcel;

import com.telvinex.OSMPPlayer.VOOSMPThumbnail;

/**
 * The implementation of {@link com.telvinex.OSMPPlayer.VOOSMPThumbnail}
 */
class VOOSMPThumbnailImpl implements VOOSMPThumbnail {
    /** The thumbnail data. */
    private byte[] tbData;
    /** The data size. */
    private int dataSize;
    /** The width of the thumbnail. */
    private int width;
    /** The height of the thumbnail. */
    private int height;
    /** The timestamp of the thumbnail. */
    private int timeStamp;

    /**
     * Sets the default member variables.
     */
    public VOOSMPThumbnailImpl() {
        tbData = null;
        dataSize = 0;
        width = 0;
        height = 0;
        timeStamp = 0;
    }

    /**
     * Reads the thumbnail fields from the parcel, starting at position 0.
     *
     * @param array
     *          the parcel holding the thumbnail
     * @return false if the parcel is null, otherwise it is true
     */
    public boolean parse(Parcel array) {
        if (array == null)
            return false;

        // Reads from the start no matter where the parcel's position is. The field order is size,
        // bytes, width, height, then a 64-bit timestamp.
        array.setDataPosition(0);
        this.dataSize = array.readInt();
        // When the size is 0 or negative, no byte array is read and any earlier tbData is kept.
        if (this.dataSize > 0) {
            this.tbData = new byte[dataSize];
            // The destination array must match the length written in the parcel.
            array.readByteArray(this.tbData);
        }
        this.width = array.readInt();
        this.height = array.readInt();
        // The 64-bit timestamp is narrowed to int, so values outside the int range wrap around.
        this.timeStamp = (int) array.readLong();

        return true;
    }

    /**
     * Instantiates a new VOOSMPThumbnailImpl.
     *
     * @param data
     *          the thumbnail data in byte array
     * @param dataSize
     *          the thumbnail data size
     * @param width
     *          the thumbnail width
     * @param height
     *          the thumbnail height
     * @param timestamp
     *          the thumbnail timestamp
     */
    public VOOSMPThumbnailImpl(byte[] data, int dataSize, int width, int height, int timestamp) {
        // The array reference is stored as given; it is not copied.
        this.tbData = data;
        this.dataSize = dataSize;
        this.width = width;
        this.height = height;
        this.timeStamp = timestamp;
    }

    /**
     * Returns the data size of the thumbnail.
     *
     * @return the data size of the thumbnail
     */
    @Override
    public int getDataSize() {
        return dataSize;
    }

    /**
     * Returns the height of the thumbnail.
     *
     * @return the height of the thumbnail
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Returns the data of the thumbnail.
     *
     * @return the thumbnail data in byte array
     */
    @Override
    public byte[] getThumbnailData() {
        return tbData;
    }

    /**
     * Returns the timestamp of the thumbnail.
     *
     * @return the timestamp of the thumbnail
     */
    @Override
    public int getTimestamp() {
        return timeStamp;
    }

    /**
     * Returns the width of the thumbnail.
     *
     * @return the width of the thumbnail
     */
    @Override
    public int getWidth() {
        return width;
    }
}
