/*
 * Splash-screen variant of the same activity base, with the same lazily created component manager,
 * component access and wrapped view-model factory. Its constructor registers the context-available
 * listener with argument 1. When the application is a ComponentProvider, onCreate fetches an
 * ExtrasHolder and supplies default creation extras if missing. onDestroy clears them and is final
 * here, so subclasses cannot override it.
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

public abstract class Hilt_SplashActivity extends BaseActivity implements ComponentProvider {
    /**
     * Volatile for the double-checked creation in getComponentManager. Without it, a thread could
     * see a partly built manager.
     */
    public volatile dagger.hilt.android.internal.managers.b_2 componentManager;
    /**
     * Shared lock object, so only one thread runs the creation step.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    /**
     * Null whenever onCreate skipped setup because the application is not a ComponentProvider.
     */
    public ExtrasHolder viewModelHolder;

    public Hilt_SplashActivity() {
        // Argument 1 here, where the main activity passes 0.
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
    }

    @Override
    public final Object getComponent() {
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
        // Throws at once if the superclass returned a null default factory.
        return new MappedViewModelFactory(map, Objects.requireNonNull(defaultFactory), callback);
    }

    public final dagger.hilt.android.internal.managers.b_2 getComponentManager() {
        // Checked again inside the lock, so a thread that waited does not replace a manager
        // another thread just created.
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
            // Casts fields of the manager along the chain, so mismatched types fail here with
            // ClassCastException.
            this.viewModelHolder = ((dagger.hilt.android.internal.managers.d_2) new x_2(((dagger.hilt.android.internal.managers.b_2) componentManager.d).c, new ActivityViewModelFactory((ComponentActivity) ((dagger.hilt.android.internal.managers.b_2) componentManager.d).d, 2)).s(dagger.hilt.android.internal.managers.d_2.class)).e;
            // Leaves extras that are already set untouched.
            if (this.viewModelHolder.extras == null) {
                this.viewModelHolder.extras = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ExtrasHolder holder = this.viewModelHolder;
        // Guards against a holder that onCreate never assigned.
        if (holder != null) {
            holder.extras = null;
        }
    }
}
