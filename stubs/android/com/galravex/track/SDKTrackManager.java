/*
 * Stand-in for the SDK's tracking module (an analytics service, not part of this project): it
 * implements the interface that SDKServiceUtil looks up and remembers what it was given.
 */
package com.galravex.track;

import android.content.Context;

import com.galravex.lib.authentication.TrackModuleInterface;

public class SDKTrackManager implements TrackModuleInterface {
    public static final SDKTrackManager INSTANCE = new SDKTrackManager();

    public boolean preInited;
    public Context context;
    public int tripartite = -1;
    public double netSampleRate = -1;

    @Override
    public void trackModulePreInit() {
        preInited = true;
    }

    @Override
    public void trackModuleInit(Context context, int tripartite, double netSampleRate) {
        this.context = context;
        this.tripartite = tripartite;
        this.netSampleRate = netSampleRate;
    }
}
