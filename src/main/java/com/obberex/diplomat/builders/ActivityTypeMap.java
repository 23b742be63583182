/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.obberex.diplomat.builders;

class ActivityTypeMap {
}
