/*
 * Plain holder for one sync message: request id, two millisecond timestamps, a playback position
 * and player state.
 */
package com.telvinex.OSMPPlayerImpl.OSMPSync;

import com.telvinex.OSMPPlayer.VOOSMPType;

class Packet {
    public long id;
    public long ts0;
    public long ts1;
    public long pts;
    public VOOSMPType.VO_OSMP_STATE state;
    @Override
    public String toString(){
        return String.format("id :"+id+" ts0 :"+ts0+" ts1 :"+ts1+" pts :"+pts+" state: "+state.toString());
    }

    public Packet() {}
}
