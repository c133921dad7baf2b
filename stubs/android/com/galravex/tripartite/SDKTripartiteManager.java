/*
 * Stand-in for the SDK's third-party attribution module (ad services, not part of this project):
 * it implements the interface that SDKServiceUtil looks up and remembers what it was given.
 */
package com.galravex.tripartite;

import android.content.Context;

import com.galravex.lib.authentication.TripartiteModuleInterface;

public class SDKTripartiteManager implements TripartiteModuleInterface {
    public static final SDKTripartiteManager INSTANCE = new SDKTripartiteManager();

    public Context preInitContext;
    public Context context;
    public int tripartite = -1;

    @Override
    public void tripartitePreLInit(Context context) {
        preInitContext = context;
    }

    @Override
    public void tripartiteModuleInit(Context context, int tripartite) {
        this.context = context;
        this.tripartite = tripartite;
    }
}
