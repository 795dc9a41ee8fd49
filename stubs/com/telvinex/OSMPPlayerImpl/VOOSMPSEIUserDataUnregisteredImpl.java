/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;

/** SEI user data fields, as handed to the app with VO_OSMP_CB_SEI_INFO. */
public class VOOSMPSEIUserDataUnregisteredImpl {

    private voOSSEIUserDataImpl data;

    public void setData(voOSSEIUserDataImpl data) {
        this.data = data;
    }

    public int getFieldCount() {
        return data == null ? 0 : data.getFieldCount();
    }

    /** Length in bytes of one field; 0 for an index with no field. */
    public int getFieldLength(int index) {
        return data == null || index < 0 || index >= data.getFieldCount() ? 0 : data.getField(index).length;
    }
}
