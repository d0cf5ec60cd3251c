/*
 * Remote interface of five calls, each of which may throw RemoteException; one takes a byte
 * payload and two take an int.
 */
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface ClearcutService {
    void h0(byte[] payload) throws RemoteException;

    void B0(int value) throws RemoteException;

    void b(int value) throws RemoteException;

    void V0() throws RemoteException;

    void zzf() throws RemoteException;
}
