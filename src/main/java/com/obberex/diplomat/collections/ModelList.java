/*
 * List of JSON-backed model objects that also keeps a map from each element's id to the element,
 * so contains checks and duplicate detection go by id rather than by position. Adding an element
 * whose id is already present merges its JSON into the stored instance instead of inserting a
 * second entry. Most mutating methods then tell registered ModelListeners about the element they
 * added, merged or removed; clear does not. Order and positions come from the backing ArrayList,
 * which also supplies iterators, sub-lists and arrays.
 */
package com.obberex.diplomat.collections;

import com.obberex.diplomat.callbacks2.ModelListener;
import com.obberex.diplomat.models.ObberexJsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implements the raw List interface, so element types are enforced only by the casts to T in the
 * Object-taking methods.
 */
public class ModelList<T extends ObberexJsonObject> implements List
{
    /**
     * For each id, holds the same instance that sits in items; merges write into that instance.
     */
    private Map<Integer, T> indexById = new HashMap<Integer, T>();
    /**
     * Defines order and positions; new elements are appended, so it grows in insertion order
     * unless a sort or setAt reorders it.
     */
    private List<T> items = new ArrayList<T>();
    
    /**
     * Called in registration order; a listener added twice is called twice.
     */
    private ArrayList<ModelListener<T>> listeners = new ArrayList<ModelListener<T>>();
    
    /**
     * Protected, so instances come from subclasses or from code in this package.
     */
    protected ModelList(){}
    
    public void addListener(final ModelListener<T> l)
    {
        listeners.add(l);
    }
    
    public void removeListener(final ModelListener<T> l)
    {
        listeners.remove(l);
    }
    
    public void clearListeners()
    {
        listeners.clear();
    }
    
    /**
     * Callbacks run synchronously inside the mutating call that triggered them.
     */
    private void notifyReplaced(final T element)
    {
        if (listeners == null || listeners.size() == 0)
            return;
        
        for (ModelListener<T> l : listeners)
            l.onReplaced(element);
    }
    
    private void notifyAdded(final T element)
    {
        if (listeners == null || listeners.size() == 0)
            return;
        
        for (ModelListener<T> l : listeners)
            l.onAdded(element);
    }
    
    private void notifyRemoved(final T element)
    {
        if (listeners == null || listeners.size() == 0)
            return;
        
        for (ModelListener<T> l : listeners)
            l.onRemoved(element);
    }
    
    // Basic operations with indices
    @SuppressWarnings("unchecked")
    public void add(int arg0, Object arg1)
    {
        // An out-of-range index or a null item is ignored silently by upsertAt's guard.
        upsertAt(arg0, (T)arg1);
    }

    /**
     * Returns true for any non-null item, whether appended or merged; false only for null.
     */
    @SuppressWarnings("unchecked")
    public boolean add(Object arg0)
    {
        return addItem((T)arg0);
    }

    /**
     * Out-of-range index returns null instead of throwing, via getAt.
     */
    public Object get(int arg0)
    {
        return getAt(arg0);
    }

    /**
     * Out-of-range index returns null instead of throwing, via removeAt.
     */
    public Object remove(int arg0)
    {
        return removeAt(arg0);
    }

    /**
     * Returns null for a null value or an out-of-range index; see setAt for the other results.
     */
    @SuppressWarnings("unchecked")
    public Object set(int arg0, Object arg1)
    {
        return setAt(arg0, (T)arg1);
    }
    
    /**
     * An id not in the map does nothing; otherwise the element leaves both the list and the map
     * before onRemoved is called.
     */
    public void removeById(final Integer id)
    {
        if (indexById.containsKey(id))
        {
            final T val = indexById.get(id);
            
            // items.remove(Object) uses equals, removing the first element equal to the indexed
            // instance.
            items.remove(val);
            indexById.remove(id);
            notifyRemoved(val);
        }
    }
    
    public T getById(final Integer id)
    {
        return indexById.containsKey(id) ? indexById.get(id) : null;
    }
    
    // The index is only validated; new items are appended at the end
    public void upsertAt(int index, T item)
    {
        // Example: with 3 items, indices 0 to 3 pass and 4 is rejected; 3 passes even though it is
        // one past the last element.
        if (index < 0 || index > items.size() || item == null) return;
        
        if (indexById.containsKey(item.getId()))
        {
            // Merge path: the stored instance absorbs the new item's JSON and keeps its position;
            // the passed item is not stored, yet it is the object onReplaced receives.
            indexById.get(item.getId()).mergeFrom(item.toJsonObject());
            notifyReplaced(item);
        }
        else
        {
            indexById.put(item.getId(), item);
            items.add(item);
            notifyAdded(item);
        }
    }

