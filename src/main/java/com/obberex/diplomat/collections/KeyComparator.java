/*
 * Comparator for KeySortedList that orders users by first name with String.compareTo, which is
 * case-sensitive, and sorts null users to the end.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.User;

import java.util.Comparator;

class KeyComparator implements Comparator
{
    final KeySortedList owner;
    
    KeyComparator(final KeySortedList owner)
    {
        this.owner = owner;
    }
    
    public int compare(Object first, Object second)
    {
        return compareKeys((User)first, (User)second);
    }

    public int compareKeys(final User first, final User second)
    {
        int cmp = 0;
        
        // Example: compare(null, u) is 1, so the null user follows u; two nulls are equal.
        // Non-null users must have a non-null first name.
        if (first == null && second == null)
            cmp = 0;
        else if (first == null)
            cmp = 1;
        else if (second == null)
            cmp = -1;
        else
            cmp = (first.getFirstName().compareTo(second.getFirstName()));
        
        return cmp;
    }
}
