package com.ur.lang;

/**
 * Stand-in for the host application's StringUtils.
 */
public class StringUtils
{
    /**
     * How often part occurs in text, counting occurrences that do not overlap.
     */
    public static int numberOfOccurances(String part, String text)
    {
        int count = 0;
        for (int index = text.indexOf(part); index >= 0; index = text.indexOf(part, index + part.length()))
        {
            count++;
        }
        return count;
    }
}
