/*
 * Contract for objects that can be told to dismiss themselves.
 */
package com.obberex.diplomat.callbacks2;

public interface Dismissible 
{
    void dismiss();
}
