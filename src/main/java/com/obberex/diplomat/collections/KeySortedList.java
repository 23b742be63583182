/*
 * ModelList of users that can be re-sorted in place by first name through KeyComparator.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.User;

import java.util.Collections;
import java.util.List;

public class KeySortedList extends ModelList<User>
{     
    public KeySortedList() {}
    
    public void sort()
    {
        Collections.sort((List<User>)this, new KeyComparator(this));
    }
}
