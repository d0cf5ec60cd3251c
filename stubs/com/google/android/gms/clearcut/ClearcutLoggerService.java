package com.google.android.gms.clearcut;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.ClearcutService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Play services' remote clearcut logging service: builds an event from the payload
 * and the two numbers, and keeps each event sent in {@code logged}.
 */
public class ClearcutLoggerService implements ClearcutService {
    public final List<String> logged = new ArrayList<>();
    private String event = "";

    @Override
    public void h0(byte[] payload) throws RemoteException {
        event = Arrays.toString(payload);
    }

    @Override
    public void B0(int value) throws RemoteException {
        event += " " + value;
    }

    @Override
    public void b(int value) throws RemoteException {
        event += " " + value;
    }

    @Override
    public void V0() throws RemoteException {
        event = "event " + event;
    }

    @Override
    public void zzf() throws RemoteException {
        logged.add(event);
    }
}
