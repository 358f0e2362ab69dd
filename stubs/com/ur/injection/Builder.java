package com.ur.injection;

import com.google.inject.Injector;

/**
 * Stand-in for the host application's Builder, handing on to a Guice injector.
 */
public class Builder
{
    private final Injector injector;

    public Builder(Injector injector)
    {
        this.injector = injector;
    }

    public <T> T get(Class<T> type)
    {
        return injector.getInstance(type);
    }
}