    /**
     * Same merge-or-append logic as upsertAt without an index.
     */
    public boolean addItem(T item)
    {
        boolean added = false;
        
        if (item == null)
            return false;
        
        if (indexById.containsKey(item.getId()))
        {
            indexById.get(item.getId()).mergeFrom(item.toJsonObject());
            notifyReplaced(item);
            added = true;
        }
        else
        {
            indexById.put(item.getId(), item);
            items.add(item);
            notifyAdded(item);
            added = true;
        }
        
        return added;
    }
    
    /**
     * The index must lie inside the current list, 0 to size-1, so an empty list rejects every
     * index. Elements whose id already exists are merged and removed from arg1 through its
     * iterator, so the caller's collection is changed and must support removal; only the remaining
     * new elements are inserted at arg0.
     */
    @SuppressWarnings("unchecked")
    public boolean addAll(int arg0, Collection arg1)
    {        
        if (arg0 < 0 || arg0 >= items.size()) return false;
        
        for (final Iterator<ObberexJsonObject> iter = arg1.iterator(); iter.hasNext(); )
        {
            final ObberexJsonObject element = iter.next();
            
            if (indexById.containsKey(element.getId()))
            {
                indexById.get(element.getId()).mergeFrom(element.toJsonObject());
                notifyReplaced((T)element);
                iter.remove();
            }
            else
            {
                indexById.put(element.getId(), (T)element);
                notifyAdded((T)element);
            }
        }
        
        // Returns false when every element was merged, because arg1 is empty by then.
        return items.addAll(arg0, arg1);
    }

    /**
     * Same merge-and-drain handling as the indexed version, but appends at the end; a null
     * collection returns false. If two new elements in arg0 share an id, the first is indexed and
     * the second merges into it and is dropped from arg0.
     */
    @SuppressWarnings("unchecked")
    public boolean addAll(Collection arg0)
    {
        if (arg0 == null)
            return false;
        
        for (final Iterator<ObberexJsonObject> iter = arg0.iterator(); iter.hasNext(); )
        {
            final ObberexJsonObject element = iter.next();
            
            if (indexById.containsKey(element.getId()))
            {
                indexById.get(element.getId()).mergeFrom(element.toJsonObject());
                notifyReplaced((T)element);
                iter.remove();
            }
            else
            {
                indexById.put(element.getId(), (T)element);
                notifyAdded((T)element);
            }
        }
        
        return items.addAll(arg0);
    }

    /**
     * Empties both structures without calling onRemoved for any element.
     */
    public void clear()
    {
        indexById.clear();
        items.clear();
    }

    /**
     * Matches by id only: a different object carrying an id already present counts as contained.
     */
    public boolean contains(Object arg0)
    {
        final boolean result = (arg0 instanceof ObberexJsonObject) 
                &&(indexById.containsKey(((ObberexJsonObject)arg0).getId()));
        return result;
    }

    /**
     * Returns false early for null, an empty list, or an argument larger than this list; with 2
     * items, a 3-element argument gives false even if it repeats known ids. An empty argument
     * against a non-empty list gives true.
     */
    public boolean containsAll(Collection arg0)
    {
        boolean result = true;
        
        if (arg0 == null || items.size() == 0 || items.size() < arg0.size())
            return false;
        
        for (final Iterator iter = arg0.iterator(); iter.hasNext(); )
        {
            final ObberexJsonObject element = (ObberexJsonObject)iter.next();
            
            if (!indexById.containsKey(element.getId()))
            {
                result = false;
                break;
            }
        }
        
        return result;
    }

    public T getAt(int index)
    {        
        return (index < 0 || index >= items.size()) ? null : items.get(index);
    }

    /**
     * The id must be indexed before the position search runs, and that search uses the elements'
     * equals.
     */
    public int indexOf(Object item)
    {
        int index = -1;
        
        if (items.size() != 0 && indexById.containsKey(((ObberexJsonObject)item).getId()))
            index = items.indexOf(item);
        
        return index;
    }
    
    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    /**
     * Iterators, list iterators and sub-lists come straight from items; writes made through them
     * reach items only, leaving indexById and the listeners untouched.
     */
    public Iterator<T> iterator()
    {
        return items.iterator();
    }

