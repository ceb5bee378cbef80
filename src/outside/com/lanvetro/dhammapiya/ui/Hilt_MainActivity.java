/*
 * Activity base that lazily creates one component manager per instance, exposes that manager's
 * component, and supplies a view-model factory wrapping the framework default. The constructor
 * registers a context-available listener with argument 0. onCreate runs only after super.onCreate,
 * and only when the application is a ComponentProvider: it fetches an ExtrasHolder and fills in
 * default creation extras if none are set. onDestroy clears those extras again.
 */
package com.lanvetro.dhammapiya.ui;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import callbacks.IndexedCallback;

import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.x_2;

import components.ComponentProvider;
import di.ActivityComponentImpl;
import state.ExtrasHolder;
import viewmodel.ActivityViewModelFactory;
import viewmodel.MappedViewModelFactory;
import viewmodel.ViewModelFactoryEntryPoint;

import java.util.Objects;

public abstract class Hilt_MainActivity extends BaseActivity implements ComponentProvider {
    /**
     * Volatile, so the unlocked first null check in getComponentManager sees a fully constructed
     * manager.
     */
    public volatile dagger.hilt.android.internal.managers.b_2 componentManager;
    /**
     * Final, so every thread synchronizes on the same monitor when creating the manager.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    /**
     * Stays null unless onCreate found a ComponentProvider application, which is why onDestroy
     * checks it.
     */
    public ExtrasHolder viewModelHolder;

    public Hilt_MainActivity() {
        // Passes 0, where the splash activity passes 1.
        addOnContextAvailableListener(new ContextAvailableListener(this, 0));
    }

    @Override
    public final Object getComponent() {
        // Creates the manager on first use through getComponentManager.
        return getComponentManager().d();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        ViewModelFactoryEntryPoint entryPoint = (ViewModelFactoryEntryPoint) com.facebook.share.internal.d_2.k(ViewModelFactoryEntryPoint.class, this);
        // Fails fast if the entry point could not be resolved
        ((ActivityComponentImpl) entryPoint).getClass();
        ImmutableMap map = ImmutableMap.of();
        IndexedCallback callback = new IndexedCallback(12);
        // requireNonNull throws if super returned no default factory, rather than building a
        // wrapper without a fallback.
        return new MappedViewModelFactory(map, Objects.requireNonNull(defaultFactory), callback);
    }

    public final dagger.hilt.android.internal.managers.b_2 getComponentManager() {
        // The outer check avoids locking once the manager exists. The inner check stops two
        // threads that both saw null from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new dagger.hilt.android.internal.managers.b_2(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof ComponentProvider) {
            dagger.hilt.android.internal.managers.b_2 componentManager = getComponentManager();
            // The d_2 lookup casts fields of the manager, so it throws ClassCastException if they
            // hold other types.
            this.viewModelHolder = ((dagger.hilt.android.internal.managers.d_2) new x_2(((dagger.hilt.android.internal.managers.b_2) componentManager.d).c, new ActivityViewModelFactory((ComponentActivity) ((dagger.hilt.android.internal.managers.b_2) componentManager.d).d, 2)).s(dagger.hilt.android.internal.managers.d_2.class)).e;
            // Only fills an absent value, so existing extras are not overwritten.
            if (this.viewModelHolder.extras == null) {
                this.viewModelHolder.extras = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ExtrasHolder holder = this.viewModelHolder;
        if (holder != null) {
            // Drops the extras reference once the activity is destroyed.
            holder.extras = null;
        }
    }
}
