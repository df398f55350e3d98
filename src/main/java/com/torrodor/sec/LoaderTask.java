package com.torrodor.sec;

import com.torrodor.rayneo.MainActivity;

/**
 * Background work chosen by kind: 4 connects to a DLNA server by address and reports through the
 * callback.
 */
public final class LoaderTask implements Runnable {
    /** Where media servers commonly publish their device description. */
    static final String[] DESCRIPTION_PATHS = {"/rootDesc.xml", "/description.xml", "/DeviceDescription.xml", "/description/fetch"};

    public final int kind;
    public final String host;
    public final ConnectCallback callback;

    public LoaderTask(String host, ConnectCallback callback, int kind) {
        this.kind = kind;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4: {
                // "ip:port" gets http:// and is tried with each usual description path; an address
                // with a path is taken as the description itself.
                String base = this.host.contains("://") ? this.host : "http://" + this.host;
                String[] paths = base.indexOf('/', base.indexOf("://") + 3) > 0 ? new String[] {""} : DESCRIPTION_PATHS;
                DlnaDevice found = null;
                for (int i = 0; i < paths.length && found == null; i++) {
                    found = DlnaUtils.INSTANCE.fetchDeviceInfo(base + paths[i]);
                }
                DlnaDevice device = found;
                MainActivity activity = this.callback.activity;
                DlnaUtils.INSTANCE.getMainHandler().post(() -> {
                    if (device == null) {
                        this.callback.invoke(false, "❌ No se encontró ningún servidor DLNA en " + this.host);
                        return;
                    }
                    // The server joins the list (unless known) and is the one opened.
                    activity.dlnaServer = device;
                    activity.breadcrumbItems.clear();
                    new ActivityCallback(0, activity).invoke(device);
                    this.callback.invoke(true, "✅ Conectado a " + device.friendlyName);
                });
                return;
            }
            default: {
                return;
            }
        }
    }
}
