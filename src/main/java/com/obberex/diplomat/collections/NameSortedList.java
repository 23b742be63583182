/*
 * ModelList of routines that sorts itself in place by name using NameComparator.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.models.Routine;

import java.util.Collections;
import java.util.List;

public class NameSortedList extends ModelList<Routine>
{     
    public NameSortedList() {}
    
    public void sort()
    {
        Collections.sort((List<Routine>)this, new NameComparator(this));
    }
}
