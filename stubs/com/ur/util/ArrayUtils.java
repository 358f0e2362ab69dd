package com.ur.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's ArrayUtils.
 */
public class ArrayUtils
{
    /**
     * The items of the array that are of the given type, in array order.
     */
    public static <T> List<T> filter(Object[] items, Class<T> type)
    {
        List<T> result = new ArrayList<>();
        for (Object item : items)
        {
            if (type.isInstance(item))
            {
                result.add(type.cast(item));
            }
        }
        return result;
    }
}
