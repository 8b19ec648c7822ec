/*
 * Hands the bound update service's binder to AboutFragment and clears it on disconnect, so the
 * fragment's null checks know whether the service can be used.
 */
package com.eldano.sportsman.ui.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.UpdateBinder;

class UpdateServiceConnection implements ServiceConnection {
    final AboutFragment fragment;

    UpdateServiceConnection(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the service's binder to be an UpdateBinder.
        fragment.updateBinder = (UpdateBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.updateBinder = null;
    }
}
