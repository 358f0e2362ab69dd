package com.ur.injection;

import com.google.inject.multibindings.Multibinder;

import javax.inject.Provider;

/**
 * Stand-in for the host application's Binder, handing on to a Guice binder. An extension point is
 * a Guice set binding, so a class can be injected with the set of everything bound to it.
 */
public class Binder
{
    private final com.google.inject.Binder binder;

    public Binder(com.google.inject.Binder binder)
    {
        this.binder = binder;
    }

    public <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> implementation)
    {
        Multibinder.newSetBinder(binder, extensionPoint).addBinding().to(implementation);
    }

    public <T> void bindClass(Class<T> type, Class<? extends T> implementation)
    {
        binder.bind(type).to(implementation);
    }

    public <T> void bindProvider(Class<T> type, Class<? extends Provider<? extends T>> provider)
    {
        binder.bind(type).toProvider(provider);
    }
}
