package com.ur.injection;

/**
 * Stand-in for the host application's ServicesBinder: the service through which a bundle binds
 * its classes, and then builds what must exist as soon as it is loaded.
 */
public interface ServicesBinder
{
    void bind(Binder binder);

    void load(Builder builder);
}