    /**
     * Unlike indexOf, skips the id check and searches by equals alone; null returns -1.
     */
    public int lastIndexOf(Object val)
    {
        int index = -1;
       
        if (val != null)
            index = items.lastIndexOf(val);

        return index;
    }

    public ListIterator<T> listIterator()
    {
        return items.listIterator();
    }

    public ListIterator<T> listIterator(int arg0)
    {
        return items.listIterator(arg0);
    }

    /**
     * Order is list removal, map removal, then onRemoved; a bad index returns null.
     */
    public T removeAt(int arg0)
    {
        T removed = null;
        
        if (arg0 >= 0 && arg0 < items.size())
        {
            removed = items.remove(arg0);
            indexById.remove(removed.getId());
            notifyRemoved(removed);
        }
            
        return removed;
    }

    /**
     * Looks up by id but removes from items by equals; onRemoved fires before the list removal,
     * and the result reflects only that list removal.
     */
    @SuppressWarnings("unchecked")
    public boolean remove(Object arg0)
    {
        boolean removed = false;
        
        if (arg0 == null || items.size() == 0)
            return false;
        
        final Integer id = ((ObberexJsonObject)arg0).getId();

        if (indexById.containsKey(id))
        {
            indexById.remove(id);
            notifyRemoved((T)arg0);
            removed = items.remove(arg0);
        }
        
        return removed;
    }

    /**
     * Each argument element with an indexed id is unindexed and announced; the list is filtered
     * with equals only if at least one id matched.
     */
    @SuppressWarnings("unchecked")
    public boolean removeAll(Collection arg0)
    {
        boolean removed = false;
        int itemsRemoved = 0;
        
        if (arg0 == null || arg0.size() == 0)
            return removed;
        
        for (final Iterator<T> iter = arg0.iterator(); iter.hasNext(); )
        {
            final ObberexJsonObject element = iter.next();
            
            if (indexById.containsKey(element.getId()))
            {
                indexById.remove(element.getId());
                notifyRemoved((T)element);
                itemsRemoved++;
            }
        }
        
        if (itemsRemoved != 0)
        {
            removed = items.removeAll(arg0);
        }
        
        return removed;
    }
    
    /**
     * A null or empty argument returns false and keeps every element. The list is filtered first,
     * and the map is pruned only when the list changed, dropping and announcing every entry whose
     * id is not in arg0.
     */
    @SuppressWarnings("unchecked")
    public boolean retainAll(Collection arg0)
    {
        boolean changed = false;
        
        if (arg0 == null || arg0.size() == 0)
            return false;
        
        changed = items.retainAll(arg0);
        
        if (changed)
        {
            final List<Integer> ids = new ArrayList<Integer>();
            
            // Each element of arg0 must be a model object, since getId is called on it; ids is a
            // List, so each later contains check is a linear scan.
            for (final Iterator<T> iter = arg0.iterator(); iter.hasNext(); )
            {
                ids.add(iter.next().getId());
            }
            
            for (final Iterator<Map.Entry<Integer, T>> iter = indexById.entrySet().iterator(); iter.hasNext(); )
            {
                final Map.Entry<Integer, T> element = iter.next();
                if (!ids.contains(element.getKey()))
                {
                    notifyRemoved(element.getValue());
                    iter.remove();
                }
            }
        }
        
        return changed;
    }

    /**
     * Returns the previous element when a different value replaces it, the new value when it
     * equals the current one, and null for a null value or an out-of-range index. A replacement is
     * reported as onRemoved then onAdded, not onReplaced.
     */
    public T setAt(int index, T newValue)
    {
        T result = null;
        
        if (newValue != null)
        {
            if (index >= 0 && index < items.size())
            {
                final T oldValue = items.get(index);
                
                if (!oldValue.equals(newValue))
                {
                    indexById.remove(oldValue.getId());
                    notifyRemoved(oldValue);
                    result = items.set(index, newValue);
                    indexById.put(newValue.getId(), newValue);
                    notifyAdded(newValue);
                }
                else
                    result = newValue;
            }        
        }
        
        return result;
    }

    public int size()
    {
        return items.size();
    }

    public List<T> subList(int arg0, int arg1)
    {
        return items.subList(arg0, arg1);
    }

    public Object[] toArray()
    {
        return items.toArray();
    }

    public Object[] toArray(Object[] arg0)
    {
        return items.toArray(arg0);
    }

}
