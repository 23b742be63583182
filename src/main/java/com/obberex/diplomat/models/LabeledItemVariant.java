/*
 * A LabeledItem subtype that adds no fields or behaviour.
 */
package com.obberex.diplomat.models;

public class LabeledItemVariant extends LabeledItem {

}
