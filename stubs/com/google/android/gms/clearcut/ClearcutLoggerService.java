package com.google.android.gms.clearcut;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.ClearcutService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' remote clearcut logging service: builds an event from the payload
 * and the two numbers, and keeps each event sent in {@code logged}.
 */
public class ClearcutLoggerService implements ClearcutService {
    public final List<Event> logged = new ArrayList<>();
    private byte[] payload;
    private int eventCode;
    private int flags;
    private Event event;

    public static final class Event {
        public final byte[] payload;
        public final int eventCode;
        public final int flags;

        Event(byte[] payload, int eventCode, int flags) {
            this.payload = payload;
            this.eventCode = eventCode;
            this.flags = flags;
        }
    }

    @Override
    public void h0(byte[] payload) throws RemoteException {
        this.payload = payload;
    }

    @Override
    public void B0(int value) throws RemoteException {
        eventCode = value;
    }

    @Override
    public void b(int value) throws RemoteException {
        flags = value;
    }

    @Override
    public void V0() throws RemoteException {
        event = new Event(payload, eventCode, flags);
    }

    @Override
    public void zzf() throws RemoteException {
        logged.add(event);
    }
}
